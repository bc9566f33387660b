package com.melvitia.iBeauty.utils.slider.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.melvitia.iBeauty.utils.ImageLoader;
import com.melvitia.iBeauty.utils.PhotoLoader;

import java.io.File;

/**
 * One slide: an image from a URL or a local file. A slide flagged with isShow(true) loads its image
 * as soon as its view is made; the others load it when bind() is called, as SliderLayout does when
 * their page is selected.
 */
public abstract class BaseSliderView {

	protected Context mContext;

	private Bundle mBundle;
	private String mUrl;
	private File mFile;
	private boolean mShow;
	private ImageView mTarget;

	protected OnSliderClickListener mOnSliderClickListener;

	private ScaleType mScaleType = ScaleType.Fit;

	public enum ScaleType {
		CenterCrop, CenterInside, Fit, FitCenterCrop
	}

	protected BaseSliderView(Context context) {
		mContext = context;
	}

	/**
	 * A URL and a file exclude each other: setting one clears the other.
	 */
	public BaseSliderView image(String url) {
		mUrl = url;
		mFile = null;
		return this;
	}

	public BaseSliderView image(File file) {
		mFile = file;
		mUrl = null;
		return this;
	}

	public BaseSliderView bundle(Bundle bundle) {
		mBundle = bundle;
		return this;
	}

	public Bundle getBundle() {
		return mBundle;
	}

	public BaseSliderView isShow(boolean show) {
		mShow = show;
		return this;
	}

	public BaseSliderView setScaleType(ScaleType type) {
		mScaleType = type;
		return this;
	}

	public BaseSliderView setOnSliderClickListener(OnSliderClickListener l) {
		mOnSliderClickListener = l;
		return this;
	}

	/**
	 * Wires the click listener to the slide's view and keeps its image view; loads the image at
	 * once when the slide is flagged to show.
	 */
	protected void bindEventAndShow(final View v, ImageView targetImageView) {
		// Inside the listener `this` is the listener, so the slide is captured here.
		final BaseSliderView me = this;
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener is read at click time, so one set after the view is made still
				// works.
				if (mOnSliderClickListener != null) {
					mOnSliderClickListener.onSliderClick(me);
				}
			}
		});
		mTarget = targetImageView;
		// FitCenterCrop maps to FIT_CENTER. The default Fit maps to FIT_XY, which stretches the
		// image to the view.
		switch (mScaleType) {
		case CenterCrop:
			targetImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			break;
		case CenterInside:
			targetImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			break;
		case FitCenterCrop:
			targetImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			break;
		default:
			targetImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			break;
		}
		// mTarget is set just above, which bind needs; without it bind returns early.
		if (mShow) {
			bind();
		}
	}

	/**
	 * Loads the slide's image into its view; does nothing before the view has been made.
	 */
	public void bind() {
		if (mTarget == null) {
			return;
		}
		// A URL wins over a file. With neither set, nothing is loaded.
		if (mUrl != null) {
			ImageLoader.loadImage(mUrl, mTarget, 0);
		} else if (mFile != null) {
			PhotoLoader.getInstance().loadImage(mFile.getPath(), mTarget);
		}
	}

	/**
	 * The slide's page view; made once and reused when the page comes back.
	 */
	public abstract View getView();

	public interface OnSliderClickListener {
		void onSliderClick(BaseSliderView slider);
	}
}
