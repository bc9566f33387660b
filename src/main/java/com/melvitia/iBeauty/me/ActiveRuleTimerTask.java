/*
 * Timer task that, on each Timer tick, posts the progress runnable to the handler so the counter
 * and bar change on the handler's thread rather than the timer thread.
 */
package com.melvitia.iBeauty.me;

import android.os.Handler;

import java.util.TimerTask;

class ActiveRuleTimerTask extends TimerTask{

    private final FragmentActiveRule rule;
    private final Handler handler;
    private final Runnable action;

    ActiveRuleTimerTask(FragmentActiveRule rule, Handler handler, Runnable action) {
        this.rule = rule;
        this.handler = handler;
        this.action = action;
    }

    @Override
    public void run() {
        this.handler.post(this.action);
    }
}
