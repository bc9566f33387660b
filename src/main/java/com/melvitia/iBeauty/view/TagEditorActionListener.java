/*
 * Handles Enter in a tag's text field. While the tag is being edited, it ends editing, sends the
 * typed text to the group's tag-change listener if one is set, and then resets the group's editor.
 */
package com.melvitia.iBeauty.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class TagEditorActionListener implements TextView.OnEditorActionListener {
    final TagGroupView tagGroup;
    final TagGroupView.TagView tagView;

    TagEditorActionListener(TagGroupView.TagView tagView, TagGroupView tagGroup) {
        this.tagView = tagView;
        this.tagGroup = tagGroup;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only IME_NULL passes, and only for an Enter key-down event; a null event is left to the
        // default handling.
        if (actionId != EditorInfo.IME_NULL) {
            return false;
        }
        if (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (this.tagView.isEditing()) {
            this.tagView.finishEditing();
            if (this.tagView.tagGroup.tagChangeListener != null) {
                this.tagView.tagGroup.tagChangeListener.onTagAdded(this.tagView.tagGroup, this.tagView.getText().toString());
            }
            this.tagView.tagGroup.resetEditor();
        }
        // True is returned even when the tag is not editing, so every Enter key-down with IME_NULL
        // is consumed here.
        return true;
    }
}
