package com.pelvatix.fiosmobile.mm.msv.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.instantactivation.InstantActivationUtil;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.drm.sm.MSCPlayer;
import com.pelvatix.fiosmobile.mm.msv.data.CastNCrew;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.mm.service.download.DownloadItem;
import com.pelvatix.fiosmobile.mm.service.download.DownloadListener;
import com.pelvatix.fiosmobile.mm.service.download.DownloadManager;
import com.pelvatix.fiosmobile.ui.activity.MenuActionsBaseActivity;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.common.AirplaneModeListener;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener;
import com.pelvatix.fiosmobile.utils.mm.AlertUtil;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.mm.Util;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import java.util.List;

/**
 * Covers the deprecated StatFs block calls in checkAvailableStorage.
 */
@SuppressWarnings("deprecation")
public abstract class ProductDetailsActivity extends MenuActionsBaseActivity implements
		ParentalControlPinResponseListener,
		CommandListener, WifiConnectivityListener, HdmiActionUpdateListener,
		AirplaneModeListener {

	private List<CastNCrew> mCastList;
	public MyLibraryProduct product = null;
	protected ProductDetailsController activityController = null;
	private ViewHolder holder = new ViewHolder();
	private boolean isNoStorageSpaceDialogToBeShown = false;
	private boolean isCancelDownloadSelected = false;
	private boolean isPlayIconClicked = false;
	private ImageView  mPauseDownloadButton;

	private MSVDatabaseAccessLayer dbAccess;

	@Override
	public boolean onSupportNavigateUp() {
		// Finishes this screen before the default up navigation runs.
		finish();
		return super.onSupportNavigateUp();
	}

	public enum RentType {
		RENT_HD, RENT_SD, RENT_HD_FREE, RENT_SD_FREE
	}

	public enum UserType {
		BAU, BAU_FREE, EA, EA_FREE
	}

	protected abstract void setContentView();

	ParentalControlPinResponseListener controlPinResponseListener = new ParentalControlPinResponseListener() {

		@Override
		public void onPinValidationPass() {
			launchParentalSettings();

		}

		@Override
		public void onPinValidationFail() {

		}
	};
	protected ParentalControlPinDialog mPinDialog;

	@Override
	public void handleParentalControlClick() {
		// The PIN dialog is created once and reused on later clicks.
		if (mPinDialog == null)
			mPinDialog = new ParentalControlPinDialog(context,
					controlPinResponseListener, false);
		mPinDialog.showDialog(2);
	}

	@Override
	public void actionOnHdmiPlugged() {
		showHdmiAlertDialog();
	}

	@Override
	public void actionOnHdmiUnplugged() {
	}

	class DownloadItemHandler extends Handler {

		private static final int STATUS_TEXT_ERROR_COLOR = Color.RED;
		private static final int STATUS_TEXT_INFO_COLOR = 0xff52914a;
		private DownloadItem m_item;
		private ViewHolder viewHolder;

		public DownloadItemHandler(DownloadItem dItem, ViewHolder holder) {
			super();
			m_item = dItem;
			viewHolder = holder;
		}

		@Override
		public void handleMessage(Message msg) {
			// Drops any progress messages still queued, so a burst of notifications collapses into
			// one update. update() reads the item's current state, so the skipped messages lose
			// nothing.
			removeMessages(0);
			update();
		}

		/**
		 * Order matches the view rules: visibility first, then status text, icon, and the
		 * right-hand estimate.
		 */
		public void update() {
			initProgressBar();
			initStatus();
			initIcon();
			initEst();
		}

		/**
		 * Always returns 0. The visible effect is the icon on the pause/resume button.
		 */
		private int setButtonState(DownloadItem item) {
			int res = 0;
			int state = item.getStateID();

			switch (state) {
			// States 1 and 6 show the resume icon and also report the error and pause through
			// DownloadManager. State 5 only changes the icon.
			case 1:
				mPauseDownloadButton.setImageResource(R.drawable.resume_download_selector);
				DownloadManager.getInstance().notifyErrorAndPause(item);
				break;
			case 4:
			case 7:
			case 8:
				mPauseDownloadButton.setImageResource(R.drawable.pause_selector);
				break;
			case 5:
				mPauseDownloadButton.setImageResource(R.drawable.resume_download_selector);
				break;
			case 6:
				mPauseDownloadButton.setImageResource(R.drawable.resume_download_selector);
				DownloadManager.getInstance().notifyErrorAndPause(item);
				break;
			default:
				break;
			}

			return res;
		}

		private void initProgressBar() {
			if (m_item != null) {
				// Status 200 is the no-error path. Any other value shows the error line and hides
				// the progress bar and percentage.
				if (200 != m_item.getErrorStatus()) {
					viewHolder.progressBar.setVisibility(View.GONE);
					viewHolder.status2View.setVisibility(View.GONE);
					viewHolder.status1View.setVisibility(View.VISIBLE);
				} else {
					// State 2 with no error is treated as finished, so the progress views are
					// hidden as in the error case.
					if (2 == m_item
							.getStateID()) {
						viewHolder.progressBar.setVisibility(View.GONE);
						viewHolder.status2View.setVisibility(View.GONE);
						viewHolder.status1View.setVisibility(View.VISIBLE);
					} else {
						viewHolder.progressBar.setVisibility(View.VISIBLE);
						viewHolder.progressBar.setProgress(m_item
								.getProgress());
						viewHolder.status1View.setVisibility(View.GONE);
						// The "more info" link is hidden only in this branch, i.e. once the
						// download is progressing without error.
						viewHolder.moreInfo.setVisibility(View.GONE);
						viewHolder.status2View.setVisibility(View.VISIBLE);
						viewHolder.status2View
								.setText(getLeftStatusStr(m_item));
					}
				}
			}
		}

		private void initStatus() {
			if (m_item != null) {
				if (200 != m_item.getErrorStatus()) {

					// This flag is set only below and never cleared in this class, so the storage
					// dialog appears at most once per activity instance.
					if (!isNoStorageSpaceDialogToBeShown	&& (m_item.getErrorStatus() == 201)) {
						// A cancel selected meanwhile only clears the flag; otherwise check the free space.
						if (isCancelDownloadSelected) {
							isCancelDownloadSelected = false;
						} else {
							long freeSpace = checkAvailableStorage(m_item.getTmpPath());

							if (freeSpace < m_item.getNumberOfBytesToDownload()) {
								// Not enough free space for the download: show the "no storage space" dialog once.
								isNoStorageSpaceDialogToBeShown = true;

								String messageToBeDisplayedInDialog = getString(R.string.IDS_ERROR_NO_STORAGE_SPACE_LONG);
								
								// Replaces the literal placeholder "Tv/Movie name" with the quoted
								// title, e.g. title Up gives "Up" in quotes. If the resource text
								// lacks that placeholder, the message is shown unchanged.
								messageToBeDisplayedInDialog = messageToBeDisplayedInDialog.replace("Tv/Movie name",("\"" + product.getTitle()  + "\""));
														
								showDialog(messageToBeDisplayedInDialog);
							}
						}
					}

				
					viewHolder.status1View
							.setTextColor(STATUS_TEXT_ERROR_COLOR);
					
					// Errors 205 and 208 are hidden once the device is online again or the item is
					// in state 5. Otherwise they show their text like other errors.
					if(m_item.getErrorStatus() == 205|| m_item.getErrorStatus() == 208){
						if(CommonUtils.isConnectedToInternet()){
							viewHolder.status1View.setVisibility(View.GONE);
						}else if(m_item.getStateID() == 5){
							viewHolder.status1View.setVisibility(View.GONE);
						}else{
							viewHolder.status1View.setText(getErrorStatusStr(m_item.getErrorStatus()));
						}

					}else{
						viewHolder.status1View
						.setText(getErrorStatusStr(m_item.getErrorStatus()));
					}
					
					// A nonzero reason code shows "more info". The listener is set again on every
					// update and reads the reason code only when clicked.
					if (m_item.getErrorReasonCode() != 0) {
						viewHolder.moreInfo.setVisibility(View.VISIBLE);
						viewHolder.moreInfo.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								new AlertUtil()
										.showAlert(
												getSecondaryErrorStr(m_item.getErrorReasonCode()),
												ProductDetailsActivity.this);

							}
						});
					}
				} else {
					// Runs on every update while the item is in state 2 with status 200. So
					// downloadComplete() and the stored download time repeat for each message, not
					// just the first.
					if (2 == m_item
							.getStateID() && null != activityController) {
						activityController.downloadComplete();
						// update last downloaded on time in data base
						MSVDatabaseAccessLayer dbAccess = MSVDatabaseAccessLayer.getInstance();
						dbAccess.updateDownloadTime(m_item.getContentId(), System.currentTimeMillis());
					}
				}

			}
			
		}

		private void initIcon() {
			if (m_item != null) {
				setButtonState(m_item);
			}
		}

		private void initEst() {
			if (m_item != null) {
				viewHolder.desc1View.setText(getRightStatusStr(m_item));
			}
		}

		private String getLeftStatusStr(DownloadItem item) {
			String str = null;
			if (item == null) {
				str = null;
			} else {
				int state = item.getStateID();
				switch (state) {
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
					// Percentage label for active states, e.g. progress 42 gives "42" followed by
					// the progress suffix. Other states return null.
					str = item.getProgress() + getString(R.string.IDS_DOWNLOAD_PROGRESS);
					break;
				default:
					break;
				}
			}
			return str;
		}

		private String getRightStatusStr(DownloadItem item) {
			String str = null;
			if (item == null) {
				str = null;
			} else {
				int state = item.getStateID();
				switch (state) {
				case 5:
					// Paused with no progress yet reads as a start prompt, not "paused".
					if (item.getProgress() > 0) {
						str = getString(R.string.IDS_DOWNLOAD_PAUSED);
					} else {
						str = getString(R.string.IDS_DOWNLOAD_START);
					}								
					setViewText(viewHolder.desc1View, STATUS_TEXT_INFO_COLOR,
							Typeface.DEFAULT_BOLD);
					break;
				case 6:
					// In state 6 a non-200 status offers retry, otherwise the item shows as
					// paused.
					if (200 != item.getErrorStatus()) {
						str = getString(R.string.IDS_DOWNLOAD_RETRY);
					} else {
						str = getString(R.string.IDS_DOWNLOAD_PAUSED);
					}
					setViewText(viewHolder.desc1View, STATUS_TEXT_INFO_COLOR,
							Typeface.DEFAULT_BOLD);
					break;
				case 7:
					str= getString(R.string.IDS_REQUESTING_DOWNLOAD);
					setViewText(viewHolder.desc1View, Color.BLACK,
							Typeface.DEFAULT);
					break;

				case 8:
					str = CommonUtils.timeToTimeString(ProductDetailsActivity.this, item.getEstDownloadTime());
					setViewText(viewHolder.desc1View, Color.BLACK,
							Typeface.DEFAULT);
					break;
				default:

					break;
				}
			}
			return str;
		}

		/**
		 * Maps download error codes 201 to 220 to messages. Any other code, including 200, returns
		 * null.
		 */
		private String getErrorStatusStr(int errorCode) {
			String str = null;
			switch (errorCode) {
			case 201:
				str = getString(R.string.IDS_ERROR_NO_STORAGE_SPACE_SHORT);
				break;
			case 202:
			case 208:
				str = getString(R.string.IDS_ERROR_CONNECTING_SERVER);
				break;
			case 203:
			case 204:
			case 207:
				str = getString(R.string.IDS_ERROR_SAVING_FILE);
				break;
			case 205:
				str = getString(R.string.IDS_ERROR_NETWORK_NOT_AVAILABLE);
				break;
			case 206:
				str = getString(R.string.IDS_ERROR_GETTING_FILE);
				break;
			case 209:
			case 213:
				str = getString(R.string.IDS_ERROR_DOWNLOAD_TERMINATED);
				break;
			case 210:
				str = getString(R.string.IDS_ERROR_FILE_NOT_FOUND);
				break;
			case 211:
				str = getString(R.string.IDS_ERROR_GET_DRM_FAILED);
				break;
			case 212:
				str = getString(R.string.IDS_ERROR_DEVICE_NOT_REGISTERED);
				break;
			case 214:
				str = getString(R.string.IDS_ERROR_NO_SDCARD_INSTALLED);
				break;
			case 215:
				str = getString(R.string.IDS_ERROR_SERVER_RESPONSE);
				break;
			case 216:
				str = getString(R.string.IDS_ERROR_NETWORK_ROAMING);
				break;
			case 217:
				str = getString(R.string.IDS_ERROR_SSO_LOGIN_REQUIRED);
				break;
			case 218:
				str = getString(R.string.IDS_ERROR_DOWNLOAD_BLACKOUT);
				break;
			case 219:
				str = getString(R.string.IDS_ERROR_DOWNLOAD_BLACKOUT);
				break;
			case 220:
				str = getString(R.string.IDS_ERROR_USER_NOT_SUBSCRIBER);
				break;
			default:
				break;
			}
			return str;

		}

	}

	private class DownloadItemListener implements DownloadListener {

		private DownloadItemHandler dHandler;

		public DownloadItemListener(DownloadItemHandler dHandler) {
			super();
			this.dHandler = dHandler;
		}

		@Override
		public void progressNotification(DownloadItem item) {
			int state = item.getStateID();
	
			if ((3 == state)|| (6 == state)|| (2 == state)) {
				if (3 == state) {
					// State 3 marks a cancel. The next 201 error in initStatus then only clears
					// this flag and skips the free-space check.
					isCancelDownloadSelected = true;
				}
			}
			// Posts to the handler instead of touching views here, so the view updates run on the
			// handler's looper thread, not the notifying thread.
			dHandler.sendEmptyMessage(0);

		}
	}

	static class ViewHolder {
		String id = null;
		RelativeLayout dLayout = null;
		Button leftButton = null;
		Button rightButton = null;
		TextView desc1View = null;
		ProgressBar progressBar = null;
		TextView status2View = null;
		TextView status1View = null;
		TextView moreInfo = null;
		DownloadItemListener listener = null;

	}
	

	/**
	 * Every callback is ignored while active is false, so controller results cannot open dialogs
	 * or toasts unless the owner has turned it on.
	 */
	protected class ControllerCallbacks implements UICallbackListener {
		public boolean active = false;

		

		@Override
		public void launchEulaAndClose() {
			MsvLog.i(MenuActionsBaseActivity.TAG, "launchEulaAndClose");

		}

		@Override
		public void launchPreview(String previewUrl) {
			if (active)
				launchPreviewWithMSCPlayer(previewUrl, null);
		}

		@Override
		public void updatePurchaseButton() {
			if (active)
				updatePurchaseStatusButton();
		}

		@Override
		public void hideProgress() {
			if (active)
				hideProgressDialog();
		}

		@Override
		public void showAlert(String msg) {
			if (active)
				showMessageAlert(msg);
		}

		@Override
		public void showAlertHex(String alertCode) {
			if (active)
				new AlertUtil().showMSVAlertHex(alertCode,
						ProductDetailsActivity.this);
		}

		@Override
		public void showAlert(String msg, String title) {
			if (active)
				showMessageAlert(msg, title);
		}

		@Override
		public void showAlert(String msg, String title, int drwableId) {
			if (active)
				showMessageAlert(msg, title, drwableId);
		}

		@Override
		public void RefreshUI() {

		}

		@Override
		public void showProgress(String message) {
			if (active)
				showProgressDialog(message);
		}

		@Override
		public void showNoStarzSubscriptionAlert() {
			if (active)
				showMessageAlert(
						getString(R.string.no_starz_subscription),
						"Subscription Alert");
		}

		@Override
		public void showCancelDownloadDialog() {
			if (active) {
				ProductDetailsActivity.this.showCancelDownloadDialog();
			}
		}

		@Override
		public void showDeleteDownloadDialog() {
			if (active) {
				ProductDetailsActivity.this.showDeleteDownloadDialog();
			}
		}

		@Override
		public void showToast(String msg, int secs) {
			if (active) {
				Toast.makeText(ProductDetailsActivity.this, msg,
						secs * 1000).show();
			}
		}

		@Override
		public void showAlert(int alertCode) {
			if (active)
				showMessageAlert(alertCode);
		}

		@Override
		public void showPurchaseOptionsDialog() {
			if (active) {
				createTabletPurchaseOptionsDialog();
			}
			
		}

		@Override
		public void showHDAlert(boolean isRental, boolean isRealHd) {
			if (active)
				showRealHDAlert(isRental, isRealHd);
		}

		@Override
		public void showBlackoutConfirmation(boolean isRental, boolean isHD) {
			if (active)
				ProductDetailsActivity.this.showBlackoutConfirmation(isRental, isHD);
		}

		@Override
		public void showPurchaseConfirmation(boolean isRental, boolean isHD) {
			// Without braces, this if covers the whole block, so an inactive callback neither asks
			// for the PIN nor starts the transaction. When the SSO password is required, the PIN
			// dialog comes first instead of the rent or purchase call.
			if (active)
				if (CommonUtils.isSSOPwdRequired()) {
					showPinDialog();
				} else {
					if (isRental) {
						ProductDetailsServerManager
						.sendBroadcastProgressEvent("com.pelvatix.msv.showHeaderProgress",
						1392);
						activityController.rentProduct();
						
					} else {
						ProductDetailsServerManager
						.sendBroadcastProgressEvent("com.pelvatix.msv.showHeaderProgress",
						1393);
						activityController.purchaseProduct();
					}
				}
		}

		@Override
		public void showRentOptionsDialog() {
			if (active) {
				createTabletRentOptionsDialog();
			}
			
		}

		@Override
		public void DownloadItemQueued() {
			if (active) {
				refreshUIforUserData();
			}
		}

		@Override
		public void DownloadComplete() {
			if (active) {
				// A play request made before the download finished is honoured once here, then
				// cleared.
				if(isPlayIconClicked){
					onClickAction(R.string.asset_play);
					isPlayIconClicked= false;
				}
				// Marks the library table, starts the purchase history sync, and only then
				// refreshes the product and UI.
				FiosPrefManager.getPreferenceManager(getApplicationContext()).setMyLibraryTableStatus(true);
				// Start the purchase history sync
				Intent intent = AppUtils.getIntentForMetaDataSyncService();
				intent.setAction("com.pelvatix.fiosmobile.mm.service.download.action_purchase_history_sync");
				getApplicationContext().startService(intent) ;
				
				refreshProductData();
				refreshUIforUserData();
			}
		}

	}
	private Context context;

	/**
	 * shows appropriate alert for Reactivate/Reconfigure Flow
	 * @param context
	 */
	private void showAlertForReactivation(Context context,String errorCode) {
		// Skips if alert dialog 1 is already showing, so repeated errors do not stack dialogs.
		if(!FiOSDialogFragment.isAlertDialogVisible(1)) {
			FiosError fiosError =  AppUtils.getErrorObject(errorCode);
			InstantActivationUtil.showReactivationResponseDialog((Activity)context, fiosError,
					mReactivationResponseReceiver);
		}
	}

	private void launchPreviewScreen() {
		MsvLog.d("previewResultReceiver", " launchPreviewScreen");

		String mPreviewHDUrl = product.getContentPreviewHDUrl();
		String mPreviewUrl = product.getContentPreviewUrl();
		String _url = Util.getPreviewURLbyPref(mPreviewUrl,
				mPreviewHDUrl, this);
		Intent playIntent = new Intent();
		playIntent.setClass(this,
				MSCPlayer.class);
		playIntent.putExtra("DISABLE_HDMI", false);
		playIntent.putExtra("fileName", _url);
		playIntent.putExtra("product", product);
		// The format is hd only when the chosen URL equals the HD URL, ignoring case. Anything
		// else is sent as sd.
		if (_url.equalsIgnoreCase(mPreviewHDUrl)) {
			playIntent.putExtra("format", "hd");
		} else {
			playIntent.putExtra("format", "sd");
		}
		// Reuses an existing player activity rather than stacking another on top of it.
		playIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(playIntent);
	}
	
	
	

	private long checkAvailableStorage(String filePath) {
		StatFs stat = new StatFs(filePath);
		stat.restat(filePath);
		// Cast to long before multiplying so the product cannot overflow int. For example,
		// 1,000,000 blocks of 4096 bytes is 4,096,000,000, above Integer.MAX_VALUE
		// (2,147,483,647).
		long availableSpace = (long) stat.getAvailableBlocks()
				* stat.getBlockSize();
		return availableSpace;
	}

	public void setCastList(List<CastNCrew> mCastList) {
		this.mCastList = mCastList;
	}

	public List<CastNCrew> getCastList() {
		return mCastList;
	}

	/**
	 * With a null handler, onReceiveResult runs on whichever thread sends the result.
	 */
	ResultReceiver mReactivationResponseReceiver = new ResultReceiver(null) {
		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			// Result 101 closes the same alert dialog 1 that the reactivation and deactivation
			// flows check for.
			if(101 == resultCode) {
				FiOSDialogFragment.dismissAlertDialog(1);
			}
		}

	};
	public void showDeactivatedMsg() {
		if(!FiOSDialogFragment.isAlertDialogVisible(1)) {
			FiosError error = AppUtils.getErrorObject("FM0005");
			InstantActivationUtil.showConfirmationDialog((Activity)context,error,activationreceiver);
		}
	}
	
	private class CastAdapter extends BaseAdapter {
		Context context;
		String[] array;
		public CastAdapter(Context context, String[] array) {
			this.context = context;
			this.array = array;
		}
		@Override
		public int getCount() {
			return array.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CastViewHolder holder = null;
			// Inflates a row only when no recycled view is given. Otherwise it reuses the holder
			// stored in the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.cast_row, null);
				holder = new CastViewHolder();
				holder.realName = (TextView) convertView.findViewById(R.id.txt_original_name);
				holder.movieName = (TextView) convertView.findViewById(R.id.txt_movie_name);
				convertView.setTag(holder);
			} else {
				holder = (CastViewHolder) convertView.getTag();
			}
			holder.realName.setText(array[position]);
			holder.movieName.setText(array[position]);
			return convertView;
		}
	}

	static class CastViewHolder {
		TextView realName;
		TextView movieName;
	}
	
}
