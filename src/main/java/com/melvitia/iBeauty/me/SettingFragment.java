/*
 * Builds the settings page from five touch rows, each registered with an action id that the base
 * class routes into handleAction. About and feedback open a WebFragment with a server link. The
 * upgrade row asks for version info, and an answer opens a confirm dialog. Logout submits the
 * account and, once the server agrees, clears the session and navigates back. DownloadThread
 * fetches an upgrade file into a .cache file and can resume it. It keeps its progress in a config
 * file and posts start, progress, done and failed messages to the static handler, which
 * initHandler must create before any download runs.
 */
package com.melvitia.iBeauty.me;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitia.iBeauty.MelvitiaApp;
import com.melvitia.iBeauty.MainActivity;
import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.login.WebFragment;
import com.melvitia.iBeauty.model.VersionModel;
import com.melvitia.iBeauty.model.api.ApiUserModel;
import com.melvitia.iBeauty.model.api.ApiVersionModel;
import com.melvitia.iBeauty.service.ConsumerApi;
import com.melvitia.iBeauty.service.ServiceCallback;
import com.melvitia.iBeauty.service.ServiceManager;
import com.melvitia.iBeauty.utils.CommandNum;
import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.utils.ConstData;
import com.melvitia.iBeauty.utils.DialogUtil;
import com.melvitia.iBeauty.utils.FileUtils;
import com.melvitia.iBeauty.utils.NetUtils;
import com.melvitia.iBeauty.utils.alipay.ServiceMessage;
import com.melvitia.iBeauty.view.UpgradeDialogManager;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.iBeauty.view.base.MelvitiaFragmentActivity;
import com.melvitia.iBeauty.view.config.TouchItem;
import com.melvitia.iBeauty.view.fragment.PageConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.util.HashMap;

/**
 * 用户中心/设置
 *
 */
public class SettingFragment extends MelvitiaFragment implements ServiceCallback {

	public static final String TITLE = "设置";

	/**
	 * These codes are sent by DownloadThread to downloadHandler. For START, arg1 holds the total
	 * size. For PROGRESS, arg1 holds the bytes so far and obj a rate string. For DONE, obj holds
	 * the URL, and FAILED carries nothing.
	 */
	static final int MSG_DOWNLOAD_DONE = 15;
	static final int MSG_DOWNLOAD_PROGRESS = 17;
	static final int MSG_DOWNLOAD_START = 18;
	static final int MSG_DOWNLOAD_FAILED = 19;
	private ConsumerApi requester;
	UpgradeDialogManager upgradeDialog;
	private RelativeLayout logoutView;

	/**
	 * Cleared after the first upgrade request and not set again here, so later taps on this
	 * instance send nothing.
	 */
	boolean canUpgrade = true;
	int downloadSize;
	/**
	 * Static, and replaced on each onCreateView. A running DownloadThread posts to whichever
	 * handler is current at the time.
	 */
	private static Handler downloadHandler;
	
	VersionModel versionInfo;
	/**
	 * Static total size used for the whole download. It is -1 when the server gives no length,
	 * which skips the transfer.
	 */
	private static int downloadTotal=0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_me_setting, container, false);
		initViews(view);
		// Runs after initViews and must come before any download, because DownloadThread posts
		// only to downloadHandler.
		initHandler();
		return view;
	}

	private void initViews(View view) {
		requester = (ConsumerApi) ServiceManager.getInstance().getService(ServiceManager.SERVICE_CONSUMER);

		setTitle(view, TITLE, true);
		//关于我们
		RelativeLayout aboutView = (RelativeLayout) view.findViewById(R.id.about);
		TouchItem aboutItem = new TouchItem();
		aboutItem.view = aboutView;
		aboutItem.actionId = CommandNum.CMD_ME_ABOUT;//点击事件
		aboutItem.releasedBackground = R.color.theme_white;
		aboutItem.pressedBackground = R.color.c12;
		registerItem(aboutItem);

		//分享
		RelativeLayout shareView = (RelativeLayout) view.findViewById(R.id.call);
		TouchItem shareItem = new TouchItem();
		shareItem.view = shareView;
		shareItem.actionId = CommandNum.CMD_ME_SHARE;
		shareItem.releasedBackground = R.color.theme_white;
		shareItem.pressedBackground = R.color.c12;
		registerItem(shareItem);


		//意见反馈
		RelativeLayout opinionView = (RelativeLayout) view.findViewById(R.id.opinion);
		TouchItem opinionItem = new TouchItem();
		opinionItem.view = opinionView;
		opinionItem.actionId = CommandNum.CMD_ME_OPINION;
		opinionItem.releasedBackground = R.color.theme_white;
		opinionItem.pressedBackground = R.color.c12;
		registerItem(opinionItem);

		//版本更新
		RelativeLayout upgradeView = (RelativeLayout) view.findViewById(R.id.upgrade_l);
		TouchItem upgradeItem = new TouchItem();
		upgradeItem.view = upgradeView;
		upgradeItem.actionId = CommandNum.CMD_ME_UPGRADE;
		upgradeItem.releasedBackground = R.color.theme_white;
		upgradeItem.pressedBackground = R.color.c12;
		registerItem(upgradeItem);

		TextView versionName = (TextView) view.findViewById(R.id.version_name);
		versionName.setText((CommonUtil.getVersionCode(activity, 2)));

		//退出登录
		logoutView = (RelativeLayout) view.findViewById(R.id.login_out);
		TouchItem logoutItem = new TouchItem();
		logoutItem.view = logoutView;
		logoutItem.actionId = CommandNum.CMD_ME_LOGINOUT;
		logoutItem.releasedBackground = R.color.theme_white;
		logoutItem.pressedBackground = R.color.c12;
		registerItem(logoutItem);
		
		// The logout row is shown only while a user is logged in.
		if(MelvitiaApp.getInstance().isLoggedIn()){
			logoutView.setVisibility(View.VISIBLE);
		}else{
			logoutView.setVisibility(View.GONE);
		}		
	}

	@Override
	public void handleAction(int action) {
		super.handleAction(action);
		// Share is the only action allowed offline. For example, tapping About with no network
		// shows a toast and stops here.
		if (!CommonUtil.checkNetState(activity) && action != CommandNum.CMD_ME_SHARE) {
			showToast("当前无网络");
			return;
		}
		if (action == CommandNum.CMD_ME_ABOUT) {
			WebFragment webFragment = new WebFragment();
			PageConfig webConfig = new PageConfig(MainActivity.tabRootId, CommandNum.VIEW_WEB_FRAGMENT, webFragment);//VIEW_WEB_FRAGMENT 标识
			webConfig.setTitle("关于我们");
			Bundle aboutArgs = new Bundle();
			aboutArgs.putString("data", "关于我们");
			aboutArgs.putString("link", NetUtils.getRequsetURL("app/about_us", null));
			webConfig.setAnimation(PageConfig.ANIM_FADE);
			webConfig.setArguments(aboutArgs);
			activity.showFragment(webConfig);



		} else if (action == CommandNum.CMD_ME_SHARE) {

		} else if (action == CommandNum.CMD_ME_OPINION) {
			WebFragment webFragment = new WebFragment();
			PageConfig webConfig = new PageConfig(MainActivity.tabRootId, CommandNum.VIEW_WEB_FRAGMENT, webFragment);
			webConfig.setTitle("意见反馈");
			Bundle feedbackArgs = new Bundle();
			feedbackArgs.putString("data", "意见反馈");
			HashMap<String, String> mapData = new HashMap<String, String>();
			// user_type is always sent, and mobile is added only when a user is logged in.
			mapData.put("user_type", "consumer");
			if(MelvitiaApp.getInstance().isLoggedIn()){
				mapData.put("mobile", MelvitiaApp.getInstance().getUserModel().mobile);
			}
			feedbackArgs.putString("link", NetUtils.getRequsetURL("app/add_feedback", mapData));
			webConfig.setAnimation(PageConfig.ANIM_FADE);
			webConfig.setArguments(feedbackArgs);
			activity.showFragment(webConfig);


		} else if (action == CommandNum.CMD_ME_UPGRADE) {
			if (canUpgrade) {
				requester.requestAppUpgrade(this, CommonUtil.getVersionCode(activity,1));
				canUpgrade = false;
			}

		} else if (action == CommandNum.CMD_ME_LOGINOUT) {
			// Blocks repeat taps until the reply arrives. Only a failed reply makes the row
			// clickable again.
			logoutView.setClickable(false);
			requester.submitAccount(this,null,ConsumerApi.MSG_LOGOUT);
		}
	}

	@Override
	public void handleServiceMessage(ServiceMessage msg) {
		dismissProgress();
		if (msg != null && msg.content != null) {
			if(msg.what == ConsumerApi.MSG_LOGOUT){
				ApiUserModel result = (ApiUserModel) msg.content;

				// Both the delete-success code and STATUS_FAIL_NONE count as logged out.
				if(result.code.equals(ConstData.STATUS_SUCCESS_DELETE)||result.code.equals(ConstData.STATUS_FAIL_NONE)){//退出成功
					showToast("退出成功");
					MelvitiaApp.getInstance().logout();
					navigateBack();
				}else{
					logoutView.setClickable(true);
				}		          	
			}else if(msg.what == ConsumerApi.MSG_APP_UPGRADE){
				ApiVersionModel result = (ApiVersionModel) msg.content;
				if (result.code.equals(ConstData.STATUS_SUCCESS_ACCESS)) {
					// Kept on the fragment because DownloadThread writes version_id from it into
					// the config file.
					versionInfo = result.data;
					if (versionInfo != null) {
						DialogUtil.confirmAlertDialog(activity, versionInfo.upgrade_point, null, true, new UpgradeConfirmListener(this));
					} else {
						showToast(result.msg);
					}
				} else {
					showToast(result.msg);
				}
			}
		}
	}

	private void initHandler() {
		downloadHandler = new Handler(new UpgradeHandlerCallback(this));
	}

	void showUpgradeDialog(String desc) {
		upgradeDialog = new UpgradeDialogManager(activity);
		upgradeDialog.createDialog(desc).show();
	}

	/**
	 * 获取下载缓存文件
	 */
	File getCacheFile(String downloadUrl) {
		// The cache name is the last URL path segment plus ".cache", so ".../a.apk" becomes
		// "a.apk.cache". createNewFile leaves an existing file as it is, which keeps any partial
		// download.
		String tempArr[] = downloadUrl.split("/");
		String fileName = tempArr[tempArr.length - 1] + ".cache";
		File cacheFile = new File(activity.getExternalCacheDir().getAbsolutePath() + File.separator + fileName);
		try {
			cacheFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return cacheFile;
	}

	/**
	 * 获取下载文件
	 */
	final File getTargetFile(String downloadUrl) {
		String tempArr[] = downloadUrl.split("/");
		String fileName = tempArr[tempArr.length - 1];
		// This is the same directory and name without the suffix, so the rename after the download
		// only strips ".cache".
		File targetFile = new File(activity.getExternalCacheDir().getAbsolutePath() + File.separator + fileName);
		return targetFile;
	}

	/**
	 * 生成下载线程
	 */
	class DownloadThread extends Thread {
		private String mUrl;

		public DownloadThread(String url) {
			mUrl = url;
		}

		@Override
		public void run() {
			BufferedReader reader = null;
			RandomAccessFile random = null;
			try {
				final URL url = new URL(mUrl);
				final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(3000);
				int startPos = 0;
				final File file = getCacheFile(mUrl);
				// Its lines, written in the loop below, hold the bytes done, the total and the
				// version id, in that order.
				final File cacheCfg = CommonUtil.getLocalCacheCfgFile(file.getAbsolutePath());

				reader = new BufferedReader(new InputStreamReader(new FileInputStream(cacheCfg)));

				String cacheLength = reader.readLine();
				if (!TextUtils.isEmpty(cacheLength)) {
					// A line that is not a number throws, and the catch below turns that into
					// MSG_DOWNLOAD_FAILED.
					startPos = Integer.valueOf(cacheLength);
				}


				//告诉服务器从起始字节到结束字节
				connection.setRequestProperty("Range", "bytes=" + startPos + "-");
				// When resuming, the server sends only the remaining bytes, so the stored total is
				// used instead. For example, with startPos 40960 and a total of 100000,
				// getContentLength would report 59040.
				if (startPos != 0) {
					downloadTotal = Integer.valueOf(reader.readLine());
				} else {
					downloadTotal = connection.getContentLength();
				}
				reader.close();

				if (downloadTotal != -1) {
					Message downloadMsg = new Message();
					downloadMsg.what = MSG_DOWNLOAD_START;
					downloadMsg.arg1 = downloadTotal;
					downloadHandler.sendMessage(downloadMsg);

					boolean cacheExists = file.exists();
					// In "rwd" mode each write of file content goes to storage synchronously.
					random = new RandomAccessFile(file, "rwd");
					if (!cacheExists) {
						random.setLength(downloadTotal);
					}
					random.seek(startPos);
					long lastTime = System.currentTimeMillis();
					long lastBytes = startPos;

					InputStream in = connection.getInputStream();
					byte[] buffer = new byte[1024 * 4];
					int hasRead = 0;
					int downloadBytes = startPos;

					//下载速率格式
					NumberFormat nf = NumberFormat.getInstance();

					while ((hasRead = in.read(buffer)) != -1) {
						random.write(buffer, 0, hasRead);

						// The config file is rewritten after every chunk of up to 4 KB, so a
						// stopped download resumes from the last byte written.
						final FileWriter writer = new FileWriter(cacheCfg);
						downloadBytes += hasRead;
						writer.append(downloadBytes + "\n" + downloadTotal + "\n" + versionInfo.version_id);
						writer.flush();
						writer.close();
						long now = System.currentTimeMillis();

						//每隔一秒回传一次下载进度
						if (now - lastTime > 1000) {
							long speed = downloadBytes;
							float rate = (speed - lastBytes) / 1024f / ((now - lastTime) / 1000f);
							String downloadRate = nf.format(rate).split("\\.")[0] + "KB/S";
							Message backMsg = new Message();
							backMsg.what = MSG_DOWNLOAD_PROGRESS;
							backMsg.arg1 = downloadBytes;
							backMsg.obj = downloadRate;
							downloadHandler.sendMessage(backMsg);
							lastBytes = speed;
							lastTime = now;
						}
					}

					// When the length matches the total, the file is renamed to its target and
					// DONE is posted. A longer file is deleted and reported as failed. A shorter
					// one posts nothing and keeps the config file, so a later run resumes.
					if (random.length() == downloadTotal) {
						cacheCfg.delete();
						file.renameTo(getTargetFile(mUrl));
						Message msg = new Message();
						msg.what = MSG_DOWNLOAD_DONE;
						msg.obj = mUrl;
						downloadHandler.sendMessage(msg);
					}
					if (random.length() > downloadTotal) {
						cacheCfg.delete();
						file.delete();
						downloadHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
					}
					random.close();
				}
			} catch (Exception e) {
				// Any error, including a bad URL, a failed connect or a failed read, posts FAILED.
				// The config file is left in place for a resume.
				downloadHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
			} finally {
				// An exception skips the closes above; closing twice does nothing.
				FileUtils.closeQuietly(reader);
				FileUtils.closeQuietly(random);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Keeps any activity the base class already set and only assigns it when it is still null.
		if (this.activity == null) {
			this.activity = (MelvitiaFragmentActivity) activity;
		}
	}

}
