/*
 * Main-thread handler for the fragment's loading progress. Values up to 100 copy rule.progress
 * into the bar, and the first message above 100 hides the loading layout and cancels
 * progressTimer.
 */
package com.melvitia.iBeauty.me;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ActiveRuleProgressHandler extends Handler {

    private final FragmentActiveRule rule;

    ActiveRuleProgressHandler(FragmentActiveRule rule) {this.rule = rule;}

    @Override
    public void handleMessage(Message msg) {
        if (msg.what <= 100) {
            this.rule.progressBar.setProgress(this.rule.progress);
        } else {
            this.rule.loadingLayout.setVisibility(View.GONE);
            this.rule.progressTimer.cancel();
        }
        super.handleMessage(msg);
    }
}
