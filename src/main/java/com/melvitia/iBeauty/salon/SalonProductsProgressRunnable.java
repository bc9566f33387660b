/*
 * Advances owner.timerTick by one and sends the new value as the message's what code. For example,
 * going from 100 to 101 makes SalonProductsProgressHandler stop the timer.
 */
package com.melvitia.iBeauty.salon;

import android.os.Handler;
import android.os.Message;

class SalonProductsProgressRunnable implements Runnable {
	final SalonProductsFragment fragment;
	final Handler handler;
	
	SalonProductsProgressRunnable(SalonProductsFragment fragment, Handler handler) {
		this.fragment = fragment;
		this.handler = handler;
	}
	
	public void run() {
		// The counter is shared with the fragment and is never reset here.
		fragment.timerTick++;
		Message message = new Message();
		message.what = fragment.timerTick;
		handler.sendMessage(message);
	}
}
