package com.melvitia.iBeauty.utils.slider.Tricks;

import android.view.animation.Interpolator;

/**
 * Quintic ease-out: input 0 gives 0, input 1 gives 1, and 0.5 gives about 0.97.
 */
final class ViewPagerEx$2 implements Interpolator {
	@Override
	public float getInterpolation(float input) {
		float f = input - 1.0F;
		return 1.0F + f * (f * (f * (f * f)));
	}
}
