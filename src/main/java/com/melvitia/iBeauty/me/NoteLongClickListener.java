/*
 * On a long press of a notes row, shows the raw list position as a toast and asks the requester to
 * delete the notification of the adapter item at position - 1. Returning false leaves the press
 * unconsumed, so a click may still follow.
 */
package com.melvitia.iBeauty.me;

import android.view.View;
import android.widget.AdapterView;

import com.melvitia.iBeauty.me.adapter.NoteAdapter;

class NoteLongClickListener implements AdapterView.OnItemLongClickListener {
    final NotesFragment fragment;

    NoteLongClickListener(NotesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.showToast(position + "");
        NoteAdapter item = (NoteAdapter) fragment.adapter.getItem(position - 1);
        fragment.requester.deleteNotify(fragment, item.getNotify().id);
        return false;
    }
}
