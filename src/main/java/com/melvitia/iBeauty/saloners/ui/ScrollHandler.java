/*
 * Runs the delayed check posted by ScrollTouchListener (what 1) and calls the LazyScrollView's
 * listener for bottom, top, or in between.
 */
package com.melvitia.iBeauty.saloners.ui;

import android.os.Handler;
import android.os.Message;

class ScrollHandler extends Handler {

	final LazyScrollView scrollView;

	ScrollHandler(LazyScrollView view) {
		super();
		scrollView = view;
	}

	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 1:
			// Bottom wins when the content fits in the view: content 800 high, view 800 high, at
			// scrollY 0 reports bottom, not top.
			if (scrollView.contentView.getMeasuredHeight() <= scrollView.getScrollY() + scrollView.getHeight()) {
				if (scrollView.scrollListener != null) {
					scrollView.scrollListener.onReachBottom();
					break;
				}
			} else if (scrollView.getScrollY() == 0) {
				if (scrollView.scrollListener != null) {
					scrollView.scrollListener.onReachTop();
				}
			} else if (scrollView.scrollListener != null) {
				scrollView.scrollListener.onScrolling();
			}
			break;
		}

	}
}
