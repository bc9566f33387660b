/*
 * Switches LocationFragment between the history panel and the suggestion list as the search
 * field's focus changes. Gaining focus shows the suggestion list. Losing focus with an empty field
 * brings the history back, while losing focus with text still in the field leaves the suggestions
 * visible.
 */
package com.melvitia.iBeauty.salon;

import android.view.View;

class LocationFocusChangeListener implements View.OnFocusChangeListener {
	final LocationFragment owner;

	LocationFocusChangeListener(LocationFragment fragment) {
		owner = fragment;
	}

	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			owner.historyContainer.setVisibility(View.GONE);
			owner.poiListView.setVisibility(View.VISIBLE);
		} else if (owner.searchEdit.getText() == null
				|| "".equals(owner.searchEdit.getText().toString())) {
			owner.historyContainer.setVisibility(View.VISIBLE);
			owner.poiListView.setVisibility(View.GONE);
		}
	}
}
