package com.vz.android.service.mira;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.vz.android.service.mira.util.VzMobileRemoteLogger;

/**
 * The Class IVzFiOSMobileRemoteService which extends from Service(android)
 * 1. Internal object of IVzMobileRemoteServiceImpl is lazy object loaded in onBind()
 * 2. Overrided functions of Service are:
 *    onStartCommand()
 *    onBind()
 *    onCreate()
 *    onDestroy()
 *    onUnbind()
 */
public class IVzFiOSMobileRemoteService extends Service 
{
	/** Shared logger, created in onCreate() */
	public static VzMobileRemoteLogger log = null;
	
	static VzMobileRemoteServiceConfig config = null;
	
	/** To execute main loop*/
	protected static boolean loopFlag = true;
	
	/** Logger should be instantiated */
	private boolean isLoggingEnabled = true;

	/* (non-Javadoc)
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 * Called by the system every time when any client starts the service by 
	 * calling startService(Intent).
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		log.debug("IN START COMMAND ...");
		return Service.START_STICKY;
	}
	
	IVzMobileRemoteServiceImpl serviceImpl = null;

	/* (non-Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 * 
	 * Called by the system when any client binds to service by calling 
	 * bindService(Intent, ServiceConnection, int).
	 * The same binder object is shared with all the clients. 
	 */
	@Override
	public IBinder onBind(Intent intent) 
	{
		log.debug("ON BIND ...");
		/* Lazy creation of the service implementation */
		if(serviceImpl == null)
			serviceImpl = IVzMobileRemoteServiceImpl.getObject(this);
		return serviceImpl.mobileServiceInterface;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Service#onCreate()
	 * To create internal objects of service.
	 */
	@Override
	public void onCreate() 
	{
		log = VzMobileRemoteLogger.getObject(isLoggingEnabled);
		log.debug("ON CREATE ...");
		config = VzMobileRemoteServiceConfig.getObject();
		super.onCreate();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() 
	{
		log.debug("ON DESTROY ...");
		super.onDestroy();
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onUnbind(android.content.Intent)
	 * This method is called only when all clients unbind from the binder object.
	 */
	@Override
	public boolean onUnbind(Intent intent) 
	{
		log.debug("ON UNBIND ...");
		return true;
	}
}
