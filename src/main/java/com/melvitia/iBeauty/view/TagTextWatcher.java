/*
 * Clears the group's checked tag as soon as the text of a tag field is about to change; the other
 * two callbacks do nothing.
 */
package com.melvitia.iBeauty.view;

import android.text.Editable;
import android.text.TextWatcher;

class TagTextWatcher implements TextWatcher {
    final TagGroupView tagGroup;
    final TagGroupView.TagView tagView;

    TagTextWatcher(TagGroupView.TagView tagView, TagGroupView tagGroup) {
        this.tagView = tagView;
        this.tagGroup = tagGroup;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // This undoes the checked state that TagKeyListener sets on an unremovable tag, before the
        // new text lands.
        TagGroupView.TagView checkedTag = this.tagView.tagGroup.getCheckedTag();
        if (checkedTag != null) {
            checkedTag.setChecked(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
