package com.melvitia.iBeauty.salon;

import android.os.Handler;

import java.util.TimerTask;

/**
 * Moves from the Timer thread to the handler's thread by posting the runnable.
 */
class LocationTimerTask extends TimerTask {
	final LocationFragment fragment;
    final Handler handler;
    final Runnable runnable;
    
	LocationTimerTask (LocationFragment locationfragment, Handler handler1, 
			Runnable runnable1) {
		fragment = locationfragment;
		handler = handler1;
		runnable = runnable1;
	}
	
	public void run() {
		handler.post(runnable);
	}
}
