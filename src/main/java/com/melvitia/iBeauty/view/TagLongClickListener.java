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
        // Consumes the long click for every state except STATE_INPUT, so only the input tag lets
        // the default long-click handling run.
        if (this.state != TagGroupView.STATE_INPUT) {
            return true;
        }
        return false;
    }
}
