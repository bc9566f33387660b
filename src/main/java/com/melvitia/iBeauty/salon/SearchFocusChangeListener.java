/*
 * Switches SearchFragment between search history and result counts as the field's focus changes.
 * Gaining focus hides the history and shows the count area. Losing focus with an empty field
 * restores the history; losing focus with text keeps the counts.
 */
package com.melvitia.iBeauty.salon;

import android.view.View;

class SearchFocusChangeListener implements View.OnFocusChangeListener {
	final SearchFragment owner;
	
	SearchFocusChangeListener(SearchFragment fragment) {
		owner = fragment;
	}
	
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			owner.historyContainer.setVisibility(View.GONE);
			owner.countLayout.setVisibility(View.VISIBLE);
			// With an empty field, every count section and the no-result layout are hidden, so
			// counts from an earlier search do not show for a blank query.
			if ("".equals(owner.searchEdit.getText().toString())) {
				owner.nameCountLayout.setVisibility(View.GONE);
				owner.areaCountLayout.setVisibility(View.GONE);
				owner.addCountLayout.setVisibility(View.GONE);
				owner.allCountLayout.setVisibility(View.GONE);
				owner.noneLayout.setVisibility(View.GONE);
			}
		} else if (owner.searchEdit.getText() == null
				|| "".equals(owner.searchEdit.getText().toString())) {
			owner.historyContainer.setVisibility(View.VISIBLE);
			owner.countLayout.setVisibility(View.GONE);
		}
	}
}
