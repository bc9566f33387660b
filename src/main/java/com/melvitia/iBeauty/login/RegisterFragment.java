/*
 * Serves as a single screen for both sign-up and password reset, chosen by the isForget argument
 * read in initViews. Tapping the code button validates the phone, starts a 60-second countdown
 * driven by Timer, CountdownTimerTask and CountdownTask, and requests an SMS. SureClickListener
 * validates all inputs and submits either a register or a password request. Every reply lands in
 * handleServiceMessage, which clears progress, re-enables the sure button and, on success, stores
 * the account and closes the activity. The package-private fields are the state those helper
 * classes read and write.
 */
package com.melvitia.iBeauty.login;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.model.api.ApiUserModel;
import com.melvitia.iBeauty.model.api.ApiValidateModel;
import com.melvitia.iBeauty.order.MyOrderFragment;
import com.melvitia.iBeauty.salon.SalonFragment;
import com.melvitia.iBeauty.service.ConsumerApi;
import com.melvitia.iBeauty.service.ServiceCallback;
import com.melvitia.iBeauty.service.ServiceManager;
import com.melvitia.iBeauty.utils.AccountUtils;
import com.melvitia.iBeauty.utils.CommandNum;
import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.utils.ConstData;
import com.melvitia.iBeauty.utils.NetUtils;
import com.melvitia.iBeauty.utils.alipay.ServiceMessage;
import com.melvitia.iBeauty.view.BNEditText;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.iBeauty.view.config.TouchItem;
import com.melvitia.libary.util.AesCrypto;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterFragment extends MelvitiaFragment implements View.OnClickListener,
        ServiceCallback {
    public static final String TITLE_REGISTER = "注册";
    public static final String TITLE_RESET_PASSWORD = "重置密码";
    /**
     * Button label restored by CountdownTask when the countdown ends.
     */
    static final String GET_CODE_TEXT = "获取验证码";
    BNEditText phoneInput;
    BNEditText pwdInput;
    BNEditText codeInput;
    TextView sureButton;
    TextView getCodeButton;
    ConsumerApi userService;
    private TextView eyeView;
    /**
     * Countdown state shared with CountdownTask. It holds the seconds left, reset to 60 at the end
     * and on destroy, and a flag for whether a countdown is running, which blocks new code
     * requests.
     */
    Timer countdownTimer;
    int countdown = 60;
    boolean counting = false;
    /**
     * true for password reset and false for sign-up. It picks the title, the request type in
     * SureClickListener and some reply messages.
     */
    boolean isForget ;

    private List<BNEditText> inputs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_register, container, false);
        initViews(v);
        return v;
    }

    private void initViews(View root) {
        // LoginActivity and LoginFragment both set arguments with isForget before showing this
        // page.
        isForget = this.getArguments().getBoolean("isForget");
        this.setTitle(root, isForget ? TITLE_RESET_PASSWORD : TITLE_REGISTER,
                true);
        userService = (ConsumerApi) ServiceManager
                .getInstance().getService(ServiceManager.SERVICE_CONSUMER);
        inputs = new ArrayList<BNEditText>();
        phoneInput = (BNEditText) root.findViewById(R.id.register_loginName);
        phoneInput.setName("手机号");
        phoneInput.setType(2);
        codeInput = (BNEditText) root.findViewById(R.id.register_code);
        codeInput.setName("验证码");
        pwdInput = (BNEditText) root.findViewById(R.id.register_pwd);
        pwdInput.setName("密码");
        pwdInput.setType(3);
        inputs.clear();
        inputs.add(phoneInput);
        inputs.add(codeInput);
        inputs.add(pwdInput);
        getCodeButton = (TextView) root.findViewById(R.id.register_getcode);
        // The code button is a registered touch item, so its taps reach handleAction as
        // CMD_LOGIN_GETCODE.
        TouchItem getCodeItem = new TouchItem();
        getCodeItem.view = getCodeButton;
        getCodeItem.actionId = CommandNum.CMD_LOGIN_GETCODE;
        registerItem(getCodeItem);
        eyeView = (TextView) root.findViewById(R.id.eye);
        eyeView.setOnClickListener(this);
        eyeView.setSelected(false);
        pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                | InputType.TYPE_CLASS_TEXT);
        
        sureButton = (TextView) root.findViewById(R.id.register_sure);
        // Submission is handled by SureClickListener, which reads this fragment's package-private
        // fields.
        sureButton.setOnClickListener(new SureClickListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.eye:
                if (eyeView.isSelected()) {
                    eyeView.setSelected(false);
                    pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                } else {
                    eyeView.setSelected(true);
                    // show the password in plain text
                    pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
        }
    }

    @Override
    public void handleAction(int cmd) {
        super.handleAction(cmd);
        if (cmd == CommandNum.CMD_LOGIN_GETCODE) {
            // Taps are ignored while counting. Otherwise an invalid phone shows its error, and a
            // valid one disables the button, starts the countdown, sets counting and sends the SMS
            // request.
            if (!counting) {
                if (phoneInput.validate()) {
                    getCodeButton.setEnabled(false);
                    startCountdown();
                    counting = true;
                    userService.requestSms(this, phoneInput.getText().toString());
                } else {
                    phoneInput.setError(phoneInput.getErrorTips());
                }
            }
        } else if (cmd == ACTION_BACK) {
            // When the page was opened directly from LoginActivity there is no login page to
            // return to, so back closes the activity.
            if (activity.getFragment(CommandNum.VIEW_LOGIN) == null)
                activity.finish();
        }
    }

    /**
     * Runs for both the SMS reply and the register or reset reply. Progress and the sure button
     * are restored first, so even a null message leaves the form usable, though it shows no toast.
     */
    @Override
    public void handleServiceMessage(ServiceMessage msg) {
        dismissProgress();
        sureButton.setClickable(true);
        if (null == msg || null == msg.content)
            return;
        // MSG_SMS marks the code request; any other what is treated as the account reply.
        if (msg.what == ConsumerApi.MSG_SMS) {
            ApiValidateModel result = (ApiValidateModel) msg.content;
            if (result.code.equals(ConstData.STATUS_SUCCESS_ACCESS)) {
                showToast("验证码已发送,请注意查收!");
            } else
                showToast("验证码发送失败,请稍后重试!");
        } else {
            ApiUserModel result = (ApiUserModel) msg.content;
            // Success here is STATUS_SUCCESS_UPDATE, not the code LoginFragment checks.
            if (result.code.equals(ConstData.STATUS_SUCCESS_UPDATE)) {
                // As in login, the token is decrypted, the form fills account, mobile and
                // password, then the AES key is set, the account stored, reload flags raised and
                // the activity closed.
                result.data.token = NetUtils.decryptData(result.data.token);
                if (!CommonUtil.hasLength(result.data.account)) {
                    result.data.account = phoneInput.getText().toString();
                }
                result.data.mobile = phoneInput.getText().toString();
                result.data.password = pwdInput.getText().toString();
                AesCrypto.secretKey = result.data.token;
                AccountUtils.storeUserInfo(activity, result.data);
                if (isForget)
                    showToast("密码已重置");
                else
                    showToast("注册成功");
                SalonFragment.needsReload = true;
                MyOrderFragment.needRefresh = true;
                MyOrderFragment.showLoadingHint = true;
                activity.finish();
            } else if (result.code.equals(ConstData.STATUS_FAIL_NONE)) {
                showToast("用户不存在");
            } else if (result.code.equals(ConstData.STATUS_FAIL_VERIFY_415)) {
                // A wrong code shows a toast only in sign-up mode; in reset mode this code is
                // silent.
                if (!isForget)
                    showToast("验证码不正确");
            } else if (result.code.equals(ConstData.STATUS_FAIL_VERIFY_422)) {
                showToast(result.msg);
            } else {
                showToast("信息提交失败,请稍后重试");
            }
        }
    }

    /**
     * The Handler binds to the calling thread, which then runs each CountdownTask. Ticks repeat
     * every 1000 ms, and the first runs without delay, showing 59.
     */
    public void startCountdown() {
        Handler handler = new Handler();
        countdownTimer = new Timer(false);
        Runnable task = new CountdownTask(this);
        TimerTask tt = new CountdownTimerTask(this, handler, task);
        countdownTimer.schedule(tt, 0, 1000);
        getCodeButton.setEnabled(false);
    }

    /**
     * Package-private for SureClickListener. It stops at the first invalid input and shows only
     * that input's error.
     */
    final boolean validateInputs() {
        for (BNEditText it : inputs) {
            if (!it.validate()) {
                it.setError(it.getErrorTips());
                return false;
            }
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further ticks and clears the countdown state when the fragment is destroyed.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdown = 60;
            counting = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
