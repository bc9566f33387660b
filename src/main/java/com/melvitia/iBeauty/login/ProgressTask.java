package com.melvitia.iBeauty.login;

import android.os.Handler;
import android.os.Message;

class ProgressTask implements Runnable {

    final WebFragment webFragment;
    final Handler handler;

    ProgressTask(WebFragment fragment, Handler handler1) {
        webFragment = fragment;
        handler = handler1;
    }

    @Override
    public void run() {
        webFragment.progress++;
        Message msg = new Message();
        msg.what = webFragment.progress;
        handler.sendMessage(msg);
    }

}
