/*
 * Starts a submit only while the button's progress is 0. Setting it to 50 before calling
 * submitFeedback makes repeat clicks do nothing until the sequence has run.
 */
package com.melvitia.iBeauty.me;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final SubmitAtteFragment fragment;

    SubmitClickListener(SubmitAtteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.submitButton.getProgress() == 0) {
            fragment.submitButton.setProgress(50);
            fragment.submitFeedback();
        }
    }
};
