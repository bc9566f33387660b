package com.melvitia.iBeauty.salon;

import android.content.DialogInterface;

/**
 * On dismiss, drops the WebView history and hides the view, so the next opening does not show an
 * old page.
 */
class SalonProductsDismissListener implements DialogInterface.OnDismissListener {
	final SalonProductsFragment owner;
	
	SalonProductsDismissListener(SalonProductsFragment abstractFragment) {
		owner = abstractFragment;
	}
	
	public void onDismiss(DialogInterface dialogInterface) {
		owner.introWebView.clearHistory();
		owner.introWebView.setVisibility(8);
	}
}
