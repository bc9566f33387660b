// Stand-in for the Baidu Map SDK's BaiduMap: nothing is drawn, but the map keeps its overlays, its
// status (centre and zoom) and its listeners. setMapStatus fires the status listener when the status
// changes; a test taps a marker with performMarkerClick (markers from getMarkers).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap
{
    public interface OnMapStatusChangeListener
    {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener
    {
        boolean onMarkerClick(Marker marker);
    }

    // Starts where the real map starts: central Beijing, zoom 12.
    private MapStatus mapStatus = new MapStatus(new LatLng(39.914935, 116.403119), 12);
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private OnMapStatusChangeListener mapStatusChangeListener;
    private OnMarkerClickListener markerClickListener;
    private boolean myLocationEnabled;

    BaiduMap()
    {
    }

    public MapStatus getMapStatus()
    {
        return mapStatus;
    }

    public void setMapStatus(MapStatusUpdate update)
    {
        MapStatus old = mapStatus;
        mapStatus = update.applyTo(old);
        boolean moved = old.target.latitude != mapStatus.target.latitude
                || old.target.longitude != mapStatus.target.longitude || old.zoom != mapStatus.zoom;
        if (moved && mapStatusChangeListener != null)
        {
            mapStatusChangeListener.onMapStatusChangeStart(old);
            mapStatusChangeListener.onMapStatusChange(mapStatus);
            mapStatusChangeListener.onMapStatusChangeFinish(mapStatus);
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener)
    {
        mapStatusChangeListener = listener;
    }

    public Overlay addOverlay(OverlayOptions options)
    {
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        return overlay;
    }

    public void clear()
    {
        overlays.clear();
    }

    public List<Marker> getMarkers()
    {
        List<Marker> markers = new ArrayList<Marker>();
        for (Overlay overlay : overlays)
        {
            if (overlay instanceof Marker)
            {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener)
    {
        markerClickListener = listener;
    }

    // What a tap on the marker does on the real map.
    public boolean performMarkerClick(Marker marker)
    {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    public void setMyLocationEnabled(boolean enabled)
    {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled()
    {
        return myLocationEnabled;
    }
}
