/*
 * Applies WebFragment's progress ticks to its circle bar on the handler's thread.
 */
package com.melvitia.iBeauty.login;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ProgressHandler extends Handler {
    final WebFragment webFragment;

    ProgressHandler(WebFragment webFragment) {
        this.webFragment = webFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.what carries the count. 101 is the first value that hides the overlay and cancels
        // the timer.
        if (msg.what <= 100)
            webFragment.progressBar.setProgress(webFragment.progress);
        else {
            webFragment.loadingLayout.setVisibility(View.GONE);
            webFragment.progressTimer.cancel();
        }
        super.handleMessage(msg);
    }

}
