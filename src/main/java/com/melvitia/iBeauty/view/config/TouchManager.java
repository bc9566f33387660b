package com.melvitia.iBeauty.view.config;

import android.view.View;

import com.melvitia.iBeauty.view.fragment.FragmentRequest;

/**
 * Contract between a touch listener and the object that owns the touchable items and carries out
 * their actions.
 */
public interface TouchManager {
	
	/**
	 * 注册元素接口 
	 * @param item
	 */
	void registerItem(TouchItem item);
	
	/**
	 * 取消注册
	 * @param item
	 */
	void unregisterItem(TouchItem item);
	
	/**
	 * 查找触摸元素
	 * @param v
	 * @return
	 */
	public TouchItem findItem(View v);

	/**
	 * 触摸事件后执行动作
	 * @param actionId
	 */
	void handleAction(int actionId);
	
	/**
	 * 处理覆盖页面跳转事件
	 * @param request
	 */
	void addRequest(FragmentRequest request);
	
	/**
	 * 移除页面跳转
	 * @param request
	 */
	boolean removeRequest(FragmentRequest request);
}
