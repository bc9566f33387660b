/*
 * A ScrollView with an elastic over-scroll. When the outer scroll sits at its top or bottom,
 * finger movement shifts its first child's content by 40% of the drag. This continues while that
 * offset is within 200 pixels. On release, a handler brings the offset back to zero in about ten
 * steps, 10 ms apart. Flags can switch the effect off, or off for one direction, and the view
 * never auto-scrolls to bring a focused child into view.
 */
package com.melvitia.iBeauty.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

	/**
	 * The child offset must lie strictly inside ±200 before a move is applied, so one step can
	 * carry it a little past.
	 */
	private static final int SCROLL_THRESHOLD = 200;
	private static final float DRAG_FACTOR = 0.4f;
	View child;
	private float lastY;
	private boolean canDraw = true;
	private boolean canDrawTop = true;
	private boolean canDrawBottom = true;
	int savedScrollY = 0;
	boolean needsRecoil = false;
	int recoilStep = 0;

	public CustomScrollView(Context context) {
		super(context);
		this.canDrawTop = true;
		this.canDrawBottom = true;
		this.canDraw = true;
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.canDrawTop = true;
		this.canDrawBottom = true;
		this.canDraw = true;
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.canDrawTop = true;
		this.canDrawBottom = true;
		this.canDraw = true;
	}

	public void setCanDraw(boolean canDraw) {
		this.canDraw = canDraw;
	}

	public void setCanDrawTop(boolean canDrawTop) {
		this.canDrawTop = canDrawTop;
	}

	public void setCanDrawBottom(boolean canDrawBottom) {
		this.canDrawBottom = canDrawBottom;
	}

	/**
	 * Returning 0 stops focus changes and child rectangle requests from scrolling this view.
	 */
	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		// do not need to scroll to get the rect visible
		return 0;
	}

	/**
	 * Called when finished inflating from XML.
	 */
	@Override
	protected void onFinishInflate() {
		if (getChildCount() > 0) {
			child = getChildAt(0);
		}
	}

	// Remember where a touch starts.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercept sees the down event even when a child later consumes it, so the baseline is
		// always set.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The parent still receives every event, so normal scrolling goes on beside the elastic
		// effect.
		if (child != null && canDraw)
			handleTouch(ev);
		return super.onTouchEvent(ev);
	}

	private void handleTouch(MotionEvent ev) {
		switch (ev.getAction()) {

		case MotionEvent.ACTION_MOVE:
			float currentY = ev.getY();
			// Scroll the view.
			int dY = (int) (lastY - currentY);

			// A blocked direction leaves lastY unchanged, so the distance keeps adding up until
			// movement turns back.
			if ((!canDrawTop && dY < 0) || (!canDrawBottom && dY >= 0)) {
				break;
			}

			lastY = currentY;

			if (isAtEdge()) {
				int scrollY = child.getScrollY();
				if (scrollY < SCROLL_THRESHOLD && scrollY > -SCROLL_THRESHOLD) {
					// Account for the "drag factor":
					int dragDeltaY = (int) (dY * DRAG_FACTOR);
					child.scrollBy(0, dragDeltaY);
					// A new drag cancels any recoil in progress, because the handler stops when
					// this flag is false.
					needsRecoil = false;
				}

			}
			break;
		case MotionEvent.ACTION_UP:
			if (child.getScrollY() != 0) {
				needsRecoil = true;
				beginRecoil();
			}
		}
	}

	private boolean isAtEdge() {
		int childMeasuredHeight = child.getMeasuredHeight();
		int measuredHeight = getHeight();
		int scrollYMax = childMeasuredHeight - measuredHeight;

		int scrollY = getScrollY();
		// Exact equality: only the first or last scroll position counts as an edge.
		return ((scrollY == 0) || (scrollY == scrollYMax));
	}

	// Return the scroll view to its natural position.
	private void beginRecoil() {

		savedScrollY = child.getScrollY();
		// Integer division: 57 gives a step of 5, and anything under 10 gives 0, which the handler
		// snaps to zero at once.
		recoilStep = savedScrollY / 10;

		// Start the recoil steps
		handler.sendEmptyMessage(0);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (!needsRecoil)
				return;

			savedScrollY -= recoilStep;

			// Snaps to zero once the remainder is within one step; from 57 the offset runs 52, 47,
			// and on down to 2, then 0.
			if (Math.abs(savedScrollY) <= Math.abs(recoilStep) || recoilStep == 0) {
				savedScrollY = 0;
			}

			child.scrollTo(0, savedScrollY);

			// Reposts itself every 10 ms until the offset reaches zero.
			if (savedScrollY != 0) {
				handler.sendEmptyMessageDelayed(0, 10);
			}
		}
	};
}
