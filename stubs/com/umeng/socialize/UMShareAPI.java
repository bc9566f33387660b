// Stand-in for the Umeng share SDK's UMShareAPI: no platform app or server exists here, so sign-in
// and profile requests answer, on the main looper, with the account in the settings umeng.openid,
// umeng.unionid, umeng.nickname and umeng.screen_name (stand-ins.properties); sign-out always
// succeeds; isInstall answers from umeng.installed.<SHARE_MEDIA name> (installed when unset).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import standins.Settings;

public class UMShareAPI
{
    private static UMShareAPI instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI()
    {
    }

    public static synchronized UMShareAPI get(Context context)
    {
        if (instance == null)
        {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform)
    {
        return Settings.getBoolean("umeng.installed." + platform.name(), true);
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener)
    {
        Map<String, String> data = new HashMap<String, String>();
        data.put("openid", Settings.get("umeng.openid"));
        data.put("unionid", Settings.get("umeng.unionid"));
        complete(platform, UMAuthListener.ACTION_AUTHORIZE, data, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener)
    {
        Map<String, String> data = new HashMap<String, String>();
        data.put("openid", Settings.get("umeng.openid"));
        data.put("unionid", Settings.get("umeng.unionid"));
        data.put("nickname", Settings.get("umeng.nickname"));
        data.put("screen_name", Settings.get("umeng.screen_name"));
        complete(platform, UMAuthListener.ACTION_GET_PROFILE, data, listener);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener)
    {
        complete(platform, UMAuthListener.ACTION_DELETE, null, listener);
    }

    // The real SDK finishes sign-in here when the platform's app returns; the stand-in has already
    // answered.
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    private void complete(final SHARE_MEDIA platform, final int action, final Map<String, String> data,
            final UMAuthListener listener)
    {
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listener != null)
                {
                    listener.onComplete(platform, action, data);
                }
            }
        });
    }
}
