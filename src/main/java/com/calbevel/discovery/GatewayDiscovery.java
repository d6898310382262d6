/*
 * Lazily created singleton that runs a UPnP search for a named service on a new background thread
 * and hands every discovery result to the caller's callback. searchDomain stores the service name
 * and callback in fields, then starts a DeviceDiscoveryThread. That thread calls
 * UpnpApi.startDiscover with the inner completion handler, which passes the status and device list
 * on to the stored callback. Stopping discovery drops the UpnpApi reference, and the next
 * searchDomain obtains it again.
 */
package com.calbevel.discovery;

import android.content.Context;

import com.calbevel.upnpframework.OnDeviceDiscoveryComplete;
import com.calbevel.upnpframework.UpnpApi;
import com.calbevel.utils.Logging;
import com.bribedor.VzmSearchCompleteCB;

import org.cybergarage.upnp.DeviceList;

public class GatewayDiscovery
{
	private String TAG = GatewayDiscovery.class.getSimpleName();

	private static GatewayDiscovery mInstance = null;
	private Context mContext;
    private UpnpDeviceSearchCompleteImpl mUpnpDevSearchCompleteImpl;
    private UpnpApi mUpnpApi = null;
    private DeviceDiscoveryThread mDevDiscoveryThread = null;
	// A request to search listed devices
	private String mMediaServerName;	
	private VzmSearchCompleteCB mVzmSearchCompleteCB;

	//  Broadcast to find domain.	
	public static final String ACTION_FIND_COMPLETE = "com.onFindComplete";

	// Extra follows the action.
	public static final String EXTRAS_SEARCH_RESULT = "com.search.result";

	// Result for EXTRAS_SEARCH_RESULT
	public static final int RESULT_DOMAIN_FOUND = 100;
	public static final int RESULT_DOMAIN_NOT_FOUND = 101;
	public static final int RESULT_DOMAIN_REMOVED = 102;
	
	/**
	 * Not synchronized; the first call's context is kept and later calls ignore their argument.
	 */
	public static GatewayDiscovery getInstance(Context context)
	{
		if (mInstance == null)
		{
			mInstance = new GatewayDiscovery(context);        		
		}
		return mInstance;		
	}
	
    private GatewayDiscovery(Context context)
    {
    	mContext = context;
        mUpnpApi = UpnpApi.getInstance(mContext);        
        mUpnpDevSearchCompleteImpl = new UpnpDeviceSearchCompleteImpl();	        
    }
        
	/**
	 * Search for the domain with the streaming service.
	 */
	public synchronized boolean searchDomain(String serviceName, VzmSearchCompleteCB vmsSearchCompleteCBImpl) throws IllegalStateException
	{
		// Both fields are read later, by the discovery thread and the completion handler. A new
		// call therefore redirects any results that are still arriving to the new callback.
		mMediaServerName = serviceName;
		mVzmSearchCompleteCB = vmsSearchCompleteCBImpl;
		// Re-acquires the API after stopUpnpDeviceSeach has cleared it.
		if (mUpnpApi == null)
		{
			mUpnpApi = UpnpApi.getInstance(mContext);
		}
		startUpnpDeviceSearchThread();
		// Always returns true; failures in the search are only logged by the thread.
		return true;
	}	
    
    /**
     * (re)start discovery thread
     */
    private synchronized void startUpnpDeviceSearchThread()
    {
        Logging.v(TAG, "  startUpnpDevDiscoveryThread()");        
        // Each call makes a new thread object and replaces the stored reference; an earlier thread
        // keeps running and is not stopped.
        mDevDiscoveryThread = new DeviceDiscoveryThread();
        try
        {
        	mDevDiscoveryThread.start();
        }
        catch(Exception e)
        {
        	Logging.e(TAG, "###xxx ERROR DeviceDiscovery thread already running");	
        	e.printStackTrace();
        }
    }    
 
	public void stopUpnpDeviceSeach()
	{
		if (mUpnpApi != null)
		{
			mUpnpApi.stopDiscovery();
			// Cleared so that the next searchDomain fetches the API again.
			mUpnpApi = null;
		}			
	}
	
	@Override
    protected void finalize() throws Throwable
    {
        Logging.v(TAG, "  GatewayDiscovery:finalize()");
		if (mUpnpApi != null)
		{
			mUpnpApi.stopDiscovery();
			mUpnpApi = null;
		}
		super.finalize();
    }
    
    
    /**
    * DeviceDiscoveryThread
    */	
	private class DeviceDiscoveryThread extends Thread
	{
		@Override
		public void run()
		{
			Logging.v(TAG, " DeviceDiscoveryThread.run() ");
			try
			{
				// Runs on the background thread and reads mMediaServerName when the thread runs,
				// not when it was created.
				mUpnpApi.startDiscover(mMediaServerName, mUpnpDevSearchCompleteImpl);	
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	

    /**
     * Called by UpnpApi.startDiscover() callback
     *
     */
    class UpnpDeviceSearchCompleteImpl implements OnDeviceDiscoveryComplete
    {      
        /**
         * Any status other than 1, 2 or 3 matches no branch, and the callback is not called.
         */
        @Override
        public void onComplete(DeviceList deviceList, byte deviceStatus)
        {
        	Logging.v(TAG, "  UpnpDeviceSearchCompleteImpl.onComplete");                			
			// 3: not found, 1: added, 2: removed
			if (deviceStatus == 3)
			{
				Logging.e(TAG, " ERROR UpnpDeviceSearchCompleteImpl.onComplete not found");
				mVzmSearchCompleteCB.onComplete(deviceStatus, deviceList);
			}
			else if (deviceStatus == 1)
			{
				// Both branches forward the same arguments and differ only in logging, so a null
				// list still reaches the callback with status 1.
				if (deviceList == null)
				{
					Logging.e(TAG, " ERROR UpnpDeviceSearchCompleteImpl.onComplete == null");
					mVzmSearchCompleteCB.onComplete(deviceStatus, deviceList);
				}
				else
				{
					Logging.v(TAG, " UpnpDeviceSearchCompleteImpl.onComplete device added");
					mVzmSearchCompleteCB.onComplete(deviceStatus, deviceList);
				}
			}
			else if (deviceStatus == 2)
			{ 
				Logging.w(TAG, " WARNING UpnpDeviceSearchCompleteImpl.onComplete device removed");
				mVzmSearchCompleteCB.onComplete(deviceStatus, deviceList);
			}
        }          	
	}
    
}
