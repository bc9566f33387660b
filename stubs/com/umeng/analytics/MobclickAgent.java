// Stand-in for the Umeng analytics SDK's MobclickAgent: the real one uploads usage logs to Umeng's
// servers; this one sends nothing and does nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent
{
    public static void openActivityDurationTrack(boolean track)
    {
    }

    public static void onResume(Context context)
    {
    }

    public static void onPause(Context context)
    {
    }

    public static void onPageStart(String page)
    {
    }

    public static void onPageEnd(String page)
    {
    }
}
