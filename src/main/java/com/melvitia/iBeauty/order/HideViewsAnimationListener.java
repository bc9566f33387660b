/*
 * Sets both given views to GONE when the animation starts rather than when it ends, so they
 * disappear as soon as it begins. End and repeat events do nothing.
 */
package com.melvitia.iBeauty.order;

import android.view.View;
import android.view.animation.Animation;

class HideViewsAnimationListener implements Animation.AnimationListener
{
	final EvaluateFragment fragment;
	final View firstView;
	final View secondView;
	
	HideViewsAnimationListener(EvaluateFragment fragment, View firstView, View secondView)
	{
		this.fragment = fragment;
		this.firstView = firstView;
		this.secondView = secondView;
	}
	
	@Override
	public void onAnimationEnd(Animation animation)
	{
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		firstView.setVisibility(View.GONE);
		secondView.setVisibility(View.GONE);
	}
}
