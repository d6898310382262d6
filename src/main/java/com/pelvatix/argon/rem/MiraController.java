/*
 * Manages the link between the app and a bound remote-control service, and relays that service's
 * responses to registered listeners. A caller first sets the application context, then calls
 * connectToMiraService to start and bind the service; once bound, registerAppWithMira obtains a
 * session id that every later command call needs. Commands and STB connection requests return
 * request ids, which are kept in requestIDsInAction until a response, a timeout or a disconnect
 * removes them; the callback stub turns the response codes into connectivity changes and listener
 * events. All state lives in one lazily created singleton, and timeouts and keep-alive pings run
 * on that singleton's Handler.
 */
package com.pelvatix.argon.rem;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.vz.android.service.mira.IVzFiOSMobileRemoteService;
import com.vz.android.service.mira.IVzMobileRemoteServiceCallback;
import com.vz.android.service.mira.IVzMobileRemoteServiceInterface;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class MiraController implements WifiConnectivityListener{

	private static final String TAG = MiraController.class.getSimpleName();
	/**
	 * Timeout in milliseconds for an STB connection request (35 s); only connectToSelectedStb
	 * schedules one.
	 */
	private static final int TIME_OUT = 35000;
    private static MiraController instance;
    
    /**
     * Static, so listeners outlive cleanUp; every broadcast below iterates over a clone while
     * holding this lock, so a listener may add or remove itself from inside a callback without a
     * ConcurrentModificationException.
     */
    private static final ArrayList<RemMiraResponseListener> listeners 
    		= new ArrayList<RemMiraResponseListener>();
    
    private IVzMobileRemoteServiceInterface mobService;
    /**
     * Set only by registerAppWithMira and cleared by cleanUp; every service call passes it, so
     * commands sent before registration carry null.
     */
    private String sSessionId;
    private MiraServiceConnection serviceConnection;
    private boolean sTBConnectedState = false;
    /**
     * Request ids as decimal strings. Removing an id decides which of onResponse and the timeout
     * runnable acts on it: whichever removes it first wins, and the other finds it gone and does
     * nothing.
     */
    private Vector<String> requestIDsInAction = new Vector<String>();
    /**
     * Maps a request id to its scheduled timeout so a response can disarm it; entries are removed
     * either when the response arrives or when the timeout fires.
     */
    private Hashtable<String, TimeOutRunnable> pendingTimeoutRequests = new Hashtable<String, TimeOutRunnable>();
  
    private Context _applicationContext;
	
    private String currentRequestedSTB, currentRequestedSTBId;
	/**
	 * Volatile because the tuning worker thread writes it and claimTuning reads it from other
	 * threads.
	 */
	private volatile boolean isTuningInProgress = false;
    private Handler handler;
    /**
     * Checked before each keep-alive reschedule; freeMiraService clears it, so the repeating ping
     * chain ends the next time it fires.
     */
    private boolean keepAlive = false;
    
    /**
     * new Handler() binds to the Looper of the thread that first calls getInstance, so timeouts
     * and keep-alive pings run on that thread, which must have a Looper.
     */
    private MiraController() {
    	handler = new Handler();
    }
    
    public static synchronized MiraController getInstance() {
        if (instance == null)
            instance = new MiraController();
        return instance;
    }

    /**
     * A listener that is already registered is not added again, so each listener gets each event
     * once.
     */
    public void addListener(RemMiraResponseListener listener) {
    	synchronized (listeners) {
    		if (!listeners.contains(listener)) {
	        	MsvLog.d(TAG, "MiraController::addListener() - adding: " + listener);
	        	listeners.add(listener);
    		}
    	}
    }
    
    public void removeListener(RemMiraResponseListener listener) {
    	synchronized (listeners) {
    		listeners.remove(listener);
    	}
    }

	/**
	 * Raised only by bindMiraServiceIfNotConnected, wrapping the message of whatever exception the
	 * bind attempt threw.
	 */
	class MiraNotBoundException extends Exception {
		private static final long serialVersionUID = 1L;

		public MiraNotBoundException(String _message) {
			super(_message);
		}
    }
    
    // Returns true when a new binding was requested, false if a connection already existed
    private boolean bindMiraServiceIfNotConnected() throws MiraNotBoundException {
    	boolean bindRequested = false;
    	
        // serviceConnection being non-null serves as the "already bound or binding" flag;
        // unbindMiraService resets it to null so a later call can bind again.
        if (serviceConnection == null) {
            try {
                serviceConnection = new MiraServiceConnection();
                Intent i = new Intent(_applicationContext,IVzFiOSMobileRemoteService.class);

                if (_applicationContext != null) {
                	boolean bindStatus = _applicationContext.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
                	MsvLog.d("MiraController:bindMiraServiceIfNotConnected: ", "service bind status: "+ bindStatus);
                }
            } catch(Exception e) {
                MsvLog.d("bindMiraService", "Error: " + e.getMessage(), e);
                throw new MiraNotBoundException(e.getMessage());
            }
            bindRequested = true;
        }
        return bindRequested;
    }

    
    /**
     * Receives the bind result from the platform; the binder is turned into the service interface
     * and stored on the singleton before any command can use it.
     */
    protected class MiraServiceConnection implements ServiceConnection {
        public void onServiceConnected(ComponentName className, IBinder boundService ) {
        	//instance will never be null as this will only fire 
        	//after the service is bound
        	mobService = IVzMobileRemoteServiceInterface.Stub.asInterface(boundService);
        	
        	// Listeners are told about the connection before the keep-alive chain starts; at this
        	// point no session exists yet, because registration needs mobService.
        	synchronized (listeners) {    		
        		for(RemMiraResponseListener reml : (ArrayList<RemMiraResponseListener>) listeners.clone()) {
                	MsvLog.d(TAG, "MiraController::onServiceConnected() - fire event to: " + reml);
            		reml.onConnectedToMiraService();
            	}
        	}
            instance.setMobileService(mobService);
            startKeepAliveThread();

        }

        /**
         * After this, isServiceConnected returns false; command methods that call mobService
         * without a null check throw inside their try blocks and only log the failure.
         */
        public void onServiceDisconnected(ComponentName className) {
        	mobService = null;
        }
    }
    
    /**
     * Starts the service only when the running-service list does not show it, then binds it. If
     * the start throws, the method returns without binding; a bind failure is only logged. The
     * argument is not used.
     */
    public synchronized void connectToMiraService(String _sFragementStarted) {

    	if (!isServiceRunning("com.pelvatix.argon", _applicationContext.getString(R.string.mira_service_class_name))) {
			
			try {
				Intent i = new Intent(_applicationContext,IVzFiOSMobileRemoteService.class);

			    if (_applicationContext != null) {
			    	ComponentName cName = _applicationContext.startService(i);
			    	MsvLog.d(TAG, "MiraController:connectToMiraService: service component name: "+ cName.toString());
			    }
			} catch (Exception e) {
				MsvLog.e("startMiraService", "Error: " + e.getMessage(), e);
				return;
			}
		}
    	
    	try {
			bindMiraServiceIfNotConnected();
		} catch (MiraNotBoundException e) {
			MsvLog.e(TAG, e.getMessage(), e);
		}
	}
    
	/**
	 * Each run pings the service once and, while keepAlive stays true, posts a fresh copy 15
	 * minutes later (15*60*1000 = 900000 ms). If mobService or the session id is null when it
	 * fires, nothing is reposted, and the chain stops.
	 */
	class KeepAliveThread implements Runnable{
		@Override
		public void run() {
			if(mobService!=null && sSessionId!=null){
				try {
					MsvLog.d("JORDAN","KEEPING THE SERVICE ALIVE");
					mobService.iKeepAliveApplication(sSessionId);
				} catch (RemoteException e) {
					MsvLog.e(TAG, e.getMessage(), e);
				}if(keepAlive && handler!=null)
					handler.postDelayed(new KeepAliveThread(), 15*60*1000);
				
			}
		}
	}
    
	/**
	 * The first ping is sent 15 minutes after binding, not at once.
	 */
	private void startKeepAliveThread() {
		keepAlive = true;
		if(handler!=null)
			handler.postDelayed(new KeepAliveThread(), 15*60*1000);
	}
	
	/**
	 * Teardown order matters: the app unregisters while mobService is still usable, then unbinds,
	 * then the STB is marked disconnected (listeners hear onSTBDisconnected), and only then is the
	 * service stopped. Any exception aborts the remaining steps and is only logged.
	 */
	private synchronized void freeMiraService(String sFragementIdentifier) {
		MsvLog.d("freeMiraService", "I am here to free mira from "+ sFragementIdentifier);
		keepAlive= false;
		try {
			
			// unregister/unbind
			unregisterAppFromMira();
			unbindMiraService();
			getInstance().setSTBConnectivity(false);
			
			
		  	Intent i = new Intent(_applicationContext, IVzFiOSMobileRemoteService.class);
		  	
			if (_applicationContext != null) {
				_applicationContext.stopService(i);
			}
		} catch (Exception e) {
			MsvLog.d("stopMiraService", "Error: " + e.getMessage(), e);
		}
	}
	
	/**
	 * Returns true when any running service has exactly this package name and a class name equal
	 * to the given one ignoring case; a null, empty or blank package gives false without querying.
	 */
	private boolean isServiceRunning(String _servicePackage, String _serviceClassname) {
		boolean serviceRunning = false;
		
		if((_servicePackage != null) && 
		   (_servicePackage.trim().length() != 0)) {

			ActivityManager activityManager = (ActivityManager) _applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
			if (activityManager != null) {
				if((activityManager.getRunningServices(Integer.MAX_VALUE) != null) &&
				   (!activityManager.getRunningServices(Integer.MAX_VALUE).isEmpty())) {

					List< ActivityManager.RunningServiceInfo > services = activityManager.getRunningServices(Integer.MAX_VALUE);

					for (int i = 0; i < services.size(); i++) {
						MsvLog.d("services.get(i).service.getPackageName()","<"+services.get(i).service.getPackageName()+">");
						MsvLog.d("services.get(i).service.getClassName()","<"+services.get(i).service.getClassName()+">");
						// The loop does not stop at a match, so the result is the same, but every
						// service entry is still logged.
						if( (_servicePackage.equals(services.get(i).service.getPackageName())) && 
							(_serviceClassname.equalsIgnoreCase(services.get(i).service.getClassName())) ) {
							serviceRunning = true;
						}
					}
				}
			}
		}
		return serviceRunning;
	}
	
	/**
	 * Returns the service's own result; false when there is no service or the call throws.
	 */
	private boolean unregisterAppFromMira() {
		boolean unregisteredApp = false;
		try {
			if(mobService != null) {
				MsvLog.d("MiraController", "Unregistering app::sessionID: "+sSessionId);
				unregisteredApp = mobService.iUnregisterApplication(sSessionId);
			}else {
				MsvLog.e(TAG, "Failed to Unregister App from Mira");
			}  
		}catch (Exception e) {
			MsvLog.d("MiraController: UnRegisterAppFromMira()", "Exception : " + e.getMessage(), e);
		}
		return unregisteredApp;
	}

	private void unbindMiraService() {
		if(serviceConnection != null) {
			try {
		
				if(_applicationContext != null) {
					MsvLog.d(TAG, "Unbinding Mira service");
					_applicationContext.unbindService(serviceConnection);
				}
			} catch (IllegalArgumentException iae) {
				MsvLog.d("unbindMiraService", "Error: " + iae.getMessage(), iae);
			} catch (Exception e) {
				MsvLog.d("unbindMiraService", "Error: " + e.getMessage(), e);
			}
			// Reset even when unbindService threw, so the next bind attempt creates a new
			// connection instead of reusing this one.
			serviceConnection = null;
		}
	}
	
    /**
     * Passed to the service at registration; the service calls onEvent and onResponse through it.
     */
    private IVzMobileRemoteServiceCallback.Stub mSTBListFetchCallback = new IVzMobileRemoteServiceCallback.Stub(){

		@Override
		public void onEvent(int eventId, boolean flag, List data) throws RemoteException {     
    	
			MsvLog.e(TAG, "MiraController on event: event id "+ eventId
					+" flag:" + flag);
	    	// Only event 203 is handled: it marks the STB disconnected and drops every pending
	    	// request; other event ids are logged and ignored.
	    	switch(eventId) {
	    	case 203 :
	    		setSTBConnectivity(false);
	    		
				MiraController.getInstance().clearAllRequests();
				
	    		break;			
			}
		}

		@SuppressWarnings("rawtypes")
		@Override
		public void onResponse(int reqId, int code, boolean flag, List data)
				throws RemoteException {
			MsvLog.d(TAG, "MiraController onResponse at reqId = " + reqId+", code = "+code+", flag = "+flag);
			// A response for an id that is not tracked (already timed out, cleared, or never
			// recorded) is dropped here, so a late response never reaches listeners.
			if(!requestIDsInAction.remove(String.valueOf(reqId))) {
				MsvLog.d("MiraController onResponse","requestIDs dont contain this code so exiting");
				return;
			}
			
			// Disarms the pending timeout before dispatch, so the request cannot also be reported
			// as timed out.
			clearRequest(reqId);					
			// Codes not listed below are removed from tracking and then dropped without notifying
			// anyone.
			switch(code){
			case 37:
				handleConnectToRequestedSTBResponse(reqId, code, flag, data);
				
				break;
			case 13:
				MsvLog.d("MiraController::Onresponse - TV INFO", "data : "+data);
				synchronized (listeners){
		    		for(RemMiraResponseListener reml : (ArrayList<RemMiraResponseListener>) listeners.clone()) {
		    			reml.onRemoteResponseReceived(reqId, code, flag, data);
		    		}
		    	}
				break;
			case 204:
				handleInvalidSTBResponse(reqId, code, flag, data);
				break;
			case 203:
				setSTBConnectivity(false);
				MiraController.getInstance().clearAllRequests();
				break;
			// Acts only when currently connected, so a repeated 202 does not send listeners a
			// second onSTBDisconnected.
			case 202:
				if(isSTBConnected()){
					setSTBConnectivity(false);
					MiraController.getInstance().clearAllRequests();
				}
				break;
			case 31:
				synchronized (listeners) {    		
	        		for(RemMiraResponseListener reml : (ArrayList<RemMiraResponseListener>) listeners.clone()) {
	                	MsvLog.d(TAG, "MiraController::onServiceConnected() - fire event to: " + reml);
	            		reml.onRemoteResponseReceived(reqId, code, flag, data);
	            	}
	        	}
				break;
			}
		}
 	};
 	
 	/**
 	 * On success the requested STB becomes the stored selection and moves to the front of the
 	 * app's STB lists before connectivity turns true; listeners get the raw response either way.
 	 */
 	private void handleConnectToRequestedSTBResponse(int reqId, int code, boolean flag, List data) {
			if(flag){
				setConnectedSTB(currentRequestedSTB, currentRequestedSTBId);
				setSTBConnectivity(true);
			} else {
				setSTBConnectivity(false);
			}
			
			synchronized (listeners){
	    		for(RemMiraResponseListener reml : (ArrayList<RemMiraResponseListener>) listeners.clone()) {
	                MsvLog.d(TAG, "MiraController::onServiceConnected() - fire event to: " + reml);		
	    			reml.onRemoteResponseReceived(reqId, code, flag, data);
	    		}
	    	}
		
	}
 	
 	/**
 	 * Drops all pending requests and then sends a new connection request, either for the last
 	 * requested STB or, if none was requested in this session, for the stored selection; listeners
 	 * get the response after the new request is sent.
 	 */
 	private void handleInvalidSTBResponse(int reqId, int code, boolean flag, List data) {
 		setSTBConnectivity(false);
 		
 		clearAllRequests();
 		
		if(currentRequestedSTB!=null)
			connectToSelectedStb(currentRequestedSTB, currentRequestedSTBId);
		else
			connectToSelectedStb(FiosTVApplication.getInstance().getPrefManager().getmSelectedStb(),
					FiosTVApplication.getInstance().getPrefManager().getmSelectedStbId());
		
		synchronized (listeners){
    		for(RemMiraResponseListener reml : (ArrayList<RemMiraResponseListener>) listeners.clone()) {
                MsvLog.d(TAG, "MiraController::onServiceConnected() - fire event to: " + reml);		
    			reml.onRemoteResponseReceived(reqId, code, flag, data);
    		}
    	}
 	}
 	
 	/**
 	 * Only a change to false notifies listeners (onSTBDisconnected); setting true updates the flag
 	 * and the blackboard silently.
 	 */
 	public void setSTBConnectivity(boolean _connected) {
 		sTBConnectedState = _connected;
 		RemoteControlBlackBoard.getInstance().setConnectedToSTB(sTBConnectedState);
 		
 		if(!_connected) {
 			synchronized (listeners){
	    		for(RemMiraResponseListener reml : (ArrayList<RemMiraResponseListener>) listeners.clone()) {
	    			reml.onSTBDisconnected();
	    		}
	    	}
 		}
	}
 	
 	public boolean isSTBConnected() {
 		return sTBConnectedState;
 	}
 	
 	
 	
	/**
	 * Returns the request id as a string, or null when the service returns -1 or the call throws
	 * (including when mobService is null). The requested STB is remembered before the call so a
	 * later 37 or 204 response can use it.
	 */
	public String connectToSelectedStb(String sSTBName,String sSTBId) {
		MsvLog.d("Miracontroller::connectToSelectedStb:"," Connecting to STB Name:"+sSTBName);
		MsvLog.d("Miracontroller::connectToSelectedStb:"," Connecting to STB Id:"+sSTBId);
		synchronized (listeners){
    		for(RemMiraResponseListener reml : (ArrayList<RemMiraResponseListener>) listeners.clone()) {
    			reml.onSTBConnecting();
    		}
    	}
		
 		// Listeners hear onSTBConnecting and this flag is set even when the request then fails.
 		RemoteControlBlackBoard.getInstance().setConnectingtoDefaultStb(true);
		String sRequestID = null;
		
		try {
			currentRequestedSTB=sSTBName;
			currentRequestedSTBId=sSTBId;
			int requestID = mobService.iConnectToSelectedStb(sSessionId, sSTBName,sSTBId,true);	
			sRequestID = String.valueOf(requestID);
			MsvLog.d("Miracontroller::connectToSelectedStb:"," Request id for Connection: "+sRequestID);
			// -1 from the service means no request was created; nothing is tracked and null is
			// returned.
			if(requestID == -1) {
				sRequestID = null;
			} else {
				if(requestIDsInAction != null) {
					requestIDsInAction.add(sRequestID);
				}
				synchronized (listeners){
		    		if(!listeners.isEmpty()) {
		    			// One 35 s timeout for all listeners. With no listeners nothing is scheduled,
		    			// and the request stays tracked until a response or clearAllRequests.
		    			scheduleTimeOut(sRequestID, null, TIME_OUT);
		    		}
		    	}
			}
		} catch (Exception e) {
			MsvLog.d("connectToSelectedStb", "Exception : " + e.getMessage(), e);
			sRequestID = null;
		}
		return sRequestID;
	}
	
	/**
	 * When a specific listener is given, only that listener is told about the timeout; with null,
	 * every registered listener is.
	 */
	public class TimeOutRunnable implements Runnable {

		String requestId;
		RemMiraResponseListener listener;

		public TimeOutRunnable(String requestId, RemMiraResponseListener listener) {
			this.requestId = requestId;
			this.listener = listener;
		}
		
		@Override
		public void run() {
			MsvLog.d(TAG, "Inside timeout runnable : ReqId:"+ requestId);
			// Acts only if the id is still tracked. After cleanUp has nulled the fields,
			// remove(null) finds nothing, so a timeout disarmed by a response runs harmlessly.
			if(requestIDsInAction.remove(requestId)){
				if(listener != null) {
					listener.notifyTimeOut(requestId);
				} else {
					synchronized (listeners) {
						for(RemMiraResponseListener reml : (ArrayList<RemMiraResponseListener>) listeners.clone()) {
							reml.notifyTimeOut(requestId);
						}
					}
				}
			}
			// Removes this runnable's own map entry; after cleanUp the id is null and the call
			// returns at once.
			clearTimeoutRequest(requestId);
		}
		
		/**
		 * Disarms the runnable without removing it from the Handler queue: once the fields are
		 * null, run finds nothing to remove and notifies nobody.
		 */
		public void cleanUp() {
			this.requestId = null;
			this.listener = null;	
		}
	}
	
	
	/**
	 * The map entry must exist so a response can find and disarm this runnable; a second timeout
	 * for the same id replaces the first in the map but leaves the first still posted.
	 */
	private void scheduleTimeOut(String requestID, RemMiraResponseListener listener, int delay) {
		TimeOutRunnable timeoutRunnable = new TimeOutRunnable(requestID, listener);
		pendingTimeoutRequests.put(requestID, timeoutRunnable);
		handler.postDelayed(timeoutRunnable, delay);
	}
	
	public void setApplicationContext(Context _context) {
		_applicationContext = _context;
	}
	
	/**
	 * Null ids and ids with no scheduled timeout are ignored, so calling this for every response
	 * is safe.
	 */
	public void clearTimeoutRequest(String requestId) {
		if(requestId == null) {
			return;
		}
		 if((pendingTimeoutRequests != null) && pendingTimeoutRequests.containsKey(requestId)) {
			 TimeOutRunnable timeOutRunnable = pendingTimeoutRequests.remove(requestId);
			 timeOutRunnable.cleanUp();
		 }
	}
	
	private void removeRequestFromQueue(int requestId) {
		MsvLog.d(TAG,"Inside removeRequestFromQueue: reqId"+ requestId);
		if (requestIDsInAction != null) {
			requestIDsInAction.remove(String.valueOf(requestId));
		}		
	}
	
	/**
	 * Goes through the singleton, which is the same object here, to untrack the id and then disarm
	 * its timeout.
	 */
	private void clearRequest(int requestId) {
		MsvLog.d(TAG, "clearRequest: requestID: " + requestId);
		
		MiraController.getInstance().removeRequestFromQueue(requestId);
		
		MiraController.getInstance().clearTimeoutRequest(String.valueOf(requestId));		
	}

	/**
	 * Builds parallel name and id arrays from the stored STB list, publishes them as the app's STB
	 * lists, then registers with the service. With no stored list the arrays stay null and the
	 * published lists are empty. Returns the new session id, or the previous one if there is no
	 * service, or null if the call throws.
	 */
	public String registerAppWithMira(String _username, String _password) {
		
		 List<SettopBox> mStbList = CommonUtils.getSettopBoxList(FiosTVApplication
	                .getAppContext());

	        String[] mSTBNameList = null;
	        String[]  mSTBIdList =null;
	        List<String> completeSTBList = new ArrayList<String>();
	        List<String> completeSTBIdList = new ArrayList<String>();
	        
		if (mStbList != null) {
	        	 mSTBNameList = new String[mStbList.size()];
	        	 mSTBIdList = new String[mStbList.size()];
	        		for (int i=0; i < mStbList.size(); i++) {
	        		 mSTBNameList[i] = mStbList.get(i).getDisplayName();
	        		 mSTBIdList[i] = mStbList.get(i).getStbId();
	        		 
	        		 completeSTBList.add(mSTBNameList[i]);
	        		 completeSTBIdList.add(mSTBIdList[i]);
	        	 }
	        }
		
		 FiosTVApplication.getAppInstance().setStbList(completeSTBList);
		FiosTVApplication.getAppInstance().setStbIdList(completeSTBIdList);
		
		// Registering app for mira Task execution
		String sessionID = null;
		try {
			// Without a bound service the session id is left as it was, so an earlier session id
			// is returned unchanged.
			if(mobService != null) {
				 String environment = "PROD";
				sSessionId = mobService.iRegisterApplication(_username, _password, "", environment,"",mSTBNameList,mSTBIdList, mSTBListFetchCallback);
				MsvLog.d(TAG, "MiraController: aRegisterApp(): Session Id: " + sSessionId);
			}
			
			sessionID = sSessionId;
			
		} catch (Exception e) {
			MsvLog.d("MiraController: RegisterAppWithMira()", "Exception : " + e.getMessage(), e);
		} 
		return sessionID; 
	}

	public boolean isServiceConnected() {
		return (mobService != null);
	}
	
	public String getSessionID() {
		return sSessionId;
	}

	/**
	 * Removes ids one at a time from the front so each one's timeout is disarmed; an id that is
	 * not a number is logged and skipped.
	 */
	private void clearAllRequests() {
		if(requestIDsInAction != null) {
			while(!requestIDsInAction.isEmpty()) {
				String reqID = requestIDsInAction.remove(0);
				try {
					int iReqID = Integer.parseInt(reqID);
					clearRequest(iReqID);
				}catch (NumberFormatException nfe) {
					MsvLog.e(TAG, nfe.getMessage(), nfe);
				}
			}
		}
	}
		
	
 	/**
 	 * Read from stored preferences, so it names the last successfully connected STB even when
 	 * isSTBConnected is false.
 	 */
 	public String getConnectedSTB() {
 		return FiosTVApplication.getInstance().getPrefManager().getmSelectedStb();
 	}
 	
 	/**
 	 * The command must fit in a byte: Byte.parseByte throws NumberFormatException for values
 	 * outside -128..127, e.g. 200, and the command is not sent. Tracked ids get no timeout, so
 	 * they stay tracked until a response or clearAllRequests.
 	 */
 	public void sendRemoteCommand(int command){
 		
 		MsvLog.d(TAG, "Inside sendRemoteCommand:"+command);
 		
 		try {
			int reqId = mobService.iTSendRemoteControlCommand(sSessionId, getConnectedSTB(), Byte.parseByte(String.valueOf(command)));
			if(reqId != -1) {
				if(requestIDsInAction != null) {
					requestIDsInAction.add(String.valueOf(reqId));
				}
			}
		}catch (Exception e) {
			MsvLog.d("sendRemoteCommand", "Exception : " + e.getMessage(), e);
		}
 	}
 	
 	public void sendDVRDeepLinkingCommand(int command, String dvrID, String selectedSTB, String stbIP) {
 		
 		MsvLog.d(TAG, "Inside sendDeepLinkingCommand:"+command);
 		
 		try {
			int reqId = mobService.iTSendDVRDeepLinkingCommand(sSessionId, getConnectedSTB(),
					Byte.parseByte(String.valueOf(command)), dvrID, selectedSTB, stbIP);
			if(reqId != -1) {
				if(requestIDsInAction != null) {
					requestIDsInAction.add(String.valueOf(reqId));
				}
			}
		}catch (Exception e) {
			MsvLog.d("sendDVRDeepLinkingCommand", "Exception : " + e.getMessage(), e);
		}
 	}
 	
 	public void sendDVRDeepLinkingLegacyCommand(int command, String fileName, String pvrID, String selectedSTB) {

 		MsvLog.d(TAG, "Inside sendDVRDeepLinkingLegacyCommand:"+command);
 		MsvLog.d(TAG, "pvrID inside sendDVRDeepLinkingLegacyCommand:"+pvrID);
 		
 		try {
			int reqId = mobService.iTSendDVRDeepLinkingLegacyCommand(sSessionId, getConnectedSTB(),
					Byte.parseByte(String.valueOf(command)), fileName, pvrID, selectedSTB);
			if(reqId != -1) {
				if(requestIDsInAction != null) {
					requestIDsInAction.add(String.valueOf(reqId));
				}
			}
		}catch (Exception e) {
			MsvLog.d("sendDVRDeepLinkingLegacyCommand", "Exception : " + e.getMessage(), e);
		}
 	}
 	
 	public void sendOnDemandDeepLinkingCommand(int command, String pidpaid, int progType) {
 		
 		MsvLog.d(TAG, "Inside sendOnDemandDeepLinkingCommand:"+command);
 		
 		try {
			int reqId = mobService.iTSendOnDemandDeepLinkingCommand(sSessionId, getConnectedSTB(),
					Byte.parseByte(String.valueOf(command)), pidpaid,progType);
			if(reqId != -1) {
				if(requestIDsInAction != null) {
					requestIDsInAction.add(String.valueOf(reqId));
				}
			}
		}catch (Exception e) {
			MsvLog.d("sendOnDemandDeepLinkingCommand", "Exception : " + e.getMessage(), e);
		}
 	}
 	
 	/**
 	 * Returns the service result as a string, or null when no service is bound or the call throws;
 	 * no request id is tracked here.
 	 */
 	public String sendKeypadCommand(int command) {
 		String  result = null;
 		try { 
 			if(mobService != null) {
 				result = String.valueOf(mobService.iTKeypadControl(sSessionId,getConnectedSTB(), command));
 			}
 		}catch (Exception e) {
 			MsvLog.d("sendKeypadCommand", "Exception : " + e.getMessage(), e);
 		}
 		return result;
 	}
 	
 	/**
 	 * Same contract as sendKeypadCommand, but it calls the keypad state operation.
 	 */
 	public String sendKeypadStateCommand(int command) {
		String result = null;
		try {
			if (mobService != null) {
				result = String.valueOf(mobService.iTKeypadStateControl(
						sSessionId, getConnectedSTB(), command));
			}

		} catch (Exception e) {
			MsvLog.d("sendKeypadStateCommand", "Exception : " + e.getMessage(), e);
		}
		return result;
	}
 	
 	/**
 	 * Moves the chosen STB to index 0 of both lists so they stay parallel. For example, names
 	 * [A,B,C] and ids [1,2,3] with B chosen: index 1 is removed from each list, then B and 2 are
 	 * inserted first, giving [B,A,C] and [2,1,3]. If the name is not in the list, nothing is
 	 * reordered.
 	 */
 	private void setConnectedSTB(String stb, String stbId) {
 		FiosTVApplication.getInstance().getPrefManager().setmSelectedStb(stb);
 		FiosTVApplication.getInstance().getPrefManager().setmSelectedStbId(stbId);
 		
 		List<String> stbNamesList = FiosTVApplication.getAppInstance().getStbList();
 		List<String> stbIdList = FiosTVApplication.getAppInstance().getStbIdList();
 		
 		// The index is looked up with the preference just written, which equals stb.
 		int index = FiosTVApplication.getAppInstance().getStbList()
                .indexOf(FiosTVApplication.getInstance().getPrefManager().getmSelectedStb());
 		if(index>-1){
 			//SWAP THE CURRENT ITEM TO THE 0TH POSITION
 			stbNamesList.remove(index);
 			stbNamesList.add(0, stb);
 			
 			//KEEP THE ID LIST IN THE SAME ORDER AS THE NAME LIST
 			stbIdList.remove(index);
 			stbIdList.add(0,stbId);
 			
 			FiosTVApplication.getAppInstance().setStbList(stbNamesList);
 			FiosTVApplication.getAppInstance().setStbIdList(stbIdList);
 			
 			
 		}
 	}
 	
 	/**
 	 * Types the channel number digit by digit on a background thread, waiting 1.1 s before each
 	 * key. For example, channel 105 sends 34, 43 and 38 and takes about 3.3 s. Non-digit
 	 * characters, such as the minus sign of a negative number, are skipped.
 	 */
 	public void tuneToChannel(final int channelNumber, final String channelName) {
		Thread thread = new Thread() {
			public void run() {
				// If a tuning run is already in progress, this request is dropped and not queued.
				if (claimTuning()) {
					String sChannelNumber = String.valueOf(channelNumber);
					char charToSend;
					int digit;
					for (int index = 0; index < sChannelNumber.length(); index++) {
						isTuningInProgress = true;
						charToSend = sChannelNumber.charAt(index);
						if (Character.isDigit(charToSend)) {
							digit = Character.digit(charToSend, 10);
							
							MsvLog.d("FiosMobileRemote: onTextChanged :: Digit text Change",""+digit );
							try {
								Thread.sleep(1100); // pause between digits
							} catch (Exception e) {
								MsvLog.e(TAG,e.getMessage(), e);
							}
							// key code for 0 is 43; digits 1-9 map to 34-42
							if (digit == 0) {
								MiraController.getInstance().sendRemoteCommand( 10+32 + 1);
							} else {
								MiraController.getInstance().sendRemoteCommand(digit + 34-1);			
							}
						}
					}
					// Releases the claim so the next tuneToChannel call can start.
					isTuningInProgress = false;
				}
			}
		};
		thread.start();
	}

 	
 	/**
 	 * Synchronized test-and-set, so two callers cannot both start tuning.
 	 */
 	private synchronized boolean claimTuning() {
 		if (isTuningInProgress) {
 			return false;
 		}
 		isTuningInProgress = true;
 		return true;
 	}
 	
 	public void setMobileService(IVzMobileRemoteServiceInterface mService) {
 		mobService = mService;
 	}
 	
 	/**
 	 * Frees the service, drops pending requests, clears the app's STB name list and forgets the
 	 * session and the service, so connectToMiraService and registerAppWithMira must run again
 	 * before commands work. Listeners stay registered.
 	 */
 	public void cleanUp() {
 		getInstance().freeMiraService(getClass().getCanonicalName());
 		
 		getInstance().clearAllRequests();
 		
		FiosTVApplication.getAppInstance().setStbList(null);
 		
 		requestIDsInAction.clear();
 		
 		sSessionId = null;
 		
 		mobService = null;
 	}

	@Override
	public void onWifiConnected() {
		
	}

	/**
	 * Losing Wi-Fi marks the STB disconnected, which notifies listeners through
	 * setSTBConnectivity; pending requests stay tracked.
	 */
	@Override
	public void onWifiDisconnected() {
		setSTBConnectivity(false);
	}
}
