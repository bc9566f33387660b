/*
 * When run, sends a message with what = 1 to its handler; in SubmitAtteFragment a DelayedPostTask
 * posts it, and the handler is a SubmitHandler.
 */
package com.melvitia.iBeauty.me;

import android.os.Handler;
import android.os.Message;

class SendMessageRunnable implements Runnable {
    final SubmitAtteFragment fragment;
    final Handler handler;

    SendMessageRunnable(SubmitAtteFragment fragment, Handler handler) {
        this.fragment = fragment;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = 1;
        this.handler.sendMessage(message);
    }
};
