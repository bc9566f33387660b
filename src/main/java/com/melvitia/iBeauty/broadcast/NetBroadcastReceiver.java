/*
 * Turns a connectivity broadcast into one of three network states and passes it to a single
 * ValueCallback. onReceive reads the Wi-Fi and mobile NetworkInfo from ConnectivityManager, picks
 * a state, and calls the listener's onValue with that code and a null second argument. setListener
 * has to run before a broadcast arrives, because onReceive uses the listener without a null check.
 */
package com.melvitia.iBeauty.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melvitia.iBeauty.view.callback.ValueCallback;

public class NetBroadcastReceiver extends BroadcastReceiver {
    
    /**
     * State codes passed as the first argument of onValue.
     */
    public static final int STATE_MOBILE = 0;
    public static final int STATE_DISCONNECTED = 1;
    public static final int STATE_WIFI = 2;
    private ValueCallback listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // devices without a radio of one kind report no info for it, which counts as not connected
        NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : null;
        NetworkInfo.State mobileState = mobileInfo != null ? mobileInfo.getState() : null;
        // The three branches cover every case, so each broadcast yields exactly one callback. When
        // both networks are connected, Wi-Fi wins.
        if (NetworkInfo.State.CONNECTED != wifiState
                && NetworkInfo.State.CONNECTED == mobileState)
            listener.onValue(STATE_MOBILE, null);
        else if (NetworkInfo.State.CONNECTED != wifiState
                && NetworkInfo.State.CONNECTED != mobileState)
            listener.onValue(STATE_DISCONNECTED, null);
        else if (NetworkInfo.State.CONNECTED == wifiState)
            listener.onValue(STATE_WIFI, null);
    }

    public ValueCallback getListener() {
        return listener;
    }

    public void setListener(ValueCallback listener) {
        this.listener = listener;
    }
}
