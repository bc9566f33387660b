/*
 * Slides the tab underline to the selected page and recolours the tabs.
 */
package com.melvitia.iBeauty.me;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.melvitia.iBeauty.salon.ui.ViewPagerAdapter;

class UnderlineSlideListener extends ViewPagerAdapter.PageListener {
    final AttentionFragment fragment;

    UnderlineSlideListener(AttentionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int pos) {
        // One tab step is the cursor width plus its offset on both sides; width 100 and offset 20
        // give 140, so moving from page 0 to 1 translates the cursor from 0 to 140.
        int lineOffset = fragment.cursorWidth + fragment.cursorOffset * 2;
        Animation animation = new TranslateAnimation(fragment.currentIndex * lineOffset, lineOffset * pos, 0f, 0f);
        // Updated only after the animation is built, because its start x uses the previous index.
        fragment.currentIndex = pos;
        animation.setFillAfter(true);
        animation.setDuration(150);
        fragment.cursor.startAnimation(animation);
        this.fragment.updateTabColor(pos);
    }
}
