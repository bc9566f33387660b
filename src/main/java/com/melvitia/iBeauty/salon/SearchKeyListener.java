package com.melvitia.iBeauty.salon;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchKeyListener implements View.OnKeyListener {
	final SearchFragment owner;

	SearchKeyListener(SearchFragment searchfragment) {
		owner = searchfragment;
	}

	/**
	 * Returns true only for the search or enter key going down, so all other keys keep their
	 * normal handling.
	 */
	public boolean onKey(View view, int i, KeyEvent keyevent) {

		// search (84) or enter (66) key pressed down
		if ((i == 84 || i == 66) && keyevent.getAction() == 0) {
			InputMethodManager inputmethodmanager = (InputMethodManager) owner.activity
					.getSystemService("input_method");
			// Hides the soft keyboard before starting the search.
			if (inputmethodmanager.isActive()) {
				inputmethodmanager.hideSoftInputFromWindow(
						view.getApplicationWindowToken(), 0);
			}
			// An empty query is not sent; the user gets a toast instead.
			if (owner.searchEdit.getText() != null
					&& !"".equals(owner.searchEdit.getText().toString())) {
				owner.keyword = owner.searchEdit.getText().toString();
				owner.searchPresenter.searchAll(owner, owner.keyword);

			} else {
				owner.showToast("请输入搜索内容");
			}

			return true;
		} else {

			return false;
		}
	}
}
