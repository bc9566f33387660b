/*
 * Sends a message with what = 1 to the handler it was built with. When that handler is a
 * LocationHandler, the code is ignored and the fragment is closed.
 */
package com.melvitia.iBeauty.salon;

import android.os.Handler;
import android.os.Message;

class LocationMessageRunnable implements Runnable {
	final LocationFragment fragment;
	final Handler handler;
	
	LocationMessageRunnable(LocationFragment fragment, Handler handler) {
		this.fragment = fragment;
		this.handler = handler;
	}
	
	public void run() {
		Message message = new Message();
		message.what = 1;
		handler.sendMessage(message);
	}
}
