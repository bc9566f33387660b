package com.melvitia.iBeauty.login;

import android.os.Handler;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {

    final WebFragment webFragment;
    final Handler handler;
    final Runnable task;

    ProgressTimerTask(WebFragment fragment, Handler handler1, Runnable runnable) {
        webFragment = fragment;
        handler = handler1;
        task = runnable;
    }

    @Override
    public void run() {
        handler.post(task);
    }

}
