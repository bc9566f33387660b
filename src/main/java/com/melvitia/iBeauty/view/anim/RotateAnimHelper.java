/*
 * Static helpers that rotate a view about its centre: a one-off rotation that keeps its end angle,
 * an endless spin, and a cancel of the view's current animation.
 */
package com.melvitia.iBeauty.view.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class RotateAnimHelper {

	/**
	 * start rotation animation
	 */
	public static void startRotation(View view, float fromDegree,
			float toDegree) {
		RotateAnimation animation = new RotateAnimation(fromDegree, toDegree,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// Fill-after keeps the view at toDegree once the animation ends.
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}
	
	/**
	 * start infinite spin
	 */
	public static void startSpin(View view) {
		RotateAnimation animation = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// One full turn per 1000 ms, repeated forever; the linear interpolator keeps the speed
		// constant.
		animation.setDuration(1000);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setInterpolator(new LinearInterpolator());
		view.startAnimation(animation);
	}
	
	/**
	 * stop rotation animation
	 */
	public static void stopRotation(View view) {
		// Cancels whatever animation is attached to the view, not only one started here.
		view.getAnimation().cancel();
	}
}
