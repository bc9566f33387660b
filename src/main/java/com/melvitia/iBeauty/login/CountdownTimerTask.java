package com.melvitia.iBeauty.login;

import android.os.Handler;

import java.util.TimerTask;

class CountdownTimerTask extends TimerTask {

    final RegisterFragment registerFragment;
    final Handler handler;
    final Runnable task;

    CountdownTimerTask(RegisterFragment fragment, Handler handler1, Runnable runnable) {
        registerFragment = fragment;
        handler = handler1;
        task = runnable;
    }

    @Override
    public void run() {
        handler.post(task);
    }

}
