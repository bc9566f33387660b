package com.melvitia.iBeauty.utils.notification;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

/**
 * Push helpers: manifest meta-data and the push log text.
 */
public class Utils {
    public static String logStringCache = "";

    /**
     * The value of a meta-data entry of the application, or null if there is none.
     */
    public static String getMetaValue(Context context, String metaKey) {
        // A null context or key gives null without asking the package manager.
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                // Bundle.getString gives null for a missing key and also for a value that is not a
                // string, such as an integer meta-data value.
                return ai.metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setLogText(Context context, String text) {
        // commit writes synchronously and blocks the calling thread until the value is stored.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("log_text", text).commit();
    }
}
