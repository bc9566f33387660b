/*
 * Handles the end of removing a social-login authorization: success shows a confirmation toast
 * through the owning fragment, while errors and cancels are ignored and show nothing.
 */
package com.melvitia.iBeauty.me;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

class MyInfoDeleteAuthListener implements UMAuthListener {

    /**
     * Only used to reach showToast, so the fragment must still be able to show a toast when the
     * callback arrives.
     */
    private final MyInfoFragment fragment;

    MyInfoDeleteAuthListener(MyInfoFragment fragment) {this.fragment = fragment;}

    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
        this.fragment.showToast("解除授权成功");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {}

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {}
}
