/*
 * Turns touches on registered views into actions. On press it shows the item's pressed background.
 * On release it shows the released background, performs a click with its sound, and passes the
 * item's actionId to the TouchManager.
 */
package com.melvitia.iBeauty.view.config;

import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

/**
 * 处理触摸事件，松开时执行触摸元素配置的动作
 *
 */
public class TouchHandler implements View.OnTouchListener {

	private TouchManager controller;
	
	public TouchHandler(TouchManager controller){
		this.controller = controller;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			TouchItem pressedItem = controller.findItem(v);
			// Integer.MIN_VALUE marks a background that was never set.
			if(pressedItem != null && pressedItem.pressedBackground != Integer.MIN_VALUE){
				v.setBackgroundResource(pressedItem.pressedBackground);
			}
			break;
		case MotionEvent.ACTION_UP:
			TouchItem releasedItem = controller.findItem(v);
			if(releasedItem != null){
				if(releasedItem.releasedBackground != Integer.MIN_VALUE){
					v.setBackgroundResource(releasedItem.releasedBackground);
				}
				v.performClick();
				v.playSoundEffect(SoundEffectConstants.CLICK);
				controller.handleAction(releasedItem.actionId);
			}
			break;
		}
		// The event is consumed in every case, so the view's own touch handling never sees it; the
		// click comes from performClick on release.
		return true;
	}

}
