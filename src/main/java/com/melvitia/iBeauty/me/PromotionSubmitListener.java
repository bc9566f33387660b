/*
 * Checks an invitation code on click and submits it. The typed text is stored in
 * fragment.inputCode and refused with a toast if it equals the user's own invitation_code or is
 * empty. Otherwise loading is shown and the button is made unclickable before the requester sends
 * it, blocking a second request.
 */
package com.melvitia.iBeauty.me;

import android.view.View;

import com.melvitia.iBeauty.MelvitiaApp;

class PromotionSubmitListener implements View.OnClickListener {
    final PromotionCodeFragment fragment;

    PromotionSubmitListener(PromotionCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.inputCode = fragment.codeInput.getText().toString();
        if (fragment.inputCode.equals(MelvitiaApp.getInstance().getUserModel().invitation_code)) {
            fragment.showToast("亲~不能兑换自己的邀请码哦！");
        } else {
            if (!fragment.inputCode.isEmpty()) {
                fragment.showLoading();
                fragment.submitButton.setClickable(false);
                fragment.requester.requestCouponInvitation(fragment, fragment.inputCode);
            } else {
                fragment.showToast("邀请码不能为空");
            }
        }
    }
};
