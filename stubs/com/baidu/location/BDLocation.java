// Stand-in for the Baidu location SDK's BDLocation: one position fix with its city, district and
// address.
package com.baidu.location;

public class BDLocation
{
    double latitude;
    double longitude;
    String city;
    String district;
    String addrStr;

    public double getLatitude()
    {
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public String getCity()
    {
        return city;
    }

    public String getDistrict()
    {
        return district;
    }

    public String getAddrStr()
    {
        return addrStr;
    }
}
