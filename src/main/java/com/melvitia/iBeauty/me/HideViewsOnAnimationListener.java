/*
 * Hides two views the moment the attached animation starts. Setting both to GONE also removes them
 * from layout. The end and repeat callbacks do nothing.
 */
package com.melvitia.iBeauty.me;

import android.view.View;
import android.view.animation.Animation;

class HideViewsOnAnimationListener implements
        Animation.AnimationListener {

    final MyInfoFragment fragment;
    final View firstView;
    final View secondView;

    HideViewsOnAnimationListener(MyInfoFragment fragment, View firstView, View secondView) {
        this.fragment = fragment;
        this.firstView = firstView;
        this.secondView = secondView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        firstView.setVisibility(View.GONE);
        secondView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
};
