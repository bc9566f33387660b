/*
 * Runs a salon search when Search or Enter is pressed in SearchFragment's field: the soft keyboard
 * is hidden, then a non-empty field starts searchAll and an empty one gives a toast.
 */
package com.melvitia.iBeauty.salon;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchKeyListener implements View.OnKeyListener {
	final SearchFragment owner;

	SearchKeyListener(SearchFragment fragment) {
		owner = fragment;
	}

	public boolean onKey(View view, int keyCode, KeyEvent event) {

		// search or enter key pressed down
		if ((keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
			InputMethodManager imm = (InputMethodManager) owner.activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(
						view.getApplicationWindowToken(), 0);
			}
			if (owner.searchEdit.getText() != null
					&& !"".equals(owner.searchEdit.getText().toString())) {
				// The keyword is taken untrimmed, unlike lastText in SearchTextWatcher, which is
				// trimmed.
				owner.keyword = owner.searchEdit.getText().toString();
				owner.searchPresenter.searchAll(owner, owner.keyword);

			} else {
				owner.showToast("请输入搜索内容");
			}

			// Returning true consumes the key-down event; every other key and action returns false
			// and reaches the view's default handling.
			return true;
		} else {

			return false;
		}
	}
}
