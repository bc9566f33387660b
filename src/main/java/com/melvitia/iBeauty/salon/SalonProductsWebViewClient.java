/*
 * Keeps link navigation inside the intro WebView and drives its loading indicator. Each page start
 * shows the loading layout and starts the fragment's timer. Each page finish hides the layout,
 * reveals the WebView and cancels the timer.
 */
package com.melvitia.iBeauty.salon;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class SalonProductsWebViewClient extends WebViewClient {
	final SalonProductsFragment owner;

	SalonProductsWebViewClient(SalonProductsFragment fragment) {
		owner = fragment;
	}

	/**
	 * Loading the URL here and returning true makes every link open in this WebView rather than
	 * being handed to another app.
	 */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// The loading layout is shown again for each new page.
		if (owner.webLoadingLayout.getVisibility() == View.GONE)
			owner.webLoadingLayout.setVisibility(View.VISIBLE);
		// A timer is started for every page start, including redirects and links inside the page.
		owner.startTimer();
	}

	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		owner.webLoadingLayout.setVisibility(View.GONE);
		owner.introWebView.setVisibility(View.VISIBLE);
		// Stops the tick messages, so the progress handler does no further updates for this page.
		owner.timer.cancel();
	}
}
