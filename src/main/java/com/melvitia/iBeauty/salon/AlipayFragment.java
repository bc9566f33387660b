/*
 * Lets the user pay for one order by Alipay or WeChat Pay, then returns to the caller or to the
 * order tab. The order id, price, quantity, product name and a return type come from the fragment
 * arguments. The pay button is disabled on click and re-enabled on failure or success. Alipay
 * results and WeChat prepay data both come back through handleServiceMessage. For WeChat, the
 * server's encrypted prepay data is parsed, and a signed PayReq is built and sent to the WeChat
 * app.
 */
package com.melvitia.iBeauty.salon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melvitia.iBeauty.MainActivity;
import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.model.WXPayModel;
import com.melvitia.iBeauty.model.api.ApiResponseModel;
import com.melvitia.iBeauty.model.api.ApiWXPayModel;
import com.melvitia.iBeauty.service.OrderService;
import com.melvitia.iBeauty.service.ServiceCallback;
import com.melvitia.iBeauty.service.ServiceManager;
import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.utils.ConstData;
import com.melvitia.iBeauty.utils.NetUtils;
import com.melvitia.iBeauty.utils.WeChat.payment.MD5;
import com.melvitia.iBeauty.utils.alipay.AlipayService;
import com.melvitia.iBeauty.utils.alipay.ServiceMessage;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.iBeauty.view.base.MelvitiaFragmentActivity;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AlipayFragment extends MelvitiaFragment implements View.OnClickListener, ServiceCallback {

    public static final String TITLE = "支付方式";
    /**
     * Static, so it outlives this instance; onResume reads it and always resets it to false.
     */
    public static boolean paySuccess = false;// 是否支付成功

    private static final String PAY_TYPE_ALIPAY = "1";// 支付宝
    private static final String PAY_TYPE_WECHAT = "2";// 微信支付
    /**
     * Kept in step with the two radio buttons, but the pay button branches on which radio button
     * is checked.
     */
    private String payType = PAY_TYPE_ALIPAY;// 支付手段|支付类型,默认是支付宝
    private TextView productNameView;
    private TextView priceView;
    private RadioButton alipayCheck;
    private RadioButton wxCheck;
    private TextView payButton;
    private OrderService payService;

    private WXPayModel wxPayModel;// 微信支付
    private PayReq payReq;
    private IWXAPI wxApi;

    private String productName;// 商品名称
    private String price;// 价格
    private String orderId;// 订单id
    private String num;// 购买数量

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alipay, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // 微信
        payReq = new PayReq();
        wxApi = WXAPIFactory.createWXAPI(activity, null);
        wxApi.registerApp("YOUR_WX_APP_ID");
        payService = (OrderService)ServiceManager.getInstance().getService(ServiceManager.SERVICE_ORDER);

        // getArguments() returns null when no bundle was set, and these reads would then throw.
        orderId = getArguments().getString("oid");
        price = getArguments().getString("oPrice");
        num = getArguments().getString("oNum");
        productName = getArguments().getString("pName");
        setTitle(view, TITLE, true);

        productNameView = (TextView)view.findViewById(R.id.alipay_product_name);
        productNameView.setText(productName);
        priceView = (TextView)view.findViewById(R.id.alipay_order_price);
        priceView.setText("¥" + CommonUtil.mathPrice(price));
        LinearLayout zfbLayout = (LinearLayout)view.findViewById(R.id.alipay_zfb_layout);
        zfbLayout.setOnClickListener(this);
        LinearLayout wxLayout = (LinearLayout)view.findViewById(R.id.alipay_wx_layout);
        wxLayout.setOnClickListener(this);
        alipayCheck = (RadioButton)view.findViewById(R.id.alipay_zfb_check);
        alipayCheck.setChecked(true);
        wxCheck = (RadioButton)view.findViewById(R.id.alipay_wx_check);
        wxCheck.setChecked(false);
        payButton = (TextView)view.findViewById(R.id.order_alipay);
        payButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alipay_zfb_layout:
                payType = PAY_TYPE_ALIPAY;
                alipayCheck.setChecked(true);
                wxCheck.setChecked(false);
                break;
            case R.id.alipay_wx_layout:
                payType = PAY_TYPE_WECHAT;
                alipayCheck.setChecked(false);
                wxCheck.setChecked(true);
                break;
            case R.id.order_alipay:
                // Blocks repeated taps while a payment is in flight. The callbacks below re-enable
                // it on failure, and onResume does so on success.
                payButton.setClickable(false);
                if (alipayCheck.isChecked()) { // 支付宝
                    AlipayService alipayService = new AlipayService();
                    // Sends the quantity, product name, a name:quantity description, the formatted
                    // price and the server notify URL. The result comes back to this fragment
                    // through handleServiceMessage.
                    alipayService.pay(activity, num, productName,
                            productName + ":" + num, CommonUtil.mathPrice(price) + "",
                            NetUtils.getURL("pays/alipay/notify"), this);
                } else if (wxCheck.isChecked()) {// 微信
                    payService.getWxPayInfo(this, orderId);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void handleServiceMessage(ServiceMessage msg) {
        // A missing message or payload counts as a failure that lets the user try again.
        if (msg == null || msg.content == null) {
            payButton.setClickable(true);
            return;
        }

        if (msg.sender instanceof AlipayService) {
            if (msg.what == AlipayService.MSG_PAY) {
                // State 1 is success, 2 means the result is still being confirmed and leaves the
                // button disabled, and anything else is failure. On success onResume is called
                // directly, so the screen closes without waiting for a lifecycle resume.
                if (1 == msg.state) {
                    showToast("支付成功");
                    paySuccess = true;
                    onResume();
                } else if (2 == msg.state) {
                    showToast("支付结果确认中");
                } else {
                    paySuccess = false;
                    payButton.setClickable(true);
                    showToast("支付失败");
                }
            }

        } else if (msg.what == OrderService.MSG_ORDER_PAY_NOTIFY) {
            ApiResponseModel apiModel = (ApiResponseModel)msg.content;
            if (apiModel.code.equals(ConstData.STATUS_SUCCESS_ACCESS)) {
            }
        } else if (msg.what == OrderService.MSG_ORDER_WX_PAY) {// 获取微信支付信息
            ApiWXPayModel apiModel = (ApiWXPayModel)msg.content;
            // Success here is STATUS_SUCCESS_UPDATE. The data field is decrypted before it is
            // parsed as JSON into WXPayModel, whose prepay_id feeds buildPayRequest.
            if (apiModel.code.equals(ConstData.STATUS_SUCCESS_UPDATE)) {
                Gson gson = new Gson();
                String wxPayInfo = NetUtils.decryptData(apiModel.data);
                wxPayModel = gson.fromJson(wxPayInfo, WXPayModel.class);
                buildPayRequest();
                wxApi.sendReq(payReq);
            } else {
                showToast("支付失败");
                payButton.setClickable(true);
            }
        }
    }

    /** 微信支付相关信息 */
    private String randomNonce() {
        // MD5 of the decimal string of a random int in 0..9999, so there are at most 10000
        // distinct nonces.
        Random random = new Random();
        byte[] bytes = (String.valueOf(random.nextInt(10000))).getBytes();

        return MD5.getMessageDigest(bytes);
    }

    private long currentTimestamp() {
        // Unix time in whole seconds, the value signed as timestamp.
        return System.currentTimeMillis() / 1000;
    }

    private void buildPayRequest() {
        payReq.appId = "YOUR_WX_APP_ID";
        payReq.partnerId = "YOUR_WX_PARTNER_ID";
        payReq.prepayId = wxPayModel.prepay_id;
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = randomNonce();
        payReq.timeStamp = String.valueOf(currentTimestamp());

        // Parameters are added in ascending name order, and sign keeps list order. A new parameter
        // must go in its sorted place, or the signed string changes.
        List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
        packageParams.add(new BasicNameValuePair("appid", payReq.appId));
        packageParams.add(new BasicNameValuePair("noncestr", payReq.nonceStr));
        packageParams.add(new BasicNameValuePair("package", payReq.packageValue));
        packageParams.add(new BasicNameValuePair("partnerid", payReq.partnerId));
        packageParams.add(new BasicNameValuePair("prepayid", payReq.prepayId));
        packageParams.add(new BasicNameValuePair("timestamp", payReq.timeStamp));
        // The signature covers the values just put into payReq, so nonceStr and timeStamp must be
        // set before this line.
        payReq.sign = sign(packageParams);
        Log.e("orion", packageParams.toString());
    }

    /**
     * Joins each pair as name=value& in list order, appends key= and the API key, and returns the
     * upper-case MD5 of that text. Example:
     * appid=A&noncestr=N&package=P&partnerid=Q&prepayid=R&timestamp=T&key=K.
     */
    private String sign(List<NameValuePair> params) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < params.size(); ++i) {
            builder.append(params.get(i).getName());
            builder.append('=');
            builder.append(params.get(i).getValue());
            builder.append('&');
        }
        builder.append("key=");
        builder.append("YOUR_WX_API_KEY");
        String appSign = MD5.getMessageDigest(builder.toString().getBytes()).toUpperCase();
        Log.e("orion", appSign);

        return appSign;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a MelvitiaFragmentActivity.
        if (this.activity == null) {
            this.activity = (MelvitiaFragmentActivity)activity;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (paySuccess) {
            payButton.setClickable(true);

            // Type 1 passes result code 1 back through notifyResult. Any other type closes the
            // activity and opens MainActivity on its order tab.
            if (getArguments().getString("type").equals("1")) {
                notifyResult(1, null);
            } else {
                activity.finish();
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("command", MainActivity.TAB_ORDER);
                startActivity(intent);
            }
        }
        // Reset on every resume, so one success is acted on only once.
        paySuccess = false;
    }

}
