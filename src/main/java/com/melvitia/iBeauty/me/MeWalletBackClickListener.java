package com.melvitia.iBeauty.me;

import android.view.View;

/**
 * Keeps the fragment it was built with; each click calls navigateBack on it.
 */
class MeWalletBackClickListener implements View.OnClickListener {

    private final MeWalletFragment fragment;

    MeWalletBackClickListener(MeWalletFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The title bar's left image leads back to the previous page.
        this.fragment.navigateBack();
    }
}
