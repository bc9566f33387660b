/*
 * Click listener that opens the owning salon's detail page by calling SalonItemView.showDetail; it
 * is attached to the placeholder image shown when a salon has no gallery.
 */
package com.melvitia.iBeauty.salon.ui;

import android.view.View;

class DetailClickListener implements View.OnClickListener {
	final SalonItemView owner;

	DetailClickListener(SalonItemView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {		
		owner.showDetail();
	}
}
