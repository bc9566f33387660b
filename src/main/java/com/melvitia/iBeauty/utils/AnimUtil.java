/*
 * Turns an integer code into a fragment transaction animation set, and fades a view in with an
 * alpha animation. Custom animations on a fragment transaction apply only to the operations added
 * after the call, so callers should call setCustomAnimations before adding or replacing fragments.
 */
package com.melvitia.iBeauty.utils;

import android.app.FragmentTransaction;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.melvitia.iBeauty.R;

public class AnimUtil {

	/**
	 * Each code from 0 to 17 picks one set of animator resources, and any other value leaves the
	 * transaction unchanged. The four arguments are enter, exit, pop-enter and pop-exit, and the
	 * last two play when the transaction is popped from the back stack.
	 */
	public static void setCustomAnimations(FragmentTransaction ft, int _ani) {
		// Codes 0 to 3 pass the same enter and exit pair for the pop slots, so going back replays
		// the forward animation instead of a mirrored one.
		if (0 == _ani) {
			// x,x
			ft.setCustomAnimations(R.animator.scalex_enter,
					R.animator.scalex_exit, R.animator.scalex_enter,
					R.animator.scalex_exit);

		} else if (1 == _ani) {
			// y,y
			ft.setCustomAnimations(R.animator.scaley_enter,
					R.animator.scaley_exit, R.animator.scaley_enter,
					R.animator.scaley_exit);

		} else if (2 == _ani) {
			// xy,xy
			ft.setCustomAnimations(R.animator.scalexy_enter,
					R.animator.scalexy_exit, R.animator.scalexy_enter,
					R.animator.scalexy_exit);

		} else if (3 == _ani) {
			// fade
			ft.setCustomAnimations(android.R.animator.fade_in,
					android.R.animator.fade_out, android.R.animator.fade_in,
					android.R.animator.fade_out);

		} else if (6 == _ani) {

			// Here and in most later branches the pattern is right-in, left-out, then left-in and
			// right-out, so a back-stack pop runs in the opposite direction.
			ft.setCustomAnimations(R.animator.slide_fragment_vertical_right_in,
					R.animator.slide_fragment_vertical_left_out,
					R.animator.slide_fragment_vertical_left_in,
					R.animator.slide_fragment_vertical_right_out);

		} else if (7 == _ani) {
			// Code 7 breaks that pattern: the new fragment enters from the left, and on pop the
			// returning fragment comes in from the right.
			ft.setCustomAnimations(
					R.animator.slide_fragment_horizontal_left_in,
					R.animator.slide_fragment_horizontal_left_out,
					R.animator.slide_fragment_horizontal_right_in,
					R.animator.slide_fragment_horizontal_right_out);
		} else if (8 == _ani) {
			ft.setCustomAnimations(R.animator.stack_right_in,
					R.animator.stack_left_out, R.animator.stack_left_in,
					R.animator.stack_right_out);
		} else if (9 == _ani) {
			ft.setCustomAnimations(R.animator.cube_right_in,
					R.animator.cube_left_out, R.animator.cube_left_in,
					R.animator.cube_right_out);
		} else if (10 == _ani) {
			ft.setCustomAnimations(R.animator.rotatedown_right_in,
					R.animator.rotatedown_left_out, R.animator.rotatedown_left_in,
					R.animator.rotatedown_right_out);
		} else if (11 == _ani) {
			ft.setCustomAnimations(R.animator.rotateup_right_in,
					R.animator.rotateup_left_out, R.animator.rotateup_left_in,
					R.animator.rotateup_right_out);
		} else if (12 == _ani) {
			ft.setCustomAnimations(R.animator.accordion_right_in,
					R.animator.accordion_left_out, R.animator.accordion_left_in,
					R.animator.accordion_right_out);
		} else if (13 == _ani) {
			ft.setCustomAnimations(R.animator.table_horizontal_right_in,
					R.animator.table_horizontal_left_out,
					R.animator.table_horizontal_left_int,
					R.animator.table_horizontal_right_out);
		} else if (14 == _ani) {
			ft.setCustomAnimations(R.animator.table_vertical_right_in,
					R.animator.table_vertical_left_out,
					R.animator.table_vertical_left_int,
					R.animator.table_vertical_right_out);

		} else if (4 == _ani) {
			// Codes 4 and 5 come after 14 in the chain, but each branch tests one exact value, so
			// the order of the branches has no effect.
			ft.setCustomAnimations(R.animator.card_flip_horizontal_right_in,
					R.animator.card_flip_horizontal_left_out,
					R.animator.card_flip_horizontal_left_in,
					R.animator.card_flip_horizontal_right_out);
		} else if (5 == _ani) {
			ft.setCustomAnimations(R.animator.card_flip_vertical_right_in,
					R.animator.card_flip_vertical_left_out,
					R.animator.card_flip_vertical_left_in,
					R.animator.card_flip_vertical_right_out);
		} else if (15 == _ani) {
			ft.setCustomAnimations(R.animator.zoom_from_left_corner_right_in,
					R.animator.zoom_from_left_corner_left_out,
					R.animator.zoom_from_left_corner_left_in,
					R.animator.zoom_from_left_corner_right_out);
		} else if (16 == _ani) {
			ft.setCustomAnimations(R.animator.zoom_from_right_corner_right_in,
					R.animator.zoom_from_right_corner_left_out,
					R.animator.zoom_from_right_corner_left_in,
					R.animator.zoom_from_right_corner_right_out);
		} else if (17 == _ani) {
			// Code 17 pairs the xy scale entry with a scale-to-left exit and reuses both for pops.
			ft.setCustomAnimations(R.animator.scalexy_enter,
					R.animator.scale_to_left_out, R.animator.scalexy_enter,
					R.animator.scale_to_left_out);
		}
	}

	public static void setShowAnimation(View _view, int _duration) {
		AlphaAnimation floatAnimation = new AlphaAnimation(0, 1);
		// A null view or a negative duration does nothing, and a zero duration makes the view
		// fully opaque at once.
		if (null != _view && _duration >= 0) {
			floatAnimation.setDuration(_duration);
			// Fill-after keeps the final fully opaque state applied once the animation ends.
			floatAnimation.setFillAfter(true);
			_view.startAnimation(floatAnimation);
		}
	}

}
