/*
 * Confirm button of the popup. It shows loading, hides the backdrop and revokes any authorization
 * in progress. It then asks the presenter to bind with empty card fields and an empty unionid, and
 * dismisses the popup.
 */
package com.melvitia.iBeauty.me;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

class CoinExchangeConfirmListener implements View.OnClickListener {

    private final CoinExchangeMoneyFragment fragment;

    CoinExchangeConfirmListener(CoinExchangeMoneyFragment fragment) {this.fragment = fragment;}

    @Override
    public void onClick(View view) {
        this.fragment.showLoading();
        this.fragment.popBg.setVisibility(View.GONE);
        // authorizing is reset so a later confirm does not call deleteOauth again; the result
        // arrives at cancelAuthListener.
        if (this.fragment.authorizing) {
            this.fragment.shareApi.deleteOauth(this.fragment.activity, this.fragment.shareMedia, this.fragment.cancelAuthListener);
            this.fragment.authorizing = false;
        }
        Map<String, String> extraMap = new HashMap<>();
        extraMap.put("user_type", "consumer");
        extraMap.put("pay_code", "WEIXIN_DEBIT");
        extraMap.put("card_number", "");
        extraMap.put("card_name", "");
        this.fragment.presenter.bindAccount(this.fragment, extraMap, "");
        this.fragment.popupWindow.dismiss();
    }
}
