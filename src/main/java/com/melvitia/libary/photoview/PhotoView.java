package com.melvitia.libary.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Zoomable image view (pinch, double tap, fling), from the PhotoView library
 * (com.github.chrisbanes.photoview:library).
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
