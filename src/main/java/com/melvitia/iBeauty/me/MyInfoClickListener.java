/*
 * Click handler for the info page's binding row. When bandBound is set, it shows loading and asks
 * the presenter to bind empty card fields with an empty unionid; otherwise it starts binding
 * through bindWeChat.
 */
package com.melvitia.iBeauty.me;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

class MyInfoClickListener implements View.OnClickListener {

    private final MyInfoFragment fragment;

    MyInfoClickListener(MyInfoFragment fragment) {this.fragment = fragment;}

    @Override
    public void onClick(View v) {
        if (this.fragment.bandBound) {
            this.fragment.showLoading();
            Map<String, String> params = new HashMap<>();
            params.put("user_type", "consumer");
            params.put("pay_code", "WEIXIN_DEBIT");
            params.put("card_number", "");
            params.put("card_name", "");
            // authInProgress is cleared after the platform call, so a later click with bandBound
            // still set skips that call.
            if (this.fragment.authInProgress) {
                this.fragment.shareApi.getPlatformInfo(this.fragment.activity, this.fragment.shareMedia, this.fragment.deleteAuthListener);
                this.fragment.authInProgress = false;
            }
            this.fragment.presenter.bindAccount(this.fragment, params, "");
        } else {
            this.fragment.bindWeChat();
        }
    }
}
