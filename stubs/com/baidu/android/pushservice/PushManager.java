// Stand-in for the Baidu push SDK's PushManager: there is no push service here, so starting it does
// nothing and no message ever arrives.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager
{
    public static void startWork(Context context, int loginType, String apiKey)
    {
    }
}
