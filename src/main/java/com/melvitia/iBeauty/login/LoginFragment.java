/*
 * Phone-and-password login screen. initViews wires the close, go-to-register and forgot-password
 * items through registerItem, so their taps arrive in handleAction, while the eye toggle and the
 * login button use onClick. A valid form is sent through the consumer service with MSG_LOGIN, and
 * the reply comes back to handleServiceMessage. On success, that method stores the account, sets
 * the AES key, starts push, flags other screens for reload and closes the activity. The login
 * button stays unclickable between the submission and the reply.
 */
package com.melvitia.iBeauty.login;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.melvitia.iBeauty.MelvitiaApp;
import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.model.UserModel;
import com.melvitia.iBeauty.model.api.ApiUserModel;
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
import com.melvitia.iBeauty.view.fragment.PageConfig;
import com.melvitia.libary.util.AesCrypto;

import java.util.ArrayList;
import java.util.List;

public class LoginFragment extends MelvitiaFragment implements View.OnClickListener,
        ServiceCallback {
    public static final String TITLE = "登录";
    public static int ROOT_ID = R.id.login_root;
    private View rootView;
    private BNEditText phoneInput;
    private BNEditText pwdInput;
    private TextView eyeView;
    /**
     * Consumer service looked up from ServiceManager in initViews and used for the login request.
     */
    private ConsumerApi userService;
    private TextView loginButton;
    /**
     * Inputs in validation order, phone first and then password; validateInputs stops at the first
     * failure.
     */
    private List<BNEditText> inputs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        // initViews runs from onCreateView, so these fields are rebuilt each time the view is
        // recreated.
        userService = (ConsumerApi) ServiceManager
                .getInstance().getService(ServiceManager.SERVICE_CONSUMER);
        inputs = new ArrayList<BNEditText>();
        RelativeLayout closeButton = (RelativeLayout) rootView
                .findViewById(R.id.title_left_menu);
        TouchItem close = new TouchItem();
        close.actionId = CommandNum.CMD_LOGIN_CLOSE;
        close.view = closeButton;
        registerItem(close);

        TextView registerButton = (TextView) rootView
                .findViewById(R.id.title_right_menu_text);
        TouchItem goRegisterItem = new TouchItem();
        goRegisterItem.actionId = CommandNum.CMD_LOGIN_GO_REGIESTER;
        goRegisterItem.view = registerButton;
        registerItem(goRegisterItem);

        phoneInput = (BNEditText) rootView.findViewById(R.id.login_loginName);
        phoneInput.setName("手机号");
        phoneInput.setType(2);
        pwdInput = (BNEditText) rootView.findViewById(R.id.login_pwd);
        pwdInput.setName("密码");
        pwdInput.setType(3);
        inputs.clear();
        inputs.add(phoneInput);
        inputs.add(pwdInput);
        // The eye's selected state tracks whether the password is shown. It starts unselected,
        // with a masked text-class password type.
        eyeView = (TextView) rootView.findViewById(R.id.eye);
        eyeView.setOnClickListener(this);
        eyeView.setSelected(false);
        pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                | InputType.TYPE_CLASS_TEXT);
        TextView resetButton = (TextView) rootView
                .findViewById(R.id.login_forget);
        TouchItem resetItem = new TouchItem();
        resetItem.view = resetButton;
        resetItem.actionId = CommandNum.CMD_LOGIN_GO_FORGOT;
        registerItem(resetItem);

        loginButton = (TextView) rootView.findViewById(R.id.login_button);
        loginButton.setOnClickListener(this);
    }

    /**
     * Receives the action ids of the registered touch items. Forgot-password and register both
     * open RegisterFragment in the login container with the cube animation. They differ only in
     * the title and the isForget argument, which is true for reset.
     */
    @Override
    public void handleAction(int cmd) {
        if (cmd == CommandNum.CMD_LOGIN_CLOSE)
            activity.finish();
        else if (cmd == CommandNum.CMD_LOGIN_GO_FORGOT) {
            PageConfig registerPage = new PageConfig(LoginActivity.CONTENT_ID,
                    CommandNum.VIEW_REGIEST, new RegisterFragment());
            registerPage.setTitle(RegisterFragment.TITLE_RESET_PASSWORD);
            Bundle bundle = new Bundle();
            registerPage.setAnimation(PageConfig.ANIM_CUBE);
            bundle.putBoolean("isForget", true);
            registerPage.setMode(0);
            registerPage.setArguments(bundle);
            activity.showFragment(registerPage);
        } else if (cmd == CommandNum.CMD_LOGIN_GO_REGIESTER) {
            PageConfig registerPage = new PageConfig(LoginActivity.CONTENT_ID,
                    CommandNum.VIEW_REGIEST, new RegisterFragment());
            registerPage.setTitle(RegisterFragment.TITLE_REGISTER);
            Bundle bundle = new Bundle();
            registerPage.setAnimation(PageConfig.ANIM_CUBE);
            bundle.putBoolean("isForget", false);
            registerPage.setMode(0);
            registerPage.setArguments(bundle);
            activity.showFragment(registerPage);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.eye:
                // Each tap flips the eye's selected state and switches the password field between
                // masked and visible input types.
                if (eyeView.isSelected()) {
                    eyeView.setSelected(false);
                    pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                } else {
                    eyeView.setSelected(true);
                    // show the password in plain text
                    pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.login_button:
                // On the first invalid input, validateInputs shows its error and nothing is sent.
                if (validateInputs()) {
                    UserModel account = new UserModel();
                    String phone = phoneInput.getText().toString();
                    String psw = pwdInput.getText().toString();
                    account.account = phone;
                    account.password = psw;
                    // Blocks repeat taps while the request is in flight. handleServiceMessage
                    // re-enables the button for every reply, including empty ones.
                    loginButton.setClickable(false);
                    userService.submitAccount(this, account, ConsumerApi.MSG_LOGIN);
                }
                break;
        }
    }

    /**
     * Handles the login reply. A null message or null content is reported as a server error.
     * Otherwise the result code selects success, unknown user or wrong password, and any other
     * code shows the server's own msg.
     */
    @Override
    public void handleServiceMessage(ServiceMessage msg) {
        loginButton.setClickable(true);
        if (null == msg || null == msg.content) {
            showToast("服务器错误,请联系客服");
            return;
        }
        ApiUserModel result = (ApiUserModel) msg.content;
        if (result.code.equals(ConstData.STATUS_SUCCESS_ACCESS)) {
            // The token arrives encrypted and is stored decrypted.
            result.data.token = NetUtils.decryptData(result.data.token);
            // When the reply carries no account name, the typed phone number is used instead.
            if (!CommonUtil.hasLength(result.data.account)) {
                result.data.account = phoneInput.getText().toString();
            }
            // Mobile and password come from the form, not from the reply, before AccountUtils
            // saves the model.
            result.data.mobile = phoneInput.getText().toString();
            result.data.password = pwdInput.getText().toString();
            AccountUtils.storeUserInfo(activity, result.data);
            if (MelvitiaApp.getInstance().getUserModel().baiduChannelId != null
                    && MelvitiaApp.getInstance().getUserModel().baiduUserId != null
                    && !MelvitiaApp.getInstance().getUserModel().baiduChannelId
                            .equals("1")
                    && MelvitiaApp.getInstance().getUserModel().baiduUserId
                            .equals("1")) {
            }
            // The decrypted token becomes the static AesCrypto key.
            AesCrypto.secretKey = result.data.token;
            // Push is started with the API key read back from the app's user model after storing.
            PushManager.startWork(activity.getApplicationContext(),
                    0, MelvitiaApp.getInstance().getUserModel().baiduApiKey);
            showToast("登录成功,欢迎来到" + getResources().getString(R.string.app_name));
            // Raises static reload flags on the salon and order screens before the activity
            // closes.
            SalonFragment.needsReload = true;
            MyOrderFragment.needRefresh = true;
            MyOrderFragment.showLoadingHint = true;
            activity.finish();
        } else if (result.code.equals(ConstData.STATUS_FAIL_NONE))
            showToast("对不起,该用户不存在或密码有误!");
        else if (result.code.equals(ConstData.STATUS_FAIL_VERIFY_422))
            showToast("对不起,输入的密码有误!");
        else
            showToast(result.msg);
    }

    /**
     * Checks each input in list order and marks only the first failing one, so the user sees one
     * error at a time.
     */
    private boolean validateInputs() {
        for (BNEditText it : inputs) {
            if (!it.validate()) {
                it.setError(it.getErrorTips());
                return false;
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
