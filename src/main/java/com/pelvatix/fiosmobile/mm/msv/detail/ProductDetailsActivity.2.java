package com.pelvatix.fiosmobile.mm.msv.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.MoreLikeThisItem;
import com.pelvatix.fiosmobile.mm.drm.DRMTool;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.ui.activity.MenuActionsBaseActivity;
import com.pelvatix.fiosmobile.utils.common.AirplaneModeListener;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener;
import com.pelvatix.fiosmobile.utils.mm.ConnectivityMgr;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import java.util.List;

public abstract class ProductDetailsActivity extends MenuActionsBaseActivity
		implements ParentalControlPinResponseListener,
		CommandListener,  WifiConnectivityListener,HdmiActionUpdateListener, AirplaneModeListener {
	private static final String CLASSTAG = ProductDetailsActivity.class
			.getSimpleName();

	private boolean active;
	public MyLibraryProduct product = null;

	/**
	 * The Layout where this screen will be displayed.
	 */
	protected LinearLayout progressLayout = null;

	/**
	 * The view visible in this screen.
	 */
	protected View contentLayout = null;

	/**
	 * The Controller for this screen.
	 */
	protected ProductDetailsController activityController = null;

	protected ProductDetailsBroadcastReceiver receiver = null;
	private IntentFilter filter = null;
	private Context context;
	private int mDownloadNetworkTypeSelectedOption;
	protected List<MoreLikeThisItem> mRecommednedProductList;
	private DRMTool drmTool = DRMTool.getDRMTool();
	private Dialog mOfflineModeAlertDialog;
	
	/**
	 * The Callback object.
	 */
	protected ControllerCallbacks cCallback = null;
	private boolean mIsOfflineMsgDialogVisible = false;
	private boolean mIsAirplaneDisabled = false;
	private boolean mIsActivityVisible = false;
	private boolean mIsOfflineModeAlertDialogShown = false;

	@Override
	public void onResume() {
		super.onResume();

		callSiteSectionAPI();
		
		mIsActivityVisible = true;
		CommonUtils.setProductDetailsActivityRunningStatus(true);
		// cCallback must be set before onResume, and activityController before onPause, or these
		// calls throw NullPointerException.
		cCallback.active = true;
		active = true;
		LocalBroadcastManager.getInstance(this).registerReceiver(drmTool.getMSCPlayReceiver(),
				drmTool.getMSCPlayIntentFilter());
		// This uses the receiver field's filter. The local filter on the next line applies only to
		// airplainOffReceiver.
		registerReceiver(receiver, filter);
		IntentFilter filter = new IntentFilter("CLOSEPRODUCTDETAILSACTIVITY");
		registerReceiver(airplainOffReceiver, filter);
		refreshProductData();
		setProductData();
		// The offline dialog is shown at most once while its shown flag is set. It is dismissed
		// only when airplane mode has been turned off, which also clears the flag so the dialog
		// can appear again.
		if(mIsOfflineMsgDialogVisible){
			if(!mIsOfflineModeAlertDialogShown){
				showOfflineMessageDialog();
			}
		} else if (mIsAirplaneDisabled && mOfflineModeAlertDialog != null && mIsOfflineModeAlertDialogShown) {
			mOfflineModeAlertDialog.dismiss();
			mIsOfflineModeAlertDialogShown = false;
		}
	}

	public void setProductData() {
		// Nothing happens until a product is set. The progress view is hidden and the content
		// shown before the controller fills it in.
		if (product != null) {
			if (progressLayout != null)
				progressLayout.setVisibility(View.GONE);
			if (contentLayout != null)
				contentLayout.setVisibility(View.VISIBLE);
			// Subclasses must set activityController before a product is set, since only the
			// product is null-checked here.
			activityController.processProductData(product);
			refreshUI();
			refreshUIforUserData();
			// Hook for subclasses, run only after the UI has been refreshed with product data.
			onPostresume();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	protected void onPostresume() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		mIsActivityVisible = false;
		MsvLog.v(CLASSTAG, "onPause called....");
		CommonUtils.setProductDetailsActivityRunningStatus(false);
		cCallback.active = false;
		active = false;

		LocalBroadcastManager.getInstance(this).unregisterReceiver(drmTool.getMSCPlayReceiver());
		// Unregistering a receiver that is not registered throws IllegalArgumentException. The
		// exception is only logged so the rest of the pause cleanup still runs.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
			MsvLog.e(CLASSTAG, "Exception: " + e.getMessage(), e);
		}
		activityController.cleanUp();
		hideProgressDialog();
		removeDownloadListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// active is also set true here, so it is true from start through stop, not only while
		// resumed.
		active = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		active = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		activityController.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Getter method for mRecommednedProductList.
	 * 
	 * 
	 * @return the mRecommednedProductList
	 */
	public List<MoreLikeThisItem> getmRecommednedProductList() {
		return mRecommednedProductList;
	}

	/**
	 * Setter method for mRecommednedProductList.
	 * 
	 * 
	 * @param mRecommednedProductList
	 *            the mRecommednedProductList to set
	 */
	public void setmRecommednedProductList(List<MoreLikeThisItem> mRecommednedProductList) {
		this.mRecommednedProductList = mRecommednedProductList;
	}

	/**
	 * Retries the download unless the user selected Wi-Fi-only downloads
	 * and Wi-Fi is not connected, in which case an alert is shown.
	 */
	private void downloadOverNetwork() {
		if (mDownloadNetworkTypeSelectedOption == 0 && !ConnectivityMgr.isWifiConnected(context)) {
			CommonUtils.showFiOSAlertDialog(1, null, "", getResources().getString(
					R.string.download_failed_over_wifi_message), 0, getResources().getString(
					R.string.btn_str_OK), "", "", false, true, this);
		} else {
			activityController.onClick_Retry();
		}
	}

}
