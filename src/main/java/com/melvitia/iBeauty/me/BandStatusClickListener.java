/*
 * Routes a click by the fragment's bound flag: when it is set the fragment's popup is shown,
 * otherwise the WeChat authorisation flow is started through the fragment.
 */
package com.melvitia.iBeauty.me;

import android.view.View;

class BandStatusClickListener implements View.OnClickListener {
    final CoinExchangeMoneyFragment fragment;

    BandStatusClickListener(CoinExchangeMoneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.bound) {
            fragment.showPopup();
        } else {
            // 调用微信
            fragment.startWechatAuth();
        }
    }
};
