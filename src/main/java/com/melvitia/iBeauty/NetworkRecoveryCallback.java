/*
 * Connectivity listener that sends LoadingActivity's app init request once the network comes back.
 */
package com.melvitia.iBeauty;

import com.melvitia.iBeauty.broadcast.NetBroadcastReceiver;
import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.view.callback.ValueCallback;

class NetworkRecoveryCallback implements ValueCallback {

    final LoadingActivity activity;

    NetworkRecoveryCallback(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValue(int status, Object value) {
        // Only mobile or Wi-Fi states count, and clearing needsVersionCheck first limits this to
        // one request.
        if ((status == NetBroadcastReceiver.STATE_MOBILE || status == NetBroadcastReceiver.STATE_WIFI)
                && activity.needsVersionCheck) {
            activity.needsVersionCheck = false;
            activity.versionService.requestAppInit(activity,
                    CommonUtil.getVersionCode(activity, 1));
        }

    }

}
