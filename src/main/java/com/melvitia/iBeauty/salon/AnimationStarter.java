/*
 * Runnable that starts a stored 3D rotation animation on a stored view when run, so the start of
 * the animation can be handed over wherever a Runnable is accepted and happen later.
 */
package com.melvitia.iBeauty.salon;

import android.view.View;

import com.melvitia.iBeauty.utils.Rotate3dAnimation;

class AnimationStarter implements Runnable {
    final SalonFragment fragment;
    final View view;
    final Rotate3dAnimation animation;

    AnimationStarter(SalonFragment fragment, View view, Rotate3dAnimation animation) {
        this.fragment = fragment;
        this.view = view;
        this.animation = animation;
    }

    @Override
    public void run() {
        this.view.startAnimation(this.animation);
    }
}
