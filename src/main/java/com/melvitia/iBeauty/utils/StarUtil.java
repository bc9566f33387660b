package com.melvitia.iBeauty.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Draws a score as a row of five stars.
 */
public class StarUtil {

	private static final int STAR_COUNT = 5;

	/**
	 * Fills container with five stars for a score on a 0-100 scale; each 20 points light one star,
	 * rounded to the nearest star.
	 */
	public static void generateStar(LinearLayout container, int score) {
		container.removeAllViews();
		Context context = container.getContext();
		// Rounds to the nearest star: 50 gives 2.5, which rounds to 3, and 49 gives 2. The loop
		// never lights more than five.
		int lit = Math.round(score / 20f);
		// 15 dp in pixels, rounded to the nearest pixel.
		int size = (int) (15 * context.getResources().getDisplayMetrics().density + 0.5f);
		for (int i = 0; i < STAR_COUNT; i++) {
			ImageView star = new ImageView(context);
			star.setScaleType(ImageView.ScaleType.FIT_CENTER);
			star.setImageResource(i < lit ? android.R.drawable.star_on : android.R.drawable.star_off);
			container.addView(star, new LinearLayout.LayoutParams(size, size));
		}
	}
}
