package com.melvitia.libary.pullrorefresh.pulltozoomview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Scroll view whose zoom view grows when pulled down at the top and springs back on release,
 * from the PullZoomView library (com.github.frank-zhu:pullzoomview). Its context must be an
 * Activity.
 */
public class PullToZoomScrollViewEx extends com.ecloud.pulltozoomview.PullToZoomScrollViewEx {

	/**
	 * The constructors only pass through, so all zoom behaviour comes from the superclass.
	 */
	public PullToZoomScrollViewEx(Context context) {
		super(context);
	}

	public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
