/*
 * Toggles location lookup from LocationFragment's update button, and only when the network is
 * reachable. The button's progress value is the state: 0 means idle and 50 means locating.
 */
package com.melvitia.iBeauty.salon;

import android.view.View;

import com.melvitia.iBeauty.utils.CommonUtil;

class LocationButtonClickListener implements View.OnClickListener {
	final LocationFragment owner;
	
	LocationButtonClickListener(LocationFragment fragment) {
		owner = fragment;
	}
	
	public void onClick(View view) {
		if (CommonUtil.checkNetState(owner.activity)) {
			// At 0 the location client starts and the button moves to 50; LocationCallbackListener
			// later puts it back to 0. A tap at 50 returns the display to idle, and any other
			// progress value is ignored.
			if (owner.updateButton.getProgress() == 0) {
				owner.locationUtils.startLocationClinet();
				owner.locationImage.setVisibility(View.GONE);
				owner.updateButton.setProgress(50);
			} else if (owner.updateButton.getProgress() == 50) {
				owner.locationImage.setVisibility(View.VISIBLE);
				owner.updateButton.setIdleText("点击定位当前地址");
				owner.updateButton.setProgress(0);
			}
		} else {
			owner.showToast("当前无网络");
		}
	}
}
