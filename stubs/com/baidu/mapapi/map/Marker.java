// Stand-in for the Baidu Map SDK's Marker: an overlay holding a position, a title and an icon.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay
{
    private LatLng position;
    private String title;
    private BitmapDescriptor icon;

    Marker(LatLng position, BitmapDescriptor icon)
    {
        this.position = position;
        this.icon = icon;
    }

    public LatLng getPosition()
    {
        return position;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }

    public void setIcon(BitmapDescriptor icon)
    {
        this.icon = icon;
    }

    public BitmapDescriptor getIcon()
    {
        return icon;
    }
}
