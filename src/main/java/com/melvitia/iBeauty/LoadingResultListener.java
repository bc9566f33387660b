package com.melvitia.iBeauty;

import com.melvitia.iBeauty.view.callback.ValueCallback;

class LoadingResultListener implements ValueCallback {

    final LoadingActivity activity;

    LoadingResultListener(LoadingActivity loadingactivity) {
        activity = loadingactivity;
    }

    @Override
    public void onValue(int i, Object obj) {
        switch (i) {
        case 0:
        case 2:
            if (activity.needsVersionCheck) {
                return;
            }

            default:

        case 1:
            break;
        }
    }
}
