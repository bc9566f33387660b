/*
 * Empties SearchFragment's search field and reloads the history list.
 */
package com.melvitia.iBeauty.salon;

import android.view.View;

class SearchClearClickListener implements View.OnClickListener {
	final SearchFragment owner;
	
	SearchClearClickListener(SearchFragment fragment) {
		owner = fragment;
	}
	
	public void onClick(View view) {
		owner.searchEdit.setText("");
		owner.loadHistory();
	}
}
