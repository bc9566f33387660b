package com.melvitia.iBeauty.salon;

import android.content.Intent;
import android.net.Uri;

import com.melvitia.iBeauty.utils.DialogUtil;

class SalonDetailCallListener implements DialogUtil.CallBackListAlertDialog {
	final SalonDetailFragment owner;

	SalonDetailCallListener(SalonDetailFragment fragment) {
		owner = fragment;
	}

	/**
	 * which is the position of the chosen number in salon.phones. ACTION_CALL dials straight away and
	 * needs the call permission.
	 */
	public void choose(int which) {
		Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:" + owner.salon.phones.get(which)));
		owner.startActivity(intent);
	}

	public void cancel() {
	}
}
