// Stand-in for the Baidu Map SDK's SDKInitializer: the real one loads native libraries and checks the
// API key with Baidu's servers; here the map stand-ins need no set-up, so it only remembers the context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer
{
    private static Context context;

    public static void initialize(Context applicationContext)
    {
        context = applicationContext;
    }

    public static Context getContext()
    {
        return context;
    }
}
