/*
 * Receives the platform profile and starts binding it as the coin exchange account. A usable
 * response builds the fragment's extraParams, shows loading and calls presenter.bindAccount with
 * the unionid. Errors and cancels only show a short toast.
 */
package com.melvitia.iBeauty.me;

import android.widget.Toast;

import com.melvitia.iBeauty.utils.CommonUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

class CoinExchangeBindListener implements UMAuthListener {

    private final CoinExchangeMoneyFragment fragment;

    CoinExchangeBindListener(CoinExchangeMoneyFragment fragment) {this.fragment = fragment;}

    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> authResponse) {
        // A null, empty or nickname-less response is dropped with no feedback, so loading never
        // starts.
        if (null != authResponse && authResponse.size() > 0 && CommonUtil.hasLength(authResponse.get("nickname"))) {
            // extraParams is replaced, not merged: openid becomes card_number, nickname becomes
            // card_name, and user_type and pay_code are fixed.
            this.fragment.extraParams = new HashMap<>();
            this.fragment.extraParams.put("user_type", "consumer");
            this.fragment.extraParams.put("pay_code", "WEIXIN_DEBIT");
            this.fragment.extraParams.put("card_number", authResponse.get("openid"));
            this.fragment.extraParams.put("card_name", authResponse.get("nickname"));
            this.fragment.showLoading();
            this.fragment.presenter.bindAccount(this.fragment, this.fragment.extraParams, authResponse.get("unionid"));
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        Toast.makeText(this.fragment.activity, "授权失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {
        Toast.makeText(this.fragment.activity, "取消授权", Toast.LENGTH_SHORT).show();
    }
}
