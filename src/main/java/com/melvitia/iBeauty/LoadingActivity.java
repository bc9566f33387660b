/*
 * Splash screen that starts location updates, records the screen size, and asks the consumer
 * service for app init data, or waits for connectivity when offline. The service answers through
 * handleServiceMessage, which copies the key, URLs, banners and version into MelvitiaApp and
 * ConstData, then posts LoadingRunnable after SPLASH_DELAY_MS. Offline, a NetBroadcastReceiver is
 * registered and its listener retries once the network returns; onDestroy stops location and
 * unregisters that receiver. Startup also deletes the database file when it grows past the cache
 * limit.
 */
package com.melvitia.iBeauty;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.melvitia.iBeauty.broadcast.NetBroadcastReceiver;
import com.melvitia.iBeauty.model.AppInitModel;
import com.melvitia.iBeauty.model.api.ApiAppInitModel;
import com.melvitia.iBeauty.service.ApiService;
import com.melvitia.iBeauty.service.ConsumerApi;
import com.melvitia.iBeauty.service.ServiceCallback;
import com.melvitia.iBeauty.service.ServiceManager;
import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.utils.ConstData;
import com.melvitia.iBeauty.utils.LocationUtils;
import com.melvitia.iBeauty.utils.SharedPref;
import com.melvitia.iBeauty.utils.alipay.ServiceMessage;
import com.melvitia.iBeauty.utils.notification.Utils;
import com.melvitia.iBeauty.view.base.MelvitiaActivity;
import com.melvitia.libary.util.AesCrypto;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class LoadingActivity extends MelvitiaActivity implements ServiceCallback {

	/**
	 * Static, so the values outlive this activity; they stay 0 until initLoading runs.
	 */
	public static int screenWidth;
	public static int screenHeight;

	public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	SharedPref prefs;

	private View rootView;
	private static int SPLASH_DELAY_MS = 1000;
	private Animation fadeAnimation;

	LocationUtils locationUtils;
	private NetBroadcastReceiver netReceiver;

	/**
	 * Read and cleared by NetworkRecoveryCallback, so repeated connectivity broadcasts send at
	 * most one init request through that path.
	 */
	boolean needsVersionCheck = true;
	ConsumerApi versionService;
	private ApiService configService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		rootView = View.inflate(this, R.layout.activity_loading, null);
		setContentView(rootView);
		initLoading();
	}
	
	/*
	 * loadView
	 */
	private void initLoading() {
		locationUtils = new LocationUtils(this);
		locationUtils.registerListener(locationListener);
		locationUtils.startLocationClinet();
		screenWidth = CommonUtil.getScreenWidth(this);
		screenHeight = CommonUtil.getScreenHeight(this);
		prefs = new SharedPref(this, "app_base_ibeauty");
		// Services must be initialized before the API and consumer services are read.
		ServiceManager.getInstance().initializeServices();
		configService = (ApiService) ServiceManager.getInstance().getService(ServiceManager.SERVICE_API);
		versionService = (ConsumerApi) ServiceManager.getInstance().getService(ServiceManager.SERVICE_CONSUMER);
		// With a connection the init request is sent now; otherwise it waits until
		// NetworkRecoveryCallback sees a mobile or Wi-Fi state.
		if (CommonUtil.checkNetState(this)) {
			versionService.requestAppInit(this,
					CommonUtil.getVersionCode(this, 1));
		} else {
			netReceiver = new NetBroadcastReceiver();
			netReceiver.setListener(new NetworkRecoveryCallback(this));
			// 实例化过滤器并设置要过滤的广播
			IntentFilter intentFilter = new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION);
			// 注册广播
			registerReceiver(netReceiver, intentFilter);
			showToast("当前无网络,请设置");
		}

		// The size is divided by 1,024,000 with integer division, so a 5,120,000-byte file counts
		// as 5 and is deleted only when that whole number exceeds ConstData.CACHE_SIZE; a failure
		// while measuring or deleting is printed and startup goes on.
		File checkFile = new File(ConstData.DATABASE_PATH);
		if (checkFile.exists()) {
			try {
				long fileLen = CommonUtil.getFileSize(checkFile);
				Log.e("fileLen:", "" + fileLen / 1024000);
				if (fileLen / 1024000 > ConstData.CACHE_SIZE) {
					CommonUtil.delete(checkFile);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	private void startFadeIn()
	{
		fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha);
		rootView.startAnimation(fadeAnimation);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// netReceiver is non-null only when an offline branch registered it, and unregistering a
		// receiver that was never registered throws IllegalArgumentException.
		if (locationUtils != null)
		{
			locationUtils.stopLocationClinet();
		}
		if (netReceiver != null)
		{
			unregisterReceiver(netReceiver);
		}
		Utils.setLogText(getApplicationContext(), Utils.logStringCache);
	}

	/**
	 * 创建快捷方式
	 */
	private void createShortcut()
	{
		Intent intent = new Intent(ACTION_INSTALL_SHORTCUT);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));
		intent.putExtra("duplicate", false);
		Intent launchIntent = new Intent(this, LoadingActivity.class);
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
				.fromContext(this, R.drawable.ic_launcher);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
		sendBroadcast(intent);
	}

	@Override
	public void handleServiceMessage(ServiceMessage serviceMessage) {
		// A null message or null content means no init data arrived; the else branch then tells a
		// lost connection apart from a server failure.
		if (serviceMessage != null && serviceMessage.content != null) {
			ApiAppInitModel appInitModel = (ApiAppInitModel) serviceMessage.content;
			// Only the success code applies the init data; any other code leaves app state
			// untouched and just shows a toast, so LoadingRunnable is never posted.
			if (appInitModel.code.equals(ConstData.STATUS_SUCCESS_ACCESS)) {
				AppInitModel model = appInitModel.data;
				MelvitiaApp.getInstance().setAppKey(model.app_key);
				MelvitiaApp.getInstance().setCustomerServicePhone(
						model.custmer_service_phone);
				// The offset is local epoch seconds minus server_time: a local clock at 1,000,100
				// with server_time 1,000,000 stores 100.
				MelvitiaApp.getInstance().setServerTimeOffset(
						System.currentTimeMillis() / 1000 - model.server_time);
				MelvitiaApp.getInstance().setBanners(model.banners);
				if (appInitModel.data.version != null) {
					MelvitiaApp.getInstance().setVersion(appInitModel.data.version);
				}else{
					MelvitiaApp.getInstance().setVersion(null);
				}
				// 设置url
				ConstData.REQUEST_URL = model.server_url;
				ConstData.IMAGE_URL = model.qiniu_url;
				// A logged-in user keeps the token that MelvitiaApp.loadUserInfo put in
				// AesCrypto.secretKey; otherwise the fresh app key becomes the key.
				if (!MelvitiaApp.getInstance().isLoggedIn()) {
					AesCrypto.secretKey = model.app_key;
				}
				// new Handler() binds to the looper of the calling thread, and the runnable runs
				// there 1000 ms later.
				new Handler().postDelayed(new LoadingRunnable(this), SPLASH_DELAY_MS);
			} else {
				showToast("网络状态差,请重启程序后再试");
			}

		} else {
			if (!CommonUtil.checkNetState(this)) {
				netReceiver = new NetBroadcastReceiver();
				// This retry path uses LoadingResultListener, not NetworkRecoveryCallback, so
				// needsVersionCheck plays no part here.
				netReceiver.setListener(new LoadingResultListener(this));
				// 实例化过滤器并设置要过滤的广播
				IntentFilter intentFilter = new IntentFilter(
						ConnectivityManager.CONNECTIVITY_ACTION);
				// 注册广播
				registerReceiver(netReceiver, intentFilter);
				showToast("当前无网络,请设置");
			} else {
				showToast("服务器错误,请联系管理员");
			}
		}

	}
	
	
	@Override
	public void onResume()
	{
		super.onResume();
		// The fade-in restarts on every resume, not only the first.
		startFadeIn();
		MobclickAgent.onResume(this);
	}

	LocationUtils.onLocationListener locationListener = new LoadingLocationListener(this);
}
