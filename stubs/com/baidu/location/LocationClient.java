// Stand-in for the Baidu location SDK's LocationClient: there is no GPS or network fix here, so
// start() and requestLocation() each deliver one BDLocation, on the main looper, built from the
// settings location.latitude, location.longitude, location.city, location.district and
// location.address (stand-ins.properties). As in the real SDK, start() on a started client and
// requestLocation() on a stopped one deliver nothing, and a stopped client delivers nothing more.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import standins.Settings;

public class LocationClient
{
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean started;

    public LocationClient(Context context)
    {
    }

    public void registerLocationListener(BDLocationListener listener)
    {
        listeners.add(listener);
    }

    public boolean isStarted()
    {
        return started;
    }

    public void start()
    {
        if (!started)
        {
            started = true;
            deliver();
        }
    }

    public void stop()
    {
        started = false;
    }

    // 0: a fix is on its way; 1: the client is not started.
    public int requestLocation()
    {
        if (!started)
        {
            return 1;
        }
        deliver();
        return 0;
    }

    private void deliver()
    {
        final BDLocation location = new BDLocation();
        location.latitude = Settings.getDouble("location.latitude", 0);
        location.longitude = Settings.getDouble("location.longitude", 0);
        location.city = Settings.get("location.city");
        location.district = Settings.get("location.district");
        location.addrStr = Settings.get("location.address");
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (started)
                {
                    for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
                    {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }
}
