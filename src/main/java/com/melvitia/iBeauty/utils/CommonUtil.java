package com.melvitia.iBeauty.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.melvitia.iBeauty.utils.WeChat.payment.MD5;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Small helpers shared by screens and services: text, prices, screen and package facts, files,
 * request bodies and coordinates.
 */
public final class CommonUtil {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private CommonUtil() {
    }

    /**
     * False for null as well as for empty text.
     */
    public static boolean hasLength(CharSequence str) {
        return str != null && str.length() > 0;
    }

    /**
     * A price in fen as yuan text without trailing zeros: "8850" gives "88.5", "100" gives "1";
     * no price gives "0".
     */
    public static String mathPrice(String fen) {
        if (!hasLength(fen)) {
            return "0";
        }
        // BigDecimal keeps the amount exact: "5" gives "0.05" and "-150" gives "-1.5". Text that
        // is not a number throws NumberFormatException.
        return new BigDecimal(fen).movePointLeft(2).stripTrailingZeros().toPlainString();
    }

    public static boolean checkNetState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 and
        // becomes 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * which 1: the version code as text (sent in the Version-Code header); 2: the version name.
     */
    public static String getVersionCode(Context context, int which) {
        PackageInfo info = getPackageInfo(context);
        if (info == null) {
            return "";
        }
        // Any which other than 1 returns the version name.
        return which == 1 ? String.valueOf(info.versionCode) : info.versionName;
    }

    public static int getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Falls back to 1 when the package info cannot be read.
        return info == null ? 1 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * uniqueName under the external cache directory when storage is mounted, else under the
     * internal one.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        // getExternalCacheDir can return null even while storage is mounted, hence the second
        // check.
        File base = isSdCardExist() ? context.getExternalCacheDir() : null;
        if (base == null) {
            base = context.getCacheDir();
        }
        return new File(base, uniqueName);
    }

    public static String hashKeyForDisk(String key) {
        // The key bytes use the platform default charset. The result is 32 hex characters, fit for
        // a file name.
        return MD5.getMessageDigest(key.getBytes());
    }

    public static long getFileSize(File file) {
        // A plain file, or a path that does not exist (length 0), counts its own length.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error; that directory then adds 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    public static void delete(File file) {
        // Children go first because a directory is removed only when empty. For a plain file
        // listFiles is null and only the file itself is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static boolean isSdCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The download state file beside path (path + ".cfg"), created empty if it is missing.
     */
    public static File getLocalCacheCfgFile(String path) {
        File cfg = new File(path + ".cfg");
        try {
            // createNewFile leaves an existing file untouched, so saved state survives. A failure
            // is only printed and the File is still returned.
            cfg.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cfg;
    }

    /** Two decimals, e.g. 1.5f gives "1.50". */
    public static String parseNumber(float number) {
        // Locale.US keeps the decimal separator a dot whatever the device locale.
        return String.format(Locale.US, "%.2f", number);
    }

    /**
     * {"data": the map as JSON, encrypted with the current key}.
     */
    public static JSONObject ModelToEncrypt(Map<String, String> params) {
        return ModelToEncrypt(params, null);
    }

    /**
     * {"data": the map as JSON, encrypted with key (the current key when null)}.
     */
    public static JSONObject ModelToEncrypt(Map<String, String> params, String key) {
        JSONObject object = new JSONObject();
        try {
            // If put throws, the object is returned without a "data" key.
            object.put("data", NetUtils.encryptData(new JSONObject(params).toString(), key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * The non-null public fields the model's class declares, lists as arrays (models in a list
     * become objects).
     */
    public static JSONObject ModelToJson(Object model) {
        JSONObject json = new JSONObject();
        // getDeclaredFields leaves out inherited fields. Only public, non-static fields are
        // written.
        for (Field field : model.getClass().getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isPublic(modifiers) || Modifier.isStatic(modifiers)) {
                continue;
            }
            try {
                Object value = field.get(model);
                if (value instanceof List) {
                    JSONArray array = new JSONArray();
                    for (Object item : (List<?>) value) {
                        // String, Number and Boolean items go in as they are. Any other item
                        // becomes an object built by these same rules.
                        array.put(item instanceof String || item instanceof Number || item instanceof Boolean
                                ? item : ModelToJson(item));
                    }
                    value = array;
                }
                if (value != null) {
                    json.put(field.getName(), value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * The map as a form body, k=v&k=v with keys and values URL-encoded as UTF-8; a null value is
     * sent empty.
     */
    public static String wrapRequestParams(Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The separator goes before every pair but the first.
                if (body.length() > 0) {
                    body.append('&');
                }
                // URLEncoder writes a space as '+', as form encoding expects.
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                if (entry.getValue() != null) {
                    body.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    /**
     * Baidu (BD-09) to GCJ-02 coordinates. Returns {longitude, latitude}.
     */
    public static double[] bd_decrypt(double bdLat, double bdLon) {
        double x = bdLon - 0.0065;
        double y = bdLat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        // Longitude comes first, then latitude: the reverse of the parameter order.
        return new double[] { z * Math.cos(theta), z * Math.sin(theta) };
    }
}
