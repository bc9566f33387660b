/*
 * Receives location fixes for the salon screen. When a fix names a district, it stores city,
 * district and "longitude,latitude" in the app's user model, shows the district and copies the
 * coordinates into the fragment's salon request. The fragment's mapInitialized flag works as a
 * one-shot trigger: while it is set, a callback shows progress and reloads the list with
 * sortBy(0). A non-null fix clears the flag, while a null fix stops the location client but leaves
 * the flag set.
 */
package com.melvitia.iBeauty.salon;

import com.baidu.location.BDLocation;
import com.melvitia.iBeauty.MelvitiaApp;
import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.utils.LocationUtils;

class SalonLocationListener implements LocationUtils.onLocationListener {
    final SalonFragment fragment;

    SalonLocationListener(SalonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLocationCallBack(BDLocation location) {
        if (location == null) {
            if (fragment.mapInitialized) {
                fragment.showProgress("正在加载门店列表...");
                fragment.sortBy(0);
                fragment.locationUtils.stopLocationClinet();
            }
        } else {
            // A fix without a district keeps the previous location values but can still trigger
            // the list load below.
            if (CommonUtil.hasLength(location.getDistrict())) {

                MelvitiaApp.getInstance().getUserModel().city = location.getCity();
                MelvitiaApp.getInstance().getUserModel().district = location.getDistrict();
                // Stored longitude first, for example 116.4 and 39.9 give "116.4,39.9".
                MelvitiaApp.getInstance().getUserModel().longLat = location.getLongitude() + "," + location.getLatitude();
                fragment.districtText.setText(location.getDistrict());
                fragment.request.longitude = location.getLongitude() + "";
                fragment.request.latitude = location.getLatitude() + "";
            }
            if (fragment.mapInitialized) {
                fragment.showProgress("正在加载门店列表...");
                fragment.sortBy(0);
            }
            // Cleared after any non-null fix so later fixes do not reload the list again.
            fragment.mapInitialized = false;
        }
    }
}
