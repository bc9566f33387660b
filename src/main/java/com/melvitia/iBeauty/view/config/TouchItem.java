/*
 * Describes one touchable view: its pressed and released backgrounds and the action to fire, each
 * left at Integer.MIN_VALUE when unset.
 */
package com.melvitia.iBeauty.view.config;

import android.view.View;

public class TouchItem {
	
	public View view;
	/** 触摸按钮按下后的背景 */
	public int pressedBackground = Integer.MIN_VALUE;
	/** 触摸按钮松开后的背景 */
	public int releasedBackground = Integer.MIN_VALUE;
	/** 触摸事件响应后的动作 */
	public int actionId = Integer.MIN_VALUE;

	public boolean hasAction(){
		// Any actionId above Integer.MIN_VALUE counts, including 0 and negative ids.
		return actionId > Integer.MIN_VALUE;
	}

}
