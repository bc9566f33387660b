/*
 * Adds one to WebFragment's progress counter and sends the new value as msg.what to
 * ProgressHandler. With 8 ms ticks, 101 arrives after about 808 ms.
 */
package com.melvitia.iBeauty.login;

import android.os.Handler;
import android.os.Message;

class ProgressTask implements Runnable {

    final WebFragment webFragment;
    final Handler handler;

    ProgressTask(WebFragment webFragment, Handler handler) {
        this.webFragment = webFragment;
        this.handler = handler;
    }

    @Override
    public void run() {
        webFragment.progress++;
        Message msg = new Message();
        msg.what = webFragment.progress;
        handler.sendMessage(msg);
    }

}
