package com.melvitia.iBeauty.view;

import android.view.View;

class TagLongClickListener implements View.OnLongClickListener {
    final int position;
    final TagGroupView tagGroup;
    final TagGroupView.TagView tagView;

    TagLongClickListener(TagGroupView.TagView tagView, TagGroupView tagGroup, int position) {
        this.tagView = tagView;
        this.tagGroup = tagGroup;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        // Consumes the long click for every position except 2, so only position 2 lets the default
        // long-click handling run.
        if (this.position != 2) {
            return true;
        }
        return false;
    }
}
