/*
 * Receives the location result from LocationUtils for LocationFragment and always puts the update
 * button back to idle (progress 0) with a text for the outcome. A fix with a district is written
 * into the app-wide user model as city, district, address and a "longitude,latitude" string. The
 * same fix becomes the fragment's selectedInfo, after which saveHistory and scheduleSearch run.
 */
package com.melvitia.iBeauty.salon;

import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.melvitia.iBeauty.MelvitiaApp;
import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.utils.LocationUtils;

class LocationCallbackListener implements LocationUtils.onLocationListener {
	final LocationFragment owner;

	LocationCallbackListener(LocationFragment fragment) {
		owner = fragment;
	}

	public void onLocationCallBack(BDLocation location) {
		// A null location counts as a failed lookup; nothing is stored.
		if (location == null) {
			owner.updateButton.setIdleText("定位失败");
			owner.updateButton.setProgress(0);
		} else {
			owner.locationImage.setVisibility(View.VISIBLE);
			// A fix without a district is also treated as a failure, so neither the user model nor
			// selectedInfo changes.
			if (CommonUtil.hasLength(location.getDistrict())) {
				owner.updateButton.setIdleText("定位成功:" + location.getDistrict());
				owner.updateButton.setProgress(0);
				MelvitiaApp.getInstance().getUserModel().city = location.getCity();
				MelvitiaApp.getInstance().getUserModel().district = location.getDistrict();
				MelvitiaApp.getInstance().getUserModel().detail = location.getAddrStr();
				// The order is longitude first, for example "116.4,39.9", and
				// LocationPoiItemClickListener splits records in that same order.
				MelvitiaApp.getInstance().getUserModel().longLat = location.getLongitude() + ","
						+ location.getLatitude();
				owner.selectedInfo = new SuggestionResult.SuggestionInfo();
				owner.selectedInfo.key = location.getAddrStr();
				owner.selectedInfo.city = location.getCity();
				owner.selectedInfo.district = location.getDistrict();
				// LatLng takes latitude first, the opposite of the longLat string above.
				owner.selectedInfo.pt = new LatLng(location.getLatitude(),
						location.getLongitude());
				// saveHistory and scheduleSearch are called only after every field of selectedInfo
				// has been filled.
				owner.saveHistory();
				owner.scheduleSearch();
			} else {
				owner.updateButton.setIdleText("定位失败,请重新定位");
				owner.updateButton.setProgress(0);
			}
		}
	}
}
