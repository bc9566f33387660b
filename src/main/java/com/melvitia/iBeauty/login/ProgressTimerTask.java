/*
 * Timer-thread task that posts ProgressTask to a Handler, so counter changes happen on that
 * Handler's thread rather than the Timer's.
 */
package com.melvitia.iBeauty.login;

import android.os.Handler;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {

    final WebFragment webFragment;
    final Handler handler;
    final Runnable task;

    ProgressTimerTask(WebFragment webFragment, Handler handler, Runnable task) {
        this.webFragment = webFragment;
        this.handler = handler;
        this.task = task;
    }

    @Override
    public void run() {
        handler.post(task);
    }

}
