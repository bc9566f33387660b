/*
 * Moves work from a Timer thread onto a Handler. When the timer fires, run posts the stored
 * Runnable to the handler, so the runnable executes on the handler's thread, not the timer's.
 */
package com.melvitia.iBeauty.me;

import android.os.Handler;

import java.util.TimerTask;

class DelayedPostTask extends TimerTask {
    final SubmitAtteFragment fragment;
    final Handler handler;
    final Runnable runnable;

    DelayedPostTask(SubmitAtteFragment fragment, Handler handler, Runnable runnable) {
        this.fragment = fragment;
        this.handler = handler;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        this.handler.post(this.runnable);
    }
};
