// Stand-in for the Umeng share SDK's PlatformConfig: keeps the app keys the app sets for each platform;
// the sign-in and share stand-ins need none of them.
package com.umeng.socialize;

public class PlatformConfig
{
    public static String weixinId;
    public static String weixinSecret;
    public static String sinaWeiboKey;
    public static String sinaWeiboSecret;
    public static String qqZoneId;
    public static String qqZoneKey;

    public static void setWeixin(String id, String secret)
    {
        weixinId = id;
        weixinSecret = secret;
    }

    public static void setSinaWeibo(String key, String secret)
    {
        sinaWeiboKey = key;
        sinaWeiboSecret = secret;
    }

    public static void setQQZone(String id, String key)
    {
        qqZoneId = id;
        qqZoneKey = key;
    }
}
