/*
 * Makes the detail fragment's pullLayout visible as soon as the animation starts, so it is on
 * screen for the whole animation. End and repeat events are ignored.
 */
package com.melvitia.iBeauty.order;

import android.view.View;
import android.view.animation.Animation;

class ShowOnAnimationStartListener implements Animation.AnimationListener
{
	final MyOrderDetailFragment fragment;

	ShowOnAnimationStartListener(MyOrderDetailFragment fragment)
	{
		this.fragment = fragment;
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
		fragment.pullLayout.setVisibility(View.VISIBLE);
	}
}
