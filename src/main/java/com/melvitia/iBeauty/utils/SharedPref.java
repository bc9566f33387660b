/*
 * Wraps one private SharedPreferences file for strings and booleans. The getters return defValue
 * when the key is absent.
 */
package com.melvitia.iBeauty.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named preferences file; every put is committed at once.
 */
public class SharedPref {
    private SharedPreferences prefs;

    public SharedPref(Context context, String fileName) {
        prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // commit writes synchronously and blocks until the file is saved, so a read right after
        // sees the value.
        prefs.edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }
}
