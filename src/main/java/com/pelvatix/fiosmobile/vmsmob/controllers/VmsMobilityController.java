/*
 * Finds the media boxes on the home network through the VzmApi SDK, provisions this device with
 * them, and reaches them from outside the home over XMPP, all through one process-wide singleton.
 * Boxes the SDK reports are kept in mVMSBoxInfo (uuid to box) and uuidByStbId (STB ID to uuid).
 * Each box then runs a chain of commands: unit address, mobility check, certificate lookup, device
 * provisioning, SDK registration and the final provisioned call. Every result returns through
 * onCommandSuccess or onCommandError, is re-posted to the handler, and processOnCommandSuccess
 * picks the next step. Per-STB provisioning states are kept in the preference manager, so they
 * outlive the in-memory maps that clearBoxInfo and closeVMS_SDK empty. initVmsMobilitySDK must run
 * first, because the SDK calls go through mVzmApi, which is null until then and again after
 * closeVMS_SDK.
 */
package com.pelvatix.fiosmobile.vmsmob.controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelvatix.VmsInfo;
import com.pelvatix.VzmApi;
import com.pelvatix.VzmException;
import com.pelvatix.VzmProvisioningCertificateInfo;
import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.ProvisionedSuccessCmd;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.manager.VZTokenRefreshManager;
import com.pelvatix.fiosmobile.mm.device.DeviceIdentity;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.FiOSBackgroundAsyncTask;
import com.pelvatix.fiosmobile.utils.common.GPSUnixTimeConversion;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.VZTokenRefreshListener;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.mm.Util;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.vmsmob.command.impl.DeviceNameChangeCmd;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetChannelMapCmd;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetIsMobilityEnabledCmd;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetVMSUnitAddress;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetXMPPCredentials;
import com.pelvatix.fiosmobile.vmsmob.command.impl.InitProvisioningCmd;
import com.pelvatix.fiosmobile.vmsmob.command.impl.ProvisionCEDeviceCmd;
import com.pelvatix.fiosmobile.vmsmob.data.ProvisionCEDeviceData;
import com.pelvatix.fiosmobile.vmsmob.data.VMSConstants;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBox;
import com.pelvatix.fiosmobile.vmsmob.data.database.VMSDatabaseQueryManager;
import com.pelvatix.fiosmobile.vmsmob.listeners.VMSProvisioningListener;
import com.pelvatix.fiosmobile.vmsmob.listeners.VMSQuantumUserStatusUpdateListener;
import com.pelvatix.fiosmobile.vmsmob.listeners.VmsNotificationListener;
import com.pelvatix.fiosmobile.vmsmob.listeners.VmsNotificationResponseListener;
import com.pelvatix.fiosmobile.vmsmob.listeners.VmsRecieverAppInterface;
import com.pelvatix.fiosmobile.vmsmob.manager.VmsNotificationManager;
import com.pelvatix.fiosmobile.vmsmob.manager.download.VMSDownloadUtils;
import com.pelvatix.fiosmobile.vmsmob.manager.download.AssetCheckInService;
import com.pelvatix.fiosmobile.vmsmob.manager.download.VmsDownloadManager;
import com.pelvatix.fiosmobile.vmsmob.receivers.DeviceListChangedReceiver;
import com.pelvatix.fiosmobile.vmsmob.receivers.InHomeStatusBroadcastRcv;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;
import com.pelvatix.fiosmobile.vmsmob.xmpp.TroubleShootWizardListner;
import com.pelvatix.fiosmobile.vmsmob.xmpp.XmppClientConnector;
import com.pelvatix.fiosmobile.vmsmob.xmpp.XmppClientConnectorUpdator;
import com.pelvatix.fiosmobile.vmsmob.xmpp.XmppClientMessageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements four callback interfaces, so the SDK broadcast receivers, the notification manager,
 * the command objects and the XMPP connector all report back to this single instance.
 */
public class VmsMobilityController implements VmsRecieverAppInterface,
		VmsNotificationResponseListener, CommandListener, XmppClientConnectorUpdator
{

	/**
	 * Codes passed to VMSProvisioningListener.onProvisionError and onUnProvisionError. Code 2 is
	 * the general failure used for token, registration and provisioned-call errors. Code 3 is sent
	 * only when a provisioning failure reason names the client limit. Code 1 is sent when
	 * deleteContentForNextBox meets a box without an STB ID.
	 */
	public static final int ERR_VMS_NOT_FOUND = 1;
	public static final int ERR_VMS_REGIATRATION_FAILED = 2;
	public static final int ERR_VMS_PROVISION_MAX_LIMIT = 3;
	/**
	 * Tag for MsvLog.prodLogging calls, while TAG is used for the debug and error log calls.
	 */
	private static final String TAG_PROD = "VmsMobilityController";
	private static final String TAG = VmsMobilityController.class.getSimpleName();
	
	/**
	 * Set by initSDKFromOffline and addListener. initVmsMobilitySDK(true) passes it to
	 * LocalBroadcastManager, and it is also used to start services and build the XMPP connector,
	 * so it has to be set before those calls.
	 */
	private Context mContext;
	private VzmApi mVzmApi;
	/**
	 * Snapshot of the in-home boxes, rebuilt on each deleteContentForNextBox call.
	 */
	private List<VmsBox> mVmsBoxList;
	private VmsBox mStbChangeVmsBox;
	/**
	 * Reset to null at the start of each provisionDevice call and filled only when the SDK returns
	 * certificate info. While it is null, getVmsCertificatePath falls back to a fixed path or a
	 * stored one.
	 */
	private VzmProvisioningCertificateInfo mVmsCertInfo = null;
	/**
	 * Last provisioning response. getProvisionCEDeviceCountList reads its count of provisioned
	 * clients.
	 */
	private ProvisionCEDeviceData mProvisionCEDeviceData;
	/**
	 * The singleton instance. clearVMS nulls it, and the next getInstance call creates and
	 * registers a new one.
	 */
	private static VmsMobilityController mVmsMobilityController = null;
	private VMSProvisioningListener mProvisioningListener;
	private VMSQuantumUserStatusUpdateListener mVMSQuantumUserStatusUpdateListener;
	private RegisterDeviceWithVMSBoxAsyncTask mRegisterDeviceWithVMSBoxAsyncTask;
	private ProcessDTCPCertAsyncTask mProcessDTCPCertAsyncTask;
	private XmppClientConnector mXmppClientConnector;
	/**
	 * Static, so the unauthorized dialog appears at most once per process until
	 * unauthorizedErrorReceiver gets result code 101 and clears it.
	 */
	private static boolean isUnauthorizedMsgShown = false;

	/**
	 * Boxes found in the home, keyed by SDK uuid. Each entry gets its STB ID once
	 * GetVMSUnitAddress or the stored preference supplies it.
	 */
	private HashMap<String, VmsBox> mVMSBoxInfo = new HashMap<String, VmsBox>();
	/**
	 * Reverse index from STB ID to uuid. It is filled only when the STB ID is known, so a box can
	 * sit in mVMSBoxInfo without an entry here while its unit-address lookup is pending.
	 */
	private HashMap<String, String> uuidByStbId = new HashMap<String, String>();

	/**
	 * Boxes seen out of home, keyed by STB ID with a type string. setVMBox_Info_OOH fills it and
	 * stopXmmpConnection empties it. getAvailableBoxCount counts this map instead of mVMSBoxInfo
	 * when the device is not in the home.
	 */
	private HashMap<String, String> mVMSBoxInfo_OOH = new HashMap<String, String>();

	/**
	 * Set by initVmsMobilitySDK when the SDK rejects the certificates, and cleared only after
	 * ProcessDTCPCertAsyncTask downloads new ones. While either flag is set: provisioning takes
	 * the token route, newly found boxes are marked unregistered, and no XMPP session is started.
	 */
	private boolean mDtcpCertCorrupt = false;
	private boolean mSSLCertCorrupt = false;
	
	/**
	 * Set by provisionRemovedBox. The next mobility check that still finds the box removed and
	 * unprovisioned then shows the removed-box dialog, and showRemovedErrorDialog clears the flag
	 * again.
	 */
	private static boolean isProvisionRemovedBox = false;

	private VmsNotificationListener vmsNotificationListener;
	/**
	 * Retry budget written into both retry counters each time the SDK reports an added box.
	 */
	private static final int RETRY_COUNT = 4;
	/**
	 * Retry counters for failed GetVMSUnitAddress and GetIsMobilityEnabledCmd calls.
	 * processCommandError counts them down and a success resets them to 0.
	 */
	private int mRetryStbId = 0;
	private int mRetryMbilityCheck = 0;
	
	/**
	 * A no-argument Handler binds to the looper of the thread that first constructs the singleton.
	 * All command results and XMPP events are re-posted here, so they are processed one at a time
	 * on that thread.
	 */
	public Handler handler = new Handler();

	/**
	 * Result of the last provisioning attempt. It is set true after the provisioned call succeeds
	 * and false on the failure paths.
	 */
	private boolean mProvisionApiRequestStatus = false;
	/**
	 * While true, provisioning failures mark the quantum alert as seen and clear this flag,
	 * instead of notifying the provisioning listener.
	 */
	private boolean mAutoProvisioningNextDevice = false;
	
	private TroubleShootWizardListner mtrbl_wzrd_listner = null;
	private boolean mDiscoveryRequired = false;
	
	public void setDiscoveryRequired(boolean mDiscoveryRequired) {
		this.mDiscoveryRequired = mDiscoveryRequired;
	}


	/**
	 * Creates the instance lazily and registers it once with the notification manager. Calling it
	 * after clearVMS creates a fresh instance with empty maps and registers that one.
	 */
	public static VmsMobilityController getInstance() {
		if (mVmsMobilityController == null) {
			mVmsMobilityController = new VmsMobilityController();
            VmsNotificationManager
                    .getInstance(FiosTVApplication.getInstance().getApplicationContext())
                    .addListener(mVmsMobilityController);
        }
        return mVmsMobilityController;
    }

    private VmsMobilityController() {
    }

	/**
	 * Initializes the SDK with the given context, if it is not initialized yet.
	 */
	public void initSDKFromOffline(Context c, boolean onlyinit) {
		// The context is stored before the null check, so a call made after the SDK is already up
		// still updates it.
		mContext = c;
		if (mVzmApi == null) {
			initVmsMobilitySDK(onlyinit);
		}
	}

	/**
	 * Does nothing until the SDK instance exists. A level the SDK rejects is logged, not thrown.
	 */
	public void setLogingSDK(short loglevel){
		try{
			if (mVzmApi != null){
				mVzmApi.vzmSetDebugLogLevel(loglevel);
		    }

		} catch (VzmException.VzmInvalidParamException e){
			 MsvLog.e(TAG, e.getMessage(), e);
			
		}
	}

	public void setmVMSQuantumUserStatusUpdateListener(VMSQuantumUserStatusUpdateListener vmsQuantumUserStatusUpdateListener){
		mVMSQuantumUserStatusUpdateListener = vmsQuantumUserStatusUpdateListener;
	}
	/**
	 * Does nothing unless bootstrap enables the flow. SDK setup is skipped while a DVR download
	 * service runs, but registerSendXMPPDiscovery still runs whenever the flow is enabled. The
	 * method is synchronized, and ProcessDTCPCertAsyncTask calls it again with onlyinit false
	 * after new certificates arrive.
	 */
	public synchronized void initVmsMobilitySDK(boolean onlyinit) {
		if(VMSUtils.isQuantumFlowEnabledFromBootstrap()) {
		//restriction added to avoid VMS flow while DVR download ongoing.
		if(!VMSDownloadUtils.isDVRDownloadServiceRunning()) {
			mVzmApi = VzmApi.getInstance(FiosTVApplication.getAppContext());
			// The log level defaults to 1. Non-market builds use 2 when the logging preference is
			// on, and that preference defaults to on. Example: isMarketBuild "false" with no
			// stored preference gives level 2.
			Short level = 1;
			boolean isMarketBuild = Boolean.valueOf(FiosTVApplication.getAppContext().getResources()
						.getString(R.string.isMarketBuild));
			if(!isMarketBuild){
				boolean isEnable = FiosTVApplication.getInstance().getPrefManager()
						.getPrefBool("prefLoggingStatus", true);
				if(isEnable){
					level = 2;
				}
			}
            // The certificate exceptions only record which certificate set is bad. Later
            // provisioning reads these flags and takes the certificate-download route instead of
            // failing here.
            try {
            	MsvLog.prodLogging(TAG_PROD, "Init VMS SDK Before Invalid Cert check");
            	if (mVzmApi != null){
            		mVzmApi.vzmInitSdk();
            		mVzmApi.vzmSetDebugLogLevel(level);
				}
            } catch (VzmException.VzmDevIntegrityFailureException e) {
                // An integrity failure shows the SDK error dialog with code VMS_1050 carried in
                // the Message. The certificate flags stay untouched.
                Message msg = new Message();
               	msg.obj = "VMS_1050";
				VMSUtils.showVmsSDKExceptionDialog(FiosTVApplication.getActivityContext(), e, msg, false);
               	MsvLog.prodLogging(TAG_PROD, "Init VMS SDK exception: VzmDevIntegrityFailureException" + e.getMessage(), e);

            } catch (VzmException.VzmInvalidDtcpCertsException e) {
                mDtcpCertCorrupt = true;
                VMSUtils.showToastMessage("SDK init DTCP certs exception");
                MsvLog.prodLogging(TAG_PROD, "Init VMS SDK exception: VzmInvalidDtcpCertsException" + e.getMessage(), e);
            } catch (VzmException.VzmInvalidSslCertsException e) {
                mSSLCertCorrupt = true;
                VMSUtils.showToastMessage("SDK init SSLCertCorrupt certs exception");
                MsvLog.prodLogging(TAG_PROD, "Init VMS SDK exception: VzmInvalidSslCertsException" + e.getMessage(), e);
            } catch (VzmException.VzmBothCertsInvalidException e) {
                mDtcpCertCorrupt = true;
                mSSLCertCorrupt = true;
                VMSUtils.showToastMessage("SDK init DTCP & SSL certs exception");
                MsvLog.prodLogging(TAG_PROD, "Init VMS SDK exception: VzmBothCertsInvalidException" + e.getMessage(), e);
            } catch (VzmException.VzmInsufficientSpaceException e) {
             	MsvLog.e(TAG, "Exception = " + e);
                MsvLog.prodLogging(TAG_PROD, "Init VMS SDK exception: VzmInsufficientSpaceException" + e.getMessage(), e);
            } catch (VzmException.VzmInvalidParamException e) {
            	MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
               	MsvLog.prodLogging(TAG_PROD, "Init VMS SDK exception: VzmInvalidParamException" + e.getMessage(), e);
            } catch (VzmException.VzmSdkInternalException e) {
                 MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
                 MsvLog.prodLogging(TAG_PROD, "Init VMS SDK exception: VzmSdkInternalException" + e.getMessage(), e);
            }catch (Exception e){
              	 MsvLog.prodLogging(TAG_PROD, "Init VMS SDK exception: null pointer" + e.getMessage(), e);
            }

            // Only the first-time path registers receivers. The re-init after a certificate
            // download passes false, so the receivers are not registered a second time. In-home
            // status and device-list changes arrive by local broadcast; background and screen
            // events arrive through the application context.
            if (onlyinit) {
				{
					LocalBroadcastManager localBroadcast = LocalBroadcastManager.getInstance(mContext);
					mInHomeStatusBroadcastRcv = new InHomeStatusBroadcastRcv(this);
					IntentFilter intentFilter = new IntentFilter("com.vzm.intent.inhomestatus");
					localBroadcast.registerReceiver(mInHomeStatusBroadcastRcv, intentFilter);
				}
				{
					mDeviceChangedListner = new DeviceListChangedReceiver(this);
					IntentFilter intentDeviceChanged = new IntentFilter("com.vzm.intent.vms.listchange");
					LocalBroadcastManager localBroadcast = LocalBroadcastManager.getInstance(mContext);
					localBroadcast.registerReceiver(mDeviceChangedListner, intentDeviceChanged);
				}
				{
					IntentFilter appbackGroundReciever = new IntentFilter();
					appbackGroundReciever.addAction("com.pelvatix.fiosmobile.isappbackground.action.evt");
					FiosTVApplication.getAppInstance().getApplicationContext().registerReceiver(isAppBackgroundReceiver, appbackGroundReciever);
				}

				{
					mScreenReceiver = new ScreenReciever();
					IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
					filter.addAction(Intent.ACTION_SCREEN_OFF);
					filter.addAction(Intent.ACTION_USER_PRESENT);
					FiosTVApplication.getAppInstance().getApplicationContext().registerReceiver(mScreenReceiver, filter);
				}
			}

			// The client id is assigned once, from the device identity.
			// handleVmsNotificationResponse compares each notification's DeviceID against it.
			if(VmsBlackboard.getInstance().getClientId()==null)
			{
              String deviceClientId  = DeviceIdentity.getDeviceUniqueID();
			  VmsBlackboard.getInstance().setClientId(deviceClientId);
			}
		}
		// Registers the receiver that restarts XMPP discovery on timeout. closeVMS_SDK unregisters
		// it and nulls the field.
		registerSendXMPPDiscovery();
		}
	}
	
	private InHomeStatusBroadcastRcv mInHomeStatusBroadcastRcv;

	@Override
	public void onInHomeReceiver(boolean vmsFound) {
		MsvLog.d(TAG, "Inform InHomeBroadCastReceived ********** ");
		if(vmsFound){
			setVMSData();
		}
	}
	
	private DeviceListChangedReceiver mDeviceChangedListner;
	private ScreenReciever mScreenReceiver;

	/**
	 * Every background or foreground event first forgets the in-home boxes and closes XMPP, so the
	 * state is rebuilt either way. On event type 1, when the SDK answers the in-home query, a
	 * device outside the home starts a new XMPP session; a device inside the home keeps the
	 * connection closed.
	 */
	public BroadcastReceiver isAppBackgroundReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& intent.getAction().equalsIgnoreCase("com.pelvatix.fiosmobile.isappbackground.action.evt")
					&& (mVmsMobilityController != null || VmsBlackboard.getInstance().isAppAPR3())) {
				MsvLog.d("xmpp", "isAppBackgroundReceiver");
				MsvLog.prodLogging(TAG_PROD, "isAppBackgroundReceiver");
				// Defaults to -1 when the extra is missing, which matches no branch and leaves
				// only the reset done above.
				int msgType = intent.getIntExtra("evt_type", -1);
				clearBoxInfo();
				VmsMobilityController.getInstance().stopXmmpConnection();
				// 1: app came back to the foreground
				if (1 == msgType && getInHomeStatus()) {
					if (!HydraAuthManagerUtils.isDeviceInHome()) {
						VmsMobilityController.getInstance().startXMPPSessionInOOH();
					} else {
						VmsMobilityController.getInstance().stopXmmpConnection();
					}
				}
			}
		}
	};

	/**
	 * Ignored when the flow is off. Otherwise it replaces any earlier listener, since only one is
	 * held, and points mContext at the application context.
	 */
	public void addListener(VmsNotificationListener vmsNotificationListener) {
		if(VMSUtils.isQuantumFlowEnabledFromBootstrap()) {
			this.vmsNotificationListener = vmsNotificationListener;
			mContext = FiosTVApplication.getInstance().getApplicationContext();
		}
	}

	/**
	 * Only logs. The held listener stays until removeListener is called with that same object.
	 */
	public void removeListener() {
		MsvLog.i(TAG, "removeListener");
	}

	/** Drops the listener if it is still the given one; a screen that registered since keeps it. */
	public void removeListener(VmsNotificationListener vmsNotificationListener) {
		if (this.vmsNotificationListener == vmsNotificationListener) {
			this.vmsNotificationListener = null;
		}
	}

	/**
	 * Returns true whenever the SDK call completes without throwing; the call's own return value
	 * is not read. False covers both a missing SDK instance and any exception.
	 */
	public boolean getInHomeStatus() {
		MsvLog.d(TAG, "getInHomeStatus");
		MsvLog.prodLogging(TAG_PROD, "getInHomeStatus");
		boolean result = false;
		try {
			if (mVzmApi != null)
			{
			  mVzmApi.vzmGetInHomeStatus();
			  result = true;
			}
		} catch (VzmException.VzmDevIntegrityFailureException e) {
			 MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
		} catch (Exception e) {
			MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
		}
		if (result == false) {
			MsvLog.d(TAG, "No VMS in Home found");
		}
		return result;
	}

	/**
	 * Keeps a reference to the newest task, replacing any earlier one, and starts it at once.
	 */
	private void registerDeviceWithVMSBox(VmsBox vmsbox, final boolean isSelectionRequired) {
		mRegisterDeviceWithVMSBoxAsyncTask = new RegisterDeviceWithVMSBoxAsyncTask(vmsbox,isSelectionRequired);
		mRegisterDeviceWithVMSBoxAsyncTask.execute();
	}

	/*
	 * On sucessfull provisining call onProvisionSuccess else onProvisionError()
	 */
	private void provisionDevice(VmsBox vmsbox, final boolean isSelectionRequired) {
		// Only a successful certificate lookup sends ProvisionCEDeviceCmd. Every lookup failure
		// stops here with a debug toast and leaves the STB in state 2, as handleProvisioningState
		// wrote it.
		boolean isValidCertAvailable = false;
		mVmsCertInfo = null;
		try {

            mVmsCertInfo = mVzmApi.vzmGetProvisioningCertificateInfo();
            isValidCertAvailable = true;
        } catch (VzmException.VzmSslCertDoestNotExistException e) {
        	MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
        } catch (VzmException.VzmNoValidDtcpCertException e) {
        	MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
        } catch (VzmException.VzmNoValidSslDtpcCertException e) {
        	MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
        }
        catch (VzmException.VzmDevIntegrityFailureException e) {
        	Message msg = new Message();
        	msg.obj = "VMS_1050";
        	VMSUtils.showVmsSDKExceptionDialog(FiosTVApplication.getActivityContext(), e, msg, false);
        	MsvLog.e(TAG, e.getMessage(), e);
        }
        catch (Exception e) {
        	MsvLog.e(TAG, e.getMessage(), e);
        }
		
		
		if (!isValidCertAvailable) {
			VMSUtils.showToastMessage("Certificate exception:Debug code");
		} else {
			VMSUtils.showToastMessage("Provision request: " + vmsbox.getStbId());
			MsvLog.d(TAG, "VMS Certificates Path: " + mVmsCertInfo.certPathSSL);
            // The SSL certificate path is saved, so getVmsCertificatePath can still return it
            // after mVmsCertInfo is reset.
            FiosTVApplication.getInstance().getPrefManager().setVMSCertiPathInPref(mVmsCertInfo.certPathSSL);

			// The box uuid travels with the command, so the success and error handlers can find
			// the box again in mVMSBoxInfo.
			ProvisionCEDeviceCmd provisionCEDeviceCmd = new ProvisionCEDeviceCmd(this, vmsbox.getVmsIpAddress(),
					                      mVmsCertInfo.certIdSSL, mVmsCertInfo.certIdDTCP, isSelectionRequired,vmsbox.getUuid());
			provisionCEDeviceCmd.execute();
		}
	}

	@Override
	public void onVmsNotificationResponseReceived(Object response, int notificationType) {
		MsvLog.d(TAG, "onVmsNotificationResponseReceived: notificationType: "
				+ notificationType);
		switch (notificationType) {
		case 4: {
			handleVmsNotificationResponse(response, notificationType);
			break;
		}
		default:
			if (vmsNotificationListener != null) {
				vmsNotificationListener.onVmsNotificationProcessed(response, notificationType);
			}
			break;
		}
	}

	private void handleVmsNotificationResponse(Object response,
											   int notificationType) {

		// Expects a JSONObject with UnitAdress and DeviceID; a missing key throws JSONException
		// and the notice is dropped. It acts only when the selected DVR STB is provisioned and the
		// DeviceID matches this device's client id, ignoring case.
		if (response != null) {
			JSONObject jsonObj = (JSONObject) response;
			if (jsonObj != null) {
				try {
					String stbId = jsonObj.getString("UnitAdress");
					String clientId = jsonObj.getString("DeviceID");
					MsvLog.d(TAG, "NTFY_CE_DEVICE_UNPROVISIONED: stbId: " + stbId);
					MsvLog.d(TAG, "NTFY_CE_DEVICE_UNPROVISIONED: clientId: " + clientId);
					
					if(isStbVMSProvisioned(FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId())) {
						Blackboard.getInstance();
						MsvLog.prodLogging(TAG_PROD, "NTFY_CE_DEVICE_UNPROVISIONED: InHome:" +  Blackboard.isDeviceInHome() +";STB ID:" + stbId+ 
												";clientId:" + clientId);
						if (stbId !=  null && !stbId.isEmpty() && VmsBlackboard.getInstance().getClientId()!=null && clientId.equalsIgnoreCase(VmsBlackboard.getInstance().getClientId())) {
							//Clear out the base_url
							VmsBlackboard.getInstance().setBaseUrl("");
							FiosTVApplication.getInstance().getPrefManager().setProvisionStateForApp(false);
							List<SettopBox> mStbList = CommonUtils .getAciveSettopBoxList();
							if (mStbList != null) {
								for (int i = 0; i < mStbList.size(); i++) {
									String listedStbId = mStbList.get(i).getStbId();
									FiosTVApplication.getInstance().getPrefManager().setProvisionStateForStbId(listedStbId, 3);
								}
							}
							// Out of home, the named STB's WAN IP and ports are wiped and XMPP is
							// closed, so a later session has to discover them again.
							if (HydraAuthManagerUtils.isDeviceInHome() == false) {
								VMSUtils.showToastMessage("unprovisioned in OOH: " + stbId);
								VmsBlackboard.getInstance().setDTCPPort(stbId, "");
								VmsBlackboard.getInstance().setWanIP(stbId, "");
								VmsBlackboard.getInstance().setHLSPort(stbId, "");
								stopXmmpConnection();
							} else 
							{ // if we have already in home detected box.
							  // Runs only when the named STB was found in the home. Every active
							  // STB's box is flagged removed, and the downloads tied to that box's
							  // uuid are deleted, which ends by unregistering the box. The
							  // notification service is also stopped.
							  if (uuidByStbId.containsKey(stbId) == true && mVMSBoxInfo != null &&! mVMSBoxInfo.isEmpty()) {
								 
								if (mStbList != null) {
									for (int i = 0; i < mStbList.size(); i++) {
										String listedStbId = mStbList.get(i).getStbId();
									    if (getVmsBox(listedStbId)!= null)
									    	getVmsBox(listedStbId).setRemoved(true);
									}
								}
								
								String uuid = uuidByStbId.get(stbId);
								VMSUtils.showToastMessage("unprovisioned in IH: " + stbId);
								deleteDownloadedContent(uuid);
								if (mContext != null) {
									VMSUtils.showToastMessage((String) mContext.getText(R.string.msg_device_unprovision));
									TVLChannelManager tvlChannelManager = TVLChannelManager.getInstance();
									tvlChannelManager.updateListFromDB();
		                            VMSUtils.stopVMSNotificationService(mContext);
								}
							 } // end if device iniHome is avaliable.
							 // The channel list is reloaded on every in-home path, whether or not
							 // the named STB was found.
							 TVLChannelManager tvlChannelManager = TVLChannelManager.getInstance();
							 tvlChannelManager.updateListFromDB();
							}// End else for Device In Home.
							
							//update the UI if UnProvsioned callback received
							sendVMSStatusBroadcast(-1, true);
							if (vmsNotificationListener != null) {
								vmsNotificationListener.onVmsNotificationProcessed(response, notificationType);
							}

							TrackingHelper.trackVMSRemoved(stbId);
						    HydraAnalytics.getInstance().logVMSRemoved(stbId);
						}
					}
				} catch (JSONException e) {
					MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
				}
			}
		}
	}
	

	/**
	 * First step of the certificate-repair route. The token returns in processOnCommandSuccess,
	 * which starts ProcessDTCPCertAsyncTask.
	 */
	private void getDeviceTokenFromVMSBox(String stbId,
			String boxIpAddress) {
		InitProvisioningCmd initProvisioningCmd = new InitProvisioningCmd(this,
				stbId,boxIpAddress);
		initProvisioningCmd.execute();
	}


	/**
	 * Returns some uuid other than current_uuid, or null when fewer than two boxes are known.
	 * HashMap order is unspecified: with boxes A, B and C and current A, either B or C may come
	 * back. The comparison ignores case.
	 */
	private String getNext_uuid(String current_uuid) {
		
		Iterator<String> iterator;
		String key;
		String next_uuid = null;
		if (mVMSBoxInfo != null && mVMSBoxInfo.size()> 1 ){
			iterator = mVMSBoxInfo.keySet().iterator();
		}else{
			return next_uuid;
		}
		
		while (iterator.hasNext()) { 				        
	        key = iterator.next();
	        
	        if (key.equalsIgnoreCase(current_uuid)  == false){
	        	next_uuid =  key;
	        	break;
	        }
		}
	
		return next_uuid;
	}
	
	@Override
	public void onCommandSuccess(final Command c) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				processOnCommandSuccess( c);				
			}});
	}
	
	
	/**
	 * Returns the first active STB in list order that is not the selected one and whose stored
	 * state is provisioned. Returns null when at most one box is known (getAvailableBoxCount uses
	 * the in-home or out-of-home count), when the selected ID is empty, or when nothing qualifies.
	 * Example: list A, B, C with A selected, B in state 0 and C in state 1 gives C.
	 */
	public String getNextProvisionedBox_STBID()
	{
		boolean isOtherBoxAvailable = true;
		String stbId = null;
		
		if(getInstance().getAvailableBoxCount() <= 1)
		{
			isOtherBoxAvailable = false;
		}
		
		
        if (isOtherBoxAvailable == true)
        {
	        List<SettopBox> dvrList = CommonUtils.getAciveSettopBoxList();
			String current_selected_stbID = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
	 
	        if (dvrList != null)
			{
				int size = dvrList.size();
				for (int i = 0; i < size; i++) 
				{				
					stbId =  dvrList.get(i).getStbId();					
						if(current_selected_stbID != null && !TextUtils.isEmpty(current_selected_stbID) && (!current_selected_stbID.equalsIgnoreCase(stbId))){
							if (isStbVMSProvisioned(stbId))
							       return stbId;
						}
				}
			}
        }
        
		return null;
	}
	
	/**
	 * Dispatcher for every command result. The command's class picks the branch, and each branch
	 * starts the next command, so the order of the provisioning chain is decided here.
	 */
	private synchronized void processOnCommandSuccess(Command c){
		VmsBox vmsbox;
		// Without enforcement, the reported STB ID must appear in the active set-top list; a box
		// that does not is dropped from mVMSBoxInfo and gets no further commands. Under
		// enforcement any reported ID is accepted.
		if (c instanceof GetVMSUnitAddress) {
			String boxuuid = ((GetVMSUnitAddress) c).getBoxuuid();
			String boxStbid = ((GetVMSUnitAddress) c).getStbId();
			VMSUtils.showToastMessage("Box STB ID:" + boxStbid);
			boolean isDiscoveredBoxInSSO = true;
			if(!isEnforcedVms()) {
				isDiscoveredBoxInSSO = false;
				List<SettopBox> dvrList = CommonUtils .getAciveSettopBoxList();
				if (dvrList != null) {
					int size = dvrList.size();
					for (int i = 0; i < size; i++) {
						if (boxStbid.equalsIgnoreCase(dvrList.get(i).getStbId()) ) {
							isDiscoveredBoxInSSO = true;
						}
					}
				}
			}
			// On a match, the STB ID is stored on the box, in the reverse index and in preferences
			// keyed by uuid. The next time updateVMSBoxInfo sees this uuid, it skips the address
			// lookup and goes straight to the mobility check.
			if (mVMSBoxInfo != null && mVMSBoxInfo.containsKey(boxuuid)) {
					if (isDiscoveredBoxInSSO) {
					    vmsbox = mVMSBoxInfo.get(boxuuid);
					    vmsbox.setStbId(boxStbid);
					    uuidByStbId.put(boxStbid, boxuuid);
						mVMSBoxInfo.put(boxuuid, vmsbox);
						FiosTVApplication.getInstance().getPrefManager().setStbIdForVmsBoxUuid(boxuuid,boxStbid);
						new GetIsMobilityEnabledCmd(this,vmsbox.getVmsIpAddress(),vmsbox.getUuid()).execute();
					} else {
						MsvLog.prodLogging(TAG_PROD, "Box did not match with DVR Profile. STB ID:" + boxStbid);
						mVMSBoxInfo.remove(boxuuid); // Remove the entry of STB
													// ID,
													// which didn't match with
													// DVR Profile
					}
			}
			// A success resets the unit-address budget to 0, so a later failure of this command
			// removes the box at once instead of retrying.
			mRetryStbId = 0; 
		} else if (c instanceof GetIsMobilityEnabledCmd) {
			MsvLog.d(TAG, "GetIsMobilityEnabledCmd");
			String boxuuid = ((GetIsMobilityEnabledCmd) c).getBoxuuid();
			boolean amIprovisioned = ((GetIsMobilityEnabledCmd) c).ismAmIprovisioned();
			boolean isMobilityEnabled = ((GetIsMobilityEnabledCmd) c).isMobilityEnabled();
			boolean isRemoved = ((GetIsMobilityEnabledCmd) c).isRemoved();
			if (mVMSBoxInfo != null && mVMSBoxInfo.containsKey(boxuuid)) {
					vmsbox = mVMSBoxInfo.get(boxuuid);
					vmsbox.setRemoved(isRemoved);
					MsvLog.prodLogging(TAG_PROD, "Mobility Check Success: STB ID:" + vmsbox.getStbId()
									+ ";isMobilityEnabled: " + isMobilityEnabled
									+ ";AmIProvisioned:" + amIprovisioned 
									+ ";isRemoved:" + isRemoved);
					// A box not provisioned for this device and not removed gets its stored state
					// reset to 0. If mobility is off or the box is removed, clearProvisioningState
					// writes 0 or 3 and the method returns. The removed dialog is shown only after
					// a provisionRemovedBox request whose box is still removed and unprovisioned.
					if(!amIprovisioned && !isRemoved){
						clearProvisioningState(boxuuid);
					}	
					if (!isMobilityEnabled || isRemoved) {
						clearProvisioningState(boxuuid);
						if (isRemoved && vmsbox != null) {
							TrackingHelper.trackVMSRemoved(vmsbox.getStbId());
							HydraAnalytics.getInstance().logVMSRemoved(vmsbox.getStbId());
						}
						if (amIprovisioned == false && isRemoved && isProvisionRemovedBox) {
							showRemovedErrorDialog();
						}
						return;
					}
					
					vmsbox.setMobilityEnabled(isMobilityEnabled);
					vmsbox.setAmIProvisioned(amIprovisioned);
					mVMSBoxInfo.put(boxuuid, vmsbox);
					VMSUtils.showToastMessage("isMobililty success: " + vmsbox.getStbId());
					VMSUtils.showToastMessage("isMobililty vmsbox.isRegistered(): " + vmsbox.isRegistered());
					// An already provisioned and registered box marks the device in home, closes
					// XMPP, stores state 1 and picks the box to select. Under enforcement, a box
					// without that pair enters the outer block, does nothing in it, and is not
					// sent to startProvisioning either.
					if ((amIprovisioned == true && vmsbox.isRegistered() == true) || 
					          isEnforcedVms()) {
							if (amIprovisioned == true && vmsbox.isRegistered() == true) { 
								FiosTVApplication.getInstance().getPrefManager().setBooleanPrefValue("hydra_activation_IsDeviceInHome", true);
								stopXmmpConnection();
								
								if(!isEnforcedVms()) {

									FiosTVApplication.getInstance().getPrefManager()
											.setProvisionStateForStbId(vmsbox.getStbId(), 1);

									String selectedStbId = FiosTVApplication.getInstance()
											.getPrefManager().getDvrSelectedSTBId();
									MsvLog.d(TAG, " amIprovisioned selectedStbId:"
											+ selectedStbId);
									String savedStreamingSource = FiosTVApplication
											.getInstance().getPrefManager().getStreamFrom();
									MsvLog.d(TAG," amIprovisioned savedStreamingSource:"
														+ savedStreamingSource);

									/*
									 * Here we will adjust the condition for
									 * streaming source
									 * and update the Selected box.
									 */
									if (savedStreamingSource != null
											&& savedStreamingSource.equalsIgnoreCase("Cloud")) {
										updateSelectedVmsBox(vmsbox.getStbId(), true);
										MsvLog.d(TAG, " amIprovisioned 1:");

									} else if (savedStreamingSource != null
											&& !savedStreamingSource.equalsIgnoreCase("Cloud")
											&& !checkVMSBoxInDeviceList(selectedStbId)
											&& !vmsbox.getStbId().equalsIgnoreCase(selectedStbId)) {
										VMSUtils.changeStreamingSourceToProvisionedBox(vmsbox.getStbId(), false);
										updateSelectedVmsBox(vmsbox.getStbId(), true);
										MsvLog.d(TAG, " amIprovisioned 2:");

									} else if (vmsbox.getStbId().equalsIgnoreCase(selectedStbId)) {
										VMSUtils.changeStreamingSourceToProvisionedBox(vmsbox.getStbId(), true);
										updateSelectedVmsBox(vmsbox.getStbId(), true);
										MsvLog.d(TAG, " amIprovisioned 3:");
									} else if (!checkVMSBoxInDeviceList(selectedStbId)) {
										VMSUtils.changeStreamingSourceToProvisionedBox(vmsbox.getStbId(), false);
										updateSelectedVmsBox(vmsbox.getStbId(), true);
										MsvLog.d(TAG, " amIprovisioned 4:");
									}
								}else{
									updateSelectedVmsBox(vmsbox.getStbId(), true);
								}//End non enforcement else.	
								// Broadcasts event 1 and tells the troubleshooting wizard, if one
								// is attached, with event 1.
								sendVMSStatusBroadcast(1, false);
								if(mtrbl_wzrd_listner != null)
								{
									mtrbl_wzrd_listner.dispatchEvent(1);
								}

							} // End if For Valid State 
					} else {
						// A box that is not provisioned is counted for analytics and then
						// provisioned, unless another known box already holds stored state 2,
						// which handleProvisioningState writes when provisioning starts. That
						// box's success handler later starts some other box through getNext_uuid.
						if (amIprovisioned == false) {
							TrackingHelper.trackVMSUnProvisioned(vmsbox.getStbId());
							HydraAnalytics.getInstance().logVMSUnProvisioned(vmsbox.getStbId());
						}

						String other_uuID = getNext_uuid(vmsbox.getUuid());
						if (other_uuID == null) {
							MsvLog.d(TAG,
									" GetIsMobilityEnabledCmd onsuccess other uuid is null");
						} else {
							MsvLog.d(TAG,
									" GetIsMobilityEnabledCmd onsuccess other uuid is good");
							VmsBox vmsNextBox = mVMSBoxInfo.get(other_uuID);

							if (vmsNextBox != null && vmsNextBox.getStbId() != null
									&& getProvisioningState(vmsNextBox
											.getStbId()) == 2) {
								MsvLog.d(TAG,
										" GetIsMobilityEnabledCmd onsuccess: return because other box is in progress");
								return; // Here we will return
										// otherwise next random step start
										// running.
							}

						}
						startProvisioning(vmsbox.getStbId(), false);
					}
			}
			// Reached only when the branch above did not return, so the removed, mobility-off and
			// in-progress cases keep their remaining retry budget. The drawer listener then gets
			// the current quantum status.
			mRetryMbilityCheck = 0;
			if(mVMSQuantumUserStatusUpdateListener != null){
				mVMSQuantumUserStatusUpdateListener.updateNavigationDrawerList(isQuantumUser());
			}

		} else if (c instanceof InitProvisioningCmd) {
			VMSUtils.showToastMessage("Token received successfully");
			String token = ((InitProvisioningCmd) c).getToken();
			MsvLog.d(TAG, "Token received");
			mProcessDTCPCertAsyncTask = new ProcessDTCPCertAsyncTask(token);
			mProcessDTCPCertAsyncTask.execute();
			MsvLog.prodLogging(TAG_PROD, "Got token");

		} else if (c instanceof ProvisionCEDeviceCmd) {
			final boolean isSelectionRequired = ((ProvisionCEDeviceCmd) c).isSelectionRequired();
			String uuid = ((ProvisionCEDeviceCmd) c).getUuid();
			mProvisionCEDeviceData = ((ProvisionCEDeviceCmd) c).getProvisionCEDeviceResponseData();
			if (mVMSBoxInfo != null && mVMSBoxInfo.isEmpty() == false) {
				vmsbox = mVMSBoxInfo.get(uuid);
				if (vmsbox != null) {
					VMSUtils.showToastMessage("Provision success:" + vmsbox.getStbId());
					MsvLog.prodLogging(TAG_PROD, "Provision success: STB ID:" + vmsbox.getStbId());
					TrackingHelper.trackProvisioningSuccess(vmsbox.getStbId(),"provision successful");
					HydraAnalytics.getInstance().logProvisioningSuccess(vmsbox.getStbId());
					FiosTVApplication.getInstance().getPrefManager().setPrefString(
									vmsbox.getStbId() + "vms_device_name",VMSUtils.getDeviceNameForVmsProvisioning());
				}
				registerDeviceWithVMSBox(vmsbox,isSelectionRequired);

			}
		} 
		
		else if (c instanceof ProvisionedSuccessCmd) {

			// Fetches XMPP credentials when any piece is missing from storage, and always under
			// enforcement.
			String xmppUserId = CommonUtils.getDecryptedXMPPUserId();
			String xmppPwd = CommonUtils.getDecryptedXMPPPwd() ;
			String xmppServerIP = FiosTVApplication.getInstance().getPrefManager().getXMPP_server_ip();
			String xmppPort = FiosTVApplication.getInstance().getPrefManager().getXMPP_port();
			if (xmppUserId == null ||
				xmppPwd == null ||
				xmppServerIP == null ||
				xmppPort == null||
				isEnforcedVms()) {
				new GetXMPPCredentials(getInstance()).execute();
			}

			final String boxStbId = ((ProvisionedSuccessCmd) c).getmBoxStbId();
			final boolean isSelectionRequired = ((ProvisionedSuccessCmd) c).isSelectionRequired();
			vmsbox = getVmsBox(boxStbId);
			
			// Marks the box registered and provisioned, sets the app-wide and per-STB states to
			// provisioned, and refreshes the map entry.
			if (vmsbox != null) {
				vmsbox.setRegistered(true);
				vmsbox.setAmIProvisioned(true);
				FiosTVApplication.getInstance().getPrefManager().setProvisionStateForApp(true);
				MsvLog.prodLogging(TAG_PROD, "finally provisioned");

				MsvLog.d(TAG, "IamProvisioned success: stbId=" + vmsbox.getStbId());
				MsvLog.prodLogging(TAG, "IamProvisioned success: stbId=" + vmsbox.getStbId());
	
				FiosTVApplication.getInstance().getPrefManager().setProvisionStateForStbId(vmsbox.getStbId(), 1);
			
				if(mVMSBoxInfo !=null)
					mVMSBoxInfo.put(vmsbox.getUuid(), vmsbox);
				
				VMSUtils.showToastMessage("VMS Registration and Provision success: " + vmsbox.getStbId());
				if (vmsbox != null && vmsbox.isRegistered() == true) {
				    // With selection required and no enforcement, the streaming source is set to
				    // this STB when none is saved yet, or when a non-Cloud source is saved and
				    // this STB is the selected one; then the box is selected. Without selection,
				    // the box is selected, with streaming switched to it, only when the selected
				    // STB is not among the discovered boxes.
				    if (isSelectionRequired)
				    {
				    	if(!isEnforcedVms()) {
							String streamingSource = FiosTVApplication.getInstance().getPrefManager().getStreamFrom();
							String selectedStbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
							//This condition for adding first device
							if (streamingSource == null) {
								MsvLog.i(TAG, " auto provisioning done calling setStreaming Source upon app initial startup");
								FiosTVApplication.getVMSUserProfile().setStreamingSourceInPreferManager(vmsbox.getStbId());
							} else if (streamingSource != null && !streamingSource.equalsIgnoreCase("Cloud") && selectedStbId != null && selectedStbId.equalsIgnoreCase(vmsbox.getStbId())) {
								FiosTVApplication.getVMSUserProfile().setStreamingSourceInPreferManager(vmsbox.getStbId());
							}
						}
						updateSelectedVmsBox(vmsbox.getStbId(), isSelectionRequired);
				    }else {
						 String selectedStbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
						 if ( !checkVMSBoxInDeviceList(selectedStbId)) {
								VMSUtils.changeStreamingSourceToProvisionedBox(vmsbox.getStbId(), false);
								updateSelectedVmsBox(vmsbox.getStbId(), true);
						    }
					}
				    sendVMSStatusBroadcast(-1, false);
					VMSUtils.showCongratulationsScreen(mContext,
							"inhcongradsmsgstatus");
					
				}
				// The request-status flag is set to success. The provisioning listener is told
				// only for requests that required selection.
				setProvisionApiRequestStatus(true);
				if(mProvisioningListener != null && isSelectionRequired == true)
				{
					mProvisioningListener.onProvisionSuccess();
				}
				if(mtrbl_wzrd_listner != null)
				{
					mtrbl_wzrd_listner.dispatchEvent(1);
				}
				// Chains to another discovered box, so several boxes in the home are provisioned
				// in turn. For a box that is already registered and provisioned,
				// handleProvisioningState starts no provisioning, which ends the chain.
				String nextuuID = getNext_uuid(vmsbox.getUuid());

				if( nextuuID !=null){
					VmsBox vmsNextBox =  mVMSBoxInfo.get(nextuuID);
					if (vmsNextBox !=null && vmsNextBox.getStbId()!=null)
					startProvisioning(vmsNextBox.getStbId(), false);
				}
				
			}

		} else if (c instanceof GetXMPPCredentials) {
			String xmppUserId = CommonUtils.getDecryptedXMPPUserId();
			VMSUtils.showToastMessage("Received XMPP Credentials:" + xmppUserId);
		
			if (HydraAuthManagerUtils.isDeviceInHome() == false) {
				startXMPPSessionInOOH();
			}

		} else if (c instanceof GetChannelMapCmd ) {
		  		  Intent intent = new Intent();
		          intent.setAction("Streaming_Source_Changed");
		          intent.putExtra("Refresh_Dashboard", true);
		          FiosTVApplication.getActivityContext().sendBroadcast(intent);
		}
	}

	/**
	 * The dialog text comes from error object VMS_9208. Clearing the flag makes the dialog appear
	 * once per provisionRemovedBox request.
	 */
	private void showRemovedErrorDialog() {
		FiosError e = AppUtils.getErrorObject("VMS_9208");
		String vmsTitleMsg =  e.getErrorTitle();
		String vmsRemoveMsg = e.getErrorMessage();
		
		CommonUtils.showFiOSAlertDialog(1, null, vmsTitleMsg,vmsRemoveMsg, 0,"Ok", null, null, true, true,FiosTVApplication.getActivityContext());
		
		isProvisionRemovedBox = false;
	}

	/**
	 * Starts the background deletion, whose completion unregisters the box with this uuid. The
	 * channel map is cleared at once, before the deletion finishes.
	 */
	public  void deleteDownloadedContent(String uuid) {
		
	    DeleteOnMobileContent  deleteOnMobileContent = new  DeleteOnMobileContent(uuid);
	    deleteOnMobileContent.execute();
		VmsBlackboard.getInstance().setChannelMapList(null);

	}

	@Override
	public void onCommandError(final Command c, final Exception e) {
		MsvLog.e(TAG, ":onCommandError: command:"+c.toString());

		try{
			if ( e instanceof FiOSServiceException){
				MsvLog.e(TAG, ":onCommandError: FiOSServiceException:"+e.getMessage(),e);
			}else if ( e instanceof  FiosError ) {
				MsvLog.e(TAG, ":onCommandError: FiosError:"+e.getMessage(),e);
			}
		} //end
		catch(Exception ex){
			MsvLog.e(TAG, e.getMessage(),e);
		}
		
		handler.post(new Runnable() {

			@Override
			public void run() {
				processCommandError(c,e);				
			}});
	}
	
	private void processCommandError(Command c, Exception e){
		// A provisioning failure resets the STB's stored state to 0. ERR_VMS_PROVISION_MAX_LIMIT
		// goes to the listener only when SSL requests are enabled, the error is a FiosError, and
		// its reason equals the client-limit string; every other failure gets
		// ERR_VMS_REGIATRATION_FAILED. None of this runs while auto-provisioning.
		if (c instanceof ProvisionCEDeviceCmd) {
			String uuid = ((ProvisionCEDeviceCmd) c).getUuid();
			VmsBox vmsbox = null;
			if (mVMSBoxInfo != null && mVMSBoxInfo.isEmpty() == false) {
				vmsbox = mVMSBoxInfo.get(uuid);
				if (vmsbox != null) {
					FiosTVApplication.getInstance().getPrefManager().setProvisionStateForStbId(vmsbox.getStbId(), 0);
				}
			}
			String errorCode = "";
			String errorMessage = "";

			if (mAutoProvisioningNextDevice == false && mProvisioningListener != null) {
				if(VMSConstants.ENABLE_VMS_SSL_REQUEST && e instanceof FiosError) {
					FiosError fiosError = (FiosError)e;
					if (fiosError != null && !TextUtils.isEmpty(fiosError.getReason()) &&
							fiosError.getReason().equals("NB_VMS_FAILURE:MAX_CE_CLIENTS_PROVISIONED")){
						mProvisioningListener.onProvisionError(VmsMobilityController.ERR_VMS_PROVISION_MAX_LIMIT);
					}else{
						mProvisioningListener.onProvisionError(VmsMobilityController.ERR_VMS_REGIATRATION_FAILED);
					}
					setProvisionApiRequestStatus(false);
                	VMSUtils.showToastMessage("Device provisioned to VMS failed:"+((FiosError)e).getErrorCode());
					errorCode = ((FiosError)e).getErrorCode();
					errorMessage = ((FiosError)e).getErrorMessage();
		      	} else{
		      		// For a FiOSServiceException, the request-status flag is reset only when the
		      		// exception carries a reason.
		      		if(e instanceof FiOSServiceException){
						if(((FiOSServiceException) e).getReason()!=null) {
							setProvisionApiRequestStatus(false);
							VMSUtils.showToastMessage("Device provisioned to VMS failed:"+((FiOSServiceException)e).getReason());
						}
						errorCode = ((FiOSServiceException) e).getErrorCode();
						errorMessage = ((FiOSServiceException) e).getMessage();
					}
                	mProvisioningListener.onProvisionError(VmsMobilityController.ERR_VMS_REGIATRATION_FAILED);
                }
			} 
			if (vmsbox != null) {
				TrackingHelper.trackProvisioningFailure(FiosTVApplication.getInstance().getApplicationContext().getResources().getString(R.string.vms_method_provisioncedevice), 
						 vmsbox.getStbId(), "provision error" ,errorCode + ":"+errorMessage);
				HydraAnalytics.getInstance().logProvisioningFailure(FiosTVApplication.getInstance().getApplicationContext().getResources().getString(R.string.vms_method_provisioncedevice), 
						errorCode, errorMessage, vmsbox.getStbId());
				MsvLog.prodLogging(TAG_PROD, "Provision failure: STB ID:" + vmsbox.getStbId()+";errorCode:"+errorCode);
			}
			// The generic failure dialog appears only when vmsProvisionStartsFrom equals 1000.
			// showProvisioningFailureMsg sets it to -1, so one start produces one dialog.
			if(VMSUtils.vmsProvisionStartsFrom == 1000){
				showProvisioningFailureMsg();
			}
		} //End ProvisionCeDevice
		else if (c instanceof GetVMSUnitAddress){
			VMSUtils.showToastMessage("GetUnitAddressCmd Error");
			MsvLog.prodLogging(TAG_PROD, "GetUnitAddressCmd error");
			String boxuuid = ((GetVMSUnitAddress) c).getBoxuuid();
			if (mVMSBoxInfo != null && mVMSBoxInfo.containsKey(boxuuid)) {
				
					final VmsBox vmsbox = mVMSBoxInfo.get(boxuuid);
					if(mRetryStbId != 0 && vmsbox != null){
						handler.postDelayed(new Runnable() {

				            @Override
				            public void run() {
								new GetVMSUnitAddress(VmsMobilityController.getInstance(),vmsbox.getVmsIpAddress(),vmsbox.getUuid()).execute();
				            }
				          }, 30000);
						
					}
					if(mRetryStbId == 0 ){
						mVMSBoxInfo.remove(boxuuid);
					}
					
			}	
			mRetryStbId--;
			
		}
		
		else if (c instanceof GetIsMobilityEnabledCmd){
			String boxuuid = ((GetIsMobilityEnabledCmd) c).getBoxuuid();
			if (mVMSBoxInfo != null && mVMSBoxInfo.containsKey(boxuuid)){
				final VmsBox vmsbox = mVMSBoxInfo.get(boxuuid);
				// The box takes whatever mobility flag the failed command holds.
				vmsbox.setMobilityEnabled(((GetIsMobilityEnabledCmd) c).isMobilityEnabled());
				mVMSBoxInfo.put(boxuuid, vmsbox);
				if(mRetryMbilityCheck >= 0 ){
					
					handler.postDelayed(new Runnable() {

			            @Override
			            public void run() {
			             
			                new GetIsMobilityEnabledCmd(VmsMobilityController.getInstance(), vmsbox.getVmsIpAddress(),
											vmsbox.getUuid()).execute();
			            }
			          }, 30000);
					
				}
				
				mRetryMbilityCheck--;
				
				MsvLog.prodLogging(TAG_PROD, "Mobility Check Failure: STB ID:" + vmsbox.getStbId());
			}
			VMSUtils.showToastMessage("isMobililty failure");
		} else if (c instanceof ProvisionedSuccessCmd) {
			final String boxStbId = ((ProvisionedSuccessCmd) c).getmBoxStbId();
			VmsBox vmsbox = getVmsBox(boxStbId);
			
			if (mProvisioningListener != null && mAutoProvisioningNextDevice == false) {
				mProvisioningListener.onProvisionError(VmsMobilityController.ERR_VMS_REGIATRATION_FAILED);
			}
			if(mAutoProvisioningNextDevice == true && vmsbox.getStbId() != null){
				//Marking the quantum alert status seen to user.
				FiosTVApplication.getInstance().getPrefManager().setQuantumMsgShownToUser(vmsbox.getStbId(),true);
				mAutoProvisioningNextDevice = false;
			}
			setProvisionApiRequestStatus(false);

			VMSUtils.showToastMessage("Provisioned SuccessCmd failed");
			String errorMessage = "";
			String errorCode = "";
			if (e instanceof FiosError) {
				errorCode = ((FiosError) e).getErrorCode();
				errorMessage = ((FiosError) e).getErrorMessage();
			} else if (e instanceof FiOSServiceException) {
				errorCode = ((FiOSServiceException) e).getErrorCode();
				errorMessage = ((FiOSServiceException) e).getMessage();
			}
			
			TrackingHelper.trackProvisioningFailure(FiosTVApplication.getInstance().getApplicationContext().getResources().getString(R.string.vms_method_provisioncedevice), boxStbId, "provision error" ,errorCode + ":"+errorMessage);
			HydraAnalytics.getInstance().logProvisioningFailure(FiosTVApplication.getInstance().getApplicationContext().getResources().getString(R.string.vms_method_iamprovisioned),errorCode,errorMessage, boxStbId);
			MsvLog.prodLogging(TAG_PROD, "IAmProvisioned Failure: STB ID:" + boxStbId+";errorCode:"+errorCode);
			
			if(VMSUtils.vmsProvisionStartsFrom == 1000){
				showProvisioningFailureMsg();
			}
		} //end ProvisionedSuccessCmd
		
		else if (c instanceof InitProvisioningCmd) {
			VMSUtils.showToastMessage("Token Error");
			String stbId = ((InitProvisioningCmd) c).getmStbId();
			if (mProvisioningListener != null) {
				mProvisioningListener.onProvisionError(VmsMobilityController.ERR_VMS_REGIATRATION_FAILED);
			}
			String errorMessage = "";
			String errorCode = "";
			if (e instanceof FiosError) {
				errorCode = ((FiosError) e).getErrorCode();
				errorMessage = ((FiosError) e).getErrorMessage();
			} else if (e instanceof FiOSServiceException) {
				errorCode = ((FiOSServiceException) e).getErrorCode();
				errorMessage = ((FiOSServiceException) e).getMessage();
			}
			
			TrackingHelper.trackProvisioningFailure(FiosTVApplication.getInstance().getApplicationContext().getResources().getString(R.string.vms_method_initprovisioning), stbId, "provision error" ,errorCode + ":"+errorMessage);
			HydraAnalytics.getInstance().logProvisioningFailure(FiosTVApplication.getInstance().getApplicationContext().getResources().getString(R.string.vms_method_initprovisioning), errorCode, errorMessage, 
							stbId);
			MsvLog.prodLogging(TAG_PROD, "NB API: Token Error: stbId:" + stbId+";errorCode:"+errorCode);
		}

		else if (c instanceof GetXMPPCredentials) {
			CommonUtils.logHydraAnalyticsErrorReporting("XMPP Credentials",null,null,e, false,"51.1", "ERR");
			
		}
	}

	public boolean isSdkClosed() {
		if(mVzmApi == null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Closes the SDK, detaches from the notification manager, unregisters the four receivers,
	 * closes XMPP, empties both maps and nulls the SDK, in that order. Errors from unregistering
	 * are swallowed, so the steps after them still run. The rediscovery receiver is unregistered
	 * even when the SDK was never started.
	 */
	public void closeVMS_SDK() {
		if ( mVzmApi != null){
		 MsvLog.d(TAG, "close SDK vms");
		 mVzmApi.vzmCloseSdk();

		 // To Unregister Receiver & Remove listener, so that none of callback get called. after closing the sdk.
		VmsNotificationManager.getInstance(mContext).removeListener();
		LocalBroadcastManager localBroadcast = LocalBroadcastManager.getInstance(mContext);
		try {
			if(mScreenReceiver!=null)
				 FiosTVApplication.getAppContext().unregisterReceiver(mScreenReceiver);
			mScreenReceiver = null;
			if(mInHomeStatusBroadcastRcv!=null)
				 localBroadcast.unregisterReceiver(mInHomeStatusBroadcastRcv);
			mInHomeStatusBroadcastRcv = null;
			if(isAppBackgroundReceiver!=null)
				 FiosTVApplication.getAppInstance().getApplicationContext().unregisterReceiver(isAppBackgroundReceiver);
			isAppBackgroundReceiver = null;
			if(mDeviceChangedListner !=null)
				 localBroadcast.unregisterReceiver(mDeviceChangedListner);
			mDeviceChangedListner = null;
		}catch(Exception e)
		{

		}
			stopXmmpConnection();
		
		 if(mVMSBoxInfo != null) {
			 mVMSBoxInfo.clear();
		 }	 
		 if(uuidByStbId != null) {
			 uuidByStbId.clear();
		 }
		 mVzmApi= null;	
		}

		
		if(mSendDiscoveryAgainBroadcastReceiver != null) {
			try {
				FiosTVApplication.getInstance().getApplicationContext()
						.unregisterReceiver(mSendDiscoveryAgainBroadcastReceiver);
				mSendDiscoveryAgainBroadcastReceiver = null;
			} catch (Exception e) {
				MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
			}
		}
	}

	/**
	 * Drops the singleton reference only. The SDK, receivers and XMPP session stay as they are
	 * unless closeVMS_SDK ran first.
	 */
	public static void clearVMS() {
		mVmsMobilityController = null;
	}

	/**
	 * Stores the listener and provisions the selected box with selection required. Without a
	 * selected box nothing starts and the listener hears nothing.
	 */
	public void provisionVMSBox(VMSProvisioningListener provisioningListener) {
		mProvisioningListener = provisioningListener;
		if (getSelectedVmsBox()!= null )
		  	startProvisioning(getSelectedVmsBox().getStbId(), true);
		
		}

	
	/**
	 * Counts out-of-home boxes when the device is outside the home, and in-home boxes otherwise.
	 */
	public int getAvailableBoxCount() {
		if(HydraAuthManagerUtils.isDeviceInHome() == false) {
			if (mVMSBoxInfo_OOH != null) {
				return mVMSBoxInfo_OOH.size();
			}
		}else{	
			if (mVMSBoxInfo != null) {
				return mVMSBoxInfo.size();
			}
		}
		return 0;
	}

	/**
	 * A false isSelectionRequired becomes true when stbID is the selected DVR STB or enforcement
	 * is on; in that case stbID must not be null. Returns true only when the STB ID maps to a
	 * known box. Whether provisioning succeeds arrives later through callbacks.
	 */
	public boolean startProvisioning(String stbID, boolean isSelectionRequired) {
		MsvLog.d(TAG, "startProvisioning: stbID:" + stbID
				+ ":isSelectionRequired: " + isSelectionRequired);
		boolean bReturn = false; 
		if(isSelectionRequired == false ){
			String selectedStbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
			if(stbID.equalsIgnoreCase(selectedStbId) || isEnforcedVms())
				isSelectionRequired = true;
		}
			
		MsvLog.d(TAG, "startProvisioning: after stbID:" + stbID
				+ ":isSelectionRequired: " + isSelectionRequired);

		String  uuid = uuidByStbId.get(stbID);
		if (uuid != null) {
			VmsBox vms = mVMSBoxInfo.get(uuid);
			if (vms != null) {
		  		bReturn = true;
			    handleProvisioningState(vms,isSelectionRequired);
			    MsvLog.d(TAG, "startProvisioning(String uuid) success");
	  		 }
		} else {
			MsvLog.d(TAG, "startProvisioning(String uuid) failed");
			VMSUtils.showToastMessage("startProvisiong failed");
			
		}
		return bReturn;
	}

	/**
	 * Picks one of three routes: certificate repair, reselection of a box already provisioned, or
	 * fresh provisioning.
	 */
	public void handleProvisioningState(VmsBox vmsbox , boolean isSelectionRequired) {
		
		if(vmsbox == null ) {
				MsvLog.d(TAG, "handleProvisioningState: VMSBox is Null");
		}else{
				// While any certificate flag is set, a token request replaces provisioning
				// whatever the box's state.
				if ( mDtcpCertCorrupt || mSSLCertCorrupt) {
					getDeviceTokenFromVMSBox(vmsbox.getStbId(),
							vmsbox.getVmsIpAddress());
				} else if ((vmsbox.isRegistered() && vmsbox.isAmIProvisioned()) || vmsbox.isRemoved()) {
					if(isSelectionRequired) {
						VMSUtils.stopVMSNotificationService(mContext);
						// In handler's post() re registered after 500ms..
						handler.postDelayed(new Runnable() {
							 @Override
							 public void run() {
							 //code to run after 500 millisecond
								 VMSUtils.startVMSNotificationService(FiosTVApplication.getAppInstance().getApplicationContext());
							 }
							}, 500);
						 
						new GetChannelMapCmd(this).execute();
						TVLChannelManager tvlChannelManager = TVLChannelManager.getInstance();
						tvlChannelManager.updateListFromDB();
						CheckDeviceNameChanege(vmsbox.getStbId());
						mContext.startService(new Intent(mContext, AssetCheckInService.class));
					}
				} else {
					// The STB's stored state becomes 2 and its initiated-once flag is set before
					// provisionDevice runs. The mobility handler reads state 2 to avoid starting a
					// second box at the same time.
					MsvLog.d(TAG, "startProvisioning: stbId=" + vmsbox.getStbId());
					FiosTVApplication.getInstance().getPrefManager().setProvisionStateForStbId(vmsbox.getStbId(), 2);
					FiosTVApplication.getInstance().getPrefManager().setProvisioingInitiatedOnce(vmsbox.getStbId(), true);
					
					provisionDevice(vmsbox, isSelectionRequired);
					
				}
			} 
	}


	/**
	 * Sends the current device name when none is stored for this STB, or when the stored one
	 * differs ignoring case. The command has no listener, and the stored name is written only on
	 * provisioning success.
	 */
	public void CheckDeviceNameChanege(String stbID){
		String deviceName = FiosTVApplication.getInstance().getPrefManager().getPrefString(stbID + "vms_device_name", null);
		String newDeviceName = VMSUtils.getDeviceNameForVmsProvisioning();
		   if(deviceName == null){
			   new DeviceNameChangeCmd(null,newDeviceName,stbID).execute();
		   }else if(deviceName != null && !newDeviceName.equalsIgnoreCase(deviceName)){
			   new DeviceNameChangeCmd(null,newDeviceName,stbID).execute();
		   }
	}

	/**
	 * Asks the SDK for every known box and passes only uuids not yet in the map to
	 * updateVMSBoxInfo, so repeated in-home broadcasts do not restart the chain for tracked boxes.
	 * A failed SDK call leaves the map untouched.
	 */
	private void setVMSData() {
		VmsInfo[] vmsInfo = null;
		try {
			vmsInfo = mVzmApi.vzmGetVMSDevices();
		} catch (Exception e) {
	         MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
		}

		if (vmsInfo != null) {
			int count = 0;
			MsvLog.d(TAG, "Total vms box count:" + vmsInfo.length);
			MsvLog.prodLogging(TAG_PROD, "Total vms box count:" + vmsInfo.length);
			try{
			for (count = 0; count < vmsInfo.length; count++) {
			  if (mVMSBoxInfo != null && vmsInfo[count]!= null) {
				 if (mVMSBoxInfo.containsKey(vmsInfo[count].uuidVMS) == false) {
					updateVMSBoxInfo(true, vmsInfo[count].ipAddressVMS,vmsInfo[count].uuidVMS, vmsInfo[count].bRegistered);
				 }
			    }
			}	
			} catch (Exception e){
	         MsvLog.e(TAG, "Exception = " + e.getMessage(), e);				
			}
		}
	}
	
	// There will be mapping of 1 to 1 for both mVMSBoxInfo, uuidByStbId
	private void updateVMSBoxInfo(boolean vmsAdded, String vmsip, String VMSUUID,boolean bRegisterd)
	{
		
		// When a box is added, it is reused or created and its IP, uuid and registered flag
		// refreshed; the flag is forced false while a certificate flag is set. A stored STB ID for
		// the uuid leads straight to the mobility check, otherwise the unit-address lookup runs.
		// When a box is removed, it and its reverse entry are dropped, the selection is refreshed
		// if needed, and event 2 is broadcast.
		VmsBox vmsBox;
		MsvLog.d(TAG, "updateVMSBoxInfo: vmsAdded:" + vmsAdded + " vmsip: " + vmsip);
		if (vmsAdded) {
			 if (mVMSBoxInfo != null){
				  boolean isRet = false;
				 
				 vmsBox = mVMSBoxInfo.get(VMSUUID);
				 if(vmsBox == null )
					    vmsBox = new VmsBox();
				 
				vmsBox.setVmsIpAddress(vmsip);
				vmsBox.setUuid(VMSUUID);
				vmsBox.setRegistered((mDtcpCertCorrupt || mSSLCertCorrupt)? false : bRegisterd);
				mVMSBoxInfo.put(vmsBox.getUuid(), vmsBox);
				if (isRet == true) {
					MsvLog.d(TAG, "Bypass check mobiliity");
				} else {
					String stbId = FiosTVApplication.getInstance().getPrefManager()
							.getStbIdForVmsBoxUuid(vmsBox.getUuid());
					if (!TextUtils.isEmpty(stbId)) {
						VMSUtils.showToastMessage( "Box STB ID:" + stbId);
						vmsBox.setStbId(stbId);
						mVMSBoxInfo.put(vmsBox.getUuid(), vmsBox);
						uuidByStbId.put(stbId, vmsBox.getUuid());
						new GetIsMobilityEnabledCmd(this,vmsBox.getVmsIpAddress(),vmsBox.getUuid()).execute();
					} else {
						new GetVMSUnitAddress(this,vmsBox.getVmsIpAddress(),vmsBox.getUuid()).execute();
					}
				}
			}
		} else {
			if (mVMSBoxInfo != null) {
				VmsBox vms = null;
				try{
					vms = mVMSBoxInfo.remove(VMSUUID);
					if(vms != null && uuidByStbId != null ){
					  if (vms.getStbId() != null && uuidByStbId.containsKey(vms.getStbId()))
					  {
						MsvLog.d(TAG, "onDeviceListChangedReceiver: removed Info: STB ID: "
								+ vms.getStbId());
						uuidByStbId.remove(vms.getStbId());
					  } 
					}
					//If current selected box got removed.
					if(VMSUtils.onProvisioningDisconnected(vms.getStbId())){
						updateSelectedVmsBox(FiosTVApplication.getVMSUserProfile().getAppStreamingSource(), true);
					}

				} catch(Exception e){
					MsvLog.e(TAG, e.getMessage(),e);
				}
				// The base URL is cleared only when no in-home box is left.
				if(mVMSBoxInfo.isEmpty()) {
					VmsBlackboard.getInstance().cleanBaseUrl();
				}
			}			
 			sendVMSStatusBroadcast(2, false);
		}
	}

	/*
	 * check whether VMS box found or not.
	 */
	public boolean isVMSfound() {
		
		// True when at least one in-home box is known, including one still waiting for its STB ID.
		return ((mVMSBoxInfo == null || mVMSBoxInfo.isEmpty())? false : true);
	}

	/**
	 * Counts add events, used only in the debug toast.
	 */
	int boxAddedCount = 0;
	@Override
	public void onDeviceListChangedReceiver(boolean vmsAdded, String vmsip, String VMSUUID,boolean bregisterd) {
		MsvLog.d(TAG, "onDeviceListChangedReceiver:" + vmsAdded + " vmsip: " + vmsip);
		if (!vmsAdded) {
			VMSUtils.showToastMessage("Box removed");
			MsvLog.prodLogging(TAG_PROD, "SDK: Box removed: vms ip:" + vmsip);
		} else {
			boxAddedCount++;
			mRetryMbilityCheck = RETRY_COUNT;
			mRetryStbId = RETRY_COUNT;
			VMSUtils.showToastMessage("Box Added"+ boxAddedCount);
			MsvLog.prodLogging(TAG_PROD, "SDK: Box added: vms ip:" + vmsip);
		}
		updateVMSBoxInfo(vmsAdded, vmsip, VMSUUID, bregisterd);
	}

	/**
	 * Only an enabled result reaches the listener, which redraws its grid. A disabled result
	 * changes nothing here.
	 */
	public  void  setQuantumUserFromVms(boolean isMobilityEnabled){
		if(isMobilityEnabled) {
			if(mProvisioningListener != null){
			mProvisioningListener.updateQuantumGridUI();
			}
		}
	}
	
	 
	/**
	 * Walks a snapshot of the known boxes in map order. The first box without an STB ID stops the
	 * walk and sends ERR_VMS_NOT_FOUND to the listener. Otherwise the first registered box has its
	 * downloads deleted, which unregisters it and calls this method again. Each successful
	 * unregistration marks the box unregistered, so the next round reaches another box.
	 */
	private void deleteContentForNextBox(){
		
		
        mVmsBoxList = null;
	    int i ;

		if (mVMSBoxInfo != null) {
			mVmsBoxList = new ArrayList<VmsBox>(mVMSBoxInfo.values());
		}
	    
		if (mVmsBoxList != null) {
				for (i = 0; i < mVmsBoxList.size(); i++) {
						VmsBox vmsbox = mVmsBoxList.get(i);
						if (vmsbox.getStbId() == null) {
							if (mProvisioningListener != null) {
								mProvisioningListener
										.onUnProvisionError(VmsMobilityController.ERR_VMS_NOT_FOUND);
							}
							break;
						}

						if (vmsbox.isRegistered() == true && vmsbox.getUuid() != null) {
							deleteDownloadedContent(vmsbox.getUuid());
							break;
						}
				}
		}
		
 }

	public boolean isStbVMSProvisionedAndOnline(String stbId) {
		// Without enforcement, null or "Cloud" gives false, and true requires both a stored
		// provisioned state and the box being among the in-home boxes. Under enforcement the
		// app-wide flag decides and stbId is ignored.
		if (!isEnforcedVms() && (stbId == null ||  stbId.equals("Cloud"))) {
			return false;

		} else if (!isEnforcedVms()) {
			if (isStbVMSProvisioned(stbId) && checkVMSBoxInDeviceList(stbId)) {
				return true;
			}
		} else { // Enforced case
			if(FiosTVApplication.getInstance().getPrefManager().getProvisionStateForApp()){
				return true;
			}
		}
		return false;
	}

	/**
	 * Only stored state 1 counts as provisioned. Under enforcement the app-wide flag answers for
	 * every STB.
	 */
	public boolean isStbVMSProvisioned(String stbId) {
		boolean isProvisioned = false;

		if (!isEnforcedVms()) {
			int provisionState = FiosTVApplication.getInstance()
					.getPrefManager()
					.getProvisionStateForStbId(stbId);
			MsvLog.d(TAG, "isStbVMSProvisioned: stbId: " + stbId);
			MsvLog.d(TAG, "isStbVMSProvisioned: provisionState: " + provisionState);
			if (provisionState == 1) {// in case of valid
				isProvisioned = true;
			}
		} else {
			isProvisioned = FiosTVApplication.getInstance()
					.getPrefManager()
					.getProvisionStateForApp();
		}
		MsvLog.d(TAG, "isStbVMSProvisioned: isProvisioned: " + isProvisioned);
		return isProvisioned;
	}

	/**
	 * Starts from the stored state. Under enforcement with the app provisioned, the result is 1.
	 * In the home, 4 replaces it when the box is not found. Out of home, 0 and 3 are kept;
	 * otherwise 1 needs both a WAN IP and a web port for the STB, and 4 is returned without them.
	 * Example: out of home, stored 2, both known gives 1; an empty port gives 4.
	 */
	public int getProvisioningState(String stbId) {
		int provisionState = FiosTVApplication.getInstance().getPrefManager().getProvisionStateForStbId(stbId);
		if ( isEnforcedVms() && FiosTVApplication.getInstance().getPrefManager().getProvisionStateForApp()) {
			provisionState = 1;
		} 
		else if( HydraAuthManagerUtils.isDeviceInHome()){
			if (checkVMSBoxInDeviceList(stbId) == false) {
				provisionState = 4;
			}
		}else {// mean OOH case
			String wanIP = VmsBlackboard.getInstance().getWanIP(stbId);
			String webServicePort = VmsBlackboard.getInstance().getWEBPort(stbId);
			if(provisionState == 0){
				provisionState = 0;
			}else if(provisionState == 3){
				//Do Nothing
			}else if ((wanIP != null && webServicePort!=null) && ( !wanIP.isEmpty() && 
					  !webServicePort.isEmpty())) {// in case of valid
				provisionState = 1;
			} else {
				provisionState = 4;
			}
		}// end OOH case

		return provisionState;
	}


	/*
	 * On sucessfull UnProvisioning call onUnProvisionSuccess else
	 * onUnProvisionError()
	 */
	public void unregisterVMSBox(VmsBox vmsbox, boolean enableNotification) {
		// Runs SDK unregistration in the background. On success the box's stored state is cleared;
		// either way, the downloads of the next registered box are then handled.
		UnRegisterDeviceWithVMSBoxAsyncTask unRegisterDeviceWithVMSBoxAsyncTask =
								new UnRegisterDeviceWithVMSBoxAsyncTask(vmsbox, enableNotification);
		unRegisterDeviceWithVMSBoxAsyncTask.execute();
	}





	/**
	 * The base URL is always cleared first. Out of home, the STB's WAN IP and ports are wiped and
	 * a new XMPP session starts, which finds them again. In the home, the box is selected
	 * directly.
	 */
	public void updateSelectedVmsBoxFromFilter(String stbId, boolean isSelectionrequired) {
		MsvLog.d(TAG, "updateSelectedVmsBoxFromFilter: stbId: " + stbId);
		MsvLog.d(TAG, "updateSelectedVmsBoxFromFilter: isSelectionrequired: " + isSelectionrequired);

		VmsBlackboard.getInstance().cleanBaseUrl();
		
		if (HydraAuthManagerUtils.isDeviceInHome() == false) {
			VmsBlackboard.getInstance().setDTCPPort(stbId, "");
			VmsBlackboard.getInstance().setWanIP(stbId, "");
			VmsBlackboard.getInstance().setHLSPort(stbId, "");
			startXMPPSessionInOOH();
		}else {
			updateSelectedVmsBox(stbId,isSelectionrequired);
		}

	}
	
	public void updateSelectedVmsBox(String stbId, boolean isSelectionrequired) {
		MsvLog.d(TAG, "updateSelectedVmsBox: stbId: " + stbId);
		MsvLog.d(TAG, "updateSelectedVmsBox: isSelectionrequired: " + isSelectionrequired);

		// The STB ID must be in the reverse index even under enforcement, where the box actually
		// used is the enforced selection. The base URL points at that box's IP, and only a
		// registered box goes on to handleProvisioningState.
		if (mVMSBoxInfo != null && uuidByStbId != null
				&& ((mVMSBoxInfo.isEmpty()) == false)
				&& uuidByStbId.containsKey(stbId)) {
			VmsBox CurrentSelectedBox;
			if(!isEnforcedVms()) {
				String uuid = uuidByStbId.get(stbId);
				CurrentSelectedBox = mVMSBoxInfo.get(uuid);
			} else {
				CurrentSelectedBox = getSelectedVmsBox();
			}
			if (CurrentSelectedBox != null) {
				String vmsIpAddress = CurrentSelectedBox.getVmsIpAddress();
				VmsBlackboard.getInstance().setBaseUrl(vmsIpAddress);
				if (CurrentSelectedBox.isRegistered()) {
							handleProvisioningState(CurrentSelectedBox,isSelectionrequired);
				} 
			}
		}


	}



	public void setProvisioningDialogListener(
			VMSProvisioningListener provisioningListener) {
		// Replaces the listener without starting any provisioning, unlike provisionVMSBox.
		this.mProvisioningListener = provisioningListener;
	}



	private void sendOmintureEventForCertficate() {
		// Sends one tracking event for the bad-certificate combination, with both sets taking
		// precedence. ProcessDTCPCertAsyncTask calls it before clearing the flags.
		if (mSSLCertCorrupt && mDtcpCertCorrupt) {
			MsvLog.d(TAG, "sendOmintureEventForCertficate: Both");
			TrackingHelper.trackInvalidBothCertificateEvent();

		} else if (mSSLCertCorrupt) {
			MsvLog.d(TAG, "sendOmintureEventForCertficate: SSL");
			TrackingHelper.trackInvalidSslCertificateEvent();

		} else if (mDtcpCertCorrupt) {
			MsvLog.d(TAG, "sendOmintureEventForCertficate: DTCP");
			TrackingHelper.trackInvalidDtcpCertificateEvent();
		}
	}

	public String getVmsCertificatePath() {
		String certPathSSL ;
		// Example: on API level 25 with no certificate info, returns the app files directory plus
		// "/dtcp_home". From API 26 on, it returns the path stored by provisionDevice.
		if (mVmsCertInfo != null && mVmsCertInfo.certPathSSL != null) {
			certPathSSL = mVmsCertInfo.certPathSSL;
		} else {
			if (Build.VERSION.SDK_INT < 26) {
				certPathSSL = FiosTVApplication.getInstance().getFilesDir().getAbsolutePath() + "/dtcp_home";
			} else {
				certPathSSL = FiosTVApplication.getInstance().getPrefManager().getVMSCertiPathInPref();
			}
		}
		return certPathSSL;
	}

	public int getProvisionCEDeviceCountList() {
		// Falls back to 1 before any provisioning response has arrived.
		return mProvisionCEDeviceData != null ? mProvisionCEDeviceData.getNumOfProvClts() :1;
	}


	public boolean getProvisionApiRequestStatus() {
		return mProvisionApiRequestStatus;
	}

	public void setProvisionApiRequestStatus(boolean mProvisionDeviceStatus) {
		this.mProvisionApiRequestStatus = mProvisionDeviceStatus;
	}

	public void setForceCertDownload() {
		MsvLog.i(TAG, "setForceCertDownload");
	}
	/**
	 * Under enforcement every user counts as quantum. Otherwise both the bootstrap flag and
	 * isAppAPR3 must hold.
	 */
	public boolean isQuantumUser(){
		boolean isQuantumUser = false;
		if(!isEnforcedVms()) {
			if (VMSUtils.isQuantumFlowEnabledFromBootstrap()
					&& VmsBlackboard.getInstance().isAppAPR3()) {
				isQuantumUser = true;
			}
		}else{
			isQuantumUser = true;
		}
		return isQuantumUser;
	}


	/**
	 * Same rule as isQuantumUser, but it checks isAppAPR3_V2.
	 */
	public boolean isQuantumUser_and_notRooted(){
		boolean isQuantumUser = false;
		if(!isEnforcedVms()) {
			if (VMSUtils.isQuantumFlowEnabledFromBootstrap()
					&& VmsBlackboard.getInstance().isAppAPR3_V2()) {
				isQuantumUser = true;
			}
		}else{
			isQuantumUser = true;
		}
		return isQuantumUser;
	}


	/**
	 * Does nothing with corrupt certificates, while the app is in the background, or when the
	 * selected STB is not provisioned. Missing credentials are fetched first, and the credentials
	 * success handler calls back here when out of home, so the connection starts after they
	 * arrive.
	 */
	public void startXMPPSessionInOOH()
    {

		if (mDtcpCertCorrupt == true || mSSLCertCorrupt == true) {
			MsvLog.d(TAG, "startXMPPSessionInOOH: Certi corrupt ");
			MsvLog.prodLogging(TAG_PROD, "crt corrupt");

		} else {
			MsvLog.d(TAG, "XMPP startXMPPSessionInOOH called ");
			MsvLog.prodLogging(TAG_PROD, "Checking XM Connection.");

			if( !Blackboard.getInstance().isAppInBackground()) {
				MsvLog.d(TAG,"XMPP startXMPPSessionInOOH: app is not in background");					
			}

			if(!Blackboard.getInstance().isAppInBackground() && isStbVMSProvisioned(FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId())) {
				MsvLog.d(TAG, "XMPP startXMPPSessionInOOH: box are provisioned");
				MsvLog.prodLogging(TAG_PROD, "XM Sessn box are provisioned");

				String xmppUserId = CommonUtils.getDecryptedXMPPUserId();
				String xmppPwd = CommonUtils.getDecryptedXMPPPwd() ;
				String xmppServerIP = FiosTVApplication.getInstance().getPrefManager().getXMPP_server_ip();
				String xmppPort = FiosTVApplication.getInstance().getPrefManager().getXMPP_port();

				if ( xmppUserId==null     || 
					 xmppPwd==null   		||
					 xmppServerIP==null 	||
					 xmppPort==null )  {

					new GetXMPPCredentials(this).execute();

				} else {
					startXmmpConnection();
				}
			}
		}
	}

	public void startXmmpConnection() {
		//Don't start the connection, if the certificates are corrupted.
		if (!mDtcpCertCorrupt && !mSSLCertCorrupt) {
			String xmppUserId = CommonUtils.getDecryptedXMPPUserId();
			if (xmppUserId != null && !xmppUserId.isEmpty())
			{
				// The stored user ID is split at "@". The part before it is the login, and the
				// part after it becomes the connector's domain. Example: "name@host" gives login
				// "name" and domain "host".
				int endIndex = xmppUserId.indexOf("@");
				xmppUserId  = xmppUserId.substring(0, endIndex);
			}
			String xmppPassword = CommonUtils.getDecryptedXMPPPwd();
			String 	xmppServerIP = FiosTVApplication.getInstance().getPrefManager().getXMPP_server_ip();
			String 	xmppPort = FiosTVApplication.getInstance().getPrefManager().getXMPP_port();

			MsvLog.d("XMPP", "xmppServerIP:" + xmppServerIP);
			MsvLog.d("XMPP", "xmppPort:" + xmppPort);
			if (xmppUserId!=null &&      // username
					xmppPassword!=null &&   //xmppPassword
					xmppServerIP!=null && //xmppServerIP
					xmppPort!=null) { //Port
				// The connector is built once and reused until stopXmmpConnection nulls it.
				if ( mXmppClientConnector == null ) {
					mXmppClientConnector = new XmppClientConnector (mContext,
							xmppServerIP,     // Server
							Integer.parseInt(xmppPort),     // Port
							xmppUserId,
							xmppPassword,
							CommonUtils.getDeviceID(mContext));
					String xmppdomain = CommonUtils.getDecryptedXMPPUserId();
					int stratindex = xmppdomain.indexOf("@");
					xmppdomain = xmppdomain.substring(stratindex+ 1 , xmppdomain.length());
					
					mXmppClientConnector.setDomainName(xmppdomain);
					mXmppClientConnector.setListener(this);
				}

				// Nothing is sent when no STB ID is set for XMPP. Without a live connection, it
				// connects. A WAN IP shorter than 2 characters sends discovery (message 5). Either
				// port of 2 characters or less sends the open-session message after the token
				// check. With everything present, play event 7 is broadcast.
				String  stb_id = VmsBlackboard.getInstance().getStb_id();
				if (stb_id!= null)
				{
					if(isXmppConectionAlive()==false) {
						MsvLog.d("XMPP", "startXmmpConnection: Not ALive connect again");
						MsvLog.prodLogging(TAG_PROD, "start XM Connection: Not ALive connect again");
						mXmppClientConnector.connect();
					} else {
						if ( VmsBlackboard.getInstance().getWanIP(stb_id).length() < 2)
						{
							MsvLog.d("XMPP", "startXmmpConnection: Sending Discovery Message");
							MsvLog.prodLogging(TAG_PROD, "start XM Connection: sendng discvry");
							getInstance().sendXmppMessage(5);
						}else {
                            String hls_port  = VmsBlackboard.getInstance().getHLSPort(stb_id);
							String dtcp_port = VmsBlackboard.getInstance().getDTCPPort(stb_id);
							if (hls_port.length() <= 2 || dtcp_port.length() <= 2) {
								MsvLog.prodLogging(TAG_PROD, "start XM Connection:Sending port cmd");
								MsvLog.d("XMPP", "startXmmpConnection: Sending Open Port Message");
								checkVZTokenAndSendOpenPort();
							} else {
								MsvLog.prodLogging(TAG_PROD, "start XM Connection:Sending play command");
								MsvLog.d("XMPP", "startXmmpConnection: Sending play command ");
								CommonUtils.sendBroadcast(FiosTVApplication.getActivityContext(),
										7, "com.pelvatix.fiosmobile.vms.xmpp.action.evt");
							}
						}//End of port pressence.
					} // end WAN IP already avaliable
				}//end of stb != null
			} //Valid xmppUserId ...

		} else {
			 MsvLog.d(TAG, "startXmmpConnection: Certi corrupt ");
			 MsvLog.prodLogging(TAG_PROD, "crt corrupt");
		}
	}

	// If the session expires within the next 5 minutes, the VZ token is refreshed
	// before the open session command is sent to the VMS box.
	public static void checkVZTokenAndSendOpenPort(){
		// The session timeout is a GPS time string, converted to Unix seconds to compare with now.
		// Example: expiry 200 s away refreshes the token first; 400 s away sends at once. After a
		// refresh, the open-session message is sent only on success and only while the app is in
		// the foreground.
		long sessionTimeOut = GPSUnixTimeConversion.gpsToUnixTimeConversion(Long.parseLong(Blackboard
				.getInstance().getHydraActivation().getSessionTimeout()));
		long currentTime = System.currentTimeMillis()/1000L;
		if (sessionTimeOut - currentTime < 300L) {
			VZTokenRefreshManager vzTokenRefreshManager = new VZTokenRefreshManager(new VZTokenRefreshListener() {
				@Override
				public void onVZTokenUpdate(boolean status,
											int statusCode) {
					if (status) {
						if(!CommonUtils.isAppSentToBackground(FiosTVApplication.getAppContext()))
							VmsMobilityController.getInstance().sendXmppMessage(7);
					}
				}});
			vzTokenRefreshManager.execute();
		} else {
			VmsMobilityController.getInstance().sendXmppMessage(7);
		}
	}

	/**
	 * Closes and drops the connector, clears the XMPP data and forgets the out-of-home boxes, so
	 * the next start builds a new connector and rediscovers.
	 */
	public void stopXmmpConnection() {
		if ( mXmppClientConnector != null) {
			mXmppClientConnector.closeConection();
		}
		mXmppClientConnector = null;
		VmsBlackboard.getInstance().clearXMPPData();

		if( mVMSBoxInfo_OOH != null){
		mVMSBoxInfo_OOH.clear();
		}

	}

	public boolean isXmppConectionAlive() {
		// False when no connector exists.
		return ((mXmppClientConnector!=null)?mXmppClientConnector.isConectionAlive():false);
	}

	public void clearDisvoveryTimeout() {
		if( handler!= null) {
			// Cancels the pending discovery timeout, if any.
			handler.removeCallbacks(DiscoveryTimeOut);
		}
	}

	public void setDiscoveryTimeOut() {
		if( handler!= null) {
			// Re-arms a 15-second timer. Every discovery message restarts it.
			handler.removeCallbacks(DiscoveryTimeOut);
			handler.postDelayed(DiscoveryTimeOut, 15000);
		}
	}

	public Runnable DiscoveryTimeOut = new Runnable() {
	
		//This gets executed on Main thread not in back ground 
		@Override
		public void run() {
			// When the timer fires, error type 6 is recorded, the base URL cleared and event 6
			// broadcast on the status action.
			VmsBlackboard.getInstance().set_xmpp_err_type(6);
			VmsBlackboard.getInstance().cleanBaseUrl();
			MsvLog.d("XMPP", "Discovery Time_out " );
			CommonUtils.sendBroadcast(
					FiosTVApplication.getActivityContext(), 6, "com.vms.status.notification");
		}
	};

	public void sendXmppMessage(int msgType) {
		// Only types 5 and 7 produce content; any other type sends an empty string. Type 5 also
		// clears the XMPP data and arms the discovery timeout.
		String str=""; 
		if (5 == msgType) {
			VmsBlackboard.getInstance().clearXMPPData();
			str = XmppClientMessageUtils.getVMSDiscoveryFormat();
			setDiscoveryTimeOut();

			MsvLog.prodLogging(TAG_PROD, "Sending XM msg:" + str);

		} else if (7 == msgType) {
			str = XmppClientMessageUtils.getOpenSessionFormat();
		}
		String xmppUserId = CommonUtils.getDecryptedXMPPUserId();
		String stbIdFromSettings = VmsBlackboard.getInstance().getStb_id();
		String chatUserId;
		// The recipient is the user ID plus "/" plus the XMPP STB ID when one is set, or else the
		// profile's STB ID. Nothing is sent without a connector.
		if(stbIdFromSettings != null && !stbIdFromSettings.isEmpty()) {
			 chatUserId = xmppUserId + "/" + stbIdFromSettings;
		} 
		else {
			 chatUserId = xmppUserId + "/"
		                    + FiosTVApplication.getInstance().getUserProfile().getStbId();
		}
		if (mXmppClientConnector != null && chatUserId != null)
		{
			MsvLog.d(TAG, "Send XMPP message to: " + chatUserId);
			MsvLog.d(TAG, "Sending XMPP message: " + str);
			
			MsvLog.prodLogging(TAG_PROD, "Send XM msg to:" + chatUserId);
			mXmppClientConnector.setChatUserID(chatUserId);
			mXmppClientConnector.sendChatMessage(str);
		}
	}

	@Override
	public void notify_xmpp_response(final String from, final String message, final int msgType) {
		// Connector events are moved onto the handler thread before being handled.
		handler.post(new Runnable() {
			@Override
			public void run() {
				handleXMPPConnectionStatus(from, message, msgType);
			}
		});
	}


	private void handleXMPPConnectionStatus(String from, String message, int msgType){
		                                       
		// Events arriving while the app is in the background are dropped. Otherwise the
		// troubleshooting wizard sees the event type first, then the message utilities handle it
		// with the handler.
		if (Blackboard.getInstance().isAppInBackground())
		{
			MsvLog.d(TAG, "XMPP handleXMPPConnectionStatus: app is not in background");
		}else{
			if( mtrbl_wzrd_listner != null) {
				mtrbl_wzrd_listner.dispatchEvent(msgType);
			}
			XmppClientMessageUtils.handleXMMPEvent(from,message, msgType,handler);
		}
		
	}
	
	public boolean isEnforcedVms(){
		boolean enforcedVms = false;
		boolean prefEnforcedVms;
		// Read from preferences on every call, so a changed setting applies at once.
		prefEnforcedVms = FiosTVApplication.getInstance().getPrefManager().getEnforcedVmsSetting();
		if(prefEnforcedVms){
			enforcedVms = true;
		}
		return enforcedVms;
	}

	private VmsBox getSelectedVmsBox(){
		// Without enforcement, returns the box for the selected DVR STB. Under enforcement,
		// returns the first entry of the reverse index in HashMap order. Returns null when nothing
		// matches.
		String uuid = null;
		if(!isEnforcedVms()) {
			String stbId = FiosTVApplication.getInstance()
					.getPrefManager().getDvrSelectedSTBId();
			uuid = uuidByStbId.get(stbId);
		}else{
			// For Enforced VMS: No selected box.
			Iterator<String> iterator = uuidByStbId.keySet().iterator();
			if (iterator.hasNext()) {
				String key = iterator.next();
				uuid = uuidByStbId.get(key);
			}
		}
		return mVMSBoxInfo.get(uuid);
	}

	private VmsBox getdefaultSelectedVmsBox(){
		// Returns any box in the reverse index, whether or not enforcement is on.
		// ProcessDTCPCertAsyncTask uses it as a fallback when there is no selected box.
		String uuid = null;
		// For Enforced VMS: No selected box.
		Iterator<String> iterator = uuidByStbId.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			uuid = uuidByStbId.get(key);
			break;
		}
		return mVMSBoxInfo.get(uuid);
	}

	/**
	 * Checks whether a discovered VMS box has the given STB ID.
	 * In the enforced case the STB ID of the selected box is used.
	 */
	public boolean checkVMSBoxInDeviceList(String stbId) {
		boolean bReturn = false;
		Iterator<Map.Entry<String, VmsBox>> it;

		if (isEnforcedVms() && getSelectedVmsBox()!= null )
			stbId = getSelectedVmsBox().getStbId(); //Incase of enforcement selectedGuid will not required

		if (mVMSBoxInfo != null) {
			it = mVMSBoxInfo.entrySet().iterator();
		} else {
			return bReturn;
		}
		while (it.hasNext()) {
			Map.Entry<String, VmsBox> pair = it.next();
			VmsBox vmsBox = pair.getValue();
			// The match is exact and case-sensitive, unlike the case-insensitive comparisons used
			// elsewhere in this class.
			if (vmsBox != null && stbId != null && stbId.equals(vmsBox.getStbId())) {
				bReturn = true;
				break;
			}
		}
		return bReturn;
	}

	public boolean checkVMSBoxInDeviceListOOH(String stbId) {
		boolean bReturn = false;
		Iterator<Map.Entry<String, String>> it;

		if(isEnforcedVms() && getSelectedVmsBox()!= null )
			stbId = getSelectedVmsBox().getStbId(); //Incase of enforcement selectedGuid will not required

		if (mVMSBoxInfo_OOH != null) {
			it = mVMSBoxInfo_OOH.entrySet().iterator();
		} else {
			return bReturn;
		}
		while (it.hasNext()) {
			Map.Entry<String, String> pair = it.next();
			// Matches the STB ID key of the out-of-home map, with the same enforced substitution
			// as the in-home check.
			if (stbId!= null && stbId.equals(pair.getKey())) {
				bReturn = true;
				break;
			}
		}
		return bReturn;
	}

	private void clearProvisioningState(String uuid) {
		// The uuid must be in the map. A removed box gets state 3 and any other box state 0, and
		// the box's provisioned flag is cleared.
		VmsBox vmsBox = mVMSBoxInfo.get(uuid);
		vmsBox.setAmIProvisioned(false);
		if(vmsBox.isRemoved()){
			FiosTVApplication.getInstance().getPrefManager().setProvisionStateForStbId(vmsBox.getStbId(), 3);
		}
		else {
		FiosTVApplication.getInstance().getPrefManager().setProvisionStateForStbId(vmsBox.getStbId(), 0);
		}
	}
	
	public void clearBoxInfo(){
		// Empties both in-home maps together, keeping them in step. Stored per-STB states stay as
		// they are.
		if(mVMSBoxInfo != null)
			mVMSBoxInfo.clear();

		if(uuidByStbId != null)
			uuidByStbId.clear();
	}
		
	public boolean isStbVMSRemoved(String stbId) {
			boolean isRemoved = false;

			// True only for stored state 3, and never under enforcement.
			if (FiosTVApplication.getInstance().getPrefManager()
					.getProvisionStateForStbId(stbId) == 3
					&& !isEnforcedVms()) {
				isRemoved = true;
			}
			return isRemoved;
		}
	
    public VmsBox getVmsBox(String stbId){
    	
    	// Two-step lookup. Returns null when the STB ID is unknown or its uuid is no longer in the
    	// map.
    	VmsBox vmsBox =null;
    	String boxuuid = null;
    	if (uuidByStbId != null && !uuidByStbId.isEmpty() ) {
			boxuuid = uuidByStbId.get(stbId);
		}
		if (boxuuid != null && mVMSBoxInfo != null && mVMSBoxInfo.containsKey(boxuuid)) {
			vmsBox = mVMSBoxInfo.get(boxuuid);
		}
		return vmsBox;
    }
    
    public void setMtrbl_wzrd_listner(TroubleShootWizardListner evtlistner)
    {
    	mtrbl_wzrd_listner = evtlistner;
    }
    
	public void provisionRemovedBox(String stbId){
	
		// For a known, non-empty STB ID, flags the removed-box request and runs the mobility check
		// again. Its result either shows the removed dialog or continues the normal provisioning
		// chain.
		if (stbId != null && (stbId == null || stbId.isEmpty() == false)) {
			VmsBox vmsBox = getVmsBox(stbId);
			if(vmsBox != null){
				MsvLog.d(TAG, "In provisionRemovedBox: Request to add device sent.");
				Toast.makeText(FiosTVApplication.getInstance().getApplicationContext(), "Request to add device sent.", Toast.LENGTH_SHORT).show();
				isProvisionRemovedBox = true;
				new GetIsMobilityEnabledCmd(this,vmsBox.getVmsIpAddress(),vmsBox.getUuid()).execute();
			}
		}
	}
	
	
	public void sendVMSStatusBroadcast(int eventType, boolean isRemoved) { 
		// Sent as a global broadcast through the activity context, on the same action
		// DiscoveryTimeOut uses. Receivers read evt_type and removed_notification.
		Intent intent = new Intent();
		intent.setAction("com.vms.status.notification");
		intent.putExtra("evt_type", eventType);
		intent.putExtra("removed_notification",isRemoved);
		FiosTVApplication.getActivityContext().sendBroadcast(intent);
	}
	
	private BroadcastReceiver mSendDiscoveryAgainBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Without enforcement, resets the XMPP data, base URL and error type. A new session
			// starts only if no discovery was sent yet; the sent flag is set first, so repeated
			// broadcasts do not start another.
			if (intent != null && intent.getAction() != null
					&& intent.getAction().equals("send_xmpp_discovery_on_timeout")) {
				MsvLog.d(TAG, "In mSendDiscoveryAgainBroadcastReceiver");
				if(!isEnforcedVms()) {
					VmsBlackboard.getInstance().clearXMPPData();
					VmsBlackboard.getInstance().cleanBaseUrl();
					VmsBlackboard.getInstance().set_xmpp_err_type(-1);
					if (VmsBlackboard.getInstance().isXmppDiscoverySent() == false){
						MsvLog.d(TAG, "mSendDiscoveryAgainBroadcastReceiver: Sent Discovery Now");
						VmsBlackboard.getInstance().setXmppDiscoverySent(true);
						//Broadcast to update the UI
						sendVMSStatusBroadcast(-1, false);
						VmsMobilityController.getInstance().startXMPPSessionInOOH();
					}
				}

			}
		}
	};

	private void registerSendXMPPDiscovery() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("send_xmpp_discovery_on_timeout");
		FiosTVApplication.getInstance().getApplicationContext()
				.registerReceiver(mSendDiscoveryAgainBroadcastReceiver, intentFilter);
	}
  
    public void setVMBox_Info_OOH(String stbID, String type){
    	
    	if( mVMSBoxInfo_OOH != null ){
    		
    		// Replaces any type already stored for the STB.
    		if(mVMSBoxInfo_OOH.get(stbID) != null ) {
    			mVMSBoxInfo_OOH.remove(stbID);
    		}
    		mVMSBoxInfo_OOH.put(stbID, type);
    	}
    }

    
    public void removeVMBox_Info_OOH(String stbID){
    	
    	if( mVMSBoxInfo_OOH != null ){
    		if(mVMSBoxInfo_OOH.get(stbID) != null ) {
    			mVMSBoxInfo_OOH.remove(stbID);
    		}
    	}
    	
    }
    
	/**
	 * Deletes the folder at the stored certificate path. The stored path itself is kept.
	 */
	public void deleteDtcpHome() {

		String dtcp_path =
				FiosTVApplication.getInstance().getPrefManager().getVMSCertiPathInPref();
		MsvLog.d(TAG, "deleteDtcpHome: Path:" + dtcp_path);
		if (!TextUtils.isEmpty(dtcp_path)){
			String completePath = dtcp_path;
			Util.deleteFolder(completePath);
			VMSUtils.showToastMessage("cleanup success");
		} else {
			VMSUtils.showToastMessage("DtcpHome: path not found");
		}
	}    
	
	public void showUnathorizedMessage(String stbId){
		MsvLog.d(TAG, "show UnathorizedMessage");

		// The XMPP data and base URL are always cleared, even when the dialog has already been
		// shown.
		VmsBlackboard.getInstance().clearXMPPData();
		VmsBlackboard.getInstance().cleanBaseUrl();
		
		FiosError e = AppUtils.getErrorObject("FM0047");
        String unauthorizedTitle =  e.getErrorTitle();
        String unauthorizedMsg = e.getErrorMessage();
        

		 if(!isUnauthorizedMsgShown) {
             isUnauthorizedMsgShown = true;
			 CommonUtils.showFiOSAlertDialog(1, unauthorizedErrorReceiver,unauthorizedTitle, unauthorizedMsg,0, FiosTVApplication.getInstance().getApplicationContext().getResources().getString(R.string.btn_str_OK), null,null, true, true,FiosTVApplication.getActivityContext());

         }
	}

    public void showProvisioningFailureMsg(){

		MsvLog.d(TAG, "show ProvisioningFailureMsg");

		// Resetting the start marker keeps the failure handlers from showing this dialog again for
		// the same start.
		VMSUtils.vmsProvisionStartsFrom = -1;

		FiosError e = AppUtils.getErrorObject("VMS_9209");
		String provisionFailErrorTitle =  e.getErrorTitle();
		String provisionFailErrorMsg = e.getErrorMessage();

		CommonUtils.showFiOSAlertDialog(1, null, provisionFailErrorTitle, provisionFailErrorMsg, 0, FiosTVApplication.getInstance().getApplicationContext().getResources().getString(R.string.btn_str_OK), null,null, true, true, FiosTVApplication.getActivityContext());
	}

    /**
     * Result code 101 re-allows the unauthorized dialog. Any other code leaves it blocked.
     */
    private ResultReceiver unauthorizedErrorReceiver = new ResultReceiver(null){
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if(101 == resultCode) {
                isUnauthorizedMsgShown = false;
            }
        }
    };

	private void sendHydraLogsForCertficateError() {
		// Reports the bad-certificate combination to analytics, with both sets taking precedence.
		if (mSSLCertCorrupt && mDtcpCertCorrupt) {
			MsvLog.d(TAG, "sendHydraLogsForCertficateError: Both");
			HydraAnalytics.getInstance().logVMSSDK_Init_CertError("BothCertsInvalid");
		} else if (mSSLCertCorrupt) {
			MsvLog.d(TAG, "sendHydraLogsForCertficateError: SSL");
			HydraAnalytics.getInstance().logVMSSDK_Init_CertError("SSLCertsInvalid");
		} else if (mDtcpCertCorrupt) {
			MsvLog.d(TAG, "sendHydraLogsForCertficateError: DTCP");
			HydraAnalytics.getInstance().logVMSSDK_Init_CertError("DTCPCertsInvalid");
		}
	}

	private void sendOpusCertDownloadSuccessfull() {
		if (mDtcpCertCorrupt && mSSLCertCorrupt) {
			HydraAnalytics.getInstance().logCertificatesDownloadedFromOpusSuccess("BothCertInvalid");
		} else if (mSSLCertCorrupt) {
			HydraAnalytics.getInstance().logCertificatesDownloadedFromOpusSuccess("SSLCertInvalid");
		} else if (mDtcpCertCorrupt) {
			HydraAnalytics.getInstance().logCertificatesDownloadedFromOpusSuccess("DTCPCertInvalid");
		}
	}

	private String getCertErrorType() {
		// Example: only the SSL flag set gives "SSLCertInvalid". No flags gives the empty string.
		return mDtcpCertCorrupt && mSSLCertCorrupt ? "BothCertInvalid"
				: mSSLCertCorrupt ? "SSLCertInvalid" : mDtcpCertCorrupt ? "DTCPCertInvalid" : "";
	}

	/**
	 * Downloads replacement certificates with the token, then restarts provisioning. Three failure
	 * types show the SDK dialog with codes VMS_1050, VMS_1052 and VMS_1051, and every failure type
	 * is reported to analytics.
	 */
	public class ProcessDTCPCertAsyncTask extends FiOSBackgroundAsyncTask<String, Void, Void> {
		boolean bCertificatesDownloaded = false;
		String token;

		public ProcessDTCPCertAsyncTask(String token) {
			this.token = token;
		}

		@Override
		protected Void doInBackground(String... params) {
			if (mVzmApi != null) {
				try {
					// The flags, still set, tell the SDK which certificate sets to fetch.
					mVzmApi.vzmInitializeProvisioningCertificate(mDtcpCertCorrupt, mSSLCertCorrupt, token);
					bCertificatesDownloaded = true;
					HydraAnalytics.getInstance().logCertificatesDownloadedFromOpusStatus("44.0",
							"certificate downloaded from Opus successfully");
					HydraAnalytics.getInstance().logCertificatesDownloadedFromOpusSuccess(getCertErrorType());
				} catch (VzmException.VzmDevIntegrityFailureException e) {
					Message msg = new Message();
					msg.obj = "VMS_1050";
					VMSUtils.showVmsSDKExceptionDialog(FiosTVApplication.getActivityContext(), e, msg, false);
					MsvLog.e(TAG, "VzmDevIntegrityFailureException" + e.getMessage(), e);
					HydraAnalytics.getInstance().logCertificatesDownloadedFromOpusFailure("Rooted_device",
							getCertErrorType());
				} catch (VzmException.VzmNotConnectedException e) {
					Message msg = new Message();
					msg.obj = "VMS_1052";
					VMSUtils.showVmsSDKExceptionDialog(FiosTVApplication.getActivityContext(), e, msg, false);
					MsvLog.e(TAG, "VzmNotConnectedException" + e.getMessage(), e);
					HydraAnalytics.getInstance().logCertificatesDownloadedFromOpusFailure("NotConnectedToserver",
							getCertErrorType());
				} catch (VzmException.VzmProvServerUnavailableException e) {
					Message msg = new Message();
					msg.obj = "VMS_1051";
					VMSUtils.showVmsSDKExceptionDialog(FiosTVApplication.getActivityContext(), e, msg, false);
					MsvLog.e(TAG, "VzmProvServerUnavailableException" + e.getMessage(), e);
					HydraAnalytics.getInstance().logCertificatesDownloadedFromOpusFailure("ProvServerUnavailable",
							getCertErrorType());
				} catch (VzmException.VzmProvServerFailureException e) {
					MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
					HydraAnalytics.getInstance().logCertificatesDownloadedFromOpusFailure("ProvServerFailure",
							getCertErrorType());
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (bCertificatesDownloaded) {
				MsvLog.d(TAG, "vzmInitializeProvisioningCertificate:true");
				MsvLog.d(TAG, "startProvisiong(String uuid) success");
				sendOmintureEventForCertficate();
				// The flags are cleared before the re-init, which sets them again if the SDK still
				// rejects the certificates. The selected box, or else any known box, is then
				// provisioned; a missing box lands in the catch.
				mSSLCertCorrupt = false;
				mDtcpCertCorrupt = false;
				initVmsMobilitySDK(false);
				VmsBox vmsBox = getSelectedVmsBox();
				if (vmsBox == null) {
					vmsBox = getdefaultSelectedVmsBox();
				}
				try {
					MsvLog.prodLogging(TAG_PROD, "Files Downloaded success: stbId:" + vmsBox.getStbId());
					startProvisioning(vmsBox.getStbId(), false);
				} catch (Exception e) {
					MsvLog.e(TAG, e.getMessage(), e);
				}
			} else {
				MsvLog.d(TAG, "vzmInitializeProvisioningCertificate:false");
				MsvLog.d(TAG, "startProvisiong(String uuid) failed");
				// A failed download notifies the listener with the registration error and logs a
				// failed status.
				if (mProvisioningListener != null) {
					mProvisioningListener.onProvisionError(ERR_VMS_REGIATRATION_FAILED);
				}
				HydraAnalytics.getInstance().logCertificatesDownloadedFromOpusStatus("44.1",
						"certificate download from Opus failed");
				MsvLog.prodLogging(TAG_PROD, "Files Downloaded failure");
			}
		}
	}


	/**
	 * In the background, completed downloads are removed from the SDK without a state change or
	 * broadcast, and in-progress ones are cancelled. This covers every program, not only those of
	 * uuid. The download tables are wiped in finally, so they are cleared even if a step throws.
	 * Afterwards the UI is refreshed and the box for uuid is unregistered.
	 */
	public class DeleteOnMobileContent extends 
	        FiOSBackgroundAsyncTask<String, Void, Void> {

		
	     private String uuid;

	     public DeleteOnMobileContent(String uuid) {
	            this.uuid = uuid;
	     }  

		@Override
		protected Void doInBackground(String... params) {
			try {

				ArrayList<DVRProgram> downloadededPrograms = VMSDatabaseQueryManager
						.getInstance().getDownloadCompletedProgramsList();

				ArrayList<DVRProgram> downloadingPrograms = VMSDatabaseQueryManager
						.getInstance().getDownloadingProgramsList();

				//Don't set the download state to NOT_DOWNLOADED and don't sent broadcast for refresh
				for (DVRProgram prog : downloadededPrograms) {
					VmsDownloadManager.getInstance().deleteProgramFromSDK(prog, false);
				}

				if (downloadingPrograms != null) {
					for (DVRProgram prog : downloadingPrograms) {

						//cancel from sdk and update db
						VmsDownloadManager.getInstance()
								.cancelDownloadingProgramOnUnprovision(prog);
					}
				}
			} finally {
				VMSDatabaseQueryManager.getInstance().deleteOnUPprovision();
			}
			return null;
		}
		
	 	@Override
	 	protected void onPostExecute(Void result) {
	 		super.onPostExecute(result);

			/*
			 * Broadcast to fragments to refresh the list/status.
			 *
			 */
			VmsDownloadManager.getInstance().updateUIOnUnprovision();

            VmsBox vmsbox = (VmsBox) mVMSBoxInfo
                    .get(uuid);
            unregisterVMSBox(vmsbox, false);
	 	}
	}
	
	 /**
	  * Unregisters one box in the background. Success clears its stored state and notifies the
	  * listener; failure sends ERR_VMS_REGIATRATION_FAILED.
	  */
	 public class UnRegisterDeviceWithVMSBoxAsyncTask extends FiOSBackgroundAsyncTask<String, Void, Void>
	   {	  
	        static final boolean REMOTE = false;
	        final String USER_ACC_ID = FiosTVApplication.GetMsvAppData().getUserName();
	        VmsBox vmsBox ;
	        boolean enableNotification = false;
	        boolean status = false;
	        
	        public UnRegisterDeviceWithVMSBoxAsyncTask(VmsBox vmsbox, 
	        		boolean enableNotification) {
	        	this.vmsBox = vmsbox;
	        	this.enableNotification = enableNotification;
	        }  
	         
			@Override
		    protected Void doInBackground(String... params)
			{
				try {
					mVzmApi.vzmUnRegisterDevice(vmsBox.getUuid());
					vmsBox.setRegistered(false);
					status = true;
				} catch (Exception e) {
				   MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
					status = false;
				}
				return null;
			}
		  
			@Override
			protected void onPostExecute(Void result)
			{
				super.onPostExecute(result);
				if(status) {
					if(mVMSBoxInfo!=null)
						mVMSBoxInfo.put(vmsBox.getUuid(), vmsBox);
					clearProvisioningState(vmsBox.getUuid());
				    if (mProvisioningListener != null)
					mProvisioningListener.onUnProvisionSuccess();
					if (vmsBox != null) {
						VMSUtils.showToastMessage("VMS UnRegistration success: "
								+ vmsBox.getUuid());
					}
								
					 // Reset the quantum grid status of the selected box
                    String stbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
                    // Resets the selected STB's quantum grid status to 1 and marks the quantum
                    // alert as not seen for the unregistered box's STB.
                    if(!TextUtils.isEmpty(stbId)){
                        FiosTVApplication.getInstance().getPrefManager().setPrefInt(stbId + "_quantumgridstatus", 1);                }
                    FiosTVApplication.getInstance().getPrefManager().setQuantumMsgShownToUser(vmsBox.getStbId(),false);
					MsvLog.prodLogging(TAG_PROD, "VMS UnRegistration success" + vmsBox.getStbId());

				} else {
					if(mProvisioningListener != null)
						mProvisioningListener.onUnProvisionError(ERR_VMS_REGIATRATION_FAILED);
					VMSUtils.showToastMessage("VMS UnRegistration failed");
					try{
					    MsvLog.prodLogging(TAG_PROD, "VMS UnRegistration failure" + vmsBox.getStbId());
					 } 
					
					catch(Exception e) { 
						MsvLog.e(TAG, e.getMessage(),e);
                    }
				}
				// Runs after both success and failure, continuing with the next registered box.
				deleteContentForNextBox();
			}
		} 
	
	 /**
	  * Registers this device with the box through the SDK in remote mode, under the account user
	  * name. Success sends ProvisionedSuccessCmd with the selection flag.
	  */
	 public class RegisterDeviceWithVMSBoxAsyncTask extends FiOSBackgroundAsyncTask<String, Void, Void>
	  {
	   static final boolean REMOTE = true;
	   final String USER_ACC_ID = FiosTVApplication.GetMsvAppData().getUserName();
	   VmsBox vmsBox;
	   boolean isSelectionRequired = false;
	   boolean status = false;
	
	   public RegisterDeviceWithVMSBoxAsyncTask(VmsBox vmsbox, boolean isSelectionRequired) {
	       this.vmsBox = vmsbox;
	       this.isSelectionRequired = isSelectionRequired;
	    }
	
		@Override
	     protected Void doInBackground(String... params)
	     {
			 try {
				 MsvLog.d(TAG, "RegisterDeviceWithVMSBoxAsyncTask: started");
	             mVzmApi.vzmRegisterDevice(vmsBox.getUuid(), USER_ACC_ID,REMOTE);
	             status = true;
	         } catch (Exception e) {
	    		 MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
	    		 status = false;
	         }
	         return null;
	     }
	
		@Override
	     protected void onPostExecute(Void result) {
	         super.onPostExecute(result);	        
	         if(status) {
	        	    VMSUtils.showToastMessage("VMS Registration success");
				 if (vmsBox != null) {
					 MsvLog.prodLogging(TAG_PROD,  "VMS SDK Registration success: STB ID:" + vmsBox.getStbId());
				 }
	        	    ProvisionedSuccessCmd command =  new ProvisionedSuccessCmd(VmsMobilityController.this, 
	        										vmsBox.getVmsIpAddress(),vmsBox.getStbId(),isSelectionRequired);
	        	    command.execute();
	         } else {
	        	    // A failed registration stores state 0 and notifies the listener unless
	        	    // auto-provisioning. While auto-provisioning, it marks the quantum alert as
	        	    // seen instead and clears the auto flag.
	        	    try{
						if(vmsBox != null){
							FiosTVApplication.getInstance().getPrefManager().setProvisionStateForStbId(vmsBox.getStbId(), 0);
							 MsvLog.prodLogging(TAG_PROD,  "VMS SDK Registration Failed: STB ID:" + vmsBox.getStbId());
						}
					} catch(Exception e){
						    MsvLog.e(TAG, e.getMessage(),e);
				    }
	        	    if (mProvisioningListener != null && mAutoProvisioningNextDevice == false) {
						mProvisioningListener
								.onProvisionError(VmsMobilityController.ERR_VMS_REGIATRATION_FAILED);
					}
	        	    if(mAutoProvisioningNextDevice == true && vmsBox.getStbId() != null){
	        	    	//Marking the quantum alert status seen to user.
	        	    	FiosTVApplication.getInstance().getPrefManager().setQuantumMsgShownToUser(vmsBox.getStbId(),true);
	        	    	mAutoProvisioningNextDevice = false;
	        	    }
	         	       setProvisionApiRequestStatus(false);
				
				        VMSUtils.showToastMessage("VMS Registration failed");
	         }
	     }
	  }

	/**
	 * Screen off marks the app as in the background and broadcasts event 0. Unlock marks it as in
	 * the foreground and broadcasts event 1, but only when it was marked background and
	 * isAppSentToBackground is false. The flag check keeps repeated screen events from sending
	 * duplicates. ACTION_SCREEN_ON alone does nothing.
	 */
	class ScreenReciever extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			MsvLog.v(TAG, "BroadcastReceiver:Vmscontroller  onReceive...");
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				MsvLog.v(TAG, "Vmscontroller onReceive...ACTION_SCREEN_OFF");
				if (!Blackboard.getInstance().isAppInBackground()) {
					Blackboard.getInstance().setAppInBackground(true);
					CommonUtils.sendBroadcast(FiosTVApplication.getAppInstance().getApplicationContext(), 0,
							"com.pelvatix.fiosmobile.isappbackground.action.evt");
				}
			} else if (!intent.getAction().equals(Intent.ACTION_SCREEN_ON)
					&& intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
				MsvLog.v(TAG, "Vmscontroller onReceive...ACTION_USER_PRESENT");
				if (Blackboard.getInstance().isAppInBackground()
						&& !CommonUtils.isAppSentToBackground(FiosTVApplication.getAppInstance().getApplicationContext())) {
					MsvLog.v(TAG, "Vmscontroller onActivityResumed: WasInBackground");
					Blackboard.getInstance().setAppInBackground(false);
					CommonUtils.sendBroadcast(FiosTVApplication.getAppInstance().getApplicationContext(), 1,
							"com.pelvatix.fiosmobile.isappbackground.action.evt");
				}
			}
		}
	}

}
