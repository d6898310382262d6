/*
 * Shows the recorded-programs list for the selected set-top box, fetching it again from the server
 * whenever the shared DVR cache is marked dirty and otherwise drawing straight from the cached
 * list. onResume registers the callbacks and the broadcast receiver, then onDVRRecordedResumed
 * resolves the box id and calls setRecordedGUI, which either starts a GetRecordedListCmd or builds
 * the adapter from the cache. The command's success or error is posted as a Message to
 * refreshUihandler, which picks a handler method from the error object or the arg1 code and
 * redraws the list, the View All button or the error text. Broadcasts, VMS notifications, download
 * changes, pull-to-refresh and protect/unprotect results all lead back into the same
 * mark-dirty-and-fetch path. onPause and onStop undo the registrations made in onResume and
 * onStart.
 */
package com.pelvatix.fiosmobile.mystuff.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvatix.argon.rem.RemoteController;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.DVRDataCache;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.manager.UserPrefManager;
import com.pelvatix.fiosmobile.mystuff.activities.MyStuffDvrMoreDataActivity;
import com.pelvatix.fiosmobile.mystuff.adapter.MyStuffDVRRecordedAdapter;
import com.pelvatix.fiosmobile.mystuff.callback.MyStuffDVRCallbackInterface;
import com.pelvatix.fiosmobile.mystuff.callback.MyStuffVMSNotificationCallback;
import com.pelvatix.fiosmobile.mystuff.callback.OnDvrItemClickListener;
import com.pelvatix.fiosmobile.mystuff.utils.DividerItemDecorator;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.utils.ResumeEventListner;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.OmniNames;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.DVRCallbackListener;
import com.pelvatix.fiosmobile.utils.ui.DvrAdapterListner;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetRecordedListCmd;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.manager.download.VMSDownloadListener;
import com.pelvatix.fiosmobile.vmsmob.manager.download.VmsDownloadManager;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;

/**
 * 
 * 
 *         This is the implementation of the DVR Recorded fragment.
 *         This fragment contains all logic needed for DVR Recorded Tab.
 *         This fragment is also responsible for fetching Recorded data and showing it in a Recycler View; the "View All" button is shown when there are more than 3 items.
 * 
 */
public class MyStuffDvrRecordingFragment extends MyStuffDVRParentFragment 
		implements DvrAdapterListner, CommandListener , MyStuffDVRCallbackInterface, VMSDownloadListener, MyStuffVMSNotificationCallback,TVLChannelManager.TVLChannelUpdateCallback, ParentalControlPinResponseListener{

	/**
	 * Used as the log tag and as the key under which the TVL channel callback is registered in
	 * onResume.
	 */
	private static final String TAG = MyStuffDvrRecordingFragment.class.getSimpleName();
	
	private RecyclerView mRecordedRecyclerView;
	private Context mContext;
	private Activity mActivity;
	private ProgressBar mProgressBar;
	private TextView mErrorTextView;
	private TextView mErrorTitleTextView;
	private TextView mHeaderTextView;
	private Button mViewAllButton;
	
	private boolean isTrackPageNeeded = false;
	/**
	 * Set by dvrCallbackOnRefresh so that the next dirty-cache fetch in setRecordedGUI skips the
	 * progress bar; setRecordedGUI clears it right after checking it, so it affects one fetch
	 * only.
	 */
	private boolean isCallFromPTR;
	/**
	 * Box id seen on the previous resume. onDVRRecordedResumed compares it, ignoring case, with
	 * the profile's current id to decide whether the cache must be marked dirty, and falls back to
	 * it when the profile has no id.
	 */
	private String setTopBoxId = null;
	/**
	 * Set to 16 by processProtect before a protect/unprotect request and reset to -1 by either DVR
	 * callback, so only the callback that answers such a request shows the protect toasts or flips
	 * mSelectedProgramInstance.
	 */
	private int mProtectUnprotectActionType;
	/**
	 * Program last passed to processProtect; both DVR callbacks read its protected state to choose
	 * the toast text.
	 */
	private DVRProgram mSelectedProgramInstance;
	/**
	 * Passed unchanged to every GetRecordedListCmd; nothing in this class changes it.
	 */
	private int mGroupByParameterValueForVms = 2;
	private String mStbName; 
	/**
	 * Box id that every fetch and refresh uses; it is updated on resume, on a box change and on a
	 * streaming-source broadcast.
	 */
	private String lastSavedSetupBoxId;
	/**
	 * Derived by DVRUtils.getDvrApiCallType from the box model and id, then handed to the adapter
	 * and to the popup-menu builder.
	 */
	private int mApiRequestType;
	private DVRDataCache dvrCache;
	/**
	 * Recomputed at the start of each fetch and passed to the adapter whenever the list is drawn.
	 */
	private boolean mIsVmsRegisteredBox = false;
	private MyStuffDVRRecordedAdapter mDvrRecordedAdapter;
	private LinearLayoutManager mLayoutManager;
	/**
	 * arg1 of the last non-error message, stored by refreshUihandler before it dispatches;
	 * handleHttpSuccess reads it.
	 */
	private int result = -1;
	private UserPrefManager userPrefManager;
	private RemoteController remoteController;
	private View mViewSaprator;	
	private FiosUserProfile userProfile;	
	
	/**
	 * With this constructor mPcHandler stays null, so item clicks send nothing.
	 */
	public MyStuffDvrRecordingFragment(){};

	/**
	 * The handler given here receives an empty message with what = 1 on each list item click,
	 * through mDvrItemClickListener.
	 */
	public MyStuffDvrRecordingFragment(Handler pcHandler) {
		mPcHandler = pcHandler;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Paired with the removal in onStop, so download events reach this fragment only while it
		// is started.
		VmsDownloadManager.getInstance().setDownloadEventListener(this);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 * 
	 * Layout is set as mystuff_dvr_recorded_fragment_layout and initComponent() is called 
	 */
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the returned view itself.
		View view = inflater.inflate(R.layout.mystuff_dvr_recorded_fragment_layout,container,false);
		// Must run here, because onActivityCreated later configures mRecordedRecyclerView, which
		// this call looks up.
		initComponent(view);
		return view;
	}
	
	/**
	 * Initialize all Component of the Views for this fragment
	 * 
	 * @param view
	 */
	
	private void initComponent(View view) {
		mProgressBar = (ProgressBar) view.findViewById(R.id.recorded_progressBar);
		mErrorTextView = (TextView) view.findViewById(R.id.error_msg_textview);
		mErrorTitleTextView = (TextView) view.findViewById(R.id.error_title_textView);
		mHeaderTextView = (TextView) view.findViewById(R.id.all_recording_sections_header_title);
		mHeaderTextView.setText(getString(R.string.action_bar_dvr_recorded_title));
		mViewAllButton = (Button) view.findViewById(R.id.view_all_btn);
		// mOnClickListener is a field initializer, so it already exists when the view is created.
		mViewAllButton.setOnClickListener(mOnClickListener);
		mRecordedRecyclerView = (RecyclerView) view.findViewById(R.id.my_stuff_recorded_recycler_view);
		mViewSaprator = view.findViewById(R.id.saprator_view);
		// Forces the separator visible whatever the layout's default is.
		mViewSaprator.setVisibility(View.VISIBLE);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Fragment#onActivityCreated(android.os.Bundle)
	 * 
	 * Assigning views and data to variables. 
	 * Set current tracking page.
	 * Set up the layout manager of the recycler view.
	 */
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		TrackingUtils.setCurrentPage(new OmniNames("My Stuff DVR"));
		super.onActivityCreated(savedInstanceState);
		CommonUtils.setLaunchFromValue("Recorded");
		if (savedInstanceState == null) {
			isTrackPageNeeded = true;
		}
		
		// mActivity and mContext both hold the hosting activity; mContext is used for toasts and
		// broadcasts, and cleanUpResources clears both.
		mActivity = getActivity();
		mContext=getActivity();
		
		// Cache and profile come from the application object; setRecordedGUI fetches them again if
		// they are null.
		dvrCache = FiosTVApplication.getDvrCache();
		userProfile = FiosTVApplication.userProfile;
		mResources = mActivity.getResources();
		
		userPrefManager = UserPrefManager.getInstance();

		remoteController = FiosTVApplication.getInstance().getRemoteController();
		
		// Relies on initComponent having already found the recycler view during onCreateView.
		setLayoutManager(mActivity);
	}
	
	/* (non-Javadoc)
	 * onDVRRecordedResumed() and registering action for BR.
	 */
	
	@Override
	public void onResume() {
		// The tracking page is set again on each resume, not only when the activity is created.
		TrackingUtils.setCurrentPage(new OmniNames("My Stuff DVR"));
		super.onResume();
		// Listeners are registered before onDVRRecordedResumed, which may start a fetch, and the
		// broadcast receiver after it; onPause removes the VMS notification, DVR callback and
		// broadcast registrations.
		registerDVRCallBackListeners(this);
		registerVMSNotificationCallbackListeners(this);
		onDVRRecordedResumed();
		registerVMSStatusUpdateReceiver();
		
		TVLChannelManager.getInstance().registerForTVLDVRChannelUpdateCallBack(TAG, this);
	}
	
	// handling the called when onResume
	
	private void onDVRRecordedResumed(){
	
		// Box id currently stored in the shared user profile.
		lastSavedSetupBoxId = FiosTVApplication.userProfile.getStbId();
		
		// For a VMS-provisioned, online box the cache is forced dirty so each resume fetches
		// again, unless the cache reports that a detail page was launched, in which case the
		// cached list is reused.
		if (VmsMobilityController.getInstance().isStbVMSProvisionedAndOnline(lastSavedSetupBoxId) && !(FiosTVApplication.getDvrCache().isDetailPageLaunched())) {
			dvrCache.setRecordedDirty(true);
		}
		
		mStbName = FiosTVApplication.getInstance().getUserProfile().getStbModel();
		// Computed here too, so an adapter built from the cache in setRecordedGUI gets the value
		// for the current box.
		mApiRequestType = DVRUtils.getDvrApiCallType(mStbName, lastSavedSetupBoxId);
		
		// Example: previous resume saw "A" and the profile now says "a", so the ids match and the
		// cache is not forced dirty; if the profile says "B", the cache is marked dirty,
		// setTopBoxId becomes "B" and setRecordedGUI("B") fetches.
		if(lastSavedSetupBoxId != null){
			if (setTopBoxId != null && setTopBoxId.equalsIgnoreCase(lastSavedSetupBoxId)) {
				setTopBoxId = lastSavedSetupBoxId;
			} else {
				// A different box than last time marks the cache dirty.
				if (dvrCache == null) {
					dvrCache = FiosTVApplication.getDvrCache();
				}
				dvrCache.setRecordedDirty(true);
				setTopBoxId = lastSavedSetupBoxId;
			}
			setRecordedGUI(lastSavedSetupBoxId);
		}else {
			// With no id in the profile the previously seen id is used, which is still null on a
			// first resume, so setRecordedGUI may receive null.
			lastSavedSetupBoxId = setTopBoxId;
			setRecordedGUI(setTopBoxId);	
		}
		// Resets the adapter's unblocked position and redraws the rows when an adapter is left
		// from an earlier display.
		refreshPCInList();
	}
	
	//Setting LayoutManager and it's attribute for recyclerview
	
	private void setLayoutManager(Context context) {
		mLayoutManager = new LinearLayoutManager(context);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		// Tells RecyclerView that changes to the items do not change the list's own size, so it
		// can skip relayout of the container.
		mRecordedRecyclerView.setHasFixedSize(true);
		mRecordedRecyclerView.setLayoutManager(mLayoutManager);
		mRecordedRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecordedRecyclerView.addItemDecoration(new DividerItemDecorator(mActivity));
	}

	/* (non-Javadoc)
	 * unRegistering action for BR
	 */
	
	@Override
	public void onPause() {
		super.onPause();
		unRegisterVMSNotificationCallBackListener(MyStuffDvrRecordingFragment.class.getSimpleName());
		unRegisterDVRCallBackListener(MyStuffDvrRecordingFragment.class.getSimpleName());
		// Any exception from unregistering is only logged, so it cannot break onPause.
		try {
			unregisterBroadcastReceiver();
		} catch (Exception e) {
			MsvLog.d(TAG, e.getMessage());
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Pairs with the registration in onStart.
		VmsDownloadManager.getInstance().removeDownloadEventListener(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
	}
	
	@Override
	public void cleanUpResources(){
		MsvLog.i(TAG, "..........Cleanup DVR Resources..................");
		mDvrRecordedAdapter = null;
		mRecordedRecyclerView = null;
		mProgressBar = null;
		mErrorTextView = null;
		mErrorTitleTextView = null;
		mActivity = null;
		mContext = null;
	}
    
	/**
	 * 
	 * @param setTopBoxId
	 * 
	 * setRecordedGUI() checks if the cache needs a refresh and also sets GUI elements for recyclerview.
	 */
	 
	private void setRecordedGUI(String setTopBoxId ) {
		// Called from resume, a box change, pull-to-refresh and the streaming-source broadcast,
		// always with the box id to display.
		MsvLog.d(TAG, "setRecordedGUI: setTopBoxId: "+setTopBoxId);
		if (userProfile == null) {
			userProfile = FiosTVApplication.userProfile;
		}
		// Records this id as the box in use on the shared profile before deciding how to draw.
		userProfile.setSettopBoxinUseByStbId(setTopBoxId);
		if (dvrCache == null) {
			dvrCache = FiosTVApplication.getDvrCache();
		}
		// The null checks cover views that cleanUpResources has released; stale error text is
		// cleared before either branch runs.
		if(mErrorTextView != null){
			mErrorTextView.setText("");
		}
		if(mErrorTitleTextView != null){
			mErrorTitleTextView.setText("");
		}
		// checking dvr cache
		if (dvrCache.isRecordedDirty()) {
			// Recomputes the api type and pushes it to any existing adapter before the fetch
			// starts.
			setDVRRequestType();
			// The progress bar is shown only for fetches that do not come from pull-to-refresh;
			// the flag is then cleared so it lasts for one fetch.
			if(!isCallFromPTR){
			showLoadingIndicator(true);
			}
			isCallFromPTR = false;
			// for any refresh or new list it will come in this.
			fetchDvrRecordedData();
		} else {
			// Clean cache: the list is drawn straight from dvrCache with no network call.
			int recordedFileSize = dvrCache.getRecordedDvrList().size();
			
			// An empty cached list removes the adapter and shows the error object looked up by
			// code, with its title made visible.
			if (recordedFileSize == 0) {
				mViewAllButton.setVisibility(View.GONE);
				mDvrRecordedAdapter = null;
				mRecordedRecyclerView.setAdapter(mDvrRecordedAdapter);
				// No DVR recorded exists
				FiosError fiosError = AppUtils.getErrorObject("FM0161");
				mErrorTextView.setText(fiosError.getErrorMessage());
				mErrorTitleTextView.setVisibility(View.VISIBLE);
				mErrorTitleTextView.setText(fiosError.getErrorTitle());
				
			} else {
				// Example: 5 cached recordings show and enable View All, while 3 or fewer hide it.
				if(recordedFileSize > 3){
					mViewAllButton.setVisibility(View.VISIBLE);
					mViewAllButton.setEnabled(true);
				} else{
					mViewAllButton.setVisibility(View.GONE);
				}
				// An existing adapter is reused: it gets the new list, a reset position and a full
				// redraw; otherwise a new one is created with the item click listener.
				if(mDvrRecordedAdapter == null){
					mDvrRecordedAdapter= new MyStuffDVRRecordedAdapter(mActivity,mDvrItemClickListener);
					mDvrRecordedAdapter.setDvrRecoredeListData(dvrCache.getRecordedDvrList());
					mRecordedRecyclerView.setAdapter(mDvrRecordedAdapter);
				} else {
					mDvrRecordedAdapter.setDvrRecoredeListData(dvrCache.getRecordedDvrList());
					mDvrRecordedAdapter.resetPositionUnblocked(); 
					mDvrRecordedAdapter.notifyDataSetChanged();
				}
				// passing apiRequestType to the adapter
				mDvrRecordedAdapter.setApiRequestType(mApiRequestType);
				// Wired on both branches, so a reused adapter also gets the current api type,
				// manager, callback listener and VMS flag.
				mDvrRecordedAdapter.setDVRAdapterListner(this);
				mDvrRecordedAdapter.setDVRCallbackListener(mDVRDvrCallbackListener);
				mDvrRecordedAdapter.setDVRManager(mDVRManager);
				mDvrRecordedAdapter.setIsVmsRegistered(mIsVmsRegisteredBox);
			}
		}
	}
	
	// setting all listeners again on this fragment
	public void resetListeners(){
		// Invoked through mDVRDvrCallbackListener when the adapter asks; it does nothing when
		// there is no adapter.
		if(mDvrRecordedAdapter != null){
			mDvrRecordedAdapter.setDVRAdapterListner(this);			
			mDvrRecordedAdapter.setDVRManager(mDVRManager);
		}
	}
	
	//calling DVR service 
	private void fetchDvrRecordedData() {
		// The VMS flag is refreshed before each request, so the next drawing of the list passes
		// the box's state at request time.
		if (VmsMobilityController.getInstance().isStbVMSProvisionedAndOnline(lastSavedSetupBoxId)) {
			mIsVmsRegisteredBox = true;
		} else {
			mIsVmsRegisteredBox = false;
		} 
			// Does not check the dirty flag; this fragment is the command's listener, so the
			// outcome arrives through onCommandSuccess or onCommandError.
			GetRecordedListCmd getRecordList = new GetRecordedListCmd(this, mGroupByParameterValueForVms, lastSavedSetupBoxId);
			getRecordList.execute();
	}
	
	// it is to show and hide loading indicator
	private void showLoadingIndicator(boolean flgShow) {
		// mProgressBar may have been set to null by cleanUpResources; the resulting exception is
		// logged instead of being thrown.
		try {
			if (flgShow) {
				mProgressBar.setVisibility(View.VISIBLE);
			} else {
				mProgressBar.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			MsvLog.e("FiOS", e);
		}
	}
	
	// this will set current request type as dvr api.
	
	private void setDVRRequestType() {
		// Uses the profile's model together with lastSavedSetupBoxId, so it must run after that id
		// is updated.
		mStbName = FiosTVApplication.getInstance().getUserProfile().getStbModel();
		mApiRequestType = DVRUtils.getDvrApiCallType(mStbName, lastSavedSetupBoxId);
		
		if(mDvrRecordedAdapter != null){
			mDvrRecordedAdapter.setApiRequestType(mApiRequestType);
		}
	}
	
	/**
	 * Callback listener of DVR manager
	 * File callback listeners
	 */
	@Override
	public void dvrCallbackOnSuccess(int dvrTaskType) {
		// Only a protect/unprotect request (marker 16) marks the cache dirty, flips the local
		// program and shows a toast. Example: an unprotected program becomes protected and
		// "Protected" is shown. The marker is then reset so later actions do not repeat this.
		if (16 == mProtectUnprotectActionType){
			FiosTVApplication.getDvrCache().setRecordedDirty(true);
			if(!mSelectedProgramInstance.isProtected()){
				mSelectedProgramInstance.setProtected(true);
				Toast.makeText(mContext, "Protected succesfully", Toast.LENGTH_SHORT).show();
			} else{
				mSelectedProgramInstance.setProtected(false);
				Toast.makeText(mContext, "UnProtected succesfully", Toast.LENGTH_SHORT).show();
			}
			mProtectUnprotectActionType = -1; // Setting to invalid value
		}
		// Posts arg1 0, so the handler redraws from the cache through handleHttpSuccess, then a
		// new fetch starts and posts its own result later.
		Message msg = new Message();
		msg.arg1 = 0;
		refreshUihandler.sendMessage(msg);
		fetchDvrRecordedData();
	}
	
	/**
	 * On DVR action error, shows a toast for a failed protect/unprotect and hides the loading indicator
	 */
		
	@Override
	public void dvrCallbackOnError(Message msg) {
		// The flag is not flipped on failure, so the toast follows the state before the request: a
		// protected program shows "Failed to UnProtect".
		if (16 == mProtectUnprotectActionType) {
			if (!mSelectedProgramInstance.isProtected()) {
				Toast.makeText(mContext, "Failed to Protect", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, "Failed to UnProtect", Toast.LENGTH_SHORT).show();
			}
			mProtectUnprotectActionType = -1; // Setting to invalid value
		}
		// Only hides the progress bar; the list is not redrawn on error.
		showLoadingIndicator(false);
	}

	/**Broadcast disk usage update**/
	
	@Override
	public void onDvrCallbackUsageUpdateSuccess() {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.mystuff.diskusageupdate");
		// Action-only broadcast on the hosting context; it needs mContext, so it must not run
		// after cleanUpResources.
		mContext.sendBroadcast(broadcastIntent);
	}

	@Override
	public void onDvrCallbackUsageUpdateError() {
		// Also sent by refreshUihandler when a fetch fails with an error object.
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.mystuff.diskusageupdate.error");
		mContext.sendBroadcast(broadcastIntent);
	}
	
	/**
	 * Handed to the adapter; its only method re-applies this fragment as the adapter listener and
	 * sets the current DVR manager.
	 */
	private DVRCallbackListener mDVRDvrCallbackListener = new DVRCallbackListener() {
		@Override
		public void resetDVRManagerListener(){
			resetListeners();
		}
		
	};
	
	// Download listener callback: refetch recorded data on download changes.
	@Override
	public void updateUIForDownloadChanges(int type) {
		// The type argument is ignored. The mActivity check skips the fetch after
		// cleanUpResources, and the fetch runs without marking the cache dirty.
		MsvLog.i(TAG,"My stuff Recorded fragment called ::   updateUIForDownloadChanges "); 
		if(mActivity!= null){
			fetchDvrRecordedData();
		}
	}
	
	/**
	 * Progress events are ignored here.
	 */
	@Override
	public void updateUIForDownloadProgress(int type,String Eventit) {
		
	}
	
	// BroadCast For Upadting VMS staus
	private void registerVMSStatusUpdateReceiver() {
		// The three actions arrive in onBroadcastReceived through the receiver registered by the
		// parent class.
		IntentFilter vmsStatusUpdateIntentFilter = new IntentFilter();
		vmsStatusUpdateIntentFilter.addAction("com.vms.status.notification");
		vmsStatusUpdateIntentFilter.addAction("com.pelvatix.fiosmobile.vms.xmpp.action.evt");
		vmsStatusUpdateIntentFilter.addAction("Streaming_Source_Changed");
		registerBroadcastReceiver(vmsStatusUpdateIntentFilter);
	}
	
	@Override
    public void onBroadcastReceived(Context context, Intent intent){
		// A VMS status update calls refreshUI, which marks the cache dirty and fetches for the
		// current box.
		if(intent != null && intent.getAction().equalsIgnoreCase("com.vms.status.notification")){
			MsvLog.d(TAG,"VMS BroadcastRecever: For VMS Status Update");
			refreshUI();
			
		}else if(intent != null && intent.getAction().equalsIgnoreCase("com.pelvatix.fiosmobile.vms.xmpp.action.evt")){
			// Only evt_type 5 triggers a refresh; a missing extra reads as -1 and, like every
			// other value, is ignored.
			int eventType = intent.getIntExtra("evt_type", -1);
			switch (eventType) {
			case 5:
				MsvLog.d(TAG,"VMS xmpp BroadcastRecever: For Discovery");
				refreshUI();
				
				break;
			default:
				break;
			}
		} else if(intent != null && intent.getAction() != null && intent.getAction().equals("Streaming_Source_Changed")) {
			MsvLog.d(TAG, "In mStreamingSourceChangeBroadcastReceiver");
			// The box id is always reread from preferences and the icon broadcast always sent; the
			// list is fetched again only when the streaming source is non-null and not "Cloud".
			String connectedSTBID = FiosTVApplication.getVMSUserProfile().getAppStreamingSource();
			lastSavedSetupBoxId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
			sendStreamingSourceIconChangedBroadcast();
			if (connectedSTBID != null && !connectedSTBID.equals("Cloud")) {
				FiosTVApplication.getDvrCache().setRecordedDirty(true);
				setRecordedGUI(FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId());
			}
		}
	}
	
	/**
	 * Action-only broadcast announcing that the streaming-source icon should change.
	 */
	private void sendStreamingSourceIconChangedBroadcast() {
	    Intent broadcastIntent = new Intent();
	    broadcastIntent.setAction("streaming_source_icon_change");
	    mContext.sendBroadcast(broadcastIntent);
    }

	/**
	 * Recomputes the api type first so the adapter matches the box, then marks the cache dirty and
	 * fetches. It bypasses setRecordedGUI, so no progress bar is shown.
	 */
	private void refreshUI() {
		setDVRRequestType();
		sendStreamingSourceIconChangedBroadcast();
		FiosTVApplication.getDvrCache().setRecordedDirty(true);
		fetchDvrRecordedData();
	}
	
	
	// If command execution happens end swifthly and proper way then it is success otherwise error.
	@Override
	public void onCommandSuccess(Command c) {
		// Posting through refreshUihandler runs the UI work on the thread whose looper the handler
		// was created on, which is the thread that created the fragment.
		final Message msg = new Message();
		msg.arg1 = 0;
		refreshUihandler.sendMessage(msg);
	}
	
	@Override
	public void onCommandError(Command c, Exception e) {
		// arg1 -1 with an obj only for the two known error types, which the handler shows by
		// message; any other exception leaves obj null, so the default branch shows the generic
		// error.
		final Message msg = new Message();
		msg.arg1 = -1;
		if (e instanceof FiosError || e instanceof FiOSServiceException) {
			msg.obj = e;
		}

		// Stays empty when obj is null, and the analytics calls still receive it.
		String errorCode = "";
		if (msg.obj instanceof FiosError) {
			errorCode = ((FiosError) msg.obj).getErrorCode();
		} else if (msg.obj instanceof FiOSServiceException) {
			errorCode = ((FiOSServiceException) msg.obj).getErrorCode();
		}

		{	String url = "SSOFOTG-getdvrrecordingfile";
			HydraAnalytics.getInstance().logDVRActionErrors(url,null, errorCode);
			TrackingHelper.trackMyStuffLaunchingErrorEvent("DVR Recorded", errorCode);
		}
		// Drops any queued message, such as a success posted by dvrCallbackOnSuccess, so the error
		// is what gets shown last.
		refreshUihandler.removeCallbacksAndMessages(null);
		refreshUihandler.sendMessage(msg);
	}
	
	
	/**
	 * @param setTopBoxId
	 * 
	 * reloads the recordings for the newly selected settopbox.
	 */
	@Override
	public void onDvrSetTopBoxChanged(String setTopBoxId) {
		// The old box's rows and View All are cleared before the redraw, and marking the cache
		// dirty makes setRecordedGUI fetch for the new id.
		mViewAllButton.setVisibility(View.GONE);
		dvrCache.setRecordedDirty(true);
		mDvrRecordedAdapter = null;	
		mRecordedRecyclerView.setAdapter(null);
		lastSavedSetupBoxId = setTopBoxId;
		VMSUtils.changeDVRLiveStreamingWarning(lastSavedSetupBoxId, mActivity);
		setRecordedGUI(lastSavedSetupBoxId);
	}

	/**
	 * Pull to refresh: fetches the recordings of the current box again, without the progress bar.
	 */
	@Override
	public void dvrCallbackOnRefresh() {
		// Setting isCallFromPTR and marking the cache dirty makes setRecordedGUI fetch without
		// showing the progress bar.
		refreshPCInList();
		isCallFromPTR = true;
		FiosTVApplication.getDvrCache().setRecordedDirty(true);
		setRecordedGUI(lastSavedSetupBoxId);
	}
	
	/**
	 * @param view
	 * @param firstVisibleItem
	 * 
	 * shows the popup menu of actions for the selected recorded program.
	 */
	
	@Override
	public void showPopUp(View view, int firstVisibleItem){
		// The program comes from the adapter's stored position; firstVisibleItem and the api type
		// only shape the menu built by DVRUtils, and a null menu shows nothing.
		final DVRProgram program = (DVRProgram) mDvrRecordedAdapter.getDvrRecordedListData(mDvrRecordedAdapter.getPosition());
		PopupMenu popup = DVRUtils.getDvrRecordingPopupMenuOptions(getActivity(), view, firstVisibleItem, program, mApiRequestType, 0);

		if (null != popup) {
			// done for changing protected/unprotected item.
			MenuItem menu_item_protected = popup.getMenu().findItem(R.id.menu_dvr_protected);
			if (null != menu_item_protected ) {
				updateProtectedButton(program.isProtected(), menu_item_protected);
			}

			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem menuItem) {
					MsvLog.d("FiOS", "showPopUp()  ... ");

					// Read again at click time from the adapter's position rather than reusing the
					// program captured when the menu was built.
					final DVRProgram program = (DVRProgram) mDvrRecordedAdapter.getDvrRecordedListData(mDvrRecordedAdapter.getPosition());

					switch (menuItem.getItemId())
					{
						case R.id.menu_dvr_protected:
							processProtect(program.isProtected(), program);	
							break;

						case R.id.menu_dvr_view_rec_episode:
							mDvrRecordedAdapter.showDVRRecordEpisode(mDvrRecordedAdapter.getPosition());
							break;

						case R.id.menu_dvr_deletefolder:
							// Delete-folder, delete and stop-recording all set the manager's DVR
							// type to 2 before handing the position to the adapter.
							mDVRManager.setDVRType(2);
							mDvrRecordedAdapter.deleteEpisode(mDvrRecordedAdapter.getPosition());
							break;

						case R.id.menu_dvr_delete:
							mDVRManager.setDVRType(2);
							mDvrRecordedAdapter.deleteEpisode(mDvrRecordedAdapter.getPosition());
							break;

						case R.id.menu_dvr_stop_rec:
							mDVRManager.setDVRType(2);
							mDvrRecordedAdapter.stopRecording(mDvrRecordedAdapter.getPosition());
							break;

						case R.id.menu_dvr_play:
							mDvrRecordedAdapter.playDvrRecording(mDvrRecordedAdapter.getPosition());
							break;

						case R.id.menu_watch_on_tv:
							DVRProgram dvrProgram = program;
							CommonUtils.showResumeDlg(getActivity(), new ResumeEventListner() {
								
								@Override
								public void startClicked() {
									// Start and resume swap play types by box kind: on a VMS box
									// start uses 0 and resume uses 1, on any other box start uses
									// 1 and resume uses 0.
									int playType=CommonUtils.isVMSBOX()?0:1;
									CommonUtils.executeDeepLinking(remoteController, getActivity(), playType, dvrProgram);
									
								}
								
								@Override
								public void resumeClicked() {
									int playType=CommonUtils.isVMSBOX()?1:0;
									CommonUtils.executeDeepLinking(remoteController, getActivity(), playType, dvrProgram);
									
								}
							});
							break;
						case R.id.menu_dvr_details:
							mDvrRecordedAdapter.launchDetailsScreen(program);				
							break;
						case R.id.menu_dvr_play_synced_content:
							DVRUtils.playDvrRecording(program, mContext);
							break;
						case R.id.menu_dvr_delete_synced_content:
							// Delete logs analytics before removing the content, while cancel and
							// retry log after their action.
							HydraAnalytics.getInstance().logVMSDownloadEvents(program, "download content delete");
							TrackingHelper.trackDVRDownloadInteractionsEvent(program, "download content delete");
							VmsDownloadManager.getInstance().deleteProgramFromSDK(program,true);
							break;
						case R.id.menu_dvr_cancel_syncing_content:
							VmsDownloadManager.getInstance().cancelDownload(program);
							HydraAnalytics.getInstance().logVMSDownloadEvents(program, "download cancel");
							TrackingHelper.trackDVRDownloadInteractionsEvent(program, "download cancel");
							break;
						case R.id.menu_dvr_retry_syncing_content:
							handleMenuDvrRetrySyncingContent(program);
							break;
						default:
							break;
					}

					// Returning false reports the click as not consumed to PopupMenu.
					return false;
				}
			});
			
			popup.show();
		}

	}
	
	@Override
	public void onActionBarHide() {
	}
	
	/**
	 * A protected program is sent to the manager with 0, an unprotected one with 1. For a null
	 * program no marker is set and no request is made, though mSelectedProgramInstance is still
	 * replaced.
	 */
	private void processProtect(boolean protectState, DVRProgram program) {
		mSelectedProgramInstance = program;
		if (protectState) { // To UnProtect
			if (null != program) {
				mProtectUnprotectActionType = 16;
				mDVRManager.processModifyProtectUnprotectStatus(program, 0);
			}
		} else {
			if (null != program) {
				mProtectUnprotectActionType = 16;
				mDVRManager.processModifyProtectUnprotectStatus(program, 1);
			}
		}
	}
	
	// this will change button for protected and unprotectd
	private void updateProtectedButton(boolean protectState, MenuItem menu_item_protected) {
		// Also redraws the adapter, which must therefore exist; showPopUp already needs it.
		if (protectState) { // To UnProtect
			menu_item_protected.setTitle(getString(R.string.unprotect));
		} else {
			menu_item_protected.setTitle(getString(R.string.protect));
		}
		
		mDvrRecordedAdapter.notifyDataSetChanged();
	}
	
	// actionlistner for view all button
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the full-list activity and tells it, through the extra, which list to show.
			Intent intent = new Intent(mContext, MyStuffDvrMoreDataActivity.class);
			intent.putExtra("dvr_fragment_type", "dvr_more_recorded_fragment");
			mContext.startActivity(intent);
			
			HydraAnalytics.getInstance().logScreenLaunch("My Stuff DVR", "60.1", "My Stuff DVR recorded view all launched", false, "ERR");
			TrackingHelper.trackMyStuffMoreLaunchingEvent("DVR", "Recorded");
		}
	};
	
	private void handleMenuDvrRetrySyncingContent(DVRProgram program) { 
		// Retry runs only when the program's download status is not 1, and analytics are logged
		// only when it runs.
		if (program.getVMSContentDownloadStatus() != 1) {
			VmsDownloadManager.getInstance().retryDownload(program);
			HydraAnalytics.getInstance().logVMSDownloadEvents(program, "download retry");
			TrackingHelper.trackDVRDownloadInteractionsEvent(program, "download retry");
		}
	}	
	
	/**
	 * Public so other code can redraw the rows; also called on resume, on pull-to-refresh and
	 * after pin validation passes, and it does nothing without an adapter.
	 */
	public	void refreshPCInList(){
		if(mDvrRecordedAdapter != null){
			mDvrRecordedAdapter.resetPositionUnblocked();
			mDvrRecordedAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Only the what value of the obtained message is used: the handler receives an empty message
	 * with what = 1.
	 */
	private OnDvrItemClickListener mDvrItemClickListener = new OnDvrItemClickListener() {
		
		@Override
		public void onDvrItemClick() {
			if(mPcHandler != null){
				Message msg = Message.obtain();
				msg.what = 1;
				
				mPcHandler.sendEmptyMessage(msg.what); 
			}
			
		}
	};
	private Handler mPcHandler;
	
	/**
	 * Keeps refreshUihandler and the TVL callback from touching views once the fragment is
	 * detached or being removed.
	 */
	private boolean isFragmentVisible() {
		return (isAdded() && !isDetached() && !isRemoving());
	}
	
	/** This will called when success on both dvr and vms. */
	private void handleHttpSuccess() {
    	// Any exception is caught and logged, so a failure while drawing leaves the screen as it
    	// is.
    	try {
			showLoadingIndicator(false);
			if (result == 0) {
				// Same drawing as the cached branch of setRecordedGUI, except the api type is set
				// only on a new adapter; an existing one keeps the value it was last given.
				int recordedFileSize = dvrCache.getRecordedDvrList().size();
				if (recordedFileSize == 0) {
					mViewAllButton.setVisibility(View.GONE);
					mDvrRecordedAdapter = null;
					mRecordedRecyclerView.setAdapter(mDvrRecordedAdapter);
					FiosError fiosError = AppUtils.getErrorObject("FM0161");
					mErrorTextView.setText(fiosError.getErrorMessage());
					mErrorTitleTextView.setVisibility(View.VISIBLE);
					mErrorTitleTextView.setText(fiosError.getErrorTitle());
				} else {
					if(recordedFileSize > 3){
						mViewAllButton.setVisibility(View.VISIBLE);
						mViewAllButton.setEnabled(true);
					} else{
						mViewAllButton.setVisibility(View.GONE);
					}
					
					if(mDvrRecordedAdapter == null){
						mDvrRecordedAdapter = new MyStuffDVRRecordedAdapter(mActivity,mDvrItemClickListener);
						mDvrRecordedAdapter.setDvrRecoredeListData(dvrCache.getRecordedDvrList());
						mDvrRecordedAdapter.setApiRequestType(mApiRequestType);
						mRecordedRecyclerView.setAdapter(mDvrRecordedAdapter);
					} else {
						mDvrRecordedAdapter.setDvrRecoredeListData(dvrCache.getRecordedDvrList());
						mDvrRecordedAdapter.resetPositionUnblocked(); 
						mDvrRecordedAdapter.notifyDataSetChanged();
					}
					mDvrRecordedAdapter.setDVRAdapterListner(this);				
					mDvrRecordedAdapter.setDVRManager(mDVRManager);
					mDvrRecordedAdapter.setDVRCallbackListener(mDVRDvrCallbackListener);
					mDvrRecordedAdapter.setIsVmsRegistered(mIsVmsRegisteredBox);
				}				
			} else {
					// Server error so updating DVR Cache
				MsvLog.d("FiosTV", "Server Error [" + result + "] while retrieving Recorded DVRs");
				dvrCache.setRecordedDirty(true);
				mDvrRecordedAdapter = null;
				mRecordedRecyclerView.setAdapter(mDvrRecordedAdapter);
				mErrorTitleTextView.setVisibility(View.GONE);
				mErrorTextView.setText(CommonUtils.getServerError(mActivity, String.valueOf(result), 0) + CommonUtils.appendExtraInfo());
			} 
		} catch (Exception e) {
			MsvLog.e("FiosTV", "Failed parsing DVR Recorded items", e);
		}
    }
	
	/** This will called when empty data for vms and non vms both. */
	private void handleDvrDataNotAvailable() {
		// Reached for arg1 3; View All needs no handling here because refreshUihandler already hid
		// it before dispatching.
		showLoadingIndicator(false);
		mDvrRecordedAdapter = null;
		mRecordedRecyclerView.setAdapter(mDvrRecordedAdapter);
		// No DVR recorded exist
		FiosError fiosError = AppUtils.getErrorObject("FM0161");
		mErrorTextView.setText(fiosError.getErrorMessage());
		mErrorTitleTextView.setVisibility(View.VISIBLE);
		mErrorTitleTextView.setText(fiosError.getErrorTitle());
	}
	
	/** This will called when error is time out. */
	private void handleErrorTimeOut() {
		showLoadingIndicator(false);
		mDvrRecordedAdapter = null;
		mRecordedRecyclerView.setAdapter(mDvrRecordedAdapter);
		// Error text is the timeout message with extra info appended, shown without a title.
		String msgToDisplay = AppUtils.getNetworkTimeoutErrorMessage();
		mErrorTitleTextView.setVisibility(View.GONE);	
		mErrorTextView.setText(msgToDisplay + CommonUtils.appendExtraInfo());
	}
	
	/** This will called when set default error. */
	private void handleDefaultREfreshUI() {
		showLoadingIndicator(false);
		mDvrRecordedAdapter = null;
		mRecordedRecyclerView.setAdapter(mDvrRecordedAdapter);
		// Reached for arg1 -1 from onCommandError and for any arg1 code that has no case of its
		// own.
		FiosError fiosError = AppUtils.getErrorObject("-1");
		mErrorTextView.setText(fiosError.getErrorMessage() + CommonUtils.appendExtraInfo());
		mErrorTitleTextView.setVisibility(View.GONE);	
	}
	
	/**
	 * ******************************************************************************
	 * This method is used to receive dvr and vms related data from server in
	 * handler and refresh UI accordingly.
	 **************************************************************************************/
	private final Handler refreshUihandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive while the fragment is not attached are dropped. Error texts and
			// View All are cleared first, so only the branch taken decides what is shown.
			if (isFragmentVisible()) {
				mErrorTextView.setText("");
				mErrorTitleTextView.setText("");
				mViewAllButton.setVisibility(View.GONE);

				// Error-object branch: releases the adapter, shows the message, logs analytics and
				// sends the disk-usage error broadcast.
				if (msg.obj instanceof FiOSServiceException || msg.obj instanceof FiosError) {
					showLoadingIndicator(false);
					mDvrRecordedAdapter = null;
					mRecordedRecyclerView.setAdapter(mDvrRecordedAdapter);
					String errorString = CommonUtils.getErrorMessage(mContext, (Exception) msg.obj);
					mErrorTitleTextView.setVisibility(View.GONE);
					mErrorTextView.setText(errorString + CommonUtils.appendExtraInfo());
					
					HydraAnalytics.getInstance().logDvrResponseFailed((Exception) msg.obj, "22.1",
							true, true);
					TrackingHelper.trackMyStuffLaunchingErrorEvent("DVR Recorded", errorString);
					onDvrCallbackUsageUpdateError();
				} else {
					// Example: arg1 0 draws the list, 3 shows the no-recordings message, 408 the
					// timeout message, and -1 or any other value the default error.
					result = msg.arg1;
					switch (msg.arg1) {
					case 0:
						handleHttpSuccess();
						break;
					case 3:
						handleDvrDataNotAvailable();
						break;
					case 408:
						handleErrorTimeOut();
						break;
					default:
						handleDefaultREfreshUI();
						break;
					}
				}
			}
		}
	};

	@Override
	public void onVmsNotificationProcessedCallback(Object notificationData,int notificationType) {
		MsvLog.d(TAG, TAG +":: notificationData Processed" );
		// Types 1 and 2 mark the cache dirty and fetch, type 4 runs the full refreshUI, and any
		// other type is ignored.
		switch (notificationType) {
		case 1:
		case 2:
			FiosTVApplication.getDvrCache().setRecordedDirty(true);
			fetchDvrRecordedData();
			break;
		case 4:
			MsvLog.d(TAG, TAG +"NTFY_CE_DEVICE_UNPROVISIONED Notification" );
			refreshUI();
			break;
		}
	}

	@Override
	public void tvlChannelListUpdated() {
		// Redraws the rows on a channel-list update only while the fragment is attached and an
		// adapter exists.
		if(isFragmentVisible() && mDvrRecordedAdapter!=null)
		mDvrRecordedAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onPinValidationFail()
	{
		// Failure needs nothing beyond the parent's handling.
		super.onPinValidationFail();
	}
	
	@Override
	public void onPinValidationPass()
	{
		// After the parent's handling, the rows are redrawn with their position reset.
		super.onPinValidationPass();
		refreshPCInList();
	}
	
}
