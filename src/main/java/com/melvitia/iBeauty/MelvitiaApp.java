/*
 * Process-wide Application object holding state that other screens read through getInstance: the
 * current user, server-provided settings such as app key, URLs, banners, version and clock offset,
 * a lazily built Volley request queue and image loader, and a thumbnail disk cache. onCreate runs
 * initSdk, which sets the singleton, starts the map and analytics SDKs, opens the disk cache and
 * reloads the saved account, then installs a crash handler as the default uncaught-exception
 * handler. setUserModel and logout both carry the Baidu push fields into the new user model, while
 * AesCrypto.secretKey follows the session: the token after loading, the app key after logout.
 */
package com.melvitia.iBeauty;

import android.annotation.SuppressLint;
import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.jakewharton.disklrucache.DiskLruCache;
import com.melvitia.iBeauty.model.UserModel;
import com.melvitia.iBeauty.model.VersionModel;
import com.melvitia.iBeauty.model.WebModel;
import com.melvitia.iBeauty.utils.AccountUtils;
import com.melvitia.iBeauty.utils.BitmapCache;
import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.utils.MyCrashHandler;
import com.melvitia.iBeauty.utils.notification.Utils;
import com.melvitia.libary.util.AesCrypto;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MelvitiaApp extends Application {

    public final static String TAG = MelvitiaApp.class.getSimpleName();
    public static boolean logEnabled = true;

    private String appChannel;
    private String appKey;
    private String serverUrl;
    private String qiniuUrl;
    private String shareUrl;
    /**
     * Boxed Long starting at 0; LoadingActivity stores local seconds minus server seconds here.
     */
    private Long serverTimeOffset = 0l;
    private String customerServicePhone;
    /**
     * Starts as an empty UserModel so isLoggedIn and the setters can dereference it before any
     * login.
     */
    private UserModel userModel = new UserModel();
    private List<WebModel> banners = new ArrayList<WebModel>();
    private VersionModel version;

    /**
     * Set in initSdk, so getInstance returns null until Application.onCreate has run.
     */
    private static MelvitiaApp instance;

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    /***
     * cache
     */
    private DiskLruCache diskCache;

    public DiskLruCache getDiskCache() {
        return diskCache;
    }

    public static synchronized MelvitiaApp getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        initSdk();
        MyCrashHandler mCustomCrashHandler = MyCrashHandler.getInstance();
        mCustomCrashHandler.init(getApplicationContext());
        // The handler is installed only after initSdk returns, so an exception thrown during SDK
        // or cache setup does not reach it.
        Thread.setDefaultUncaughtExceptionHandler(mCustomCrashHandler);
    }

    /*
     *   初始化
	 */
    private void initSdk()
    {
        instance = this;
        SDKInitializer.initialize(getApplicationContext());
        MobclickAgent.openActivityDurationTrack(true);

        try
        {
            // A failure here is printed and leaves diskCache null, which getDiskCache callers must
            // allow for; flushDiskCache already checks.
            File cacheDir = CommonUtil.getDiskCacheDir(this, "thumb");

            if (!cacheDir.exists())
            {
                cacheDir.mkdirs();
            }
            // Keyed to the app version, so DiskLruCache discards entries when the version changes;
            // one value per entry, capped at 10 * 1024 * 1024 = 10,485,760 bytes.
            diskCache = DiskLruCache.open(cacheDir, CommonUtil.getAppVersion(this), 1, 10 * 1024 * 1024);

        } catch (IOException e)
        {
            e.printStackTrace();
        }

        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

        // Runs last, so the account fields and the token-based AesCrypto key are in place before
        // any activity is created.
        loadUserInfo();
    }

    public void setUserModel(UserModel userModel)
    {
        // The incoming model's own Baidu fields are overwritten with the current ones, so the
        // Baidu ids survive replacing the user; the caller's object is modified and then kept as
        // the new model.
        userModel.baiduApiKey = this.userModel.baiduApiKey;
        userModel.baiduUserId = this.userModel.baiduUserId;
        userModel.baiduChannelId = this.userModel.baiduChannelId;
        this.userModel = userModel;
    }

    public UserModel getUserModel()
    {
        return userModel;
    }

    public void logout()
    {
        // Only the three Baidu fields survive; every other field returns to what a new UserModel
        // holds.
        String _baiduUserId = userModel.baiduUserId;
        String _baiduChannelId = userModel.baiduChannelId;
        String _baiduApiKey = userModel.baiduApiKey;
        userModel = new UserModel();
        userModel.baiduUserId = _baiduUserId;
        userModel.baiduChannelId = _baiduChannelId;
        userModel.baiduApiKey = _baiduApiKey;
        AccountUtils.clearAllPreferences(this);
        // The encryption key falls back from the user token to the server app key, which is null
        // if setAppKey was never called.
        AesCrypto.secretKey = getAppKey();
    }

    private void loadUserInfo()
    {
        userModel.token = AccountUtils.getAuthToken(this);
        // The stored token becomes the encryption key at startup even when no user is saved;
        // LoadingActivity later swaps in the app key when no one is logged in.
        AesCrypto.secretKey = userModel.token;
        userModel.account = AccountUtils.getActiveAccount(this);
        userModel.head_img = AccountUtils.getUserIcon(this);
        userModel.id = AccountUtils.getUserId(this);
        userModel.mobile = AccountUtils.getUserMobile(this);
        userModel.nickname = AccountUtils.getUserNick(this);
        userModel.gender = AccountUtils.getGender(this);
        userModel.age_tag = AccountUtils.getAge(this);
        userModel.level_score = AccountUtils.getLevel(this);
        userModel.my_bean = AccountUtils.getBean(this);
        userModel.my_coupon = AccountUtils.getCoupon(this);
        userModel.invitation_code = AccountUtils.getInvitation(this);

        // baidu api key
        userModel.baiduApiKey = Utils.getMetaValue(this, "com.baidu.lbsapi.API_KEY");

    }

    public void setLocation(String longLat)
    {
        userModel.longLat = longLat;
    }

    @SuppressLint("ShowToast")
    public void setBaiduIds(String userId, String channelId)
    {
        userModel.baiduUserId = userId;
        userModel.baiduChannelId = channelId;
    }


    public boolean isLoggedIn()
    {
        // Login state rests only on account being non-null; a stored token without an account
        // still counts as logged out.
        return userModel.account != null;
    }


    public <T> void addTaggedRequest(Request<T> req, String tag)
    {
        // Null or empty tags fall back to the TAG object itself, so cancelRequests(TAG) matches
        // these requests.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        VolleyLog.d("Adding request to queue: %s", req.getUrl());
        getRequestQueue().add(req);
    }


    public RequestQueue getRequestQueue()
    {
        // Created on first use rather than in onCreate, from the application context.
        if (requestQueue == null)
        {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addRequest(Request<T> req)
    {
        // "MelvitiaApp" has TAG's value, but Volley's cancelAll compares tags by identity, so
        // cancelRequests(TAG) need not reach these requests.
        req.setTag("MelvitiaApp");
        getRequestQueue().add(req);
    }

    public void cancelRequests(Object tag)
    {
        // Before any request has been queued there is nothing to cancel, and the queue is not
        // created just for this call.
        if (requestQueue != null)
        {
            requestQueue.cancelAll(tag);
        }
    }

    public ImageLoader getImageLoader()
    {
        if (imageLoader == null)
        {
            // The loader runs its image requests on the same shared queue, creating it if needed,
            // and caches results through a BitmapCache.
            imageLoader = new ImageLoader(getRequestQueue(), new BitmapCache(getApplicationContext()));
        }
        return imageLoader;
    }

    public File getFilesDirectory()
    {
        return getApplicationContext().getFilesDir();
    }

    public void setImageLoader(ImageLoader imageLoader)
    {
        this.imageLoader = imageLoader;
    }

    public String getAppChannel()
    {
        return appChannel;
    }

    public void setAppChannel(String appChannel)
    {
        this.appChannel = appChannel;
    }

    public String getAppKey()
    {
        return appKey;
    }

    public void setAppKey(String appKey)
    {
        this.appKey = appKey;
    }

    public String getServerUrl()
    {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl)
    {
        this.serverUrl = serverUrl;
    }

    public String getQiniuUrl()
    {
        return qiniuUrl;
    }

    public void setQiniuUrl(String qiniuUrl)
    {
        this.qiniuUrl = qiniuUrl;
    }

    public String getShareUrl()
    {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl)
    {
        this.shareUrl = shareUrl;
    }


    public Long getServerTimeOffset()
    {
        return serverTimeOffset;
    }

    public void setServerTimeOffset(Long serverTimeOffset)
    {
        this.serverTimeOffset = serverTimeOffset;
    }

    public List<WebModel> getBanners()
    {
        return banners;
    }

    public void setBanners(List<WebModel> banners)
    {
        this.banners = banners;
    }

    public VersionModel getVersion()
    {
        return version;
    }

    public void setVersion(VersionModel version)
    {
        this.version = version;
    }


    public String getCustomerServicePhone()
    {
        return customerServicePhone;
    }

    public void setCustomerServicePhone(String customerServicePhone)
    {
        this.customerServicePhone = customerServicePhone;
    }


    public void flushDiskCache()
    {
        // Writes out pending cache journal entries; with no cache the flush is skipped, and an
        // IOException is only printed.
        if (diskCache !=  null)
        {
            try
            {
                diskCache.flush();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
