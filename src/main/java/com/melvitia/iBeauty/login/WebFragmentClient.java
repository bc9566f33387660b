/*
 * Keeps navigation inside the fragment's WebView and drives its loading overlay from page start
 * and finish events.
 */
package com.melvitia.iBeauty.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebFragmentClient extends WebViewClient {

    final WebFragment webFragment;

    WebFragmentClient(WebFragment webFragment) {
        this.webFragment = webFragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Non-tel links load in the same WebView, while tel: links launch a call intent through
        // the host activity. Returning true means the WebView never loads the URL itself.
        if (!url.startsWith("tel:")) {
            view.loadUrl(url);
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL,
                    Uri.parse(url));
            webFragment.activity.startActivity(intent);
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        webFragment.startProgressTimer();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Page finish hides the overlay even if the progress count has not reached 101.
        webFragment.loadingLayout.setVisibility(View.GONE);
        webFragment.progressTimer.cancel();
    }
}
