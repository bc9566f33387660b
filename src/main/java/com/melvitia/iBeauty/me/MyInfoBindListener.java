/*
 * Receives the platform profile on the info page and binds it as the user's account. A response
 * with a nickname fills the fragment's authInfo, shows loading and calls presenter.bindAccount
 * with the unionid. Errors and cancels only show a short toast.
 */
package com.melvitia.iBeauty.me;

import android.widget.Toast;

import com.melvitia.iBeauty.utils.CommonUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

class MyInfoBindListener implements UMAuthListener {

    // 绑定

    private final MyInfoFragment fragment;

    MyInfoBindListener(MyInfoFragment fragment) {this.fragment = fragment;}

    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> authResponse) {
        // A null, empty or nickname-less response is dropped without a toast, and loading never
        // starts, so the page stays as it was.
        if (null != authResponse && authResponse.size() > 0 && CommonUtil.hasLength(authResponse.get("nickname"))) {
            // authInfo is replaced rather than merged. openid becomes card_number and nickname
            // becomes card_name.
            this.fragment.authInfo = new HashMap<>();
            this.fragment.authInfo.put("user_type", "consumer");
            this.fragment.authInfo.put("pay_code", "WEIXIN_DEBIT");
            this.fragment.authInfo.put("card_number", authResponse.get("openid"));
            this.fragment.authInfo.put("card_name", authResponse.get("nickname"));
            this.fragment.showLoading();
            // The unionid is passed as a separate argument, not inside authInfo; if the key is
            // absent, get returns null and null is passed.
            this.fragment.presenter.bindAccount(this.fragment, this.fragment.authInfo, authResponse.get("unionid"));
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
