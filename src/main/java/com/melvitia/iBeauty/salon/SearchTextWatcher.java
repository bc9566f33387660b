/*
 * After each edit of the salon search field, shows the clear button only while there is text, and
 * stores the trimmed text in lastText. When the text is empty and the field has no focus, it
 * replaces the count area with the reloaded history.
 */
package com.melvitia.iBeauty.salon;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.melvitia.iBeauty.utils.CommonUtil;

class SearchTextWatcher implements TextWatcher {
	final SearchFragment owner;

	SearchTextWatcher(SearchFragment fragment) {
		owner = fragment;
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * The clear button is set to INVISIBLE, not GONE, so the layout keeps its space.
	 */
	public void afterTextChanged(Editable editable) {
		if (owner.searchEdit.getText().toString() != null
				&& !owner.searchEdit.getText().toString().equals(""))
			owner.clearButton.setVisibility(View.VISIBLE);
		else
			owner.clearButton.setVisibility(View.INVISIBLE);
		owner.lastText = editable.toString().trim();
		// The history swap happens only without focus; while the field is focused, the count area
		// stays in place.
		if (!CommonUtil.hasLength(owner.lastText)
				&& !owner.searchEdit.isFocused()) {
			owner.countLayout.setVisibility(View.GONE);
			owner.historyContainer.setVisibility(View.VISIBLE);
			owner.loadHistory();
		}
	}
}
