/*
 * Carries out the unfollow once the user confirms the dialog raised by
 * DeleteItemLongClickListener. It reads the row at position - 1 from the fragment's adapter. It
 * takes the id from the salon model for the "supplier" user type and from the saloner model
 * otherwise. It then asks the data presenter to unfollow that id with the same user type. Cancel
 * does nothing.
 */
package com.melvitia.iBeauty.me;

import com.melvitia.iBeauty.me.adapter.SalonAdapter;
import com.melvitia.iBeauty.saloners.ui.SalonerItemView;
import com.melvitia.iBeauty.utils.DialogUtil;

class DeleteConfirmCallback implements DialogUtil.CallBackConfirmDialog {
    final DeleteItemLongClickListener owner;
    final int position;

    DeleteConfirmCallback(DeleteItemLongClickListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void confirm() {
        if ("supplier".equals(owner.fragment.userType)) {
            SalonAdapter item = (SalonAdapter) owner.fragment.adapter.getItem(position - 1);
            owner.fragment.dataPresenter.unfollowUser(owner.fragment, item.getSalon().id, owner.fragment.userType);
        } else {
            SalonerItemView item = (SalonerItemView) owner.fragment.adapter.getItem(position - 1);
            owner.fragment.dataPresenter.unfollowUser(owner.fragment, item.getModel().id, owner.fragment.userType);
        }
    }

    @Override
    public void cancel() {
    }
};
