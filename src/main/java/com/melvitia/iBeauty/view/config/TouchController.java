/*
 * Base class for list entries that also act as touch managers. It keeps the set of registered
 * TouchItems, attaches one shared TouchHandler to each registered view, and finds items by view
 * when that handler reports a touch. Page requests are forwarded to the TouchManager passed to the
 * constructor. Subclasses supply inflateView, handleAction and the pause and resume hooks.
 */
package com.melvitia.iBeauty.view.config;

import android.app.Activity;
import android.view.View;

import com.melvitia.iBeauty.view.fragment.FragmentRequest;

import java.util.HashSet;

public abstract class TouchController implements TouchManager, ItemView {
	
	private HashSet<TouchItem> touchItems;
	public Activity activity;
	private View.OnTouchListener touchListener;
	
	private TouchManager controller;
	
	private boolean paused = false; 

	public TouchController(Activity activity, TouchManager controller){
		this.activity = activity;
		// One handler serves every registered view and calls back into this controller for
		// findItem and handleAction.
		this.touchListener = new TouchHandler(this);
		setTouchListener(touchListener);
		this.controller = controller;
	}
	
	
	@Override
	public View createView(){
		return inflateView(activity.getLayoutInflater());
	}
	
	public Activity getActivity(){
		return activity;
	}
	
	@Override
	public void registerItem(TouchItem item) {
		// The set is created on the first registration.
		if(touchItems == null){
			touchItems = new HashSet<TouchItem>();
		}
		// Items that lack an action or a view are ignored. An earlier item for the same view is
		// replaced, so each view maps to at most one item.
		if(item.hasAction() && item.view != null){
			TouchItem removeItem = findItem(item.view);
			if(removeItem != null){
				touchItems.remove(removeItem);
			}
			touchItems.add(item);
			if(touchListener != null){
				item.view.setOnTouchListener(touchListener);
			}
		}
	}

	@Override
	public void unregisterItem(TouchItem item) {
		if(touchItems != null){
			touchItems.remove(item);
		}
	}


	@Override
	public TouchItem findItem(View v) {
		if(v != null){
			for (TouchItem item : touchItems) {
				if(item.view == v){
					return item;
				}
			}
		}
		return null;
	}
	
	@Override
	public void resume() {
		// onResume runs only while paused is set, and the flag is cleared afterwards.
		if(paused){
			onResume();
			paused = false;
		}
	}

	public void setTouchListener(View.OnTouchListener touchListener) {
		this.touchListener = touchListener;
	}
	
	
	public TouchManager getController() {
		return controller;
	}
	
	public boolean isPaused() {
		return paused;
	}
	
	@Override
	public void addRequest(FragmentRequest request) {
		getController().addRequest(request);
	}

	@Override
	public boolean removeRequest(FragmentRequest request) {
		getController().removeRequest(request);
		return true;
	}

}
