/*
 * Wraps an MSC client for device registration, license acquisition, rights checks, root detection
 * and playback, keeping a single shared instance with one client. Registration and license
 * requests run as FutureTasks on a one-thread executor and report back through a Handler Message:
 * what is 19 for registration and 999 for licenses, with arg1 carrying a numeric result that
 * getErrorReasonMsgStr turns into text. Streaming playback is split in two. playVideo starts the
 * player activity at once, then a background thread resolves the playable file with preparePlay.
 * It delivers the file name or an error key by local broadcast on an action ending in the
 * timestamp stored in strIntentInfo. The client is created on a background thread at construction,
 * so methods that use it without calling initializeSecureMedia first can find it still null.
 */
package com.pelvatix.fiosmobile.mm.drm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.Gravity;
import android.widget.Toast;

import com.motorola.android.wmdrm.RightsInfo;
import com.securemedia.client.MSC;
import com.securemedia.client.exceptions.CommunicationFailureMSCException;
import com.securemedia.client.exceptions.ContentFormatNotSupportedMSCException;
import com.securemedia.client.exceptions.DetectedRootedDeviceMSCException;
import com.securemedia.client.exceptions.FailureMSCException;
import com.securemedia.client.exceptions.InsufficientPlaybackRightsMSCException;
import com.securemedia.client.exceptions.InsufficientRightsMSCException;
import com.securemedia.client.exceptions.InvalidRegistrationMSCException;
import com.securemedia.client.exceptions.LocalPersistentRightsNotFoundMSCException;
import com.securemedia.client.exceptions.NoAccessRightsMSCException;
import com.securemedia.client.exceptions.NotInitializedMSCException;
import com.securemedia.client.exceptions.SDCARDNotMountedMSCException;
import com.securemedia.client.exceptions.SecurityThreatMSCException;
import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.mm.msv.MSVAppData;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.mm.msv.data.UrlComposer;
import com.pelvatix.fiosmobile.mm.msv.data.uplynkad.VodPlayUrlObj;
import com.pelvatix.fiosmobile.mm.service.streaming.StreamingItem;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.ui.fragment.HLSVODFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.MsvProfileUtils;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.telvinex.player.VODPlayerActivity;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Instances come only from getSMDRMManagerInstance; the media fields assigned below (mUserId,
 * mDomain, mContentId and the rest) belong to DRMManager and are overwritten by every license or
 * stream request, so they describe the most recent request only.
 */
public class SMDRMManager extends DRMManager {

	private static final String TAG = "SMDRMSERVICE";

	public static final String LOCALHOST_IP = "127.0.0.1";

	private static final String CLASSTAG = SMDRMManager.class.getSimpleName();

	/**
	 * Registration body with only user id and domain; registerDevice sends it when live-TV DRM is
	 * off.
	 */
	public static final String mREGXMLConstant = "<user><id>%s</id><domain>%s</domain></user>";

	/**
	 * Registration body that also carries the auth token and device type; registerDevice uses it
	 * when live-TV DRM is on, and registerDeviceIDforDRM uses it every time.
	 */
	public static final String mDRM_REGXMLConstant = "<user><id>%s</id><domain>%s</domain><vzAuthToken >%s</vzAuthToken ><vzDeviceType >%s</vzDeviceType ></user>";

	/*
	 * To perform DRM SDK functionality
	 */
	private MSC motoSecureClient = null;

	/*
	 * Task running device registration or license acquisition.
	 */
	private FutureTask<Object> futureTask;

	/**
	 * Name of the content handled last; getSMDRMLicense, playStream and play each overwrite it,
	 * and play stores a local path with any leading slash removed.
	 */
	private String mContentName;

	/**
	 * A fixed pool of one thread, so registration and license tasks run one at a time in
	 * submission order; a license request queued after registerDevice waits for registration to
	 * finish.
	 */
	private ExecutorService taskExecutor = null;

	/**
	 * Cached root-check result; starts as Uknown, and only True is treated as final by
	 * checkIfDeviceIsRooted.
	 */
	private RootedMode isRooted = RootedMode.Uknown;

	/**
	 * Indicates whether device is rooted(true) or not (false), or whether the
	 * check could not be completed (Uknown).
	 * 
	 */
	private enum RootedMode {
		/**
		 * Uknown covers an integrity check that threw something other than the rooted-device
		 * exception.
		 */
		False, Uknown, True
	}

	private final MSVAppData mAppData;

	/**
	 * One-shot extra for the next playVideo call: set by the six-argument playStream and cleared
	 * by playVideo, so it survives if playStream returns before reaching playVideo.
	 */
	private VodPlayUrlObj vodPlayUrlObj = null;

	/**
	 * Static so the static broadcast helpers can use it; it is set only in the constructor, which
	 * getSMDRMManagerInstance guarantees has run.
	 */
	private static LocalBroadcastManager localBM;
	/**
	 * Timestamp that suffixes the broadcast action linking playVideo to the player activity;
	 * InitilizeVODPlayer reads this field when it broadcasts, so it carries whatever the latest
	 * playVideo stored.
	 */
	private String strIntentInfo;

	/**
	 * Static copy of the constructor's context, read by static InitilizePlayer for the device type
	 * and by the instance methods for preferences.
	 */
	private static Context mContext;

	/**
	 * Runs once through getSMDRMManagerInstance; client creation is pushed to a thread so the
	 * caller does not wait on MSC init.
	 */
	private SMDRMManager(Context appContext) {
		mContext = appContext;
		mAppData = FiosTVApplication.GetMsvAppData();
		localBM = LocalBroadcastManager.getInstance(appContext);
		taskExecutor = Executors.newFixedThreadPool(1);

		// Until this thread finishes, motoSecureClient may be null; callers that go through
		// initializeSecureMedia block on its lock instead.
		Thread thread = new Thread() {

			@Override
			public void run() {
				initializeSecureMedia(appContext);
			}
		};
		thread.start();
	}

	/**
	 * Synchronized so the constructor thread and later callers create at most one MSC; once the
	 * field is non-null the call does nothing.
	 */
	public synchronized void initializeSecureMedia(Context context) {
		try {
			if (motoSecureClient == null) {
				motoSecureClient = new MSC();
				// The application context is handed over so the client is not tied to an
				// activity's lifetime.
				motoSecureClient.init(context.getApplicationContext(), true);/* App Context. */
			}
		} catch (Exception ex) {
			// If init throws after the MSC was constructed, the field stays non-null, so later
			// calls skip init and do not retry.
			MsvLog.e(TAG, "Init Failed - " + ex.getMessage(), ex);
		}
	}

	/*
	 * To identify application is running on rooted device.
	 */
	public boolean getDeviceRootedMode(Context ct) {

		// Check device integrity
		checkIfDeviceIsRooted(ct);

		// Returns true only for a confirmed rooted device; an Uknown result is reported as not
		// rooted here.
		if (isRooted != RootedMode.False) {

			if (isRooted == RootedMode.True) {
				return true;
				
			}
		}
		return false;
	}

	/**
	 * Indicate whether device is rooted or not
	 * 
	 * @returns true==device is not rooted, or false==device is rooted
	 */
	public boolean isSecurieMediaDRMAvailable(Context ct) {

		// Check device integrity
		checkIfDeviceIsRooted(ct);

		// Returns true only when the check positively found no root; Uknown yields false, the
		// opposite default from getDeviceRootedMode.
		if (isRooted == RootedMode.False) {

			return true;

		} else {

			return false;
		}
	}

	/**
	 * Check whether device is rooted or not by performing device integrity
	 * check
	 * 
	 * @param ct
	 * @return rooted mode as
	 * 
	 * @see {@link RootedMode}
	 * 
	 */
	private RootedMode checkIfDeviceIsRooted(Context ct) {

		// Check if already checked
		if (isRooted == RootedMode.True) {
			// Only True is cached; False and Uknown rerun the integrity check on every call, so a
			// check that failed once can still succeed later.
			return isRooted;
		}

		try {
			/* Initialize Device Integrity check */
			initializeSecureMedia(ct);
			// Perform device integrity check
			motoSecureClient.checkDeviceIntegrity();
			// Reached only when checkDeviceIntegrity returns without throwing.
			isRooted = RootedMode.False;

		} catch (DetectedRootedDeviceMSCException e) {
			// Device is rooted
			MsvLog.e(CLASSTAG, e.getMessage(), e);
			isRooted = RootedMode.True;
		} catch (Exception e1) {
			// Error occurred
			MsvLog.e(CLASSTAG, e1.getMessage(), e1);
			// Any other failure, including a null client after a failed init, ends here rather
			// than counting as rooted.
			isRooted = RootedMode.Uknown;
		}

		return isRooted;
	}

	/**
	 * Creates the instance on first call, with DRMType 1 marking this manager's DRM kind; the cast
	 * is needed because the inherited field holds a DRMManager.
	 */
	public static SMDRMManager getSMDRMManagerInstance(Context appContext) {
		if (smDRMMgr == null) {
			smDRMMgr = new SMDRMManager(appContext);
			smDRMMgr.DRMType = 1;
		}
		return (SMDRMManager) smDRMMgr;
	}

	/**
	 * Queues registration on the executor and returns the task so callers can wait on it; the
	 * handler, if given, receives a message with what 19 and arg1 20 on success or 21, 23, 24 or
	 * 26 on failure.
	 */
	public FutureTask<Object> registerDevice(final Handler handler) {

		String freg = String.format(mREGXMLConstant,
				MsvProfileUtils.getMsvProfileUserId(),
				MsvProfileUtils.getMsvProfileDomain());
		// Created outside the task so every catch block and the final send share one message.
		final Message msg = Message.obtain();
		msg.what = 19;

		futureTask = new FutureTask<Object>(new Runnable() {

			boolean isSuccess = false;

			int rCode = 0;

			@Override
			public void run() {

				try {
					String reqXML = String.format(mREGXMLConstant,
							MsvProfileUtils.getMsvProfileUserId(),
							MsvProfileUtils.getMsvProfileDomain());

					// If the client is not yet built, no call is made, isSuccess stays false and
					// arg1 stays 0 with the failure text.
					if (motoSecureClient != null) {
						
						// With live-TV DRM on, device type, token and WAN IP are sent as HTTP
						// parameters and the richer registration body replaces the plain one.
						if (CommonUtils.isLiveTVdrmEnable()) {
							motoSecureClient.setHttpParam("vzdevicetype",
									ApiConfig.getDeviceType(mContext));
							motoSecureClient.setHttpParam("vztoken", Blackboard
									.getInstance().getHydraActivation()
									.getVZToken());
							motoSecureClient.setHttpParam("vzdeviceip",
									Blackboard.getInstance().getWanIp());

							reqXML = String.format(
									mDRM_REGXMLConstant,
									MsvProfileUtils.getMsvProfileUserId(),
									MsvProfileUtils.getMsvProfileDomain(),
									CommonUtils.getToken(),
									ApiConfig.getDeviceType(mContext));
						}
						
						// A NotInitializedMSCException from the check is only logged, leaving
						// isRegistred false so registration is attempted anyway.
						boolean isRegistred = false;
						try {
							isRegistred = motoSecureClient
									.OTT_checkRegistration();
						} catch (NotInitializedMSCException ire) {
							MsvLog.e(TAG,
									"Exception = " + ire.getMessage(), ire);
						}
						// The app-side forced-registration flag overrides whatever the client
						// reported.
						if (AppUtils.isForceRegistrationRequired(mContext)) {
							isRegistred = false;
							MsvLog.d(TAG, "registerDeviceIDforDRM:");

						} else {
							MsvLog.d(TAG,
									"registerDeviceIDforDRM: isRegistred "
											+ isRegistred);
						}
						
						// Forces registration and, when a test URL is configured, replaces the
						// static server URL for this and every later registration.
						if(CommonUtils.isForceESAMRegistrationEnabled()){
							isRegistred = false;
							String esamTestURL = CommonUtils.getTestingESAMURL();
							if(!TextUtils.isEmpty(esamTestURL)){
								FiOSEnvironment.SECURE_MEDIA_SERVER_URL = esamTestURL;
							}
						}
						
						// Already registered devices skip OTT_register, so rCode stays 0 and the
						// task still counts as a success.
						if (!isRegistred) {
							rCode = motoSecureClient.OTT_register(
									FiOSEnvironment.SECURE_MEDIA_SERVER_URL,
									mAppData.getDeviceID(), reqXML);
						}
						// Set only after a register call returns without throwing, or when it was
						// skipped.
						isSuccess = true;
						MsvLog.d(CLASSTAG,
								"SM SDK VERSION ::" + rCode);
						
						// The value 41 is stored as the DRM app-version code whenever this point
						// is reached, whatever rCode the server returned.
						FiosPrefManager.getPreferenceManager(mContext).setLastAppVersionCode_DRM(41);
					}

				} catch (CommunicationFailureMSCException chme) {
					HydraAnalytics.getInstance().logSecureMediaLibrary(chme);
					MsvLog.e(CLASSTAG,
							"registerDevice caught CommunicationFailureMSCException \n\n\n"
									+ chme.getMessage(), chme);
					// Each catch sets only arg1; the final block decides the message text from
					// isSuccess.
					msg.arg1 = 21;
				} catch (MalformedURLException murle) {
					HydraAnalytics.getInstance().logSecureMediaLibrary(murle);
					MsvLog.e(CLASSTAG,
							"registerDevice caught MalformedURLException \n\n\n"
									+ murle.getMessage(), murle);
					msg.arg1 = 23;
				} catch (FailureMSCException fmse) {
					HydraAnalytics.getInstance().logSecureMediaLibrary(fmse);
					MsvLog.e(CLASSTAG,
							"registerDevice caught FailureMSCException \n\n\n"
									+ fmse.getMessage(), fmse);
					msg.arg1 = 24;
				} catch (Exception ex) {
					HydraAnalytics.getInstance().logSecureMediaLibrary(ex);
					MsvLog.e(CLASSTAG,
							"registerDevice caught general Exception "
									+ ex.getMessage() + "\n\n", ex);
					msg.arg1 = 26;
				}

				// If isSuccess true [Register Device Success] else [Register
				// Device Failed] is returned ..
				if (isSuccess) {
					// Success overwrites arg1, so an exception thrown after isSuccess was set (for
					// example by the preference write) still reports 20.
					msg.arg1 = 20;
					msg.obj = "DEVICE REGISTRATION SUCCESS";
				} else {
					msg.obj = "DEVICE REGISTRATION FAILED";
					// Failures are also sent to analytics as an exception carrying the failure
					// text.
					HydraAnalytics.getInstance().logSecureMediaLibrary(new Exception((String) msg.obj));
				}

				// Without a handler the result is visible only through the returned task's
				// completion.
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		}, null);

		// The futureTask field is replaced on every call, so it refers only to the newest
		// registration or license task.
		taskExecutor.submit(futureTask);

		return futureTask;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelvatix.fiosmobile.mm.drm.DRMManager#getLicense(java.lang.String,
	 * java.lang.String, java.lang.String, java.lang.String, java.lang.String,
	 * android.os.Handler, java.lang.String, java.lang.String,
	 * java.lang.String, boolean, java.lang.String,
	 * com.pelvatix.fiosmobile.mm.msv
	 * .data.MyLibraryProduct)
	 */
	@Override
	public void getLicense(final String contentName, final String userId,
			final String domain, final String prodId, final String transactionId,
			final Handler mHandler, final String mediaID,
			final String packageTypeID, final String rentalType,
			final boolean isSub, final String contentID,
			final MyLibraryProduct m_product) {

		// Runs getSMDRMLicense on the shared executor; the result arrives only through mHandler,
		// since the task itself yields null.
		futureTask = new FutureTask<>(
				new Runnable() {
					@Override
					public void run() {
						getSMDRMLicense(contentName, userId, domain, prodId,
								transactionId, mHandler, mediaID, packageTypeID,
								rentalType, isSub, contentID, m_product);
					}
				},null);

		taskExecutor.submit(futureTask);
	}

	/**
	 * Builds the MSV request XML, asks the client for rights unless valid rights already exist,
	 * and sends a message with what 999 whose arg1 is 0 on success or an error code, with the text
	 * in obj.
	 */
	private void getSMDRMLicense(final String contentName, final String userId,
			final String domain, final String prodId, final String transactionId,
			final Handler mHandler, final String mediaID,
			final String packageTypeID, final String rentalType,
			final boolean isSub, final String contentID,
			final MyLibraryProduct m_product) {
		MsvLog.v(CLASSTAG, "Acquiring Rights for content :: " + contentName);
		// Stored again in the app-data block below; both assignments hold the same value.
		mContentName = contentName;
		Message msg = Message.obtain();

		msg.what = 999;
		// Preset to 2, but every path below assigns arg1 again.
		msg.arg1 = 2;

		/*
		 * Set the application data.
		 */
		mContentName = contentName;
		// User id and domain come from the current profile, not from the userId and domain
		// arguments.
		mUserId = MsvProfileUtils.getMsvProfileUserId();
		mDomain = MsvProfileUtils.getMsvProfileDomain();
		mProductId = prodId;
		mPurchaseId = transactionId;
		mMediaID = mediaID;
		mPackageTypeID = packageTypeID;
		mRentalType = rentalType;
		mIsSub = isSub;
		mContentId = contentID;
		// Each catch appends its detail to this prefix; on success it is replaced outright.
		String errMsg = "Get Licnese Exception: ";
		String response = "";
		String reqSubXML = "<MSVApp><user>%s</user><domain>%s</domain>" +
"<accessPoint>%s</accessPoint><OfferType>SUB</OfferType><contentItemID>%s</contentItemID>" +
"<deviceID>%s</deviceID><format>SMSD</format></MSVApp>";

		String reqXML = "<MSVApp><user>%s</user><domain>%s</domain>" +
"<accessPoint>%s</accessPoint><prodID>%s</prodID><purchaseID>%s</purchaseID>" +
"<deviceID>%s</deviceID><format>SMSD</format><rentType>%s</rentType></MSVApp>";
		String appData = null;
		if (mIsSub) {
			// The subscription template has five placeholders, so String.format ignores the
			// trailing mRentalType argument.
			appData = String.format(reqSubXML, mUserId, mDomain,
					UrlComposer.sm_accesspoint, mContentId,
					mAppData.getDeviceID(), mRentalType);
		} else {
			appData = String.format(reqXML, mUserId, mDomain,
					UrlComposer.sm_accesspoint, mProductId, mPurchaseId,
					mAppData.getDeviceID(), mRentalType);

		}

		try {

			MsvLog.i(CLASSTAG,
					"SECUREMEDiA :: AppData = "
							+ appData);
			
			// When rights are still valid, acquisition is skipped, response stays empty and the
			// request is still reported as success below.
			if(!isLicenseValid(contentName))
				response = motoSecureClient.OTT_acquireRights(mContentName,
						URLEncoder.encode(appData), null, 0);
			else
				MsvLog.i(CLASSTAG,
						"SECUREMEDiA VALID LICENSE ALREADY EXISTS:: ContentName = "
								+ contentName);
			
			msg.arg1 = 0;
			errMsg = "acquireRights Success";
			MsvLog.v(CLASSTAG, ">>>> SM acquireRight succeess :: "
					+ response);
			// Called on the success path only, including when acquisition was skipped.
			onHttpAfterLicenseInstallation(true);

		} catch (FileNotFoundException e2) {
			errMsg = errMsg + e2.getMessage();
			msg.arg1 = 2;
			MsvLog.e(CLASSTAG, e2);
		} catch (ContentFormatNotSupportedMSCException ext) {
			errMsg = errMsg + ext.getMessage();
			msg.arg1 = 3;
			MsvLog.e(CLASSTAG, ext);
		} catch (InsufficientRightsMSCException irme) {
			errMsg = errMsg + irme.getMessage();
			msg.arg1 = 5;
			MsvLog.e(CLASSTAG, irme);
		} catch (CommunicationFailureMSCException chme) {
			errMsg = errMsg + chme.getMessage();
			msg.arg1 = 6;
			MsvLog.e(CLASSTAG, chme);
		} catch (InvalidRegistrationMSCException regme) {
			errMsg = errMsg + regme.getMessage();
			msg.arg1 = 7;
			MsvLog.e(CLASSTAG, regme);
		} catch (FailureMSCException fmse) {
			errMsg = errMsg + fmse.getMessage();
			msg.arg1 = 8;
			MsvLog.e(CLASSTAG, fmse);
		} catch (SDCARDNotMountedMSCException sme) {
			errMsg = errMsg + sme.getMessage();
			msg.arg1 = 9;
			MsvLog.e(CLASSTAG, sme);
		} catch (NoAccessRightsMSCException nare) {
			// The app response is expected as "code-text"; a positive leading code such as 2040
			// from "2040-Rental expired" becomes arg1, otherwise the generic 10 is used.
			response = nare.getAppResp();
			errMsg = errMsg + response;
			int msvcode = getMSVErrorCodefromAppResponse(response);
			if (msvcode > 0) {
				msg.arg1 = msvcode;
			} else {
				msg.arg1 = 10;
			}
			MsvLog.e(CLASSTAG, nare);
		} catch (SecurityThreatMSCException stme) {
			errMsg = errMsg + stme.getMessage();
			msg.arg1 = 11;
			MsvLog.e(CLASSTAG, stme);
		} catch (Exception e) {
			errMsg = errMsg + e.getMessage();
			msg.arg1 = 13;
			MsvLog.e(CLASSTAG, e);
		}
		// obj carries the whole error text, or "acquireRights Success" when arg1 is 0.
		msg.obj = errMsg;
		
		if (msg.arg1 != 0) {
			MsvLog.e(CLASSTAG, "Get License Error code:: "
						+ msg.arg1 + " error msg" + errMsg);
		} else {
			MsvLog.e(CLASSTAG, "Get License Success:: "
						+ msg.arg1 + "error msg" + errMsg);
			// Download tracking fires only on success and only when a product was passed.
			if (m_product != null) {
				TrackingHelper.trackDownloadEvent(m_product, null);
			}
		}
		// With a null handler the outcome is only logged.
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Reads the numeric MSV error code that prefixes the application response
	 * ("code-text").
	 * 
	 * @param appres
	 * @return the code, or -1 if none was found
	 */
	private int getMSVErrorCodefromAppResponse(final String appres) {
		// Worked cases: "2040-Expired" has its dash at 4 and yields 2040; "-5-x" gives an empty
		// prefix whose parse throws, so -1; "0-x" parses to 0, which is not positive, so -1; no
		// dash or a null string also yields -1.
		int ecode = -1;
		try {
			int index = appres.indexOf("-");
			if (index >= 0) {
				String errcode = appres.substring(0, index);
				int rcode = Integer.parseInt(errcode);
				if (rcode > 0) {
					ecode = rcode;
				}
			}
		} catch (Exception e) {
			MsvLog.e(CLASSTAG, e.getMessage(), e);
		}
		return ecode;
	}

	/**
	 * Stores the play-URL object for the next playVideo, then delegates to the five-argument
	 * playStream.
	 */
	public int playStream(Context context, final StreamingItem item, String contentURL, 
			long nptValue, Handler sHandler, VodPlayUrlObj vodPlayUrlObj) {
		this.vodPlayUrlObj = vodPlayUrlObj;
		return playStream(context, item, contentURL, nptValue, sHandler);
	}

	/**
	 * Returns 40 when the player was launched, 31 when the client exists but the product-details
	 * screen is not running, 50 when the client is still null and 60 on an exception; it never
	 * acquires rights itself.
	 */
	public int playStream(Context context, final StreamingItem item, String contentURL, long nptValue,
			final Handler sHandler) {
		final String videoURL = contentURL;

		mContentName = item.contentName;
		mUserId = MsvProfileUtils.getMsvProfileUserId();
		mDomain = MsvProfileUtils.getMsvProfileDomain();
		mContentId = item.contentID;
		mProductId = item.mProductId;
		mPurchaseId = item.mTransId;
		mMediaID = item.mMediaID;
		mPackageTypeID = item.mPackageTypeID;
		mRentalType = item.mRentalType;
		mIsSub = item.mIsSub;
		mContentId = item.contentID;

		final String deviceId = item.deviceID;
		final String rentalType = item.mRentalType;
		final String progName = item.name;
		final String progSubTitle = item.episodeName;
		// Passed to playVideo as the start point, which forwards it to InitilizeVODPlayer as the
		// startTime extra.
		final long nptValue1 = nptValue;
		final int purchaseType = item.mPurchaseType;
		try {
			String reqXml = "<MSVApp>" +
	"<user>%s</user><domain>%s</domain><accessPoint>AND001</accessPoint><prodID>%s</prodID>" +
"<purchaseID>%s</purchaseID><deviceID>%s</deviceID><format>HLS_SM_SD</format><rentType>%s</rentType></MSVApp>";

			String reqSubXml = "<MSVApp><user>%s</user><domain>%s</domain>" +
"<accessPoint>AND001</accessPoint><contentItemID>%s</contentItemID>" +
"<deviceID>%s</deviceID><OfferType>SUB</OfferType><format>HLS_SM_SD</format></MSVApp>";
			String appData;

			// Subscription requests identify the content item and omit purchase and rent type;
			// other requests carry product, purchase and rent type.
			if (mIsSub) {
				
				appData = String.format(reqSubXml, mUserId, mDomain,
						mContentId, deviceId);
			} else {
				appData = String.format(reqXml, mUserId, mDomain,
						mProductId, mPurchaseId, deviceId, rentalType);
			}
			boolean vodFlag = true;
			MsvLog.d(CLASSTAG,
					"Invoking PlayStream() of Secure Media :: Content = "
							+ appData);
			
			
			// Starts as the "cannot start" code and is returned unchanged when the client exists
			// but the product-details screen is not running.
			int errorCode = 31;
			
			if (motoSecureClient != null) {
				if (CommonUtils.getProductDetailsActivityRunningStatus())
				{
					// The context is cast to Activity here, so callers must pass an activity
					// whenever this branch can be reached.
					playVideo((Activity)context,videoURL, 0, appData, vodFlag, nptValue1, progSubTitle, progName, mContentName, mPurchaseId, purchaseType, item);
					return 40;
				}
				
			} else {
				errorCode = 50;
			}
			
			
			return errorCode;
		} catch (Exception e) {
			MsvLog.e(CLASSTAG, "General Exception :: play()::" + e.getMessage(), e);
			// Any exception, including a failed Activity cast, maps to 60.
			return 60;
		}

	}
	/**
	 * Plays a downloaded file: returns 30 when preparePlay succeeds, 33, 35, 36 or 37 for the
	 * matching failures, and 31 otherwise; any error text appears as a toast.
	 */
	public int play(MyLibraryProduct product, Context context) {
		int playresult = 31;
		mContentName = product.getLocalMediaPath();
		String msg1 = null;
		String strPlay = null;
		FiosError fiosError = null;
		
		// Only the first slash is removed, so "/a/b" becomes "a/b" before it is passed to
		// preparePlay.
		if(mContentName.startsWith("/")){
			mContentName = mContentName.replaceFirst("/", "");
		}
		try{
			MsvLog.d(TAG, "play LOCAL content : " + mContentName);
			// If the client is still null this throws a NullPointerException, which the final
			// catch turns into result 37.
			strPlay = motoSecureClient.preparePlay(mContentName, true, null, null);
			// Reached only when preparePlay returned without throwing; the player is started after
			// the catch blocks only if strPlay is non-null.
			playresult = 30;
		} catch (NotInitializedMSCException ire) {
			String errorMsg = ire.getMessage();
			if (!TextUtils.isEmpty(errorMsg)) {
				// The exception message is used as an error-object key; if it is empty or unknown,
				// the FM0075 entry is the fallback, and msg1 stays null when neither exists.
				fiosError = AppUtils.getErrorObject(errorMsg);
			}
			if (fiosError != null) {
				msg1 = fiosError.getErrorMessageWithErrorCode();
			} else {
				fiosError = AppUtils.getErrorObject("FM0075");
				if (fiosError != null) {
					msg1 = fiosError.getErrorMessageWithErrorCode();
				}
			}
			Toast msg = Toast.makeText(context, msg1, Toast.LENGTH_SHORT);
			// Halving the default offsets moves the toast toward the bottom edge.
			msg.setGravity(Gravity.BOTTOM, msg.getXOffset() / 2,
					msg.getYOffset() / 2);
			msg.show();
			MsvLog.e(CLASSTAG, ire.getMessage(), ire);
			
		}catch (ContentFormatNotSupportedMSCException cfnse) {
			// An unsupported format still opens the native player on the raw local path, while the
			// result stays 31.
			Intent intentVodPlayer = new Intent();
			intentVodPlayer.setClass(context, VODPlayerActivity.class);
			intentVodPlayer.putExtra("PlayerType", HLSVODFragment.ePlayerType.NATIVE_PLAYER.ordinal());
			intentVodPlayer.putExtra("DISABLE_HDMI", true);
			intentVodPlayer.putExtra("vod_data", product); /** parcelable */
			intentVodPlayer.putExtra("progName", product.getTitle());
			intentVodPlayer.putExtra("proSubTitle", product.getSeason());
			intentVodPlayer.putExtra("fileName", mContentName);
			intentVodPlayer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intentVodPlayer);
			MsvLog.e(CLASSTAG, cfnse.getMessage(), cfnse);
		} catch (InsufficientPlaybackRightsMSCException ipre) {
			playresult = 33;
			MsvLog.e(TAG, msg1 + "\n\n" + ipre.getMessage(), ipre);
			String errorMsg = ipre.getMessage();
			if (!TextUtils.isEmpty(errorMsg)) {
				fiosError = AppUtils.getErrorObject(errorMsg);
			}
			if (fiosError != null) {
				msg1 = fiosError.getErrorMessageWithErrorCode();
			} else {
				fiosError = AppUtils.getErrorObject("FM0075");
				if (fiosError != null) {
					msg1 = fiosError.getErrorMessageWithErrorCode();
				}
			}
			Toast msg = Toast.makeText(context, msg1, Toast.LENGTH_SHORT);
			msg.setGravity(Gravity.BOTTOM, msg.getXOffset() / 2,
					msg.getYOffset() / 2);
			msg.show();
		} catch (SDCARDNotMountedMSCException regme) {
			playresult = 35;
			MsvLog.e(TAG, msg1 + "\n\n" + regme.getMessage(), regme);
			String errorMsg = regme.getMessage();
			if (!TextUtils.isEmpty(errorMsg)) {
				fiosError = AppUtils.getErrorObject(errorMsg);
			}
			if (fiosError != null) {
				msg1 = fiosError.getErrorMessageWithErrorCode();
			} else {
				fiosError = AppUtils.getErrorObject("FM0075");
				if (fiosError != null) {
					msg1 = fiosError.getErrorMessageWithErrorCode();
				}
			}
			Toast msg = Toast.makeText(context, msg1, Toast.LENGTH_SHORT);
			msg.setGravity(Gravity.BOTTOM, msg.getXOffset() / 2,
					msg.getYOffset() / 2);
			msg.show();
		} catch (SecurityThreatMSCException stme) {
			playresult = 36;
			MsvLog.e(TAG, "\n SecurityThreatMSCException : " + stme.getMessage(),
					stme);
			// The FM0076 entry is always used for this case; the exception message is not looked
			// up.
			msg1 = AppUtils.getErrorObject("FM0076")
					.getErrorMessageWithErrorCode();
			Toast msg = Toast.makeText(context, msg1, Toast.LENGTH_SHORT);
			msg.setGravity(Gravity.BOTTOM, msg.getXOffset() / 2,
					msg.getYOffset() / 2);
			msg.show();
		} catch (Exception e) {
			MsvLog.e(TAG, " caught unhandled Exception " + e.getMessage() + "\n\n",
					e);
			String errorMsg = e.getMessage();
			if (!TextUtils.isEmpty(errorMsg)) {
				fiosError = AppUtils.getErrorObject(errorMsg);
			}
			if (fiosError != null) {
				msg1 = fiosError.getErrorMessageWithErrorCode();
			} else {
				fiosError = AppUtils.getErrorObject("FM0075");
				if (fiosError != null) {
					msg1 = fiosError.getErrorMessageWithErrorCode();
				}
			}
			Toast msg = Toast.makeText(context, msg1, Toast.LENGTH_SHORT);
			msg.setGravity(Gravity.BOTTOM, msg.getXOffset() / 2,
					msg.getYOffset() / 2);
			msg.show();
			// Set after the toast, so 37 is returned for every exception not caught above.
			playresult = 37;
		}
		// strPlay is non-null only on the success path, so the player is never started twice.
		if (strPlay != null){
			// start local stream
			Intent intentVodPlayer = new Intent();
			intentVodPlayer.setClass(context, VODPlayerActivity.class);
			intentVodPlayer.putExtra("PlayerType", HLSVODFragment.ePlayerType.NATIVE_PLAYER.ordinal());
			intentVodPlayer.putExtra("DISABLE_HDMI", true);
			intentVodPlayer.putExtra("vod_data", product); /** parcelable */
			intentVodPlayer.putExtra("fileName", strPlay);
			intentVodPlayer.putExtra("progName", product.getTitle());
			intentVodPlayer.putExtra("proSubTitle", product.getSeason());
			intentVodPlayer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intentVodPlayer);
		}
		return playresult;
	}

	/**
	 * Codes 2 to 13 match getSMDRMLicense's arg1 values, 21 to 26 registerDevice's failures, 31 to
	 * 37 the play results, 81 to 84 unregisterDevice, and four-digit codes the MSV codes read from
	 * app responses; any other value, such as 40 or 80, gets the default text.
	 */
	public static String getErrorReasonMsgStr(int errorCode) {
		String msg = null;
		switch (errorCode) {
		case 2:
			msg = "The content rights cannot be retrieved because the video file to this title no longer exists.";
			break;
		case 3:
			msg = "The content rights cannot be retrieved because the video format is not correct.";
			break;
		case 4:
		case 22:
		case 34:
		case 56:
			msg = "We have detected that your device has been modified in a manner that doesn't comply with content protection requirements. Please restore the device to its original settings in order to watch On Demand commercial content.";
			break;
		case 5:
			msg = "Your request could not be processed at this time because the rights is not sufficient. Please try again later.";
			break;
		case 6:
			msg = "Your request could not be processed at this time. Please try again later.";
			break;
		case 7:
		case 51:
			msg = "There is a device registration error. Please try again later.";
			break;
		case 8:
			msg = "Your request could not be processed now.  Please try again later.";
			break;
		case 9:
			msg = "Your request could not be processed because the SD card cannot be detected. Please check the SD card and try again.";
			break;
		case 10:
			msg = "Your request could not be processed at this moment.  Please try again later.";
			break;
		case 11:
			msg = "The device clock is more than twenty minutes out of sync within the device time zone. Please  make the necessary changes and try again.";
			break;
		case 12:
			msg = "Your request could not be processed by backend system at this moment. Please try again later.";
			break;
		case 13:
			msg = "Your request could not be processed at this stage. Please try again later.";
			break;
		case 21:
		case 23:
		case 24:
		case 26:
			msg = "Your device could not be registsred at this time. Please try again later.";
			break;
		case 25:
			msg = "The SD card cannot be detected. Please check the SD card and try again.";
			break;
		case 31:
			msg = "The playback process cannot be started. Please try again later.";
			break;
		case 32:
			msg = "The video file does not exit or cannot be opened. Please check the file and try again.";
			break;
		case 33:
			msg = "The content rights to playback have expired.";
			break;
		case 35:
			msg = "The SD card cannot be detected. Please check the SD card and try again.";
			break;
		case 36:
		case 55:
			msg = "The video playback cannot be performed right now. If the device setting has been updated recently, please make sure the device clock is accurate within twenty minutes range and try again.";
			break;
		case 37:
			msg = "The video playback cannot be performed at this time. If the content rights have not expired, please try again later.";
			break;
		case 52:
			msg = "There player cannot be located. Please try again later.";
			break;
		case 53:
			msg = "The content rights is not enought to playback the video";
			break;
		case 54:
			msg = "There is a communication error. Please try again later.";
			break;
		case 57:
			msg = "The content format is not supported. Please try again later.";
			break;
		case 58:
			msg = "The content cannot be accessed to playback. Please try again later.";
			break;
		case 81:
		case 82:
		case 84:
			msg = "The device cannot be deauthorized at this time. Please try again later.";
			break;
		case 83:
			msg = "The SD card cannot be detected. Please check the SD card and try again.";
			break;
		case 1000:
			msg = "Your request could not be processed due to an unspecified error.  Please try again later";
			break;
		case 2038:
			msg = "The rights to this rental title has been stored. It is no longer available on this device.";
			break;
		case 2040:
			msg = "The rental period for this title has been expired. If you purchased or re-rented the title recently, please refresh the purchase list and try again.";
			break;
		case 2044:
			msg = "The viewing option for this title has already been selected. The choice cannot be changed.";
			break;
		case 2045:
			msg = "The Watch Later rental content rights for this video has already been issued and stored on this device. The rights is no longer available for this device.";
			break;
		case 2046:
			msg = "This rental video has been selected to be viewed only on another device. Please watch the video on the selected device.";
			break;
		case 2047:
			msg = "The rights to this title are not available any longer.  The title will be removed from My Purchases after the full 30-day rental period has elapsed, at which time you can acquire it again.";
			break;
		case 2048:
			msg = "The rental period for this title has expired. If you already purchased or re-rented the title again, please refresh the purchase list and try again.";
			break;
		case 2049:
			msg = "The rental play rights for this video has already been issued for this device. The rental rights is no longer available for this device.";
			break;
		case 2052:
			msg = "Due to a content provider licensing restriction, this movie is currently unavailable for viewing on Fios TV and web playback, and for downloading to your computer, mobile or any other Consumer Electronic (CE) devices.    If you already downloaded this movie to a computer or CE device, then you can continue to watch as often as you like;  otherwise, this movie will not be available for downloading or viewing from FiOS TV or web playback until the restricted period ends, which could last up to 18 months.";
			break;
		case 2054:
			msg = "There is a newer version of the video with enhanced view quality. Please delete the existing file and re-download the updated version to play.";
			break;
		case 2065:
			// Only this code takes its text from the error-object table instead of a literal.
			msg = AppUtils.getErrorObject("2065").getErrorMessageWithErrorCode();
			break;
		case 2066:
			msg = "This title has been restricted by your primary account holder. Please check your account settings and try again.";
			break;
		case 4013:
			msg = "This title has expired in the subscription catalog. It is no longer available.";
			break;
		case 5057:
			msg = "This title is for subscription service only and cannot be purchased.";
			break;
		case 205401:
			msg = "The content URL is not the latest to support the streaming playback. Please try again later.";
			break;
		default:
			msg = "The operation cannot be performed at this time.";
		}
		return msg;
	}

	@Override
	public boolean isLicenseValid(final String contentName) {
		boolean isLicenseValid = false;
		RightsInfo rightsInfo = null;
		try{
			// An empty name skips the lookup, so rightsInfo stays null and the method returns
			// false.
			if(!TextUtils.isEmpty(contentName)){
				String rspXml = motoSecureClient.checkRightsInfo(contentName, null);
				  rightsInfo = new RightsInfo(rspXml);
			}
		} catch (FileNotFoundException e) {
			MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
		} catch (LocalPersistentRightsNotFoundMSCException e) {
			MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
		} catch (CommunicationFailureMSCException e) {
			MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
		} catch (InvalidRegistrationMSCException e) {
			MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
		} catch (SDCARDNotMountedMSCException e) {
			MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
		} catch (NotInitializedMSCException e) {
			MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
		} catch (ContentFormatNotSupportedMSCException e) {
			MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
		} catch (Exception e) {
			MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
		}

		String msg = null;
		if(rightsInfo != null){
			// Checked before the rental type is read, so these rights return true without any time
			// comparison.
			if(rightsInfo.getExpiration() == 0){
				MsvLog.d(CLASSTAG, "rightsInfo.getExpiration() 0");
				return true;
			}

			// The rental-type branches and msg only feed debug logs; they do not change the
			// result.
			if(rightsInfo.getRentalType().compareTo("NON_RENTAL") == 0){
				MsvLog.d(CLASSTAG,"AccessType : NON_RENTAL");
				msg = msg + "\n" + " AccessType : NON_RENTAL ";
			}else if(rightsInfo.getRentalType().compareTo("RENTAL_WATCH_LATER") == 0){
				MsvLog.d(CLASSTAG,"AccessType : RENTAL_PLAY_NOT_STARTED");
				msg = msg + "\n" + " AccessType : RENTAL_PLAY_NOT_STARTED" ;
			}else if(rightsInfo.getRentalType().compareTo("RENTAL_WATCH_NOW") == 0){
				MsvLog.d(CLASSTAG,"AccessType : RENTAL_PLAY_STARTED");
				msg = msg + "\n" + " AccessType : RENTAL_PLAY_STARTED";
			}

			Date date = new Date();
			Time time1 = new Time();
			time1.set(date.getTime());
			Time time2 = new Time();
			// Expiration is in seconds; multiplying by a long literal keeps the product in long
			// arithmetic before it becomes milliseconds.
			time2.set(rightsInfo.getExpiration()*1000L);

			MsvLog.d(CLASSTAG,"ExpiryTime : " + rightsInfo.getExpiration());
			msg = msg + "\n" + " ExpiryTime : " + time2.format3339(false);

			if("RENTAL_WATCH_LATER".equalsIgnoreCase(rightsInfo.getRentalType())){

				MsvLog.d(CLASSTAG, "RENTAL PLAY WINDOW :" + rightsInfo.getPlayDuration());
				msg = msg + "\n" + " RENTAL PLAY WINDOW :" + rightsInfo.getPlayDuration();

				// Both branches apply the same rule, so for example an expiration equal to the
				// current second still counts as valid.
				if(time2.toMillis(false) >= time1.toMillis(false)){
					isLicenseValid = true;
				}

			}else{
				MsvLog.d(CLASSTAG,"RENTAL PLAY WINDOW : CHECKING TIME" );
				msg = msg + "\n" + " RENTAL PLAY WINDOW : CHECKING TIME ";
				if(time2.toMillis(false) >= time1.toMillis(false)){
					isLicenseValid =  true;
				}
			}
		}

		return isLicenseValid;
	}

	/**
	 * The Handler overload has an empty body, so the handler never receives a message from it.
	 */
	@Override
	public void isLicenseValid(String contentName, Handler mHandler) {

	}

	/**
	 * Returns the rights expiration in milliseconds, or -1 when the rights cannot be read; unlike
	 * isLicenseValid it does not check for an empty name.
	 */
	public long getLicenseExpirationDateLong(String contentName) {
		long expTime = -1;
		RightsInfo rightsInfo = null;
		try{
			String rspXml = motoSecureClient.checkRightsInfo(contentName, null);
			  rightsInfo = new RightsInfo(rspXml);
		} catch (FileNotFoundException e) {
			MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
		} catch (LocalPersistentRightsNotFoundMSCException e) {
			MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
		} catch (CommunicationFailureMSCException e) {
			MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
		} catch (InvalidRegistrationMSCException e) {
			MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
		} catch (SDCARDNotMountedMSCException e) {
			MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
		} catch (NotInitializedMSCException e) {
			MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
		} catch (ContentFormatNotSupportedMSCException e) {
			MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
		} catch (Exception e) {
			MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
		}
		if(rightsInfo != null){
			expTime = rightsInfo.getExpiration()*1000L;
		}

		return expTime;
	}

	/**
	 * Returns 81 when the client is null, 80 when OTT_unRegister returns 0, 82 for any other
	 * return value and 84 if it throws.
	 */
	public int unregisterDevice() {
		try {
			if (motoSecureClient == null) {
				MsvLog.v(CLASSTAG,
						"unregisterDevice cannot be initialize");
				return 81;
			}
			int rCode = motoSecureClient.OTT_unRegister();
			if (rCode == 0) {
				rCode = 80;
				MsvLog.v(CLASSTAG, "unregisterDevice success");
			} else {
				rCode = 82;
				MsvLog.v(CLASSTAG, "unregisterDevice failure");
			}

			return rCode;
		} catch (Exception e) {
			String msg1 = " caught unhandled Exception " + e.getMessage()
					+ "\n\n";
			MsvLog.e(CLASSTAG, msg1, e);
			return 84;
		}
	}

	/**
	 * Opens the HLS player activity at once, then resolves the playable file on a new thread; the
	 * player learns the result through a broadcast whose action ends in the timestamp also passed
	 * to it as IntentInfo.
	 */
	void playVideo(final Activity activity ,final String videoURL, final long nptValue1, final String appData,
			final boolean vodFlag, final long nptValue, final String progSubTitle,
			final String progName, final String contentName,
			final String transId, final int purchaseType, final StreamingItem item) {
		
		// The current time in milliseconds gives this play request its own broadcast action
		// suffix.
		strIntentInfo = Long.toString(System.currentTimeMillis());
		String strIntentInfoForCSForPlayer = strIntentInfo;

		// start VODPlayer
		Intent intentVodPlayer = new Intent();
		intentVodPlayer.setClass(activity, VODPlayerActivity.class);
		intentVodPlayer.putExtra("PlayerType", HLSVODFragment.ePlayerType.HLS_PLAYER.ordinal());
		intentVodPlayer.putExtra("IntentInfo", strIntentInfoForCSForPlayer);
		intentVodPlayer.putExtra("progSubTitle",
				progSubTitle);
		intentVodPlayer.putExtra("progName", progName);
		intentVodPlayer.putExtra("vod_data", item); /** parcelable */
		intentVodPlayer.putExtra("transactionId", transId);
		intentVodPlayer.putExtra("purchaseType", purchaseType);
		
		if( vodPlayUrlObj != null) {
			intentVodPlayer.putExtra("vodPlayUrlObj", vodPlayUrlObj);
		}
		// Cleared after use so a later play does not reuse this object.
		vodPlayUrlObj = null;
		
		intentVodPlayer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The activity starts before the file is prepared, which lets it register its receiver
		// while preparePlay runs.
		activity.startActivity(intentVodPlayer);

		// preparePlay and the broadcast retry loops can block, so they run on a separate thread.
		Thread thread = new Thread() {

			@Override
			public void run() {
				MsvLog.d(TAG, "calling playVideo");
				InitilizeVODPlayer(videoURL, nptValue, vodFlag, appData,
						progSubTitle, progName, item);
				MsvLog.d(TAG, "AFTER calling playVideo THREAD EXIT");
			}
		};
		thread.start();

	}

	/**
	 * Prepares a stream for a player waiting on the action suffixed by strIntentInfo; with live-TV
	 * DRM on it first registers and sets HTTP parameters, and afterwards broadcasts either a
	 * message or the file name, while with it off only two exception paths broadcast.
	 */
	public static void InitilizePlayer(String contentUrl, String strIntentInfo, Context context) {
		
		final String videoURL = contentUrl;
		if (videoURL != null) {
			String msg1 = null;
			FiosError fiosError = null;
			boolean islvTvEnable = CommonUtils.isLiveTVdrmEnable();
			try {
				if(getSMDRMManagerInstance(context) == null) {
					// The instance getter never returns null, so the instance already exists
					// before any client call below.
					getSMDRMManagerInstance(context).initializeSecureMedia(context);
				}
				// Registration is checked, and done when needed, before the HTTP parameters are
				// set for preparePlay.
				if (islvTvEnable) {
					getSMDRMManagerInstance(context).registerDeviceIDforDRM(false);
					if (CommonUtils.isLiveTVdrmEnable()) {
						String remoteIP = Blackboard.getInstance().getWanIp();
						// A WAN IP shorter than two characters is replaced by the loopback
						// address, while a null IP is passed on unchanged.
						if (remoteIP != null && remoteIP.length() < 2) {
							remoteIP = LOCALHOST_IP;
						}
						getSMDRMManagerInstance(context).motoSecureClient.setHttpParam(
								"vzdevicetype",
								ApiConfig.getDeviceType(mContext));
						getSMDRMManagerInstance(context).motoSecureClient.setHttpParam(
								"vztoken",
								Blackboard.getInstance().getHydraActivation()
										.getVZToken());
						getSMDRMManagerInstance(context).motoSecureClient.setHttpParam(
								"vzdeviceip", remoteIP);
					}
				}
				// A fixed percent-encoded appData string is sent for every call, whatever the
				// content.
				String appData = "%3CMSVApp%3E%3Cuser%3Etestuser%3C%2Fuser%3E"
						+ "%3Cdomain%3EDNET%3C%2Fdomain%3E%3CaccesPoint%3EIOS002%3C"
						+ "%2FaccessPoint%3E%3CprodID%3E202750%3C%2FprodID%3E%3CpurchaseID"
						+ "%3E4271FA4D-3BB8-4B4C-B7C9-C10C08ED3793%3C%2FpurchaseID%3E%3CdeviceID"
						+ "%3E3fbf5000-7351-0801-3597-470223759120%3C%2FdeviceID%3E%3Cformat%3EHD2%3C%2F"
						+ "format%3E%3CrentType%3EWATCH_NOW%3C%2FrentType%3E%3C%2FMSVApp%3E";

				String fileName = getSMDRMManagerInstance(context).motoSecureClient
						.preparePlay(contentUrl, false, null, appData);
				if (islvTvEnable) {
					// The file name from preparePlay replaces the URL only in live-TV mode, so it
					// is what gets broadcast below.
					contentUrl = fileName;
				}
			} catch (NotInitializedMSCException ire) {
				String errorMsg = ire.getMessage();
				if (!TextUtils.isEmpty(errorMsg)) {
					fiosError = AppUtils.getErrorObject(errorMsg);
				}
				if (fiosError != null) {
					msg1 = fiosError.getErrorMessageWithErrorCode();
				} else {
					fiosError = AppUtils.getErrorObject("FM0075");
					if (fiosError != null) {
						msg1 = fiosError.getErrorMessageWithErrorCode();
					}
				}
				MsvLog.e(CLASSTAG,
						msg1 + ire.getMessage(),
						ire);
			} catch (InvalidRegistrationMSCException regme) {
				String errorMsg = regme.getMessage();
				if (!TextUtils.isEmpty(errorMsg)) {
					fiosError = AppUtils.getErrorObject(errorMsg);
				}
				if (fiosError != null) {
					msg1 = fiosError.getErrorMessageWithErrorCode();
				} else {
					fiosError = AppUtils.getErrorObject("FM0075");
					if (fiosError != null) {
						msg1 = fiosError.getErrorMessageWithErrorCode();
					}
				}
				MsvLog.e(CLASSTAG,
						msg1 + regme.getMessage(),
						regme);
			} catch (SDCARDNotMountedMSCException sdntme) {
				String errorMsg = sdntme.getMessage();
				if (!TextUtils.isEmpty(errorMsg)) {
					fiosError = AppUtils.getErrorObject(errorMsg);
				}
				if (fiosError != null) {
					msg1 = fiosError.getErrorMessageWithErrorCode();
				} else {
					fiosError = AppUtils.getErrorObject("FM0075");
					if (fiosError != null) {
						msg1 = fiosError.getErrorMessageWithErrorCode();
					}
				}
				MsvLog.e(CLASSTAG,
						msg1 + sdntme.getMessage(), sdntme);
			} catch (InsufficientPlaybackRightsMSCException ipre) {
				String errorMsg = ipre.getMessage();
				if (!TextUtils.isEmpty(errorMsg)) {
					fiosError = AppUtils.getErrorObject(errorMsg);
				}
				if (fiosError != null) {
					msg1 = fiosError.getErrorMessageWithErrorCode();
				} else {
					fiosError = AppUtils.getErrorObject("FM0075");
					if (fiosError != null) {
						msg1 = fiosError.getErrorMessageWithErrorCode();
					}
				}
				MsvLog.e(CLASSTAG,
						msg1 + ipre.getMessage(), ipre);

			} catch (CommunicationFailureMSCException cfe) {
				// On a communication failure the original URL is broadcast as the file to play and
				// the method returns at once, in either mode.
				Intent intent = new Intent();
				long nptValue = 0;
				intent.setAction("com.mmi.VideoInfo" + strIntentInfo);
				intent.putExtra("fileName", contentUrl);
				intent.putExtra("deviceId", "GUEST");
				intent.putExtra("startTime", nptValue);
				intent.putExtra("showBitrate", false);
				// LocalBroadcastManager.sendBroadcast returns false while no receiver is
				// registered for the action, so this retries every 300 ms until the player
				// registers; an interrupt is only logged and the loop continues.
				while (!localBM.sendBroadcast(intent)) {
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						MsvLog.e(CLASSTAG, e.getMessage(), e);
					}
				}
				MsvLog.e(CLASSTAG, cfe.getMessage(), cfe);
				return;
			} catch (SecurityThreatMSCException ste) {
				MsvLog.e(TAG, "message........ " + ste.getMessage(), ste);
				// The FM0076 text is used directly, without looking at the exception.
				msg1 = AppUtils
						.getErrorObject("FM0076")
						.getErrorMessageWithErrorCode();

			} catch (ContentFormatNotSupportedMSCException cfnse) {
				Intent intent = new Intent();
				long nptValue = 0;
				intent.setAction("com.mmi.VideoInfo" + strIntentInfo);
				intent.putExtra("fileName", contentUrl);
				intent.putExtra("deviceId", "GUEST");
				intent.putExtra("startTime", nptValue);
				intent.putExtra("showBitrate", false);
				while (!localBM.sendBroadcast(intent)) {
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						MsvLog.e(CLASSTAG, e.getMessage());
					}
				}

				MsvLog.e(CLASSTAG, cfnse.getMessage(), cfnse);
				return;
			} catch (NoAccessRightsMSCException e) {
				String errorString = e.getAppResp();
				if (!TextUtils.isEmpty(errorString)) {
					// Only a dash past position 0 counts, so for "2040-Expired" the key "2040" is
					// looked up and FM0075 is the fallback.
					if (errorString.indexOf("-") > 0) {
						fiosError = AppUtils.getErrorObject(errorString.substring(0,errorString.indexOf("-")).trim());
					}
				}
				if (fiosError != null) {
					msg1 = fiosError.getErrorMessageWithErrorCode();
				} else {
					fiosError = AppUtils.getErrorObject("FM0075");
					if (fiosError != null) {
						msg1 = fiosError.getErrorMessageWithErrorCode();
					}
				}
				MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
			} catch (Exception e) {
				MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
			}
			// Nothing is broadcast here when live-TV DRM is off.
			if (islvTvEnable) {
				if (!TextUtils.isEmpty(msg1)) {
					Intent intent = new Intent();
					intent.setAction("com.mmi.VideoInfo" + strIntentInfo);
					intent.putExtra("Message", msg1);
					while (!localBM.sendBroadcast(intent)) {
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							MsvLog.e(CLASSTAG, e.getMessage(), e);
						}
					}
				} else {
					Intent intent = new Intent();
					long nptValue = 0;
					intent.setAction("com.mmi.VideoInfo" + strIntentInfo);
					intent.putExtra("fileName", contentUrl);
					intent.putExtra("deviceId", "GUEST");
					intent.putExtra("startTime", nptValue);
					intent.putExtra("showBitrate", false);
					while (!localBM.sendBroadcast(intent)) {
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							MsvLog.e(CLASSTAG, e.getMessage(), e);
						}
					}
				}
			}

		}
	}

	/**
	 * Runs on playVideo's thread: it prepares the file and broadcasts either a Message extra
	 * holding an error key or the file name with playback extras; if both are empty it sends
	 * nothing.
	 */
	void InitilizeVODPlayer(final String videoURL, final long nptValue1, final boolean vodFlag,
			final String appData, final String progSubTitle, final String progName,
			final StreamingItem vodItem) {
		String msg = "";
		String fileName = null;
		try {
			// This blocks on the init lock, so a client still being created by the constructor
			// thread is finished before preparePlay.
			initializeSecureMedia(mContext);
			MsvLog.d(TAG, "Encrypted File DeviceID : " + mAppData.getDeviceID());
			MsvLog.d(TAG, "Encrypted File VideoURL : " + videoURL);
			MsvLog.d(TAG, "Encrypted File appData : " + appData);
			MsvLog.d(TAG, "Call playStream from VZ Media Manager");
			fileName = motoSecureClient.preparePlay(videoURL, vodFlag, null, appData);
		} catch (NotInitializedMSCException ire) {
			MsvLog.e(CLASSTAG, "Play Stream: NotInitializedMSCException: "
					+ ire.getMessage(), ire);
			// The raw exception message becomes the broadcast message; if it is null or empty and
			// no file name exists, no broadcast is sent.
			msg = ire.getMessage();
		} catch (InvalidRegistrationMSCException regme) {
			MsvLog.e(CLASSTAG, "Play Stream: InvalidRegistrationMSCException: "
					+ regme.getMessage(), regme);
			msg = regme.getMessage();
		} catch (SDCARDNotMountedMSCException sdntme) {
			MsvLog.e(CLASSTAG, sdntme.getMessage(), sdntme);
			msg = sdntme.getMessage();
		} catch (InsufficientPlaybackRightsMSCException ipre) {

			MsvLog.e(CLASSTAG, "Play Stream: InsufficientPlaybackRightsMSCException: "
					+ ipre.getMessage(), ipre);
			msg = ipre.getMessage();
		} catch (CommunicationFailureMSCException cfe) {
			MsvLog.e(CLASSTAG, "Play Stream: CommunicationFailureMSCException: "
					+ cfe.getMessage(), cfe);
			msg = cfe.getMessage();
		} catch (SecurityThreatMSCException ste) {
			MsvLog.e(CLASSTAG,
					"Play Stream: SecurityThreatMSCException : " + ste.getMessage(), ste);
			// The security-threat case always reports the FM0076 key.
			msg = "FM0076";
		} catch (ContentFormatNotSupportedMSCException cfnse) {
			MsvLog.e(CLASSTAG, "Play Stream: ContentFormatNotSupportedMSCException: "
					+ cfnse.getMessage(), cfnse);
			// An unsupported format hands the original URL to the player; msg stays empty and
			// fileName stays null, so no second broadcast follows.
			Intent sciNew = new Intent();
			sciNew.setAction("com.mmi.VideoInfo" + strIntentInfo);
			sciNew.putExtra("PlayerType", HLSVODFragment.ePlayerType.HLS_PLAYER.ordinal());
			sciNew.putExtra("vod_data", vodItem); /** parcelable */
			sciNew.putExtra("fileName", videoURL);
			sciNew.putExtra("progName", progName);
			sciNew.putExtra("progSubTitle",
					progSubTitle);
			sciNew.putExtra("deviceId", mAppData.getDeviceID());
			sciNew.putExtra("startTime", nptValue1);
			// On VOD requests a fixed cookie bundle is attached with the name cdnCookie, root
			// path, no domain and expire 0.
			if (vodFlag == true) {
				Bundle cdnCookie = new Bundle();
				cdnCookie.putString("name", "cdnCookie");
				cdnCookie.putString("value", "test");
				cdnCookie.putInt("expire", 0);
				cdnCookie.putString("path", "/");
				cdnCookie.putString("domain", null);
				sciNew.putExtra("cdnCookie", cdnCookie);
			}
			while (!localBM.sendBroadcast(sciNew)) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					MsvLog.e(CLASSTAG, e.getMessage());
				}
			}

		} catch (NoAccessRightsMSCException nare) {

			// Only the text before the first dash is kept, for example "2040" from "2040-Expired";
			// a response without a dash past position 0 leaves msg empty and nothing is broadcast.
			String nareStr = nare.getAppResp();
			if (!TextUtils.isEmpty(nareStr)) {
				if (nareStr.indexOf("-") > 0) {
					msg = nareStr.substring(0, nareStr.indexOf("-")).trim();
				}
			}
			MsvLog.e(CLASSTAG, "Play Stream: NoAccessRightsMSCException: "
					+ nare.getAppResp(), nare);

		} catch (Exception e) {
			MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
			msg = "FM0075";
		}
		// An error key takes precedence; the file name is sent only when msg is empty.
		if (!TextUtils.isEmpty(msg)) {
			Intent intent = new Intent();
			intent.setAction("com.mmi.VideoInfo" + strIntentInfo);
			intent.putExtra("Message", msg);
			while (!localBM.sendBroadcast(intent)) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					MsvLog.e(CLASSTAG, e.getMessage(), e);
				}
			}

		} else if (fileName != null) {

			Intent intent = new Intent();
			intent.setAction("com.mmi.VideoInfo" + strIntentInfo);
			intent.putExtra("fileName", fileName);
			intent.putExtra("deviceId", mAppData.getDeviceID());
			intent.putExtra("startTime", nptValue1);
			intent.putExtra("vod_data", vodItem); /** parcelable */
			intent.putExtra("progName", progName);
			intent.putExtra("progSubTitle",
					progSubTitle);
			if (vodFlag == true) {
				Bundle cdnCookie = new Bundle();
				cdnCookie.putString("name", "cdnCookie");
				cdnCookie.putString("value", "test");
				cdnCookie.putInt("expire", 0);
				cdnCookie.putString("path", "/");
				cdnCookie.putString("domain", null);
				intent.putExtra("cdnCookie", cdnCookie);
			}
			while (!localBM.sendBroadcast(intent)) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					MsvLog.e(CLASSTAG, e.getMessage(), e);
				}
			}
		}

	}

	/**
	 * Registers the device with the DRM server when it is not registered yet,
	 * or always when bforce is set.
	 * 
	 * @param bforce
	 */
public void registerDeviceIDforDRM(boolean bforce) {

		// Registration is attempted when the client reports no registration, when a flag forces
		// it, or when bforce is true; a failed check counts as unregistered.
		boolean isRegistred = false;
		try {
		    // Makes sure the client exists before the registration check, waiting for the
		    // constructor thread if needed.
		    initializeSecureMedia(mContext);
		    isRegistred = motoSecureClient.OTT_checkRegistration();
		    
	    } catch (NotInitializedMSCException ire) {
			MsvLog.e(TAG, "Exception = " + ire.getMessage(), ire);
		} catch (Exception e) {
			MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
		}
		
		// Forced registration is applied after the client check, so it overrides a successful
		// check.
		if (AppUtils.isForceRegistrationRequired(mContext)) {
			isRegistred = false;
			MsvLog.d(TAG, "registerDeviceIDforDRM:");

		} else {
			MsvLog.d(TAG, "registerDeviceIDforDRM: isRegistred " + isRegistred);
		}
		
		// The test-URL override is written to the static server URL, which registerDevice also
		// uses.
		if(CommonUtils.isForceESAMRegistrationEnabled()){
			isRegistred = false;
			String esamTestURL = CommonUtils.getTestingESAMURL();
			if(!TextUtils.isEmpty(esamTestURL)){
				FiOSEnvironment.SECURE_MEDIA_SERVER_URL = esamTestURL;
			}
		}
		if (!isRegistred || bforce) 
		{
			String sdkversion = "";
			String response = "";		
			int rCode=-1;
			// The device id here comes from CommonUtils, whereas registerDevice takes it from
			// mAppData.
			String strDeviceID = CommonUtils.getDeviceID(mContext);
			
			String reqXML = String.format(mDRM_REGXMLConstant,
					MsvProfileUtils.getMsvProfileUserId(),
					MsvProfileUtils.getMsvProfileDomain(),
					CommonUtils.getToken(),
					ApiConfig.getDeviceType(mContext));
				
			try{
				if (CommonUtils.isLiveTVdrmEnable()) {
					//Inserting WANIP 
					String remoteIP = Blackboard.getInstance().getWanIp();
					// A WAN IP shorter than two characters becomes the loopback address; the
					// parameters are set on the singleton's client, the same object as this
					// instance's.
					if(remoteIP != null && remoteIP.length() <2)
							remoteIP = LOCALHOST_IP;
					getSMDRMManagerInstance(mContext).motoSecureClient.setHttpParam("vzdevicetype", ApiConfig.getDeviceType(mContext));
					getSMDRMManagerInstance(mContext).motoSecureClient.setHttpParam("vztoken", Blackboard.getInstance().getHydraActivation().getVZToken());
					getSMDRMManagerInstance(mContext).motoSecureClient.setHttpParam("vzdeviceip", remoteIP);
				}
				
				// A null server URL is filled in from settings before registering.
				if(FiOSEnvironment.SECURE_MEDIA_SERVER_URL == null)
					CommonUtils.setSecureMediaUrl(mContext);
				rCode = motoSecureClient.OTT_register(FiOSEnvironment.SECURE_MEDIA_SERVER_URL, strDeviceID, reqXML);
				
				// Written whenever OTT_register returns without throwing, whatever rCode is.
				FiosPrefManager.getPreferenceManager(mContext).setLastAppVersionCode_DRM(41);
			} catch (NotInitializedMSCException ire) {
				response = " caught NotInitializedMSCException";
				rCode=-1;
				MsvLog.e(CLASSTAG,
						ire.getMessage(), ire);
			} catch (CommunicationFailureMSCException chme) {
				response = " caught CommunicationFailureMSCException";
				rCode=-1;
				MsvLog.e(CLASSTAG,
						chme.getMessage(), chme);
			} catch (MalformedURLException murle) {
				response = " caught MalformedURLException";
				rCode=-1;
				MsvLog.e(CLASSTAG,
						murle.getMessage(), murle);
			} catch (FailureMSCException fmse) {
				response = " caught FailureMSCException";
				rCode=-1;
				MsvLog.e(CLASSTAG,
						fmse.getMessage(), fmse);
			} catch (Exception e) {
				response = " caught other Exception ";
				rCode=-1;
				MsvLog.e(CLASSTAG,
						e.getMessage(), e);
			}
			
			
			// rCode is -1 after any exception, so only a register call that returned 0 takes this
			// branch.
			if(rCode == 0)
			{
				String resp1 = "Registration Success: " + sdkversion;
			}
			else{
				String resp1 = "Registration FAIL," + response;
			}
			
		}
		
	}
	
	
/**
 * Calls preparePlay on contentUrl with fixed appData and discards the result, then always
 * broadcasts an empty file name with the GUEST device id on the action suffixed by strIntentInfo.
 */
public static void preparePlayforStreaming(Context context, String strIntentInfo, String contentUrl) {
		
        String dummyUrl = contentUrl;
		try {
		if(getSMDRMManagerInstance(context) == null) {
			getSMDRMManagerInstance(context).initializeSecureMedia(context);
		}
		
		// The same fixed percent-encoded appData string as InitilizePlayer.
		String appData = "%3CMSVApp%3E%3Cuser%3Etestuser%3C%2Fuser%3E" +
		"%3Cdomain%3EDNET%3C%2Fdomain%3E%3CaccesPoint%3EIOS002%3C" +
		"%2FaccessPoint%3E%3CprodID%3E202750%3C%2FprodID%3E%3CpurchaseID" +
		"%3E4271FA4D-3BB8-4B4C-B7C9-C10C08ED3793%3C%2FpurchaseID%3E%3CdeviceID" +
		"%3E3fbf5000-7351-0801-3597-470223759120%3C%2FdeviceID%3E%3Cformat%3EHD2%3C%2F" +
		"format%3E%3CrentType%3EWATCH_NOW%3C%2FrentType%3E%3C%2FMSVApp%3E";
		
		// The returned file name is not used; every exception below is only logged.
		String fileName = getSMDRMManagerInstance(context).motoSecureClient.preparePlay(dummyUrl, false, null,appData);
		
	} catch (NotInitializedMSCException ire) {
		MsvLog.e(CLASSTAG, ire.getMessage(), ire);
	} catch (InvalidRegistrationMSCException regme) {
		MsvLog.e(CLASSTAG, regme.getMessage(), regme);
	} catch (InsufficientPlaybackRightsMSCException ipre) {
		MsvLog.e(CLASSTAG, ipre.getMessage(), ipre);
	} catch (NoAccessRightsMSCException e) {
		MsvLog.e(CLASSTAG, e.getMessage(), e);
		} catch (ContentFormatNotSupportedMSCException cfnse) {
			MsvLog.e(CLASSTAG, cfnse.getMessage(), cfnse);
		} catch (CommunicationFailureMSCException cfe) {
		MsvLog.e(CLASSTAG, cfe.getMessage(), cfe);

	} catch (SecurityThreatMSCException ste) {
		MsvLog.e(CLASSTAG, ste.getMessage(), ste);
		

	} catch (SDCARDNotMountedMSCException sdntme) {
		MsvLog.e(CLASSTAG, sdntme.getMessage(), sdntme);
	} catch (Exception e) {
		MsvLog.e(CLASSTAG, e.getMessage(), e);
	}

	// Sent whether or not preparePlay succeeded, and retried every 300 ms until a receiver is
	// registered for the action.
	Intent intent = new Intent();
	long nptValue = 0;
	intent.setAction("com.mmi.VideoInfo" + strIntentInfo);
	intent.putExtra("fileName", "");
	intent.putExtra("deviceId", "GUEST");
	intent.putExtra("startTime", nptValue);
	intent.putExtra("showBitrate", false);
	while (!localBM.sendBroadcast(intent)) {
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			MsvLog.e(CLASSTAG, e.getMessage(), e);
		}
	}

}	
}
