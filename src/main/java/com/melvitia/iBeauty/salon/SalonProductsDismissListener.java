/*
 * When the intro dialog is dismissed, clears the WebView's back history and hides the WebView. The
 * next opening then starts with no earlier pages, and SalonProductsWebViewClient shows the view
 * again once a page finishes.
 */
package com.melvitia.iBeauty.salon;

import android.content.DialogInterface;
import android.view.View;

class SalonProductsDismissListener implements DialogInterface.OnDismissListener {
	final SalonProductsFragment owner;
	
	SalonProductsDismissListener(SalonProductsFragment fragment) {
		owner = fragment;
	}
	
	public void onDismiss(DialogInterface dialogInterface) {
		owner.introWebView.clearHistory();
		owner.introWebView.setVisibility(View.GONE);
	}
}
