/*
 * Holds the settings for opening one page: its container view, a request code, the fragment,
 * arguments, title, caching, refresh-on-return, transition animation, launch mode and an optional
 * extra id. The class has no behaviour beyond its constructors, getters and setters. The three
 * constructors differ only in whether a fragment or an extra id is filled in. The ANIM_ constants
 * name the values for the animation field.
 */
package com.melvitia.iBeauty.view.fragment;

import android.os.Bundle;

import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.iBeauty.view.callback.ValueCallback;

public class PageConfig {

	/**
	 * The transitions AnimUtil.setCustomAnimations plays when a page opens; NO_ANIMATION opens it
	 * without one.
	 */
	public static final int NO_ANIMATION = -1;
	/**
	 * The values run from 0 to 17 with no gaps, and NO_ANIMATION sits apart at -1.
	 */
	public static final int ANIM_SCALE_X = 0;
	public static final int ANIM_SCALE_Y = 1;
	public static final int ANIM_SCALE_XY = 2;
	public static final int ANIM_FADE = 3;
	public static final int ANIM_CARD_FLIP_HORIZONTAL = 4;
	public static final int ANIM_CARD_FLIP_VERTICAL = 5;
	public static final int ANIM_SLIDE_VERTICAL = 6;
	public static final int ANIM_SLIDE_HORIZONTAL = 7;
	public static final int ANIM_STACK = 8;
	public static final int ANIM_CUBE = 9;
	public static final int ANIM_ROTATE_DOWN = 10;
	public static final int ANIM_ROTATE_UP = 11;
	public static final int ANIM_ACCORDION = 12;
	public static final int ANIM_TABLE_HORIZONTAL = 13;
	public static final int ANIM_TABLE_VERTICAL = 14;
	public static final int ANIM_ZOOM_FROM_LEFT_CORNER = 15;
	public static final int ANIM_ZOOM_FROM_RIGHT_CORNER = 16;
	public static final int ANIM_SCALE_TO_LEFT = 17;

	
	/** 页面所在容器视图的ID */
	private int containerViewId;
	/** 页面传递数据 */
	private Bundle arguments;
	/** 请求类型识别 */
	private int requestCode;
	/** 标题 */
	private String title = "";
	/** 是否需要缓存 */
	private boolean cacheable = true;
	/** 页面对象 */
	private MelvitiaFragment fragment;
	/** 回调接口 */
	private ValueCallback host;
	/** 返回到该页面时是否刷新 */
	private boolean needsRefresh = false;
	/** 切换动画 */
	private int animation = ANIM_SLIDE_HORIZONTAL;
	/** 启动方式 */
	private int mode = 1;
	/** 额外页面参数 */
	private Integer extraId;

	
	/**
	 * Leaves containerViewId and requestCode at 0, and arguments, fragment, host and extraId null.
	 */
	public PageConfig() {
	}
	
	/**
	 * Leaves the fragment null, the title empty, caching on, ANIM_SLIDE_HORIZONTAL and mode 1.
	 */
	public PageConfig(int containerViewId, int requestCode) {
		this.containerViewId = containerViewId;
		this.requestCode = requestCode;
	}
	
	/**
	 * ImageSelectFragment uses this form for its preview page, passing a fragment it has already
	 * built.
	 */
	public PageConfig(int containerViewId, int requestCode, MelvitiaFragment fragment) {
		this.containerViewId = containerViewId;
		this.requestCode = requestCode;
		this.fragment = fragment;
	}
	
	/**
	 * The other constructors leave extraId null, so getExtraId can return null.
	 */
	public PageConfig(int containerViewId, int requestCode, Integer extraId) {
		this.containerViewId = containerViewId;
		this.requestCode = requestCode;
		this.extraId = extraId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getContainerViewId() {
		return containerViewId;
	}

	public void setContainerViewId(int containerViewId) {
		this.containerViewId = containerViewId;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	public boolean isCacheable() {
		return cacheable;
	}
	
	public void setCacheable(boolean cacheable) {
		this.cacheable = cacheable;
	}

	public Bundle getArguments() {
		return arguments;
	}

	public void setArguments(Bundle arguments) {
		this.arguments = arguments;
	}

	public MelvitiaFragment getFragment() {
		return fragment;
	} 

	public void setFragment(MelvitiaFragment fragment) {
		this.fragment = fragment;
	}

	public ValueCallback getHost() {
		return host;
	}

	public void setHost(ValueCallback host) {
		this.host = host;
	}

	public boolean isNeedsRefresh() {
		return needsRefresh;
	}

	public void setNeedsRefresh(boolean needsRefresh) {
		this.needsRefresh = needsRefresh;
	}

	public int getAnimation() {
		return animation;
	}

	/**
	 * Stored without any check; nothing here limits the value to the listed constants.
	 */
	public void setAnimation(int animation) {
		this.animation = animation;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * The Integer is unboxed into the int field, so passing null throws NullPointerException.
	 */
	public void setMode(Integer mode) {
		this.mode = mode;
	}

	/**
	 * Returns null when no extra id was given; setExtraId takes only a primitive, so it cannot set
	 * the value back to null.
	 */
	public Integer getExtraId() {
		return extraId;
	}

	public void setExtraId(int extraId) {
		this.extraId = extraId;
	}
	
	
}
