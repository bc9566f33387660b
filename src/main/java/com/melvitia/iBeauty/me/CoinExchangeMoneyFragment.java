/*
 * Lets the user turn beans into a withdrawal paid to a bound WeChat account. On creation it shows
 * the stored bean balance and asks the consumer service for the bind status. Replies arrive in
 * handleServiceMessage, which sets bound and, through updateBindStatus, enables or disables the
 * submit button. Binding, unbinding and withdrawal are started by listener classes handed this
 * fragment, some of them UMShareAPI OAuth listeners. A successful withdrawal lowers the cached
 * balance in the app's user model and leaves the screen.
 */
package com.melvitia.iBeauty.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvitia.iBeauty.MelvitiaApp;
import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.model.api.ApiApplyWidthDraw;
import com.melvitia.iBeauty.model.api.ApiBandUserInfo;
import com.melvitia.iBeauty.service.ConsumerApi;
import com.melvitia.iBeauty.service.ServiceCallback;
import com.melvitia.iBeauty.service.ServiceManager;
import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.utils.ConstData;
import com.melvitia.iBeauty.utils.alipay.ServiceMessage;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.libary.util.DecimalMath;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Exchange screen: shows the bean balance, loads the WeChat bind status (MSG_BEAN_ACCOUNT), handles
 * bind or unbind (MSG_BIND_ACCOUNT) and withdrawal (MSG_BEAN_WITHDRAW). Submit is only enabled while
 * bound.
 */
public class CoinExchangeMoneyFragment extends MelvitiaFragment implements ServiceCallback {
    public static String TITLE = "兑换";
    public TextView coinNumber;
    private TextView bandStatus;
    private Button submitButton;
    /**
     * Amount typed by the user; the withdraw success branch counts each unit of it as 100 beans.
     */
    EditText amountInput;
    PopupWindow popupWindow;
    UMShareAPI shareApi;
    ConsumerApi presenter;
    private View rootView;
    // 绑定的状态
    boolean bound = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_rechage, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View view) {
        setTitle(view, TITLE, true);
        popBg = (TextView) view.findViewById(R.id.pop_window_bg);
        // An empty or missing my_bean counts as 0 coins.
        myBean = CommonUtil.hasLength(MelvitiaApp.getInstance().getUserModel().my_bean) ? Integer.parseInt(MelvitiaApp.getInstance().getUserModel().my_bean) : 0;
        presenter = (ConsumerApi) ServiceManager.getInstance().getService(ServiceManager.SERVICE_CONSUMER);
        shareApi = UMShareAPI.get(activity);
        coinNumber = (TextView) view.findViewById(R.id.coin_number);
        coinNumber.setText(myBean + "个");
        submitButton = (Button) view.findViewById(R.id.bt_exchange_submit);
        bandStatus = (TextView) view.findViewById(R.id.band_status);
        amountInput = (EditText) view.findViewById(R.id.et_deposit_num);
        // amountWatcher is a field initialized at construction, so it already exists when it is
        // attached here.
        amountInput.addTextChangedListener(amountWatcher);
        noticeText = (TextView) view.findViewById(R.id.tx_notice);
        // The bind status is requested before the click listeners are set; until its reply
        // arrives, submit keeps the state the layout gives it.
        loadBindInfo();
        bandStatus.setOnClickListener(new BandStatusClickListener(this));
        submitButton.setOnClickListener(new WithdrawClickListener(this));


    }

    /**
     * Bean balance read once at view creation; the withdraw reply computes the new balance from
     * this value.
     */
    int myBean;
    public boolean authorizing = false;
    SHARE_MEDIA shareMedia = SHARE_MEDIA.WEIXIN;

    public void startWechatAuth() {
        // Starts WeChat OAuth through UMShareAPI with authListener receiving the result, then
        // marks authorizing as true.
        shareApi.doOauthVerify(activity, shareMedia, authListener);
        authorizing = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI gets its OAuth result through the activity result, so forwarding it here lets
        // the flow begun in startWechatAuth complete.
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void loadBindInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_type", "consumer");
        // showLoading here is matched by the dismissProgress at the start of handleServiceMessage.
        showLoading();
        presenter.requestBeanAccount(this, params);
    }

    @Override
    public void handleServiceMessage(ServiceMessage message) {
        // Progress is dismissed before any check so it does not stay up, even on a null reply.
        dismissProgress();
        if (message == null || message.content == null) {
            showToast("系统错误,请稍后再试...");
            return;
        }
        if (message.what == ConsumerApi.MSG_BEAN_ACCOUNT) {
            ApiBandUserInfo apiBandUserInfo = ((ApiBandUserInfo) message.content);
            if (apiBandUserInfo.code.equals(ConstData.STATUS_SUCCESS_ACCESS)) {
                // A non-empty unionid in the account data is what counts as bound.
                if (CommonUtil.hasLength(apiBandUserInfo.data.unionid)) {
                    bound = true;
                } else {
                    bound = false;
                }
                updateBindStatus(apiBandUserInfo.data.card_name);
            } else {
                showToast(apiBandUserInfo.msg);
            }

        } else if (message.what == ConsumerApi.MSG_BIND_ACCOUNT) {

            ApiBandUserInfo apiBandUserInfo = ((ApiBandUserInfo) message.content);
            if (apiBandUserInfo.code.equals(ConstData.STATUS_SUCCESS_ACCESS)) {
                // Treats the bind reply as a toggle: success while bound means an unbind happened,
                // and success while unbound means a bind did, so bound must still hold the state
                // from before the request.
                if (bound) {
                    bound = false;
                    showToast("解绑成功");
                } else {
                    bound = true;
                    showToast("绑定成功");
                }
                updateBindStatus(apiBandUserInfo.data.card_name);
            } else {
                showToast(apiBandUserInfo.msg);
            }
        } else if (message.what == ConsumerApi.MSG_BEAN_WITHDRAW) {
            ApiApplyWidthDraw result = (ApiApplyWidthDraw) message.content;
            if (result.code.equals(ConstData.STATUS_SUCCESS_ACCESS)) {
                // New balance is the old balance minus the amount times 100, e.g. 5000 beans and
                // an input of "20" give 5000 - 2000 = "3000"; the amount field must still hold the
                // submitted text, which is why it is cleared only afterwards.
                String newBean = DecimalMath.subtract(myBean + "", DecimalMath.multiply(amountInput.getText().toString(), "100"));
                MelvitiaApp.getInstance().getUserModel().my_bean = newBean;
                coinNumber.setText(newBean);
                amountInput.setText("");
                showToast("申请提现成功");
                navigateBack();
            } else if (result.code.equals(ConstData.STATUS_FAIL_NONE)) {
                showToast("用户未绑定");
            } else {
                showToast(result.msg);
            }
        } else {
            showToast("服务器错误");
        }
    }


    public Map<String, String> extraParams;

    /**
     * When unbound, shows "未绑定" and disables submit with the default_btn_me_regiest background;
     * when bound, shows the WeChat name and enables submit.
     */
    private void updateBindStatus(String name) {
        if (!bound) {
            bandStatus.setText("未绑定");
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.default_btn_me_regiest);
        } else {
            bandStatus.setText("微信用户 " + name);
            submitButton.setBackgroundResource(R.drawable.default_btn);
            submitButton.setEnabled(true);
        }
    }

    private TextWatcher amountWatcher = new ExchangeAmountWatcher(this);
    private UMAuthListener authListener = new CoinExchangeAuthListener(this);
    UMAuthListener platformInfoListener = new CoinExchangeBindListener(this);
    UMAuthListener cancelAuthListener = new CoinExchangeUnbindListener(this);
    TextView noticeText;



    TextView popBg;


    /**
     * Inflates the popup layout, wires its cancel and confirm actions, and shows it full width at
     * the bottom of the screen; popBg is made visible along with it.
     */
    final void showPopup() {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popwindow_edit_picture, null);
        bindPopupListeners(view);

        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.popWindow_animation);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        popBg.setVisibility(View.VISIBLE);

    }

    private void bindPopupListeners(View view) {
        TextView close = (TextView) view.findViewById(R.id.tv_edit_picture_cancel);
        TextView confirm = (TextView) view.findViewById(R.id.tv_edit_products);

        close.setOnClickListener(new CoinExchangeCloseListener(this));
        confirm.setOnClickListener(new CoinExchangeConfirmListener(this));

    }


}
