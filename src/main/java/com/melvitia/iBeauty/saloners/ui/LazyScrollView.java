/*
 * ScrollView that reports, after a touch ends, whether its content is at the bottom, at the top,
 * or in between. getView must be called once the child is in place. It records the first child and
 * only then installs ScrollTouchListener and ScrollHandler, which together post a delayed check on
 * finger release and call the registered ScrollListener.
 */
package com.melvitia.iBeauty.saloners.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class LazyScrollView extends ScrollView {
	ScrollListener scrollListener;
	Handler scrollHandler;
	View contentView;
	private static final String TAG = "LazyScrollView";

	/**
	 * 覆写OnTouchListener接口
	 */
	OnTouchListener touchListener = new ScrollTouchListener(this);

	public LazyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LazyScrollView(Context context) {
		super(context);
	}

	@Override
	public int computeVerticalScrollRange() {
		return super.computeVerticalScrollRange();
	}

	@Override
	public int computeVerticalScrollOffset() {
		return super.computeVerticalScrollOffset();
	}

	/**
	 * 设置触摸监听和滚动处理
	 */
	private void setupScrollListeners() {
		setOnTouchListener(touchListener);
		scrollHandler = new ScrollHandler(this);
	}

	/**
	 * If there is no child, nothing is installed, so no callbacks fire.
	 */
	public void getView() {
		contentView = getChildAt(0);

		if (contentView != null) {
			setupScrollListeners();
		}
	}

	/**
	 * 滚动的回调接口
	 * 
	 * 
	 */
	public interface ScrollListener {
		/**
		 * 滚到底部
		 */
		void onReachBottom();

		/**
		 * 滚到顶部
		 */
		void onReachTop();

		/**
		 * 正在滚动
		 */
		void onScrolling();
	}

	public void setOnScrollListener(ScrollListener onScrollListener) {
		this.scrollListener = onScrollListener;
	}

}
