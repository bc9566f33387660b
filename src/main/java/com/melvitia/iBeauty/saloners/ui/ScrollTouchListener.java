/*
 * Touch listener for LazyScrollView. On finger release, it posts a position check to ScrollHandler
 * 200 ms later. It returns false, so the scroll view still handles the touch itself.
 */
package com.melvitia.iBeauty.saloners.ui;

import android.view.MotionEvent;
import android.view.View;

class ScrollTouchListener implements View.OnTouchListener {
	final LazyScrollView scrollView;

	ScrollTouchListener(LazyScrollView view) {
		super();
		scrollView = view;
	}

	public boolean onTouch(View view, MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			if ((scrollView.contentView == null) || (scrollView.scrollListener == null))
				break;
			scrollView.scrollHandler.sendMessageDelayed(scrollView.scrollHandler.obtainMessage(1), 200L);
		}
		return false;
	}
}
