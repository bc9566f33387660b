/*
 * Handles a platform pick on the share board. For QQ, WEIXIN, QZONE and WEIXIN_CIRCLE it builds a
 * ShareAction on the fragment's activity. That action carries the RecommendFragment text, title,
 * target url and the fragment's image, and reports its outcome to the fragment's shareListener.
 * SINA gets no separate title or url. SMS bypasses the share library and opens the system
 * messaging app. Any other platform is ignored.
 */
package com.melvitia.iBeauty.me;

import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

class ShareBoardListener implements ShareBoardlistener {
    final RecommendFragment fragment;

    ShareBoardListener(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
        if (share_media == SHARE_MEDIA.QQ) {
            new ShareAction(fragment.activity).setPlatform(share_media).setCallback(fragment.shareListener)
                    .withText(RecommendFragment.shareContent)
                    .withTitle(RecommendFragment.shareTitle)
                    .withTargetUrl(RecommendFragment.shareUrl)
                    .withMedia(fragment.shareImage)
                    .share();
        } else if (share_media == SHARE_MEDIA.WEIXIN) {
            new ShareAction(fragment.activity).setPlatform(share_media).setCallback(fragment.shareListener)
                    .withText(RecommendFragment.shareContent)
                    .withTitle(RecommendFragment.shareTitle)
                    .withTargetUrl(RecommendFragment.shareUrl)
                    .withMedia(fragment.shareImage)
                    .share();
        } else if (share_media == SHARE_MEDIA.QZONE) {
            new ShareAction(fragment.activity).setPlatform(share_media).setCallback(fragment.shareListener)
                    .withText(RecommendFragment.shareContent)
                    .withTitle(RecommendFragment.shareTitle)
                    .withTargetUrl(RecommendFragment.shareUrl)
                    .withMedia(fragment.shareImage)
                    .share();
        } else if (share_media == SHARE_MEDIA.SINA) {
            // Here the link travels only inside the text body, as the content followed directly by
            // the url with no separator in between.
            new ShareAction(fragment.activity).setPlatform(share_media).setCallback(fragment.shareListener)
                    .withText(RecommendFragment.shareContent + RecommendFragment.shareUrl)
                    .withMedia(fragment.shareImage)
                    .share();
        } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
            new ShareAction(fragment.activity).setPlatform(share_media).setCallback(fragment.shareListener)
                    .withText(RecommendFragment.shareContent)
                    .withTitle(RecommendFragment.shareTitle)
                    .withTargetUrl(RecommendFragment.shareUrl)
                    .withMedia(fragment.shareImage)
                    .share();
        } else if (share_media == SHARE_MEDIA.SMS) {
            // ACTION_SENDTO with a bare "smsto:" uri opens a new message with no recipient filled
            // in, and the "sms_body" extra prefills it with the content and url. No share callback
            // is invoked on this path.
            Uri uri = Uri.parse("smsto:");
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            it.putExtra("sms_body", RecommendFragment.shareContent + RecommendFragment.shareUrl);
            fragment.startActivity(it);
        }
    }
};
