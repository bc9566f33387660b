package com.melvitia.iBeauty.me;

import android.view.View;

class MeWalletClickListener implements View.OnClickListener {

    private final MeWalletFragment fragment;

    MeWalletClickListener(MeWalletFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // All wallet click handling is delegated to the fragment.
        this.fragment.navigateBack();
    }
}
