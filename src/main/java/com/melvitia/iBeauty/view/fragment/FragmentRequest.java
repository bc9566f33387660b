/*
 * Carries a target id and a payload of any type for the page requests passed through TouchManager.
 */
package com.melvitia.iBeauty.view.fragment;

/**
 * 请求实体
 */
public class FragmentRequest {
	
	public int targetId;
	public Object payload;
}
