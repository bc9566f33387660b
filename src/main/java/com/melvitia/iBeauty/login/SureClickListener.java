/*
 * Submit handler for RegisterFragment. It validates all inputs, copies mobile, password and code
 * into a new UserModel, disables the sure button and shows a progress message. It then sends a
 * reset request when isForget is true and a register request otherwise. The reply goes to
 * RegisterFragment's handleServiceMessage, which dismisses progress and re-enables the button.
 */
package com.melvitia.iBeauty.login;

import android.view.View;

import com.melvitia.iBeauty.model.UserModel;
import com.melvitia.iBeauty.service.ConsumerApi;

class SureClickListener implements View.OnClickListener {
    final RegisterFragment registerFragment;

    SureClickListener(RegisterFragment registerFragment) {
        this.registerFragment = registerFragment;
    }

    @Override
    public void onClick(View v) {
        UserModel account = new UserModel();

        if (!registerFragment.validateInputs())
            return;
        account.mobile = registerFragment.phoneInput.getText().toString();

        account.password = registerFragment.pwdInput.getText().toString();

        account.verifyCode = registerFragment.codeInput.getText().toString();
        registerFragment.sureButton.setClickable(false);
        if (registerFragment.isForget) {
            registerFragment.showProgress("正在为您重置密码...");
            registerFragment.userService.submitAccount(registerFragment, account,
                    ConsumerApi.MSG_PASSWORD);
        } else {
            registerFragment.showProgress("正在为您注册...");
            registerFragment.userService.submitAccount(registerFragment, account,
                    ConsumerApi.MSG_REGISTER);
        }
    }
}
