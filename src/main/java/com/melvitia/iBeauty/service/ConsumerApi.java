/*
 * Builds and sends the consumer app's HTTP calls for init and upgrade checks, accounts, profile,
 * follows, notifications, coupons, search, and bean income and withdrawals. Each public method
 * follows one pattern: get a ServiceMessage tagged with its MSG_ id, wrap the caller's
 * ServiceCallback in a success and an error listener, build an HttpVolley through NetUtils from
 * the HTTP method, URL and Gson model class for the reply, then hand it to HttpIO. Query values go
 * into a map passed to NetUtils.getRequsetURL. Bodies are either a JsonContainer passed to write()
 * or a string set with setRequestBody() before request(). Many URLs embed the id of the user model
 * held by MelvitiaApp, and results reach the caller only through the listeners, since every method
 * returns nothing.
 */
package com.melvitia.iBeauty.service;

import android.os.Build;
import android.os.Handler;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.melvitia.iBeauty.MelvitiaApp;
import com.melvitia.iBeauty.model.UserModel;
import com.melvitia.iBeauty.model.api.ApiAppInitModel;
import com.melvitia.iBeauty.model.api.ApiApplyWidthDraw;
import com.melvitia.iBeauty.model.api.ApiBandUserInfo;
import com.melvitia.iBeauty.model.api.ApiBeanIncomModel;
import com.melvitia.iBeauty.model.api.ApiCouponListModel;
import com.melvitia.iBeauty.model.api.ApiCouponModleC;
import com.melvitia.iBeauty.model.api.ApiNotifyListModel;
import com.melvitia.iBeauty.model.api.ApiQiniuTokenModel;
import com.melvitia.iBeauty.model.api.ApiResponseModel;
import com.melvitia.iBeauty.model.api.ApiSalonListModel;
import com.melvitia.iBeauty.model.api.ApiSalonerListModel;
import com.melvitia.iBeauty.model.api.ApiSampleListModel;
import com.melvitia.iBeauty.model.api.ApiSearchModel;
import com.melvitia.iBeauty.model.api.ApiShaeInfoModel;
import com.melvitia.iBeauty.model.api.ApiUserModel;
import com.melvitia.iBeauty.model.api.ApiValidateModel;
import com.melvitia.iBeauty.model.api.ApiVersionModel;
import com.melvitia.iBeauty.model.api.ApiWidthDrawLogModel;
import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.utils.NetUtils;
import com.melvitia.iBeauty.utils.alipay.ServiceMessage;
import com.melvitia.iBeauty.utils.io.imp.GsonContainer;
import com.melvitia.iBeauty.utils.io.imp.HttpIO;
import com.melvitia.iBeauty.utils.io.imp.HttpVolley;
import com.melvitia.iBeauty.utils.io.imp.ResponseListener;
import com.melvitia.iBeauty.utils.io.imp.ResponseListenerE;
import com.melvitia.iBeauty.utils.io.model.JsonContainer;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * Builds and sends the consumer-side REST requests. Each call tags its reply with a MSG_ id, so
 * ids must stay unique. This object holds no request state; every method reads the current user
 * from MelvitiaApp at call time.
 */
public class ConsumerApi extends Observable implements ServiceLifecycle {

	/**
	 * The chained ids start at 18, one past MSG_SAMPLE_LIST (17), and each adds one, so
	 * MSG_FEEDBACK ends at 29; an id appended to this chain takes 30, and the literal ids 0 to 17
	 * below must not be given a value in that range.
	 */
	public static final int MSG_APP_UPGRADE = 18;// app版本更新
	public static final int MSG_CONSUMER_INFO = MSG_APP_UPGRADE + 1;// 用户信息
	public static final int MSG_PUSH_INFO = MSG_CONSUMER_INFO + 1;// push info
	public static final int MSG_COUPON_INVITE = MSG_PUSH_INFO + 1;// 邀请喜美斯
	public static final int MSG_FACE_FEE = MSG_COUPON_INVITE + 1;// 见面领喜美斯
	public static final int MSG_DISTRIBUTION = MSG_FACE_FEE + 1;// 分享信息
	public static final int MSG_BEAN_INCOME = MSG_DISTRIBUTION + 1;// 豆子收益记录
	public static final int MSG_BEAN_WITHDRAW = MSG_BEAN_INCOME + 1;// 豆子提现
	public static final int MSG_BEAN_ACCOUNT = MSG_BEAN_WITHDRAW + 1;// 支付宝账号绑定
	public static final int MSG_BIND_ACCOUNT = MSG_BEAN_ACCOUNT + 1;// 绑定微信
	public static final int MSG_WITHDRAW_LOG = MSG_BIND_ACCOUNT + 1;// 提现记录
	public static final int MSG_FEEDBACK = MSG_WITHDRAW_LOG + 1;// 意见反馈

	// PATH REST API
	public static final String INIT_INFO_PATH = "app/init_info";// app初始化信息
	public static final String QINIU_TOKEN_PATH = "app/qiniu_token/upload";// 七牛Token
	/**
	 * Base path for login, registration, logout, password reset, profile edit and profile fetch;
	 * buildAccountUrl and several request methods append segments to it.
	 */
	public static final String CONSUMERS_PATH = "consumers";// 用户
	public static final String NOTIFYS_PATH = "notifys";// 提醒
	/**
	 * Used three ways: a plain POST to follow, followers/{me}/delete/{userId} to unfollow, and
	 * followers/{me}/watcher to list followed suppliers or barbers.
	 */
	public static final String FOLLOWERS_PATH = "followers";// 粉丝表
	public static final String SEARCHS_PATH = "searchs";// 搜索
	public static final String DISTRIBUTION_PATH = "distribution";// 分销
	// 豆子
	public static final String BEANCOIN_PATH = "beancoin";

	// 消息针对方法准备，选择请求地址就可以了
	// INIT
	public static final int MSG_INIT = 0;
	// LOGIN
	public static final int MSG_LOGIN = 1;
	// REGISTER
	public static final int MSG_REGISTER = 2;
	// LOGOUT
	public static final int MSG_LOGOUT = 3;
	// PASSWORD
	public static final int MSG_PASSWORD = 4;
	// Edit Consumer Profile
	public static final int MSG_EDIT_PROFILE = 5;
	// 发送短信验证码
	public static final int MSG_SMS = 6;
	// 获取上传Token
	public static final int MSG_UPLOAD_TOKEN = 7;
	// 关注
	public static final int MSG_FOLLOW = 8;
	// 取消关注
	public static final int MSG_UNFOLLOW = 9;
	// 获取关注的门店
	public static final int MSG_SUPPLIER_LIST = 10;
	// 获取关注的理发师
	public static final int MSG_BARBER_LIST = 16;
	// 删除提醒
	public static final int MSG_DELETE_NOTIFY = 11;
	// 获取提醒列表
	public static final int MSG_NOTIFY_LIST = 12;
	// 搜索
	public static final int MSG_SEARCH = 13;
	// 获取附近的门店列表
	public static final int MSG_SALON_SEARCH = 14;
	// 获取喜美斯列表
	public static final int MSG_COUPON_LIST = 15;
	// 获取作品列表
	public static final int MSG_SAMPLE_LIST = 17;

	/**
	 * Both lifecycle hooks have empty bodies: the handler passed in is not kept and nothing is
	 * released, so the request methods need neither call first.
	 */
	@Override
	public void initialize(Handler handler) {
	}

	@Override
	public void onDestroyService() {
	}

	/**
	 * 直接获取，公共方面，比较特殊
	 * 
	 * @param callback
	 */
	public void requestAppInit(ServiceCallback callback, String versionCode) {
		// Unlike most calls, the URL comes from NetUtils.getURL with no query map and the client
		// is described by headers; nothing is read from the user model, so this can run before
		// anyone logs in.
		ServiceMessage msg = ServiceMessage.getMessage(MSG_INIT, this);
		ResponseListenerE reponseListenerE = ResponseListenerE.getErrorListener(
				msg, callback);
		ResponseListener responseListener = ResponseListener
				.getSimpleListener(msg, callback);
		HttpVolley mHttpVolley = NetUtils.getVolley(Method.GET,
				NetUtils.getURL(INIT_INFO_PATH),
				GsonContainer.getGsonC(ApiAppInitModel.class),
				responseListener, reponseListenerE);
		// Volley's getHeaders() declares AuthFailureError, so the header writes sit in a try; if
		// it is thrown the trace is printed and the request is still sent, lacking any header not
		// yet added.
		try {
			// The release string is cut to its first three characters, so "4.4.2" becomes "4.4"
			// and Device-Type reads "Android4.4"; a release of three or fewer characters, such as
			// "10", is sent whole.
			String osVersion = Build.VERSION.RELEASE;
			if (osVersion.length() > 3)
				osVersion = osVersion.substring(0, 3);
			mHttpVolley.getHeaders().put("Device-Type", "Android" + osVersion);
			mHttpVolley.getHeaders().put("App-Type", "app-consumer");
			mHttpVolley.getHeaders().put("Version-Code", versionCode);
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
		HttpIO.ins(mHttpVolley).request();
	}

	/**
	 * 推送信息
	 * 
	 * @param callback
	 */
	public void requestPushInfo(ServiceCallback callback) {
		// The push channel id and push user id stored on the user model go in the query of
		// app/{userId}/push_info, and the reply is parsed only as the generic ApiResponseModel.
		ServiceMessage msg = ServiceMessage.getMessage(MSG_PUSH_INFO, this);
		ResponseListenerE reponseListenerE = ResponseListenerE.getErrorListener(
				msg, callback);
		ResponseListener responseListener = ResponseListener
				.getSimpleListener(msg, callback);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_type", "consumer");
		params.put("channel_id", MelvitiaApp.getInstance().getUserModel().baiduChannelId);
		params.put("user_id", MelvitiaApp.getInstance().getUserModel().baiduUserId);
		HttpVolley mHttpVolley = NetUtils.getVolley(Method.GET,
				NetUtils.getRequsetURL(
						"app/" + MelvitiaApp.getInstance().getUserModel().id + "/push_info", params),
				GsonContainer.getGsonC(ApiResponseModel.class),
				responseListener, reponseListenerE);
		HttpIO.ins(mHttpVolley).request();
	}
	
	/**
	 * 意见反馈
	 * 
	 * @param callback
	 */
	public void sendFeedback(ServiceCallback callback) {
		// Sent as a GET to app/add_feedback with every value in the query string and no body
		// attached.
		ServiceMessage msg = ServiceMessage.getMessage(MSG_FEEDBACK, this);
		ResponseListenerE reponseListenerE = ResponseListenerE.getErrorListener(
				msg, callback);
		ResponseListener responseListener = ResponseListener
				.getSimpleListener(msg, callback);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_type", "consumer");
		// The mobile number is added only when isLoggedIn() is true. Otherwise only user_type is sent.
		if (MelvitiaApp.getInstance().isLoggedIn()) {
			params.put("mobile", MelvitiaApp.getInstance().getUserModel().mobile);
		}
		HttpVolley mHttpVolley = NetUtils.getVolley(Method.GET,
				NetUtils.getRequsetURL("app/add_feedback", params),
				GsonContainer.getGsonC(ApiResponseModel.class),
				responseListener, reponseListenerE);
		HttpIO.ins(mHttpVolley).request();
	}

	/**
	 * 
	 * @param callback
	 * @param type
	 */
	public void submitAccount(ServiceCallback callback, UserModel userModel,
			int type) {
		// POST is the default and only MSG_LOGOUT switches it to DELETE; type also serves as the
		// message id, so the reply is tagged with whichever of MSG_LOGIN, MSG_REGISTER,
		// MSG_PASSWORD or MSG_LOGOUT was passed.
		int method = Method.POST;
		ServiceMessage msg = ServiceMessage.getMessage(type, this);
		ResponseListenerE reponseListenerE = ResponseListenerE.getErrorListener(
				msg, callback);
		ResponseListener responseListener = ResponseListener
				.getSimpleListener(msg, callback);
		Map<String, String> params = new HashMap<String, String>();
		// Starts as an empty container, so logout, or any type the switch does not list, still
		// writes a JsonContainer with no fields.
		JsonContainer container = new JsonContainer();
		switch (type) {
		case MSG_LOGIN:
			// Login takes the mobile number from userModel.account, while register and password
			// reset read userModel.mobile; login and register encrypt with the one-argument
			// ModelToEncrypt.
			params.put("mobile", userModel.account);
			params.put("password", userModel.password);
			container = new JsonContainer(CommonUtil.ModelToEncrypt(params));
			break;
		case MSG_REGISTER:
			params.put("mobile", userModel.mobile);
			params.put("password", userModel.password);
			container = new JsonContainer(CommonUtil.ModelToEncrypt(params));
			break;
		case MSG_PASSWORD:
			params.put("mobile", userModel.mobile);
			params.put("password", userModel.password);
			// The SMS code travels in the encrypted body here, whereas registration puts it in the
			// query string through buildAccountUrl.
			params.put("sms_code", userModel.verifyCode);
			// Unlike login and register, the password reset is encrypted with the app key from
			// getAppKey().
			container = new JsonContainer(CommonUtil.ModelToEncrypt(params, MelvitiaApp
					.getInstance().getAppKey()));
			break;
		case MSG_LOGOUT:
			method = Method.DELETE;
			break;
		}
		// buildAccountUrl chooses the path from the same type, so this switch and that method must
		// keep matching cases for every account type.
		HttpVolley mHttpVolley = NetUtils.getVolley(method,
				buildAccountUrl(type, userModel),
				GsonContainer.getGsonC(ApiUserModel.class), responseListener,
				reponseListenerE);
		// Logout sets the _method override as the request body before write() is called with the
		// empty container.
		if (type == MSG_LOGOUT) {
			// 删除
			mHttpVolley.setRequestBody("_method=\"DELETE\"");
		}
		HttpIO.ins(mHttpVolley).write(container);
	}

	/**
	 * 编辑消费用户信息
	 * 
	 * @param callback
	 */
	public void editConsumer(ServiceCallback callback, Map<String, String> param) {
		// The caller's map is encrypted whole and posted to consumers/{id}/edit, where the id
		// comes from the app's current user, not from the map.
		ServiceMessage msg = ServiceMessage.getMessage(MSG_EDIT_PROFILE, this);
		ResponseListenerE reponseListenerE = ResponseListenerE.getErrorListener(
				msg, callback);
		ResponseListener responseListener = ResponseListener
				.getSimpleListener(msg, callback);
		JsonContainer container = new JsonContainer(
				CommonUtil.ModelToEncrypt(param));
		HttpVolley mHttpVolley = NetUtils.getVolley(Method.POST,
				NetUtils.getRequsetURL(CONSUMERS_PATH + "/"
						+ MelvitiaApp.getInstance().getUserModel().id + "/edit", null),
				GsonContainer.getGsonC(ApiUserModel.class), responseListener,
				reponseListenerE);
		HttpIO.ins(mHttpVolley).write(container);
	}

	/**
	 * 获取分享信息
	 * 
	 * @param callback
	 */
	public void requestShareInfo(ServiceCallback callback) {
		// GET on distribution/{id} for the current user, parsed into ApiShaeInfoModel.
		ServiceMessage msg = ServiceMessage.getMessage(MSG_DISTRIBUTION, this);
		ResponseListenerE reponseListenerE = ResponseListenerE.getErrorListener(
				msg, callback);
		ResponseListener responseListener = ResponseListener
				.getSimpleListener(msg, callback);
		HttpVolley mHttpVolley = NetUtils.getVolley(Method.GET,
				NetUtils.getRequsetURL(DISTRIBUTION_PATH + "/"
						+ MelvitiaApp.getInstance().getUserModel().id, null),
				GsonContainer.getGsonC(ApiShaeInfoModel.class),
				responseListener, reponseListenerE);
		HttpIO.ins(mHttpVolley).request();
	}

	/**
	 * 获取豆子收益
	 * 
	 * @param callback
	 * @param param
	 */
	public void requestBeanIncome(ServiceCallback callback,
			Map<String, String> param) {
		// The caller's map goes unchanged into the query of beancoin/{id}/income;
		// requestWithdrawLog, requestBeanAccount and applyWithdraw use the same form with a
		// different last segment and parser.
		ServiceMessage msg = ServiceMessage.getMessage(MSG_BEAN_INCOME, this);
		ResponseListenerE reponseListenerE = ResponseListenerE.getErrorListener(
				msg, callback);
		ResponseListener responseListener = ResponseListener
				.getSimpleListener(msg, callback);
		HttpVolley mHttpVolley = NetUtils.getVolley(Method.GET,
				NetUtils.getRequsetURL(BEANCOIN_PATH + "/"
						+ MelvitiaApp.getInstance().getUserModel().id + "/income", param),
				GsonContainer.getGsonC(ApiBeanIncomModel.class),
				responseListener, reponseListenerE);
		HttpIO.ins(mHttpVolley).request();
	}

	/**
	 * 获取提现记录
	 * 
	 * @param callback
	 * @param param
	 */
	public void requestWithdrawLog(ServiceCallback callback,
			Map<String, String> param) {
		// Same shape as requestBeanIncome, ending in /withdraw and parsed into
		// ApiWidthDrawLogModel.
		ServiceMessage msg = ServiceMessage.getMessage(MSG_WITHDRAW_LOG, this);
		ResponseListenerE reponseListenerE = ResponseListenerE.getErrorListener(
				msg, callback);
		ResponseListener responseListener = ResponseListener
				.getSimpleListener(msg, callback);
		HttpVolley mHttpVolley = NetUtils.getVolley(Method.GET,
				NetUtils.getRequsetURL(BEANCOIN_PATH + "/"
						+ MelvitiaApp.getInstance().getUserModel().id + "/withdraw", param),
				GsonContainer.getGsonC(ApiWidthDrawLogModel.class),
				responseListener, reponseListenerE);
		HttpIO.ins(mHttpVolley).request();
	}

	/**
	 * 提交提现请求
	 * 
	 * @param callback
	 * @param param
	 */
	public void applyWithdraw(ServiceCallback callback, Map<String, String> param) {
		ServiceMessage msg = ServiceMessage.getMessage(MSG_BEAN_WITHDRAW, this);
		ResponseListenerE reponseListenerE = ResponseListenerE.getErrorListener(
				msg, callback);
		ResponseListener responseListener = ResponseListener
				.getSimpleListener(msg, callback);
		// Although this is a POST, the caller's fields are placed in the query string of
		// beancoin/{id}/apply.
		HttpVolley mHttpVolley = NetUtils.getVolley(Method.POST,
				NetUtils.getRequsetURL(BEANCOIN_PATH + "/"
						+ MelvitiaApp.getInstance().getUserModel().id + "/apply", param),
				GsonContainer.getGsonC(ApiApplyWidthDraw.class),
				responseListener, reponseListenerE);
		// The container is left empty; every field the caller passed is already in the URL.
		JsonContainer container = new JsonContainer();
		HttpIO.ins(mHttpVolley).write(container);
	}

	/**
	 * 获取支付宝账号信息
	 * 
	 * @param callback
	 * @param param
	 */
	public void requestBeanAccount(ServiceCallback callback,
			Map<String, String> param) {
		// GET on beancoin/{id}/account; bindAccount posts to the same path and both parse the
		// reply into ApiBandUserInfo.
		ServiceMessage msg = ServiceMessage.getMessage(MSG_BEAN_ACCOUNT, this);
		ResponseListenerE reponseListenerE = ResponseListenerE.getErrorListener(
				msg, callback);
		ResponseListener responseListener = ResponseListener
				.getSimpleListener(msg, callback);
		HttpVolley mHttpVolley = NetUtils.getVolley(Method.GET,
				NetUtils.getRequsetURL(BEANCOIN_PATH + "/"
						+ MelvitiaApp.getInstance().getUserModel().id + "/account", param),
				GsonContainer.getGsonC(ApiBandUserInfo.class),
				responseListener, reponseListenerE);
		HttpIO.ins(mHttpVolley).request();
	}

	/**
	 * 绑定账号
	 * 
	 * @param callback
	 * @param param
	 * @param accountName
	 */
	public void bindAccount(ServiceCallback callback,
			Map<String, String> param, String accountName) {
		ServiceMessage msg = ServiceMessage.getMessage(MSG_BIND_ACCOUNT, this);
		ResponseListenerE reponseListenerE = ResponseListenerE.getErrorListener(
				msg, callback);
		ResponseListener responseListener = ResponseListener
				.getSimpleListener(msg, callback);
		// accountName is sent as the unionid query value, while the caller's map becomes the body
		// through wrapRequestParams and the call goes out with request() rather than write().
		Map<String, String> query = new HashMap<String, String>();
		query.put("unionid", accountName);
		HttpVolley mHttpVolley = NetUtils.getVolley(Method.POST,
				NetUtils.getRequsetURL(BEANCOIN_PATH + "/"
						+ MelvitiaApp.getInstance().getUserModel().id + "/account", query),
				GsonContainer.getGsonC(ApiBandUserInfo.class),
				responseListener, reponseListenerE);
		mHttpVolley.setRequestBody(CommonUtil.wrapRequestParams(param));
		HttpIO.ins(mHttpVolley).request();
	}

	/**
	 * 请求短信验证码
	 * 
	 * @param callback
	 * @param mobile
	 */
	public void requestSms(ServiceCallback callback, String mobile) {
		ServiceMessage msg = ServiceMessage.getMessage(MSG_SMS, this);
		ResponseListenerE reponseListenerE = ResponseListenerE.getErrorListener(
				msg, callback);
		ResponseListener responseListener = ResponseListener
				.getSimpleListener(msg, callback);
		// The mobile number is a path segment, app/{mobile}/sms, and the user model is not read,
		// so the code can be requested before login or registration.
		HttpVolley mHttpVolley = NetUtils.getVolley(Method.GET,
				NetUtils.getRequsetURL("app/" + mobile + "/sms",
						null), GsonContainer.getGsonC(ApiValidateModel.class),
				responseListener, reponseListenerE);
		HttpIO.ins(mHttpVolley).request();
	}

	/**
	 * 获取用户信息
	 * 
	 * @param callback
	 */
	public void requestConsumerInfo(ServiceCallback callback) {
		ServiceMessage msg = ServiceMessage.getMessage(MSG_CONSUMER_INFO, this);
		ResponseListenerE reponseListenerE = ResponseListenerE.getErrorListener(
				msg, callback);
		ResponseListener responseListener = ResponseListener
				.getSimpleListener(msg, callback);
		// Fetches consumers/{id} for the app's current user and parses it with ApiUserModel, the
		// same model the account calls in submitAccount use.
		HttpVolley mHttpVolley = NetUtils.getVolley(Method.GET,
				NetUtils.getRequsetURL(CONSUMERS_PATH + "/"
						+ MelvitiaApp.getInstance().getUserModel().id, null),
				GsonContainer.getGsonC(ApiUserModel.class), responseListener,
				reponseListenerE);
		HttpIO.ins(mHttpVolley).request();
	}

	/**
	 * 获取七牛TOKEN
	 * 
	 * @param callback
	 * @param postfix
	 */
	public void requestQiniuToken(ServiceCallback callback, String postfix) {
		ServiceMessage msg = ServiceMessage.getMessage(MSG_UPLOAD_TOKEN, this);
		ResponseListenerE reponseListenerE = ResponseListenerE.getErrorListener(
				msg, callback);
		ResponseListener responseListener = ResponseListener
				.getSimpleListener(msg, callback);
		Map<String, String> params = new HashMap<String, String>();
		// A null postfix leaves the map empty, so the token is requested with no filename
		// parameter.
		if (null != postfix)
			params.put("filename", postfix);
		HttpVolley mHttpVolley = NetUtils.getVolley(Method.GET,
				NetUtils.getRequsetURL(QINIU_TOKEN_PATH, params),
				GsonContainer.getGsonC(ApiQiniuTokenModel.class),
				responseListener, reponseListenerE);
		HttpIO.ins(mHttpVolley).request();
	}

	/**
	 * 搜索
	 * 
	 * @param callback
	 * @param keyword
	 */
	public void searchAll(ServiceCallback callback, String keyword) {
		ServiceMessage msg = ServiceMessage.getMessage(MSG_SEARCH, this);
		ResponseListenerE reponseListenerE = ResponseListenerE.getErrorListener(
				msg, callback);
		ResponseListener responseListener = ResponseListener
				.getSimpleListener(msg, callback);
		Map<String, String> params = new HashMap<String, String>();
		// The keyword is URL-encoded as UTF-8 before it enters the map; if encoding throws, the
		// trace is printed and the search is sent without q.
		try {
			params.put("q", URLEncoder.encode(keyword, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// searchSalons uses the same searchs path; the two differ by this model value ("1" here,
		// "2" there) and by the parser, ApiSearchModel here and ApiSalonListModel there.
		params.put("model", "1");
		HttpVolley mHttpVolley = NetUtils.getVolley(Method.GET,
				NetUtils.getRequsetURL(SEARCHS_PATH, params),
				GsonContainer.getGsonC(ApiSearchModel.class),
				responseListener, reponseListenerE);
		HttpIO.ins(mHttpVolley).request();
	}

	/**
	 * 全部列表
	 */
	public void searchSalons(ServiceCallback callback, String keyword,
			String feature, String page) {
		// page is passed through as given, with a fixed page size of 20, order desc and sortby
		// blend added below.
		ServiceMessage msg = ServiceMessage.getMessage(MSG_SALON_SEARCH, this);
		ResponseListenerE reponseListenerE = ResponseListenerE.getErrorListener(
				msg, callback);
		ResponseListener responseListener = ResponseListener
				.getSimpleListener(msg, callback);
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("q", URLEncoder.encode(keyword, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("model", "2");
		// feature must not be null; the value "0" leaves out the type filter and any other value
		// is sent as type.
		if (!feature.equals("0")) {
			params.put("type", feature);
		}
		params.put("page", page);
		params.put("order", "desc");
		params.put("per_page", "20");
		// longLat is read as "longitude,latitude": for "121.47,31.23" the split gives longitude
		// 121.47 and latitude 31.23. A non-empty value must hold a comma, since index 1 is read
		// directly; an empty value sends no coordinates.
		if (CommonUtil.hasLength(MelvitiaApp.getInstance().getUserModel().longLat)) {
			String[] latlng = MelvitiaApp.getInstance().getUserModel().longLat.split(",");
			params.put("latitude", latlng[1]);
			params.put("longitude", latlng[0]);
		}
		params.put("sortby", "blend");
		HttpVolley mHttpVolley = NetUtils.getVolley(Method.GET,
				NetUtils.getRequsetURL(SEARCHS_PATH, params),
				GsonContainer.getGsonC(ApiSalonListModel.class),
				responseListener, reponseListenerE);
		HttpIO.ins(mHttpVolley).request();
	}

	/**
	 * 关注
	 * 
	 * @param callback
	 * @param userId
	 * @param userType
	 */
	public void followUser(ServiceCallback callback, String userId,
			String userType) {
		ServiceMessage msg = ServiceMessage.getMessage(MSG_FOLLOW, this);
		ResponseListenerE reponseListenerE = ResponseListenerE.getErrorListener(
				msg, callback);
		ResponseListener responseListener = ResponseListener
				.getSimpleListener(msg, callback);
		// The URL has no query; the current user's id, the target id and the target type are sent
		// as the body, set after the HttpVolley is built and before request().
		HttpVolley mHttpVolley = NetUtils.getVolley(Method.POST,
				NetUtils.getRequsetURL(FOLLOWERS_PATH, null),
				GsonContainer.getGsonC(ApiResponseModel.class),
				responseListener, reponseListenerE);
		Map<String, String> params = new HashMap<String, String>();
		params.put("consumer_id", MelvitiaApp.getInstance().getUserModel().id);
		params.put("user_id", userId);
		params.put("user_type", userType);
		mHttpVolley.setRequestBody(CommonUtil.wrapRequestParams(params));
		HttpIO.ins(mHttpVolley).request();
	}

	/**
	 * 取消关注
	 * 
	 * @param callback
	 * @param userId
	 * @param userType
	 */
	public void unfollowUser(ServiceCallback callback, String userId,
			String userType) {
		ServiceMessage msg = ServiceMessage.getMessage(MSG_UNFOLLOW, this);
		ResponseListenerE reponseListenerE = ResponseListenerE.getErrorListener(
				msg, callback);
		ResponseListener responseListener = ResponseListener
				.getSimpleListener(msg, callback);
		// Only user_type goes in the query; both ids are path segments, giving
		// followers/{me}/delete/{userId}.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_type", userType);
		HttpVolley mHttpVolley = NetUtils.getVolley(Method.DELETE, NetUtils
				.getRequsetURL(FOLLOWERS_PATH + "/" + MelvitiaApp.getInstance().getUserModel().id
						+ "/delete/" + userId, params), GsonContainer
				.getGsonC(ApiResponseModel.class), responseListener,
				reponseListenerE);
		// The DELETE also carries the _method override as its body, as logout and deleteNotify do.
		mHttpVolley.setRequestBody("_method=\"DELETE\"");
		HttpIO.ins(mHttpVolley).request();
	}

	/**
	 * 获取关注的门店
	 * 
	 * @param callback
	 * @param page
	 */
	public void requestSupplierList(ServiceCallback callback, String page) {
		ServiceMessage msg = ServiceMessage.getMessage(MSG_SUPPLIER_LIST, this);
		ResponseListenerE reponseListenerE = ResponseListenerE.getErrorListener(
				msg, callback);
		ResponseListener responseListener = ResponseListener
				.getSimpleListener(msg, callback);
		// A page size of 9999 asks for the whole followed list in one page, though the page
		// argument is still sent as given.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_type", "supplier");
		params.put("page", page);
		params.put("per_page", "9999");
		// Coordinates are split longitude-first from longLat exactly as in searchSalons, and are
		// omitted when longLat is empty.
		if (CommonUtil.hasLength(MelvitiaApp.getInstance().getUserModel().longLat)) {
			String[] latlng = MelvitiaApp.getInstance().getUserModel().longLat.split(",");
			params.put("latitude", latlng[1]);
			params.put("longitude", latlng[0]);
		}
		HttpVolley mHttpVolley = NetUtils.getVolley(Method.GET,
				NetUtils.getRequsetURL(FOLLOWERS_PATH + "/"
						+ MelvitiaApp.getInstance().getUserModel().id + "/watcher", params),
				GsonContainer.getGsonC(ApiSalonListModel.class),
				responseListener, reponseListenerE);
		HttpIO.ins(mHttpVolley).request();
	}

	/**
	 * 获取关注的理发师
	 * 
	 * @param callback
	 * @param page
	 */
	public void requestBarberList(ServiceCallback callback, String page) {
		ServiceMessage msg = ServiceMessage.getMessage(MSG_BARBER_LIST, this);
		ResponseListenerE reponseListenerE = ResponseListenerE.getErrorListener(
				msg, callback);
		ResponseListener responseListener = ResponseListener
				.getSimpleListener(msg, callback);
		// Identical to requestSupplierList except for user_type barber and the ApiSalonerListModel
		// parser; both call followers/{id}/watcher.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_type", "barber");
		params.put("page", page);
		params.put("per_page", "9999");
		if (CommonUtil.hasLength(MelvitiaApp.getInstance().getUserModel().longLat)) {
			String[] latlng = MelvitiaApp.getInstance().getUserModel().longLat.split(",");
			params.put("latitude", latlng[1]);
			params.put("longitude", latlng[0]);
		}
		HttpVolley mHttpVolley = NetUtils.getVolley(Method.GET,
				NetUtils.getRequsetURL(FOLLOWERS_PATH + "/"
						+ MelvitiaApp.getInstance().getUserModel().id + "/watcher", params),
				GsonContainer.getGsonC(ApiSalonerListModel.class),
				responseListener, reponseListenerE);
		HttpIO.ins(mHttpVolley).request();
	}

	/**
	 * 获取提醒列表
	 * 
	 * @param callback
	 * @param page
	 */
	public void requestNotifyList(ServiceCallback callback, int page) {
		ServiceMessage msg = ServiceMessage.getMessage(MSG_NOTIFY_LIST, this);
		ResponseListenerE reponseListenerE = ResponseListenerE.getErrorListener(
				msg, callback);
		ResponseListener responseListener = ResponseListener
				.getSimpleListener(msg, callback);
		// The int page becomes text by concatenation, so page 2 is sent as "2", with 20 items
		// asked for per page.
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page + "");
		params.put("user_type", "consumer");
		params.put("per_page", "20");
		HttpVolley mHttpVolley = NetUtils.getVolley(Method.GET,
				NetUtils.getRequsetURL(NOTIFYS_PATH + "/"
						+ MelvitiaApp.getInstance().getUserModel().id + "/list", params),
				GsonContainer.getGsonC(ApiNotifyListModel.class),
				responseListener, reponseListenerE);
		HttpIO.ins(mHttpVolley).request();
	}

	/**
	 * 删除提醒
	 * 
	 * @param callback
	 * @param id
	 */
	public void deleteNotify(ServiceCallback callback, String id) {
		ServiceMessage msg = ServiceMessage.getMessage(MSG_DELETE_NOTIFY, this);
		ResponseListenerE reponseListenerE = ResponseListenerE.getErrorListener(
				msg, callback);
		ResponseListener responseListener = ResponseListener
				.getSimpleListener(msg, callback);
		// The notification id is the path segment, while the owner's id and user_type go in the
		// query.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", MelvitiaApp.getInstance().getUserModel().id);
		params.put("user_type", "consumer");
		// The reply is parsed with ApiNotifyListModel, the same list model requestNotifyList uses.
		HttpVolley mHttpVolley = NetUtils.getVolley(Method.DELETE,
				NetUtils.getRequsetURL(NOTIFYS_PATH + "/" + id, params),
				GsonContainer.getGsonC(ApiNotifyListModel.class),
				responseListener, reponseListenerE);
		mHttpVolley.setRequestBody("_method=\"DELETE\"");
		HttpIO.ins(mHttpVolley).request();
	}

	/**
	 * 获取喜美斯列表
	 * 
	 * @param callback
	 * @param page
	 */
	public void requestCouponList(ServiceCallback callback, int page) {
		ServiceMessage msg = ServiceMessage.getMessage(MSG_COUPON_LIST, this);
		ResponseListenerE reponseListenerE = ResponseListenerE.getErrorListener(
				msg, callback);
		ResponseListener responseListener = ResponseListener
				.getSimpleListener(msg, callback);
		// As in requestNotifyList, the int page is turned into text and 20 items are asked for per
		// page.
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page + "");
		params.put("per_page", "20");
		HttpVolley mHttpVolley = NetUtils.getVolley(Method.GET,
				NetUtils.getRequsetURL("coupons/" + MelvitiaApp.getInstance().getUserModel().id
						+ "/list", params),
				GsonContainer.getGsonC(ApiCouponListModel.class),
				responseListener, reponseListenerE);
		HttpIO.ins(mHttpVolley).request();
	}

	/**
	 * 获取Coupon邀请
	 * 
	 * @param callback
	 * @param couponId
	 */
	public void requestCouponInvitation(ServiceCallback callback,
			String couponId) {
		ServiceMessage msg = ServiceMessage.getMessage(MSG_COUPON_INVITE, this);
		ResponseListenerE reponseListenerE = ResponseListenerE.getErrorListener(
				msg, callback);
		ResponseListener responseListener = ResponseListener
				.getSimpleListener(msg, callback);
		// Both the user id and couponId are path segments, coupons/{userId}/{couponId}/invitation,
		// and the reply uses the coupon list model.
		HttpVolley mHttpVolley = NetUtils.getVolley(
				Method.GET,
				NetUtils.getRequsetURL("coupons/" + MelvitiaApp.getInstance().getUserModel().id + "/"
						+ couponId + "/invitation", null),
				GsonContainer.getGsonC(ApiCouponListModel.class),
				responseListener, reponseListenerE);
		HttpIO.ins(mHttpVolley).request();
	}

	/**
	 * 获取见面领喜美斯
	 * 
	 * @param callback
	 */
	public void requestFaceFeeCoupon(ServiceCallback callback) {
		ServiceMessage msg = ServiceMessage.getMessage(MSG_FACE_FEE, this);
		ResponseListenerE reponseListenerE = ResponseListenerE.getErrorListener(
				msg, callback);
		ResponseListener responseListener = ResponseListener
				.getSimpleListener(msg, callback);
		// The path coupons/face_fee has no user id and no query, so this request reads nothing
		// from the user model.
		HttpVolley mHttpVolley = NetUtils.getVolley(Method.GET,
				NetUtils.getRequsetURL("coupons/face_fee", null),
				GsonContainer.getGsonC(ApiCouponModleC.class),
				responseListener, reponseListenerE);
		HttpIO.ins(mHttpVolley).request();
	}

	/**
	 * 获取作品列表
	 * 
	 * @param callback
	 * @param salonId
	 */
	public void requestSampleList(ServiceCallback callback, String salonId) {
		ServiceMessage msg = ServiceMessage.getMessage(MSG_SAMPLE_LIST, this);
		ResponseListenerE reponseListenerE = ResponseListenerE.getErrorListener(
				msg, callback);
		ResponseListener responseListener = ResponseListener
				.getSimpleListener(msg, callback);
		// Page 1 is always asked for with up to 9999 items, so no paging takes place; the salon id
		// is a path segment and no user data is read.
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", "1");
		params.put("per_page", "9999");
		HttpVolley mHttpVolley = NetUtils.getVolley(Method.GET,
				NetUtils.getRequsetURL("samples/" + salonId, params),
				GsonContainer.getGsonC(ApiSampleListModel.class),
				responseListener, reponseListenerE);
		HttpIO.ins(mHttpVolley).request();
	}

	/**
	 * 获取APP更新版本信息
	 * 
	 * @param callback
	 */
	public void requestAppUpgrade(ServiceCallback callback, String versionCode) {
		ServiceMessage msg = ServiceMessage.getMessage(MSG_APP_UPGRADE, this);
		ResponseListenerE reponseListenerE = ResponseListenerE.getErrorListener(
				msg, callback);
		ResponseListener responseListener = ResponseListener
				.getSimpleListener(msg, callback);
		// Sent as a POST with no body, carrying the same three headers as requestAppInit, so a
		// change to one header block belongs in both.
		HttpVolley mHttpVolley = NetUtils.getVolley(Method.POST,
				NetUtils.getURL("app/upgrade"), GsonContainer
						.getGsonC(ApiVersionModel.class), responseListener,
				reponseListenerE);
		try {
			String osVersion = Build.VERSION.RELEASE;
			if (osVersion.length() > 3)
				osVersion = osVersion.substring(0, 3);
			mHttpVolley.getHeaders().put("Device-Type", "Android" + osVersion);
			mHttpVolley.getHeaders().put("App-Type", "app-consumer");
			mHttpVolley.getHeaders().put("Version-Code", versionCode);
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
		HttpIO.ins(mHttpVolley).request();
	}

	/**
	 * 拼接URL
	 * 
	 * @param type
	 * @param userModel
	 * @return
	 */
	private String buildAccountUrl(int type, UserModel userModel) {
		// Returns the URL for an account call chosen by type, with any query already applied by
		// getRequsetURL; a type with no case gets no URL text.
		StringBuffer urlBuffer = new StringBuffer();
		Map<String, String> params = new HashMap<String, String>();
		switch (type) {
		case MSG_LOGIN:
			urlBuffer.append(NetUtils.getRequsetURL(
					CONSUMERS_PATH + "/login", null));
			break;
		// Logout takes the id from the app's current user, whereas MSG_EDIT_PROFILE uses
		// userModel.id from the argument.
		case MSG_LOGOUT:
			urlBuffer.append(NetUtils.getRequsetURL(
					CONSUMERS_PATH + "/" + MelvitiaApp.getInstance().getUserModel().id, null));
			break;
		case MSG_REGISTER:
			// Registration is the only case with a query value here: sms_code, taken from
			// userModel.verifyCode.
			params.put("sms_code", userModel.verifyCode);
			urlBuffer.append(NetUtils.getRequsetURL(CONSUMERS_PATH, params));
			break;
		case MSG_EDIT_PROFILE:
			urlBuffer.append(NetUtils.getRequsetURL(
					CONSUMERS_PATH + "/" + userModel.id, null));
			break;
		// Password reset uses the fixed path consumers/passwd; the account is named only by the
		// mobile number in the encrypted body.
		case MSG_PASSWORD:
			urlBuffer.append(NetUtils.getRequsetURL(
					CONSUMERS_PATH + "/passwd", null));
			break;
		}
		return urlBuffer.toString();
	}

}
