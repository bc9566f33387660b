package com.melvitia.iBeauty.utils;

import android.os.Environment;

/**
 * Server addresses, local paths and the codes the server answers with. REQUEST_URL starts from the
 * system property "ibeauty.server" (this machine by default); the init reply then sets both URLs
 * to the addresses the server gives.
 */
public class ConstData {

    /**
     * Not final: the init reply overwrites it at run time, so read it where it is used rather than
     * copying it early.
     */
    public static String REQUEST_URL = System.getProperty("ibeauty.server", "http://127.0.0.1:8080/");
    /**
     * Built once at class load from the starting REQUEST_URL. Changing REQUEST_URL later does not
     * update it, so both must be set.
     */
    public static String IMAGE_URL = REQUEST_URL + "images/";

    public static final String BASE_PATH = Environment.getExternalStorageDirectory() + "/iBeauty/";
    /**
     * A fixed path tied to this package name.
     */
    public static final String DATABASE_PATH = "/data/data/com.melvitia.iBeauty/databases/salon_cache.db";
    /** Megabytes. */
    public static final int CACHE_SIZE = 10;

    // reply codes
    public static final String STATUS_SUCCESS_ACCESS = "200";
    /**
     * Codes are kept as text, so compare them with equals, not as numbers.
     */
    public static final String STATUS_SUCCESS_UPDATE = "201";
    public static final String STATUS_SUCCESS_DELETE = "204";
    public static final String STATUS_FAIL_TOKEN = "401";
    public static final String STATUS_FAIL_403 = "403";
    public static final String STATUS_FAIL_NONE = "404";
    public static final String STATUS_FAIL_VERIFY_415 = "415";
    public static final String STATUS_FAIL_VERIFY_422 = "422";

    // order_status, and the order_type filter of the order list ("0" = all, or expired)
    public static final String STATUS_ORDER_ALL = "0";
    public static final String STATUS_ORDER_UNPAY = "1";
    public static final String STATUS_ORDER_UNUSER = "2";
    public static final String STATUS_ORDER_UNEVA = "3";
    public static final String STATUS_ORDER_EVAED = "4";
    public static final String STATUS_ORDER_CANCEL = "5";
    public static final String STATUS_ORDER_REFUND = "6";
    public static final String STATUS_ORDER_REFUNDING = "7";
    public static final String STATUS_ORDER_REFUNDED = "8";
    public static final String STATUS_ORDER_REFUND_FAIL = "9";

    // notify_type
    public static final String NOTIFY_SYS = "1";
    public static final String NOTIFY_WITHDRAW = "2";
    public static final String NOTIFY_ORDER = "3";
    public static final String NOTIFY_COUPON = "4";
    public static final String NOTIFY_BEAN = "5";
}
