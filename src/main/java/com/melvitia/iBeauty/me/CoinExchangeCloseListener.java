/*
 * Close button of the fragment's popup: it hides the popBg backdrop and dismisses popupWindow
 * without binding anything.
 */
package com.melvitia.iBeauty.me;

import android.view.View;

class CoinExchangeCloseListener implements View.OnClickListener {

    private final CoinExchangeMoneyFragment fragment;

    CoinExchangeCloseListener(CoinExchangeMoneyFragment fragment) {
        this.fragment =fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.popBg.setVisibility(View.GONE);
        this.fragment.popupWindow.dismiss();
    }
}
