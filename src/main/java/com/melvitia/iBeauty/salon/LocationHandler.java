/*
 * Handler that closes LocationFragment with notifyResult(1, null) for any message it receives,
 * whatever its what code.
 */
package com.melvitia.iBeauty.salon;

import android.os.Handler;
import android.os.Message;

class LocationHandler extends Handler {
	final LocationFragment owner;

	LocationHandler(LocationFragment fragment) {
		owner = fragment;
	}

	public void handleMessage(Message msg) {
		owner.notifyResult(1, null);
		super.handleMessage(msg);
	}
}
