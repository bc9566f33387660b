/*
 * Dismisses the product intro dialog when its close button is tapped; the dialog's dismiss
 * listeners then run.
 */
package com.melvitia.iBeauty.salon;

import android.view.View;

class SalonProductsCloseListener implements View.OnClickListener {
	final SalonProductsFragment owner;

	SalonProductsCloseListener(SalonProductsFragment fragment) {
		owner = fragment;
	}

	public void onClick(View view) {
		owner.introDialog.dismiss();
	}
}
