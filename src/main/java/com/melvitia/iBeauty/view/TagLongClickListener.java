package com.melvitia.iBeauty.view;

import android.view.View;

class TagLongClickListener implements View.OnLongClickListener {
    final int state;
    final TagGroupView tagGroup;
    final TagGroupView.TagView tagView;

    TagLongClickListener(TagGroupView.TagView tagView, TagGroupView tagGroup, int state) {
        this.tagView = tagView;
        this.tagGroup = tagGroup;
        this.state = state;
    }

    @Override
    public boolean onLongClick(View v) {
        // Consumes the long click for every state except 2, so only a tag in state 2 lets the
        // default long-click handling run.
        if (this.state != 2) {
            return true;
        }
        return false;
    }
}
