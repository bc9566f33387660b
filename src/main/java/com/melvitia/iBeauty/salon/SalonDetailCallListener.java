package com.melvitia.iBeauty.salon;

import android.content.Intent;
import android.net.Uri;

import com.melvitia.iBeauty.utils.DialogUtil;

class SalonDetailCallListener implements DialogUtil.CallBackListAlertDialog {
	final SalonDetailFragment owner;

	SalonDetailCallListener(SalonDetailFragment salondetailfragment) {
		owner = salondetailfragment;
	}

	/**
	 * i is the position of the chosen number in salon.phones. ACTION_CALL dials straight away and
	 * needs the call permission.
	 */
	public void choose(int i) {
		Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:" + owner.salon.phones.get(i)));
		owner.startActivity(intent);
	}

	public void cancel() {
	}
}
