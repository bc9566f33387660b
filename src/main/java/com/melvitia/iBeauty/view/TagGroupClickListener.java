/*
 * Turns any click on the tag group into a call to that group's addInputTag.
 */
package com.melvitia.iBeauty.view;

import android.view.View;

class TagGroupClickListener implements View.OnClickListener {
    final TagGroupView tagGroup;

    TagGroupClickListener(TagGroupView tagGroup) {
        this.tagGroup = tagGroup;
    }

    @Override
    public void onClick(View v) {
        tagGroup.addInputTag();
    }
}
