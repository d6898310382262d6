/*
 * Base fragment for the on-demand screens. Unless it is in offline mode, it makes sure the MSV
 * profile is loaded, and also the UV registration when the UV or DMA flow is on, before it starts
 * the download and metadata sync services and resets the database status flags. The fragment is
 * its own CommandListener, so the commands launched in onCreate report back through
 * onCommandSuccess and onCommandError, which continue the chain. An error still runs the startup
 * calls and then shows a dialog. The fragment also shows a free-rental gift icon and a one-time
 * early access popup, and gives subclasses a staleness check, a category filter and error display
 * helpers.
 */
package com.pelvatix.fiosmobile.mm.msv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.GetMsvProfileCmd;
import com.pelvatix.fiosmobile.command.impl.GetUVRegistrationCommand;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.msv.data.CategoryGroup;
import com.pelvatix.fiosmobile.mm.service.download.DownloadService;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.ui.fragment.BaseFragment;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.common.MsvProfileUtils;
import com.pelvatix.fiosmobile.utils.mm.AlertUtil;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

import java.util.ArrayList;
import java.util.List;

public class OnDemandBaseFragment extends BaseFragment implements CommandListener {

	private static final String TAG = "OnDemandBaseFragment";
	/**
	 * Bundle key under which onSaveInstanceState stores mOfflineMode, so that onCreate can restore
	 * it when the fragment is re-created.
	 */
	private static final String KEY_OFFLINE_MODE = "ondemand_offline_mode";
	/**
	 * Time of the last data load in milliseconds, read by isDataDirty; while it stays at its
	 * default of 0, the data always counts as stale.
	 */
	protected long mLastUpdatedTimeStamp;
	private SearchView searchView;
	private MenuItem searchMenuItem;
	private boolean mOfflineMode = false;
	private FiosPrefManager prefManager;
	/**
	 * Static, so one refresh interval (3,600,000 ms) is shared by every instance.
	 */
	private static long mRefreshInterval = 3600000; // one hour
	private ImageView gift_img;
	private BroadcastReceiver mHidePromotionReceiver = null;

	public OnDemandBaseFragment() {

	}
	/**
	 * The framework re-creates fragments through the no-argument constructor, so mOfflineMode is
	 * kept in the saved state and read back in onCreate.
	 */
	public OnDemandBaseFragment(boolean isOfflineMode) {
		mOfflineMode = isOfflineMode;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A saved flag overrides whatever the constructor set; with no saved state, the
		// constructor value stays.
		if (savedInstanceState != null) {
			mOfflineMode = savedInstanceState.getBoolean(KEY_OFFLINE_MODE, mOfflineMode);
		}
		try {
			// Offline mode skips all startup work, so no command or service is started.
			if (!mOfflineMode) {
				if (FiosTVApplication.GetMsvAppData() != null){
					FiosTVApplication.GetMsvAppData().getMsvProfile();
					// The profile is already loaded from the server, so the services start
					// straight away.
					if (MsvProfileUtils.getMsvProfileDataObtainedFromServer()) {
    					startUpCallsForOnDemandSection();
					} else {
					    // Purchase and watch list fragments do not fetch the MSV profile here.
					    // They wait only for UV registration, and only when the UV or DMA flow is
					    // enabled.
					    if(!(this instanceof PurchaseListFragment) && !(this instanceof WatchListFragment)){
					        // MsvProfile not fetched yet, prefetch it here
					        Command getMsvProfileCommand = new GetMsvProfileCmd(
			                        this);
			                // Runs asynchronously with this fragment as listener; onCommandSuccess
			                // then decides whether UV registration must be fetched before startup.
			                getMsvProfileCommand.execute();
					    } else {
					        if(ApiConfig.isUvFlowEnabled() == false && ApiConfig.isDMAFlowEnabled() == false){
					            startUpCallsForOnDemandSection();
					        }else{
					            if(FiosTVApplication.getInstance().getUserUVProfile() != null && FiosTVApplication.getInstance().getUserUVProfile().isDataObtainedFromServer()){
					                startUpCallsForOnDemandSection();
					            } else {
					                Command uvCommand = new GetUVRegistrationCommand(this);
					                uvCommand.execute();
					            }					            
					        }
					    }
					}
				}else{
					// With no MSV app data, the startup calls run at once and no profile is
					// fetched.
					startUpCallsForOnDemandSection();
				}
			}
		} catch (Exception e) {
			// Any exception in this setup is only logged, so the fragment is still created,
			// possibly without the startup calls having run.
			MsvLog.e(TAG, e);
		}
	}
	
	

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(KEY_OFFLINE_MODE, mOfflineMode);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (searchMenuItem != null) {
			MenuItemCompat.collapseActionView(searchMenuItem);
		}
		updateOOHBannerView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The gift icon is part of the activity layout, not this fragment's view. It is hidden
		// here until onResume decides, through updateOOHBannerView, whether to show it.
		gift_img = (ImageView) getActivity().findViewById(R.id.vms_status);

		if (gift_img != null) {
			gift_img.setVisibility(View.GONE);
		}
		prefManager = FiosTVApplication.getAppInstance().getPrefManager();
		this.setHasOptionsMenu(true);
		
			// The early access popup appears once. The shown flag is stored only when error object
			// FM0062 has a message; without a message, the popup is tried again on the next
			// creation.
			if (HydraAuthManagerUtils.isEarlyCustomer()) {
	    		FiosPrefManager prefManager = FiosPrefManager.getPreferenceManager(getActivity().getApplicationContext());
	    		if (prefManager != null && !prefManager.isEarlyAccessODPopUpShown()) {
	    			String erroMsg = null;
	    			String errorTitle = null;
	    			FiosError err = AppUtils.getErrorObject("FM0062");
	    			if (err != null) {
	    				erroMsg = err.getErrorMessage();
	    				errorTitle = err.getErrorTitle();
	    			}
	    			if (erroMsg != null) {
	    				CommonUtils.showFiOSAlertDialog(1, null ,errorTitle, erroMsg, 0, getString(R.string.ok), null, null, true,
	    						true, mActivity);
	    				prefManager.setEarlyAccessODPopUpShown(true);
	    			}
	    		}
	    	} 
        // The hide-promotion receiver is registered only while the first free rental is still
        // offered; onStop unregisters it.
        if(Blackboard.getInstance().isFirstTimeRentFree())
        	registerReceiverToFragment();
	}

    private void registerReceiverToFragment() {
    	final IntentFilter filter = new IntentFilter("hideRentalPromotion");
    	// On the "hideRentalPromotion" broadcast, the receiver records the banner as dismissed in
    	// preferences; it does not change the gift icon's visibility.
    	mHidePromotionReceiver = new BroadcastReceiver() {
    		@Override
    		public void onReceive(Context context, Intent intent) {
    			String action = intent.getAction();
    			if ("hideRentalPromotion".equalsIgnoreCase(action)) {
    				hideOOHBannerView();
    			}
    		}
    	};
    	mContext.registerReceiver(mHidePromotionReceiver, filter);
	}
	
	/**
	 * Shows the gift icon only when all of these hold: the first rental is free, the free TVOD
	 * flow is enabled, error object FM0114 exists, the fragment is online and the icon view was
	 * found. Otherwise the icon's visibility is left as it was.
	 */
	private void updateOOHBannerView(){
		FiosError tVodPromoBannerEumObject = AppUtils.getCorrectErrorObject("FM0114");
		if(Blackboard.getInstance().isFirstTimeRentFree() && AppUtils.isFreeTVODFlowEnabled()){
			if(tVodPromoBannerEumObject != null){
				if(!mOfflineMode) {
					if (gift_img != null) {
						gift_img.setImageResource(R.drawable.rent_free_icon);
						gift_img.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	
	
	private void hideOOHBannerView(){
		prefManager.setRentalBannerDismissed(true);
	}

	@Override
	public void onStop() {
		super.onStop();
		try{
        if (mHidePromotionReceiver != null) {
        	mActivity.unregisterReceiver(mHidePromotionReceiver);  
        	// Clearing the field after unregistering stops a later onStop from unregistering the
        	// same receiver again; any failure is logged and ignored.
        	mHidePromotionReceiver = null;
        }
		}catch(Exception exception){
			MsvLog.e(TAG, exception);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void cleanUpResources() {
		MsvLog.i(TAG, "cleanUpResources");
	}



	protected boolean isDataDirty() {
		boolean flag = false;
		// The check is strictly greater than one hour: a load at time t is stale at t + 3,600,001
		// ms but not at t + 3,600,000 ms.
		if ((System.currentTimeMillis() - mLastUpdatedTimeStamp) > mRefreshInterval) {
			flag = true;
		}
		return flag;
	}
	

	
	/**
	 * Returns a new list holding only the groups whose content items are non-null and not equal to
	 * "". Null or empty input gives an empty list, never null.
	 */
	protected List<CategoryGroup> removeNullContentList(List<CategoryGroup> categoryList) {
		List<CategoryGroup> updatedList = new ArrayList<CategoryGroup>();
		if (categoryList != null && categoryList.size() > 0) {
			for (CategoryGroup catGroup: categoryList) {
				if (catGroup.getContentItems() != null && !catGroup.getContentItems().equals("")) {
					updatedList.add(catGroup);
				} 
			}
		} 
		return updatedList;
	}	
	
	protected void onDataLoadError(Exception e, TextView textview) {
		
		// Only a FiOSServiceException changes the view; any other exception leaves the text view
		// as it was, hidden or not.
		if (e instanceof FiOSServiceException) {
			FiosTVApplication app = FiosTVApplication.getAppInstance();
			textview.setVisibility(TextView.VISIBLE);
			switch (((FiOSServiceException) e).getErrorType()) {
	
				case NO_INTERNET:
					textview.setText(app.getString(R.string.IDS_ERROR_NETWORK_NOT_AVAILABLE));
					break;
				case NO_DATA_RETURNED:
					textview.setText(app.getString(R.string.err_no_network_data));
					break;
				case INVALID_RETURNCODE:
					
					// Shows the error message with its code when the error code maps to a known
					// error object, and the generic retrieval message otherwise.
					FiosError fiosError = AppUtils.getErrorObject(((FiOSServiceException) e).getErrorCode());
					textview.setText(fiosError != null ? fiosError.getErrorMessageWithErrorCode()
							: app.getString(R.string.err_could_not_retrieve_data));
					break;
				default:
					textview.setText(app.getString(R.string.err_could_not_retrieve_data));
			}
		}
	}
	
	/**
	 * Always shows a toast. Unlike onDataLoadError, both NO_DATA_RETURNED and non-service
	 * exceptions get the generic retrieval message.
	 */
	protected void showErrorToast(Exception e) {
		String errorMessage = getString(R.string.err_could_not_retrieve_data);
		if (e instanceof FiOSServiceException) {
			switch (((FiOSServiceException) e).getErrorType()) {
				case NO_INTERNET:
					errorMessage = getString(R.string.IDS_ERROR_NETWORK_NOT_AVAILABLE);
					break;
				case INVALID_RETURNCODE:
					
					FiosError fiosError = AppUtils.getErrorObject(((FiOSServiceException) e).getErrorCode());
					errorMessage = fiosError != null ? fiosError.getErrorMessageWithErrorCode()
							: getString(R.string.err_could_not_retrieve_data);
					break;
				default:
					errorMessage = getString(R.string.err_could_not_retrieve_data);
			}
		}
		Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onCommandSuccess(Command command) {
		// The activity check drops callbacks that arrive after the fragment is detached, because
		// startup needs the activity to start the services.
		if(getActivity() != null){
			if(command instanceof GetMsvProfileCmd){
				// After the profile loads, UV registration is fetched first when the UV or DMA
				// flow is on and its data has not yet come from the server. That command's own
				// success lands in the else branch below and starts the services.
				if (ApiConfig.isUvFlowEnabled()
						|| ApiConfig.isDMAFlowEnabled()) {
					if(FiosTVApplication.getInstance().getUserUVProfile() != null && FiosTVApplication.getInstance().getUserUVProfile().isDataObtainedFromServer()){
						startUpCallsForOnDemandSection();
					} else {
					
						Command uvCommand = new GetUVRegistrationCommand(this);
						uvCommand.execute();
					}
				} else {
        			startUpCallsForOnDemandSection();
        		}
					
        		
			}else {
				startUpCallsForOnDemandSection();
			}
		}
		
	}

	/**
	 * Callers must have an attached activity, because getActivity() is used to start both
	 * services.
	 */
	private void startUpCallsForOnDemandSection() {
		
		
		Intent intent = new Intent(getActivity(),DownloadService.class);
		getActivity().startService(intent);
		
		intent = AppUtils.getIntentForMetaDataSyncService();
		intent.setAction("com.pelvatix.fiosmobile.mm.service.download.action_filter_sync");
		getActivity().startService(intent);
		
		// reset db status flags
		MSVDatabaseAccessLayer.getInstance().resetDatabaseStatusFlags();
	}
	@Override
	public void onCommandError(Command command, Exception e) {
		if(getActivity() != null){
			// Startup still runs on failure, so the services start even when the profile or UV
			// registration could not be loaded.
			startUpCallsForOnDemandSection();
			String errorMessage = CommonUtils.getErrorMessage(FiosTVApplication.getAppContext(), e);
			String title;
			// The title comes from the FiosError itself; failing that, from CommonUtils when
			// non-empty; failing both, it is the literal "Error".
			if(e instanceof FiosError){
				FiosError err = (FiosError)e;
				title=err.getErrorTitle();
			}else if (!TextUtils.isEmpty(CommonUtils.getErrorTitle(FiosTVApplication.getAppContext(), e))){
				title=CommonUtils.getErrorTitle(FiosTVApplication.getAppContext(), e);
			}else{
				title="Error";
			}
			
			showError(title, errorMessage);
		}
	}
	
	private void showError(String title, String message){
        // Dismisses any alert with id 1 that is already showing, so the new error does not stack
        // on top of it.
        if (FiOSDialogFragment.isAlertDialogVisible(1))
            FiOSDialogFragment.dismissAlertDialog(1);
        AlertUtil errorAlert = new AlertUtil();
        errorAlert.showDialog(message, title, mActivity, null);
    }	
}
