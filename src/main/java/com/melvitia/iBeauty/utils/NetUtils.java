/*
 * Builds request URLs from configured base addresses, signs requests, and wraps SHA-1 hex digests
 * and AES encryption of Base64 text. getRequsetURL adds a nonce, timestamp and signature to the
 * parameter map, then hands it to getKeyValueURL, which joins the pairs into a query string and
 * prefixes the base through getURL. Static state is shared across callers: a cached user agent,
 * the session id, and one SecureRandom used for nonces. encryptData Base64-encodes then encrypts,
 * while decryptData decrypts then Base64-decodes. Crypto failures are printed and leave an empty
 * string as the result.
 */
package com.melvitia.iBeauty.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.android.volley.Response;
import com.melvitia.iBeauty.MelvitiaApp;
import com.melvitia.iBeauty.utils.io.IDataContainer;
import com.melvitia.iBeauty.utils.io.imp.HttpVolley;
import com.melvitia.libary.util.AesCrypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NetUtils {
    private static final String TAG = "iBeauty";
    /**
     * Null means not built yet; it is filled on the first getUserAgent call and reused after that.
     */
    private static String mUserAgent = null;
    private static String mSessionId = "";
    /**
     * Pool of 62 characters that nonces are drawn from.
     */
    private static String CHARACTERS="abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * If the package lookup fails, the plain "iBeauty" value is still cached, so later calls never
     * retry the lookup.
     */
    public static String getUserAgent(Context context) {
        if (mUserAgent == null) {
            mUserAgent = "iBeauty";
            try {
                String packageName = context.getPackageName();
                String versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
                mUserAgent = mUserAgent + " (" + packageName + "/" + versionName + ")";
                LogUtils.LOGD(TAG, "User agent set to: " + mUserAgent);
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.LOGE(TAG, "Unable to find self by package name", e);
            }
            }
        return mUserAgent;
    }

    public static String getURL(String url) {
        return new StringBuffer().append(ConstData.REQUEST_URL).append(url).toString();
    }

    public static String getImgURL(String path) {
        // The path sits between the image base and a thumbnail suffix, with no encoding applied.
        return new StringBuffer().append(ConstData.IMAGE_URL).append(path).append("?imageMogr2/thumbnail/500x500").toString();
    }

    /**
     * Example: path "a" with params {x=1, y=2} gives REQUEST_URL + "a?x=1&y=2", in the map's
     * iteration order. Keys and values are not URL-encoded. Null params add no "?", but an empty
     * map leaves a trailing "?".
     */
    public static String getKeyValueURL(String path, Map<String, String> params) {
        StringBuffer buffer = new StringBuffer("");
        buffer.append(path);
        if (params != null) {
            Iterator<Map.Entry<String, String>> iterator=params.entrySet().iterator();
            buffer.append("?");
            int i = 0;
            int j = params.size();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                buffer.append(entry.getKey());
                buffer.append("=");
                buffer.append(entry.getValue());
                // i counts the pairs already written, so "&" goes only between pairs and never
                // after the last.
                if (i < j - 1) {
                    buffer.append("&");
                }
                i++;
            }
        }
        return getURL(buffer.toString());
    }

    // Adds nonce, timestamp and a SHA-1 signature over the sorted token, timestamp and nonce.
    public static String getRequsetURL(String path, Map<String, String> params) {
        // Seconds since the epoch, shifted by the app's server time offset so the timestamp
        // follows the server clock.
        String timestamp = "" + (System.currentTimeMillis() / 1000L + MelvitiaApp.getInstance().getServerTimeOffset());
        String nonce = getRandomString(6);
        String[] parts = new String[3];
        parts[0] = ("" + MelvitiaApp.getInstance().getUserModel().token);
        parts[1] = timestamp;
        parts[2] = nonce;
        // Sorting puts the three values in lexicographic order, so the server can rebuild the same
        // joined string from token, timestamp and nonce alone.
        Arrays.sort(parts);
        String joined = parts[0] + parts[1] + parts[2];
        // A non-null caller map is changed in place, and these three keys overwrite any entries
        // with the same names.
        Map<String, String> requestParams = params;
        if (requestParams == null) {
            requestParams = new HashMap<>();
        }
        requestParams.put("nonce", nonce);
        requestParams.put("timestamp", timestamp);
        requestParams.put("signature", encryptToSHA(joined));
        return getKeyValueURL(path, requestParams);
    }

    public static <E> HttpVolley<E> getVolley(int method, String url, IDataContainer<E> iDataContainer, Response.Listener<E> listener, Response.ErrorListener errorListener) {
        return new HttpVolley<>(method, url, iDataContainer, listener, errorListener);
    }

    public static void setSessionId(String sessionId) {
        // A null argument is ignored, so the previous session id is kept.
        if ((sessionId != mSessionId) &&
                (sessionId != null))
            mSessionId = sessionId;
    }

    public static String getSessionId() {
        return mSessionId;
    }


    /**
     * Returns 40 lowercase hex characters, hashing the bytes of the string in the platform default
     * charset.
     */
    public static String encryptToSHA(String info)
    {

        byte[] digesta=null;
        try {
            MessageDigest alga= MessageDigest.getInstance("SHA-1");
            alga.update(info.getBytes());
            digesta=alga.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return byte2hex(digesta);
    }
    public static String byte2hex(byte[] b)
    {
        String hs="";
        String stmp="";
        for (int n=0;n<b.length;n++)
        {
            // Masking with 0xFF maps a negative byte into 0..255, so byte -1 gives "ff" and byte
            // 10 gives "a", which is padded to "0a".
            stmp=(java.lang.Integer.toHexString(b[n] & 0XFF));
            if (stmp.length()==1) hs=hs+"0"+stmp;
            else hs=hs+stmp;
        }
        return hs;
    }


    public static String encryptData(String info)
    {
        return  encryptData(info,null);
    }


    public static String encryptData(String info,String key)
    {
        String ts="";
        try {
            // Trailing "=" padding is stripped from the Base64 text before encryption.
            String str= new String(Base64.encode(info.getBytes(), Base64.DEFAULT)).replace("-", "+").replace("/","_").replace("=","");

            // A null key selects AesCrypto's no-argument constructor.
            AesCrypto crypto=key==null?new AesCrypto():new AesCrypto(key);
            ts = crypto.encrypt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ts;
    }

    public static String decryptData(String info)
    {
        String temp="";
        try {
            AesCrypto crypto= new AesCrypto();
            String dstr=crypto.decrypt(info);
            byte  value[]= dstr.getBytes();
            temp= new String(Base64.decode(value, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    private static int getRandom(int max) {
        // Bound is max + 1, so the result lies in 0..max inclusive.
        return RANDOM.nextInt(max + 1);
    }

    private static String getRandomString(int length) {
        StringBuffer buffer = new StringBuffer();
        int i = CHARACTERS.length();
        for (int j = 0; j < length; j++)
            buffer.append(CHARACTERS.charAt(getRandom(i - 1)));
        return buffer.toString();
    }
}
