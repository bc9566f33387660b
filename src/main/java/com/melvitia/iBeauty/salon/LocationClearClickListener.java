/*
 * Empties LocationFragment's search field when its clear button is tapped.
 */
package com.melvitia.iBeauty.salon;

import android.view.View;

class LocationClearClickListener implements View.OnClickListener {
	final LocationFragment owner;
	
	LocationClearClickListener(LocationFragment fragment) {
		owner = fragment;
	}
	
	public void onClick(View view) {
		owner.searchEdit.setText("");
	}
}
