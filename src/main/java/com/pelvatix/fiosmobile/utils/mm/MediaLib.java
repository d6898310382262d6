/*
 * Coordinates playing, streaming, downloading and license renewal for one library product at a
 * time. A public entry point (consumeMedia, consumeSubscriptionMedia, retry, renewLicense or
 * invokeMediaPlayer) records the product and the streaming flag, checks storage, blackout and
 * connectivity, and then starts SSO with one of the Handlers. On success, the chain runs
 * parental-rating and purchase checks, builds a StreamingItem, registers the device through
 * DeviceManager (handlerDeviceMgr), and registers with the DRM manager (drmRegisterDeviceHandler).
 * Finally consumeItem either streams (streamHandler) or queues a download. The handlers read the
 * fields product, isStreaming, isSubcription and m_streamingItem that the last entry call left
 * behind. The context is cast to Activity wherever a dialog is shown.
 */
package com.pelvatix.fiosmobile.utils.mm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.widget.Toast;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.device.DeviceManager;
import com.pelvatix.fiosmobile.mm.device.DeviceManagerActivityCommon;
import com.pelvatix.fiosmobile.mm.device.DeviceManagerPopup;
import com.pelvatix.fiosmobile.mm.drm.DRMManager;
import com.pelvatix.fiosmobile.mm.drm.SMDRMManager;
import com.pelvatix.fiosmobile.mm.msv.RentalOptionsDialog;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.mm.msv.detail.UICallbackListener;
import com.pelvatix.fiosmobile.mm.service.download.DownloadItem;
import com.pelvatix.fiosmobile.mm.service.download.DownloadManager;
import com.pelvatix.fiosmobile.mm.service.streaming.StreamingItem;
import com.pelvatix.fiosmobile.mm.service.streaming.StreamingManager;
import com.pelvatix.fiosmobile.omni.OmniTouchManager;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadUtils;
import com.pelvatix.fiosmobile.utils.common.MsvProfileUtils;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

/**
 * 
 * MediaLib class represents the media, device, drm, streaming & download
 * managers. Represents entry point for MSV Managers. All MSV communication
 * should be initiated thru this class.
 * 
 */

public class MediaLib {
	/** The product. */
	private MyLibraryProduct product;
	/** The m_drm mgr. */
	private DRMManager m_drmMgr;
	/**
	 * Class Name.
	 */
	private static final String mCLASSTAG = MediaLib.class.getSimpleName();

	/**
	 * Log Prefix.
	 */
	private static final String LogPrefix = " " + mCLASSTAG + ".";

	/** The ui listener. */
	private UICallbackListener uiListener = null;

	/**
	 * Set to true by consumeSubscriptionMedia and back to false by consumeMedia, so it steers
	 * resultReceiver to the path of the last consume call.
	 */
	private boolean isSubcription = false;

	/**
	 * Handler for streaming
	 */

	private Handler streamHandler = new Handler() {

		// Receives results from StreamingManager.playStream, started in playVODStream. Every
		// message first dismisses progress dialog 2 opened there, even a message whose what is not
		// 111. After that, only arg1 decides which alert or follow-up runs.
		@Override
		public void handleMessage(Message msg) {
			hideProgressDialog();
			// Messages with any other what value only close the progress dialog and do nothing
			// else.
			if (msg.what == 111) {
				if (msg.arg1 == 10 || msg.arg1 == 11) { // playback url or resume position fetch failed
					new AlertUtil()
							.showAlert(
									context.getString(R.string.failed_to_fetch_playback_url),
									(Activity) context);
				} else if (msg.arg1 == 12) {
					new AlertUtil()
							.showAlert(
									context.getString(R.string.failed_to_play_media_stream),
									(Activity) context);
					// Only arg1 12 is also reported to OmniTouchManager, with the code as a
					// string; the branding falls back to null when product is unset.
					OmniTouchManager
							.getInstance(context)
							.sendOmniTouchEventStreamingVODFailure(
									product != null ? product.getBranding()
											: null,
									Integer.toString(msg.arg1),
									"Fail to play media stream");
				} else if (msg.arg1 == 0) {
					// arg1 0 is the case logged as STREAM_SUCCESS. product is dereferenced below,
					// so the consume call that started the stream must have set it.
					MsvLog.d(
							mCLASSTAG,
							" ----- streamHandler handleMessage, STREAM_SUCCESS received.");
					// If item is purchased and stream success then refresh my
					// library
					if (product.getPurchaseType() == 1) {
						// Only purchase type 1 (the type that createstreamItem tags with package
						// "R") triggers the purchase history sync; every other type just logs.
						MsvLog.d(
								mCLASSTAG,
								" ----- streamHandler handleMessage, ACTION_PURCHASE_HISTORY_SYNC call");
						Intent tmpIntent = AppUtils
								.getIntentForMetaDataSyncService();
						tmpIntent
								.setAction("com.pelvatix.fiosmobile.mm.service.download.action_purchase_history_sync");
						context.startService(tmpIntent);

					}
				} else if (msg.arg1 == 13) {
					MsvLog.d(
							mCLASSTAG,
							" ----- streamHandler handleMessage, STREAM_LAUNCHED received.");
				} else if (msg.arg1 == 4600) {
					// Title and message both come from the error object keyed "MSV_4600", unlike
					// the other branches, which show a message only.
					FiosError fiosError = AppUtils.getErrorObject("MSV_4600");
					new AlertUtil().showAlert(fiosError.getErrorMessage(),
							fiosError.getErrorTitle(), (Activity) context);
				} else if (msg.arg1 == 8) {
					// For arg1 8 the alert text is msg.obj itself, so the sender must attach a
					// non-null obj.
					new AlertUtil().showAlert(msg.obj.toString(),
							(Activity) context);
				}
			}
		}
	};

	/** The context. */
	private Context context;

	/** The m_device mgr. */
	private DeviceManager m_deviceMgr;

	/** The alerts. */
	private AlertUtil alerts;

	/** The sso web utils. */
	private SSOWebUtils ssoWebUtils;

	/** The handler device mgr. */
	private Handler handlerDeviceMgr = new Handler() {
		// Receives results from the DeviceManager built in checkAndRegisterDevice and from
		// DeviceManagerPopup, because both are given this handler. Only messages with what
		// 11110000 are acted on.
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 11110000) {
				switch (msg.arg1) {
				// Codes 11110003, 11110007 and 11110009 all continue the same way: on to DRM
				// device registration.
				case 11110003:
				case 11110007:
				case 11110009:
					handleEventDeviceRegisterSuccess();
					break;

				case 11110004:
					// The error text arrives in the message's data bundle under "retMsg", not in
					// msg.obj.
					String msgForceError = msg.getData().getString("retMsg");
					alerts.showAlert(msgForceError, null, (Activity) context,
							false, R.drawable.alert_dialog_icon);
					break;

				case 11110008:
					String msgTransferError = msg.getData()
							.getString("retMsg");
					alerts.showAlert(msgTransferError, null,
							(Activity) context, false,
							R.drawable.alert_dialog_icon);
					break;

				case 11110015:
					// This popup is also wired to this handler, so its results loop back through
					// this switch.
					showManageDeviceRegistrationDialog();
					break;

				case 11130000:
					// msg.obj must be an Integer here; only 11130001 opens the device manager
					// screen, and other values are ignored.
					if (((Integer) msg.obj).intValue() == 11130001) {
						launchDeviceManagerActivity();
					}
					break;
				default:
					break;
				}
			}

		}

	};

	/**
	 * Handled for Renew License flow.
	 */
	private Handler renewHandler = new Handler() {
		// Used by every SSO call in renewLicense. A nonzero arg1 is treated as a failure and
		// handed to handleError.
		@Override
		public void handleMessage(Message msg) {
			// obj is used as the message only when it is a String; otherwise handleError receives
			// null, unless the code is 1 or 4 and is replaced there.
			String errorMsg = null;
			if (msg.obj != null && msg.obj instanceof String) {
				errorMsg = (String) msg.obj;
			}
			// SSO success goes straight to device registration without invokeConsume, so
			// m_streamingItem is not rebuilt on this path; isStreaming is cleared so the chain
			// queues a download rather than playing a stale stream item.
			switch (msg.arg1) {
			case 0:
				isStreaming = false;
				checkAndRegisterDevice();
				break;

			default:
				handleError(msg.arg1, errorMsg);
				break;
			}
		}
	};

	/**
	 * Handled for Consume.
	 */
	private Handler consumeHandler = new Handler() {
		// Shared by consumeMediaContent and consumeSubscriptionMediaContent. arg1 0 means SSO
		// succeeded; any other value becomes an error alert.
		@Override
		public void handleMessage(Message msg) {
			String errorMsg = null;
			if (msg.obj != null && msg.obj instanceof String) {
				errorMsg = (String) msg.obj;
			}
			switch (msg.arg1) {
			case 0:
				handleSsoSuccess();
				break;
			default:
				handleError(msg.arg1, errorMsg);
				break;
			}
		}
	};

	/**
	 * Handler for Retry.
	 */
	private Handler retryHandler = new Handler() {
		// SSO callback for retry(). Success takes the handleSsoRetry path, which skips device
		// registration and re-processes the existing download item.
		@Override
		public void handleMessage(Message msg) {
			String errorMsg = null;
			if (msg.obj != null && msg.obj instanceof String) {
				errorMsg = (String) msg.obj;
			}

			switch (msg.arg1) {
			case 0:
				handleSsoRetry();
				break;
			default:
				handleError(msg.arg1, errorMsg);
				break;
			}
		}
	};

	/*
	 * Rental Options relation handler
	 */
	private Handler rentalOptionsHandler = new Handler() {

		// Receives the choice from RentalOptionsDialog: arg1 0 runs the watch-now path and 1 runs
		// the watch-later path. Any other value, such as a dismissal, leaves the product
		// untouched.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {

			case 0:

				onWatchNowSelection();
				break;
			case 1:

				onWatchLaterSelection();
				break;

			default:
				break;
			}

		}

	};

	/**
	 * Receives the outcome of SMDRMManager.registerDevice. Only what 19 is handled, and the
	 * progress dialog opened before registration is closed first.
	 */
	private Handler drmRegisterDeviceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MsvLog.v(mCLASSTAG, ">>>> DRM registerDeviceHandler <<<<<<");
			if (msg.what == 19) {
				hideProgressDialog();
				switch (msg.arg1) {
				case 20:
					// The download or stream starts only while the product details screen is still
					// running. If the user has left it, a successful registration does nothing
					// further.
					if (CommonUtils.getProductDetailsActivityRunningStatus()) {
						MsvLog.v(mCLASSTAG,
								">>>>> SECUREMEDIA::SUCCESS REGISTRATION >> Going to DOWNLOAD Movie....");
						// The 1 becomes the drmType stored in the DownloadItem when the path is a
						// download; streaming ignores it.
						consumeItem(1);
					}
					break;

				case 21:
					// Codes 21, 23, 26 and default differ only in the log line; the user sees the
					// same alert for each.
					MsvLog.v(
							mCLASSTAG,
							">>>>> DRM Device Registration:: Communicate Failure ....");
					alerts.showAlert("DRM Device Registration Failed",
							(Activity) context);
					break;
				case 23:
					MsvLog.v(mCLASSTAG,
							">>>>> DRM Device Registration:: Malformed URL ....");
					alerts.showAlert("DRM Device Registration Failed",
							(Activity) context);
					break;
				case 26:
					MsvLog.v(mCLASSTAG,
							">>>>> DRM Device Registration:: General Error ....");
					alerts.showAlert("DRM Device Registration Failed",
							(Activity) context);

					break;
				default:
					alerts.showAlert("DRM Device Registration Failed",
							(Activity) context);
				}
			}
		}
	};

	/** The invoke player handler. */
	private Handler invokePlayerHandler = new Handler() {
		// SSO callback used by invokeMediaPlayer for subscription items whose license check
		// failed. On success, invokePlayer re-checks the license and plays, or renews.
		@Override
		public void handleMessage(Message msg) {
			String errorMsg = null;
			if (msg.obj != null && msg.obj instanceof String) {
				errorMsg = (String) msg.obj;
			}

			switch (msg.arg1) {
			case 0:
				invokePlayer();
				break;
			default:
				handleError(msg.arg1, errorMsg);
				break;
			}
		}
	};

	/** The m_streaming item. */
	StreamingItem m_streamingItem;

	/**
	 * Constructor creates a media object which is to be queued to download
	 * 
	 * @param uiCallback
	 *            - callback to handle the UI changes
	 */
	public MediaLib(Activity context, UICallbackListener uiCallback) {
		// The Activity overload; every method that shows an alert casts context back to Activity.
		this.context = context;

		alerts = new AlertUtil();
		ssoWebUtils = FiosTVApplication.getInstance().getSSOWebUtils();
		// Set callback handler for the activity
		uiListener = uiCallback;
	}

	/**
	 * Constructor creates a media object which is to be queued to download
	 * 
	 * @param uiCallback
	 *            - callback to handle the UI changes
	 */
	public MediaLib(Context context, UICallbackListener uiCallback) {
		// Accepts any Context, but the alert and dialog paths cast it to Activity, so those paths
		// need an Activity here.
		this.context = context;

		alerts = new AlertUtil();
		ssoWebUtils = FiosTVApplication.getInstance().getSSOWebUtils();
		// Set callback handler for the activity
		uiListener = uiCallback;
	}

	/**
	 * consume a purchased item.
	 * 
	 * @param product
	 *            the product
	 * @param isStreaming
	 *            the is streaming
	 */
	public void consumeMedia(MyLibraryProduct product, boolean isStreaming) {
		// The fields must be set before SSO starts, because the asynchronous handlers read them
		// later. Clearing isSubcription makes resultReceiver resume via consumeMediaContent.
		this.isStreaming = isStreaming;
		this.product = product;
		isSubcription = false;

		if (this.isStreaming == true) {
			// When streaming while a download in state 8 exists: if it is the same content,
			// watching is refused. If it is different content, a dialog offers to pause the queue.
			// Choosing Pause reaches resultReceiver, which pauses and re-runs consumeMediaContent.
			DownloadItem d_item = DownloadManager.getInstance()
					.getItemForState(8);
			if (d_item != null) {
				if (product.getContentItemId().equals(d_item.getContentId())) {
					showWatchNotAllowedDialog();
				} else {
					showDownloadProgressDialog();
				}
			} else {

				// With no such download, product status 3 (set by queueItemDownload once a
				// download is queued) or download state 5 or 6 blocks streaming.
				if (3 == product
						.getProductStatus()
						|| product.getDownloadState() == 6
						|| product.getDownloadState() == 5) {
					showWatchNotAllowedDialog();
				} else {
					consumeMediaContent();
				}

			}
		} else {
			// Downloads skip the state-8 and status checks entirely.
			consumeMediaContent();
		}

	}

	/**
	 * Private method to consume the purchased item.
	 */
	private void consumeMediaContent() {
		// Missing storage directories matter only for downloads, so a streaming request passes
		// this check even when they are absent.
		if (DownloadUtils.checkVideoStorageDirsExist() == false
				&& this.isStreaming != true) {
			MsvLog.v(
					mCLASSTAG,
					" >>>>> Download not queued. Phone may be connected in MTP mode. <<<<<");
			alerts.showMSVAlertHex("0x797",
					(Activity) context);
		} else if (product.isBlackOutActive()) {
			String boMessage = null;
			if (product != null && product.getBlackOutEndDate() != null
					&& product.getBlackOutEndDate().length() > 0) {
				// The message template receives the blackout end date when it is non-empty;
				// otherwise a message without a date is used.
				boMessage = String
						.format(FiosTVApplication
								.getAppContext()
								.getResources()
								.getString(
										R.string.msv_blackout_active_on_download_withenddate),
								product.getBlackOutEndDate());
			} else {
				boMessage = FiosTVApplication.getAppContext().getResources()
						.getString(R.string.msv_blackout_active_on_download);
			}
			alerts.showAlert(boMessage, "Movie Currently Unavailable",
					(Activity) context, false, R.drawable.alert_dialog_icon);
		}

		else {
			if (!CommonUtils.isConnectedToInternet()) {
				CommonUtils.displayNetworkMsgNotExit((Activity) context);
			} else {
				// The outcome arrives at consumeHandler, which calls handleSsoSuccess on arg1 0.
				ssoWebUtils.prepareSSO(consumeHandler,
						FiosTVApplication.getInstance(), context,
						0);
			}
		}
	}

	/** The is streaming. */
	private boolean isStreaming = false;

	/**
	 * Consume subscription media.
	 * 
	 * @param product
	 *            the product
	 * @param isStreaming
	 *            the is streaming
	 */
	public void consumeSubscriptionMedia(MyLibraryProduct product,
			boolean isStreaming) {
		// Same gate as consumeMedia, but isSubcription is set to true so a Pause in the download
		// dialog resumes through consumeSubscriptionMediaContent.
		this.isStreaming = isStreaming;
		this.product = product;
		isSubcription = true;
		if (this.isStreaming == true) {
			DownloadItem d_item = DownloadManager.getInstance()
					.getItemForState(8);
			if (d_item != null) {
				if (product.getContentItemId().equals(d_item.getContentId())) {
					showWatchNotAllowedDialog();
				} else {
					showDownloadProgressDialog();
				}
			} else {

				if (3 == product
						.getProductStatus()
						|| product.getDownloadState() == 6
						|| product.getDownloadState() == 5) {
					showWatchNotAllowedDialog();
				} else {
					consumeSubscriptionMediaContent();
				}

			}
		} else {
			consumeSubscriptionMediaContent();
		}

	}

	/*
	 * Consume the subscription media Send request to SSO webserver to consume
	 * the media licence
	 */
	private void consumeSubscriptionMediaContent() {
		// Only the storage check guards this path; unlike consumeMediaContent, it has no blackout
		// or connectivity check before SSO.
		if (DownloadUtils.checkVideoStorageDirsExist() == false
				&& this.isStreaming != true) {
			MsvLog.v(
					mCLASSTAG,
					" >>>>> Download not queued. Phone may be connected in MTP mode. <<<<<");
			alerts.showMSVAlertHex("0x797",
					(Activity) context);
		} else {
			MsvLog.e("FiosTVApplication", "DRM AVAILABLE");
			ssoWebUtils.prepareSSO(consumeHandler,
					FiosTVApplication.getInstance(), context);
		}
	}

	/**
	 * Renew media licence.
	 * 
	 * @param product
	 *            the product
	 */
	public void renewLicense(MyLibraryProduct product) {
		// The product is stored first so that renewHandler and the later registration and consume
		// steps act on it.
		this.product = product;

		// Purchase type 1 must still be in the local purchase list; otherwise alert 0x800 is shown
		// and nothing is renewed.
		if (product.getPurchaseType() == 1) {
			if (!MSVDatabaseAccessLayer.getInstance().isProductInPurchaseList(
					product)) {
				alerts.showMSVAlertHex("0x800",
						(Activity) context);
			} else {
				if (product.getRentalViewType() == 1) {

					// Rental view type 1 never renews. It shows alert 0x799 when the rental's
					// device id matches this device and 0x789 otherwise, including when the device
					// id is null.
					if (product.getDeviceId() != null && product.getDeviceId().equals(
							FiosTVApplication.GetMsvAppData().getDeviceID()))
					{
						alerts.showMSVAlertHex("0x799",
								(Activity) context);
					} else {
						alerts.showMSVAlertHex("0x789",
								(Activity) context);
					}
				} else if (product.getRentalViewType() == 2) {
					
					// View type 2 renews through SSO when there is no file name or the file is
					// missing. When the file exists, its expiry is read from the local file, and
					// an empty days string from getExpiryDateInDays shows 0x800 instead of
					// renewing.
					String locn = DownloadUtils.getExternalStoragePath();
					String contentFileName = product.getContentFileName();
					if (contentFileName == null || "".equals(contentFileName)) {
						ssoWebUtils.prepareSSO(renewHandler,
								FiosTVApplication.getInstance(), context);
					} else {

						boolean isEncryptedFileExist = DownloadUtils.CheckIfFileExists(
								contentFileName, locn);
						if (!isEncryptedFileExist) {
							ssoWebUtils.prepareSSO(renewHandler,
									FiosTVApplication.getInstance(), context);
						} else {
							long exp_date = CommonUtils
									.getExpiryDateForMyLibrary((locn + contentFileName));
							String result = CommonUtils
									.getExpiryDateInDays(exp_date);
							if (result.length() == 0) {
								alerts.showMSVAlertHex("0x800",
										(Activity) context);
							} else {
								ssoWebUtils.prepareSSO(renewHandler,
										FiosTVApplication.getInstance(),
										context);
							}

						}
					}

				} else {
					// Any other view type lets the user pick watch now or watch later, and
					// rentalOptionsHandler continues the flow.
					showRentalOptionsDialog();
				}
			}
		}

		else if (product.getPurchaseType() == 2) {
			MsvLog.v(mCLASSTAG,
					"yes..Renew license for purchase: "
							+ product.getContentFileName() + " "
							+ product.getTargetPurchaseProductId() + " "
							+ product.getTransactionId());
			// Purchase type 2 resets the view type to 0 before SSO, so the renewHandler chain does
			// not carry rental viewing state.
			product.setRentalViewType(0);
			ssoWebUtils.prepareSSO(renewHandler, FiosTVApplication.getInstance(), context);

		} else if (product.isSubscriptionItem()) {
			MsvLog.v(mCLASSTAG,
					"yes..Renew license for subscription: "
							+ product.getContentFileName());
			ssoWebUtils.prepareSSO(renewHandler, FiosTVApplication.getInstance(), context);

		} else {
			alerts.showMSVAlertHex("0x800",
					(Activity) context);
		}

	}

	/**
	 * Retry consuming a failure item.
	 * 
	 * @param product
	 *            the product
	 */
	public void retry(MyLibraryProduct product) {
		// Unlike consumeMediaContent, the storage check here applies whatever isStreaming holds.
		// It is followed by the blackout and connectivity checks and then SSO via retryHandler.
		this.product = product;
		if (DownloadUtils.checkVideoStorageDirsExist() == false) {
			MsvLog.v(
					mCLASSTAG,
					" >>>>> Download not queued. Phone may be connected in MTP mode. <<<<<");
			alerts.showMSVAlertHex("0x797",
					(Activity) context);
		} else {
			MsvLog.e("FiosTVApplication", "DRM AVAILABLE");
			if (product.isBlackOutActive()) {
				String boMessage = null;
				if (product != null && product.getBlackOutEndDate() != null
						&& product.getBlackOutEndDate().length() > 0) {
					boMessage = String
							.format(FiosTVApplication
									.getAppContext()
									.getResources()
									.getString(
											R.string.msv_blackout_active_on_download_withenddate),
									product.getBlackOutEndDate());
				} else {
					boMessage = FiosTVApplication
							.getAppContext()
							.getResources()
							.getString(
									R.string.msv_blackout_active_on_download);
				}
				alerts.showAlert(boMessage, "Movie Currently Unavailable",
						(Activity) context, false,
						R.drawable.alert_dialog_icon);
			} else {
				if (!CommonUtils.isConnectedToInternet()) {
					CommonUtils.displayNetworkMsgNotExit((Activity) context);
				} else {
					ssoWebUtils.prepareSSO(retryHandler,
							FiosTVApplication.getInstance(), context);
				}
			}
		}
	}

	/**
	 * on Download complete.
	 */
	public void onDownloadComplete() {
		// A null listener is ignored, so constructing with a null callback is allowed.
		if (uiListener != null)
			uiListener.DownloadComplete();
	}

	/**
	 * Check the sub user rating.
	 * 
	 * @return result
	 */
	// Returns true if user satisfies title rating
	private boolean checkUserTitleRating() {
		// Starts as allowed, and only a sub-user profile is checked against the product's MPAA
		// type. When the check fails, this method shows the alert itself, so callers just stop on
		// false.
		boolean isAllowed = true;
		FiosTVApplication.getInstance().getMsvUserProfile();
		boolean subUserFlag = MsvProfileUtils.getMsvProfileSubUserFlag();
		if (subUserFlag) {
			boolean flag = ParentalControlHelper.checkUserTitleRating(
					MsvProfileUtils.getMsvProfileSubUserMPAARating(),
					MsvProfileUtils.getMsvProfileSubUserTVRating(), 1,
					product.getMpaaType());
			if (!flag) {
				new AlertUtil()
						.showAlert(
								"The video title with this rating is restricted for your sub-account.",
								(Activity) context);
				isAllowed = false;
			}
		}
		return isAllowed;
	}

	/**
	 * Checks if is dRM valid.
	 * 
	 * @param product
	 *            the product
	 * @return true, if is dRM valid
	 */
	public boolean isDRMValid(MyLibraryProduct product) {
		// Returns false without touching DRM when the product has no local media path. Otherwise
		// it asks the SecureMedia manager about the license and keeps that manager in m_drmMgr.
		boolean resValue = false;
		if (product.getLocalMediaPath() != null) {
			m_drmMgr = SMDRMManager.getSMDRMManagerInstance(context);
			resValue = m_drmMgr.isLicenseValid(product.getLocalMediaPath());
		}
		return resValue;
	}

	/** The result receiver. */
	private ResultReceiver resultReceiver = new ResultReceiver(null) {

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			// resultData must be non-null because getInt is called on it directly. Only result
			// code 102 with dialogId 1 acts; every other result from the download dialog or the
			// progress dialog is ignored.
			int dialogID = resultData.getInt("dialogId");
			if (102 == resultCode
					&& 1 == dialogID) {
				// The queue is paused before consuming again so the new request is not blocked by
				// the running download. The branch below picks the consume path by isSubcription,
				// the last consume call's type.
				DownloadManager.getInstance().pauseQueue();
				if (isSubcription) {
					consumeSubscriptionMediaContent();
				} else {
					consumeMediaContent();
				}

			}

		}

	};

	/**
	 * Invoke media player.
	 * 
	 * @param product
	 *            the product
	 */
	public void invokeMediaPlayer(MyLibraryProduct product) {
		this.product = product;

		// isStreaming keeps its value from the last consume call (or renewal, which clears it) on
		// this instance, so the storage check is skipped if that call was streaming.
		if (DownloadUtils.checkVideoStorageDirsExist() == false
				&& this.isStreaming != true) {
			MsvLog.v(
					mCLASSTAG,
					" >>>>> Download not queued. Phone may be connected in MTP mode. <<<<<");
			alerts.showMSVAlertHex("0x797",
					(Activity) context);
		} else {
			// if licence not valid then send SSO

			boolean validity = isDRMValid(product);
			// A valid license plays at once. A subscription item with an invalid license first
			// renews via SSO when online. Every other case goes to invokePlayer, which re-checks
			// the license and falls back to renewLicense.
			if (validity) {
				playContent();
			} else {
				if (product.isSubscriptionItem()) {
					if (CommonUtils.isConnectedToInternet()) {
						ssoWebUtils.prepareSSO(invokePlayerHandler,
								FiosTVApplication.getInstance(), context);
					} else {
						invokePlayer();
					}
				} else {
					invokePlayer();
				}
			}
		}

	}

	/**
	 * media play
	 */
	private void playContent() {

		// With no local media path nothing happens and no alert is shown.
		if (product.getLocalMediaPath() != null)
			invokeMediaPlayerSM();
	}

	/**
	 * Invoke media play
	 */
	private void invokePlayer() {

		playContent();

	}

	/**
	 * Invoke drm v5 play
	 */
	private void invokeMediaPlayerSM() {

		// An empty path also does nothing. The license is checked again here because this can be
		// reached after an SSO round trip.
		if (product.getLocalMediaPath() != null
				&& product.getLocalMediaPath().length() != 0) {
			try {
				m_drmMgr = SMDRMManager.getSMDRMManagerInstance(context);

				boolean isvalid = m_drmMgr.isLicenseValid(product
						.getLocalMediaPath());
				if (isvalid) {

					// play returns 30 on success; any other status is turned into a message by
					// getErrorReasonMsgStr and shown.
					int resStatus = ((SMDRMManager) m_drmMgr).play(product,
							(Activity) context);
					if (resStatus != 30) {
						alerts.showAlert(SMDRMManager
								.getErrorReasonMsgStr(resStatus),
								(Activity) context);
					}
				} else {
					// In offline browse mode a renewal cannot run, so only the invalid-play-right
					// message is shown.
					if (CommonUtils.getBrowseOfflineMode()) {
						alerts.showAlert(context.getString(R.string.invalid_play_right_message),
								(Activity) context);
					} else {
						renewLicense(product);
					}
				}

			} catch (Exception e) {
				// Any failure during the DRM check or play is shown as a toast with the exception
				// message instead of being thrown to the caller.
				Toast.makeText(context,
						"Exception while playing ::" + e.getMessage(), 2000).show();
			}
		}

	}

	/**
	 * onWatchNow selection.
	 */
	private void onWatchNowSelection() {
		// Choosing watch now on a rental already marked view type 1 is refused with 0x789.
		// Otherwise view type 2 is set on the product and the device-registration chain starts.
		if (this.product.getRentalViewType() == 1) {
			alerts.showMSVAlertHex("0x789", (Activity) context);
		} else {
			this.product
					.setRentalViewType(2);
			checkAndRegisterDevice();
		}

	}

	/**
	 * onWatchLater selection.
	 */
	private void onWatchLaterSelection() {
		// The mirror of watch now: an existing view type 2 is refused with 0x798; otherwise view
		// type 1 is set and registration starts.
		if (this.product.getRentalViewType() == 2) {
			alerts.showMSVAlertHex("0x798",
					(Activity) context);
		} else {
			this.product
					.setRentalViewType(1);
			checkAndRegisterDevice();
		}
	}

	private void checkAndRegisterDevice() {
		// One DeviceManager is created lazily per MediaLib and reused, and its popup is enabled
		// once at creation. Results always go to handlerDeviceMgr.
		if (m_deviceMgr == null) {
			m_deviceMgr = new DeviceManager(context, handlerDeviceMgr);
			if (m_deviceMgr == null) {
				MsvLog.v("FiOS", LogPrefix
						+ "Failed to allow DeviceManager object");
				return;
			}

			m_deviceMgr.enablePopup(true);
		}
		m_deviceMgr.checkAndRegisterDevice();
	}

	private void consumeItem(int drmType) {

		// Does nothing unless the product details screen is running. The streaming path relies on
		// m_streamingItem already built by createstreamItem in invokeConsume.
		if (CommonUtils.getProductDetailsActivityRunningStatus() == true) {
			if (isStreaming) {
				playVODStream();
			} else {
				queueItemDownload(drmType);
			}
		}
	}

	private void createstreamItem() {
		String packageId;
		// Changes the product as a side effect: purchase type 1 becomes view type 2 with package
		// "R", and every other type becomes view type 0 with package "P".
		if (product.getPurchaseType() == 1) {
			product.setRentalViewType(2);
			packageId = "R";
		} else {
			product.setRentalViewType(0);
			packageId = "P";
		}
		m_streamingItem = new StreamingItem(product.getTitle(),
				product.getSeason(), product.getTitle(),
				product.getProductId(), product.getPurchaseSDProductId(),
				product.getTransactionId(), product.getMediaId(), packageId,
				product.isSubscriptionItem(), product.getContentItemId(),
				FiosTVApplication.GetMsvAppData().getDeviceID(),
				product.getContentType(), product.getPurchaseType(),
				product.getLength(), product.getGenres(), product.getLength(),
				product);
		// The network is set after construction from the product's branding.
		m_streamingItem.network = product.getBranding();
	}

	/**
	 * private method to stream the selected item to the device.
	 */
	private void playVODStream() {
		StreamingManager sMgr;
		sMgr = StreamingManager.getInstance();
		// The progress dialog opened here (id 2) is closed by streamHandler whatever message
		// arrives.
		showProgressDialog(context.getResources().getString(
				R.string.starting_playback));
		sMgr.playStream(context, m_streamingItem, streamHandler);
	}

	/**
	 * Private method to queue the selected item for download to the device.
	 */
	private void queueItemDownload(int drmType) {
		DownloadItem m_downloadItem;
		@SuppressWarnings("unused")
		int result = DownloadManager.DOWNLOAD_MGR_SUCCESS;
		String mAssetFileName = product.getContentFileName();
		String packageId;
		// Uses the same package rule as createstreamItem: "R" for purchase type 1, otherwise "P",
		// but without changing the rental view type.
		if (product.getPurchaseType() == 1) {
			packageId = "R";
		} else {
			packageId = "P";
		}
		String transactionId = product.getTransactionId();

		try {

			m_downloadItem = new DownloadItem(
					MsvProfileUtils.getMsvProfileUserId(),
					MsvProfileUtils.getMsvProfileDomain(),
					product.getTargetPurchaseProductId(), transactionId,
					product.getMediaId(), packageId,
					product.getRentalLicenseType(), product.isSubscriptionItem(),
					product.getSubscriptionChannelEmu(),
					product.getContentItemId(), drmType, product);

		} catch (Exception e) {
			// If building the item throws, alert 0x795 is shown and the method returns before the
			// product or the database is changed.
			MsvLog.v(mCLASSTAG, " >>>>> ERROR QUEUEING DOWNLOAD <<<<<"
					+ e.getMessage());

			alerts.showMSVAlertHex("0x795", (Activity) context);
			return;
		}

		// A missing file name is generated from the title and media id and stored on the product,
		// so later renewals can find the file on disk.
		if (null == mAssetFileName || 0 == mAssetFileName.length()) {
			mAssetFileName = DownloadUtils.GenerateAssetFileName(
					product.getTitle(), product.getMediaId());
			product.setContentFileName(mAssetFileName);
		}
		String location = DownloadUtils.getExternalStoragePath();
		// No separator is added: if the storage path were "/store/" and the name "m1", the local
		// path would be "/store/m1".
		product.setLocalMediaPath(location + mAssetFileName);

		MsvLog.v(mCLASSTAG, "AssetFileName = " + mAssetFileName);
		m_downloadItem.setDestFilename(mAssetFileName);
		m_downloadItem.setDisplayFilename(product.getTitle());

		MsvLog.v("DOWNLOADITEM", "ENQUEUE" + "  Prod_ID= "
				+ product.getTargetPurchaseProductId() + " transID= "
				+ transactionId + "Media Id=" + product.getMediaId()+"Package Id="+packageId + "Rental Type=" + product.getRentalLicenseType());
		
		int result_d = DownloadManager.getInstance().enqueue(m_downloadItem);

		if (DownloadManager.DOWNLOAD_MGR_SUCCESS == result_d) {
			// Update product download status to database
			product.setProductStatus(3);
			if (product.getOfferType() == 2) {
				// Offer type 2 saves the whole product with the state of the queued item, which
				// assumes getItemForContentId finds the item just enqueued. Other offer types
				// update only the status and local path columns.
				DownloadItem d_item = DownloadManager.getInstance()
						.getItemForContentId(product.getContentItemId());
				product.setDownloadState(d_item.getStateID());
				MSVDatabaseAccessLayer.getInstance().saveMyLibraryProduct(
						product);
			} else {
				MSVDatabaseAccessLayer.getInstance().updateProductStatus(
						product.getContentItemId(), product.getProductStatus());
				MSVDatabaseAccessLayer.getInstance()
						.updateProductLocalMediaPath(
								product.getContentItemId(),
								product.getLocalMediaPath());
			}

			// Update the main screen once download item is queued.
			launchDownloadListActivity();
		} else {
			// Only a full queue gets an alert; any other enqueue failure returns silently.
			if (DownloadManager.DOWNLOAD_MGR_ERROR_QUEUE_FULL == result_d) {
				MsvLog.v(mCLASSTAG,
						" >>>>> Download not queued. Queue is full. <<<<<");

				alerts.showMSVAlertHex("0x796", (Activity) context);
			}
		}
	}

	/**
	 * Invoke consume method
	 */
	private void invokeConsume() {
		// Rentals (purchase type 1) with view type 1 only show an alert: 0x801 when streaming or
		// 0x799 when downloading on the same device, and 0x789 on another device. They never
		// register.
		if (product.getPurchaseType() == 1) {
			if (product.getRentalViewType() == 1) {
				if (product.getDeviceId() != null  && product.getDeviceId().equals(
						FiosTVApplication.GetMsvAppData()
								.getDeviceID())) {
					if (isStreaming) {
						alerts.showMSVAlertHex("0x801",
								(Activity) context);
					} else {
						alerts.showMSVAlertHex("0x799",
								(Activity) context);
					}

				} else {
					alerts.showMSVAlertHex("0x789",
							(Activity) context);
				}

			}

			else if (product.getRentalViewType() == 2) {
				// View type 2, or any streaming request, builds the stream item and starts device
				// registration. A rental download with no view type yet asks the user first.
				createstreamItem();
				checkAndRegisterDevice();
			} else if (isStreaming == true) {
				createstreamItem();
				checkAndRegisterDevice();
			} else {
				showRentalOptionsDialog();
			}

		} else {
			// Every non-rental purchase type always builds the stream item and registers the
			// device, whether streaming or downloading.
			createstreamItem();

			checkAndRegisterDevice();
		}
	}

	/**
	 * Invoke retry
	 */
	private void invokeRetry() {
		processDownloadItem();
	}

	/**
	 * Helper method to download the item
	 */
	private void processDownloadItem() {
		boolean resVal = false;
		DownloadManager dMgr = DownloadManager.getInstance();
		// The item can be null when no download exists for the content id; it is still passed to
		// processClickEvent in that case.
		DownloadItem item = dMgr.getItemForContentId(product
				.getContentItemId());

		// Only a state-6 item with error status 212 opens device registration, using the item's
		// own handler. Every other case is handed to the download manager's click processing.
		if (item != null && 6 == item.getStateID()) {
			switch (item.getErrorStatus()) {
			case 212:
				showDeviceManager(item.m_deviceMgrHandler);
				break;

			default:
				resVal = dMgr.processClickEvent(item);
				break;
			}
		} else {
			resVal = dMgr.processClickEvent(item);
		}

		// The UI is refreshed only when processClickEvent reports true and a listener exists.
		if (resVal && (uiListener != null))
			uiListener.RefreshUI();
	}

	/**
	 * Show device manager.
	 * 
	 * @param deviceHandler
	 *            the device handler
	 */
	private void showDeviceManager(Handler deviceHandler) {
		// Unlike checkAndRegisterDevice, this creates a new DeviceManager on every call, without
		// enabling the popup, and reports to the given handler instead of handlerDeviceMgr.
		DeviceManager m_deviceManager = new DeviceManager(context,
				deviceHandler);
		if (m_deviceManager != null) {
			m_deviceManager.checkAndRegisterDevice();
		}
	}

	/**
	 * Handle event device.
	 */
	private void handleEventDeviceRegisterSuccess() {

		// Registration proceeds only while the details screen is running. The SecureMedia manager
		// here is obtained with the application context, and drmRegisterDeviceHandler closes the
		// progress dialog when it replies.
		if (CommonUtils.getProductDetailsActivityRunningStatus() == true) {
			MsvLog.i(
					mCLASSTAG,
					">>>>>> DEVICE REGISTERED TO MSV >> NOW REGISTERING WITH SECURE MEDIA....");
			showProgressDialog(context.getResources().getString(
					R.string.drm_device_registration));
			m_drmMgr = SMDRMManager.getSMDRMManagerInstance(FiosTVApplication
					.getAppContext());
			((SMDRMManager) m_drmMgr).registerDevice(drmRegisterDeviceHandler);
			MsvLog.v("FiOS", LogPrefix
					+ "handlerDeviceMgr(): Device registration succeeds");
		}
	}

	/**
	 * Handle instant download.
	 */
	private void handleSsoSuccess() {
		// Subscription items must pass the rating check. Streaming consumes directly, while a
		// download on the network reported by isVerizon3GNetwork only shows an info dialog and
		// stops.
		if (product.isSubscriptionItem()) {
			if (checkUserTitleRating()) {
				if (this.isStreaming) {
					invokeConsume();
				} else {
					if ((ConnectivityMgr
							.isVerizon3GNetwork(context)) == false) {
						invokeConsume();
					} else {

						// Network is VZ 3G. Pop up Network message
						CommonUtils
								.showFiOSAlertDialog(
										1,
										null,
										"Info",
										context.getString(R.string.network_msg_in_video_download),
										0, null, null, "OK", true, false,
										(Activity) context);
					}
				}
			}
		} else {
			// Non-subscription items proceed only for offer type 1 that is in the purchase list
			// and passes the rating check; other offer types end here silently.
			if (product.getOfferType() == 1) {
				if (!MSVDatabaseAccessLayer.getInstance()
						.isProductInPurchaseList(product)) {
					alerts.showMSVAlertHex("0x800",
							(Activity) context);
				} else {
					if (checkUserTitleRating()) {
						invokeConsume();
					}
				}
			}
		}

	}

	/**
	 * Handle retry success.
	 */
	private void handleSsoRetry() {
		
		// Same gates as handleSsoSuccess without the network-type check, and it leads to
		// invokeRetry instead of invokeConsume.
		if (product.isSubscriptionItem()) {
			if (checkUserTitleRating()) {
				invokeRetry();

			}
		} else {
			if (product.getOfferType() == 1) {
				if (!MSVDatabaseAccessLayer.getInstance()
						.isProductInPurchaseList(product)) {
					alerts.showMSVAlertHex("0x800",
							(Activity) context);
				} else {
					if (checkUserTitleRating()) {
						invokeRetry();
					}
				}
			}
		}

	}

	/**
	 * Show rental options dialog.
	 */
	private void showRentalOptionsDialog() {

		// This is pop-up

		RentalOptionsDialog dialog = new RentalOptionsDialog(context,
				rentalOptionsHandler, product.getRentVwWind(),
				product.getExpiryDate());
		// The dialog gets the rental viewing window and expiry date; the user's choice comes back
		// through rentalOptionsHandler.
		dialog.show();
	}

	/**
	 * Show download progress dialog.
	 */
	private void showDownloadProgressDialog() {
		// Both buttons report to resultReceiver, but only the result that it accepts (code 102,
		// dialog 1) pauses the queue and resumes consuming.
		FiosError fiosError = AppUtils.getErrorObject("FM0096");
		CommonUtils.showFiOSAlertDialog(1, resultReceiver,
				fiosError.getErrorTitle(), fiosError.getErrorMessage(),
				R.drawable.alert_dialog_icon, "Cancel", "Pause", null, true,
				true, (Activity) context);
	}

	/**
	 * Show watch not allowed dialog.
	 */
	private void showWatchNotAllowedDialog() {
		// No receiver is passed, so dismissing this dialog starts nothing.
		FiosError fiosError = AppUtils.getErrorObject("FM0097");
		CommonUtils.showFiOSAlertDialog(1, null, fiosError.getErrorTitle(),
				fiosError.getErrorMessage(), R.drawable.alert_dialog_icon, null,
				"OK", null, true, true, (Activity) context);
	}

	/**
	 * Show manage device registration dialog.
	 */
	private void showManageDeviceRegistrationDialog() {
		DeviceManagerPopup popdlg = new DeviceManagerPopup(context,
				handlerDeviceMgr, 8446);
		// The popup is shown only when online; otherwise the network message appears instead.
		if (popdlg != null && CommonUtils.isConnectedToInternet()) {
			popdlg.show();
		} else {
			CommonUtils.displayNetworkMsgNotExit((Activity) context);
		}
	}

	/**
	 * Show progress dialog.
	 * 
	 * @param message
	 *            the message
	 */
	private void showProgressDialog(String message) {
		// Uses id 2, the same id hideProgressDialog dismisses, so every show must be paired with
		// that hide.
		CommonUtils.showFiOSProgressDialog(2, message, resultReceiver, true,
				true, false, 0, null, (Activity) context);
	}

	/**
	 * Hide progress dialog.
	 */
	private void hideProgressDialog() {
		FiOSDialogFragment.dismissProgressDialog(2);
	}

	/*
	 * Notify the UI listener that a download item was queued.
	 */
	private void launchDownloadListActivity() {
		// Only notifies the listener that an item was queued; no activity is started here.
		if (uiListener != null)
			uiListener.DownloadItemQueued();
	}

	/** The Constant DM_WITHOUT_SIDE_MENU_ACTION. */
	/*
	 * Launch Device Manager Screen
	 */
	private static final String DM_WITHOUT_SIDE_MENU_ACTION = "com.pelvatix.fiosmobile.DM_WITHOUT_SIDE_MENU";

	/**
	 * Launch device manager activity.
	 */
	private void launchDeviceManagerActivity() {
		// Request code 1234 is the one onActivityResultForDeviceManager matches, so the hosting
		// Activity must forward its result there.
		Intent intent = new Intent(context, DeviceManagerActivityCommon.class);
		intent.setAction(DM_WITHOUT_SIDE_MENU_ACTION);
		((Activity) context).startActivityForResult(intent,
				1234);
	}

	/**
	 * This will be public method which will be called from Activity Function will
	 * always called from onActivityResult callback.
	 * 
	 * @param product
	 *            the product
	 * @param requestCode
	 *            the request code
	 * @param resultCode
	 *            the result code
	 * @param data
	 *            the data
	 */
	public void onActivityResultForDeviceManager(MyLibraryProduct product,
			int requestCode, int resultCode, Intent data) {

		// Based onAction request the action(s) performed

		this.product = product;
		String LogPrefix = " " + mCLASSTAG + ".";

		// Only request 1234 is handled. Result 11110009 repeats the DRM registration from
		// handleEventDeviceRegisterSuccess, but without the running-screen check, and 11110010
		// shows the "retMsg" extra, so data must be non-null then.
		switch (requestCode) {
		case 1234:

			switch (resultCode) {
			case 11110009:
				MsvLog.i(mCLASSTAG,
						">>>>>> DEVICE REGISTERED TO MSV >> NOW REGISTERING WITH SECURE MEDIA....");
				showProgressDialog(context.getResources().getString(
						R.string.drm_device_registration));
				m_drmMgr = SMDRMManager.getSMDRMManagerInstance(context);
				((SMDRMManager) m_drmMgr)
						.registerDevice(drmRegisterDeviceHandler);
				MsvLog.v("FiOS", LogPrefix
						+ "onActivityResult(): Device transfer succeeds");
				break;
			case 11110010:
				MsvLog.v("FiOS", LogPrefix
						+ "onActivityResult(): Device transfer fails");
				alerts.showAlert(data.getStringExtra("retMsg"),
						(Activity) context);
				break;

			}
			break;
		}
	}

	/**
	 * Handle error.
	 * 
	 * @param errorType
	 *            the error type
	 * @param errorMessage
	 *            the error message
	 */
	void handleError(int errorType, String errorMessage) {
		// Codes 1 and 4 replace the incoming message with the error object's text including its
		// code. Any other code shows the message as given, which may be null.
		switch (errorType) {
		case 1:
			FiosError fiosError = AppUtils
					.getActualErrorObject(1);
			errorMessage = fiosError.getErrorMessageWithErrorCode();
			break;
		case 4:
			fiosError = AppUtils
					.getActualErrorObject(4);
			errorMessage = fiosError.getErrorMessageWithErrorCode();
			break;
		default:
			break;
		}

		alerts.showAlert(errorMessage, (Activity) context);
	}
}
