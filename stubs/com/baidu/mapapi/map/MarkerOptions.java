// Stand-in for the Baidu Map SDK's MarkerOptions: the chainable description of a Marker.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions
{
    private LatLng position;
    private BitmapDescriptor icon;
    private int zIndex;
    private boolean perspective = true;
    private float anchorX = 0.5f;
    private float anchorY = 1.0f;

    public MarkerOptions position(LatLng position)
    {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon)
    {
        this.icon = icon;
        return this;
    }

    public MarkerOptions zIndex(int zIndex)
    {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions perspective(boolean perspective)
    {
        this.perspective = perspective;
        return this;
    }

    public MarkerOptions anchor(float anchorX, float anchorY)
    {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        return this;
    }

    @Override
    Overlay createOverlay()
    {
        // Only position, icon and zIndex reach the Marker. Perspective and anchor are stored but
        // dropped here, whereas the SDK draws its marker with them.
        Marker marker = new Marker(position, icon);
        marker.zIndex = zIndex;
        return marker;
    }
}
