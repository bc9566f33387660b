/*
 * Receives a BDLocation on the loading screen, stores it app-wide as "longitude,latitude" and
 * stops the activity's location client.
 */
package com.melvitia.iBeauty;

import com.baidu.location.BDLocation;
import com.melvitia.iBeauty.utils.LocationUtils;

class LoadingLocationListener implements LocationUtils.onLocationListener {

    final LoadingActivity activity;

    LoadingLocationListener(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationCallBack(BDLocation bdlocation) {
        // A null fix is ignored, so the client is stopped only after the first non-null result
        // arrives.
        if (bdlocation != null) {
            MelvitiaApp.getInstance().setLocation(bdlocation.getLongitude() + ","
                    + bdlocation.getLatitude());
            activity.locationUtils.stopLocationClinet();
        }
    }
}
