/*
 * Runnable that raises the fragment's shared progress counter by one and sends the new value to
 * the handler as msg.what, where any value above 100 ends the loading display.
 */
package com.melvitia.iBeauty.me;

import android.os.Handler;
import android.os.Message;

class ActiveRuleProgressRunnable implements Runnable {

    private final FragmentActiveRule rule;
    private final Handler handler;

    ActiveRuleProgressRunnable(FragmentActiveRule rule, Handler handler) {
        this.rule = rule;
        this.handler = handler;
    }

    @Override
    public void run() {
        ++this.rule.progress;
        Message message = new Message();
        message.what = this.rule.progress;
        this.handler.sendMessage(message);
    }
}
