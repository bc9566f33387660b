/*
 * WebView client for the rule page. It keeps link navigation inside the same WebView and hands tel
 * links to the dialer. It also drives the loading indicator: it starts the fragment's progress
 * timer when a page starts, and hides the loading layout and cancels that timer when the page
 * finishes.
 */
package com.melvitia.iBeauty.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ActiveRuleWebViewClient extends WebViewClient {

    private final FragmentActiveRule rule;

    ActiveRuleWebViewClient(FragmentActiveRule rule) {
        this.rule = rule;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        if (!"tel".equalsIgnoreCase(uri.getScheme())) {
            view.loadUrl(url);
        } else {
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            this.rule.activity.startActivity(intent);
        }
        // Returning true tells the WebView the URL was handled here, both for the manual loadUrl
        // and for the dial intent.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.rule.startProgressTimer();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        this.rule.loadingLayout.setVisibility(View.GONE);
        this.rule.progressTimer.cancel();
    }
}
