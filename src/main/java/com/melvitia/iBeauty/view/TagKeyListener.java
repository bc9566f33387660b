/*
 * Handles Delete pressed in an empty tag field. The group's last normal tag is removed and
 * reported to the listener when it is removable; otherwise it becomes the checked tag. Other keys,
 * key-up events and non-empty text pass through unchanged.
 */
package com.melvitia.iBeauty.view;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

class TagKeyListener implements View.OnKeyListener {
    final TagGroupView tagGroup;
    final TagGroupView.TagView tagView;

    TagKeyListener(TagGroupView.TagView tagView, TagGroupView tagGroup) {
        this.tagView = tagView;
        this.tagGroup = tagGroup;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN && TextUtils.isEmpty(this.tagView.getText().toString())) {
            TagGroupView.TagView previousTag = this.tagView.tagGroup.getLastNormalTagView();
            TagGroupView.TagView checkedTag;
            if (previousTag == null) {
                // With no earlier tag, false lets the field run its own delete handling.
                return false;
            }
            if (previousTag.removable) {
                this.tagView.tagGroup.removeView(previousTag);
                if (this.tagView.tagGroup.tagChangeListener != null) {
                    this.tagView.tagGroup.tagChangeListener.onTagDeleted(this.tagView.tagGroup, previousTag.getText().toString());
                }
            } else {
                // Clears any checked tag first, so at most one tag ends up checked.
                checkedTag = this.tagView.tagGroup.getCheckedTag();
                if (checkedTag != null) {
                    checkedTag.setChecked(false);
                }
                previousTag.setChecked(true);
            }
            return true;
        }
        return false;
    }
}
