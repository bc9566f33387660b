/*
 * Holds the app's services in a lazily created singleton, keyed by the SERVICE_ constants, and
 * tracks which ones take part in lifecycle messages. The constructor registers the consumer, API
 * and order services as observers, and initializeServices gives each of them the shared Handler.
 * That Handler's ManagerHandlerCallback turns messages into notifications on this Observable.
 */
package com.melvitia.iBeauty.service;

import android.os.Handler;
import android.util.SparseArray;

import java.util.HashSet;
import java.util.Observable;

public class ServiceManager extends Observable {

	public static final int SERVICE_CONSUMER = 1;
	public static final int SERVICE_API = 2;
	public static final int SERVICE_ORDER = 3;

	public static final int MSG_DETACH = 1;
	public static final int MSG_ATTACH = 2;
	public static final int MSG_NOTIFY = 3;

	private static class Holder
	{
		/**
		 * Built on the first getInstance call; class initialisation makes that happen once.
		 */
		private static ServiceManager INSTANCE =new ServiceManager();
	}

	public static ServiceManager getInstance()
	{
		return Holder.INSTANCE;
	}


	SparseArray<ServiceLifecycle> services = new SparseArray<ServiceLifecycle>();
	HashSet<ServiceLifecycle> observers = new HashSet<ServiceLifecycle>();

	private ServiceManager()
	{
		registerService(SERVICE_CONSUMER, new ConsumerApi() , true);
		registerService(SERVICE_API, new ApiService(), true);
		registerService(SERVICE_ORDER, new OrderService(), true);
	}

	/**
	 * Registering a type again replaces its entry in services, but the earlier service stays in
	 * observers.
	 */
	public void registerService(int type, ServiceLifecycle service, boolean observer)
	{
		services.put(type, service);
		if(observer)
		{
			observers.add(service);
		}
	}

	@SuppressWarnings("unchecked")
	public <T> T getServiceAs(int type)
	{
		return (T)services.get(type);
	}

	public ServiceLifecycle getService(int type)
	{
		return services.get(type);
	}

	/**
	 * Created with the instance, on the thread that first calls getInstance, using that thread's
	 * Looper; Handler(Callback) throws if that thread has none.
	 */
	private Handler handler = new Handler(new ManagerHandlerCallback(this));
	
	public void initializeServices()
	{
		if(observers.size() > 0)
		{
			for(ServiceLifecycle service : observers)
			{
				service.initialize(handler);
			}			
		}
	}

	/**
	 * Covers every registered service, including ones not registered as observers.
	 */
	public void destroyServices()
	{
		for(int i=0; i<services.size(); i++)
		{
			services.valueAt(i).onDestroyService();
		}
	}

	// Redeclared so that ManagerHandlerCallback in this package may call it.
	@Override
	protected synchronized void setChanged()
	{
		super.setChanged();
	}
}
