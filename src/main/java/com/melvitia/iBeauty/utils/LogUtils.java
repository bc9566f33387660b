/*
 * Wraps android.util.Log: LOGD, LOGI and LOGE pass the caller's tag through, while printLog always
 * uses the fixed TAG, at info level alone or at error level with a cause.
 */
package com.melvitia.iBeauty.utils;

import android.util.Log;

import com.melvitia.iBeauty.MelvitiaApp;

/**
 * Log calls that print only while MelvitiaApp.logEnabled is set.
 */
public class LogUtils {
    /**
     * Tag for the two printLog overloads only.
     */
    private static final String TAG = "iBeauty";

    public static void LOGD(String tag, String message) {
        // The flag is read on every call, so changing it at runtime affects the next log line.
        if (MelvitiaApp.logEnabled) {
            Log.d(tag, message);
        }
    }

    public static void LOGI(String tag, String message) {
        if (MelvitiaApp.logEnabled) {
            Log.i(tag, message);
        }
    }

    public static void LOGE(String tag, String message, Throwable cause) {
        if (MelvitiaApp.logEnabled) {
            Log.e(tag, message, cause);
        }
    }

    public static void printLog(String message) {
        if (MelvitiaApp.logEnabled) {
            Log.i(TAG, message);
        }
    }

    public static void printLog(String message, Throwable cause) {
        if (MelvitiaApp.logEnabled) {
            Log.e(TAG, message, cause);
        }
    }
}
