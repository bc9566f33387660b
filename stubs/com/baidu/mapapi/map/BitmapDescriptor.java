// Stand-in for the Baidu Map SDK's BitmapDescriptor: a marker icon, kept as the drawable id it came
// from (nothing is decoded, so no real art is needed and recycle has nothing to free).
package com.baidu.mapapi.map;

public class BitmapDescriptor
{
    final int resourceId;

    BitmapDescriptor(int resourceId)
    {
        this.resourceId = resourceId;
    }

    public void recycle()
    {
    }
}
