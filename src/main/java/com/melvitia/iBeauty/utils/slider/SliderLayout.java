/*
 * Builds a slider from an InfiniteViewPager and a dot row stacked in a RelativeLayout, fed by a
 * SliderAdapter that reports back through onSlidersChanged. Auto-cycling is a Runnable on a
 * main-looper Handler that reposts itself, and each start first removes any pending post, so only
 * one chain runs at a time. Touch, attach and detach pause or restart that chain, and page
 * selection recolours the dots and loads the selected slide's image.
 */
package com.melvitia.iBeauty.utils.slider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvitia.iBeauty.utils.slider.SliderTypes.BaseSliderView;
import com.melvitia.iBeauty.utils.slider.Tricks.InfiniteViewPager;
import com.melvitia.iBeauty.utils.slider.Tricks.ViewPagerEx;

/**
 * Image slider: a pager of slides with a row of dots, which moves to the next slide (the first
 * after the last) every duration once setDuration has been called. A touch pauses the cycling
 * until the finger lifts. A slide loads its image when its page is selected.
 */
public class SliderLayout extends RelativeLayout {

	private InfiniteViewPager mViewPager;
	private LinearLayout mIndicator;
	private SliderAdapter mSliderAdapter;

	private long mSliderDuration;
	private final Handler mCycleHandler = new Handler(Looper.getMainLooper());
	private final Runnable mCycleTask = new Runnable() {
		@Override
		public void run() {
			moveNextPosition();
			// Reposting from inside run keeps exactly one post pending; removeCallbacks in
			// startAutoCycle and pauseAutoCycle cancels it.
			mCycleHandler.postDelayed(this, mSliderDuration);
		}
	};

	public enum PresetIndicators {
		Center_Bottom, Right_Bottom, Left_Bottom, Center_Top, Right_Top, Left_Top
	}

	public SliderLayout(Context context) {
		this(context, null);
	}

	public SliderLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SliderLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mViewPager = new InfiniteViewPager(context);
		addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mIndicator = new LinearLayout(context);
		mIndicator.setOrientation(LinearLayout.HORIZONTAL);
		// The dots stay hidden until setPresetIndicator places them.
		mIndicator.setVisibility(View.GONE);
		addView(mIndicator, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mViewPager.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				updateIndicator();
				// Slides not flagged to show stay blank until their page is selected here.
				mSliderAdapter.getSliderView(position).bind();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	public void setSliderAdapter(SliderAdapter adapter) {
		// Unlinking the old adapter stops its later changes from rebuilding this slider's dots.
		if (mSliderAdapter != null) {
			mSliderAdapter.sliderLayout = null;
		}
		mSliderAdapter = adapter;
		adapter.sliderLayout = this;
		mViewPager.setAdapter(adapter);
		buildIndicator();
	}

	void onSlidersChanged() {
		// The pager is updated first so its current item is settled before the dots are rebuilt
		// and coloured from it.
		mViewPager.dataSetChanged();
		buildIndicator();
	}

	public void addOnPageChangeListener(ViewPagerEx.OnPageChangeListener onPageChangeListener) {
		mViewPager.addOnPageChangeListener(onPageChangeListener);
	}

	/**
	 * Sets the time each slide stays and starts cycling with it.
	 */
	public void setDuration(long duration) {
		mSliderDuration = duration;
		startAutoCycle();
	}

	private void startAutoCycle() {
		mCycleHandler.removeCallbacks(mCycleTask);
		// A duration of zero or less leaves cycling stopped; since mSliderDuration starts at 0,
		// attaching or lifting a finger starts nothing before setDuration.
		if (mSliderDuration > 0) {
			mCycleHandler.postDelayed(mCycleTask, mSliderDuration);
		}
	}

	private void pauseAutoCycle() {
		mCycleHandler.removeCallbacks(mCycleTask);
	}

	private void moveNextPosition() {
		if (mSliderAdapter == null || mSliderAdapter.getCount() == 0) {
			return;
		}
		// Wraps around: with 3 slides, from item 2 the next is (2 + 1) % 3 = 0, scrolled smoothly
		// back to the first.
		mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mSliderAdapter.getCount(), true);
	}

	public BaseSliderView getCurrentSlider() {
		if (mSliderAdapter == null) {
			return null;
		}
		return mSliderAdapter.getSliderView(mViewPager.getCurrentItem());
	}

	public void setPresetIndicator(PresetIndicators presetIndicator) {
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		String name = presetIndicator.name();
		// The enum name picks the rules: Right_Top ends with "Top" and starts with "Right", so the
		// dots go to the parent's top and right edges.
		params.addRule(name.endsWith("Bottom") ? ALIGN_PARENT_BOTTOM : ALIGN_PARENT_TOP);
		if (name.startsWith("Center")) {
			params.addRule(CENTER_HORIZONTAL);
		} else {
			params.addRule(name.startsWith("Right") ? ALIGN_PARENT_RIGHT : ALIGN_PARENT_LEFT);
		}
		int margin = dp(8);
		params.setMargins(margin, margin, margin, margin);
		mIndicator.setLayoutParams(params);
		mIndicator.setVisibility(View.VISIBLE);
	}

	private void buildIndicator() {
		mIndicator.removeAllViews();
		// With no adapter the dot row is just emptied.
		int count = mSliderAdapter == null ? 0 : mSliderAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View dot = new View(getContext());
			// One plain View per slide, 6dp square with 3dp on each side; its oval background
			// comes from updateIndicator.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
			params.setMargins(dp(3), 0, dp(3), 0);
			mIndicator.addView(dot, params);
		}
		updateIndicator();
	}

	private void updateIndicator() {
		int current = mViewPager.getCurrentItem();
		for (int i = 0; i < mIndicator.getChildCount(); i++) {
			// A new oval per dot: opaque white for the current page, white at alpha 0x88 for the
			// rest.
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			shape.setColor(i == current ? Color.WHITE : 0x88FFFFFF);
			mIndicator.getChildAt(i).setBackground(shape);
		}
	}

	private int dp(int value) {
		// Rounds to the nearest pixel: at density 2.75, 6dp gives 6 × 2.75 + 0.5 = 17.0, so 17 px.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Handled in dispatch, which sees every event before the pager does, so the pause holds
		// even while the pager consumes the gesture.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			pauseAutoCycle();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startAutoCycle();
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Cycling restarts when shown again; detaching removes the pending post so an off-screen
		// slider is not moved.
		startAutoCycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		pauseAutoCycle();
		super.onDetachedFromWindow();
	}
}
