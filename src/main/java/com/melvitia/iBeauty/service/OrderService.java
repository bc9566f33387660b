/*
 * Sends the app's order HTTP calls: list, detail, booking check, submit, cancel, delete, debug-pay
 * notify, WX pay parameters and refund. Each method pairs a MSG_ORDER_ id with this service in a
 * ServiceMessage and wraps that, together with the caller's ServiceCallback, into a success
 * listener and an error listener. It then builds a URL with NetUtils.getRequsetURL and hands
 * HttpIO an HttpVolley set to parse the reply as one Api model class. Bodies go either as a
 * JsonContainer through write, or through setRequestBody followed by request. Most methods read
 * the current user's id from MelvitiaApp, so they expect a user model to be present.
 */
package com.melvitia.iBeauty.service;

import android.os.Build;
import android.os.Handler;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.melvitia.iBeauty.MelvitiaApp;
import com.melvitia.iBeauty.model.RequestOrderModel;
import com.melvitia.iBeauty.model.RequestOrderProductModel;
import com.melvitia.iBeauty.model.api.ApiOrderModel;
import com.melvitia.iBeauty.model.api.ApiResponseModel;
import com.melvitia.iBeauty.model.api.ApiWXPayModel;
import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.utils.NetUtils;
import com.melvitia.iBeauty.utils.alipay.ServiceMessage;
import com.melvitia.iBeauty.utils.io.imp.GsonContainer;
import com.melvitia.iBeauty.utils.io.imp.HttpIO;
import com.melvitia.iBeauty.utils.io.imp.HttpVolley;
import com.melvitia.iBeauty.utils.io.imp.ResponseListener;
import com.melvitia.iBeauty.utils.io.imp.ResponseListenerE;
import com.melvitia.iBeauty.utils.io.model.JsonContainer;
import com.melvitia.libary.util.DateUtils;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderService extends Observable implements ServiceLifecycle {

	/**
	 * Message ids run from 1 up to 8 for MSG_ORDER_REFUND, each one more than the one before, so
	 * inserting a constant shifts every id after it.
	 */
	public static final int MSG_ORDER_LIST = 1;
	public static final int MSG_ORDER_DETAIL = MSG_ORDER_LIST + 1;
	public static final int MSG_ORDER_SUBMIT = MSG_ORDER_DETAIL + 1;
	public static final int MSG_ORDER_CANCEL = MSG_ORDER_SUBMIT + 1;
	public static final int MSG_ORDER_DELETE = MSG_ORDER_CANCEL + 1;
	public static final int MSG_ORDER_PAY_NOTIFY = MSG_ORDER_DELETE + 1;
	public static final int MSG_ORDER_WX_PAY = MSG_ORDER_PAY_NOTIFY + 1;
	public static final int MSG_ORDER_REFUND = MSG_ORDER_WX_PAY + 1;

	public static final String PATH_ORDERS = "orders";

	/**
	 * Both lifecycle hooks are empty, so the service keeps no handler and holds nothing to
	 * release.
	 */
	@Override
	public void initialize(Handler handler) {

	}

	@Override
	public void onDestroyService() {

	}

	public void getOrderList(ServiceCallback callback, String page,
			String orderType) {
		// The list request is a GET to orders/<userId>/list_order, answered as ApiOrderModel.
		ServiceMessage message = ServiceMessage.getMessage(MSG_ORDER_LIST, this);
		ResponseListenerE err = ResponseListenerE.getErrorListener(message, callback);
		ResponseListener simpleListener = ResponseListener.getSimpleListener(message, callback);
		Map<String, String> param = new HashMap<String, String>();
		param.put("user_type", "consumer");
		param.put("order_type", orderType);
		// The page size is fixed at 20 per request. page + "" turns a null page into the text
		// "null" in the query.
		param.put("per_page", "20");
		param.put("page", page + "");

		String url = "";
		try {
			NetUtils.encryptData("user_id=" + MelvitiaApp.getInstance().getUserModel().id, MelvitiaApp.getInstance()
					.getAppKey());
			url = NetUtils.getRequsetURL("orders/" + MelvitiaApp.getInstance().getUserModel().id
					+ "/list_order", param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpVolley volley = NetUtils.getVolley(Method.GET, url,
				GsonContainer.getGsonC(ApiOrderModel.class),
				simpleListener, err);
		HttpIO.ins(volley).request();
	}
	
	public void getOrderDetail(ServiceCallback callback, String orderId) {
		ServiceMessage message = ServiceMessage
				.getMessage(MSG_ORDER_DETAIL, this);
		ResponseListenerE err = ResponseListenerE.getErrorListener(
				message, callback);
		ResponseListener simpleListener = ResponseListener.getSimpleListener(message, callback);
		Map<String, String> param = new HashMap<String, String>();
		// The user id travels as an encrypted "user_id=<id>" string made with the app key,
		// URL-encoded as UTF-8. If encoding throws, the user_id parameter is left out.
		String code = NetUtils.encryptData("user_id=" + MelvitiaApp.getInstance().getUserModel().id, MelvitiaApp
				.getInstance().getAppKey());
		try {
			param.put("user_id", URLEncoder.encode(code, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		param.put("user_type", "consumer");
		String url = NetUtils.getRequsetURL("orders/" + orderId, param);
		HttpVolley volley = NetUtils.getVolley(Method.GET, url,
				GsonContainer.getGsonC(ApiOrderModel.class),
				simpleListener, err);
		HttpIO.ins(volley).request();
	}

	public void checkCanBook(ServiceCallback callback, String productId,
			String userType) {
		ServiceMessage message = ServiceMessage
				.getMessage(MSG_ORDER_SUBMIT, this);
		ResponseListenerE err = ResponseListenerE.getErrorListener(
				message, callback);
		ResponseListener simpleListener = ResponseListener.getSimpleListener(message, callback);

		String url = NetUtils.getRequsetURL("orders/"
				+ MelvitiaApp.getInstance().getUserModel().id + "/" + productId
				+ "/" + userType, null);
		HttpVolley volley = NetUtils.getVolley(Method.GET, url,
				GsonContainer.getGsonC(ApiResponseModel.class),
				simpleListener, err);
		HttpIO.ins(volley).request();
	}

	/**
	 * 提交订单
	 * 
	 * @param callback
	 * @param param
	 */
	public void submitOrder(ServiceCallback callback, RequestOrderModel param) {
		ServiceMessage message = ServiceMessage
				.getMessage(MSG_ORDER_SUBMIT, this);
		ResponseListenerE err = ResponseListenerE.getErrorListener(message, callback);
		ResponseListener simpleListener = ResponseListener.getSimpleListener(message, callback);
		// The order is flattened to JSON by orderToJson, encrypted with the single-argument
		// encryptData, and sent as {"data": ...}. A JSONException leaves an empty object as the
		// body.
		JSONObject object = new JSONObject();
		try {
			object.put("data", NetUtils.encryptData(orderToJson(param)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonContainer container = new JsonContainer(object);
		String url = NetUtils.getRequsetURL("orders/" + MelvitiaApp.getInstance().getUserModel().id + "/to_buy", null);

		HttpVolley volley = NetUtils.getVolley(Method.POST, url, GsonContainer.getGsonC(ApiOrderModel.class), simpleListener, err);
		// write sends the JsonContainer as the POST body, unlike the methods that set a body and
		// then call request.
		HttpIO.ins(volley).write(container);
	}

	/**
	 * 体验支付时，通知服务端更改订单状态
	 */
	public void notifyDebugPay(ServiceCallback callback, String orderNo, String price) {
		ServiceMessage message = ServiceMessage.getMessage(MSG_ORDER_PAY_NOTIFY, this);
		ResponseListenerE err = ResponseListenerE.getErrorListener(message, callback);
		ResponseListener simpleListener = ResponseListener.getSimpleListener(message, callback);
		String url = NetUtils.getRequsetURL("pays/debugpay/notify", null);

		HttpVolley volley = NetUtils.getVolley(Method.POST, url, GsonContainer.getGsonC(ApiResponseModel.class), simpleListener, err);
		// Sends the order number and price as out_trade_no and total_fee, with the current time
		// from DateUtils as gmt_payment, in a body wrapped by CommonUtil.wrapRequestParams.
		Map<String, String> params = new HashMap<String, String>();
		params.put("out_trade_no", orderNo);
		params.put("total_fee", price);
		params.put("trade_no", "123456");
		params.put("gmt_payment", DateUtils.getCurrentTime());
		volley.setRequestBody(CommonUtil.wrapRequestParams(params));
		HttpIO.ins(volley).request();
	}

	/**
	 * 通过orderno获取对应的微信支付参数
	 */
	public void getWxPayInfo(ServiceCallback callback, String orderNo) {
		ServiceMessage message = ServiceMessage.getMessage(MSG_ORDER_WX_PAY, this);
		ResponseListenerE err = ResponseListenerE.getErrorListener(message, callback);
		ResponseListener simpleListener = ResponseListener.getSimpleListener(message, callback);
		String url = NetUtils.getRequsetURL("pays/" + orderNo, null);
		HttpVolley volley = NetUtils.getVolley(Method.POST, url, GsonContainer.getGsonC(ApiWXPayModel.class), simpleListener, err);
		try {
			// The Android release is cut to its first three characters, so "4.4.2" becomes "4.4"
			// and the header reads "Android4.4", while "10" stays "Android10".
			String version = Build.VERSION.RELEASE;
			if (version.length() > 3) {
				version = version.substring(0, 3);
			}
			volley.getHeaders().put("Device-Type", "Android" + version);
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
		HttpIO.ins(volley).request();
	}

	public void cancelOrder(ServiceCallback callback, String orderId) {
		ServiceMessage message = ServiceMessage.getMessage(MSG_ORDER_CANCEL,
				this);
		ResponseListenerE err = ResponseListenerE.getErrorListener(
				message, callback);
		ResponseListener simpleListener = ResponseListener.getSimpleListener(message, callback);
		// Cancelling is a POST to orders/<orderId> whose body carries only consumer_id, encrypted
		// with the app key by CommonUtil.ModelToEncrypt.
		String url = NetUtils.getRequsetURL("orders/" + orderId, null);
		HttpVolley volley = NetUtils.getVolley(Method.POST, url,
				GsonContainer.getGsonC(ApiResponseModel.class),
				simpleListener, err);
		Map<String, String> params = new HashMap<String, String>();
		params.put("consumer_id", MelvitiaApp.getInstance().getUserModel().id);
		JsonContainer container = new JsonContainer(CommonUtil
				.ModelToEncrypt(params, MelvitiaApp.getInstance().getAppKey()));

		HttpIO.ins(volley).write(container);
	}

	/**
	 * 删除订单
	 * 
	 * @param callback
	 * @param orders
	 */
	public void deleteOrders(ServiceCallback callback, String orders) {
		ServiceMessage message = ServiceMessage.getMessage(
				MSG_ORDER_DELETE, this);
		ResponseListenerE err = ResponseListenerE.getErrorListener(
				message, callback);
		ResponseListener simpleListener = ResponseListener.getSimpleListener(message, callback);
		Map<String, String> param = new HashMap<String, String>();
		param.put("user_type", "consumer");
		// Deleting is a POST to orders?user_type=consumer; the ids to delete travel in the
		// encrypted body, not in the path.
		String url = NetUtils.getRequsetURL("orders",param);
		HttpVolley volley = NetUtils.getVolley(Method.POST, url,
				GsonContainer.getGsonC(ApiResponseModel.class),
				simpleListener, err);
		Map<String, String> params = new HashMap<String, String>();
		params.put("consumer_id", MelvitiaApp.getInstance().getUserModel().id);
		// The last character of orders is dropped, so "12,13," is sent as "12,13". An empty string
		// makes substring throw StringIndexOutOfBoundsException.
		params.put("order_ids", orders.substring(0, orders.length() - 1));
		JsonContainer container = new JsonContainer(CommonUtil
				.ModelToEncrypt(params, MelvitiaApp.getInstance().getAppKey()));
		HttpIO.ins(volley).write(container);
	}
	
	/**
	 * 申请退货或退款
	 * 
	 * @param callback
	 * @param orderId
	 * @param orderProductId
	 * @param postscript
	 */
	public void applyRefund(ServiceCallback callback, String orderId,
			String orderProductId, String postscript) {
		ServiceMessage message = ServiceMessage
				.getMessage(MSG_ORDER_REFUND, this);
		ResponseListenerE err = ResponseListenerE.getErrorListener(
				message, callback);
		ResponseListener simpleListener = ResponseListener.getSimpleListener(message, callback);
		Map<String, String> param = new HashMap<String, String>();
		param.put("order_product_id", orderProductId);
		// consumer_id is encrypted with the app key and URL-encoded into the query string, in the
		// same way getOrderDetail sends user_id.
		String code = NetUtils.encryptData("consumer_id=" + MelvitiaApp.getInstance().getUserModel().id, MelvitiaApp
				.getInstance().getAppKey());
		try {
			param.put("consumer_id", URLEncoder.encode(code, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = NetUtils.getRequsetURL("back_orders/" + orderId, param);
		HttpVolley volley = NetUtils.getVolley(Method.POST, url,
				GsonContainer.getGsonC(ApiResponseModel.class),
				simpleListener, err);
		Map<String, String> params = new HashMap<String, String>();
		// The postscript goes in the wrapped request body, while the order and product ids stay in
		// the URL.
		params.put("postscript", postscript);

		volley.setRequestBody(CommonUtil.wrapRequestParams(params));
		HttpIO.ins(volley).request();
	}

	/**
	 * Builds a JSON object from the declared fields of the model's runtime class, using each field
	 * name as the JSON key. Fields that are null are left out.
	 */
	public static String orderToJson(RequestOrderModel model) {
		JSONObject object = new JSONObject();
		Field[] fields = model.getClass().getDeclaredFields();
		for (Field field : fields) {
			try {
				if (field.get(model) != null) {
					// Only the field named products gets special handling: each item becomes JSON
					// through CommonUtil.ModelToJson and all of them are collected in one
					// JSONArray.
					if (!field.getName().equals("products")) {
						object.put(field.getName(), field.get(model));
					} else {
						List<RequestOrderProductModel> products = (List<RequestOrderProductModel>) field.get(model);
						JSONArray array = new JSONArray();
						for (RequestOrderProductModel product : products) {
							array.put(CommonUtil.ModelToJson(product));
						}
						object.put("products", array);
					}
				}
			} catch (Exception e) {
				// A failure on one field is printed and that field is skipped, while the remaining
				// fields are still written.
				e.printStackTrace();
			}
		}
		return object.toString();
	}

}
