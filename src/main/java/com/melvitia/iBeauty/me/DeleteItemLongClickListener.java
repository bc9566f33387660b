/*
 * Asks for confirmation on a long press of a follow-list row before unfollowing. The raw list
 * position goes to DeleteConfirmCallback, which subtracts one itself.
 */
package com.melvitia.iBeauty.me;

import android.view.View;
import android.widget.AdapterView;

import com.melvitia.iBeauty.utils.DialogUtil;

class DeleteItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final AttentionPagerFragment fragment;

    DeleteItemLongClickListener(AttentionPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        DialogUtil.confirmAlertDialog(fragment.activity, "确定取消关注吗", "", true, new DeleteConfirmCallback(this, position));
        // Returning true consumes the long press, so no ordinary item click fires for the same
        // touch.
        return true;
    }
};
