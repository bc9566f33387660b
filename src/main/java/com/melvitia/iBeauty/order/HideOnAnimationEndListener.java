/*
 * Hides the detail fragment's pullLayout with GONE, so it takes no space, once the animation
 * finishes. Start and repeat events are ignored.
 */
package com.melvitia.iBeauty.order;

import android.view.View;
import android.view.animation.Animation;

class HideOnAnimationEndListener implements Animation.AnimationListener
{
	final MyOrderDetailFragment fragment;

	HideOnAnimationEndListener(MyOrderDetailFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		fragment.pullLayout.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}
}
