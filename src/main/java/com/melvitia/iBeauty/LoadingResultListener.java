package com.melvitia.iBeauty;

import com.melvitia.iBeauty.broadcast.NetBroadcastReceiver;
import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.view.callback.ValueCallback;

class LoadingResultListener implements ValueCallback {

    final LoadingActivity activity;

    LoadingResultListener(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValue(int status, Object value) {
        // Mobile and Wi-Fi share the retry. The disconnected state and any other state reach the
        // break and send nothing.
        switch (status) {
        case NetBroadcastReceiver.STATE_MOBILE:
        case NetBroadcastReceiver.STATE_WIFI:
            // The failed init is retried once the network is back, as NetworkRecoveryCallback
            // does; needsVersionCheck is cleared first so that it is sent only once.
            if (!activity.needsVersionCheck) {
                return;
            }
            activity.needsVersionCheck = false;
            activity.versionService.requestAppInit(activity,
                    CommonUtil.getVersionCode(activity, 1));

            // After the request, mobile and Wi-Fi reach the break below. No other state sends a
            // request.
            default:

        case NetBroadcastReceiver.STATE_DISCONNECTED:
            break;
        }
    }
}
