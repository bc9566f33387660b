/*
 * TimerTask that posts the runnable to the handler on each run. The runnable's work (tick counting
 * and messaging) therefore happens on the handler's thread, not on the Timer thread.
 */
package com.melvitia.iBeauty.salon;

import android.os.Handler;

import java.util.TimerTask;

class SalonProductsTimerTask extends TimerTask {
	final SalonProductsFragment fragment;
	final Handler handler;
	final Runnable runnable;
	
	SalonProductsTimerTask(SalonProductsFragment fragment, Handler handler, Runnable runnable) {
		this.fragment = fragment;
		this.handler = handler;
		this.runnable = runnable;
	}
	
	public void run() {
		handler.post(runnable);
	}
}
