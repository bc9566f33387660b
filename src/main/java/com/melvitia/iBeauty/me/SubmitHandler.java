/*
 * Ends the feedback submit by setting the button's progress to 100 for any message it receives,
 * whatever its what value.
 */
package com.melvitia.iBeauty.me;

import android.os.Handler;
import android.os.Message;

class SubmitHandler extends Handler {
    final SubmitAtteFragment fragment;

    SubmitHandler(SubmitAtteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        fragment.submitButton.setProgress(100);
        super.handleMessage(msg);
    }
};
