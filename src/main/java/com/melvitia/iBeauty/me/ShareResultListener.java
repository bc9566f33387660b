/*
 * Reports a share outcome from the Umeng share library as a short toast on the fragment's
 * activity. Success, failure and cancel each get their own message, and a failure prints the
 * throwable's stack trace first.
 */
package com.melvitia.iBeauty.me;

import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareResultListener implements UMShareListener {
    final RecommendFragment fragment;

    ShareResultListener(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        Toast.makeText(fragment.activity, " 分享成功啦", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        t.printStackTrace();
        Toast.makeText(fragment.activity, " 分享失败啦", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        Toast.makeText(fragment.activity, " 分享取消了", Toast.LENGTH_SHORT).show();
    }
}
