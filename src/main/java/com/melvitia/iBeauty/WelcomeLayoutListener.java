/*
 * Once pointGroup has been laid out, it records pointSpacing as the gap between the left edges of
 * its first two children; for example, lefts of 12 and 52 give 40.
 */
package com.melvitia.iBeauty;

class WelcomeLayoutListener implements
        android.view.ViewTreeObserver.OnGlobalLayoutListener {

    final WelcomeActivity activity;

    WelcomeLayoutListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // The listener removes itself first so that it measures only once, and it needs pointGroup
        // to hold at least two children.
        activity.pointGroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        activity.pointSpacing = activity.pointGroup.getChildAt(1).getLeft()
                - activity.pointGroup.getChildAt(0).getLeft();
    }
}
