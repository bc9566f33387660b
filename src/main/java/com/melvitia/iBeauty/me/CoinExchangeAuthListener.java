/*
 * First step of binding an account on the coin exchange page. After authorization completes, it
 * checks that the platform client is installed and requests the user's profile, which goes to the
 * fragment's platformInfoListener. Errors and cancels do nothing.
 */
package com.melvitia.iBeauty.me;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

class CoinExchangeAuthListener implements UMAuthListener {

    // 授权成功后，获取用户信息准备绑定
    private final CoinExchangeMoneyFragment fragment;

    CoinExchangeAuthListener(CoinExchangeMoneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        if (this.fragment.shareApi.isInstall(this.fragment.activity, this.fragment.shareMedia)) {
            // The data map from authorization is not read; the profile request supplies the fields
            // used for binding.
            this.fragment.shareApi.getPlatformInfo(this.fragment.activity, this.fragment.shareMedia, this.fragment.platformInfoListener);
        } else {
            this.fragment.showToast("你还未安装微信客户端");
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {}

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {}
}
