/*
 * Shows the booking confirmation page for one salon product and submits the order. initViews reads
 * the product, salon and barber details from the fragment arguments, ties each row to a command
 * id, and asks ConsumerApi for the user's bean and coupon counts. handleAction opens the coupon,
 * time, remark and mobile pages with this fragment as host, and onValue takes their results back
 * into the row texts. A coupon choice or a click on the bean checkbox makes updatePrice recompute
 * payPrice. handleServiceMessage receives both the consumer-info reply and the order reply; on a
 * successful order it either returns to the orders tab or opens the payment page.
 */
package com.melvitia.iBeauty.salon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitia.iBeauty.MelvitiaApp;
import com.melvitia.iBeauty.MainActivity;
import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.model.CouponModel;
import com.melvitia.iBeauty.model.OrderModel;
import com.melvitia.iBeauty.model.api.ApiOrderModel;
import com.melvitia.iBeauty.model.api.ApiUserModel;
import com.melvitia.iBeauty.order.MyOrderFragment;
import com.melvitia.iBeauty.service.ConsumerApi;
import com.melvitia.iBeauty.service.OrderService;
import com.melvitia.iBeauty.service.ServiceCallback;
import com.melvitia.iBeauty.service.ServiceManager;
import com.melvitia.iBeauty.utils.AccountUtils;
import com.melvitia.iBeauty.utils.CommandNum;
import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.utils.ConstData;
import com.melvitia.iBeauty.utils.DialogUtil;
import com.melvitia.iBeauty.utils.ImageLoader;
import com.melvitia.iBeauty.utils.NetUtils;
import com.melvitia.iBeauty.utils.alipay.ServiceMessage;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.iBeauty.view.base.MelvitiaFragmentActivity;
import com.melvitia.iBeauty.view.callback.ValueCallback;
import com.melvitia.iBeauty.view.config.TouchItem;
import com.melvitia.iBeauty.view.fragment.PageConfig;
import com.melvitia.libary.CustomView.RoundImageView;
import com.melvitia.libary.util.DecimalMath;
import com.google.gson.Gson;

import java.util.ArrayList;

public class SalonOrderFragment extends MelvitiaFragment implements ServiceCallback, ValueCallback {

    public static final String TITLE = "确认预约";
    private String mobile;
    TextView remarkView, submitButton;
    CheckBox beanCheckBox;
    private TextView salePriceView, totalPriceView, originalPriceView, coinNumView, couponView, timeView;
    /**
     * Prices are kept as decimal strings: they are parsed with Double.parseDouble for comparisons
     * and combined with DecimalMath.subtract. beanBalance is read once in initViews; beanUsed and
     * payPrice are only set by updatePrice.
     */
    private String sellPrice, originalPrice, beanBalance, beanUsed, payPrice;
    /**
     * Null until onValue command 1 delivers a coupon; updatePrice treats null, or a model without
     * coupon, as no discount.
     */
    CouponModel selectedCoupon;
    /**
     * salonId comes from the "sId" argument and selectedTime from onValue command 2.
     */
    String productId, salonId, selectedTime;
    String categoryName;
    private String productName;
    /**
     * Read from the lower-case "sid" argument; Bundle keys are case-sensitive, so this is a
     * different entry from the "sId" that fills salonId.
     */
    String barberId;
    private Double amount;
    TextView mobileView;
    /**
     * Store phone numbers from the "phones" argument; when null or empty, the call row falls back
     * to mobile.
     */
    ArrayList<String> phones;
    private ImageView rightImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_order, container, false);
        initViews(root);
        return root;
    }

    @SuppressLint("WrongViewCast")
    private void initViews(View view){
        setTitle(view, TITLE, true);
        mobile = getArguments().getString("sMobile");
        String salonName = getArguments().getString("sName");
        productId = getArguments().getString("pId");
        salonId = getArguments().getString("sId");
        productName = getArguments().getString("pName");
        sellPrice = getArguments().getString("pSell");
        originalPrice = getArguments().getString("pOriginal");
        categoryName = getArguments().getString("cName");
        barberId = getArguments().getString("sid");

        phones = getArguments().getStringArrayList("phones");

        RoundImageView salonerHead = (RoundImageView)view.findViewById(R.id.salon_order_saloner_head);
        // The head image is only made visible and loaded when the "url" argument has text.
        if(CommonUtil.hasLength(getArguments().getString("url"))) {
            salonerHead.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(NetUtils.getImgURL(getArguments().getString("url")), salonerHead, R.drawable.user_head);
        }
        // 商品名称
        TextView productNameView = (TextView)view.findViewById(R.id.salon_order_product_name);
        productNameView.setText(productName);
        // 出售价格
        salePriceView = (TextView)view.findViewById(R.id.salon_order_sale_price);
        salePriceView.setText("¥" + CommonUtil.mathPrice(sellPrice));
        // 实付价格
        totalPriceView = (TextView)view.findViewById(R.id.salon_order_sale_price_b);
        totalPriceView.setText("¥" + CommonUtil.mathPrice(sellPrice));
        // 原始价格
        originalPriceView = (TextView)view.findViewById(R.id.salon_order_original_price);
        // The strike-through flag on the paint crosses out the original price shown beside the
        // sale price.
        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        originalPriceView.setText("¥" + CommonUtil.mathPrice(originalPrice));

        // 美丽币
        coinNumView = (TextView)view.findViewById(R.id.salon_order_coin_num);
        // Snapshot of the bean balance when the page opens; updatePrice deducts from this value,
        // not from the balance that the consumer-info reply stores later.
        beanBalance = MelvitiaApp.getInstance().getUserModel().my_bean;
        beanCheckBox = (CheckBox)view.findViewById(R.id.salon_order_checkbox);
        // The recount is tied to clicks rather than checked-change events, so calling setChecked
        // from code would not update the total.
        beanCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                updatePrice();
			}
		});

        // 门店电话
        TextView salonPhoneView = (TextView)view.findViewById(R.id.salon_order_phone);
        // The phone row shows the salon name; the numbers are only used when the row is tapped.
        salonPhoneView.setText(salonName);
        RelativeLayout phoneLayout = (RelativeLayout)view.findViewById(R.id.salon_order_phone_layout);
        // Each TouchItem ties a row to the actionId that handleAction switches on, along with the
        // colours for its released and pressed states.
        TouchItem phoneItem = new TouchItem();
        phoneItem.view = phoneLayout;
        phoneItem.actionId = CommandNum.CMD_SALON_ORDER_CALL;
        phoneItem.releasedBackground = R.color.alpha_black;
        phoneItem.pressedBackground = R.color.alpha_black_dark;
        registerItem(phoneItem);

        // 优惠券
        couponView = (TextView)view.findViewById(R.id.salon_order_coupon);
        rightImage = (ImageView)view.findViewById(R.id.right_image_01);
        RelativeLayout couponLayout = (RelativeLayout)view.findViewById(R.id.salon_order_coupon_layout);
        TouchItem couponItem = new TouchItem();
        couponItem.view = couponLayout;
        couponItem.actionId = CommandNum.CMD_SALON_ORDER_COUPON;
        couponItem.releasedBackground = R.color.theme_white;
        couponItem.pressedBackground = R.color.c12;
        registerItem(couponItem);

        // 预约时间
        timeView = (TextView)view.findViewById(R.id.salon_order_time);
        RelativeLayout timeLayout = (RelativeLayout)view.findViewById(R.id.salon_order_time_layout);
        TouchItem timeItem = new TouchItem();
        timeItem.view = timeLayout;
        timeItem.actionId = CommandNum.CMD_SALON_ORDER_TIME;
        timeItem.releasedBackground = R.color.theme_white;
        timeItem.pressedBackground = R.color.c12;
        registerItem(timeItem);

        // 手机号
        mobileView = (TextView)view.findViewById(R.id.salon_order_mobile);
        mobileView.setText(MelvitiaApp.getInstance().getUserModel().mobile);
        RelativeLayout mobileLayout = (RelativeLayout)view.findViewById(R.id.salon_order_mobile_layout);
        TouchItem mobileItem = new TouchItem();
        mobileItem.view = mobileLayout;
        mobileItem.actionId = CommandNum.CMD_ME_INFO_ORDER_MOBILE;
        mobileItem.releasedBackground = R.color.theme_white;
        mobileItem.pressedBackground = R.color.c12;
        registerItem(mobileItem);

        // 备注
        remarkView = (TextView)view.findViewById(R.id.salon_order_remark);
        RelativeLayout remarkLayout = (RelativeLayout)view.findViewById(R.id.salon_order_remark_layout);
        TouchItem remarkItem = new TouchItem();
        remarkItem.view = remarkLayout;
        remarkItem.actionId = CommandNum.CMD_SALON_ORDER_REMARK;
        remarkItem.releasedBackground = R.color.theme_white;
        remarkItem.pressedBackground = R.color.c12;
        registerItem(remarkItem);

        submitButton = (TextView)view.findViewById(R.id.salon_order_sure);
        // Each OrderService reply path below sets this button clickable again.
        submitButton.setOnClickListener(new OrderSubmitListener(this));

        // The reply comes back through handleServiceMessage in the ConsumerApi branch, which fills
        // the bean and coupon rows.
        ConsumerApi userService = (ConsumerApi) ServiceManager.getInstance().getService(ServiceManager.SERVICE_CONSUMER);
        userService.requestConsumerInfo(this);
    }

    @Override
    public void handleServiceMessage(ServiceMessage message) {
        // Both request types share this callback, so the progress dialog is dismissed before the
        // sender is checked.
        dismissProgress();
        Gson gson = new Gson();
        // A missing reply also re-enables the submit button so the order can be sent again.
        if (message == null || message.content == null) {
            showToast("系统错误,请稍后再试");
            submitButton.setClickable(true);
            return;
        }
        if (message.sender instanceof OrderService) {
            ApiOrderModel apiModel = (ApiOrderModel)message.content;
            // handleTokenStatus receives the code of each reply before the code is tested for
            // success.
            handleTokenStatus(apiModel.code);
            if (apiModel.code.equals(ConstData.STATUS_SUCCESS_UPDATE)) {
                MyOrderFragment.needRefresh = true;
                // When beans were applied, beanUsed holds what updatePrice left of the balance.
                // For example, a balance of 50 against a price of 30 leaves 20, and that becomes
                // both the stored and the in-memory bean count.
                if(beanCheckBox.isChecked()){
                    AccountUtils.setBean(activity, beanUsed);
                    // 更新 本地存储的美丽币数量
                    MelvitiaApp.getInstance().getUserModel().my_bean = beanUsed;
                }
                // The order payload is decrypted with NetUtils before Gson maps it to OrderModel.
                OrderModel order = gson.fromJson(NetUtils.decryptData(apiModel.data), OrderModel.class);
                submitButton.setClickable(true);
                // A pay fee of exactly "0" means nothing is left to pay: the app restarts
                // MainActivity on the orders tab instead of opening the payment page.
                if ("0".equals(order.pay_fee)) {
                    activity.finish();
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.putExtra("command", MainActivity.TAB_ORDER);
                    startActivity(intent);
                } else {
                    showToast("请选择支付方式");

                    // The payment page receives the order id, the product name, the server's
                    // pay_fee rather than the locally computed payPrice, the trade number and type
                    // "0".
                    PageConfig config = new PageConfig(
                            MainActivity.tabRootId,
                            CommandNum.VIEW_SALON_ORDER_ALIPAY,
                            new AlipayFragment());
                    config.setTitle("支付方式");
                    Bundle bundle = new Bundle();
                    bundle.putString("oid", order.id);
                    bundle.putString("pName",productName);
                    bundle.putString("oPrice",order.pay_fee);
                    bundle.putString("oNum",order.trade_no);
                    bundle.putString("type","0");
                    config.setArguments(bundle);
                    activity.showFragment(config);
                }
            } else {
                showToast(apiModel.msg);
                submitButton.setClickable(true);
            }
        }else if (message.sender instanceof ConsumerApi) {
            ApiUserModel apiModel = (ApiUserModel) message.content;
            handleTokenStatus(apiModel.code);
            if (apiModel.code.equals(ConstData.STATUS_SUCCESS_ACCESS)) {
                AccountUtils.setBean(activity, apiModel.data.my_bean);
                // 更新 本地存储的美丽币数量
                MelvitiaApp.getInstance().getUserModel().my_bean = apiModel.data.my_bean;

                // Caps the shown deduction at the sell price, e.g. balance 50 and price 30 shows
                // 30. Both are parsed as decimals, as updatePrice does. The comparison uses the
                // older beanBalance snapshot while the label prints the refreshed balance.
                if (!MelvitiaApp.getInstance().getUserModel().my_bean.equals("0")) {
                    String showMoney = beanBalance;
                    if (Double.parseDouble(beanBalance) > Double.parseDouble(sellPrice)) {
                        showMoney = sellPrice;
                    }
                    coinNumView.setText(MelvitiaApp.getInstance().getUserModel().my_bean + "美丽币最多抵用" + CommonUtil.mathPrice(showMoney) + "元");

                } else {
                    coinNumView.setText("可用美丽币为0");
                    // With a zero balance the checkbox is hidden, so it cannot be clicked to apply
                    // beans.
                    beanCheckBox.setVisibility(View.GONE);
                }

                // my_coupon is compared as the string "0"; any other value counts as having
                // coupons and shows the prompt.
                if(apiModel.data.my_coupon.equals("0")){
                    couponView.setText("没有可用的优惠券");
                    couponView.setTextColor(getResources().getColor(R.color.c10));
                }else {
                    couponView.setText("请选择");
                    couponView.setTextColor(getResources().getColor(R.color.c1));
                }
            }
        }

    }

    @Override
    public void handleAction(int commandId) {
        super.handleAction(commandId);
        if (commandId == CommandNum.CMD_SALON_ORDER_CALL) {
            // The phones list takes priority; the single mobile argument is only used when the
            // list is null or empty.
            if (phones != null && phones.size() > 0) {
                // With several store phones the user picks one; PhoneCallDialogListener dials the
                // chosen entry of phones.
                DialogUtil.listAlertDialog(activity, "门店电话", phones, new PhoneCallDialogListener(this));
            } else {
                if (CommonUtil.hasLength(mobile)) {
                    // ACTION_CALL places the call straight away instead of opening the dialer,
                    // which on Android needs the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
                    startActivity(intent);
                } else {
                    showToast("该门店没有留下联系方式!");
                }
            }
        } else if (commandId == CommandNum.CMD_SALON_ORDER_COUPON) {
            // to 优惠券列表
            PageConfig config = new PageConfig(
                    MainActivity.tabRootId,
                    CommandNum.VIEW_SALON_ORDER_COUPON,
                    new CouponListFragment());
            config.setHost(this);
            Bundle bundle = new Bundle();
            // The coupon page gets the sell price and the salon and product ids under the keys
            // pSell, sid and pid.
            bundle.putString("pSell", sellPrice);
            bundle.putString("sid", salonId);
            bundle.putString("pid", productId);
            config.setArguments(bundle);
            config.setTitle("优惠券");
            activity.showFragment(config);

        } else if(commandId == CommandNum.CMD_SALON_ORDER_TIME){
            // to 选择时间界面
            PageConfig config = new PageConfig(
                    MainActivity.tabRootId,
                    CommandNum.VIEW_SALON_ORDER_TIMER,
                    new TimerFragment());
            config.setTitle("美发时间");

            Bundle bundle = new Bundle();
            // The "time" argument this page was opened with is passed straight through to the time
            // page.
            bundle.putString("time",getArguments().getString("time"));
            config.setArguments(bundle);
            config.setHost(this);
            activity.showFragment(config);

        } else if(commandId == CommandNum.CMD_SALON_ORDER_REMARK){
            // to 备注界面
            PageConfig config = new PageConfig(
                    MainActivity.tabRootId,
                    CommandNum.VIEW_SALON_ORDER_REMARK,
                    new RemarkFragment());
            config.setTitle("备注");
            config.setHost(this);
            Bundle bundle = new Bundle();
            // The current remark text is passed on so the remark page can start from it.
            bundle.putString("remark",remarkView.getText().toString());
            config.setArguments(bundle);
            activity.showFragment(config);

        } else if(commandId == CommandNum.CMD_ME_INFO_ORDER_MOBILE){
            // to 修改手机号界面
            PageConfig config = new PageConfig(
                    MainActivity.tabRootId,
                    CommandNum.VIEW_SALON_ORDER_MOLILE,
                    new ModiMobileFragment());
            config.setTitle("修改手机号");
            config.setHost(this);
            // The mobile page is opened without arguments.
            activity.showFragment(config);
        }
    }

    /**
     * Recomputes payPrice in two steps. First the coupon face value comes off the sell price, with
     * a floor of zero; then, if the box is checked, beans come off what remains. For example, a
     * sell price of 100 with a 30 coupon gives 70. With a balance of 50 the total becomes 20 and
     * beanUsed "0"; with a balance of 80 the total becomes 0 and beanUsed "10". When the box is
     * unchecked, beanUsed keeps its last value.
     */
    final void updatePrice() {
        if (selectedCoupon != null && selectedCoupon.coupon != null) {
            if (Double.parseDouble(sellPrice) >= Double.parseDouble(selectedCoupon.coupon.face_fee) ) {
                payPrice = DecimalMath.subtract(sellPrice,selectedCoupon.coupon.face_fee);
            } else
                payPrice = "0";
        } else
            payPrice = sellPrice;
        if(beanCheckBox.isChecked()){
            if(Double.parseDouble(payPrice) >= Double.parseDouble(beanBalance)) {
                payPrice = DecimalMath.subtract(payPrice,beanBalance);
                beanUsed = "0";
            } else {
                beanUsed = DecimalMath.subtract(beanBalance,payPrice);
                payPrice = "0";
            }
        }
        totalPriceView.setText("¥" + CommonUtil.mathPrice(payPrice));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only the first attach sets the activity field; later attaches keep the earlier
        // reference, which the toasts, dialogs and page changes here use.
        if(this.activity == null) {
            this.activity = (MelvitiaFragmentActivity) activity;
        }
    }

    @Override
    public void onValue(int command, Object value) {
        switch (command) {
            case 1: // from couponListUI
                selectedCoupon = (CouponModel)value;
                // A null coupon leaves the coupon label unchanged, but updatePrice still runs and
                // drops the discount.
                if (selectedCoupon != null) {
                    couponView.setText(CommonUtil.mathPrice(selectedCoupon.coupon.face_fee) + "元优惠券");
                    couponView.setTextColor(getResources().getColor(R.color.c10));
                }
                updatePrice();
                break;
            case 2: // from timerUI
                selectedTime = value.toString();
                timeView.setText(""+selectedTime);
                timeView.setTextColor(getResources().getColor(R.color.c10));
                break;
            case 3:
                // An empty remark clears the text, so the hint shows again and no remark is sent.
                if(CommonUtil.hasLength(value.toString())){
                    remarkView.setText(value.toString());
                    remarkView.setTextColor(getResources().getColor(R.color.c10));
                }else{
                    remarkView.setText("");
                    remarkView.setTextColor(getResources().getColor(R.color.c1));
                }
                break;
            case 4:
                mobileView.setText(""+value.toString());
                mobileView.setTextColor(getResources().getColor(R.color.c10));
                break;
        }
    }
}
