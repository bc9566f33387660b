/*
 * Holds two sets of int identifiers, each one computed once when the class is initialized by
 * calling SerialNumber.create with one of two key strings and reading getSequence from the result.
 * Fields named VIEW_ draw from the key in SERIAL_NUMBER_VIEW, and so does
 * VIEEW_GO_WIDTH_DRAW_DETAIL; fields named CMD_ draw from the key in SERIAL_NUMBER_COMMOND. Java
 * runs static initializers top to bottom in source order, so the library calls happen in exactly
 * the order the fields are written, whichever key each uses. The class has no methods and no
 * instance state; other code only reads the fields as plain ints.
 */
package com.melvitia.iBeauty.utils;

import com.melvitia.libary.util.SerialNumber;

/**
 * Every initializer is a method call, so none of these fields is a compile-time constant. Their
 * values exist only after class initialization, and the first access to any field initializes all
 * of them. They also cannot appear as case labels in a switch, so a value can only be matched
 * against them with == or an if chain.
 */
public class CommandNum {
	/**
	 * Key shared by every view field. Changing this string changes which SerialNumber all of those
	 * fields are created from, at once.
	 */
	private static final String SERIAL_NUMBER_VIEW = "serial_number_view";
	/**
	 * Key for every CMD_ field. Nothing in this class prevents a CMD_ value from equaling a VIEW_
	 * value, so a bare int does not show which of the two groups it came from.
	 */
	private static final String SERIAL_NUMBER_COMMOND = "serial_number_commond";
	
	// VIEW
	public static final int VIEW_SALON = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	/**
	 * Each field calls create again with the same key rather than reusing one object. Whatever
	 * getSequence returns at that moment is captured for good, because the field is final.
	 * Counting from VIEW_SALON as the 1st call on the view key, this field makes the 2nd.
	 */
	public static final int VIEW_SALON_LOCATION = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	public static final int VIEW_SALON_SEARCH = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	public static final int VIEW_SEARCH_LIST = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	public static final int VIEW_SALON_DETAIL = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	public static final int VIEW_SALON_GOORDER = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	public static final int VIEW_SALON_ORDER_COUPON = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	public static final int VIEW_SALON_ORDER_REMARK = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	public static final int VIEW_SALON_ORDER_TIMER = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	public static final int VIEW_SALON_ORDER_MOLILE = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	public static final int VIEW_SALON_ORDER_ALIPAY = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	public static final int VIEW_SALON_EVALUTE = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	public static final int VIEW_SALON_BUSY = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	public static final int VIEW_SALON_PROJECTS = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	/**
	 * The _01 and _02 fields are two separate calls made one after the other. The similarly named
	 * _03 field sits far below, after the command fields, so its call on the view key does not
	 * come right after these.
	 */
	public static final int VIEW_SALON_SALONERS_01 = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	public static final int VIEW_SALON_SALONERS_02 = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	public static final int VIEW_SALON_SALONERS_DETAIL = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	public static final int VIEW_SALON_SALONERS_ALBUM = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	public static final int VIEW_WEB_FRAGMENT = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	public static final int VIEW_SHOW_SALONERS_HEADIMG = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	public static final int VIEW_ORDER = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	public static final int VIEW_ORDER_DETAIL = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	public static final int VIEW_ORDER_REFUND = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	public static final int VIEW_ORDER_EVALUATE = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	/**
	 * Inserting a new view field anywhere in this block shifts the position of every later call on
	 * the view key, including the view fields declared after the command block.
	 */
	public static final int VIEW_ME = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	public static final int VIEW_ME_SETTING = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	public static final int VIEW_ME_ATTINION = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	public static final int VIEW_ME_NOTES = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	public static final int VIEW_ME_INFO = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	public static final int VIEW_ME_INFO_LEVEL = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	public static final int VIEW_ME_INFO_MODINAME = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	public static final int VIEW_ME_INFO_MODOPWD = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	public static final int VIEW_ME_ATTENTION = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	public static final int VIEW_ME_ATTENTION_01 = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	public static final int VIEW_ME_COINS = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	public static final int VIEW_LOGIN = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	public static final int VIEW_FORGOT = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	/**
	 * VIEW_REGIEST is the 38th and last call on the view key within this first block; the names
	 * are used as spelled.
	 */
	public static final int VIEW_REGIEST = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();

	// COMMOND
	public static final int CMD_LOC = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	/**
	 * By the time the command fields start, all 38 view calls above have already run. Interleaving
	 * the two groups therefore changes only when each call happens, never which key it uses.
	 */
	public static final int CMD_SORT = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_SYNTHEIZE_SORT = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_SCORE_SORT = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_DISTANCE_SORT = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_PRICE_SORT = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_SALON_MODE = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_SALON_SEARCH = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_SALON_SEARCH_NAME = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_SALON_SEARCH_AREA = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_SALON_SEARCH_ADD = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_SALON_SEARCH_ALL = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_SALON_DETAIL = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_SALONER_GOMAP = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_SALON_ORDER_CALL = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_SALON_ORDER_COUPON = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_ME_INFO_ORDER_MOBILE = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_ME_INFO_ORDER_MOBILE_OVER = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_SALON_ORDER_TIME = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_SALON_ORDER_REMARK = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_SALON_ORDER_REMARK_OVER = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	/**
	 * Counting from CMD_LOC as the 1st call on the command key, CMD_SALON_ORDER_SURE is the 22nd.
	 * Moving a field within this block changes which position, and so which returned value, it
	 * gets.
	 */
	public static final int CMD_SALON_ORDER_SURE = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_SALON_GOORDER = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_SALON_EVALUTE = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_SALON_TIMER = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_SALON_TIMER_SURE = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_SALON_EVALUTE_ZAN = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_SALON_BUSY = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_SALON_CALL = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_SALON_MAP = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_SALON_PROJECT = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_SALONER_PROJECT = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_SALON_SALONERS = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_MYORDER_SORT = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_MYORDER_ALL_SORT = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_MYORDER_UNPAY_SORT = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_MYORDER_PAYED_SORT = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_MYORDER_USED_SORT = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_MYORDER_REFUND_SORT = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_MYORDER_EDIT = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_MYORDER_DEL = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_MYORDER_EVA_WAIT = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_MYORDER_EVA_WAIT_NO = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_MYORDER_EVA_WAIT_30ML = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_MYORDER_EVA_WAIT_30MB = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_MYORDER_EVA_WAIT_1H = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_MYORDER_EVA_CAMERA = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	/**
	 * Each command field gets its own call even where names look related. For example, the
	 * CMD_MYORDER_EVA_ fields above are six independent calls made in the order written.
	 */
	public static final int CMD_ME_ATTR = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_ME_CALL = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_ME_BEAN = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_ME_COUPON = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_ME_ABOUT = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_ME_SHARE = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_ME_OPINION = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_ME_UPGRADE = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_ME_LOGINOUT = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_ME_INFO_HEAD = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_ME_INFO_NAME = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_ME_INFO_MODI_NAME = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_ME_INFO_MODI_CLEAR = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_ME_INFO_PWD = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_ME_INFO_MODI_PWD = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_ME_INFO_SEX = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_ME_INFO_AGE = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_ME_INFO_LEVEL = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_LOGIN_CLOSE = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_LOGIN_GETCODE = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_LOGIN_GO_REGIESTER = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_LOGIN_GO_LOGIN = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_LOGIN_GO_FORGOT = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_LOGIN_LOGIN = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	public static final int CMD_LOGIN_SURE = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	/**
	 * CMD_GO_GALLERY is the 73rd call on the command key and ends the main command block. Command
	 * fields declared later continue from here, because order follows the text, not the grouping.
	 */
	public static final int CMD_GO_GALLERY = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	
	/**
	 * These two view fields use the view key even though they come after the command fields. They
	 * make the 39th and 40th calls on that key, with 73 command-key calls between them and
	 * VIEW_REGIEST.
	 */
	public static final int VIEW_SALON_SALONERS_03 = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	/**
	 * VIEW_SALON_ORDER_TIMER01 is separate from VIEW_SALON_ORDER_TIMER, which is declared in the
	 * first block as the 9th view call; the two fields are obtained from separate calls.
	 */
	public static final int VIEW_SALON_ORDER_TIMER01 = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	
	//特价小发现
	public static final int CMD_ME_PROMOTION = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	//我的钱包
	public static final int CMD_ME_WALLET = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	//敬请推荐
	public static final int CMD_ME_RECOMMEND = SerialNumber.create(SERIAL_NUMBER_COMMOND).getSequence();
	
	/**
	 * This last view block makes the 41st through 48th calls on the view key. The three commented
	 * command fields just above run first, as the 74th to 76th calls on the command key.
	 */
	public static final int VIEW_ME_WALLET = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	public static final int VIEW_ME_RECOMMEND = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	public static final int VIEW_ME_INPUT_CODE = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	public static final int VIEW_ME_BACK_COIN_RECODE = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	/**
	 * The missing space before = does not matter here; this field is initialized the same way as
	 * its neighbours, as the 45th view call.
	 */
	public static final int VIEW_ME_ACTIVE_RULE= SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	public static final int VIEW_ME_EXCHANGE_MONEY= SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	public static final int VIEW_GET_BEAN_COIN_DETAIL = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
	/**
	 * VIEEW_GO_WIDTH_DRAW_DETAIL keeps its name as written but still uses the view key. As the
	 * final field, its call runs last: the 48th on the view key and the 124th library call made
	 * during class initialization.
	 */
	public static final int VIEEW_GO_WIDTH_DRAW_DETAIL = SerialNumber.create(SERIAL_NUMBER_VIEW).getSequence();
}
