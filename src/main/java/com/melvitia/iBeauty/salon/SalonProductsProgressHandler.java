/*
 * Drives the loading progress bar from timer messages. A what value of 100 or less sets the bar to
 * owner.timerTick; anything above 100 hides the loading layout and cancels the timer.
 */
package com.melvitia.iBeauty.salon;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class SalonProductsProgressHandler extends Handler {
	final SalonProductsFragment owner;

	SalonProductsProgressHandler(SalonProductsFragment fragment) {
		owner = fragment;
	}

	public void handleMessage(Message message) {
		// Example: tick 100 still updates the bar; tick 101 ends the loading display.
		if (message.what <= 100)
			owner.progressBar.setProgress(owner.timerTick);
		else {
			owner.webLoadingLayout.setVisibility(View.GONE);
			owner.timer.cancel();
		}
		super.handleMessage(message);
	}
}
