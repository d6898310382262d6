/*
 * Requests the user's entitlements from the activation service and spreads the answer across the
 * app. authenticate checks connectivity, and executeHydraAuthTask then checks the SSO cookie; if
 * the cookie is not valid it asks SSOWebUtils to refresh it and resumes through ssoHandler,
 * otherwise it starts HydraAuthTask. The task posts device and user parameters from
 * getNamevaluePairs and parses the JSON reply into HydraActivation. onPostExecute stores the
 * result in preferences and the Blackboard and calls the listener; when isFromLogin is set,
 * handleDVRProfile and updateSSOStbList also rebuild the set-top box list and the DVR in use.
 * setIsFromLogin and the doNotExit flag must be set before the task finishes, because both are
 * read only at completion.
 */
package com.pelvatix.fiosmobile.utils.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.impl.GetIPLocationInfoCommand;
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.data.HydraActivation;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.data.parser.DeviceProfile;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.utils.common.ActivityUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.FiOSBackgroundAsyncTask;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.common.FiosWebUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.common.TrackingBlackBoard;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.mm.SSOWebUtils;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;
import com.pelvatix.httpurclconnection.FiOSURLComposer;
import com.pelvatix.sso.SSOUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 *The Class HydraAuthManager.
 */
public class HydraAuthManager {
	
	/** The m hydra auth task. */
	private HydraAuthTask mHydraAuthTask = null;
	
	/** The class tag_prod. */
	private final static String CLASSTAG_PROD = "HydraAuthManager";
	
	/** The Constant CLASSTAG. */
	private final static String CLASSTAG = HydraAuthManager.class
			.getSimpleName();
	
	/** The m auth listerer. */
	private HydraAuthListsner mAuthListerer;
	
	/** The m context. */
	private Context mContext;
	
	/** The last hydra request time. */
	public static long lastHydraRequestTime = System.currentTimeMillis();
	
	/** flag if processing is triggered from login or from handler after the alarm expires. */
	private boolean isFromLogin;
	
	/** Flow check. */
	private boolean doNotExitApp = false;
	 
	/** The m fios app. */
    private FiosTVApplication mFiOSApp;
    
    /**
     * EAS alarm interval handed to CommonUtils.setAlarmForEAS: 30 while EAS testing is on,
     * otherwise the activation's EAS time slot string parsed as an int, so "15" gives 15.
     */
    private int mEasTimeSlot;
	
	/** 
	 * instance of SSOWebUtils.
	 */
	private SSOWebUtils ssoWebUtils;

	/**
	 * Instantiates a new hydra auth manager.
	 *
	 * @param context Hydra services call needs application context.
	 * @param listener Listener instance to update the callings classes.
	 */
	public HydraAuthManager(Context context, HydraAuthListsner listener) {
		// The Handler in ssoHandler is created when this instance is constructed, so the
		// constructor must run on a thread with a Looper.
		MsvLog.prodLogging(CLASSTAG,
                "=========== HydraAuthenatication Starts ==============");
		mContext = context;
		mAuthListerer = listener;
		mFiOSApp=FiosTVApplication.getAppInstance();
		// Each new instance starts in the default mode: a network error popup exits the app, and a
		// successful activation reloads TVL channels.
		doNotExitApp = false;
	}
	
	
	/**
	 * Sets the flag for checking whether processing is triggered from login or from
	 * handler after the alarm expires.
	 *
	 * @param isFromLogin
	 */
	 public void setIsFromLogin(boolean isFromLogin) {
			// Read only in onPostExecute. When true, a successful activation marks startup
			// completed and rebuilds the STB and DVR selection.
			this.isFromLogin = isFromLogin;
	}
	

	/**
	 * Fetch user entitlements from Hydra service.
	 */
	public void authenticate() {
		MsvLog.d(CLASSTAG, "Inside HydraAuthManager authenticate");
		MsvLog.prodLogging(CLASSTAG, "Inside authenticate");
		// Without connectivity no request is made and the listener gets no callback; only the
		// network message is shown.
		if(CommonUtils.isConnectedToInternet()) {
			executeHydraAuthTask();
		} else {
            CommonUtils.displayNetworkMsg(mContext);
        }
	}
	
	/**
	 * Fetch user entitlements from Hydra service.
	 * @param doNotExit flag to enable/disable app exit on ok button click of network error pop-up
	 */
	public void authenticate(boolean doNotExit){
		MsvLog.d(CLASSTAG, "Inside authenticate with doNotExitApp:"+doNotExit);
		MsvLog.prodLogging(CLASSTAG, "Inside authenticate with doNotExitApp: "+doNotExit);
		// With doNotExit false this method behaves like authenticate(). The
		// flag stays set on this instance.
		doNotExitApp = doNotExit;
		// A true flag picks the network message that does not exit here, and later in
		// onPostExecute it also skips the TVL channel reload.
		if (doNotExitApp) {
			if (CommonUtils.isConnectedToInternet()) {
				executeHydraAuthTask();
			} else {
				CommonUtils.displayNetworkMsgNotExit(mContext);
			}
		} else {
			authenticate();
		}
	}
	
	/**
	 * Execute hydra auth task.
	 */
	private void executeHydraAuthTask() {

		MsvLog.prodLogging(CLASSTAG, "Inside executeHydraAuthTask");

		/** Check If SSO Cookie is right and then trigger Hydra */
		if (!SSOUtils.hasValidCookie(FiosTVApplication.getActivityContext())) {
			// The refresh result arrives in ssoHandler, which calls this method again on success.
			// The cookie is then rechecked before the task starts.
			ssoWebUtils = FiosTVApplication.getInstance().getSSOWebUtils();
			ssoWebUtils.prepareSSOForCookieRefresh(ssoHandler,
					FiosTVApplication.getInstance(),
					FiosTVApplication.getActivityContext(), true);

		} else {
			/** Trigger Hydra Process */
			cancelHydraAuthTask();
			// A running earlier request is asked to stop before the new one starts, so the field
			// always refers to the newest task.
			mHydraAuthTask = (HydraAuthTask) new HydraAuthTask().execute();
		}

	}
	
	/**
	 * Cancel hydra auth task.
	 */
	public void cancelHydraAuthTask() {
		// Null until the first task starts. The field is never cleared, so later calls cancel the
		// same, possibly finished, task again.
		if (mHydraAuthTask != null)
			mHydraAuthTask.cancel(true);
	}
	
	/**
	 * Gets the namevalue pairs.
	 *
	 * @param context  Context needs to access device information.
	 * @param env  FiosEnvironments instance from where this method fetches secument constant information.
	 * @return the namevalue pairs
	 */
	private LinkedHashMap<String, Object> getNamevaluePairs(Context context, FiOSEnvironment env) {

		// LinkedHashMap keeps insertion order, so the encoded request lists the parameters in
		// exactly the order they are put here. All keys come from FiOSEnvironment.
		LinkedHashMap<String, Object> nameValuePairs = new LinkedHashMap<String, Object>();
		nameValuePairs.put(env.getHydraDeviceIdStr(),
				CommonUtils.getDeviceID(context));
		nameValuePairs.put(env.getHydraDeviceTypeStr(),
				env.getHydraDeviceTypeVal());
		nameValuePairs.put(env.getHydraDeviceAppVersionStr(),
				FiosTVApplication.getAppVersion());
        
        // Side effect: a fresh token is generated and stored globally each time the parameters are
        // built, although it is not put into this map.
        CommonUtils.setToken(CommonUtils.generateToken(context));
        	        
		nameValuePairs.put(env.getHydraDeviceLangStr(),
				env.getHydraDeviceLangVal());
		nameValuePairs.put(env.getHydraDeviceCountryStr(),
				env.getHydraDeviceCountryVal());
		nameValuePairs.put(env.getHydraAppNameStr(),
				env.getHydraAppNameVal());
		nameValuePairs.put(env.getHydraOSVersionStr(),
				String.valueOf(android.os.Build.VERSION.SDK_INT));
		nameValuePairs.put(env.getHydraDeviceModelStr(),android.os.Build.MODEL);
		nameValuePairs.put(env.getHydraUserIdStr(),FiosTVApplication.GetMsvAppData().getUserName());
		
		// Region precedence: the environment value first. On a non-market build (isMarketBuild
		// parses as false), a non-empty applied region overrides it. If the result is still empty,
		// the STB region saved by handleDVRProfile is used. Example: market build with an empty
		// environment value sends the stored STB region.
		String regionID = env.getHydraRegionIDVal();
    	if(!Boolean.valueOf(mContext.getResources().getString(R.string.isMarketBuild)) && !TextUtils.isEmpty(FiosTVApplication.getInstance().getPrefManager().getAppliedRegionId())) {
    		regionID = FiosTVApplication.getInstance().getPrefManager().getAppliedRegionId();
    	}
    	if(TextUtils.isEmpty(regionID)) {
    		regionID = FiosTVApplication.getInstance().getPrefManager().getSTBRegionID();
    	}   
    	nameValuePairs.put(env.getHydraRegionIDStr(),regionID);
    	// The mobility token is derived from the same user name sent above, so the two must stay
    	// consistent.
    	nameValuePairs.put(env.getMobilityTokenStr(),CommonUtils.generateMobilityToken(FiosTVApplication.GetMsvAppData().getUserName()));	
    	// A new UUID for every request, used as its transaction value.
    	nameValuePairs.put(env.getHydraTransStr(),CommonUtils.getUUIDString());
		return nameValuePairs;
	}
	
	/**
	 * The Class HydraAuthTask. Fetch the user authorization response and parse
	 */
	private class HydraAuthTask extends FiOSBackgroundAsyncTask<String, Void, Message> {
		
		@Override
		public void onPreExecute() {
			MsvLog.i(CLASSTAG, "onPreExecute");
		}

		/** The response str. */
		String responseStr = null;
		
		/** The start time. */
		long startTime;

		/**
		 * Runs on the background thread. It both builds the parameters (which updates the global
		 * token) and parses the reply, so onPostExecute gets either a HydraActivation, the raw
		 * reply, an error object or null in message.obj.
		 */
		@Override
		public Message doInBackground(String... params) {
			MsvLog.prodLogging(CLASSTAG, "inside doInBackground");

			// Read in onPostExecute to report elapsed seconds; 2500 ms of work is recorded as 2.5.
			startTime = System.currentTimeMillis();
			FiOSEnvironment env = FiosTVApplication.getAppInstance()
					.getFiosEnvironment();
			LinkedHashMap<String, Object> nameValuePairsHashMap = getNamevaluePairs(
					FiosTVApplication.getAppContext(), env);
			String nameValuePairs = FiOSURLComposer.generateNameValuePairStringUsingUriBuilder(nameValuePairsHashMap);

			// The endpoint comes from the bootstrap config key, not from FiOSEnvironment.
			String url = MasterConfigUtils.getBootStrapStringPropertyValue(mContext,"hydra_activation_service_url");
			// The request parameters carry the mobility token, so only the URL is logged
			MsvLog.d(CLASSTAG, "Hydra Activation Request: " + url);

			// Static field shared with FiosWebUtils, set before the call it labels.
			FiosWebUtils.mMethodName="HydraActivation";
			// The returned Message is reused as the task result, and its obj is replaced below
			// depending on what the reply holds.
			Message message = FiosWebUtils.sendHttpPostRequest(url,nameValuePairs, 0, null, false, false);
			String responseStr = null;
			try {
				// Only the assignment depends on this check. The lines after it run for any obj,
				// and with a non-String obj responseStr stays null, so that obj is passed on
				// unchanged.
				if (message.obj instanceof String)
					responseStr = (String) message.obj;
						// Hydra API Response always JSON
						FiosTVApplication.getInstance().getPrefManager().setStringPrefValue("hydra_activation_response", null);
						// The saved response was just cleared, so an empty reply leaves nothing
						// stored. obj then keeps the empty string, and onPostExecute routes it to
						// onHydraError.
						if (!TextUtils.isEmpty(responseStr)) {
							MsvLog.d(CLASSTAG, "Hydra Activation Response: "
									+ responseStr);

							FiosTVApplication.getInstance().getPrefManager().setStringPrefValue("hydra_activation_response", responseStr);

							// Malformed JSON throws here; the catch below nulls obj, which becomes
							// an onHydraError call with a null obj.
							HydraActivation hydraAct = new Gson().fromJson(responseStr, HydraActivation.class);
							
							// The EPG region is overwritten only when the reply has one, so an
							// empty value keeps the previous region.
							String regionID =hydraAct.getEPGRegion();							
							if(!TextUtils.isEmpty(regionID))
							{
							Blackboard.getInstance().setEPGRegionID(regionID);
							}
							// Replacing obj with the parsed object lets onPostExecute tell a
							// parsed reply apart from a raw or error one by its type.
							message.arg1 = 0;
							message.obj = hydraAct;
						}
					} catch (Exception e) {
				message.obj = null;
				MsvLog.e("FiOS", e);
				MsvLog.prodLogging(CLASSTAG,
						"doInBackground Exception : " + e.getMessage());
			}
			return message;
		}

		@Override
		public void onPostExecute(Message result) {
			double executionTime = (System.currentTimeMillis() - startTime) / 1000.0;
			TrackingBlackBoard.getInstance()
					.setHydraActivationExecutionTime(executionTime);

			MsvLog.d(CLASSTAG, "onPostExecute: Hydra response");
			MsvLog.prodLogging(CLASSTAG, "onPostExecute: Hydra response");
			// Three outcomes: a null obj goes straight to onHydraError. A FiOSServiceException or
			// String also goes to onHydraError, but with what set to 999. Anything else is treated
			// as a HydraActivation.
			if (result.obj != null) {
				result.what = 999;
				if (result.obj instanceof FiOSServiceException
						|| result.obj instanceof String) {
					mAuthListerer.onHydraError(result);
				} else {
					// A non-zero status only changes which analytics event is logged. Storing, the
					// listener callback and the follow-up work below still run, and the listener
					// receives the status code.
					if (((HydraActivation) result.obj).getStatusCode() != 0) {
						HydraAnalytics.getInstance().logErrorMetrics("Hydra Activation", String.valueOf(((HydraActivation)result.obj).getStatusCode()));
					} else {
						HydraAnalytics.getInstance().logHydraActivationLocked("HYDRA ACTIVATION");
					}
					// Persisted so the fios-data and in-home answers survive beyond this response
					// object.
					FiosTVApplication
							.getInstance()
							.getPrefManager()
							.setBooleanPrefValue(
									"hydra_activation_fios_data",
									((HydraActivation) result.obj).isFiosData());
					FiosTVApplication
							.getInstance()
							.getPrefManager()
							.setBooleanPrefValue(
									"hydra_activation_IsDeviceInHome",
									((HydraActivation) result.obj).isDeviceInHome());
					HydraAuthManagerUtils
							.setSubscribedChannelList(((HydraActivation) result.obj)
									.getSubscribedChannels());
					// The logging block below reads fields back from the Blackboard, and empty
					// string fields are not logged.
					Blackboard.getInstance().setHydraActivation(
							(HydraActivation) result.obj);
					
					FiosTVApplication
							.getInstance()
							.getPrefManager()
							.setIntegerPrefValue("hydra_activation_status_code", ((HydraActivation) result.obj).getStatusCode());
					
					if (Blackboard.getInstance().getHydraActivation() != null) {
						MsvLog.prodLogging(CLASSTAG,
								"Hydra Activation Response: StatusCode: "
										+ Blackboard.getInstance()
												.getHydraActivation()
												.getStatusCode());
						MsvLog.prodLogging(CLASSTAG,
								"Hydra Activation Response: FiOSData: "
										+ Blackboard.getInstance()
												.getHydraActivation()
												.isFiosData());
						MsvLog.d(CLASSTAG,
								"Hydra Activation Response: FiOSData: "
										+ Blackboard.getInstance()
												.getHydraActivation()
												.isFiosData());
						if (!TextUtils.isEmpty(Blackboard.getInstance()
								.getHydraActivation().getDeviceType()))
							MsvLog.prodLogging(CLASSTAG,
									"Hydra Activation Response: DeviceType: "
											+ Blackboard.getInstance()
													.getHydraActivation()
													.getDeviceType());
						if (!TextUtils.isEmpty(Blackboard.getInstance()
								.getHydraActivation().getUserId()))
							MsvLog.prodLogging(CLASSTAG,
									"Hydra Activation Response: UserId: "
											+ Blackboard.getInstance()
													.getHydraActivation()
													.getUserId());
						if (!TextUtils.isEmpty(Blackboard.getInstance()
								.getHydraActivation().getEPGRegion()))
							MsvLog.prodLogging(CLASSTAG,
									"Hydra Activation Response: EPGRegionId: "
											+ Blackboard.getInstance()
													.getHydraActivation()
													.getEPGRegion());
						
						MsvLog.prodLogging(CLASSTAG,
								"Hydra Activation Response: QuantumUser: "
										+ Blackboard.getInstance()
												.getHydraActivation()
												.getIsQuantumUser());
						MsvLog.d(CLASSTAG,
								"Hydra Activation Response: QuantumUser: "
										+ Blackboard.getInstance()
												.getHydraActivation()
												.getIsQuantumUser());
					

					}

					// When streaming checks are off or the device is in home, the status is set to
					// "0" directly; otherwise an IP location lookup is run instead.
					if (!FiosTVApplication.getStreamableFlag() || HydraAuthManagerUtils.isDeviceInHome()) {
						VmsBlackboard.getInstance().setIsStreamableStatusCode("0");
					} else {
						new GetIPLocationInfoCommand().execute();	
					}

					//Quantum APR - 3
					if(VMSUtils.isQuantumFlowEnabledFromBootstrap() && VmsBlackboard.getInstance().isAppAPR3())
					{
						// Only with the quantum flow enabled and the APR3 app does a successful
						// activation broadcast the background-state action with value 1.
						MsvLog.d("xmpp", "Hydra responnse");
						CommonUtils
						.sendBroadcast(
								mContext
										.getApplicationContext(),
								1,
								"com.pelvatix.fiosmobile.isappbackground.action.evt");
					}
					
					// Startup is marked complete with commit, which writes synchronously, before
					// the STB list is rebuilt.
					if (isFromLogin) {
						/** It indicates the start up is completed */
						SharedPreferences pref = FiosTVApplication.getAppContext()
						.getSharedPreferences(
								"fiostv.pref", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = pref.edit();
								editor.putBoolean("is_startup_completed",true);
								editor.commit();
						
						handleDVRProfile(result);
								
					}

					// Updated just before onHydraAuthSuccess, so the listener already sees the new
					// time.
					lastHydraRequestTime = System.currentTimeMillis();
					mAuthListerer
							.onHydraAuthSuccess(((HydraActivation) result.obj)
									.getStatusCode());
					if(!doNotExitApp)
					{
						// The running flag is reset before the fetch, and this path runs only when
						// doNotExitApp is false.
						TVLChannelManager tvlChannelManager = TVLChannelManager.getInstance();
						tvlChannelManager.resetIsRunning();
						tvlChannelManager.getTVLChannelsFromAPI();
					}
				}
				
			}else {
				mAuthListerer.onHydraError(result);
			}//End of null check
			// Runs after both success and error results. Any exception, such as a non-numeric EAS
			// slot or no activation on the Blackboard, is swallowed and skips the rest of this
			// block, including the carrier log.
			try
			{
			//EAS
			if(ActivityUtils.isInHomeNetwork())
			{
				if(CommonUtils.getEASTestingStatus())
					mEasTimeSlot = 30;
				else
					mEasTimeSlot = Integer.parseInt(Blackboard.getInstance().getHydraActivation().getEASTimeSlot());
				
				CommonUtils.setAlarmForEAS(mContext, mEasTimeSlot);
			}
			else
			{
				// Outside the home network no EAS alarm is set and the EAS process is stopped.
				CommonUtils.stopEASProcess(FiosTVApplication.getAppContext());
			}
			
			// Stays -1 when no DVR is selected or no mobility controller exists.
			int intConnectionStatus=-1;
			String sDeviceId=FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
			if(sDeviceId!=null)
			{
			 	if(VmsMobilityController.getInstance() != null) {
			 		intConnectionStatus=VmsMobilityController.getInstance().getProvisioningState(sDeviceId);		 	
			 	}
				
			}
			Blackboard.getInstance();
			MsvLog.prodLogging("HydraAuthManager","HydraActivation response: InHome:"+Blackboard.isDeviceInHome()+";Provision State:"+intConnectionStatus);
			if(Blackboard.getInstance().getHydraActivation()!=null)
			MsvLog.prodLogging("HydraAuthManager","HydraActivation response: IsQuantumUser:"+Blackboard.getInstance().getHydraActivation().getIsQuantumUser());
			MsvLog.prodLogging(CLASSTAG,
                "=========== HydraAuthenatication Stop ==============");
			
			  HydraAnalytics.getInstance().logCarrierInformation(CommonUtils.getCarrierTagValue()); 
			}
			catch(Exception e)
			{}
		}
		
		/**
		 * Handle dvr profile.
		 *
		 * @param result the result
		 */
		private void handleDVRProfile(Message result) {
			// Every box from the device profile gets the same region, time offset and VHO from
			// this response; an empty or missing profile saves an empty list.
			List<SettopBox> mAllStbList = new ArrayList<SettopBox>();

			// The offset is parsed as seconds, its sign dropped and converted to minutes: "-18000"
			// gives 18000 and then 300. A non-numeric offset throws out of onPostExecute before
			// the success callback.
			String offset = ((HydraActivation) result.obj).getTZOffset();
			int tzOffset = 0;
			if (!TextUtils.isEmpty(offset)) {
				int tzOffsetInSeconds = Math.abs(Integer.parseInt(offset));
				tzOffset = tzOffsetInSeconds / 60;
			}
			// Region precedence: the applied region on non-market builds, then the response's FiOS
			// region, then the fixed fallback "91628".
			String regId = null;
			if(!Boolean.valueOf(mContext.getResources().getString(R.string.isMarketBuild)) && !TextUtils.isEmpty(FiosTVApplication.getInstance().getPrefManager().getAppliedRegionId())) {
				regId = FiosTVApplication.getInstance().getPrefManager().getAppliedRegionId();
	    	}
	    	if(TextUtils.isEmpty(regId)) {
    		regId = ((HydraActivation) result.obj).getFiosRegionId();	
    		if(TextUtils.isEmpty(regId))
    			regId = "91628";
    		}
	    	
	    	String vhoID = ((HydraActivation) result.obj).getVHOId();
			DeviceProfile[] deviceProfile = ((HydraActivation) result.obj).getDeviceProfile();

			if (deviceProfile != null && deviceProfile.length > 0) {
				for (DeviceProfile dvrData : deviceProfile) {
					SettopBox settopBox = new SettopBox();
					settopBox.setDisplayName(dvrData.getDisplay());
					settopBox.setStbId(dvrData.getStbId());
					settopBox.setStbSerialNum(dvrData.getSerialNum());
					settopBox.setModelType(dvrData.getDeviceModelType());
					settopBox.setModel(dvrData.getDeviceModel());
					// Only the exact string "1" enables DVR; "0", "true", empty or null all give
					// false. The cloud DVR flag below follows the same rule.
					if (!TextUtils.isEmpty(dvrData.getIsDvr())) {
						settopBox.setDVREnabled(dvrData.getIsDvr().equals("1") ? true : false);
					} else {
						settopBox.setDVREnabled(false);
					}
					if (!TextUtils.isEmpty(dvrData.getIsCloudDvr()))
						settopBox.setCloudDVR(dvrData.getIsCloudDvr().equals("1") ? true : false);
					else
						settopBox.setCloudDVR(false);
					settopBox.setRegionId(regId);
					settopBox.setTimeOffset(tzOffset);
					settopBox.setVho(vhoID);
					mAllStbList.add(settopBox);
				}
			}

			// The new list is saved first, then the static in-memory lists are emptied before
			// CommonUtils reads the saved boxes again.
			CommonUtils.saveSettopBoxList(FiosTVApplication.getAppContext(), mAllStbList);
			// The chosen region becomes the environment default, so the next getNamevaluePairs
			// call sends it.
			FiosTVApplication.getAppInstance().getFiosEnvironment().setHydraRegionIDVal(regId);
			FiosTVApplication.getInstance().getPrefManager().setSTBRegionId(regId);
			FiosTVApplication.activeStbList.clear();
            FiosTVApplication.allStbList.clear();
            CommonUtils.getSettopBoxList(FiosTVApplication.getAppContext());
			CommonUtils.getAciveSettopBoxList();
			// This must follow the reload above, because it selects the DVR from the active list
			// just rebuilt.
			updateSSOStbList();
		}
	}
	
	
	/**
	 * Update the STB list for SSO - DVR (Plt feature)
	 */
	private void updateSSOStbList() {
		// copyAllStbList runs before removeInactiveDVRs, so the full list is kept before inactive
		// boxes are dropped.
		SSOUtils.setDVRFormattedNames();
		FiosTVApplication.getInstance().getUserProfile().copyAllStbList();
		// copying only active stb into another list
		FiosTVApplication.getInstance().getUserProfile().removeInactiveDVRs();

		FiosTVApplication.getInstance().getRemoteControllerUtil()
				.registerWithMira(mContext);

		MsvLog.d(CLASSTAG, "isSettopBoxAvailable:"+FiosUserProfile.isDVRAvailable);
		// With no DVR available, the selection is left as it is.
		if (FiosUserProfile.isDVRAvailable == true) {

			// The selected box id comes first from the DVR preference, then from the
			// "dvrSelectedSTBId" string preference.
			String stbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedFromPref();
			if (TextUtils.isEmpty(stbId)) {
				stbId = FiosTVApplication.getInstance().getPrefManager().getPrefString("dvrSelectedSTBId", "");
			}
			/**
			 * if DVR not set then it return false
			 */
			if (!FiosTVApplication.getInstance().getUserProfile().setSettopBoxinUseByStbId(stbId)) {
				/**
				 * If the above api is returned false then it will select the
				 * first STB as a default setting
				 */
				String stbIdInUse = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedFromPref();
				if (TextUtils.isEmpty(stbIdInUse)) {
					stbIdInUse = FiosTVApplication.getInstance().getPrefManager().getPrefString("dvrSelectedSTBId","");
				}
				
				List<SettopBox> mStbList = CommonUtils.getAciveSettopBoxList();
				// With no saved selection, the first active box (index 0) becomes the box in use.
				// An empty active list changes nothing.
				if(mStbList != null && !mStbList.isEmpty() && TextUtils.isEmpty(stbIdInUse)) {
					MsvLog.d(CLASSTAG, "STBLIST--updateSSOStbList()-----getDvrSelectedSTBId is EMPTY, Setting default SettopBoxInUse. ");
					updateSettopBoxInUse(0, mStbList.get(0).getStbId());
				} else if(mStbList != null && !mStbList.isEmpty() && !TextUtils.isEmpty(stbIdInUse)) {
					
					// index counts positions in the active list, so the box in use is set by its
					// position there. Example: a match on the third box passes 2.
					int index = -1;
					boolean isFound = false;
					
					for(SettopBox stb: mStbList) {
						index++;
						SettopBox _dvr = new SettopBox(stb);
						if(_dvr.getStbId() != null && !_dvr.getStbId().isEmpty() && _dvr.getStbId().equals(stbIdInUse)) {
							MsvLog.d(CLASSTAG, "STBLIST--updateSSOStbList()-----getDvrSelectedSTBId is FOUND IN LIST.");
							updateSettopBoxInUse(index, _dvr.getStbId());
							isFound = true;
							break;
						}
					}
					
					// A saved id that is no longer among the active boxes falls back to the first
					// active box.
					if(!isFound) {
						MsvLog.d(CLASSTAG, "STBLIST--updateSSOStbList()-----getDvrSelectedSTBId is NOT FOUND IN LIST, Setting default SettopBoxInUse. ");
						updateSettopBoxInUse(0, mStbList.get(0).getStbId());
					}
				}
			}
		}
	}
	
	/**
	 * Update settop box in use.
	 *
	 * @param index the index
	 * @param stbIdInUse the stb id in use
	 */
	private void updateSettopBoxInUse(int index, String stbIdInUse) {
		// The index must be the box's position in the active list, because the profile selects by
		// position while the preference stores the id.
		MsvLog.d(CLASSTAG, "STBLIST----------updateSSOStbList()----------index: "+index+", stbIdInUse: "+stbIdInUse);
		FiosTVApplication.getInstance().getPrefManager().setDvrSelectedSTBId(stbIdInUse, false);
	    FiosTVApplication.getInstance().getUserProfile().setSettopBoxinUse(index);
	}
	
	
	
	/**
	 * SSO Handler. Handler will get trigger from SSO Service if the Cookie is valid
	 * and available
	 */
	private final Handler ssoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {			
			// arg1 0 means the cookie refresh succeeded, and the flow restarts through
			// executeHydraAuthTask. Any other value sends the listener an ENTITY_IS_NULL error,
			// and no task is started.
			if (msg.arg1 == 0) {
				executeHydraAuthTask();
			} else {
				Message message = new Message();
				message.obj = new FiOSServiceException(
						FiOSServiceException.ServiceErrorType.ENTITY_IS_NULL);
				mAuthListerer.onHydraError(message);
			}
		}
	};
	
	
	

}
