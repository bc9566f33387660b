/*
 * Routes Handler messages whose obj is a ServiceLifecycle into notifications on the manager: a
 * detach removes the sender and notifies only once no observers remain, while any other code
 * notifies at once.
 */
package com.melvitia.iBeauty.service;

import android.os.Handler;
import android.os.Message;

class ManagerHandlerCallback implements Handler.Callback {

	final ServiceManager manager;
	
	ManagerHandlerCallback(ServiceManager manager)
	{
		this.manager = manager;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		if(msg.obj instanceof ServiceLifecycle)
		{
			if(msg.what == ServiceManager. MSG_DETACH)
			{
				manager.observers.remove(msg.obj);
				if(manager.observers.size() == 0)
				{
					manager.setChanged();
					manager.notifyObservers(msg);
				}
			}
			else
			{				
				manager.setChanged();
				manager.notifyObservers(msg);
			}
		}
		// Returning true marks every message as handled, including ones whose obj is not a
		// ServiceLifecycle.
		return true;
	}

}
