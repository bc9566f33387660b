/*
 * On click, writes the current user's id to the error log under the tag "id", then opens the
 * fragment's share board.
 */
package com.melvitia.iBeauty.me;

import android.util.Log;
import android.view.View;

import com.melvitia.iBeauty.MelvitiaApp;

class ShareButtonListener implements View.OnClickListener {
    final RecommendFragment fragment;

    ShareButtonListener(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Log.e("id", MelvitiaApp.getInstance().getUserModel().id);
        fragment.showShareBoard();
    }
};
