package com.melvitia.iBeauty.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.melvitia.iBeauty.MelvitiaApp;
import com.melvitia.iBeauty.model.UserModel;

import java.util.UUID;

/**
 * All values live in the app's default shared preferences. Every setter commits synchronously and
 * returns true whatever the commit result was.
 */
public class AccountUtils {
	private static final String PREF_ACTIVE_ACCOUNT = "chosen_account_ibeauty";

	/**
	 * Despite the PREFIX_ names, these are used as whole keys and are never combined with an
	 * account name. So only one set of user fields exists, and storing another account overwrites
	 * it.
	 */
	private static final String PREFIX_PREF_USER_ID = "user_id_ibeauty";
	private static final String PREFIX_PREF_USER_PWD = "user_pwd_ibeauty";
	private static final String PREFIX_PREF_USER_LOACTION = "user_loaction_ibeauty";
	private static final String PREFIX_PREF_USER_DETAIL = "user_detail_ibeauty";
	private static final String PREFIX_PREF_USER_LONGLAT = "user_longlat_ibeauty";
	private static final String PREFIX_PREF_USER_MOBILE = "user_mobile_ibeauty";
	private static final String PREFIX_PREF_USER_NICK = "user_nick_ibeauty";
	private static final String PREFIX_PREF_USER_IMAGE_URL = "user_image_url_ibeauty";
	private static final String PREFIX_PREF_USER_GENDER = "user_gender_ibeauty";
	private static final String PREFIX_PREF_USER_AGE = "user_age_ibeauty";
	private static final String PREFIX_PREF_USER_LEVEL = "user_level_ibeauty";
	private static final String PREFIX_PREF_USER_BEAN = "user_bean_ibeauty";
	private static final String PREFIX_PREF_USER_COUPON = "user_coupon_ibeauty";
	private static final String PREFIX_PREF_USER_INVITATION = "user_invitation_ibeauty";

	/**
	 * Prefix for shared prefs that store the last successfully authenticated
	 * auth token. The suffix is the account name.
	 */
	private static final String PREFIX_PREF_AUTH_TOKEN = "auth_token_ibeauty";

	/**
	 * Prefix for shared prefs that store the last gcm registration key used for
	 * this account.
	 */
	private static final String PREFIX_PREF_GCM_KEY = "gcm_key_trainee";

	private static SharedPreferences getSharedPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	// 清除所有数据
	public static void clearAllPreferences(Context context) {
		// clear() wipes every key in the default preferences file, not only the keys declared
		// here.
		getSharedPreferences(context).edit().clear().commit();
	}

	// 判断是否有登录账号
	public static boolean hasActiveAccount(Context context) {
		// An empty stored name counts as no account, the same as a missing one.
		return !TextUtils.isEmpty(getActiveAccountName(context));
	}

	// ****************************************************************
	// 获取设置激活账号名称
	// ****************************************************************
	// 得到登录账号
	public static String getActiveAccountName(Context context) {
		return getSharedPreferences(context).getString(PREF_ACTIVE_ACCOUNT,
				null);
	}

	// 得到用户id
	public static String getUserId(Context context) {
		return getSharedPreferences(context).getString(PREFIX_PREF_USER_ID,
				null);
	}

	// 存储用户id
	public static boolean setUserId(Context context, String value) {
		getSharedPreferences(context).edit()
				.putString(PREFIX_PREF_USER_ID, value).commit();
		// Always true; the boolean returned by commit() is dropped here and in every setter below.
		return true;
	}

	// 得到用户密码的SHA-1摘要: the password itself is never stored
	public static String getUserPwd(Context context) {
		// The result is a digest, so a candidate password must be hashed the same way before
		// comparing.
		return getSharedPreferences(context).getString(PREFIX_PREF_USER_PWD,
				null);
	}

	// 存储用户密码: only its SHA-1 digest is kept, so the preferences never hold it in plain text
	public static boolean setUserPwd(Context context, String value) {
		// A null value skips hashing and, as putString(key, null) means remove on Android, deletes
		// the stored digest.
		getSharedPreferences(context).edit()
				.putString(PREFIX_PREF_USER_PWD, value == null ? null : NetUtils.encryptToSHA(value)).commit();
		return true;
	}

	// 得到地理位置
	public static String getLoaction(Context context) {
		return getSharedPreferences(context).getString(
				PREFIX_PREF_USER_LOACTION, null);
	}

	// 存储地理位置
	public static boolean setLoaction(Context context, String value) {
		getSharedPreferences(context).edit()
				.putString(PREFIX_PREF_USER_LOACTION, value).commit();
		return true;
	}

	// 得到详细地理位置
	public static String getDetail(Context context) {
		return getSharedPreferences(context).getString(PREFIX_PREF_USER_DETAIL,
				null);
	}

	// 存储详细地理位置
	public static boolean setDetail(Context context, String value) {
		getSharedPreferences(context).edit()
				.putString(PREFIX_PREF_USER_DETAIL, value).commit();
		return true;
	}

	// 得到经纬度
	public static String getLonglat(Context context) {
		return getSharedPreferences(context).getString(PREFIX_PREF_USER_LONGLAT,
				null);
	}

	// 存储经纬度
	public static boolean setLonglat(Context context, String value) {
		getSharedPreferences(context).edit()
				.putString(PREFIX_PREF_USER_LONGLAT, value).commit();
		return true;
	}

	// 得到联系方式
	public static String getUserMobile(Context context) {
		return getSharedPreferences(context).getString(PREFIX_PREF_USER_MOBILE,
				null);
	}

	// 存储联系方式
	public static boolean setUserMobile(Context context, String value) {
		getSharedPreferences(context).edit()
				.putString(PREFIX_PREF_USER_MOBILE, value).commit();
		return true;
	}

	// 得到用户名
	public static String getUserNick(Context context) {
		return getSharedPreferences(context).getString(PREFIX_PREF_USER_NICK,
				null);
	}

	// 存储用户名
	public static boolean setUserNick(Context context, String value) {
		getSharedPreferences(context).edit()
				.putString(PREFIX_PREF_USER_NICK, value).commit();
		return true;
	}

	// 得到用户头像地址
	public static String getUserIcon(Context context) {
		return getSharedPreferences(context).getString(
				PREFIX_PREF_USER_IMAGE_URL, null);
	}

	// 存储用户头像地址
	public static boolean setUserIcon(Context context, String value) {
		getSharedPreferences(context).edit()
				.putString(PREFIX_PREF_USER_IMAGE_URL, value).commit();
		return true;
	}

	// 得到性别
	public static String getGender(Context context) {
		return getSharedPreferences(context).getString(PREFIX_PREF_USER_GENDER,
				null);
	}

	// 存储性别
	public static boolean setGender(Context context, String value) {
		getSharedPreferences(context).edit()
				.putString(PREFIX_PREF_USER_GENDER, value).commit();
		return true;
	}

	// 得到年龄段
	public static String getAge(Context context) {
		return getSharedPreferences(context).getString(PREFIX_PREF_USER_AGE,
				null);
	}

	// 存储年龄段
	public static boolean setAge(Context context, String value) {
		getSharedPreferences(context).edit()
				.putString(PREFIX_PREF_USER_AGE, value).commit();
		return true;
	}

	// 得到等级
	public static String getLevel(Context context) {
		return getSharedPreferences(context).getString(PREFIX_PREF_USER_LEVEL,
				null);
	}

	// 存储等级
	public static boolean setLevel(Context context, String value) {
		getSharedPreferences(context).edit()
				.putString(PREFIX_PREF_USER_LEVEL, value).commit();
		return true;
	}

	// 得到美人豆
	public static String getBean(Context context) {
		return getSharedPreferences(context).getString(PREFIX_PREF_USER_BEAN,
				null);
	}

	// 存储美人豆
	public static boolean setBean(Context context, String value) {
		getSharedPreferences(context).edit()
				.putString(PREFIX_PREF_USER_BEAN, value).commit();
		return true;
	}

	// 得到优惠卷
	public static String getCoupon(Context context) {
		return getSharedPreferences(context).getString(PREFIX_PREF_USER_COUPON,
				null);
	}

	// 存储优惠卷
	public static boolean setCoupon(Context context, String value) {
		getSharedPreferences(context).edit()
				.putString(PREFIX_PREF_USER_COUPON, value).commit();
		return true;
	}

	// 得到邀请码
	public static String getInvitation(Context context) {
		return getSharedPreferences(context).getString(
				PREFIX_PREF_USER_INVITATION, null);
	}

	// 存储邀请码
	public static boolean setInvitation(Context context, String value) {
		getSharedPreferences(context).edit()
				.putString(PREFIX_PREF_USER_INVITATION, value).commit();
		return true;
	}

	public static String getActiveAccount(Context context) {
		return getActiveAccountName(context);
	}

	public static boolean setActiveAccount(Context context, String value) {
		getSharedPreferences(context).edit()
				.putString(PREF_ACTIVE_ACCOUNT, value).commit();
		return true;
	}

	/**
	 * Returns null when no account is active, so callers must check hasActiveAccount before using
	 * the key.
	 */
	private static String makeAccountSpecificPrefKey(Context context,
			String prefix) {
		return hasActiveAccount(context) ? makeAccountSpecificPrefKey(
				getActiveAccountName(context), prefix) : null;
	}

	private static String makeAccountSpecificPrefKey(String accountName,
			String prefix) {
		// No separator is added: "auth_token_ibeauty" + "alice" gives "auth_token_ibeautyalice". A
		// null account name gives "auth_token_ibeautynull".
		return prefix + accountName;
	}

	/**
	 * 获取账户凭证
	 * 
	 * @param context
	 *            the context
	 * @return the auth token for the active account, or null if no active
	 *         account or token could be found
	 */
	public static String getAuthToken(Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		// The hasActiveAccount guard keeps the key built above from being null.
		return hasActiveAccount(context) ? sp
				.getString(makeAccountSpecificPrefKey(context,
						PREFIX_PREF_AUTH_TOKEN), null) : null;
	}

	/**
	 * 设置账户凭证
	 * 
	 * @param context
	 *            the context
	 * @param accountName
	 *            The name of the account to set
	 * @param authToken
	 *            auth token value name The new auth token to store.
	 */
	public static void setAuthToken(Context context, String accountName,
			String authToken) {
		// A null authToken removes the entry instead of storing a value.
		getSharedPreferences(context)
				.edit()
				.putString(
						makeAccountSpecificPrefKey(accountName,
								PREFIX_PREF_AUTH_TOKEN), authToken).commit();
	}

	/**
	 * 设置账户凭证
	 * 
	 * @param context
	 *            the context
	 * @param authToken
	 *            the new auth token to store.
	 */
	public static void setAuthToken(Context context, String authToken) {
		// With no active account nothing is written, so the call is silently ignored.
		if (hasActiveAccount(context)) {
			String account = getActiveAccountName(context);
			setAuthToken(context, account, authToken);
		}
	}

	/**
	 * 设置账户凭证不可信
	 */
	static void invalidateAuthToken(Context context) {
		// Passing null removes the token. Afterwards getAuthToken returns null and hasToken
		// returns false for this account.
		setAuthToken(context, null);
	}

	/**
	 * check account whether has token ?
	 */
	public static boolean hasToken(Context context, String pName) {
		SharedPreferences sp = getSharedPreferences(context);
		// pName is not checked against the active account; a null name looks up the "...null" key.
		String token = sp.getString(
				makeAccountSpecificPrefKey(pName, PREFIX_PREF_AUTH_TOKEN), null);
		// An empty stored token is treated the same as no token.
		return TextUtils.isEmpty(token) ? false : true;
	}

	/**
	 * 刷新账户凭证（将当前账户凭证置为不可信）
	 */
	public static void refreshAuthToken(Context context) {
		invalidateAuthToken(context);
	}

	/**
	 * Sets the gcm key value.
	 * 
	 * @param context
	 *            the context
	 * @param accountName
	 *            The name of the account to set
	 * @param gcmKey
	 *            google cloud messaging key
	 */
	public static void setGcmKey(Context context, String accountName,
			String gcmKey) {
		getSharedPreferences(context)
				.edit()
				.putString(
						makeAccountSpecificPrefKey(accountName, PREFIX_PREF_GCM_KEY),
						gcmKey).commit();
	}

	/**
	 * Gets the gcm key value, generating and storing a random one if none
	 * exists yet.
	 * 
	 * @param context
	 *            the context
	 * @param accountName
	 *            The name of the account
	 * @return gcm key value
	 */
	public static String getGcmKey(Context context, String accountName) {
		String key = getSharedPreferences(context).getString(
				makeAccountSpecificPrefKey(accountName, PREFIX_PREF_GCM_KEY),
				null);
		// An empty stored key is also replaced. The new random UUID (36 characters) is persisted,
		// so later calls return the same value.
		if (TextUtils.isEmpty(key)) {
			key = UUID.randomUUID().toString();
			setGcmKey(context, accountName, key);
		}
		return key;
	}

	/**
	 * Sanitizes a string containing a gcm registration key by only showing
	 * its first and last 4 characters. Useful for logging/debugging without
	 * worrying about leaking sensitive information
	 * 
	 * @return the sanitized key
	 */
	public static String sanitizeGcmKey(String key) {
		String returnKey;
		if (key == null) {
			returnKey = "(null)";
		} else if (key.length() > 8) {
			returnKey = key.substring(0, 4) + "........"
					+ key.substring(key.length() - 4);
		} else {
			returnKey = "........";
		}
		return returnKey;
	}

	/**
	 * 存储用户信息
	 * 
	 * @param loggedin
	 *            登录信息
	 * 
	 */
	public static void storeUserInfo(Context context, UserModel loggedin) {
		// A null model writes nothing. Null fields remove their stored entries. Each setter
		// commits on its own, so the fields are written one by one, and the in-memory model is
		// updated last.
		if (loggedin != null) {
			setActiveAccount(context, loggedin.account);
			// The token key uses loggedin.account directly, so it does not depend on the active
			// account set just above.
			setAuthToken(context, loggedin.account, loggedin.token);
			setUserId(context, loggedin.id);
			setUserIcon(context, loggedin.head_img);
			setUserMobile(context, loggedin.mobile);
			setLoaction(context, loggedin.district);
			setDetail(context, loggedin.detail);
			setLonglat(context, loggedin.longLat);
			setUserNick(context, loggedin.nickname);
			setGender(context, loggedin.gender);
			setAge(context, loggedin.age_tag);
			setLevel(context, loggedin.level_score);
			setBean(context, loggedin.my_bean);
			setCoupon(context, loggedin.my_coupon);
			setInvitation(context, loggedin.invitation_code);
			MelvitiaApp.getInstance().setUserModel(loggedin);
		}
	}
}
