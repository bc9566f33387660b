package com.melvitia.iBeauty.view;

import com.melvitia.iBeauty.utils.DialogUtil;

class DialogConfirmListener implements DialogUtil.CallBackConfirmDialog {
    final ImageGalleryFragment fragment;

    DialogConfirmListener(ImageGalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void confirm() {
        // Reports a confirmed dialog as result type ACTION_DELETE with value true, and notifyResult
        // then navigates back.
        fragment.notifyResult(ImageGalleryFragment.ACTION_DELETE, true);
    }

    @Override
    public void cancel() {
    }
}
