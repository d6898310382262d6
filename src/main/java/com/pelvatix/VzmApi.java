package com.pelvatix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.SurfaceView;

import com.calbevel.discovery.DomainDescription;
import com.calbevel.discovery.GatewayDiscovery;
import com.calbevel.dtcp.DtcpAgent;
import com.calbevel.dtcp.DtcpException.DtcpAkeException;
import com.calbevel.dtcp.DtcpException.DtcpBaseException;
import com.calbevel.dtcp.DtcpException.DtcpCertException;
import com.calbevel.dtcp.DtcpException.DtcpConnectionException;
import com.calbevel.dtcp.DtcpException.DtcpContentExpiredException;
import com.calbevel.dtcp.DtcpException.DtcpExchangeKeyException;
import com.calbevel.dtcp.DtcpException.DtcpPvkCorruptedException;
import com.calbevel.dtcp.DtcpException.DtcpRaAkeEntryException;
import com.calbevel.dtcp.DtcpException.DtcpRightsObjectException;
import com.calbevel.dtcp.DtcpException.DtcpRttException;
import com.calbevel.playerapi.ArrisMediaPlayer;
import com.calbevel.playerapi.VoPlayerWrapper;
import com.calbevel.secureclient.hnsecurity.HNSecurityAPI;
import com.calbevel.syncngo.downloader.DownloadFileTask;
import com.calbevel.syncngo.downloader.DownloadManager;
import com.calbevel.syncngo.downloader.DownloadTask;
import com.calbevel.utils.HttpThread;
import com.calbevel.utils.HttpThread.HttpThreadOnCompleteCB;
import com.calbevel.utils.Logging;
import com.calbevel.utils.Utils;
import com.calbevel.utils.parser.ParserFactory;
import com.calbevel.utils.storage.StorageManager;
import com.pelvatix.VzmException.VzmBothCertsInvalidException;
import com.pelvatix.VzmException.VzmContentAlreadyExistsException;
import com.pelvatix.VzmException.VzmContentNotInQueueException;
import com.pelvatix.VzmException.VzmContentTranferException;
import com.pelvatix.VzmException.VzmDevIntegrityFailureException;
import com.pelvatix.VzmException.VzmDeviceNotRegistered;
import com.pelvatix.VzmException.VzmDrmFailureException;
import com.pelvatix.VzmException.VzmDtcpCertCorrupt;
import com.pelvatix.VzmException.VzmImproperUrlException;
import com.pelvatix.VzmException.VzmInsufficientSpaceException;
import com.pelvatix.VzmException.VzmInvalidActionException;
import com.pelvatix.VzmException.VzmInvalidDtcpCertsException;
import com.pelvatix.VzmException.VzmInvalidParamException;
import com.pelvatix.VzmException.VzmInvalidSslCertsException;
import com.pelvatix.VzmException.VzmLanguageNotAvailableException;
import com.pelvatix.VzmException.VzmMaxResolutionExceededException;
import com.pelvatix.VzmException.VzmMediaUnavilableException;
import com.pelvatix.VzmException.VzmNoRightsAvailableException;
import com.pelvatix.VzmException.VzmNoValidDtcpCertException;
import com.pelvatix.VzmException.VzmNoValidSslDtpcCertException;
import com.pelvatix.VzmException.VzmNotConnectedException;
import com.pelvatix.VzmException.VzmNotConnectedToWifiException;
import com.pelvatix.VzmException.VzmProvServerFailureException;
import com.pelvatix.VzmException.VzmProvServerUnavailableException;
import com.pelvatix.VzmException.VzmRaEntryNotFoundException;
import com.pelvatix.VzmException.VzmRegServerException;
import com.pelvatix.VzmException.VzmRightsExpiredException;
import com.pelvatix.VzmException.VzmRttFailureException;
import com.pelvatix.VzmException.VzmSdkInternalException;
import com.pelvatix.VzmException.VzmSslCertDoestNotExistException;
import com.pelvatix.VzmException.VzmVmsUnavailableException;
import com.bribedor.ContentFeatureFlags;
import com.bribedor.VzmApiImpl;
import com.bribedor.VzmApiImpl.PlayerState;
import com.bribedor.VzmLoggingHelper;
import com.bribedor.VzmSearchCompleteCB;
import com.telvinex.OSMPPlayerImpl.VOCommonPlayerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cybergarage.upnp.DeviceList;

/**
 *
 * An instance of the VzmApi class provides access to the Verizon Universal Device API Library (VZM).
 * <P>
 * This class provides access to all the features of the VZM library. This should be the first call to be invoked prior to any other VZM calls.
 *
 */
public final class VzmApi {

	/** Version of the SDK */
	public static final String SDK_VER = Utils.SDK_VERSION;

	/**
	 * Intent Action- Indicates the result of network availability
	 */
	public static final String ACTION_VZM_NETWORK_LOST = "com.vzm.intent.network.lost";

	/**
	 * VMS in-home status : Broadcast action for the result of in-home status.
	 */
	public static final String ACTION_VZM_IN_HOME_STATUS = "com.vzm.intent.inhomestatus";

	/**
	 * Intent Extra containing result of Vms in-home status.
	 */
	public static final String EXTRAS_VZM_IN_HOME_RESULT = "com.vz.inhome.extra";

	/**
	 *  VMS registration status : An intent action which indicates the device list has changed.
	 */
	public static final String ACTION_VMS_LIST_CHANGED = "com.vzm.intent.vms.listchange";

	/**
	 *   VMS registration status : An intent extra containing a boolean value to indicate a device is added.
	 */
	public static final String EXTRAS_VMS_ADDED = "com.vzm.extras.vms.added";

	/**
	 *  VMS registration status : An intent extra containing a boolean value to indicate a device is removed
	 */
	public static final String EXTRAS_VMS_REMOVED = "com.vzm.extras.vms.removed";

	/**
	 *  VMS registration status : An intent extra containing the UUID of the VMS device added or deleted.
	 */
	public static final String EXTRAS_VMS_UUID = "com.vzm.extras.vms.uuid";

	/**
	 *  VMS registration status : An intent extra containing the IP address of the VMS device added or deleted.
	 */
	public static final String EXTRAS_VMS_IP = "com.vzm.extras.vms.ip";

	/**
	 * VMS registration status:  An intent extra containing a boolean to indicate the registration status of the VMS device added or deleted.
	 */
	public static final String EXTRAS_VMS_REG_STATUS = "com.vzm.extras.vms.reg.status";

	/**
	 *  Content Sync action : An intent which will be broadcast when content download is completed
	 */
	public static final String ACTION_VZM_DOWNLOAD_COMPLETE = "com.vzm.download.complete";

	/**
	 * Content Sync action : An intent which will be broadcast when content download encounters an error.
	 */
	public static final String ACTION_VZM_DOWNLOAD_ERROR = "com.vzm.download.error";

	/**
	 * Content Sync action : An intent which will be broadcast on the download progress.
	 */
	public static final String ACTION_VZM_DOWNLOAD_PROGRESS_STATUS = "com.vzm.download.progress.status";

	/**
	 * Content Sync action: An intent extra contains the URL of the downloaded context.
	 */
	public static final String EXTRAS_VZM_SYNC_FILE_NAME = "com.vzm.extras.filename";

	/**
	 * Content Sync action: An intent extra contains the Reason of error or download status.
	 */
	public static final String EXTRAS_VZM_SYNC_RESULT = "com.vzm.extras.result";

	/**
	 * Player action: An intent which will be broadcast on player events.
	 */
	public static final String ACTION_VZM_PLAYER_EVENT = "com.vzm.player.event";

	/**
	 * Player action: An intent extra containing the player event result value.
	 */
	public static final String EXTRAS_VZM_PLAYER_EVENT = "com.vzm.extras.events";

	//String result values

	/**
	 * Content Sync action: An intent extra contains the reason of download error, if the download was canceled.
	 */
	public static final String RESULT_VZM_SYNC_CANCELED = "result.sync.canceled";
	/**
	 * Content Sync action: An intent extra contains the reason of download error, if the SD Card is not available.
	 */
	public static final String RESULT_VZM_SYNC_SDCARD_ERROR = "result.sync.sdcard.error";
	/**
	 * Content Sync action: An intent extra contains the reason of download error, if the device is not connected of home network.
	 */
	public static final String RESULT_VZM_SYNC_CONNECTION_LOST = "result.sync.conn.lost";
	/**
	 * Content Sync action: An intent extra contains the reason of download error, if the device has no valid keys for the content.
	 */
	public static final String RESULT_VZM_SYNC_CONTENT_RIGHTS_VIOLATED = "result.sync.conent.rights.violated";
	/**
	 * Content Sync action: An intent extra contains the reason of download error for unknown errror.
	 */
	public static final String RESULT_VZM_SYNC_UNKNOWN_ERROR = "result.sync.unknown.error";
	/**
	 * Content Sync action: An intent extra contains the reason of download error, if the requested content is not available for download.
	 */
	public static final String RESULT_VZM_SYNC_CONTENT_NOT_AVAILABLE = "result.sync.content.not.abailable";

	/**
	 * Play state command. Stops the playback of the media stream.
	 */
	public static final short PLAYER_COMMAND_STOP = 1;

	/**
	 * Play state command. Pauses the playback of the media stream.
	 */
	public static final short PLAYER_COMMAND_PAUSE = 2;

	/**
	 * Play state command. Sets video presentation offset timestamp in milliseconds.
	 */
	public static final short PLAYER_COMMAND_SEEK = 8;

	/**
	 * Play state command. Starts playback of the media stream.
	 */
	public static final short PLAYER_COMMAND_PLAY = 4;

	/**
	 * Result Value- Indicates that playback has completed playing the set URL.
	 */
	public final static int RESULT_VZM_PLAY_COMPLETE = 3001;

	/**
	 * Result Value- Indicates that the playback connection has been lost.
	 */
	public final static int RESULT_VZM_PLAYER_CONNECTION_LOST = 3002;

	/**
	 * Result Value- Indicates that the data for playback has not received within the playback buffer timeout and the playback
	 * stopped. Playback can be restarted by issuing play command.
	 */
	public final static int RESULT_VZM_PLAYER_BUFFER_EMPTY = 3004;

	/**
	 * Result Value- Indicates that the buffer is full and the buffer exceeds the maximum configured capacity. In this situation,
	 * the playback may be paused to let the buffer become empty.
	 */
	public final static int RESULT_VZM_PLAYER_BUFFER_FULL = 3005;

	/**
	 * Result Value- Indicates that the validity period for offline playback of the media stream has expired.
	 */
	public final static int RESULT_VZM_PLAYER_DRM_ERROR = 3006;

	/**
	 * Result Value- Indicates that player encountered unknown error.
	 */
	public final static int RESULT_VZM_PLAYER_UNKNOWN_ERROR = 3007;

	/**
	 * Result Value- Indicates that the first frame of the video is rendered.
	 */
	public final static int RESULT_VZM_PLAYER_VIDEO_RENDERING_STARTED = 3008;

	/**
	 * Result Value- Indicates that the result list of available closed captioning languages has changed.
	 */
	public final static int RESULT_VZM_PLAYER_CC_LIST_CHANGED = 3009;

	/**
	 * Device is part of registered remote home
	 */
	public final static short RESULT_VMS_IN_REG_HOME = 2000;

	/**
	 * Device in proximity of VMS (in the local area network).
	 */
	public final static short RESULT_VMS_IN_PROXIMITY = 2001;

	/**
	 * No VMS in proximity of the device.
	 */
	public final static short RESULT_VMS_NOT_FOUND = 2002;

	/**
	 * Indicates that the default language for closed captioning.
	 */
	public final static short LANG_ENGLISH = 3;

	/**
	 *  Indicates the maximum resolution supported by the device and matches with full HD.
	 */
	public final static int VZM_MAX_RESOLUTION_FULL_HD = 101;

	/**
	 *  Indicates the maximum resolution supported by the device and matches with HD.
	 */
	public final static int VZM_MAX_RESOLUTION_HD = 102;

	/**
	 *  Indicates the maximum resolution supported by the device and matches with qHD.
	 */
	public final static int VZM_MAX_RESOLUTION_qHD = 103;

	/**
	 * Indicates the maximum resolution supported by the device and matches with SD.
	 */
	public final static int VZM_MAX_RESOLUTION_SD = 104;

	/**
	 * This values sets the SDK verbose or detailed logigging to CAT. Detagiled or verbose logging should be enabled only in case of analyzing issues.
	 */
	public final static short VZM_LOG_LEVEL_VERBOSE = 2;

	/**
	 * This values sets the SDK logging to normal.
	 */
	public final static short VZM_LOG_LEVEL_NORMAL = 1;

	private boolean mSdkInitialized;
	private GatewayDiscovery mGatewayDiscovery;
	private VzmSearchCompleteCBImpl mVmsSearchCompleteCBImpl;
	private boolean mSdkClosed;
	private SurfaceView mSurfaceView;
	/**
	 * Search-in-progress flag. InHomeStatusThread reads it; onComplete, startDomainSearch and the
	 * network receiver clear it.
	 */
	private Boolean mIsDomainSearching;
	private Object mInHomeStatusWaitLock;
	/**
	 * Holds NOTIFICATION_NONE, NOTIFICATION_GET_IN_HOME or NOTIFICATION_UPNP, and decides how
	 * onComplete and notifyInHomeStatus route a discovery result.
	 */
	private byte mNotificationType;
	private String mStoragePath;
	private String mContentUrl;

	private boolean mIsDeviceRegistered;
	private DtcpAgent mDtcpAgent;
	private BroadcastRcvImpl mBroadcastRcvImpl;
	private VzmApiImpl mVzmApiImpl;
	private DownloadManager mDownloadManager;
	/**
	 * Last device list from discovery. onComplete sets it and notifyInHomeStatus clears it once
	 * used.
	 */
	private DeviceList mModifiedDeviceList;

	private ArrisMediaPlayer mArrisPlayer;

	private byte mStreamingType;

	/**
	 * FIFO of pending sync requests, paired one-to-one with content-features replies.
	 */
	private ArrayDeque<ContentSyncInfo> mContentSyncInfoQueue;
	private ExecutorService mExecutorService;

	private byte mExecuteCommand;

	private final byte NOTIFICATION_NONE = 0;
	private final byte NOTIFICATION_GET_IN_HOME = 1;
	private final byte NOTIFICATION_UPNP = 3;

	private static final String TAG = VzmApi.class.getSimpleName();
	private HNSecurityAPI mHnSecurityAPI;
	private HttpThreadOnCompleteResponse mOnHttpThreadComplete;

	private boolean mIsLoggingOn;

	/**
	 * Discovered VMS keyed by UDN. It is null before the first init and after close.
	 */
	private HashMap<String, DomainDescription> mDomainDescMap;

	private static VzmApi instance;

	private Context mContext;

	private final byte COMMAND_GET_CONTENT_FEATURES = 1;
	private LocalBroadcastManager mLocalBroadcastMgr;

	/**
	 * Guards the one-time setup in vzmInitSdk.
	 */
	private boolean mFirstInitCallDone = false;
	private final String DOMAIN_TO_SEARCH = "Verizon Media Server";

	/**
	 * Private, so getInstance is the only way in and one shared instance exists per process.
	 */
	private VzmApi (Context context) {
		mContext = context;
		mSdkInitialized = false;
		mNotificationType = NOTIFICATION_NONE;
	}

	/**
	 *   Initialize the VZM library.
	 *
	 * @param context application context
	 * @return VzmApi instance
	 */
	public static VzmApi getInstance(Context context) {
		// The first caller's Context is kept for the life of the process. Later calls reuse the
		// same instance, whatever Context they pass.
		if(instance == null) {
			instance = new VzmApi(context);
		}

		// Runs on every call, not only the first, so a changed log setting is picked up each time.
		Logging.initLogLevel(context);

		Logging.e(TAG, "  SDK Version "+SDK_VER);
		return instance;
	}

	/**
	 *    This SDK must be initialized with a call to vzmInitSdk() before any other SDK calls can be made.
	 *    External storage must be mounted and writable, and both the DTCP and SSL certificates must be available.<br><br>
	 *
	 *    During init, the SDK stores the storage path in preferences.
	 *
	 * @return The max resolution supported by underlying device. One of the following
	 * 			<br>VZM_MAX_RESOLUTION_qHD
	 * 			<br> VZM_MAX_RESOLUTION_SD
	 *
	 * @throws VzmException.VzmDevIntegrityFailureException If the device does not have valid DTCP certs. This happens in case of rooted or modified device
	 * @throws VzmException.VzmInsufficientSpaceException If external storage is not writable or internal directory not available
	 * @throws VzmException.VzmBothCertsInvalidException Both the DTCP certs and SSL certs are missing
	 * @throws VzmException.VzmInvalidSslCertsException The SSL certs are not available
	 * @throws VzmException.VzmInvalidDtcpCertsException  The DTCP certs are not available.
	 * @throws VzmException.VzmSdkInternalException  Unknown exception from native SDK, plz send the log to CAT
	 */
	public int vzmInitSdk ()
			throws VzmDevIntegrityFailureException, VzmInsufficientSpaceException, VzmBothCertsInvalidException,
			VzmInvalidSslCertsException, VzmInvalidDtcpCertsException, VzmSdkInternalException {
		Logging.v(TAG, " vzmInitSdk "+mFirstInitCallDone);
		// Cleared first so discovery callbacks and in-home notifications work again after an
		// earlier vzmCloseSdk; both return early while this flag is set.
		mSdkClosed = false;

		String state = Environment.getExternalStorageState();
		boolean isMounted = false;
		boolean isReadOnly = false;
		if(Environment.MEDIA_MOUNTED.equals(state)){
			isMounted = true;
		}
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			isReadOnly = true;
		}

		// Read-only media is rejected too, because downloads and the storage path need a writable
		// directory.
		if( (!isMounted) || isReadOnly) {
			Logging.e(TAG, " ERROR isMounted "+isMounted+" isReadOnly "+isReadOnly);
			throw new VzmInsufficientSpaceException ();
		}

		// getExternalFilesDir returns null when the app-specific directory cannot be made. That
		// case is reported as no space instead of failing later.
		File file = mContext.getExternalFilesDir(null);
		String storagePath = null;
		if(file == null) {
			Logging.e(TAG, "  ERROR  internal directory not available ");
			throw new VzmInsufficientSpaceException ();
		}
		else {
			storagePath = file.getAbsolutePath();
		}

		Logging.v(TAG, " Storage path "+storagePath);

		StorageManager storageMgr = StorageManager.getInstance(mContext);
		// Saved before any certificate checks, so the path is stored even when init goes on to
		// throw.
		storageMgr.storeStoragePath (storagePath);
		mStoragePath = storagePath;


		mHnSecurityAPI = HNSecurityAPI.getInstance(mContext);

		// One-time setup: receiver registration, managers and the first discovery. These run on
		// each call until one passes the cert copy below; vzmCloseSdk clears the flag so the next
		// init repeats them.
		if(mFirstInitCallDone == false) {
			mDomainDescMap = new HashMap<String, DomainDescription> ();

			mVmsSearchCompleteCBImpl = new VzmSearchCompleteCBImpl ();

			mIsDomainSearching = new Boolean(false);

			if(mLocalBroadcastMgr == null) {
				mLocalBroadcastMgr = LocalBroadcastManager.getInstance(mContext);
			}

			IntentFilter intentFilter = new IntentFilter (WifiManager.NETWORK_STATE_CHANGED_ACTION);
			intentFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
			intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

			mBroadcastRcvImpl = new BroadcastRcvImpl ();
			// Registered on the Context, not the local manager, because the Wi-Fi and connectivity
			// actions are system broadcasts.
			mContext.registerReceiver(mBroadcastRcvImpl, intentFilter);

			mVzmApiImpl = VzmApiImpl.getInstance(this, mContext, mLocalBroadcastMgr);


			mDownloadManager = DownloadManager.getInstance (mVzmApiImpl);


			// With no network the first search is skipped. vzmGetInHomeStatus starts one later
			// when the cache is empty.
			boolean connected = Utils.isNetConnectionAvailable(mContext);
			if(connected) {
				//SSDP - start domain search
				startDomainSearch();
			}

			mIsDeviceRegistered = false;
			mIsLoggingOn = false;
		}

		// Runs on every init call, before the one-time flag is set, so a DTCP copy failure always
		// drops all stored VMS registrations and throws.
		try {
			mHnSecurityAPI.copyDTCPCertsToDtcpHome ();
		} catch (SecurityException e) {
			Logging.e(TAG, " ERROR VzmInvalidParamException/ SecurityException");
			unregisterAndRemoveAllVms ();
			throw new VzmInvalidDtcpCertsException ();
		} catch (IOException e) {
			Logging.e(TAG, " ERROR VzmInvalidMissingCertException/ IOException");
			unregisterAndRemoveAllVms ();
			throw new VzmInvalidDtcpCertsException ();
		}

		// Set only after the cert copy succeeds. If the copy throws, the one-time block above runs
		// again on the next call.
		mFirstInitCallDone = true;

		//init DTCP
		short dtcpInitStatus = mHnSecurityAPI.init ();

		mDtcpAgent = mHnSecurityAPI.mDtcpAgent;

		//check SSL cert
		boolean isSSLCertsExists = mHnSecurityAPI.isSSLCertsExists ();

		// The combined check must come before the two single checks; otherwise a device missing
		// both certs would be reported as missing only the SSL cert. Status 100 is the only value
		// taken as a successful DTCP init.
		if(dtcpInitStatus != HNSecurityAPI.SUCCESS && isSSLCertsExists == false) {
			Logging.e(TAG, "ERROR Both DTCP and SSL cert missing");
			//UNREGISTER EVERYTHING
			unregisterAndRemoveAllVms ();

			throw new VzmBothCertsInvalidException ();
		}

		// A missing SSL cert on its own keeps the stored VMS registrations. Only a failing DTCP
		// init wipes them.
		if (isSSLCertsExists ==  false) {
			Logging.e(TAG, " ERROR SSL cert missing");
			throw new VzmInvalidSslCertsException ();
		}

		if(dtcpInitStatus != HNSecurityAPI.SUCCESS) {
			Logging.e(TAG, " ERROR HnSecure init failed");
			//UNREGISTER EVERYTHING
			unregisterAndRemoveAllVms ();

			throw new VzmInvalidDtcpCertsException ();
		}

		// Set only once both certificates are usable. Every earlier throw leaves it false.
		mSdkInitialized = true;

		//	Notify Incomplete downloads
		mDownloadManager.notifyIncompleteDownloads (mStoragePath);

		//	  x86 and Gingerbread devices are limited to VZM_MAX_RESOLUTION_SD
		boolean isGengerBread = false;
		String androidVersion = Build.VERSION.RELEASE;
		// Matches any release string that begins with "2.3", for example "2.3.6".
		if(androidVersion.startsWith("2.3")) {
			isGengerBread = true;
		}

		if(Utils.isX86Processor () || isGengerBread) {
			Logging.v(TAG,  " x86 or GengerBread Device. Max support resolution VZM_MAX_RESOLUTION_SD");
			return VZM_MAX_RESOLUTION_SD;
		}

		Logging.v(TAG, " Max support resolution VZM_MAX_RESOLUTION_qHD");
		return VZM_MAX_RESOLUTION_qHD;
	}

	/**
	 * Returns false when searchDomain throws. Both flags are reset first so InHomeStatusThread
	 * does not wait for a callback that will never come.
	 */
	private boolean startDomainSearch ()  {
		mGatewayDiscovery = GatewayDiscovery.getInstance(mContext);
		// A new lock object is made for each search. The waiting thread and onComplete must both
		// use the one that is current at that moment.
		mInHomeStatusWaitLock = new Object ();

		boolean isDomainSearchCalled = true;
		// The flag and the notification type are set before searchDomain, so a callback arriving
		// on another thread already sees a GET_IN_HOME request in progress.
		synchronized (mIsDomainSearching) {
			mIsDomainSearching = true;
			mNotificationType = NOTIFICATION_GET_IN_HOME;
		}

		try {
			mGatewayDiscovery.searchDomain(DOMAIN_TO_SEARCH, mVmsSearchCompleteCBImpl);
		} catch(Exception e) {
			Logging.e(TAG, "  ERROR Unable to start domain search");

			mIsDomainSearching = false;
			mNotificationType = NOTIFICATION_NONE;
			isDomainSearchCalled = false;
		}
		return isDomainSearchCalled;
	}

	/**
	 *  Close this initialized and not-closed SDK, and free its resources.    Once the SDK is closed this method has no effect.
	 */
	public void vzmCloseSdk () {
		Logging.v(TAG, " vzmCloseSdk()");
		// Set before the early return, so late discovery callbacks are dropped even if the SDK
		// never finished initializing.
		mSdkClosed = true;

		// mDtcpAgent is only set by vzmInitSdk, so a second close, or a close after a failed init,
		// does nothing further.
		if(mDtcpAgent == null || mSdkInitialized == false) {
			Logging.w(TAG, " SDK Already closed");
			return;
		}

		if(mDownloadManager != null) {
			// Set to null so vzmSyncContent fetches a DownloadManager again after the next init.
			mDownloadManager.stop ();
			mDownloadManager = null;
		}

		if(mDomainDescMap != null) {
			mDomainDescMap.clear ();
		}

		if(mGatewayDiscovery != null) {
			mGatewayDiscovery.stopUpnpDeviceSeach ();
			mGatewayDiscovery = null;
		}

		if(mDomainDescMap != null) {
			mDomainDescMap.clear ();
		}

		if(mBroadcastRcvImpl != null) {
			// The receiver was registered on the Context in vzmInitSdk; here the same object is
			// unregistered from both the Context and the local broadcast manager.
			mContext.unregisterReceiver (mBroadcastRcvImpl);
			mLocalBroadcastMgr.unregisterReceiver (mBroadcastRcvImpl);
			mBroadcastRcvImpl = null;
		}

		StorageManager sm = StorageManager.getInstance (mContext);

		//release streaming AKE
		String sessionId = sm.getSessionID ();

		if(sessionId != null) {
			try {
				Logging.v(TAG, "  Closeing Ake "+sessionId);
				mDtcpAgent.closeAke (sessionId);
			} catch (DtcpBaseException e) {
				Logging.w(TAG, "  ERROR Unable to close AKE ");
			}
		}

		// The stored streaming session id is cleared even when closeAke failed, so a stale id is
		// not reused later.
		sm.removeStreamingSessionId ();

		//release Local AKE
		String localSessionId = sm.getLocalSessionID ();

		if(localSessionId != null && localSessionId.isEmpty() == false) {
			try {
				mDtcpAgent.closeAke (localSessionId);
				// The local session id is removed only when closeAke succeeds.
				sm.removeLocalSessionID ();
			} catch (DtcpBaseException e) {
				Logging.e(TAG, "  ERROR Unablet to release Local AKE");
			}
		}

		//release remote AKE
		sessionId = sm.getRemoteSessionId ();
		if(sessionId != null && sessionId.isEmpty() == false) {
			try {
				mDtcpAgent.closeAke (sessionId);
				sm.removeRemoteSessionId ();
			} catch (DtcpBaseException e) {
				Logging.e(TAG, "  ERROR Unablet to release Remote AKE");
			}
		}

		try {
			// AKE sessions are closed before the agent shuts down, because closeAke needs a live
			// agent.
			mDtcpAgent.shutDown ();
		} catch (DtcpBaseException e) {
			Logging.e(TAG," ERROR Unable to shutDown dtcp");
		}

		mDtcpAgent = null;
		if(mVzmApiImpl != null) {
			mVzmApiImpl.releaseHighPerformanceWiFiLock ();
		}

		//cleanup the player
		if(mArrisPlayer != null) {
			mArrisPlayer.stop ();
			mArrisPlayer.release ();
		}

		mSdkInitialized = false;
		// Clearing this makes the next vzmInitSdk redo receiver registration, manager setup and
		// discovery.
		mFirstInitCallDone = false;
		mIsDomainSearching = false;
		mDomainDescMap = null;
		mIsLoggingOn = false;
		System.gc ();
	}

	/**
	 * This method retrieves provider provisioned certificates and downloads it to the pre-determined certs paths.
	 * Note that the vmsToken is needed to get a certifcate from the VMS. On success of SDK init operation, the certificate paths can be obtained through vzmGetProvisioningCertificateInfo()
	 *
	 * @param vmsToken VMS token in Base64 format for VMS registration
	 * @param forceDTCP flag to remove previous DTCP cert. If set, then DTCP certs are deleted.
	 * @param forceSSL flag to remove the previous SSL cert. If set then SSL certs are deleted.
	 *
	 * @throws VzmProvServerUnavailableException The provisioning server is unavailable.
	 * @throws VzmProvServerFailureException The provisioning operation failed.
	 * @throws VzmDevIntegrityFailureException When the library has been modified or some breach in device integrity is suspected
	 * @throws VzmNotConnectedException When device is not in the network.
	 */
	public void vzmInitializeProvisioningCertificate(boolean forceDTCP, boolean forceSSL, final String vmsToken)
			throws VzmDevIntegrityFailureException, VzmNotConnectedException, VzmProvServerUnavailableException, VzmProvServerFailureException {
		//CHECK IF NETWORK IS AVAILABLE, IF NOT THROW EXCEPTION

		boolean connected = Utils.isNetConnectionAvailable(mContext);
		// Checked first so nothing is deleted when the provisioning server cannot be reached
		// anyway.
		if(!connected) {
			throw new VzmNotConnectedException ();
		}

		Logging.v(TAG, " vzmInitializeProvisioningCertificate");

		// Deleting before the existence checks makes them report the cert as missing, which forces
		// a new download below.
		if(forceDTCP) {
			mHnSecurityAPI.deleteDTCPCerts ();
		}

		if(forceSSL) {
			mHnSecurityAPI.deleteSSLCerts ();
		}

		boolean isDTCP = mHnSecurityAPI.isDTCPCertsExists ();
		boolean isSSL = mHnSecurityAPI.isSSLCertsExists ();

		// Nothing to download. A call with both flags false and both certs present does no network
		// work.
		if(isDTCP && isSSL) {
			Logging.v(TAG, " All DTCP and SSL certs present. return");
			return;
		}

		//Try to get the missing certs from the provisioning server
		if(isDTCP == false) {
			//download DTCP cert
			Logging.v(TAG, " Downloading DTCP certs");
			try {
				// Needs mDtcpAgent, which only vzmInitSdk sets. The token is sent as bytes in the
				// platform default charset.
				mDtcpAgent.getClientCert (vmsToken.getBytes (), Utils.PROVIDER_NAME);
			} catch (DtcpCertException e) {
				Logging.e(TAG," ERROR unable to get DTCP certs");
				//FOR SDK INTERNAL CERT FAILURE RETHROW THE SERVER FAILIURE
				throw new VzmProvServerFailureException ();
			} catch (DtcpConnectionException e) {
				Logging.e(TAG, " ERROR unable to get certs. Connection error");
				throw new VzmProvServerFailureException ();
			} catch (DtcpBaseException e) {
				Logging.e(TAG, " ERROR DTCP unknown error");
				throw new VzmProvServerFailureException ();
			}
		}

		// Reached only after the DTCP download succeeded or was not needed. A DTCP failure throws
		// before the SSL cert is tried.
		if(isSSL == false) {
			//download SSL cert
			Logging.v(TAG, " Downloading SSL certs");
			try {
				mDtcpAgent.getSSLClientCert (Utils.PROVIDER_NAME);
			} catch (DtcpBaseException e) {
				Logging.e(TAG, " ERROR unable to get SSL certs");
				throw new VzmProvServerFailureException ();
			}
		}
	}

	/**
	 *  This method is invoked by application to get the certificate details downloaded through vzmInitializeProvisioningCertificate()
	 *
	 * @return the certificate info
	 * @throws VzmNoValidDtcpCertException There is no valid DTCP certificate
	 * @throws VzmSslCertDoestNotExistException There is no valid SSL certificate.
	 * @throws VzmNoValidSslDtpcCertException This exception stands for the SSL and DTCP certificate are not available.
	 * @throws VzmDevIntegrityFailureException When the library has been modified or some breach in device integrity is suspected
	 */
	public VzmProvisioningCertificateInfo vzmGetProvisioningCertificateInfo ()
			throws VzmSslCertDoestNotExistException, VzmNoValidDtcpCertException, VzmNoValidSslDtpcCertException,
			VzmDevIntegrityFailureException {
		Logging.v(TAG, " vzmGetProvisioningCertificateInfo()");

		VzmProvisioningCertificateInfo certInfo = new VzmProvisioningCertificateInfo ();

		//this is 00 if no error
		//NO_DTCP_CERT_ON_DTCP =01
		//NO_SSL_CERT= 02
		//NO_DTCP_SLL_CERTS_ON_DTCP = 03
		byte missingCertErrorCode = 0;

		try {
			certInfo.certIdDTCP = mDtcpAgent.getDeviceID ();
		} catch(Exception e) {
			Logging.e(TAG, " ERROR dtcpAgent.getDeviceID() failed");
			missingCertErrorCode = 01;
		}

		// A null or empty id is only logged. Only an exception from the agent counts as a missing
		// cert.
		if(certInfo.certIdDTCP == null || certInfo.certIdDTCP.trim().isEmpty()) {
			Logging.e(TAG, " ERROR certInfo.certIdDTCP == null");
		}

		try {
			certInfo.certIdSSL = mDtcpAgent.getSSLDeviceID ();
		} catch(Exception e) {
			Logging.e(TAG, " ERROR dtcpAgent.getSSLDeviceID() failed");

			// Bits combine: a failed DTCP lookup sets 01 and a failed SSL lookup ORs in 02, so
			// both failing gives 03.
			missingCertErrorCode = (byte) (missingCertErrorCode | 02);
		}

		if(certInfo.certIdSSL==null || certInfo.certIdSSL.trim().isEmpty()) {
			Logging.e(TAG, " ERROR certInfo.certIdSSL == null");
		}

		// Code 0 falls through the switch and the info is returned.
		switch(missingCertErrorCode) {
		case 01:
			throw new VzmNoValidDtcpCertException ();
		case 02:
			throw new VzmSslCertDoestNotExistException();
		case 03:
			throw new VzmNoValidSslDtpcCertException ();
		}

		// certPathSSL is filled from the DTCP home directory, the same directory the DTCP certs
		// were copied into during init.
		certInfo.certPathSSL = mHnSecurityAPI.getDtcpHomeDir();

		Logging.v(TAG, " certIdDTCP "+certInfo.certIdDTCP+" certIdSSL: "+certInfo.certIdSSL+" certPathSSL: "+certInfo.certPathSSL);

		return certInfo;
	}

	/**
	 *  Registers this device with the VMS that the device is currently configured to communicate with.
	 *
	 * @param vmsIds Ids of VMS device to register, separated by '|'.
	 * @param userAccountID
	 * @param remoteReg True remote registration should be done.
	 *
	 * @throws VzmDevIntegrityFailureException	When the library has been modified or some breach in device integrity is suspected
	 * @throws VzmNotConnectedException The registration failed because the device is not connected to a network.
	 * @throws VzmDrmFailureException  When the registration event fails due to issues with the key exchange (AKE).
	 * @throws VzmDtcpCertCorrupt When the registration event fails due to DTCP Certificates not being available.
	 * @throws VzmVmsUnavailableException  When the vms could not be contacted during the registration process
	 * @throws VzmInvalidParamException When the VMS id is invalid
	 * @throws VzmRaEntryNotFoundException Thrown when during remote registration the remote AKE entry is not found on the VMS.
	 * @throws VzmRttFailureException
	 *
	 */
	public void vzmRegisterDevice (final String vmsIds, final String userAccountID, final boolean remoteReg)
			throws VzmDevIntegrityFailureException, VzmNotConnectedException, VzmDrmFailureException,
			VzmDtcpCertCorrupt, VzmVmsUnavailableException, VzmInvalidParamException, VzmRaEntryNotFoundException, VzmRttFailureException {
		Logging.w(TAG, " vzmRegisterDevice()");

		if(mSdkInitialized == false) {
			Logging.w(TAG, " ERROR SDK not initialized");
		}

		boolean isNetConnectionAvailable = Utils.isNetConnectionAvailable(mContext);
		if(isNetConnectionAvailable == false) {
			throw new VzmNotConnectedException ();
		}

		String[] vmsUUIDs = null;

		try {
			// The '|' is escaped because split takes a regex, so "a|b" gives {"a","b"}. A null
			// vmsIds throws here and becomes VzmInvalidParamException.
			vmsUUIDs = vmsIds.split("\\|");
		} catch (Exception e) {
			Logging.e(TAG, " ERROR invalid VMS Id = "+vmsUUIDs);
			throw new VzmInvalidParamException ();
		}

		// An empty discovery cache also rejects the call, so a domain search must already have
		// found at least one VMS.
		if(vmsUUIDs==null || vmsUUIDs.length==0 || mDomainDescMap.size()==0) {
			Logging.e(TAG, " ERROR invalid or null VMS Id ");
			throw new VzmInvalidParamException ();
		}

		boolean foundVMS = false;

		String vmsUUIDToRegister[] = new String[vmsUUIDs.length];
		String vmsIPToRegister[] = new String[vmsUUIDs.length];

		DomainDescription domain = null;
		int countOfVMSFound = 0;

		// IDs missing from the discovery cache are skipped. Found entries are packed from index 0,
		// so only the first countOfVMSFound slots of both arrays are filled.
		for(String vmsID : vmsUUIDs) {
			domain = mDomainDescMap.get (vmsID);
			if(domain !=  null) {
				foundVMS = true;
				vmsUUIDToRegister[countOfVMSFound] = domain.udn;
				vmsIPToRegister[countOfVMSFound] = domain.serverIP;
				countOfVMSFound++;
			}
		}

		if((foundVMS == false) || vmsIPToRegister.length==0) {
			throw new VzmVmsUnavailableException ();
		}

		StorageManager storageManager = StorageManager.getInstance(mContext);

		//close streaming AKE
		String sessionId = storageManager.getSessionID();
		// The current streaming AKE is closed before registering. If the close fails, that is only
		// a warning.
		if(sessionId != null && sessionId.length()>0) {
			try {
				mDtcpAgent.closeAke (sessionId);
			} catch (DtcpBaseException e) {
				Logging.w(TAG,  "  WARNING Unable to close ake");
			}
		}

		storageManager.removeStreamingSessionId ();

		try {
			// With several VMS, each one must pass AKE, and remote registration if asked. The
			// first failure throws and leaves the rest unregistered.
			if(countOfVMSFound>1) {
				for(int i=0; i<countOfVMSFound; i++) {
					sessionId = mDtcpAgent.doAke (vmsIPToRegister[i], HNSecurityAPI.MEDIA_SRV_AKE_PORT, HNSecurityAPI.DO_AKE_OPERATION_STREAMING);
					if(sessionId == null || sessionId.isEmpty())  {
						//We should never see this here
						Logging.e(TAG, "  ERROR vzmRegister.doAke returned null ");
						throw new VzmDrmFailureException ();
					}

					Logging.v(TAG, "Success vzmRegister.streamingAKE");

					if(remoteReg) {
						try {
							int regStatus = mDtcpAgent.doRaRegistry (vmsIPToRegister[i], HNSecurityAPI.MEDIA_SRV_AKE_PORT);
							// -1 is the failure value from doRaRegistry. Any other value is stored
							// as text under the VMS id.
							if (regStatus == -1)
							{
								Logging.v(TAG, "RemoteReg failed VMS "+regStatus+" "+vmsIPToRegister[i]);
								throw new VzmDrmFailureException ();
							}

							storageManager.storeVmsRemoteRegStatus(vmsUUIDToRegister[i], String.valueOf (regStatus));
							Logging.v(TAG, "Remote registration success VMS "+vmsIPToRegister[i]);
						}
						catch(DtcpCertException exp) {
							Logging.e(TAG, " ERROR DTCP Cert exception. RemoteReg failed. vms IP "+vmsIPToRegister[i]);
							throw new VzmDtcpCertCorrupt();
						}
						catch(DtcpConnectionException exp) {
							Logging.e(TAG, " ERROR DTCP connection exception. RemoteReg failed. vms IP "+vmsIPToRegister[i]);
							throw new VzmDrmFailureException();
						}
						catch(DtcpRaAkeEntryException exp) {
							Logging.e(TAG, " ERROR Remote AEK entry not found. RemoteReg failed vms IP "+vmsIPToRegister[i]);
							throw new VzmRaEntryNotFoundException();
						}
						catch(DtcpBaseException exp) {
							Logging.e(TAG, "  ERROR RemoteReg failed vms IP "+vmsIPToRegister[i]);
							throw new VzmDrmFailureException();
						}
					}

					// In the multi-VMS loop the IP-to-id mapping is recorded after remote
					// registration. In the single-VMS branch it is recorded before it.
					mVzmApiImpl.putVmsIpVmsId (vmsIPToRegister[i],vmsUUIDToRegister[i]);
				}
			} else {
				sessionId = mDtcpAgent.doAke (vmsIPToRegister[0], HNSecurityAPI.MEDIA_SRV_AKE_PORT, HNSecurityAPI.DO_AKE_OPERATION_STREAMING);
				if(sessionId == null || sessionId.isEmpty())  {
					//We should never see this here
					Logging.e(TAG, "  ERROR vzmRegister.doAke returned null ");
					throw new VzmDrmFailureException ();
				}

				Logging.v(TAG, "Success vzmRegister.streamingAKE");

				// Recorded before remote registration, so this mapping stays even if doRaRegistry
				// then throws.
				mVzmApiImpl.putVmsIpVmsId (vmsIPToRegister[0],vmsUUIDToRegister[0]);

				if(remoteReg) {
					try {
						int regStatus = mDtcpAgent.doRaRegistry (vmsIPToRegister[0], HNSecurityAPI.MEDIA_SRV_AKE_PORT);
						if (regStatus == -1)
						{
							Logging.v(TAG, "Remote registration failed VMS "+regStatus+" "+vmsIPToRegister[0]);
							throw new VzmDrmFailureException ();
						}
						storageManager.storeVmsRemoteRegStatus(vmsUUIDToRegister[0], String.valueOf (regStatus));

						Logging.v(TAG, "Remote registration success VMS "+vmsIPToRegister[0]);
					}
					catch(DtcpCertException exp) {
						Logging.e(TAG, " ERROR DTCP Cert exception. RemoteReg failed. vms IP "+vmsIPToRegister[0]);
						throw new VzmDtcpCertCorrupt();
					}
					catch(DtcpConnectionException exp) {
						Logging.e(TAG, " ERROR DTCP connection exception. RemoteReg failed. vms IP "+vmsIPToRegister[0]);
						throw new VzmDrmFailureException();
					}
					catch(DtcpRaAkeEntryException exp) {
						Logging.e(TAG, " ERROR Remote AEK entry not found. RemoteReg failed vms IP "+vmsIPToRegister[0]);
						throw new VzmRaEntryNotFoundException();
					}
					catch(DtcpBaseException exp) {
						Logging.e(TAG, "  ERROR RemoteReg failed vms IP "+vmsIPToRegister[0]);
						throw new VzmDrmFailureException();
					}
				}
			}

			Logging.v(TAG, "  After setActiveSession() = "+sessionId);
		}
		catch(DtcpAkeException exceptionObj) {
			Logging.e(TAG, "  ERROR vzmRegister.doAke failed");
			throw new VzmDtcpCertCorrupt ();
		}
		catch(DtcpCertException exceptionObj) {
			Logging.e(TAG, "  ERROR vzmRegister.doAke failed. Cert exception");
			throw new VzmDtcpCertCorrupt ();
		}
		catch(DtcpRttException exceptionObj) {
			Logging.e(TAG, "  ERROR vzmRegister.doAke failed. RTT failed ");
			throw new VzmRttFailureException ();
		}
		catch(DtcpBaseException exceptionObj) {
			Logging.e(TAG, "  ERROR vzmRegister.doAke failed");
			throw new VzmDrmFailureException ();
		}


		// Registration is written to storage only after every AKE has succeeded. Any exception
		// above leaves storage unchanged.
		for(int i=0; i<countOfVMSFound; i++) {
			storageManager.storeVmsRegisterStatus(vmsUUIDToRegister[i]);
			storageManager.storeRegisteredVmsIP (vmsIPToRegister[i]);
			storageManager.storeRegisteredVmsID (vmsUUIDToRegister[i]);
		}

		if(mHnSecurityAPI.isLicenseRenewalRequired()) {
			Logging.w(TAG, "  License expired");
			mHnSecurityAPI.renewLicenseExpiry();
		}

		// Set only after everything above has succeeded. vzmSyncContent checks this flag.
		mIsDeviceRegistered = true;
	}

	/** @deprecated
	 *
	 * Not implemented.
	 *
	 * @param regServerUrl URL of the registration server
	 * @param userAccountID Identity of the user providing account names and passwords for getting registered
	 * @param deviceName Optional user-friendly device name
	 * @param registrationCode This is received during the OTT registration process
	 * @throws VzmRegServerException When the library is not able to connect to the registration server
	 * @throws VzmDevIntegrityFailureException When the library has been modified or some breach in device integrity is suspected
	 * @throws VzmNotConnectedException When device is not in the network.
	 */
	@Deprecated
	public void vzmOTTRegisterDevice (String regServerUrl, String userAccountID, String deviceName, String registrationCode)
			throws VzmDevIntegrityFailureException, VzmNotConnectedException, VzmRegServerException  {
	}

	/**
	 *  Unregisters this device and its VMS from the current user’s account.
	 *
	 * @param vmsId the vms id to be unregistered
	 * @throws VzmDevIntegrityFailureException  When the library has been modified or some breach in device integrity is suspected
	 * @throws VzmInvalidParamException The parameter should be a non-null VMS ID
	 */
	public void vzmUnRegisterDevice(String vmsId) throws VzmDevIntegrityFailureException, VzmInvalidParamException {
		if(mSdkInitialized == false) {
			Logging.w(TAG, " ERROR SDK not initialized");
		}

		// Blank ids such as "  " are rejected as well as null.
		if(vmsId == null || vmsId.trim().length() == 0) {
			Logging.e(TAG, " ERROR Invalid Param");
			throw new VzmInvalidParamException ();
		}

		VmsInfo[] vmsInfo = null;
		boolean isOffline = false;

		// The device list is read before the id is removed from storage, so the registered count
		// below still includes this VMS.
		try {
			vmsInfo = vzmGetVMSDevices ();
		} catch (VzmNotConnectedException e) {
			Logging.e(TAG, " ERROR unable to get vms devices");
			// Being offline is not fatal: the id is still removed from storage and the device is
			// marked unregistered.
			isOffline = true;
		}

		StorageManager storageManager = StorageManager.getInstance(mContext);
		boolean isRemoved = storageManager.removeVmsID (vmsId);

		// If the id was not stored, nothing else changes and no exception is thrown.
		if(isRemoved == false) {
			Logging.e(TAG, "  ERROR Unable to remove VMS ID from storage id = "+vmsId);
		}
		else {
			mVzmApiImpl.deleteVmsIpForVmsId(vmsId);
			if(isOffline == false)  {
				int regCount = 0;
				boolean found = false;
				if(vmsInfo != null) {
					for(int i=0; i<vmsInfo.length; i++) {
						if(vmsInfo[i].bRegistered) {
							regCount++;
						}

						if(vmsInfo[i].uuidVMS.equals(vmsId)) {
							found =true;
						}
					}
				}

				// Also reached when discovery returned null. By then the id has already been
				// removed from storage.
				if(regCount == 0) {
					Logging.v(TAG, "  Nothing to unregister");
					return;
				}

				// With exactly one registered VMS, the device as a whole counts as unregistered
				// only if that VMS is the one being removed.
				if(regCount==1) {
					if(found) {
						mIsDeviceRegistered = false;
						Logging.v(TAG, " Unregistered the only registered device");
					}
					else {
						Logging.v(TAG, " Unregistered the dev, but its not online");
					}
					storageManager.removeRegisteredVmsID ();
				} else if(regCount > 1) {
					//JUST UNREGISTER THE DEVICE
					Logging.v(TAG, " Unregistered the dev, but its not online");
					storageManager.removeRegisteredVmsID ();
				}
			}
			else {
				mIsDeviceRegistered = false;
				Logging.v(TAG, "  Device unregistered "+vmsId);
				storageManager.removeRegisteredVmsID ();
			}
		}
	}

	/** @deprecated
	 *
	 * Not implemented.
	 *
	 * @throws VzmDevIntegrityFailureException When the library has been modified or some breach in device integrity is suspected
	 */
	@Deprecated
	public void vzmOTTUnRegisterDevice () throws VzmDevIntegrityFailureException {
	}

	/**
	 * Asynchronously initiates network scanning for media server and returns the result via broadcast with actions ACTION_VZM_IN_HOME_STATUS and EXTRAS_VZM_IN_HOME_RESULT
	 *
	 * The application should register a broadcast receiver to listen for this notification.
	 *
	 * @return Always 0. The results will be returned through action ACTION_VZM_IN_HOME_STATUS and extra EXTRAS_VZM_IN_HOME_RESULT
	 *
	 * The action ACTION_VZM_IN_HOME_STATUS and extra EXTRAS_VZM_IN_HOME_RESULT will return one of the following values
	 * <br>RESULT_VMS_IN_REG_HOME
	 * <br>RESULT_VMS_IN_PROXIMITY
	 * <br>RESULT_VMS_NOT_FOUND
	 *
	 * @throws VzmDevIntegrityFailureException
	 * @throws VzmNotConnectedException When device is not in the network.
	 */
	public short vzmGetInHomeStatus () throws VzmDevIntegrityFailureException, VzmNotConnectedException {
		Logging.v(TAG, " vzmGetInHomeStatus()");
		if(mSdkInitialized == false) {
			Logging.w(TAG, " WARNING SDK not initialized");
		}

		boolean isNetConnectionAvailable = Utils.isNetConnectionAvailable(mContext);
		if(isNetConnectionAvailable == false) {
			throw new VzmNotConnectedException ();
		}


		// A new search starts only if none is running and the cache is empty. Otherwise the thread
		// below waits for the running search, or reports from the cache at once.
		if(mIsDomainSearching==false && (mDomainDescMap==null || mDomainDescMap.size() <=0)) {
			Logging.v(TAG, " DomainSearching == false, DomainDesc == null start new search");
			boolean  isDomainDescCalled = startDomainSearch ();
			if(isDomainDescCalled == false) {
				throw new VzmNotConnectedException ();
			}
		}

		// Set after any new search starts, so onComplete routes the result to the waiting thread
		// instead of treating it as a UPnP change.
		mNotificationType = NOTIFICATION_GET_IN_HOME;
		Thread thread = new Thread (new InHomeStatusThread ());
		try {
			thread.start ();
		} catch (Exception e) {
			Logging.e(TAG,"  ERROR unable to start InHomeStatus thread");
			mNotificationType = NOTIFICATION_NONE;
			throw new VzmDevIntegrityFailureException();
		}

		// The real result arrives later as a local broadcast. The returned 0 carries no meaning.
		return 0;
	}

	/**
	 * Started by vzmGetInHomeStatus; waits until the domain search is finished,
	 * then sends the in-home status.
	 *
	 */
	private class InHomeStatusThread implements Runnable {
		@Override
		public void run () {
			// The flag is read again after each wake-up, so a spurious wake-up just waits again.
			// onComplete clears the flag before it calls notify.
			while(mIsDomainSearching) {
				try {
					synchronized (mInHomeStatusWaitLock) {
						mInHomeStatusWaitLock.wait();
					}
				} catch (Exception e) {
					Logging.e(TAG, "  ERROR wait filed");
				}
			}
			// Always reports 1. notifyInHomeStatus then chooses in-home, proximity or not found
			// from the new device list or the cache.
			notifyInHomeStatus(1);
		}
	}

	/**
	 * Retrieve the array of VMS devices in proximity (in the local area network). UPNP discovery will be used to perform this operation.
	 *
	 * @return  the array of VmsInfo objects or null if no VMS devices are found
	 *
	 * @throws VzmNotConnectedException when device is not in the network.
	 */
	public VmsInfo[] vzmGetVMSDevices()	throws VzmNotConnectedException {
		Logging.v(TAG, "  vzmGetVMSDevices ");

		if(mSdkInitialized == false) {
			Logging.w(TAG, " WARNING SDK not initialized");
		}

		boolean isNetConnectionAvailable = Utils.isNetConnectionAvailable(mContext);
		if(isNetConnectionAvailable == false) {
			throw new VzmNotConnectedException ();
		}

		// Returns null, not an empty array, when nothing has been discovered.
		if(mDomainDescMap != null && mDomainDescMap.size() !=0 ) {
			int deviceCount = mDomainDescMap.size();
			Logging.v(TAG, " Device count "+deviceCount);

			VmsInfo vmsInfo[] = new VmsInfo[deviceCount];

			for(Map.Entry<String,DomainDescription> entry : mDomainDescMap.entrySet()) {
				Logging.v(TAG," VMS IP "+entry.getValue().serverIP);
				Logging.v(TAG," VMS UDN "+entry.getKey());
			}

			ArrayList<VmsInfo> vmsIdArrayList= new ArrayList<VmsInfo> ();
			StorageManager storageMgr = StorageManager.getInstance(mContext);

			List<DomainDescription> domainDespList = new ArrayList<DomainDescription> (mDomainDescMap.values());

			for(DomainDescription domainDesp : domainDespList) {
				Logging.v(TAG, "  Ip "+domainDesp.serverIP);
				Logging.v(TAG, "  Udn "+domainDesp.udn);

				VmsInfo vmsInfoObject = new VmsInfo ();

				vmsInfoObject.ipAddressVMS = domainDesp.serverIP;
				vmsInfoObject.uuidVMS = domainDesp.udn;

				// bRegistered comes from the stored registration status for the UDN, not from the
				// VMS itself.
				boolean vmsRegStatus = storageMgr.getVmsRegisterStatus(vmsInfoObject.uuidVMS);
				if(vmsRegStatus) {
					vmsInfoObject.bRegistered = true;
				}
				else {
					vmsInfoObject.bRegistered = false;
				}

				Logging.v(TAG, "  Registered "+vmsInfoObject.bRegistered);
				vmsIdArrayList.add(vmsInfoObject);
			}

			// The array was sized to the map, so toArray fills it in place.
			return vmsIdArrayList.toArray(vmsInfo);
		}
		return null;
	}

	/**
	 * URL is acquired from VMS and used to download content. VMS should already be provisioned and registered prior to calling this method.
	 *
	 * @param localUrl
	 * @param localFileName
	 * @param drmPort
	 * @param fileSize
	 * @param contentDuration
	 * @param expiryDays
	 * @param graceperiod
	 * @param appData	 If application has a user ID associated, its highly recommended that it pass that information.
	 * @return null
	 * @throws VzmDeviceNotRegistered Device has not been registered to the appropriate VMS yet.
	 * @throws VzmImproperUrlException The URL requested is not formatted correctly.
	 * @throws VzmDrmFailureException The sync operation requires a key exchange and this key exchange failed, or the network is not available.
	 * @throws VzmDtcpCertCorrupt The syncContent operation failed due to DTCP Certificates not being available or not being valid.
	 * @throws VzmContentAlreadyExistsException The file with this name already exists in the sync directory.
	 * @throws VzmInvalidActionException There is already another download in progress.
	 */
	public String[] vzmSyncContent(String localUrl, String localFileName, int drmPort, long fileSize,
			int contentDuration, int expiryDays, int graceperiod, String appData)
					throws VzmDeviceNotRegistered, VzmImproperUrlException, VzmDrmFailureException,
					VzmDtcpCertCorrupt, VzmContentAlreadyExistsException, VzmInvalidActionException {
		Logging.v(TAG, " vzmSyncContent()");
		Logging.e(TAG, " Start Download url "+localUrl);
		if(mSdkInitialized == false) {
			Logging.w(TAG, " ERROR SDK not initialized");
		}

		boolean isNetConnectionAvailable = Utils.isNetConnectionAvailable(mContext);

		if(isNetConnectionAvailable == false) {
			throw new VzmDrmFailureException ();
		}

		try {
			// Only checks URL syntax. The IP check below also needs a host that
			// Utils.parseIpFromUrl can read.
			new URL (localUrl);
		} catch (MalformedURLException e) {
			throw new VzmImproperUrlException ();
		}


		if(mIsDeviceRegistered == false) {
			throw new VzmDeviceNotRegistered ();
		}

		String vmsIp = Utils.parseIpFromUrl (localUrl);

		if(vmsIp == null) {
			Logging.e(TAG," ERROR Imporper url or IP "+localUrl);
			throw new VzmImproperUrlException ();
		}

		// The IP must map to a registered VMS id. The map is filled by vzmRegisterDevice and by
		// discovery of VMS stored as registered.
		String vmsID = mVzmApiImpl.getVmsIdFromVmsIp(vmsIp);
		if(vmsID == null) {
			Logging.e(TAG," ERROR Url is not from registered VMS "+localUrl);
			throw new VzmDeviceNotRegistered ();
		}

		// A name already in the storage directory is rejected before any network work starts.
		boolean isAssetExists = isAssetInDownloadedDir (localFileName);
		if(isAssetExists) {
			Logging.e(TAG, " ERROR Asset name "+ localFileName+" already exists ");
			throw new VzmContentAlreadyExistsException ();
		}

		// Fetched again if vzmCloseSdk set it to null.
		if(mDownloadManager == null) {
			mDownloadManager = DownloadManager.getInstance (mVzmApiImpl);
		}

		if(mContentSyncInfoQueue == null) {
			mContentSyncInfoQueue = new ArrayDeque<VzmApi.ContentSyncInfo> ();
		}

		// Only one download runs at a time. The flag is set before the asynchronous request, so a
		// second call made before the reply is also rejected.
		if(mVzmApiImpl.getDownloadingStatus ()) {
			Logging.e(TAG, " ERROR Another download in progress. Wait for previous to complete");
			throw new VzmInvalidActionException ();
		}

		mVzmApiImpl.setDownloadingStatus(true);

		ContentSyncInfo csi = new ContentSyncInfo ();
		csi.contentUrl = localUrl;
		csi.localFileName = localFileName;
		csi.drmPortToVms = drmPort;
		csi.fileSize = fileSize;
		csi.contentDuration = contentDuration;
		csi.expiryDays = expiryDays;
		csi.graceperiod = graceperiod;
		csi.vmsIP = vmsIp;
		// Queue order and executor order must stay the same; each queued entry is consumed by
		// exactly one content-features reply.
		mContentSyncInfoQueue.add (csi);

		if(mExecutorService == null) {
			// A single thread keeps content-features requests in the same order as
			// mContentSyncInfoQueue, which the callback relies on when it polls.
			mExecutorService = Executors.newSingleThreadExecutor ();
		}

		//GET CONTENT FEATURES
		mContentUrl = localUrl;

		// This request only asks the server for the content-features header. The download itself
		// starts in HttpThreadOnCompleteResponse.
		HttpThread httprequest = new HttpThread(mContentUrl, HttpThread.REQ_TYPE_HEAD, null);
		httprequest.addHttpHeader("getcontentFeatures.dlna.org", "1");
		mExecuteCommand = COMMAND_GET_CONTENT_FEATURES;

		if(mOnHttpThreadComplete == null) {
			mOnHttpThreadComplete = new HttpThreadOnCompleteResponse ();
		}

		httprequest.setCallback (mOnHttpThreadComplete, mExecuteCommand);

		mExecutorService.submit (httprequest);
		// Results, including every failure after this point, arrive as download broadcasts, not as
		// exceptions.
		return null;
	}

	/**
	 * Handles the content-features reply for vzmSyncContent. It runs on the executor thread and
	 * reports every failure through onDownloadStatus.
	 */
	private class HttpThreadOnCompleteResponse implements HttpThreadOnCompleteCB {
		@Override
		public void onComplete (Object object, int statusCode) {
			if(mExecuteCommand == COMMAND_GET_CONTENT_FEATURES) {
				// Polled first so the entry leaves the queue on every path, failures included. The
				// single-thread executor runs requests in submission order, so the head of the
				// queue is the request this reply answers.
				ContentSyncInfo csi = mContentSyncInfoQueue.poll();

				// Any status other than 200 means the content cannot be synced.
				if(statusCode != HttpURLConnection.HTTP_OK) {
					Logging.e(TAG, "  HTTP ERROR "+statusCode+" Unable to get ContentFeatures");
					mVzmApiImpl.onDownloadStatus (csi.localFileName, "com.category.download.failed", RESULT_VZM_SYNC_CONTENT_NOT_AVAILABLE);
					return;
				}


				Logging.v(TAG, "  Headears ");
				String content = (String) object;
				Logging.v(TAG,"###xxx-- "+content);
				ContentFeatureFlags contentFeatured = (ContentFeatureFlags) ParserFactory.parse(
						content, ParserFactory.PARSER_CONTENT_FEATURES);

				if(contentFeatured == null) {
					Logging.e(TAG, " ERROR: Sync operation not allowed.");
					mVzmApiImpl.onDownloadStatus (csi.localFileName, "com.category.download.failed", RESULT_VZM_SYNC_UNKNOWN_ERROR);
					return;
				}


				//asset type 2 can not be synced
				if(contentFeatured.getAssetType()==ContentFeatureFlags.ASSET_TYPE_INVALID) {
					Logging.e(TAG, " ERROR: Sync operation not allowed.");
					mVzmApiImpl.onDownloadStatus (csi.localFileName, "com.category.download.failed", RESULT_VZM_SYNC_CONTENT_RIGHTS_VIOLATED);
				}
				else {
					// Asset type 1 uses AKE type 2; every other allowed type uses AKE type 1.
					int akeType = HNSecurityAPI.DO_AKE_OPERATION_COPY;

					//asset type 1 is a move asset
					if(contentFeatured.getAssetType()==ContentFeatureFlags.ASSET_TYPE_MOVE) {
						akeType = HNSecurityAPI.DO_AKE_OPERATION_MOVE;
					}

					String doAkeSessionId = null;

					//DO AKE and add to download queue
					String vmsIP = csi.vmsIP;
					StorageManager storageMgr = StorageManager.getInstance(mContext);
					// The session id, move key label and expiry are stored under the bare name
					// from Utils.getFileName, not the full local file name.
					String akeFileName = Utils.getFileName (csi.localFileName);

					try {
						doAkeSessionId = mDtcpAgent.doAke (vmsIP, HNSecurityAPI.MEDIA_SRV_AKE_PORT, akeType);
						// Stored and mapped before the key label step, so each failure below has
						// to remove both again.
						storageMgr.storeSessionId(akeFileName, doAkeSessionId);
						mVzmApiImpl.putSessionIdVmsIp (doAkeSessionId, csi.vmsIP);

						if(contentFeatured.getAssetType() == ContentFeatureFlags.ASSET_TYPE_MOVE) {
							//get AKE label
							String keyLabel = null;
							try {
								keyLabel = mDtcpAgent.getKeyLabel (doAkeSessionId);
							} catch (DtcpExchangeKeyException exp) {
								Logging.e(TAG,"  ERROR: Unable to get Move Key Label");
								storageMgr.remove (akeFileName);
								mVzmApiImpl.deleteSessionIdVmsIp (doAkeSessionId);
								Logging.e(TAG, " ERROR: Download canceled. Get Move key failed.");
								mVzmApiImpl.onDownloadStatus (akeFileName, "com.category.download.failed", RESULT_VZM_SYNC_CONTENT_RIGHTS_VIOLATED);
								return;
							} catch (DtcpBaseException exp) {
								Logging.e(TAG,"  ERROR: Unable to get Move Key Label");
								storageMgr.remove (akeFileName);
								mVzmApiImpl.deleteSessionIdVmsIp (doAkeSessionId);
								Logging.e(TAG, " ERROR: Download canceled. Get Move key failed.");
								mVzmApiImpl.onDownloadStatus (akeFileName, "com.category.download.failed", RESULT_VZM_SYNC_CONTENT_RIGHTS_VIOLATED);
								return;
							}
							storageMgr.storeMoveKxmLable(akeFileName, keyLabel);
						}

					} catch (Exception e) {
						// Any exception from the AKE block lands here, runtime ones included, and
						// is reported as rights violated.
						storageMgr.remove (akeFileName);
						storageMgr.remove (akeFileName);
						mVzmApiImpl.deleteSessionIdVmsIp (doAkeSessionId);
						Logging.e(TAG, " ERROR: Download canceled. doAke failed.");
						mVzmApiImpl.onDownloadStatus (akeFileName, "com.category.download.failed", RESULT_VZM_SYNC_CONTENT_RIGHTS_VIOLATED);
						return;
					}

					// doAke returning null without throwing is a separate failure from an
					// exception.
					if(doAkeSessionId == null) {
						Logging.e(TAG, " ERROR: AKE Session ID NULL");
						storageMgr.remove (akeFileName);
						mVzmApiImpl.onDownloadStatus (akeFileName, "com.category.download.failed", RESULT_VZM_SYNC_CONTENT_RIGHTS_VIOLATED);
					}
					else {
						String fileFolder = mStoragePath;

						DownloadTask downloadTask = new DownloadFileTask(mContext, csi.contentUrl, csi.localFileName, fileFolder, csi.fileSize);
						// false means the task was not queued. The AKE session is then closed and
						// its stored ids removed.
						boolean isAdded = mDownloadManager.addToDownloadQueue(downloadTask);

						if(isAdded == false) {
							Logging.e(TAG," ERROR: Unable to add task to download queue");
							storageMgr.remove (akeFileName);
							storageMgr.remove(doAkeSessionId);
							mVzmApiImpl.deleteSessionIdVmsIp (doAkeSessionId);
							//CLOSE AKE
							if(doAkeSessionId != null) {
								try {
									mDtcpAgent.closeAke(doAkeSessionId);
								} catch (DtcpBaseException e) {
									Logging.e(TAG, " ERROR: Unable to close ake (add to queue failed)");
								}
							}
							mVzmApiImpl.onDownloadStatus (akeFileName, "com.category.download.failed", RESULT_VZM_SYNC_UNKNOWN_ERROR);
						}

						storageMgr.storeContentExpiry (akeFileName, csi.expiryDays);
					}
				}
			}
		}
	}

	/**
	 * Sync operation occurs asynchronously. In order to get progress notifications during the sync operation in
	 * it's various stages, register for a broadcast with actions defined in ACTION_VZM_DOWNLOAD_PROGRESS_STATUS.
	 * ACTION_VZM_DOWNLOAD_PROGRESS_STATUS is bradcast as a local broadcast.
	 *
	 *  Use the following call to cancel a single sync operation from the main thread
	 *
	 *
	 * @param localFilename The name of the content to be canceled / removed from the sync queue.
	 * @throws VzmImproperUrlException The URL requested is not formatted correctly.
	 * @throws VzmContentNotInQueueException  The file requested to remove/cancel is not currently in the queue for sync operation.
	 */
	public void vzmCancelSyncContent(String localFilename) throws VzmImproperUrlException,
	VzmContentNotInQueueException {

		if(mSdkInitialized == false) {
			Logging.w(TAG, " ERROR SDK not initialized");
		}

		// Only queued items can be cancelled. The name is recorded as cancelled after it is
		// removed.
		boolean isRemoved = mDownloadManager.removeFromDownloadQueue(localFilename);
		if(isRemoved == false) {
			throw new VzmContentNotInQueueException ();
		}
		mVzmApiImpl.addToCanceledAsset (localFilename);
	}

	/**
	 * This call is used to get the current state of a sync operation (ie how much data has been transferred via the  percentage value).
	 *
	 * @param localFileName  The name of the file
	 *
	 * @return status The percentage of data that has completed the sync operation.
	 *
	 * @throws VzmContentNotInQueueException  This file is not currently in the sync queue
	 */
	public int vzmGetSyncContentStatus(String localFileName) throws VzmContentNotInQueueException {

		if(mSdkInitialized == false) {
			Logging.w(TAG, " ERROR SDK not initialized");
		}

		if(localFileName == null) {
			Logging.e(TAG," ERROR vzmGetSyncContentStatus() localFilename == null");
			throw new VzmContentNotInQueueException ();
		}

		String percentage = mVzmApiImpl.getSyncContentStatus(localFileName);
		if(percentage == null) {
			Logging.e(TAG," ERROR vzmGetSyncContentStatus() percentage == null");
			throw new VzmContentNotInQueueException ();
		}

		try {
			// The stored status is text. "45" gives 45; any non-numeric value is reported as not
			// in queue.
			return Integer.parseInt (percentage);
		} catch (Exception e) {
			Logging.e(TAG, " ERROR vzmGetSyncContentStatus() invalid percentage ");
			throw new VzmContentNotInQueueException ();
		}
	}

	/** @deprecated
	 *
	 * This method is for future Implementation
	 *
	 * @param contentUrl   URL to restore
	 * @param localFilename    The place to store the retrieved data.
	 * @throws VzmDevIntegrityFailureException When the library has been modified or some breach in device integrity is suspected
	 * @throws VzmDrmFailureException The sync operation requires a key exchange and this key exchange failed.
	 * @throws VzmDtcpCertCorrupt The sync operation failed due to local DTCP Certificates not being available or not being valid.
	 * @throws VzmImproperUrlException The URL requested is not formatted correctly.
	 */
	@Deprecated
	public void vzmSyncContentRestore(String contentUrl, String localFilename, int drmPort)
			throws VzmDevIntegrityFailureException, VzmDrmFailureException,
			VzmDtcpCertCorrupt, VzmImproperUrlException {

		if(mSdkInitialized == false) {
			Logging.w(TAG, " ERROR SDK not initialized");
		}
	}


	/**
	 * Start a VElocity playback session. That is, starts the playback of the designated URL for the media stream.
	 * The URL may be a remote server (UPNP discovered VMS ) or a local file on the device.
	 *
	 * @param playbackURL
	 * @param drmPort
	 * @param contentDuration  The duration of content in seconds.
	 * @param bitrate
	 * @param playView
	 * @param userAgent
	 * @param bookmarkPosition
	 * @return - null
	 * @throws VzmDeviceNotRegistered Device has not been registered to the appropriate VMS yet.
	 * @throws VzmDrmFailureException The playback requires a key exchange and this key exchange failed
	 * @throws VzmImproperUrlException The URL requested is not formatted correctly.
	 * @throws VzmInvalidParamException When one of the parameters has been set to an invalid/illegal value.
	 * @throws VzmDevIntegrityFailureException When the library has been modified or some breach in device integrity is suspected
	 * @throws VzmDtcpCertCorrupt  When the playback event fails due to DTCP Certificates not being available or not being valid
	 * @throws VzmVmsUnavailableException When the VMS is unavailable or an IP for the VMS could not be found.
	 * @throws VzmNoRightsAvailableException When the play event fails due to the content not having valid keys.
	 * @throws VzmRightsExpiredException When the play event fails due to the requested content rights being expired.
	 * @throws VzmMaxResolutionExceededException When the request exceeds the maximum resolution.
	 * @throws VzmNotConnectedException When device is not in the network.
	 * @throws VzmRttFailureException If RTT failed during operation
	 * @throws VzmRaEntryNotFoundException This exception will be thrown if the remote AKE entry is not found
	 */
	public String[] vzmPlayerStart(String playbackURL, int drmPort, long contentDuration,
			int bitrate, SurfaceView playView, String userAgent, int bookmarkPosition)
					throws VzmVmsUnavailableException, VzmDevIntegrityFailureException,
					VzmNoRightsAvailableException, VzmRightsExpiredException, VzmNotConnectedException,
					VzmImproperUrlException, VzmInvalidParamException, VzmDeviceNotRegistered,
					VzmDtcpCertCorrupt, VzmDrmFailureException, VzmMaxResolutionExceededException, VzmRaEntryNotFoundException, VzmRttFailureException {

		Logging.v(TAG, "  vzmPlayerStart() url = "+playbackURL);
		if(mSdkInitialized == false) {
			Logging.w(TAG, " ERROR SDK not initialized");
		}

		if(playbackURL == null || playbackURL.isEmpty()) {
			Logging.e(TAG, " ERROR Invalid or null url");
			throw new VzmImproperUrlException ();
		}


		// Fetched here so the later PLAY command and vzmGetStreamPosition have a player instance.
		mArrisPlayer = ArrisMediaPlayer.getInstance (mContext);

		//DO ANALYSIS ON URL AND FIND THE TYPE OF CONTENT
		Logging.v(TAG, " Analysing stream type");

		byte contentType = mVzmApiImpl.analyseStreamType(playbackURL, bitrate);

		Logging.v(TAG, "  Stream type. "+contentType);

		// 0 means analyseStreamType could not classify the URL.
		if(contentType == VzmApiImpl.STREAM_TYPE_INVALID) {
			throw new VzmImproperUrlException ();
		}

		// Kept for the PLAY command, which starts the player with this type.
		mStreamingType =contentType;

		StorageManager storageMgr = StorageManager.getInstance(mContext);

		// Types 1, 2, 3, 5, 6 and 7 take the network branch. Every other non-zero type is handled
		// as a downloaded file.
		if(contentType != VzmApiImpl.STREAM_TYPE_LIVE && contentType != VzmApiImpl.STREAM_TYPE_SNG && contentType != VzmApiImpl.STREAM_TYPE_LOD &&
				contentType != VzmApiImpl.STREAM_TYPE_DVR && contentType != VzmApiImpl.STREAM_TYPE_RECORDING_PROGRESS && contentType != VzmApiImpl.STREAM_TYPE_HLS) {
			//downloaded content: local AKE on the file in the storage directory
			String filePath;
			String localSessionId;
			try {
				filePath = StorageManager.getInstance(mContext).getStoragePath() + "/" + playbackURL;
				Logging.v(TAG, "  File name "+filePath);
				// The local AKE takes the bare name and its length. The full storage path is used
				// only for playback.
				localSessionId = mDtcpAgent.doLocalAke(playbackURL, playbackURL.length());
				Logging.v(TAG, " localAKE "+localSessionId);
			} catch (DtcpAkeException e) {
				Logging.e(TAG, " ERROR vzmPlayerStart.doAke failed. File name "+playbackURL);
				throw new VzmDtcpCertCorrupt ();
			} catch (DtcpContentExpiredException e) {
				Logging.e(TAG, " ERROR vzmPlayerStart.doAke. context expired. File name "+playbackURL);
				throw new VzmRightsExpiredException ();
			} catch (DtcpRightsObjectException e) {
				Logging.e(TAG, " ERROR vzmPlayerStart.doAke. no rights. File name "+playbackURL);
				throw new VzmNoRightsAvailableException ();
			} catch (DtcpBaseException e) {
				Logging.e(TAG, " ERROR vzmPlayerStart.doAke failed. File name "+playbackURL);
				throw new VzmDrmFailureException ();
			}

			// From here on playbackURL is the full file path, and the player and duration code
			// below use it.
			playbackURL = filePath;

			if(localSessionId==null || localSessionId.trim().isEmpty()) {
				Logging.e(TAG," ERROR vzmPlayerStart.doAke returned null sessionId ");
				throw new VzmDtcpCertCorrupt ();
			}

			Logging.v(TAG, "  local session id "+localSessionId);

			try {
				mDtcpAgent.setActiveSession (localSessionId);
				Logging.v(TAG, " After setActiveSession for localAKE "+localSessionId);
			} catch (DtcpBaseException exceptionObj) {
				Logging.e(TAG, " ERROR setActiveSession failed ");
				try {
					mDtcpAgent.closeAke (localSessionId);
				} catch (DtcpBaseException e) {
					Logging.e(TAG, "  ERROR Unable to close AKE ");
				}
				throw new VzmDtcpCertCorrupt ();
			}

			// Stored only after setActiveSession succeeds; if that fails, the session is closed
			// instead.
			storageMgr.storeLocalSessionID (localSessionId, StorageManager.STORAGE_TYPE_PREF);
		} else {
			boolean connected = Utils.isNetConnectionAvailable(mContext);
			if(connected== false) {
				throw new VzmNotConnectedException ();
			}

			List<DomainDescription> domainDespLists = new ArrayList<DomainDescription> (mDomainDescMap.values());

			// With drmPort 0, the VMS must be in the discovery cache and mapped as registered. A
			// non-zero drmPort skips both checks.
			if(drmPort == 0 && (domainDespLists==null || domainDespLists.size()==0)) {
				Logging.e(TAG, "  ERROR no Device in list");
				throw new VzmDeviceNotRegistered ();
			}

			String vmsIp = Utils.parseIpFromUrl (playbackURL);

			if(vmsIp == null) {
				Logging.e(TAG," ERROR Imporper url or IP "+playbackURL);
				throw new VzmImproperUrlException ();
			}

			if(drmPort == 0) {
				String vmsID = mVzmApiImpl.getVmsIdFromVmsIp(vmsIp);

				if(vmsID == null) {
					Logging.e(TAG," ERROR Url is not from registered VMS "+playbackURL);
					throw new VzmDeviceNotRegistered ();
				}

				// Finding a registered mapping also marks the device registered, which
				// vzmSyncContent checks.
				mIsDeviceRegistered = true;
			}

			//NOW I HAVE VMS IP

			Logging.v(TAG, "vzmPlayer.start AKE");

			String playerSessionId = null;

			//remote AKE for type 7 with a drm port, streaming AKE otherwise
			if(contentType == VzmApiImpl.STREAM_TYPE_HLS && drmPort!=0) {
				try {
					// The remote AKE uses the caller's drmPort and type 3. Its id is stored right
					// away so the cleanup paths below can remove it.
					playerSessionId = mDtcpAgent.doAke(vmsIp, drmPort, 3);
					Logging.v(TAG, "  doRemoteAKE session id "+playerSessionId+" vms IP "+vmsIp+" drmPort "+drmPort);
					if(mHnSecurityAPI.isLicenseRenewalRequired()) {
						Logging.w(TAG, "  License expired");
						mHnSecurityAPI.renewLicenseExpiry();
					}

					//STORE REMOTE SESSION ID IN PREF
					Logging.v(TAG, " Store Remote Ake Session "+playerSessionId);
					storageMgr.storeRemoteSessionId(playerSessionId);
				}
				catch(DtcpConnectionException exp) {
					Logging.e(TAG, " ERROR remote AEK failed. DTCP Connection error");
					throw new VzmDrmFailureException();
				}
				catch(DtcpPvkCorruptedException exp) {
					Logging.e(TAG, " ERROR remote AEK failed. PvkCorrupted");
					throw new VzmDtcpCertCorrupt();
				}
				catch(DtcpRaAkeEntryException exp) {
					Logging.e(TAG, " ERROR remote AKE entry not found. ");
					throw new VzmRaEntryNotFoundException();
				}
				catch(DtcpBaseException exp) {
					Logging.e(TAG, " ERROR remote AEK failed");
					throw new VzmDrmFailureException();
				}

				String keyLable = null;
				try {
					keyLable = mDtcpAgent.getKeyLabel(playerSessionId);
				} catch (DtcpBaseException e) {
					Logging.e(TAG, " ERROR Unable to get remove key lable");
					try {
						mDtcpAgent.closeAke(playerSessionId);
					} catch (DtcpBaseException e1) {
						Logging.e(TAG, " ERROR Unable to close remove session");
					}
					storageMgr.removeRemoteSessionId();
					throw new VzmDrmFailureException ();
				}

				// Each failure after the remote AKE closes the session and removes its stored id
				// before throwing.
				if(keyLable == null) {
					Logging.e(TAG, " ERROR remoteKeyLable is null");
					try {
						mDtcpAgent.closeAke(playerSessionId);
					} catch (DtcpBaseException e) {
						Logging.e(TAG, " ERROR Unable to close remove session");
					}
					storageMgr.removeRemoteSessionId();
					throw new VzmDrmFailureException ();
				}

				//now send this key label and bookmark position
				if(keyLable == null || keyLable.trim().length() < 1) {
					Logging.e(TAG, " ERROR: Invalid/Null remote key");
					throw new VzmDrmFailureException();
				}

				// Blocks until the server answers. Only HTTP 200 counts as success.
				boolean isOk = sendRemotekeyAndBookmarkHeader (playbackURL, bookmarkPosition, keyLable);

				if(isOk == false) {
					Logging.e(TAG, " ERROR: Can not send RemoteKey/Bookmark.");
					try {
						mDtcpAgent.closeAke(playerSessionId);
					} catch (DtcpBaseException e) {
						Logging.e(TAG, " ERROR Unable to close remove session");
					}
					storageMgr.removeRemoteSessionId();
					throw new VzmDrmFailureException();
				}
			} else {
				//all other
				try {
					// The streaming AKE always uses port 7880 and type 0, whatever drmPort holds.
					playerSessionId = mDtcpAgent.doAke (vmsIp, HNSecurityAPI.MEDIA_SRV_AKE_PORT, HNSecurityAPI.DO_AKE_OPERATION_STREAMING);
					Logging.v(TAG, "  dostreamingAKE session id "+playerSessionId+" vms IP "+vmsIp);

				} catch (DtcpAkeException e) {
					Logging.e(TAG, "  ERROR vzmPlayerStart.doAke failed. AkeException");
					throw new VzmDrmFailureException ();
				} catch (DtcpConnectionException e) {
					Logging.e(TAG, "  ERROR vzmPlayerStart.doAke failed. Dtcp connection error");
					throw new VzmDrmFailureException ();
				}
				catch(DtcpRttException e) {
					Logging.e(TAG, "  ERROR vzmPlayerStart.doAke failed.RTT failed");
					throw new VzmRttFailureException();
				} catch (DtcpBaseException e) {
					Logging.e(TAG, "  ERROR vzmPlayerStart.doAke failed");
					throw new VzmDrmFailureException ();
				}

				if(playerSessionId==null || playerSessionId.trim().isEmpty()) {
					Logging.e(TAG," ERROR vzmPlayerStart.doAke returned null sessionId ");
					throw new VzmDtcpCertCorrupt ();
				}

				storageMgr.storeSessionID (playerSessionId, StorageManager.STORAGE_TYPE_PREF);
			}

			Logging.v(TAG, "  streaming session id "+playerSessionId+" vms IP "+vmsIp);

			try {
				mDtcpAgent.setActiveSession (playerSessionId);
			} catch (DtcpBaseException exceptionObj) {
				Logging.e(TAG, " ERROR setActiveSession failed ");
				try {
					mDtcpAgent.closeAke (playerSessionId);

					// Clears the stored id that matches the AKE kind chosen above.
					if(contentType == VzmApiImpl.STREAM_TYPE_HLS && drmPort != 0) {
						storageMgr.removeRemoteSessionId ();
					}
					else {
						storageMgr.removeStreamingSessionId ();
					}
				} catch (DtcpBaseException e) {
					// NOT AN ERROR WE CAN CONTINUE
					Logging.e(TAG, "  ERROR Unable to close streaming- AKE ");
				}
				throw new VzmDtcpCertCorrupt ();
			}
		}

		if(contentType == VzmApiImpl.STREAM_TYPE_SNG ||
				contentType == VzmApiImpl.STREAM_TYPE_DVR ||
				contentType == VzmApiImpl.STREAM_TYPE_RECORDING_PROGRESS ||
				contentType == VzmApiImpl.STREAM_TYPE_HLS) {
			// A zero or negative duration falls back to the end of the seek range reported for the
			// stream.
			if(contentDuration <=0) {
				VzmStreamPosition streamPosition = VoPlayerWrapper.getAvailableSeekRange(playbackURL);
				if(streamPosition == null) {
					Logging.e(TAG, "  ERROR Unable to get streamin post for SNG/DVR duration");
					throw new VzmImproperUrlException ();
				}

				if(streamPosition.endTime <= 0) {
					Logging.e(TAG," ERROR no content duration or duration = 0");
					throw new VzmImproperUrlException ();
				}

				Logging.v(TAG, "  Got streamPosition end time = "+streamPosition.endTime);

				long duration =  streamPosition.endTime;
				mArrisPlayer.setContentDuration(duration);
			} else {
				Logging.v(TAG, "  contentDuration in sec = "+contentDuration);
				// Input is in seconds, so 1800 becomes 1,800,000 ms. contentDuration is a long, so
				// large values do not overflow.
				contentDuration = (contentDuration * 1000);
				Logging.v(TAG, "  SNG/DVR contentDuration in milliseconds = "+contentDuration);
				mArrisPlayer.setContentDuration(contentDuration);
			}

			// A bookmark of 0 or less means playback starts from the beginning.
			if(bookmarkPosition > 0) {
				mArrisPlayer.setBookMark(bookmarkPosition);
			}
		} else if (contentType == VzmApiImpl.STREAM_TYPE_LOD) {
			// For type 2 the seek range is only checked for reachability; no duration is set.
			VzmStreamPosition streamPosition = VoPlayerWrapper.getAvailableSeekRange(playbackURL);

			if(streamPosition == null) {
				Logging.e(TAG,"  ERROR Unable to get streamin post for LOD");
				throw new VzmImproperUrlException ();
			}
		} else if (contentType == VzmApiImpl.STREAM_TYPE_FILE) {
			Logging.v(TAG, "  contentDuration in sec = "+contentDuration);
			contentDuration = (contentDuration * 1000);
			Logging.v(TAG, "  contentDuration in milliseconds = "+contentDuration);
			mArrisPlayer.setContentDuration(contentDuration);

			if(bookmarkPosition > 0) {
				mArrisPlayer.setBookMark(bookmarkPosition);
			}
		}
		// Playback is not started here. The PLAY command starts it with the URL, view and stream
		// type stored below.
		mVzmApiImpl.setHighPerformanceWiFiLock();
		mArrisPlayer.setDtcpAgent(mDtcpAgent);
		mArrisPlayer.setEventListener(mVzmApiImpl);

		mSurfaceView  = playView;
		mContentUrl = playbackURL;

		return null;
	}

	/**
	 * 	Invokes PLAY, PAUSE, STOP and SEEK transport command on the player.
	 *
	 * @param command
	 * @param offset  the time for SEEK operation in milliseconds
	 * @throws VzmRightsExpiredException This exception will be thrown, when the player is stopped due to rights header expiry
	 * @throws VzmInvalidActionException If play/resume or seek fails.
	 */
	public void vzmPlayerSendCommand(short command, long offset)
			throws VzmRightsExpiredException, VzmInvalidActionException {

		if(mSdkInitialized == false) {
			Logging.w(TAG, " ERROR SDK not initialized");
		}

		switch(command) {
		case PLAYER_COMMAND_PLAY:
			try {
				PlayerState state = mVzmApiImpl.getPlayingState ();
				// From stopped, PLAY starts a new playback from the stored URL. From any other
				// state it resumes.
				if(state == PlayerState.PLAYER_STOPED) {
					Logging.v(TAG, "  Play start");
					mArrisPlayer.play(mContentUrl, mSurfaceView, mStreamingType);
					mVzmApiImpl.setPlayingState (PlayerState.PLAYER_RUNNING);
				}
				else {
					Logging.v(TAG, "  Play resume");
					mArrisPlayer.resume (false);
				}
			} catch (Exception e1) {
				Logging.e(TAG, "  ERROR play/resume failed");
				throw new VzmInvalidActionException ();
			}
			break;

		case PLAYER_COMMAND_PAUSE:
			// The stored URL is classified again, with bitrate 0.
			int type = mVzmApiImpl.analyseStreamType(mContentUrl, 0);
			if(type == VzmApiImpl.STREAM_TYPE_LIVE) {
				VzmStreamPosition streamPosition = mArrisPlayer.getStreamPosition ();
				if(streamPosition != null) {
					// For type 1, a seek to the current position comes before the pause. Any
					// failure, including the VzmInvalidActionException thrown inside, is caught
					// below, so the pause always goes ahead.
					try {
						boolean isOK = mArrisPlayer.seekTo(streamPosition.currentTime);
						Logging.v(TAG, "  Seek for PAUSE ");
						if(isOK==false) {
							Logging.e(TAG," ERROR : Unable to swich to LOD");
							throw new VzmInvalidActionException ();
						}
					} catch (Exception e) {
						Logging.w(TAG, "  WARNING Unable to seek to current for PAUSE");
					}
				}
			}
			mVzmApiImpl.setPlayingState (PlayerState.PLAYER_PAUSED);
			mArrisPlayer.pause();
			break;

		case PLAYER_COMMAND_SEEK:
			PlayerState state = mVzmApiImpl.getPlayingState ();
			// A paused player is resumed and marked running before the seek.
			if(state == PlayerState.PLAYER_PAUSED) {
				Logging.v(TAG," Un-Pausing before seek");
				mArrisPlayer.resume (true);
				mVzmApiImpl.setPlayingState (PlayerState.PLAYER_RUNNING);
			}
			Logging.v(TAG, "  PLAYER_COMMAND_SEEK seekTime= "+offset);
			// offset is cast to int milliseconds, so values above Integer.MAX_VALUE (about 24.8
			// days) wrap.
			boolean isOK = mArrisPlayer.seekTo((int)offset);
			if(isOK==false) {
				Logging.e(TAG, " ERROR seek not allowed");
				throw new VzmInvalidActionException ();
			}
			break;

		case PLAYER_COMMAND_STOP:
			Logging.v(TAG, "  PLAYER_COMMAND_STOP ");
			// Player cleanup happens before the streaming AKE is released.
			mVzmApiImpl.cleanUp();
			StorageManager storageMgr = StorageManager.getInstance(mContext);

			String sessionId = storageMgr.getSessionID();
			// Only the streaming session is closed here. Local and remote sessions stay until
			// vzmCloseSdk.
			if(sessionId != null) {
				try {
					Logging.v(TAG,"  release streamingAKE");
					mDtcpAgent.closeAke(sessionId);
				} catch (DtcpBaseException e) {
					Logging.w(TAG, "  WARNING Unablet to release streamingAKE");
				}
				storageMgr.removeStreamingSessionId ();
			}

			mStreamingType = VzmApiImpl.STREAM_TYPE_INVALID;

			//send play complete to receiver
			Intent intent = new Intent (VzmApi.ACTION_VZM_PLAYER_EVENT);
			// The stop is reported to the app as RESULT_VZM_PLAY_COMPLETE on the local broadcast
			// manager.
			intent.putExtra(VzmApi.EXTRAS_VZM_PLAYER_EVENT, VzmApi.RESULT_VZM_PLAY_COMPLETE);
			mLocalBroadcastMgr.sendBroadcast (intent);
			break;

		// Unknown command values are ignored with no exception.
		default:
			break;
		}
	}

	/**
	 * Returns the current stream position.
	 *
	 * @return streamPosition Returned Object or null if the player is in the error state,
	 * does not have a stream currently being played, or the stream is of an unsupported type.
	 * @throws VzmInvalidActionException If there is no player.
	 */
	public VzmStreamPosition vzmGetStreamPosition() throws VzmInvalidActionException {
		Logging.v(TAG," vzmGetStreamPosition()");
		if(mSdkInitialized == false) {
			Logging.w(TAG, " WARNING SDK not initialized");
		}

		if(mArrisPlayer == null) {
			throw new VzmInvalidActionException ();
		}
		return mArrisPlayer.getStreamPosition();
	}

	/** @deprecated
	 *
	 * Not implemented.
	 *
	 * @return null
	 */
	@Deprecated
	public String[] vzmPlayerGetCaptionLanguages()
			throws VzmLanguageNotAvailableException {
		Logging.v(TAG, "vzmPlayerGetCaptionLanguages ");
		return null;
	}

	/**
	 * Enable or disables closed captioning when available.
	 *
	 * @param enabled  Enables closed captioning when set to 'true' and disables closed captioning when set to 'false'.
	 * @param language   Ignored.
	 * @param handicapped   Ignored.
	 * @throws VzmInvalidActionException
	 * @throws VzmInvalidParamException
	 */
	public void vzmPlayerSetCaptions(boolean enabled, String language, boolean handicapped)
			throws VzmInvalidActionException, VzmInvalidParamException {
		Logging.v(TAG, "vzmPlayerSetCaptions on= "+" language = "+language);
		if(mSdkInitialized == false) {
			Logging.w(TAG, " WARNING SDK not initialized");
		}

		// language and handicapped are not passed to the player.
		mArrisPlayer.enableClosedCaption(enabled);
		//IGNORE OTHER PARAMS FOR NOW
	}


	/**
	 *  Configures the appearance and formatting of the closed caption stream
	 * @param captionParameters : Object containing the closed captions props like color,bgcolor, fontsize etc
	 *
	 * @throws VzmInvalidActionException When the application tries to set the caption style but the player is unavailable.
	 * @throws VzmInvalidParamException: When the application attempts to use an invalid value, or no player session is active.
	 */
	public void vzmPlayerSetCaptionParameters(VzmCaptionParameters captionParameters)
			throws VzmInvalidActionException,VzmInvalidParamException {
		if(captionParameters == null) {
			throw new VzmInvalidParamException ();
		}

		Logging.v(TAG," vzmPlayerSetCaptionParameters()");
		// -1 leaves the font size unchanged. Any other value must lie within 0.5 to 2.0 inclusive.
		if(captionParameters.fontSize != -1){
			if((captionParameters.fontSize < 0.5) || (captionParameters.fontSize > 2)){
				Logging.e(TAG," ERROR : Invalid fontSizeScale "+captionParameters.fontSize + " Valid range is 0.5 to 2.0");
				throw new VzmInvalidParamException ();
			}
		}
		// false means there is no active session or no player.
		boolean result = mArrisPlayer.setClosedCaptionParam(captionParameters);
		if (!result) {
			Logging.e(TAG, " ERROR Looks no player session is active or player object is null");
			throw new VzmInvalidParamException ();
		}
	}

	/** Get the list of audio stream languages of the currently playing content. Not implemented.
	 *
	 * @return null
	 * @throws VzmLanguageNotAvailableException If there are audio stream languages in the data stream are not (yet) available
	 */
	public String[] vzmPlayerGetAudioLanguages()
			throws VzmLanguageNotAvailableException {
		return null;
	}

	/**
	 * Sets the player volume.
	 * @param volume Value of the volume from 0 to 100
	 * @throws VzmInvalidActionException
	 */
	public void vzmPlayerSetVolumeControls (short volume) throws VzmInvalidActionException {
		Logging.v(TAG," vzmPlayerSetVolumeControls volumeLevel ="+volume);
		if(mSdkInitialized == false) {
			Logging.w(TAG, " WARNING SDK not initialized");
		}

		// The range is 0 to 100 inclusive. A missing player is reported with the same exception.
		if(volume < 0 || volume >  100 || mArrisPlayer==null) {
			Logging.e(TAG, " ERROR Invalid volumeLevel "+volume);
			throw new VzmInvalidActionException ();
		}

		mArrisPlayer.setVolume(volume);
	}


	/** @deprecated
	 *
	 * Not implemented.
	 *
	 * @param language  Language code to play.
	 * @param isDVS  True if to play DVS.
	 * @throws VzmInvalidActionException
	 */
	@Deprecated
	public void vzmPlayerSetAudioLanguage(String language, boolean isDVS)
			throws VzmInvalidActionException {

		if(mSdkInitialized == false) {
			Logging.w(TAG, " WARNING SDK not initialized");
		}
	}

	/**
	 * Returns the names of the downloaded content files in the storage directory.
	 *
	 * @return An array of strings containing the downloaded file names or null if no assets are available.
	 * @throws VzmDevIntegrityFailureException When the library has been modified or some breach in device integrity is suspected
	 */
	public String[] vzmGetDownloadedContentList() throws VzmDevIntegrityFailureException {
		if(mSdkInitialized == false) {
			Logging.w(TAG, " WARNING SDK not initialized");
		}

		String[] fileArray = null;

		// With no storage path yet, the result is null.
		if(mStoragePath== null || mStoragePath.trim().length()==0) {
			return fileArray;
		}

		File file = new File(mStoragePath);

		if(file.exists()) {

			ArrayList<String> fileList = new ArrayList<String> ();
			String files[] = file.list();
			if(files != null)
			{
				for(String fileName : files) {
					// Names that start with "tempFile" are left out of the list.
					if(!fileName.startsWith("tempFile")) {
						fileList.add(fileName);
					}
				}
			}
			else {
				return fileArray;
			}

			// An empty directory gives null, not an empty array.
			if(fileList.size() > 0) {
				fileArray = new String[fileList.size()];
				fileArray = fileList.toArray(fileArray);
			}
		}
		return fileArray;

	}

	/**
	 *
	 * Returns the array of rights information associated with the downloaded content.
	 *
	 * @param fileNames The name of the downloaded files to request the rights info object for
	 * @return The array of the rights info objects.
	 * @throws VzmMediaUnavilableException When the content or its rights info is not available.
	 * @throws VzmDevIntegrityFailureException  When the library has been modified or some breach in device integrity is suspected
	 * @throws VzmInvalidParamException File names are null or empty
	 */
	public String[] vzmGetRightsInfo(String[] fileNames) throws VzmMediaUnavilableException, VzmDevIntegrityFailureException, VzmInvalidParamException {
		Logging.v(TAG,"vzmGetRightsInfo()");
		if(mSdkInitialized == false) {
			Logging.w(TAG, " WARNING SDK not initialized");
		}

		if(fileNames == null || fileNames.length == 0) {
			Logging.e(TAG," ERROR invalid file name");
			throw new VzmInvalidParamException ();
		}

		ArrayList<String> jsonRightsInfoList = new ArrayList<String> ();

		// All or nothing: the first missing file or rights failure throws, and no partial array is
		// returned.
		for(String fileName : fileNames) {
			if(isAssetInDownloadedDir(fileName) == false) {
				Logging.e(TAG, " ERROR File not found "+fileName);
				throw new VzmMediaUnavilableException ();
			}

			Logging.v(TAG, "  Rights for asset "+fileName);
			String jsonContent;
			try {
				// Rights are looked up by file name and its length, the same form the local AKE in
				// vzmPlayerStart uses.
				jsonContent = mDtcpAgent.getRightsInfo(fileName, fileName.length());
				Logging.v(TAG, "jsonContent "+jsonContent);
			} catch (DtcpRightsObjectException e) {
				Logging.e(TAG," ERROR unable to get rights Info. Rights object failed");
				throw new VzmMediaUnavilableException ();
			} catch (DtcpBaseException e) {
				Logging.e(TAG," ERROR unable to get rights Info. Generic error");
				throw new VzmMediaUnavilableException ();
			}

			if(jsonContent == null || jsonContent.trim().isEmpty()) {
				Logging.e(TAG, " ERROR Invalid rights Info.");
				throw new VzmMediaUnavilableException ();
			}

			jsonRightsInfoList.add(jsonContent);
		}

		String [] rightsInfo = null;

		if(jsonRightsInfoList.size() == 0) {
			return null;
		}
		else {
			rightsInfo = new String[jsonRightsInfoList.size ()];

			try {
				rightsInfo = jsonRightsInfoList.toArray(rightsInfo);
			}
			catch(Exception e) {
				Logging.e(TAG," ERROR Unable to convert Rights list ");
			}
		}
		return rightsInfo;
	}

	/**
	 * Delete the downloaded content file from the storage.
	 *
	 * @param fileName The name of the file to be removed.
	 *
	 * @throws VzmMediaUnavilableException When the file to be deleted is not available in storage.
	 * @throws VzmInvalidParamException  The file name or storage path is null
	 * @throws VzmContentTranferException  When the file could not be deleted
	 */
	public void vzmDeleteContent(final String fileName) throws VzmMediaUnavilableException, VzmInvalidParamException, VzmContentTranferException {
		if(mSdkInitialized == false) {
			Logging.w(TAG, " WARNING SDK not initialized");
		}

		File file = new File (fileName);
		// Only the last path component is used, so "dir/movie.ts" deletes "movie.ts" in the
		// storage directory.
		String actualFile = file.getName ();

		if(mStoragePath == null || fileName == null || actualFile == null) {
			Logging.v(TAG,"  fileName or storagepath == null");
			throw new VzmInvalidParamException ();
		}

		String filePath = mStoragePath + "/"+actualFile;

		boolean fileExists = Utils.isFileExists (filePath, true);

		if(fileExists==false) {
			Logging.e(TAG, " ERROR file to delete not found "+ filePath);
			throw new VzmMediaUnavilableException ();
		}

		try {
			// The rights data is removed before the file. A failure here is only logged, and the
			// file is still deleted.
			mDtcpAgent.deleteRightsDataFile (actualFile);
		} catch (DtcpRightsObjectException e) {
			//SHOULD NOT HAPPEN
			Logging.e(TAG," ERROR: Unable to delete rights.");
		}catch (DtcpBaseException e) {
			//SHOULD NOT HAPPEN
			Logging.e(TAG," ERROR: Unable to delete rights.");
		}

		boolean isDeleted = false;
		try {
			isDeleted = new File(filePath).delete ();
		} catch(Exception e) {
			Logging.w(TAG," WARNING file to delete failed");
		}

		// A false return from delete, or an exception, is reported as a transfer failure.
		if(isDeleted == false) {
			throw new VzmContentTranferException ();
		}
	}

	/** @deprecated
	 *
	 * Starts a metrics logging session for the duration between the start and end points.
	 */
	@Deprecated
	public void vzmStartMetricsLogging () {
		mIsLoggingOn = true;
	}

	/**
	 * Writes the current metrics log to the given file and ends the metrics logging session.
	 *
	 * @param metricsLogFilename
	 * @throws VzmInvalidParamException
	 */
	public void vzmGetMetricsLog(String metricsLogFilename) throws VzmInvalidParamException {
		if(metricsLogFilename == null) {
			Logging.e(TAG, " ERROR logFileName is null");
			throw new VzmInvalidParamException ();
		}

		// vzmStartMetricsLogging must come first, and each call here needs a new start.
		if(mIsLoggingOn == false) {
			Logging.e(TAG, " ERROR Logging not started. Plz call vzmStartMetricsLogging() ");
			throw new VzmInvalidParamException ();
		}

		// The session ends here even if the log cannot be read or written afterwards.
		mIsLoggingOn = false;

		VzmLoggingHelper loggingHelper = VzmLoggingHelper.getInstance (mContext, mStoragePath);
		String metricString = loggingHelper.getLog ();

		if(metricString == null) {
			Logging.e(TAG, " ERROR Metric logs null");
		} else {
			File logFile = new File(metricsLogFilename);
			FileOutputStream logStream = null;

			try {
				logStream = new FileOutputStream(metricsLogFilename);
			} catch (Exception e) {
				Logging.e(TAG, " ERROR Can not create the metricLogFile");
				return;
			}

			try {
				// Written in the platform default charset.
				logStream.write(metricString.getBytes());
				logStream.flush ();
			} catch (IOException e) {
				Logging.e(TAG, " ERROR Unabale to write the metric logf ro metric file");
			} finally {
				if(logStream!=null) {
					try {
						logStream.close ();
					} catch (IOException e) {
						Logging.e(TAG, " WARNING Unable to close the metrics file");
					}
				}
			}
		}
	}

	/**
	 *
	 *  Sets the SDK verbose or detailed logging. Detailed logging should only be enabled in the App
	 *  if the developer is trying to troubleshoot app performance and wishes to collect detailed logs.
	 * @param logLevel - Valid values are VZM_LOG_LEVEL_VERBOSE ,VZM_LOG_LEVEL_NORMAL
	 * @throws VzmInvalidParamException
	 */
	public void vzmSetDebugLogLevel(short logLevel) throws VzmInvalidParamException {
		String tempFile = "volog.cfg";

		//                      configString = "0x00000000,4"   //Verbose  static: 00000000, level: 4
		//                      configString = "0x00000000,0"   //NORMAL   static: 00000000, level: 0

		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		// The player log config goes to the root of external storage. A failed write is only
		// logged, and the SDK log level still changes.
		String filePath = path+"/"+tempFile;

		if(logLevel == VZM_LOG_LEVEL_NORMAL) {
			Logging.disableVerboseLogging();
			boolean result = Utils.writeToFile(filePath, "0x00000000,0" );

			if(result == false) {
				Logging.e(TAG," ERROR Unable to change the Player log to normal");
			}
		} else if(logLevel == VZM_LOG_LEVEL_VERBOSE) {
			Logging.enableVerboseLogging();
			boolean result = Utils.writeToFile(filePath, "0x00000000,4" );

			if(result == false) {
				Logging.e(TAG," ERROR Unable to change the Player log to verbose");
			}
		}
		else {
			// Only VZM_LOG_LEVEL_NORMAL and VZM_LOG_LEVEL_VERBOSE are accepted.
			throw new VzmInvalidParamException ();
		}
	}

	/**
	 * Sets an HTTP header to be added to the player requests.
	 *
	 * @param headerName - the name http header
	 * @param headerValue - the value of the http header
	 */
	public void vzmSetHttpHeader(final String headerName,final String headerValue) {
		Logging.v(TAG, "vzmSetHttpHeader headerName = "+headerName);
		// Stored headers are also added to the remote key request in
		// sendRemotekeyAndBookmarkHeader.
		mVzmApiImpl.setHttpHeader (headerName,headerValue);
	}

	//------------------------------------CONTENT SYNC INFO
	private class ContentSyncInfo {
		/**
		 * One pending vzmSyncContent request, held in mContentSyncInfoQueue until its
		 * content-features reply arrives.
		 */
		String contentUrl;
		String localFileName;
		int drmPortToVms;
		int expiryDays;
		int graceperiod;
		int contentDuration;
		long fileSize;
		String appData;
		String vmsIP;
	}

	//-----------------------------------------END OF VZM API-------------------------------------

	/**
	 * Callback for the results of the VMS domain search and UPnP device notifications.
	 *
	 */
	private class VzmSearchCompleteCBImpl implements VzmSearchCompleteCB {
		@Override
		public void onComplete (int result, DeviceList deviceList) {
			// Callbacks that arrive after vzmCloseSdk are dropped.
			if(mSdkClosed) {
				Logging.e(TAG," ERROR: SDK already closed. onComplete()");
				return;
			}

			Logging.v(TAG, "  onComplete() result = "+result);
			Logging.v(TAG, "  onComplete() mIsDomainSearching = "+mIsDomainSearching);
			Logging.v(TAG, "  onComplete() mNotificationType = "+mNotificationType);
			mModifiedDeviceList = deviceList;
			// Result 3 is handled first, whatever the flags are. The search ends and
			// notifyInHomeStatus gets 3, which it reports as not found unless a UPnP notification
			// is pending.
			if(result == 3) {
				Logging.e(TAG,"  ERROR device not found");
				mIsDomainSearching = false;
				//JUST RETURN WHAT EVER STATE WE CAN GET
				notifyInHomeStatus(result);
			} else if(mIsDomainSearching == false && mNotificationType != NOTIFICATION_GET_IN_HOME){
				//UPNP NOTIFICATION
				Logging.v(TAG, " mNotificationType = NOTIFICATION_UPNP");
				// With no search running and no in-home request pending, the callback is an
				// unsolicited UPnP change and is reported as a list change.
				mNotificationType = NOTIFICATION_UPNP;
				mIsDomainSearching = false;
				notifyInHomeStatus(result);
			} else if(mIsDomainSearching == true && mNotificationType != NOTIFICATION_GET_IN_HOME) {
				//possible vmzGetInhome status not called, but domain search called
				//JUST RESET EVERYTHING
				Logging.e(TAG, "  ERROR Looks vzmGetInHomeStatus not called");
				// A search that was not started through a GET_IN_HOME request is ended here with
				// no broadcast at all.
				mIsDomainSearching = false;
			} else {
				if(mIsDomainSearching == true && mNotificationType ==NOTIFICATION_GET_IN_HOME) {
					//CASE WHERE vzmGetInHome() was called to start new search
					Logging.v(TAG, "  mNotificationType == NOTIFICATION_GET_IN_HOME");

					String udn = null;
					// Results of a requested search fill the cache keyed by UDN. A UDN seen again
					// replaces its entry.
					for(int i=0; i<mModifiedDeviceList.size(); i++) {
						DomainDescription domainDesp = new DomainDescription();

						String serverIP = mModifiedDeviceList.getDevice(i).getSSDPPacket().getRemoteAddress();

						udn = mModifiedDeviceList.getDevice(i).getUDN();
						String serial = mModifiedDeviceList.getDevice(i).getSerialNumber();

						domainDesp.udn = udn;
						domainDesp.serialNumber = serial;
						domainDesp.serverIP = serverIP;
						mDomainDescMap.put(domainDesp.udn, domainDesp);

						Logging.v(TAG, "  Added dev = IP "+serverIP+" UDN "+udn);
					}
				}

				// Cleared before notify, so InHomeStatusThread sees the flag false when it wakes
				// and leaves its loop.
				mIsDomainSearching = false;
				Logging.v(TAG, " mIsDomainSearching = false");

				synchronized (mInHomeStatusWaitLock) {
					try {
						mInHomeStatusWaitLock.notify();
					} catch (Exception e) {
						mNotificationType = NOTIFICATION_NONE;
						Logging.e(TAG,"  ERROR notify failed");
					}
				}
			}
		}
	}

	/**
	 * Send the In Home status or VMS list change by local broadcast
	 *
	 * @param domainSearchResult 1 device added, 2 device removed
	 */
	private void notifyInHomeStatus(int domainSearchResult) {
		Logging.v(TAG, "  notifyInHomeStatus()");

		if(mSdkClosed) {
			Logging.v(TAG, " SDK is already closed ");
			return;
		}

		LocalBroadcastManager localBroadcast = LocalBroadcastManager.getInstance (mContext);

		// A UPnP change uses only the first device in the list.
		if(mNotificationType == NOTIFICATION_UPNP) {
			Intent intent = new Intent (ACTION_VMS_LIST_CHANGED);

			if(mModifiedDeviceList == null || mModifiedDeviceList.isEmpty())
				return;

			DomainDescription domainDesp = new DomainDescription();
			String serverIP = mModifiedDeviceList.getDevice(0).getSSDPPacket().getRemoteAddress();
			String udn = mModifiedDeviceList.getDevice(0).getUDN();
			String serial = mModifiedDeviceList.getDevice(0).getSerialNumber();

			domainDesp.udn = udn;
			domainDesp.serialNumber = serial;
			domainDesp.serverIP = serverIP;

			// Cleared so a later in-home request does not reuse this UPnP list.
			mModifiedDeviceList = null;

			StorageManager sm = StorageManager.getInstance(mContext);
			boolean isRegistered = sm.getVmsRegisterStatus(udn);

			intent.putExtra(EXTRAS_VMS_IP, serverIP);
			intent.putExtra(EXTRAS_VMS_UUID, udn);
			intent.putExtra(EXTRAS_VMS_REG_STATUS, isRegistered);

			if(domainSearchResult == 1) {
				// put returns the previous entry, so a VMS that is already cached is updated
				// silently with no broadcast.
				DomainDescription ds = mDomainDescMap.put(domainDesp.udn, domainDesp);

				if(ds != null) {
					//device already added, nothing to add
					Logging.v(TAG, "  Device already in the set dev = IP "+serverIP+" UDN "+udn);
				}
				else {
					Logging.v(TAG, "  Added dev = IP "+serverIP+" UDN "+udn+" isRegistered "+isRegistered);
					// A VMS stored as registered is mapped again, so sync and playback accept URLs
					// from its IP.
					if(isRegistered) {
						mIsDeviceRegistered = true;
						mVzmApiImpl.putVmsIpVmsId (serverIP, udn);
					}

					intent.putExtra(EXTRAS_VMS_ADDED, true);
					localBroadcast.sendBroadcast(intent);
				}
			}
			else if(domainSearchResult == 2) {
				Logging.v(TAG, "  Removed dev = IP "+serverIP+" UDN "+udn);
				// Removal drops the IP mapping too, so URLs from that VMS are rejected until it is
				// seen again.
				mDomainDescMap.remove(domainDesp.udn);
				mVzmApiImpl.deleteVmsIpForVmsId (domainDesp.udn);
				intent.putExtra(EXTRAS_VMS_REMOVED, true);
				localBroadcast.sendBroadcast(intent);
			}
			else {
				//IGNORE
				Logging.w(TAG, " WARNING False UPnP notification");
			}
		}
		else  {
			// Reset so the next unsolicited callback is treated as a UPnP change.
			mNotificationType = NOTIFICATION_NONE;
			Intent intent = new Intent (ACTION_VZM_IN_HOME_STATUS);
			Logging.v(TAG, "  nofityHomeStatus domainSearchResult= "+domainSearchResult);
			if(domainSearchResult == 1) {
				DomainDescription domainDesp = new DomainDescription();
				String serverIP = null;
				String udn = null;

				StorageManager sm = StorageManager.getInstance(mContext);
				// null means there are no new search results, so the answer comes from the cache.
				if(mModifiedDeviceList == null) {
					Logging.v(TAG, "  No search is done, we return values from cache");

					if(mDomainDescMap== null || mDomainDescMap.size()==0) {
						//return VMS not found
						Intent notFoundIntent = new Intent (VzmApi.ACTION_VZM_IN_HOME_STATUS);
						notFoundIntent.putExtra(VzmApi.EXTRAS_VZM_IN_HOME_RESULT, RESULT_VMS_NOT_FOUND);
						localBroadcast.sendBroadcast(notFoundIntent);
						return;
					} else {
						if(mDomainDescMap != null && mDomainDescMap.size()>0) {
							// After the loop, udn holds the last key iterated. HashMap order is
							// unspecified, so with several VMS cached the check below uses an
							// arbitrary one.
							for(Map.Entry<String,DomainDescription> entry : mDomainDescMap.entrySet()) {
								try {
									udn = entry.getKey();
								} catch (Exception e){
									Logging.e(TAG," ERROR Unable to get entry from DomainDescMap");
								}
							}
						}
					}

					Logging.v(TAG, " Device list size "+mDomainDescMap.size());
				} else {
					// With new results, udn ends up as the UDN of the last device in the list.
					for(int i=0; i<mModifiedDeviceList.size(); i++) {
						domainDesp = new DomainDescription();

						serverIP = mModifiedDeviceList.getDevice(i).getSSDPPacket().getRemoteAddress();
						udn = mModifiedDeviceList.getDevice(i).getUDN();
						String serialNum = mModifiedDeviceList.getDevice(i).getSerialNumber();
						domainDesp.udn = udn;
						domainDesp.serialNumber = serialNum;
						domainDesp.serverIP = serverIP;

						mDomainDescMap.put(domainDesp.udn, domainDesp);
						Logging.v(TAG, "  Added dev = IP "+serverIP+" UDN "+udn);

						boolean isRegistered = sm.getVmsRegisterStatus(udn);
						if(isRegistered) {
							mVzmApiImpl.putVmsIpVmsId (serverIP, udn);
						}
					}
				}

				mModifiedDeviceList = null;

				// The registration status of that single udn decides between in-home and
				// proximity.
				boolean isRegistered = sm.getVmsRegisterStatus(udn);
				if(isRegistered ==  false) {
					Logging.v(TAG, "  nofityHomeStatus  RESULT_VMS_IN_PROXIMITY");
					intent.putExtra(EXTRAS_VZM_IN_HOME_RESULT, RESULT_VMS_IN_PROXIMITY);
					localBroadcast.sendBroadcast(intent);
				} else {
					// License renewal runs before the in-home status is reported.
					if(mHnSecurityAPI.isLicenseRenewalRequired()) {
						Logging.w(TAG," WARNING License expired");
						mHnSecurityAPI.renewLicenseExpiry();
					}

					mIsDeviceRegistered = true;
					Logging.v(TAG, "  nofityHomeStatus  RESULT_VMS_IN_REG_HOME");
					intent.putExtra(EXTRAS_VZM_IN_HOME_RESULT, RESULT_VMS_IN_REG_HOME);
					localBroadcast.sendBroadcast(intent);
				}
			} else {
				Logging.v(TAG, "  nofityHomeStatus  RESULT_VMS_NOT_FOUND");
				intent.putExtra(EXTRAS_VZM_IN_HOME_RESULT, RESULT_VMS_NOT_FOUND);
				localBroadcast.sendBroadcast(intent);
			}
		}
	}

	/**
	 * Registered in vzmInitSdk. Both handled cases clear the discovery cache, stop discovery,
	 * forget the stored streaming session id and broadcast ACTION_VZM_NETWORK_LOST.
	 */
	private class BroadcastRcvImpl extends BroadcastReceiver {
		@Override
		public void onReceive (Context context, Intent intent) {
			final String action = intent.getAction();

			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				Logging.v(TAG, " Action CONNECTIVITY_ACTION");
				int type = intent.getIntExtra (ConnectivityManager.EXTRA_NETWORK_TYPE, -1);
				// Only mobile and Ethernet loss is handled here. Wi-Fi loss comes through
				// NETWORK_STATE_CHANGED_ACTION below.
				if(type == ConnectivityManager.TYPE_MOBILE || type == ConnectivityManager.TYPE_ETHERNET) {
					boolean connectionLost = intent.getBooleanExtra (ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
					if(connectionLost) {
						Logging.w(TAG, " WARNING MOBILE(or Eth0) CONNECTION LOST----");
						if(mDomainDescMap != null) {
							Logging.v(TAG, " Remove all device from the list");
							mDomainDescMap.clear ();
						}

						mIsDomainSearching = false;

						if(mGatewayDiscovery != null) {
							mGatewayDiscovery.stopUpnpDeviceSeach ();
						}

						LocalBroadcastManager localBroadcast = LocalBroadcastManager.getInstance(mContext);

						Intent intentToSend = new Intent (ACTION_VZM_NETWORK_LOST);
						Logging.v(TAG, "  VzmApi.ACTION_VZM_NETWORK_LOST");

						StorageManager storageManager = StorageManager.getInstance(mContext);
						// Only the stored id is removed; the AKE session itself is not closed
						// here.
						storageManager.removeStreamingSessionId ();

						localBroadcast.sendBroadcast(intentToSend);
					}
				}
			}
			else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				State state = info.getState();
				Logging.v(TAG, "  Network state = "+state);
				// Only DISCONNECTED counts. Other states, such as CONNECTING, leave the cache
				// alone.
				if(state == State.DISCONNECTED) {
					Logging.w(TAG, " WARNING CONNECTION LOST----");
					LocalBroadcastManager localBroadcast = LocalBroadcastManager.getInstance(mContext);

					Intent intentToSend = new Intent (ACTION_VZM_NETWORK_LOST);
					Logging.v(TAG, "  VzmApi.ACTION_VZM_NETWORK_LOST");

					if(mDomainDescMap != null) {
						Logging.v(TAG, " Remove all device from the list");
						mDomainDescMap.clear ();
					}

					if(mGatewayDiscovery != null) {
						mGatewayDiscovery.stopUpnpDeviceSeach ();
					}

					mIsDomainSearching = false;

					StorageManager storageManager = StorageManager.getInstance(mContext);
					storageManager.removeStreamingSessionId ();

					localBroadcast.sendBroadcast(intentToSend);
				}
			}
		}
	}


	/**
	 * Get the internal player instance,
	 * this should be called once vzmPlayerStart() is hit
	 *
	 */
	public VOCommonPlayerImpl vzmGetPlayerInstance () throws VzmInvalidActionException {
		// Valid only after vzmPlayerStart, which creates mArrisPlayer.
		if(mSdkInitialized == false || mArrisPlayer==null ) {
			throw new VzmInvalidActionException ();
		}

		VOCommonPlayerImpl player = mArrisPlayer.getPlayerInstance ();
		if(player == null) {
			throw new VzmInvalidActionException ();
		}
		return player;
	}

	/**
	 * set the surface view, on which the frames will be rendered
	 * this should be called once vzmPlayerStart() is hit
	 *
	 */
	public void vzmSetDisplay (SurfaceView surfaceview) throws VzmInvalidActionException {
		Logging.v(TAG, " vzmSetDisplay");
		if(mSdkInitialized == false || mArrisPlayer==null || surfaceview==null ) {
			Logging.e(TAG, " ERROR MotPlayer null or surfaceView == null");
			throw new VzmInvalidActionException ();
		}

		if(mArrisPlayer.getPlayerInstance ()==null) {
			Logging.e(TAG," ERROR Playback instance is null");
			throw new VzmInvalidActionException ();
		}

		mArrisPlayer.setDisplay(surfaceview);
	}

	/**
	 * set the display size, it must be called once vzmSetDisplay() is called
	 * this should be called once vzmPlayerStart() is hit
	 *
	 */
	public void vzmSetDisplaySize (int width, int height) throws VzmInvalidActionException {
		Logging.v(TAG, " vzmSetDisplaySize width= "+width+" height= "+height);
		if(mSdkInitialized == false || mArrisPlayer==null || width <= 0 || height <=0 ) {
			Logging.e(TAG, " ERROR MotPlayer null or width <= 0 or height <= 0");
			throw new VzmInvalidActionException ();
		}

		if(mArrisPlayer.getPlayerInstance()==null) {
			Logging.e(TAG," ERROR Playback instance is null");
			throw new VzmInvalidActionException ();
		}

		mArrisPlayer.setDisplaySize(width, height);
	}

	/**
	 * Renews the rights object for the content specified in the URI. Not implemented.
	 *
	 * @param renewURI
	 */
	public void vzmRenewSyncGoRights(final String renewURI) throws VzmVmsUnavailableException,
	VzmDevIntegrityFailureException, VzmNotConnectedToWifiException, VzmInvalidParamException, VzmDeviceNotRegistered, VzmDtcpCertCorrupt, VzmDrmFailureException {
		if(mSdkInitialized == false) {
			Logging.w(TAG, " ERROR SDK not initialized");
		}
	}

	/**
	 * Sends the remote key label, plus an optional bookmark, to the content URL and waits for the
	 * reply. Returns true only for HTTP 200.
	 */
	private boolean sendRemotekeyAndBookmarkHeader(String contentUrl, long bookmarkPosition,
			String remotekey) {
		Logging.v(TAG, "  sendBookmarkRequest() "+contentUrl);
		boolean isOK = true;
		int statusCode = -1;

		if((contentUrl == null) ||( contentUrl.trim().length() == 0)) {
			Logging.e(TAG, " ERROR: Invalid Content URL");
			return false;
		}

		HttpThread httpRequest = new HttpThread (contentUrl, HttpThread.REQ_TYPE_GET, null);
		httpRequest.addHttpHeader("RemoteAccess.dtcp.com", remotekey);
		httpRequest.setTimeout(10000, 10000);

		// Headers set through vzmSetHttpHeader are added as well.
		Hashtable<String, String> httpHeaderTable = VzmApiImpl.getInstance ().getHttpHeaderTable ();

		String errorMessage = " Unable to send Remote key ";

		if(httpHeaderTable != null && httpHeaderTable.size() > 0) {
			Set<String> keys = httpHeaderTable.keySet();

			for(String key : keys) {
				String value = httpHeaderTable.get(key);
				Logging.v(TAG,"Header = "+key);
				Logging.v(TAG,"value = "+value);
				httpRequest.addHttpHeader(key, value);
			}
		} else {
			Logging.e(TAG,"ERROR httpHeader null or size == 0");
		}

		// A bookmark of 0 or less sends no TimeSeekRange header.
		if(bookmarkPosition > 0) {
			errorMessage = " Unable to send Bookmark request ";
			String timeStamp = Utils.getNptTimeFormat(bookmarkPosition);
			//header value "npt=0:20:41.457-"
			String headerValue = "npt="+timeStamp+"-";
			Logging.v(TAG, " TimeSeekRange.dlna.org: "+headerValue);
			Logging.v(TAG, " TimeSeekRange.dlna.org: "+headerValue);
			httpRequest.addHttpHeader("TimeSeekRange.dlna.org", headerValue);
		}

		Logging.v(TAG," remote key header added");

		Thread thread = new Thread (httpRequest);
		try {
			thread.start ();
			// join blocks the caller until the request finishes, so vzmPlayerStart waits for this
			// reply.
			thread.join ();
		} catch (Exception e) {
			Logging.e(TAG," ERROR: "+errorMessage);
			return false;
		}

		statusCode = httpRequest.getStatusCode ();
		if (statusCode != HttpURLConnection.HTTP_OK) {
			Logging.e(TAG, " ERROR: "+errorMessage+statusCode);
			isOK = false;
		}

		return isOK;
	}

	private boolean isAssetInDownloadedDir(String fileName) {
		String path = null;

		boolean isFileExists = false;
		// Avoids a double slash: "/files/" + "a.ts" and "/files" + "/" + "a.ts" give the same
		// path.
		if(mStoragePath.endsWith("/")) {
			path = mStoragePath + fileName;
		}
		else {
			path = mStoragePath + "/" +fileName;
		}

		isFileExists = Utils.isFileExists(path, true);

		return isFileExists;
	}

	//removes all stored VMS ids and their registration status
	private void unregisterAndRemoveAllVms () {
		//REMOVE ALL VMS
		Logging.v(TAG, "unregisterAllVms()");

		StorageManager storageManager = StorageManager.getInstance(mContext);
		ArrayList<String> vmsIdList = storageManager.getAllVmsId();

		// A null list leaves everything unchanged, mIsDeviceRegistered included.
		if(vmsIdList != null) {
			storageManager.removeRegisteredVmsID ();// This will remove only the registered devices

			for(String vmsID : vmsIdList ) {
				storageManager.removeVmsID (vmsID);
				mVzmApiImpl.deleteVmsIpForVmsId(vmsID);
				Logging.v(TAG, "  Device unregistered "+vmsID);
				// Each VMS id is removed together with its IP mapping and its remote registration
				// status.
				storageManager.removeRemoteVmsRegStatus (vmsID);
			}

			mIsDeviceRegistered = false;
		} else {
			Logging.e(TAG,"ERROR No-VMS in pref");
		}
	}
}
