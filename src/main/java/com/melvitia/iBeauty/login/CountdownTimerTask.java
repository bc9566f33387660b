/*
 * Timer-thread task that only posts the countdown Runnable to a Handler, so the view updates in
 * CountdownTask run on the Handler's thread rather than the Timer's.
 */
package com.melvitia.iBeauty.login;

import android.os.Handler;

import java.util.TimerTask;

class CountdownTimerTask extends TimerTask {

    final RegisterFragment registerFragment;
    final Handler handler;
    final Runnable task;

    CountdownTimerTask(RegisterFragment registerFragment, Handler handler, Runnable task) {
        this.registerFragment = registerFragment;
        this.handler = handler;
        this.task = task;
    }

    @Override
    public void run() {
        handler.post(task);
    }

}
