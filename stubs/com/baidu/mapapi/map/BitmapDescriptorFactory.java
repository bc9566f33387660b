// Stand-in for the Baidu Map SDK's BitmapDescriptorFactory: makes marker icons from drawable ids.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory
{
    public static BitmapDescriptor fromResource(int resourceId)
    {
        return new BitmapDescriptor(resourceId);
    }
}
