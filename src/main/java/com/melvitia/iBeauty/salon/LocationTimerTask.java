/*
 * TimerTask whose run() runs on the Timer's background thread and only posts the runnable to the
 * handler. The runnable therefore executes on the handler's thread, where views can be touched.
 */
package com.melvitia.iBeauty.salon;

import android.os.Handler;

import java.util.TimerTask;

class LocationTimerTask extends TimerTask {
	final LocationFragment fragment;
    final Handler handler;
    final Runnable runnable;
    
	LocationTimerTask (LocationFragment fragment, Handler handler, 
			Runnable runnable) {
		this.fragment = fragment;
		this.handler = handler;
		this.runnable = runnable;
	}
	
	public void run() {
		handler.post(runnable);
	}
}
