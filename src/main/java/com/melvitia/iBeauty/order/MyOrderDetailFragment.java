/*
 * Shows one order passed in as a serialized "model" argument and fills the detail page from the
 * order's first product and its status. bindViews fills every view and chooses which actions are
 * visible from order_status, and it runs again each time the status changes. Taps either open
 * another page through PageConfig (refund, payment, evaluation) or start a service call (cancel,
 * salon lookup) whose reply comes back through handleServiceMessage. Pages opened with this
 * fragment as host can report back through onValue, which rewrites order_status, rebinds and sets
 * MyOrderFragment.needRefresh so the order list reloads.
 */
package com.melvitia.iBeauty.order;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitia.iBeauty.MainActivity;
import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.model.OrderModel;
import com.melvitia.iBeauty.model.RequestMapModel;
import com.melvitia.iBeauty.model.api.ApiOrderModel;
import com.melvitia.iBeauty.model.api.ApiResponseModel;
import com.melvitia.iBeauty.model.api.ApiSalonModel;
import com.melvitia.iBeauty.order.ui.XXRoundRectImageView;
import com.melvitia.iBeauty.salon.AlipayFragment;
import com.melvitia.iBeauty.salon.SalonDetailFragment;
import com.melvitia.iBeauty.service.ApiService;
import com.melvitia.iBeauty.service.OrderService;
import com.melvitia.iBeauty.service.ServiceCallback;
import com.melvitia.iBeauty.service.ServiceManager;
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
import com.google.gson.Gson;

/**
 * 订单详情
 */
public class MyOrderDetailFragment extends MelvitiaFragment implements
		View.OnClickListener, ServiceCallback, ValueCallback {
	
	/**
	 * The order on display; it is set from the arguments, replaced by a decrypted detail reply,
	 * and its order_status is overwritten by cancel and onValue before each rebind.
	 */
	OrderModel order;
	
	private OrderService orderApi;//订单服务api
	/**
	 * Only the first entry of order_products is shown; bindViews reads it again on every call so
	 * it follows a replaced order.
	 */
	private OrderModel.OrderProduct orderProduct;//订单的产品
	/**
	 * Shown only for the unused and refund-failed statuses.
	 */
	private RelativeLayout circleButtonLayout;
	/**
	 * Its displayed text also serves as state: onClick opens the evaluation page unless the text
	 * is "已评价".
	 */
	private TextView commentText;//评论／已评论，用来隐藏
	
	private View rootView;
	/**
	 * Shown only while the order is unpaid.
	 */
	private LinearLayout alipayLayout;//待付款的layout，用来隐藏
	
	/**
	 * Slid in and out by slidePullLayout.
	 */
	LinearLayout pullLayout;//详情下拉
	private ApiService salonApi;
	public static final String DETAIL_TITLE = "预约详情";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the view is returned to the framework, which attaches it.
		rootView = inflater.inflate(R.layout.fragment_myorder_detail2,container, false);
		
		//获取到外部订单对象
		Bundle args = getArguments();
		// The caller must put an OrderModel under "model", otherwise the cast or the later field
		// reads fail.
		order = (OrderModel) args.getSerializable("model");
		// bindViews needs both rootView and order, so it must run after both are assigned.
		bindViews();
		return rootView;
	}
	
	/**
	 * bind event
	 * */
	private void bindViews() {
		// Requires at least one product; get(0) on an empty list throws.
		orderProduct = order.order_products.get(0);
		orderApi = (OrderService)ServiceManager.getInstance().getService(ServiceManager.SERVICE_ORDER);
		salonApi = (ApiService) ServiceManager.getInstance().getService(ServiceManager.SERVICE_API);
		// The back button is registered as a TouchItem carrying ACTION_BACK, so the base
		// fragment's action handling deals with it rather than onClick.
		RelativeLayout leftMenu = (RelativeLayout) rootView.findViewById(R.id.title_left_menu);
		
		TouchItem item = new TouchItem();
		item.view = leftMenu;
		item.actionId = ACTION_BACK;
		registerItem(item);
		
		circleButtonLayout = (RelativeLayout) rootView.findViewById(R.id.hit_or_show_circle_button);
		((TextView)rootView.findViewById(R.id.myorder_detail_title)).setText(DETAIL_TITLE);
		/*************************************************点击获得事件的控件*******************************************************/
		TextView refund = (TextView) rootView.findViewById(R.id.myorder_refund_text);//申请退款
		refund.setOnClickListener(this);
		/************************************************记载画面数据*******************************************************/
		//套餐名称
		((TextView)rootView.findViewById(R.id.myorder_detail_product_name)).setText(orderProduct.product_name);
		//预约时间
		((TextView)rootView.findViewById(R.id.myorder_detail_order_time)).setText(order.advance_time);
		//价格（底部）
		((TextView)rootView.findViewById(R.id.myorder_detail_order_price)).setText("¥" + CommonUtil.mathPrice(order.pay_fee));
		//联系商家
		rootView.findViewById(R.id.myorder_detail_call).setOnClickListener(this);
		//店铺名称
		((TextView)rootView.findViewById(R.id.myorder_detail_salon_name)).setText(orderProduct.supplier.name);
		
		pullLayout = (LinearLayout) rootView.findViewById(R.id.myorder_detail_pull_layout);
		
		
		//原价
		TextView originPrice = (TextView) rootView.findViewById(R.id.myorder_detail_origin_price);
		originPrice.setText("¥" + CommonUtil.mathPrice(orderProduct.original_price));
		// setFlags replaces every paint flag with strike-through alone, which marks the original
		// price as crossed out.
		originPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		//优惠价
		((TextView)rootView.findViewById(R.id.myorder_detail_sale)).setText("¥" + CommonUtil.mathPrice(order.total_sign_fee));
		//优惠券
		((TextView)rootView.findViewById(R.id.myorder_detail_coupon)).setText("-¥" + CommonUtil.mathPrice(order.coupon_face_fee));
		//哈币
		((TextView) rootView.findViewById(R.id.myorder_detail_coin)).setText("-¥" + CommonUtil.mathPrice(order.bean_amount));
		((TextView)rootView.findViewById(R.id.myorder_detail_order_price2)).setText("¥" + CommonUtil.mathPrice(order.pay_fee));
		//消费密码(二维码)
		TextView code = (TextView) rootView.findViewById(R.id.myorder_detail_code);
		// The consume code is always filled in, but its layout is hidden for unpaid, cancelled and
		// refund statuses.
		code.setText(orderProduct.consume_code);
		//code status
		TextView codeStatus = (TextView) rootView.findViewById(R.id.myorder_detail_code_status);
		LinearLayout codeLayout = (LinearLayout) rootView.findViewById(R.id.myorder_detail_qrcode_layout);
		//支付宝
		alipayLayout = (LinearLayout) rootView.findViewById(R.id.myorder_alipay_layout);
		TextView alipay = (TextView) rootView.findViewById(R.id.myorder_alipay);
		alipay.setOnClickListener(this);
		//取消订单-评论／已评论
		LinearLayout payedLayout = (LinearLayout) rootView.findViewById(R.id.myorder_alipayed_layout);
		TextView cancelOrder = (TextView) rootView.findViewById(R.id.myorder_alipayed_cancel);
		cancelOrder.setOnClickListener(this);
		//去过的理发店
		LinearLayout salonLayout = (LinearLayout) rootView.findViewById(R.id.myorder_detail_gosalon);
		RoundImageView goSalon = (RoundImageView) rootView.findViewById(R.id.myorder_detail_gosalon1);
		
		XXRoundRectImageView urlSalon = (XXRoundRectImageView) rootView.findViewById(R.id.myorder_detail_saloner_img);
		salonLayout.setOnClickListener(this);
		// A barber with a nickname gets the round avatar; otherwise the first supplier gallery
		// image is shown in the rounded-rect view; if neither applies, both views keep the
		// visibility from the layout.
		if (orderProduct.barber != null&&orderProduct.barber.nickname!=null) {
			ImageLoader.loadImage(NetUtils.getImgURL(orderProduct.barber.head_img), goSalon, R.drawable.user_head);
			goSalon.setVisibility(View.VISIBLE);
			urlSalon.setVisibility(View.GONE);
		} else if (orderProduct.supplier != null
				&& orderProduct.supplier.gallerys != null
				&& orderProduct.supplier.gallerys.size() > 0) {
			ImageLoader.loadImage(
					NetUtils.getImgURL(orderProduct.supplier.gallerys
							.get(0)), urlSalon, R.drawable.user_head);
			urlSalon.setVisibility(View.VISIBLE);
			goSalon.setVisibility(View.GONE);
		}
		RoundImageView map = (RoundImageView) rootView.findViewById(R.id.myorder_detail_gomap);
		map.setOnClickListener(this);
		
		commentText = (TextView) rootView.findViewById(R.id.myorder_alipayed_comment);
		commentText.setOnClickListener(this);
		
		//all / cancelled / refund statuses: hide every action
		if (order.order_status.equals(ConstData.STATUS_ORDER_ALL)
				|| order.order_status.equals(ConstData.STATUS_ORDER_CANCEL) 
				|| order.order_status.equals(ConstData.STATUS_ORDER_REFUND)
				|| order.order_status.equals(ConstData.STATUS_ORDER_REFUNDED) 
				|| order.order_status.equals(ConstData.STATUS_ORDER_REFUNDING)) {
			// A status matched by none of the branches below leaves every view as the layout or an
			// earlier bind set it.
			refund.setVisibility(View.GONE);
			codeLayout.setVisibility(View.GONE);
			payedLayout.setVisibility(View.GONE);
			circleButtonLayout.setVisibility(View.GONE);
			commentText.setVisibility(View.GONE);
			alipayLayout.setVisibility(View.GONE);
		} else
			//unpay status to show the pay layout
			if (order.order_status.equals(ConstData.STATUS_ORDER_UNPAY)) {
			// Unpaid: the payment layout is the only action shown.
			refund.setVisibility(View.GONE);
			codeLayout.setVisibility(View.GONE);
			payedLayout.setVisibility(View.GONE);
			alipayLayout.setVisibility(View.VISIBLE);
			circleButtonLayout.setVisibility(View.GONE);
		} else if (order.order_status.equals(ConstData.STATUS_ORDER_UNUSER) 
				|| order.order_status
				.equals(ConstData.STATUS_ORDER_REFUND_FAIL)) {
			//unused or refund failed status to show refund and consume code
			refund.setVisibility(View.VISIBLE);
			// The code label reads "消费密码" here, and the code is shown without strike-through.
			codeLayout.setVisibility(View.VISIBLE);
			circleButtonLayout.setVisibility(View.VISIBLE);
			codeStatus.setText("消费密码");
			payedLayout.setVisibility(View.VISIBLE);
			commentText.setVisibility(View.GONE);
			alipayLayout.setVisibility(View.GONE);
		} else if (order.order_status.equals(ConstData.STATUS_ORDER_UNEVA)) {
			//not evaluated status to show action comment
			refund.setVisibility(View.GONE);
			codeLayout.setVisibility(View.VISIBLE);
			codeStatus.setText("成功消费");
			// A strike-through on the consume code marks it as already used.
			code.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			payedLayout.setVisibility(View.VISIBLE);
			alipayLayout.setVisibility(View.GONE);
			circleButtonLayout.setVisibility(View.GONE);
			// "评价" makes a tap on commentText open the evaluation page.
			commentText.setText("评价");
			commentText.setVisibility(View.VISIBLE);
		} else if (order.order_status.equals(ConstData.STATUS_ORDER_EVAED)) {
			refund.setVisibility(View.GONE);
			codeLayout.setVisibility(View.VISIBLE);
			codeStatus.setText("成功消费");
			code.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			payedLayout.setVisibility(View.VISIBLE);
			// "已评价" turns a tap on commentText into a no-op, because onClick checks for this text.
			commentText.setText("已评价");
			circleButtonLayout.setVisibility(View.GONE);
			alipayLayout.setVisibility(View.GONE);
		}

	}
	

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the tapped view; ids not listed here do nothing.
		switch (v.getId()) {
		case R.id.myorder_refund_text:// 申请退款
		
		// The refund page is opened with VIEW_ORDER_DETAIL as its extra id and this fragment, a
		// ValueCallback, as its host.
		PageConfig refundConfig = new PageConfig(MainActivity.tabRootId, CommandNum.VIEW_ORDER_REFUND, new RefundFragment());
		refundConfig.setTitle(RefundFragment.TITLE_REFUND);
		refundConfig.setExtraId(CommandNum.VIEW_ORDER_DETAIL);
		Bundle args = new Bundle();
		// The refund page receives the order id, the order-product id, the paid amount and the
		// consume code.
		args.putString("oid", order.id);
		args.putString("opid", orderProduct.id);
		args.putString("oPrice", order.pay_fee);
		args.putString("oCode", orderProduct.consume_code);
		refundConfig.setArguments(args);
		refundConfig.setHost(this);
		activity.showFragment(refundConfig);
			break;
		case R.id.myorder_detail_gosalon://去过的理发店
			//获取到理发店数据，参数1是回调，参数2是店铺id
			salonApi.loadSalonDetail(this, order.order_products.get(0).supplier_id);
			break;
		case R.id.myorder_detail_call://联系商家
			// A list dialog of the store's phone numbers opens when there is at least one; with
			// null or empty phones only a toast appears.
			if(order.order_products.get(0).supplier.phones!=null&&order.order_products.get(0).supplier.phones.size()>0){
				DialogUtil.listAlertDialog(activity, "门店电话", order.order_products.get(0).supplier.phones, new DialPhoneCallback(this));
			}else{
				showToast("门店未设置电话");
			}
			break;
		case R.id.myorder_detail_gomap://地图
			// The map chooser opens only when latitude has length; otherwise the tap does nothing,
			// and longitude is copied without a check.
			if (CommonUtil.hasLength(orderProduct.supplier.latitude)) {
				RequestMapModel reqMap = new RequestMapModel();
				reqMap.name = orderProduct.supplier.name;
				reqMap.latitude = orderProduct.supplier.latitude;
				reqMap.longitude = orderProduct.supplier.longitude;
				DialogUtil.mapChooseDailog(activity, reqMap);
			}
			break;
		case R.id.myorder_alipay://支付按钮
			showToast("请选择支付方式");
			// This constructor takes the parent page id instead of a fragment, so the fragment is
			// set separately on the next line.
			PageConfig alipayConfig = new PageConfig(MainActivity.tabRootId, CommandNum.VIEW_SALON_ORDER_ALIPAY, CommandNum.VIEW_ORDER_DETAIL);
			alipayConfig.setFragment(new AlipayFragment());
			alipayConfig.setTitle(AlipayFragment.TITLE);
			Bundle payArgs = new Bundle();
			payArgs.putString("oid", order.id);
			payArgs.putString("pName", orderProduct.product_name);
			payArgs.putString("oPrice", order.pay_fee);
			payArgs.putString("oNum", order.trade_no);
			// The payment page receives the order id, the product name, the price, the trade
			// number and the type "1".
			payArgs.putString("type", "1");
			alipayConfig.setHost(this);
			alipayConfig.setArguments(payArgs);
			activity.showFragment(alipayConfig);
			break;
			
		case R.id.myorder_alipayed_cancel:// 取消订单
			// The result comes back in handleServiceMessage as MSG_ORDER_CANCEL.
			orderApi.cancelOrder(this, order.id);
			break;
		case R.id.myorder_alipayed_comment:// 评价
			// Compares the displayed text rather than the order status to decide whether
			// evaluation is still allowed.
			if(!commentText.getText().equals("已评价")){
			PageConfig evaluateConfig = new PageConfig(MainActivity.tabRootId, CommandNum.VIEW_ORDER_EVALUATE, new EvaluateFragment());
			evaluateConfig.setTitle(EvaluateFragment.TITLE);
			Bundle evalArgs = new Bundle();
			evalArgs.putString("sid", orderProduct.supplier_id);
			evalArgs.putString("oid", order.id);
			evalArgs.putString("opid", orderProduct.id);
			evalArgs.putString("pid", orderProduct.product_id);
			// When product_id is "0", the barber's id and nickname are also passed, so barber must
			// be non-null in that case.
			if(orderProduct.product_id.equals("0")){//产品id为"0"时传理发师信息
				evalArgs.putString("bid", orderProduct.barber.id);
				evalArgs.putString("bname", orderProduct.barber.nickname);
			}
			evaluateConfig.setArguments(evalArgs);
			evaluateConfig.setHost(this);
			activity.showFragment(evaluateConfig);
			}
			break;
		}

	}

	@Override
	public void handleServiceMessage(ServiceMessage msg) {
		// Replies with no message or no content are ignored.
		if (msg == null || msg.content == null) {
			return;
		}
		if (msg.sender instanceof OrderService) {
			// Only a cancel reply with the delete success code marks the order cancelled and
			// rebinds the views; other codes leave the page unchanged and set no refresh flag.
			if (msg.what == OrderService.MSG_ORDER_CANCEL) {// 取消订单事件
				ApiResponseModel apiRes = (ApiResponseModel) msg.content;
				if (apiRes.code.equals(ConstData.STATUS_SUCCESS_DELETE)) {
					showToast("取消订单成功");
					// 待付款
					alipayLayout.setVisibility(View.GONE);
					order.order_status = ConstData.STATUS_ORDER_CANCEL;
					bindViews();
					MyOrderFragment.needRefresh = true;
				}
			} else if (msg.what == OrderService.MSG_ORDER_DETAIL) {//获取订单详情的返回
				// The payload arrives encrypted, is decrypted by NetUtils, parsed with Gson into a
				// new OrderModel that replaces order, and then every view is rebound.
				ApiOrderModel apiRes = (ApiOrderModel) msg.content;
				if(apiRes.code.equals(ConstData.STATUS_SUCCESS_ACCESS)){
					order = new Gson().fromJson(NetUtils.decryptData(apiRes.data), OrderModel.class);
					bindViews();
				}
			}
		}else if(msg.sender instanceof ApiService){
			// A successful salon lookup opens the salon detail page with the salon model as its
			// argument; STATUS_FAIL_NONE only shows a toast, and any other code is ignored.
			if(msg.what==ApiService.MSG_SALON_DETAIL){//有店铺详情
				ApiSalonModel apiRes = (ApiSalonModel) msg.content;
				if(apiRes.code.equals(ConstData.STATUS_SUCCESS_ACCESS)){
					/**到店铺详情*/
					PageConfig salonConfig = new PageConfig(MainActivity.tabRootId, CommandNum.VIEW_SALON_DETAIL, CommandNum.VIEW_ORDER_DETAIL);
					salonConfig.setTitle(SalonDetailFragment.TITLE);
					Bundle args = new Bundle();
					args.putInt("Y", 0);
					//设置下一页的参数
					args.putSerializable("model", apiRes.data);
					salonConfig.setArguments(args);
					activity.showFragment(salonConfig);
				}else if(apiRes.code.equals(ConstData.STATUS_FAIL_NONE)){
					showToast("该店铺不存在或已下架");
				}
			}
		}

	}

	@Override
	public void onValue(int action, Object value) {
		// 详情页面接收信号控制item的样式变化
		MyOrderFragment.needRefresh = true;
		// For example, action 2 sets the evaluated status, so the rebind shows the struck-through
		// code and the "已评价" text.
		if (action == 1) {// 待使用
			order.order_status = ConstData.STATUS_ORDER_UNUSER;
			bindViews();
		} else if (action == 2) {// 已评价
			order.order_status = ConstData.STATUS_ORDER_EVAED;
			bindViews();
		} else if (action == 3) {// 退款
			order.order_status = ConstData.STATUS_ORDER_REFUND;
			bindViews();
		}
	}

	
	/**
	 * slide the pull layout out or in
	 */
	private void slidePullLayout() {
		// h is the dimension converted to pixels; isShown chooses the direction of the slide.
		float h = getResources().getDimension(R.dimen.size200dp);
		if (pullLayout.isShown()) {

			// Slides the layout from its place to h pixels along x over 400 ms; the listener
			// receives this fragment.
			TranslateAnimation anim = new TranslateAnimation(0, h, 0, 0);
			anim.setDuration(400);
			anim.setAnimationListener(new HideOnAnimationEndListener(this));
			pullLayout.startAnimation(anim);

		} else {

			// Slides the layout back from h pixels to its place over the same 400 ms.
			TranslateAnimation anim = new TranslateAnimation(h, 0, 0, 0);
			anim.setDuration(400);
			anim.setAnimationListener(new ShowOnAnimationStartListener(this));
			pullLayout.startAnimation(anim);
		}
	}

	@Override
	public void handleAction(int id) {
		// Adds nothing; every action id, including ACTION_BACK, is handled by the base class.
		super.handleAction(id);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity field is filled only if it is still null; the cast requires the host to be
		// a MelvitiaFragmentActivity, which showFragment and the dialogs rely on.
		if(this.activity==null){
			this.activity = (MelvitiaFragmentActivity) activity;
		}
	}

}
