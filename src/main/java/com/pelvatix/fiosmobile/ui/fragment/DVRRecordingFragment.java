/*
 * Shows the recorded DVR programs for one selected set-top box, with a box picker, disk-usage
 * text, pull-to-refresh, an edit mode and per-item popup menus. On resume, onDVRTabResumeFragment
 * resolves the box id and calls setGUI. setGUI reuses the shared DVRDataCache list or, when the
 * cache is dirty, starts a GetRecordedListCmd. Command results come back as Messages to
 * refreshUihandler, which dispatches on arg1 to handlers that rebuild or drop mDvrRecordedAdapter
 * and set the error text. Manager, VMS, download and broadcast callbacks mostly mark the cache
 * dirty and fetch again.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.DVRDataCache;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.data.VMSHelpData;
import com.pelvatix.fiosmobile.manager.DVRManager;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.manager.UserPrefManager;
import com.pelvatix.fiosmobile.mm.msv.data.DVRRecordedUserPrefFilter;
import com.pelvatix.fiosmobile.sso.SSOLogin;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.ui.activity.MenuActionsBaseActivity;
import com.pelvatix.fiosmobile.ui.adapter.DVRRecordedListAdapter;
import com.pelvatix.fiosmobile.ui.adapter.DropDownAdapter;
import com.pelvatix.fiosmobile.ui.adapter.DvrOptionPopUpAdapter;
import com.pelvatix.fiosmobile.ui.dialog.VMSHelpPopupWindow;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.ResumeEventListner;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DVREditListener;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.OmniNames;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.DVRCallbackListener;
import com.pelvatix.fiosmobile.utils.ui.DVRManagerListener;
import com.pelvatix.fiosmobile.utils.ui.DvrAdapterListner;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetRecordedListCmd;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.listeners.DVRTabFragmentLifecycle;
import com.pelvatix.fiosmobile.vmsmob.listeners.VMSProvisioningListener;
import com.pelvatix.fiosmobile.vmsmob.listeners.VmsNotificationListener;
import com.pelvatix.fiosmobile.vmsmob.manager.download.VMSDownloadListener;
import com.pelvatix.fiosmobile.vmsmob.manager.download.VmsDownloadManager;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;
import com.pelvatix.sso.SSOUtils;

import java.util.ArrayList;
import java.util.List;

public class DVRRecordingFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, ExpandableListView.OnChildClickListener, DvrAdapterListner, DVREditListener,
        DVRManagerListener, CommandListener, SwipeRefreshLayout.OnRefreshListener, VMSProvisioningListener, VMSDownloadListener, VmsNotificationListener, DVRTabFragmentLifecycle, AbsListView.OnScrollListener, TVLChannelManager.TVLChannelUpdateCallback {

    /**
     * Used as the log tag and also as the key for the TVL channel callback, registered in
     * updateNotificationListeners and removed in onPause.
     */
    private static final String TAG = DVRRecordingFragment.class.getSimpleName();

    /**
     * Shared manager instance from setDVRManagerValues. It is null when DVRManager.getInstance
     * throws; onDVRTabResumeFragment and updateNotificationListeners check for that before use.
     */
    private DVRManager mDVRManager;

    private TextView mStbNameTextView;

    private TextView mDiskUsageTextView;

    /**
     * Set-top box model read from the user profile and passed with the box id to
     * DVRUtils.getDvrApiCallType.
     */
    private String mStbName;

    /**
     * initComponents points this field and mSwipeListView at the same ListView inside the swipe
     * container.
     */
    private ListView mRecordedListView;

    private ListView mSwipeListView;

    private SwipeRefreshLayout mSwipeLayout;

    private LayoutInflater mLayoutInflater;

    private ProgressBar loadingAnimation;

    private View mHorizontalDivider;

    private TextView mErrorTextView;

    private TextView mErrorTitleTextView;

    private ImageView mEditButton;

    private TextView mStreamingSetTopBox;

    /**
     * Screen height in pixels, used by showDropDown so the picker popup does not run past the
     * bottom edge.
     */
    private int mScreenHeight;

    private View mRefreshDivider;

    private View mEditDivider;

    private View mFilterDividerImage;

    private ImageView mVmsHelpIcon;

    private ImageView mCurrentStbIcon;

    /**
     * Display names of the user's boxes. Its size decides the label: more than one name makes the
     * label a clickable picker, one name makes it static, and none hides it.
     */
    private List<String> mSetTopBoxList;

    private DVRDataCache dvrCache;

    /**
     * Index into mSetTopBoxList. onSetTopBoxUpdate compares it with the picked position to decide
     * whether the caches must be invalidated.
     */
    private int mSelectedSetTopbBox = 0;

    /**
     * Popup width in pixels, also used as the right-hand bound when mOnDropDownOutSideTouch tests
     * whether a touch fell outside.
     */
    private int mDropDownItemWidth;

    private FiosUserProfile userProfile;

    private Resources mResources;

    /**
     * Set by onRefresh. Whichever result handler runs next logs the refresh outcome once and
     * clears it, and onPause clears it too.
     */
    private boolean isPullToRefreshed = false;

    /**
     * Last arg1 taken from a refreshUihandler message. handleHttpSuccess reads it to choose the
     * success or server-error branch.
     */
    int result = -1;

    private boolean isTrackPageNeeded = false;

    /**
     * Recomputed on each fetch from the box's VMS provisioning state, then passed to the adapter
     * when the list is rebuilt.
     */
    private boolean mIsVmsRegisteredBox = false;

    /**
     * True between onDVRTabResumeFragment and onPause or onDVRTabPauseFragment. While false,
     * setDvrDiskUsage and onDvrUsageUpdateSuccess leave the disk text alone.
     */
    private boolean mIsFragmentActive = false;

    /**
     * Set by onRefresh so setGUI skips its own progress bar, because the swipe spinner already
     * shows. setGUI clears it as soon as a fetch starts.
     */
    private boolean isCallFromPTR;

    private SSOLogin mSsoLogin;

    /**
     * Passed unchanged as the second argument of every GetRecordedListCmd.
     */
    private int mGroupByParameterValueForVms = 2;

    private LinearLayout mVMSHelpParentLayout;

    /**
     * Result of DVRUtils.getDvrApiCallType for the current model and box. It is handed to the
     * adapter and to the popup-menu builder in showPopUp.
     */
    private int mApiRequestType = 0;

    private VmsMobilityController vmsMobilityController;

    /**
     * Found in onPrepareOptionsMenu and null until then, which is why the search view callbacks
     * check it.
     */
    MenuItem menuEdit;

    /**
     * Box id that fetches, disk-usage lookups and provisioning checks use. It is updated on
     * resume, on box change and on streaming-source broadcasts.
     */
    private String lastSavedSetupBoxId;

    private boolean isHelpPopupShowing = false;

    /**
     * While true, setGUI leaves the box label unclickable so the box cannot change during edit
     * mode. handleEditClick sets it and onActionBarHide clears it.
     */
    private boolean isEditModeOn = false;

    /**
     * Sort option passed to the adapter constructor and to updateDvrRecordedList each time the
     * list is refreshed.
     */
    private int mSelectedSortBy = 0;

    private UserPrefManager userPrefManager;

    /**
     * Handed to the adapter so it can ask this fragment to take back the shared DVRManager
     * listener through resetListeners.
     */
    private DVRCallbackListener mDVRDvrCallbackListener = new DVRCallbackListener() {

        @Override
        public void resetDVRManagerListener() {
            resetListeners();
        }
    };

    private Handler setTopBoxRefreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A missing key yields -1 and is ignored. Any other value is treated as a box index
            // and goes to onSetTopBoxUpdate.
            int seletecdSetTopBox = msg.getData().getInt("seletecdSetTopBox", -1);
            if (seletecdSetTopBox != -1) {
                onSetTopBoxUpdate(seletecdSetTopBox);
            }
        }
    };

    /**
     * Shows the VMS streaming help popup, or marks it as closed on a second tap.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The help icon and its parent layout share this listener. The parent layout is only
            // wired up in initComponents when isQuantumUser() is true.
            if (R.id.vms_help == view.getId() || R.id.parent_vms_help == view.getId()) {
                if (!isHelpPopupShowing) {
                    isHelpPopupShowing = true;
                    showVmsStreamingHelpPopup(view);
                } else {
                    // A second tap only flips the flag. The popup's own dismiss listener in
                    // showVmsStreamingHelpPopup also resets it, so the next tap opens the popup
                    // again.
                    isHelpPopupShowing = false;
                }
            }
        }
    };

    public void resetListeners() {
        // Fetches the singleton again and re-registers this fragment as its listener. It then
        // points the adapter at this fragment and manager so DVR callbacks arrive here.
        setDVRManagerValues();
        if (null != mDvrRecordedAdapter) {
            mDvrRecordedAdapter.setDVRAdapterListner(this);
            mDvrRecordedAdapter.setDVRManager(mDVRManager);
        }
    }

    private void updateDvrDiskUsage() {
        // With no box id yet, the profile's in-use index is used, clamped to 0. For example -1
        // becomes 0 and getSetTopBoxId(0), which also writes index 0 back into the profile as the
        // in-use box.
        if (lastSavedSetupBoxId == null) {
            int setTopBoxIndex = FiosTVApplication.userProfile.getSettopBoxinUse();
            if (setTopBoxIndex < 0) {
                setTopBoxIndex = 0;
            }
            lastSavedSetupBoxId = getSetTopBoxId(setTopBoxIndex);
        }
        Message msg = new Message();
        msg.obj = FiosTVApplication.getDvrCache().getStbInfo(lastSavedSetupBoxId);
        // Shows whatever usage is stored now, then asks the manager for a fresh value. The answer
        // comes back through onDvrUsageUpdateSuccess or onDvrUsageUpdateError.
        onDvrUsageUpdateSuccess();
        mDVRManager.getDvrDiskUsage();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so download events reach
        // updateUIForDownloadChanges only while the fragment is started.
        VmsDownloadManager.getInstance().setDownloadEventListener(this);
    }

    @Override
    public void onResume() {
        TrackingUtils.setCurrentPage(new OmniNames("My Stuff DVR"));
       super.onResume();
	   MsvLog.v(TAG, "onResume() called.....");
       // All resume work, such as box resolution, cache invalidation, setGUI, disk usage and
       // receiver registration, runs in onDVRTabResumeFragment, which the tab host may also call
       // directly.
       onDVRTabResumeFragment();
    }
    
    private void checkForDiskInfo(){
    	// -1 means no usage is stored for the current box. In that case onDvrUsageUpdateError
    	// clears the text, but only while the fragment is attached.
    	if(getDiskUsageFromPrefForCurrentStb() > -1){
    		setDvrDiskUsage();
    	} else {
    		onDvrUsageUpdateError();
    	}
    }
    
    @Override
    public void onStop() {
        super.onStop();
        VmsDownloadManager.getInstance().removeDownloadEventListener(this);
    }

    private String setTopBoxId = null;

    private DVRProgram mSelectedProgramInstance;

    private PopupWindow mGenresPopUpWindow;

    private Activity mActivity;

    /**
     * OnDismissListener() - Logs when the SetTopBox drop down is dismissed.
     * 
     */
    private PopupWindow.OnDismissListener mPopUpDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {

            MsvLog.i(TAG, "onDismiss");

        }

    };

    /**
     * OnTouchListener() - Dismisses the popup when a touch falls outside of it.
     * 
     */
    private View.OnTouchListener mOnDropDownOutSideTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            // Coordinates are relative to the popup content. A touch is inside when x is in
            // 0..mDropDownItemWidth and y is in 0..view height; with width 300, a touch at x=320
            // dismisses the popup.
            float touchXLocation = motionEvent.getX();
            float touchYLocation = motionEvent.getY();

            int yLocationPopup = view.getHeight();

            if (touchYLocation < 0 || touchYLocation > yLocationPopup || touchXLocation < 0 || touchXLocation > mDropDownItemWidth) {
                mGenresPopUpWindow.dismiss();
            }

            // Returning false lets the popup keep handling the event normally after the bounds
            // check.
            return false;
        }
    };

    private void setGUI(String setTopBoxId) {
        MsvLog.d(TAG, "setGUI: setTopBoxId: " + setTopBoxId);
        // The label block needs both the views and the name list; when either is missing, only the
        // label updates are skipped and the cache and data path below still run.
        if ((mStbNameTextView != null) && (mSetTopBoxList != null)) {
            if (!isEditModeOn) {
                // More than one box adds the triangle drawable and makes the label open the
                // picker. A single box shows a plain, unclickable label. An empty list hides the
                // label and keeps its space.
                if (mSetTopBoxList.size() > 1) {
                    mStbNameTextView.setText(userProfile.getSetTopName(setTopBoxId));
                    if (mStreamingSetTopBox != null) {
                        mStreamingSetTopBox.setText(userProfile.getSetTopName(setTopBoxId));
                    }
                    mStbNameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.triangular_image, 0);
                    mStbNameTextView.setClickable(true);
                    mStbNameTextView.setVisibility(View.VISIBLE);
                    mStbNameTextView.setTextColor(Color.WHITE);
                    // The index comes from a name lookup. If the profile name for this id is not
                    // in the list, indexOf gives -1 and that value is stored and passed to the
                    // adapter.
                    mSelectedSetTopbBox = mSetTopBoxList.indexOf(userProfile.getSetTopName(setTopBoxId));
                    mSetTopBoxAdapter.setSelectedPosition(mSelectedSetTopbBox);
                    mSetTopBoxAdapter.notifyDataSetChanged();
                } else if (mSetTopBoxList.size() == 1) {
                    mStbNameTextView.setText(userProfile.getSetTopName(setTopBoxId));
                    if (mStreamingSetTopBox != null) {
                        mStreamingSetTopBox.setText(userProfile.getSetTopName(setTopBoxId));
                    }
                    mStbNameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mStbNameTextView.setClickable(false);
                    mStbNameTextView.setVisibility(View.VISIBLE);
                    mStbNameTextView.setTextColor(Color.WHITE);
                    mSelectedSetTopbBox = mSetTopBoxList.indexOf(userProfile.getSetTopName(setTopBoxId));
                    mSetTopBoxAdapter.setSelectedPosition(mSelectedSetTopbBox);
                    mSetTopBoxAdapter.notifyDataSetChanged();
                } else {
                    mStbNameTextView.setVisibility(View.INVISIBLE);
                    mStbNameTextView.setClickable(false);
                }
            } else {
                mStbNameTextView.setClickable(false);
            }
        }
        if (userProfile == null) {
            userProfile = FiosTVApplication.userProfile;
        }
        // Marks this box as in use in the profile, so later profile reads such as getStbModel in
        // setDVRRequestType refer to it. That is why this runs before the dirty check below.
        userProfile.setSettopBoxinUseByStbId(setTopBoxId);
        if (null != mErrorTextView) {
            mErrorTextView.setText("");
        }
        if (null != mErrorTitleTextView) {
            mErrorTitleTextView.setText("");
        }
        if (null != mRefreshDivider) {
            mRefreshDivider.setVisibility(View.VISIBLE);
        }
        if (null != mEditDivider) {
            mEditDivider.setVisibility(View.VISIBLE);
        }
        if (null != mEditButton) {
            mEditButton.setVisibility(View.VISIBLE);
        }
        if (dvrCache == null) {
            dvrCache = FiosTVApplication.getDvrCache();
        }

        // Dirty cache: first recompute the API type for the box, then show the progress bar unless
        // the call came from onRefresh, then fetch asynchronously. The list is filled later in
        // refreshUihandler; stored disk usage is shown meanwhile.
        if (dvrCache.isRecordedDirty()) {
            setDVRRequestType();
            if (!isCallFromPTR) {
                showLoadingIndicator(true);
            }
            isCallFromPTR = false;
            fetchDvrRecordedData();
            int diskUsage = getDiskUsageFromPrefForCurrentStb();
            if (diskUsage != -1) {
                setDvrDiskUsage();
            }
        } else {
            // Clean cache: the cached list is reused without a network call. An empty list drops
            // the adapter and shows the FM0161 error entry; otherwise the adapter is built or
            // refilled and re-wired with the current listeners, API type and VMS flag before
            // sorting.
            if (dvrCache.getRecordedDvrList().size() == 0) {
                mDvrRecordedAdapter = null;
                mRecordedListView.setAdapter(mDvrRecordedAdapter);

                FiosError fiosError = AppUtils.getErrorObject("FM0161");

                mErrorTextView.setText(fiosError.getErrorMessage());

                mErrorTitleTextView.setVisibility(View.VISIBLE);

                mErrorTitleTextView.setText(fiosError.getErrorTitle());
            } else {
                if (mDvrRecordedAdapter == null) {
                    mDvrRecordedAdapter = new DVRRecordedListAdapter(mActivity, userProfile, mSelectedSortBy);
                    mDvrRecordedAdapter.setDvrRecoredeListData(dvrCache.getRecordedDvrList());
                    mRecordedListView.setAdapter(mDvrRecordedAdapter);
                } else {
                    mDvrRecordedAdapter.setDvrRecoredeListData(dvrCache.getRecordedDvrList());
                }
                mDvrRecordedAdapter.setApiRequestType(mApiRequestType);
                mDvrRecordedAdapter.setDVRAdapterListner(this);
                mDvrRecordedAdapter.setDVRCallbackListener(mDVRDvrCallbackListener);
                mDvrRecordedAdapter.setDVRManager(mDVRManager);
                mDvrRecordedAdapter.setIsVmsRegistered(mIsVmsRegisteredBox);
                mDvrRecordedAdapter.updateDvrRecordedList(mSelectedSortBy);

            }
        }
    }

    private void handleHttpSuccess() {

        try {
            showLoadingIndicator(false);

            hideProgressDialog();

            // refreshUihandler only calls this method after storing 0 in result, so the first
            // branch is the one normally taken.
            if (result == 0) {

                // Success with no recordings is shown the same way as the empty-cache case in
                // setGUI, with the FM0161 title and message.
                if (dvrCache.getRecordedDvrList().size() == 0) {
                    mDvrRecordedAdapter = null;
                    mRecordedListView.setAdapter(mDvrRecordedAdapter);

                    FiosError fiosError = AppUtils.getErrorObject("FM0161");

                    mErrorTextView.setText(fiosError.getErrorMessage());

                    mErrorTitleTextView.setVisibility(View.VISIBLE);

                    mErrorTitleTextView.setText(fiosError.getErrorTitle());

                    if (isPullToRefreshed) {
                        isPullToRefreshed = false;
                        TrackingHelper.trackDVRInteractions("refresh recorded data", "No data available");
                    }
                } else {
                    if (mDvrRecordedAdapter == null) {
                        mDvrRecordedAdapter = new DVRRecordedListAdapter(mActivity, userProfile, mSelectedSortBy);
                        mDvrRecordedAdapter.setDvrRecoredeListData(dvrCache.getRecordedDvrList());
                        mDvrRecordedAdapter.setApiRequestType(mApiRequestType);
                        mRecordedListView.setAdapter(mDvrRecordedAdapter);
                    } else {
                        // Reusing the adapter: it leaves edit mode and clears the unblocked row
                        // before the new data is set, so no stale selection or row state carries
                        // over.
                        mDvrRecordedAdapter.setEditMode(false);
                        mDvrRecordedAdapter.setDvrRecoredeListData(dvrCache.getRecordedDvrList());
                        mDvrRecordedAdapter.resetPositionUnblocked();
                        mDvrRecordedAdapter.notifyDataSetChanged();
                    }
                    mDvrRecordedAdapter.setDVRAdapterListner(this);
                    mDvrRecordedAdapter.setDVRManager(mDVRManager);
                    mDvrRecordedAdapter.setDVRCallbackListener(mDVRDvrCallbackListener);
                    mDvrRecordedAdapter.setIsVmsRegistered(mIsVmsRegisteredBox);
                    mDvrRecordedAdapter.updateDvrRecordedList(mSelectedSortBy);
                    if (isPullToRefreshed) {
                        isPullToRefreshed = false;
                        TrackingHelper.trackDVRInteractions("refresh recorded data", null);
                    }
                }

            } else {
                MsvLog.d("FiosTV", "Server Error [" + result + "] while retrieving Recorded DVRs");

                // The cache stays dirty after a server error, so the next setGUI fetches again
                // instead of showing the cached list.
                dvrCache.setRecordedDirty(true);

                mDvrRecordedAdapter = null;
                mRecordedListView.setAdapter(mDvrRecordedAdapter);

                mErrorTextView.setText(CommonUtils.getServerError(mActivity, String.valueOf(result), 0) + CommonUtils.appendExtraInfo());
                mErrorTitleTextView.setVisibility(View.GONE);

                if (isPullToRefreshed) {
                    isPullToRefreshed = false;
                    TrackingHelper.trackDVRInteractions("refresh recorded data", +result + ":" + CommonUtils.getServerError(mActivity, String.valueOf(result), 0));
                }

            }
        } catch (Exception e) {
            // Any exception while filling the list is logged; the pending refresh tracking event
            // is still sent with the result code.
            MsvLog.e("FiosTV", "Failed parsing DVR Recorded items", e);
            if (isPullToRefreshed) {
                isPullToRefreshed = false;
                TrackingHelper.trackDVRInteractions("refresh recorded data", +result + ":" + CommonUtils.getServerError(mActivity, String.valueOf(result), 0));
            }

        }
    }

    private void handleDvrDataNotAvailable() {

        // Used when refreshUihandler gets arg1 3. It drops the adapter and shows the FM0161 entry
        // with its title visible.
        showLoadingIndicator(false);

        mDvrRecordedAdapter = null;
        mRecordedListView.setAdapter(mDvrRecordedAdapter);

        FiosError fiosError = AppUtils.getErrorObject("FM0161");

        mErrorTextView.setText(fiosError.getErrorMessage());

        mErrorTitleTextView.setVisibility(View.VISIBLE);

        mErrorTitleTextView.setText(fiosError.getErrorTitle());

        if (isPullToRefreshed) {
            isPullToRefreshed = false;
            TrackingHelper.trackDVRInteractions("refresh recorded data", "No data available");
        }

    }

    private void handlePasswordIncorrect() {
        showLoadingIndicator(false);

        // Unlike the other handlers, this one keeps the current list and adapter. It only
        // dismisses the password-changed dialog through SSOUtils.
        SSOUtils.dismissPasswordChangedDialog(mActivity);

        if (isPullToRefreshed) {
            isPullToRefreshed = false;
            TrackingHelper.trackDVRInteractions("refresh recorded data", "Incorect Password");
        }

    }

    private void handleErrorTimeOut() {

        // Used for arg1 408. The list is cleared and the network-timeout text from AppUtils is
        // shown, with the title hidden.
        showLoadingIndicator(false);

        mDvrRecordedAdapter = null;
        mRecordedListView.setAdapter(mDvrRecordedAdapter);

        String msgToDisplay = AppUtils.getNetworkTimeoutErrorMessage();

        mErrorTextView.setText(msgToDisplay + CommonUtils.appendExtraInfo());
        mErrorTitleTextView.setVisibility(View.GONE);

        if (isPullToRefreshed) {
            isPullToRefreshed = false;
            TrackingHelper.trackDVRInteractions("refresh recorded data", msgToDisplay);
        }

    }

    private void handleDefaultREfreshUI() {

        // Fallback for every arg1 not matched in refreshUihandler, including the -1 that
        // onCommandError sends without an exception. It shows the generic entry looked up by code
        // "-1".
        showLoadingIndicator(false);

        mDvrRecordedAdapter = null;
        mRecordedListView.setAdapter(mDvrRecordedAdapter);

        FiosError fiosError = AppUtils.getErrorObject("-1");

        mErrorTextView.setText(fiosError.getErrorMessage() + CommonUtils.appendExtraInfo());
        mErrorTitleTextView.setVisibility(View.GONE);

        if (isPullToRefreshed) {
            isPullToRefreshed = false;
            TrackingHelper.trackDVRInteractions("refresh recorded data", "No data available");
        }

    }

    /**
     * Null whenever the list is empty or failed. setGUI and handleHttpSuccess rebuild it on
     * demand, so code that touches it without a null check depends on a successful load having
     * happened first.
     */
    private DVRRecordedListAdapter mDvrRecordedAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        TrackingUtils.setCurrentPage(new OmniNames("My Stuff DVR"));
        super.onActivityCreated(savedInstanceState);
        CommonUtils.setLaunchFromValue("Recorded");
        setHasOptionsMenu(true);
        // Get instances of UserPrefManager and DVRRecordedUserPrefFilter
        userPrefManager = UserPrefManager.getInstance();
        // Reads the saved filter for the DVR recording state key. When none exists, a default one
        // is created and stored under that key.
        dvrRecordedUserPrefFilter = (DVRRecordedUserPrefFilter) userPrefManager.getUserPreferenceState(UserPrefManager.DVR_RECORDING_STATE);
        if (dvrRecordedUserPrefFilter == null) {
            dvrRecordedUserPrefFilter = new DVRRecordedUserPrefFilter();
            userPrefManager.changeUserPreferenceState(UserPrefManager.DVR_RECORDING_STATE, dvrRecordedUserPrefFilter);
        }

        if (savedInstanceState == null) {
            isTrackPageNeeded = true;
        }

        // mActivity and mResources must be set before initPopUp, which uses both for sizes and the
        // inflater.
        mActivity = getActivity();

        dvrCache = FiosTVApplication.getDvrCache();

        userProfile = FiosTVApplication.userProfile;

        mResources = mActivity.getResources();

        setDVRManagerValues();

        initPopUp();

        // Message 1 to mSwipeRefreshHandler stops any swipe spinner left over from a previous
        // view.
        mSwipeRefreshHandler.sendEmptyMessage(1);


        // With no stored usage the text is cleared (only while active) and a fresh value is
        // requested from the manager. Note that this assumes mDVRManager was obtained.
        if (getDiskUsageFromPrefForCurrentStb() == -1) {
            setDvrDiskUsage();
            mDVRManager.getDvrDiskUsage();
        }

        // The title view lives in the activity's toolbar layout and is cast to FIOSTextView.
        FIOSTextView title = (FIOSTextView) mActivity.findViewById(R.id.toolbar_title);
        title.setVisibility(View.VISIBLE);
        title.setText(mContext.getResources().getString(R.string.action_bar_dvr_recorded_title));
     
    }

    /**
     * setDVRManagerValues() - This method is used to initialize DVRManager
     * details
     */
    private void setDVRManagerValues() {
        try {
            // The manager is a singleton bound to the activity and its content root. Calling
            // getActivity() before the activity exists throws, which the catch turns into a null
            // manager.
            mDVRManager = DVRManager.getInstance(getActivity(), getActivity().findViewById(android.R.id.content));
        } catch (Exception e) {

            MsvLog.e(TAG, "Error: Possibly looking for activity before creation", e);
        	
            mDVRManager = null;
        }

        if (mDVRManager != null) {
            // Flags describe the calling screen to the shared manager as the DVR recording list,
            // not TV listing, live TV or dashboard. The listener is then pointed at this fragment.
            mDVRManager.setIsFromTVListing(false);
            mDVRManager.setIsFromLiveTVFragment(false);
            mDVRManager.setIsFromDVRRecording(true);
            mDVRManager.setIsProgramSeriesFlag(false);
            mDVRManager.setIsFromDashboard(false);
            mDVRManager.setDVRManagerListener(DVRRecordingFragment.this);
        }
    }

    private void initComponents(View view) {

        mStbNameTextView = (TextView) view.findViewById(R.id.stb_name_text_view);

        mDiskUsageTextView = (TextView) view.findViewById(R.id.disk_usage_text_view);

        mStbNameTextView.setOnClickListener(this);

        // The filter header row is only made visible on extra-large tablets.
        if (AppUtils.isTabletXLargeDevice(mContext)) {
            view.findViewById(R.id.filter_header_layout).setVisibility(View.VISIBLE);
        }

        mHorizontalDivider = view.findViewById(R.id.horizontal_divider);

        loadingAnimation = (ProgressBar) view.findViewById(R.id.progressBar);

        mErrorTextView = (TextView) view.findViewById(R.id.error_msg_textview);
        mErrorTitleTextView = (TextView) view.findViewById(R.id.error_title_textView);

        mEditButton = (ImageView) view.findViewById(R.id.edit_button);
        mEditButton.setVisibility(View.GONE);
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setColorSchemeResources(R.color.swipe_color1, R.color.swipe_color2, R.color.swipe_color3, R.color.swipe_color4);
        mSwipeLayout.setOnRefreshListener(this);

        mSwipeListView = (ListView) view.findViewById(R.id.recorded_list_view);
        mRecordedListView = mSwipeListView;
        mRecordedListView.setOnScrollListener(this);

        mVmsHelpIcon = (ImageView) view.findViewById(R.id.vms_help);

        mVMSHelpParentLayout = (LinearLayout) view.findViewById(R.id.parent_vms_help);

        mVmsHelpIcon.setOnClickListener(mClickListener);

        // Current streaming set top box icon
        mCurrentStbIcon = (ImageView) view.findViewById(R.id.current_streaming_stb_icon);

        // The help icon is hidden in both branches. For isQuantumUser() the box status icon is
        // shown and the parent layout opens help; otherwise the status icon is INVISIBLE and keeps
        // its space.
        if (VmsMobilityController.getInstance().isQuantumUser() && mVmsHelpIcon != null) {
            mVmsHelpIcon.setVisibility(View.GONE);
            mCurrentStbIcon.setVisibility(View.VISIBLE);
            mVMSHelpParentLayout.setOnClickListener(mClickListener);
            setCurrentStreamingSourceIcon(mCurrentStbIcon);
        }

        else {
            mVmsHelpIcon.setVisibility(View.GONE);
            mCurrentStbIcon.setVisibility(View.INVISIBLE);
        }

        // Any adapter from an earlier view is dropped so setGUI builds a fresh one for this
        // ListView.
        mDvrRecordedAdapter = null;

        // This label sits in the activity layout and may be null, so setGUI and onSetTopBoxUpdate
        // check it before writing.
        mStreamingSetTopBox = (TextView) getActivity().findViewById(R.id.streaming_settopbox);

        if (mRecordedListView != null) {
            mRecordedListView.setOnItemClickListener(this);
        }

        if (mEditButton != null) {
            mEditButton.setClickable(true);
            mEditButton.setOnClickListener(this);
        }

        mFilterDividerImage = view.findViewById(R.id.filter_divider_img);
        if (null != view.findViewById(R.id.edit_divider_img)) {
            view.findViewById(R.id.edit_divider_img).setVisibility(View.VISIBLE);
            mFilterDividerImage.setVisibility(View.VISIBLE);
        }

        mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Option list built from the dvr_popup_option_recording_array strings. Its click handler
        // acts on the adapter's current position (getPostion).
        mOptionList = (ListView) mLayoutInflater.inflate(R.layout.drop_down_list_view, null);
        mOptionAdapter = new DvrOptionPopUpAdapter(getActivity());
        ArrayList<String> mOptionArrayList = new ArrayList<String>();
        String[] mOption = getResources().getStringArray(R.array.dvr_popup_option_recording_array);
        for (int i = 0; i < mOption.length; i++) {
            mOptionArrayList.add(mOption[i]);
        }
        mOptionAdapter.setList(mOptionArrayList);
        mOptionList.setAdapter(mOptionAdapter);
        mOptionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // type 1: position 0 shows the episodes and any other position deletes. type 2
                // stops the recording. Every other value deletes the episode.
                if (type == 1) {
                    if (position == 0) {
                        mDvrRecordedAdapter.showDVRRecordEpisode(mDvrRecordedAdapter.getPostion());
                    } else {
                        mDvrRecordedAdapter.deleteEpisode(mDvrRecordedAdapter.getPostion());
                    }
                } else if (type == 2) {
                    mDvrRecordedAdapter.stopRecording(mDvrRecordedAdapter.getPostion());
                } else {
                    mDvrRecordedAdapter.deleteEpisode(mDvrRecordedAdapter.getPostion());
                }
            }
        });
        // Shows the stored usage for the current box, or clears the text when none is stored.
        checkForDiskInfo();
    }

    private void showVmsStreamingHelpPopup(View v) {

        VMSHelpData data = null;
        VMSHelpPopupWindow vmsHelpPopupWindow;

        // The provisioning state is read for the box id saved as the DVR selection in preferences,
        // which may differ from lastSavedSetupBoxId.
        String currentSTBId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();

        Blackboard.getInstance();
        boolean inHome = Blackboard.isDeviceInHome();

        int intConnectionStatus = VmsMobilityController.getInstance().getProvisioningState(currentSTBId);

        // In-home and out-of-home use the DVR_INH_* and DVR_OOH_* constants respectively, and
        // states 0 and 2 share the NOT_CON entry. Any other state leaves data null, and the popup
        // is still built with it.
        if (inHome) {
            switch (intConnectionStatus) {
                case 0:
                case 2:
                    data = new VMSHelpData(VMSHelpData.VMSHelpConstants.DVR_INH_VMS_NOT_CON);
                    break;

                case 1:
                    data = new VMSHelpData(VMSHelpData.VMSHelpConstants.DVR_INH_VMS_PRV);
                    break;

                case 3:
                    data = new VMSHelpData(VMSHelpData.VMSHelpConstants.DVR_INH_VMS_BLOCKED);
                    break;

                case 4:
                    data = new VMSHelpData(VMSHelpData.VMSHelpConstants.DVR_INH_VMS_PWR_OFF);
                    break;

                default:
                    break;
            }
        } else {
            switch (intConnectionStatus) {
                case 0:
                case 2:
                    data = new VMSHelpData(VMSHelpData.VMSHelpConstants.DVR_OOH_VMS_NOT_CON);
                    break;

                case 1:
                    data = new VMSHelpData(VMSHelpData.VMSHelpConstants.DVR_OOH_VMS_PRV);
                    break;

                case 3:
                    data = new VMSHelpData(VMSHelpData.VMSHelpConstants.DVR_OOH_VMS_BLOCKED);
                    break;

                case 4:
                    data = new VMSHelpData(VMSHelpData.VMSHelpConstants.DVR_OOH_VMS_OFFLINE);
                    break;

                default:
                    break;
            }

        }
        vmsHelpPopupWindow = new VMSHelpPopupWindow(mActivity, data, true);
        vmsHelpPopupWindow.setFromWatchNowOrDvrScreen(true);
        vmsHelpPopupWindow.createPopUpWindow(v);

        // Resetting the flag on dismiss keeps mClickListener in step, however the popup closes.
        vmsHelpPopupWindow.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isHelpPopupShowing = false;
            }
        });

    }

    private DropDownAdapter mSetTopBoxAdapter;

    private ListView mSetTopBoxListView;

    private DVRRecordedUserPrefFilter dvrRecordedUserPrefFilter;

    private void initPopUp() {

        // Popup width uses the tablet or smartphone dimen; the height is worked out per show in
        // showDropDown.
        mScreenHeight = AppUtils.getScreenHeight(mActivity);
        if (AppUtils.isTabletDevice(mActivity)) {
            mDropDownItemWidth = (int) mResources.getDimension(R.dimen.drop_down_width_tablet);
        } else {
            mDropDownItemWidth = (int) mResources.getDimension(R.dimen.drop_down_width_smartphone);
        }

        mLayoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSetTopBoxListView = (ListView) mLayoutInflater.inflate(R.layout.drop_down_list_view, null);

        mSetTopBoxList = getSetTopBoxList();

        mSetTopBoxAdapter = new DropDownAdapter(mActivity);

        // The adapter always exists, so setGUI can call setSelectedPosition on it. The list only
        // gets it and the click listener when there is at least one box name.
        if (mSetTopBoxList != null && !mSetTopBoxList.isEmpty()) {

            mSetTopBoxListView.setAdapter(mSetTopBoxAdapter);

            mSetTopBoxAdapter.setList(mSetTopBoxList);

            mSetTopBoxListView.setOnItemClickListener(mOnSetTopBoxDropDownItemClicked);

        }

    }

    /**
     * getSetTopBoxList() - This method is used to get the all set top box
     * details.
     * 
     * @return the set top box names
     */
    private List<String> getSetTopBoxList() {

        List<String> list = new ArrayList<String>();

        String[] setTopBoxList = userProfile.getSetTopNames();

        // A null or empty names array from the profile yields an empty list, never null.
        if (setTopBoxList != null && setTopBoxList.length > 0) {

            for (String setTopBoxItem : setTopBoxList) {
                list.add(setTopBoxItem);
            }

        }

        return list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isTrackPageNeeded = true;
        vmsMobilityController = VmsMobilityController.getInstance();
        // Registers with the hosting MenuActionsBaseActivity so it can call back, for example
        // searchViewExpanded. The cast assumes that host type and the check only guards a missing
        // activity.
        if ((MenuActionsBaseActivity) getActivity() != null) {
            ((MenuActionsBaseActivity) getActivity()).setListener(DVRRecordingFragment.this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dvr_recording_fragment, container, false);
        initComponents(view);
        return view;
    }

    private void updateDataForSetTopBox(){
    	MsvLog.i(TAG,"onDvrTypeUpdate called.......");
    	// onSetTopBoxUpdate has already marked the cache dirty, so setGUI fetches for the new box;
    	// disk usage is then refreshed for it.
    	setGUI(lastSavedSetupBoxId);
    	updateDvrDiskUsage();
    }

    private void onSetTopBoxUpdate(int which) {
          boolean isChanged=false;

        // Update SetTopBox
        if (mSelectedSetTopbBox != which) {
            dvrCache.setRecordedDirty(true);
            dvrCache.setScheduleDirty(true);
            dvrCache.setSeriesDirty(true);
            mDvrRecordedAdapter = null;
            mRecordedListView.setAdapter(null);
            isChanged = true;
            
            setCurrentStreamingSourceIcon(mCurrentStbIcon);
            
        }
        mSelectedSetTopbBox = which;
        if (mSetTopBoxList != null && !mSetTopBoxList.isEmpty()) {
            if (mStbNameTextView != null) {
                mStbNameTextView.setText(mSetTopBoxList.get(mSelectedSetTopbBox));
            }
            if (mStreamingSetTopBox != null) {
                mStreamingSetTopBox.setText(mSetTopBoxList.get(mSelectedSetTopbBox));
            }

        }
        // getSetTopBoxId also stores this index as the profile's in-use box. Both id fields are
        // kept equal so the refresh button and updateFragment use the same box.
        lastSavedSetupBoxId = getSetTopBoxId(mSelectedSetTopbBox);
        setTopBoxId = lastSavedSetupBoxId;
        VMSUtils.changeDVRLiveStreamingWarning(lastSavedSetupBoxId, mActivity);

        if (isChanged) {
    		updateDataForSetTopBox();
		}    	
    }

    private AdapterView.OnItemClickListener mOnSetTopBoxDropDownItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The popup closes first, and the manager listener is reclaimed before any fetch. The
            // tracking call gets the display name only when the box actually changed.
            mGenresPopUpWindow.dismiss();
            boolean filter = false;
            resetListeners();
            if (mSelectedSetTopbBox != position) {
               filter = true;
            }
            onSetTopBoxUpdate(position);
            TrackingHelper.trackDVRFilterInteraction("recorded", null, filter ? userProfile.getDisplayName() : null);
        }
    };

    /**
     * handleSetTopBoxClick() - This method is used to handle the Set Top Box
     * selection
     */
    private void handleSetTopBoxClick(View v) {
        refreshPCInList();
        // Syncs the highlight with the current index and scrolls to it before showing, since the
        // selection may have changed elsewhere, for example in setGUI.
        mSetTopBoxAdapter.setSelectedPosition(mSelectedSetTopbBox);
        mSetTopBoxAdapter.notifyDataSetChanged();
        AppUtils.smoothScrollListViewToPosition(mSetTopBoxListView, mSetTopBoxAdapter.getSelectedItemPosition());
        showDropDown(v, mSetTopBoxListView, mSetTopBoxAdapter);
    }

    private void showDropDown(View parentView, ListView listView, DropDownAdapter adapter) {

        // Vertical screen position of the anchor. The popup opens directly below it at that y plus
        // the anchor height.
        int locationOfView = AppUtils.getLocationView(parentView);
        int xLocation = AppUtils.getXLocationView(parentView);

        int dropDownHeight = 0;

        // Per-item height dimen depends on device class and density: large non-7-inch tablets use
        // xhdpi, hdpi or default tablet dimens, and all other devices use drop_down_item_height.
        // The total is item count times that height.
        if (AppUtils.isTabletDevice(mActivity) && !AppUtils.isSevenInchTablet(mActivity)) {

            // XHdpi, xxHdpi
            if (CommonUtils.findDeviceDensity(mActivity)) {

                dropDownHeight = (int) (adapter.getCount() * mResources.getDimension(R.dimen.drop_down_item_height_10_tab_xhdpi));
            } else {

                // hdpi
                if (CommonUtils.isHighDeviceDensity(mActivity)) {

                    dropDownHeight = (int) (adapter.getCount() * mResources.getDimension(R.dimen.drop_down_item_height_10_tab_hdpi));
                } else {

                    // mdpi
                    dropDownHeight = (int) (adapter.getCount() * mResources.getDimension(R.dimen.drop_down_item_height_10_tab));
                }
            }
        } else {
            dropDownHeight = (int) (adapter.getCount() * mResources.getDimension(R.dimen.drop_down_item_height));
        }

        // Verify the height of ListView 
        if (locationOfView + dropDownHeight > mScreenHeight) {
            dropDownHeight = mScreenHeight - locationOfView;
        }

        // Create a new PopUpWindow, initialize it and show the dropdown list.
        if (mGenresPopUpWindow == null) {
            mGenresPopUpWindow = new PopupWindow(mActivity);
            mGenresPopUpWindow.setFocusable(true);
            mGenresPopUpWindow.setOutsideTouchable(true);
            mGenresPopUpWindow.setTouchInterceptor(mOnDropDownOutSideTouch);
            mGenresPopUpWindow.setOnDismissListener(mPopUpDismissListener);
        }

        mGenresPopUpWindow.setWidth(mDropDownItemWidth);

        // The content view is set on every show because this method takes the list as a parameter.
        mGenresPopUpWindow.setContentView(listView);

        mGenresPopUpWindow.setHeight(dropDownHeight);
        
        mGenresPopUpWindow.showAtLocation(parentView, Gravity.TOP | Gravity.LEFT, xLocation, parentView.getHeight() + locationOfView);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_button:
                // Cancel restores the filter header and leaves edit mode, clearing any rows marked
                // for deletion.
                mActivity.findViewById(R.id.filter_header_layout).setVisibility(View.VISIBLE);
                handleCancelButtonClick();
                break;

            case R.id.refresh_button:
                // Forcing dirty makes setGUI refetch for setTopBoxId rather than reuse the cache.
                dvrCache.setRecordedDirty(true);
                setGUI(setTopBoxId);
                break;

            case R.id.stb_name_text_view:
                // findViewById on a view whose own id matches returns that view, so this passes
                // the label itself as the popup anchor.
                handleSetTopBoxClick(view.findViewById(R.id.stb_name_text_view));
                break;
            case R.id.edit_button:
                handleEditClick();
                break;
            default:
                break;
        }
    }

    private void handleCancelButtonClick() {

        if (mDvrRecordedAdapter != null) {
            mDvrRecordedAdapter.setEditMode(false);
            mDvrRecordedAdapter.clearAllForDeletions();
            mDvrRecordedAdapter.notifyDataSetChanged();
        }
        enablePullToRefresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Take appropriate action for each action item click
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                break;

            case R.id.menu_dvr_edit:
                handleEditClick();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    private void handleEditClick() {

        // Edit mode only starts when there are rows. The box picker and swipe refresh stay locked
        // until onActionBarHide or the cancel button undoes this.
        if ((mDvrRecordedAdapter != null) && (mDvrRecordedAdapter.getCount() > 0)) {
            isEditModeOn = true;
            mStbNameTextView.setClickable(false);
            disablePullToRefresh();
            mDvrRecordedAdapter.showContextualActionBar();
        }
    }

    @Override
    public void onActionBarHide() {
        isEditModeOn = false;
        // Clickability is restored from the box count. With an empty list the label keeps its
        // current state.
        if (mSetTopBoxList != null) {
            if (mSetTopBoxList.size() == 1) {
                mStbNameTextView.setClickable(false);
            } else if (mSetTopBoxList.size() > 1) {
                mStbNameTextView.setClickable(true);
            }
        }
        enablePullToRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MsvLog.i(TAG, "onItemClick");
    }

    private void enablePullToRefresh() {
        // Both enable and disable post message 1, which stops any swipe spinner still running.
        mSwipeLayout.setEnabled(true);
        mSwipeRefreshHandler.sendEmptyMessage(1);
    }

    private void disablePullToRefresh() {
        mSwipeLayout.setEnabled(false);
        mSwipeRefreshHandler.sendEmptyMessage(1);
    }

    @Override
    public void onPause() {
        MsvLog.v(TAG, "onPause() called.....");
        super.onPause();
		// Removes the TVL channel callback that updateNotificationListeners registered under the
		// same TAG.
		TVLChannelManager tvlChannelManager = TVLChannelManager.getInstance();
		tvlChannelManager.removeDVRCallbacks(TAG);
        showLoadingIndicator(false);
        
        isPullToRefreshed = false;
        // Marking the fragment inactive stops disk-usage writes until the next
        // onDVRTabResumeFragment.
        mIsFragmentActive = false;

        if (mSsoLogin != null) {
            mSsoLogin.Destroy();
        }
        
        // Stops any delete task the adapter started, so it does not finish after the pause.
        if(mDvrRecordedAdapter !=null)
            mDvrRecordedAdapter.cancelDeleteRecordingTask();
        
        // onDVRTabResumeFragment skips forcing a refetch for a VMS box while this flag is set.
        FiosTVApplication.getDvrCache().setDetailPageLaunched(false);
        
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mDvrRecordedAdapter != null) {
            mDvrRecordedAdapter.setEditMode(false);
        }        
    }

    @Override
    public void cleanUpResources() {
        MsvLog.i(TAG, "..........Cleanup DVR Resources..................");
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returning true consumes child clicks without any action.
        return true;
    }

    public void updateFragment(int type) {
        MsvLog.v(TAG, "updateFragment..");
        // The type argument is ignored; the list is redrawn or refetched for setTopBoxId.
        setGUI(setTopBoxId);
   }

    private String getSetTopBoxId(int index) {
        // Side effect: the index becomes the profile's in-use box before its id is read. Any call,
        // such as getSetTopBoxId(0), therefore switches the profile to that box.
        FiosTVApplication.getInstance().getUserProfile().setSettopBoxinUse(index);
        return FiosTVApplication.getInstance().getUserProfile().getStbId();
    }

    private void updateProtectedButton(boolean protectState, MenuItem menu_item_protected) {
        if (protectState) {
            menu_item_protected.setTitle(getString(R.string.unprotect));
        } else {
            menu_item_protected.setTitle(getString(R.string.protect));
        }
        // Assumes the adapter exists, which holds while showPopUp is reachable from one of its
        // rows.
        mDvrRecordedAdapter.notifyDataSetChanged();
    }

    @Override
    public void showPopUp(View v, int i) {
        final int finalValue = i;
        // The menu is built by DVRUtils for the adapter's current row, using the given option
        // index and the current API type.
        DVRProgram program = (DVRProgram) mDvrRecordedAdapter.getItem(mDvrRecordedAdapter.getPostion());
        PopupMenu popup = DVRUtils.getDvrRecordingPopupMenuOptions(getActivity(), v, finalValue, program, mApiRequestType, 0);
        if (popup != null) {
            MenuItem menu_item_protected = popup.getMenu().findItem(R.id.menu_dvr_protected);
            if (menu_item_protected != null) {
                updateProtectedButton(program.isProtected(), menu_item_protected);
            }
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(final MenuItem item) {
                    MsvLog.d("FiOS", "showPopUp()  ... ");
                    // The program is read again at click time because the adapter's current
                    // position may have moved since the menu opened.
                    DVRProgram program = (DVRProgram) mDvrRecordedAdapter.getItem(mDvrRecordedAdapter.getPostion());
                    switch (item.getItemId()) {
                        case R.id.menu_dvr_protected:
                            processProtect(program.isProtected(), program);
                            break;
                        case R.id.menu_dvr_view_rec_episode:

                            mDvrRecordedAdapter.showDVRRecordEpisode(mDvrRecordedAdapter.getPostion());
                            break;
                        case R.id.menu_dvr_deletefolder:
                           	// The delete and stop actions set DVR type 2 on the shared manager
                           	// before the adapter runs them.
                           	mDVRManager.setDVRType(2);
                            mDvrRecordedAdapter.deleteEpisode(mDvrRecordedAdapter.getPostion());
                            break;
                        case R.id.menu_dvr_delete:
                           	mDVRManager.setDVRType(2);
                            mDvrRecordedAdapter.deleteEpisode(mDvrRecordedAdapter.getPostion());
                            break;
                        case R.id.menu_dvr_stop_rec:
                           	mDVRManager.setDVRType(2);
                            mDvrRecordedAdapter.stopRecording(mDvrRecordedAdapter.getPostion());
                            break;
                        case R.id.menu_dvr_play:
                            mDvrRecordedAdapter.playDvrRecording(mDvrRecordedAdapter.getPostion());
                            break;
                        case R.id.menu_watch_on_tv:
                            final DVRProgram dvrProgram=program;

                            // Resume plays with type 0 and start with type 1, and both swap when
                            // CommonUtils.isVMSBOX() is true. The chosen type goes to
                            // executeDeepLinking with the remote controller.
                            CommonUtils.showResumeDlg(getActivity(),new ResumeEventListner() {
								
								@Override
								public void resumeClicked() {
									int playType = 0;
									if (CommonUtils.isVMSBOX()){
										playType = 1;
									}
									CommonUtils.executeDeepLinking(FiosTVApplication.getInstance().getRemoteController(), getActivity(), playType, dvrProgram);
								}
								
								@Override
								public void startClicked() {
									int playType = 1;
									if (CommonUtils.isVMSBOX()){
										playType = 0;
									}
									CommonUtils.executeDeepLinking(FiosTVApplication.getInstance().getRemoteController(), getActivity(), playType, dvrProgram);									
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
                            // Download delete, cancel and retry each log analytics and a tracking
                            // event as well as calling VmsDownloadManager.
                            HydraAnalytics.getInstance().logVMSDownloadEvents(program, "download content delete");
                            TrackingHelper.trackDVRDownloadInteractionsEvent(program, "download content delete");
                            VmsDownloadManager.getInstance().deleteProgramFromSDK(program, true);
                            break;
                        case R.id.menu_dvr_cancel_syncing_content:
                            VmsDownloadManager.getInstance().cancelDownload(program);
                            HydraAnalytics.getInstance().logVMSDownloadEvents(program, "download cancel");
                            TrackingHelper.trackDVRDownloadInteractionsEvent(program, "download cancel");                            
                            break;
                        case R.id.menu_dvr_retry_syncing_content:
                            handleMenuDvrRetrySyncingContent(program);
                            break;
                    }
                    // Returning false reports the item click as not consumed to PopupMenu.
                    return false;
                }
            });
            popup.show();
        }
    }

    private void handleMenuDvrRetrySyncingContent(DVRProgram program) {
        // A retry is only sent when the download status is not 1.
        if (program.getVMSContentDownloadStatus() != 1) {
            VmsDownloadManager.getInstance().retryDownload(program);
            HydraAnalytics.getInstance().logVMSDownloadEvents(program, "download retry");
            TrackingHelper.trackDVRDownloadInteractionsEvent(program, "download retry");
        }
    }

    private void processProtect(boolean protectState, DVRProgram program) {
        // The program is kept for dvrManagerOnSuccess and dvrManagerOnError, and the listener is
        // reclaimed so those callbacks come here. A protected program sends 0, an unprotected one
        // sends 1; a null program sends nothing.
        mSelectedProgramInstance = program;
        mDVRManager.setDVRManagerListener(this);
        if (protectState) {
            if (program != null) {
                mProtectUnprotectActionType = 16;
                mDVRManager.processModifyProtectUnprotectStatus(program, 0);
            }
        } else {
            if (program != null) {
                mProtectUnprotectActionType = 16;
                mDVRManager.processModifyProtectUnprotectStatus(program, 1);
            }
        }
    }

    private void showLoadingIndicator(boolean flgShow) {

        // Catches the NullPointerException from a call made before initComponents has set
        // loadingAnimation, and logs it.
        try {
            if (flgShow) {
                loadingAnimation.setVisibility(View.VISIBLE);

            } else {
                loadingAnimation.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MsvLog.e("FiOS", e);
        }

    }

    private void hideProgressDialog() {
        // Only dialog id 2 is dismissed, and only when it is showing.
        if (FiOSDialogFragment.isProgressDialogVisible(2)) {

            FiOSDialogFragment.dismissProgressDialog(2);

        }
    }

    /**
     * -1 when idle and 16 while a protect or unprotect request started by processProtect is
     * pending. The manager callbacks use it to pick their handling.
     */
    private int mProtectUnprotectActionType = -1;

    @Override
    public void dvrManagerOnSuccess(int dvrTaskType) {

        // Protect result: the recorded and on-mobile caches are marked dirty and the local flag is
        // flipped, so a protected program becomes unprotected and the toast reports the new state.
        // The marker is then cleared.
        if (16 == mProtectUnprotectActionType) {
            FiosTVApplication.getDvrCache().setRecordedDirty(true);
            FiosTVApplication.getDvrCache().setOnMobileDirty(true);
            if (!mSelectedProgramInstance.isProtected()) {
                mSelectedProgramInstance.setProtected(true);
                Toast.makeText(mContext, "Protected succesfully", Toast.LENGTH_SHORT).show();
            } else {
                mSelectedProgramInstance.setProtected(false);
                Toast.makeText(mContext, "UnProtected succesfully", Toast.LENGTH_SHORT).show();
            }
            mProtectUnprotectActionType = -1;
        }
        // Every manager success posts arg1 0, which redraws from the cached list through
        // handleHttpSuccess. The fetch then brings fresh data later through onCommandSuccess.
        Message msg = new Message();
        msg.arg1 = 0;
        refreshUihandler.sendMessage(msg);

        fetchDvrRecordedData();
    }

    @Override
    public void dvrManagerOnError(Message message) {

        if (16 == mProtectUnprotectActionType) {
            // The program's flag is unchanged after a failure, so it still shows which action was
            // attempted.
            if (!mSelectedProgramInstance.isProtected()) {
                Toast.makeText(mContext, "Failed to Protect", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, "Failed to UnProtect", Toast.LENGTH_SHORT).show();
            }
            mProtectUnprotectActionType = -1;
        }
        showLoadingIndicator(false);

    }

    @Override
    public void onCancelStopRecordDialog() {

    }

    @Override
    public void showLoadingIndicator() {
        MsvLog.i(TAG, "showLoadingIndicator");
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Edit is shown on every device, and the filter item is hidden everywhere except
        // extra-large tablets. menuEdit is kept for the search view callbacks.
        if (AppUtils.isTabletXLargeDevice(mContext)) {
            menuEdit = menu.findItem(R.id.menu_dvr_edit);
            menuEdit.setVisible(true);
        } else {
            menu.findItem(R.id.menu_filter).setVisible(false);
            menuEdit = menu.findItem(R.id.menu_dvr_edit);
            menuEdit.setVisible(true);
        }
    }

    private boolean isFragmentVisible() {
        // Tests attachment, not on-screen visibility: added, not detached and not being removed.
        return (isAdded()&&!isDetached() && !isRemoving()) ;
    }

    @Override
    public void updateDvrSelection(String selectedStbId) {
        MsvLog.i(TAG, "updateDvrSelection");
    }

    @Override
    public void onCommandSuccess(Command c) {
        // arg1 0 with no obj sends refreshUihandler to handleHttpSuccess. Posting through the
        // handler runs the UI work on the looper of the thread that created the fragment.
        Message msg = new Message();
        msg.arg1 = 0;
        refreshUihandler.sendMessage(msg);
    }

    @Override
    public void onCommandError(Command c, Exception e) {
        Message msg = new Message();
        // Every error sets arg1 to -1. Only these two exception types are attached; any other
        // exception leaves obj null and shows the generic error.
        msg.arg1 = -1;
        if (e instanceof FiosError || e instanceof FiOSServiceException) {
            msg.obj = e;
        }
        // Stays empty when no exception was attached, and is logged as such.
        String errorCode = "";
        if (msg.obj instanceof FiosError) {
            errorCode = ((FiosError) msg.obj).getErrorCode();
        } else if (msg.obj instanceof FiOSServiceException) {
            errorCode = ((FiOSServiceException) msg.obj).getErrorCode();
        }
        HydraAnalytics.getInstance().logDVRActionErrors("SSOFOTG-getdvrrecordingfile", null, errorCode);

        // Queued messages are dropped so an earlier success cannot redraw after this error.
        refreshUihandler.removeCallbacksAndMessages(null);
        refreshUihandler.sendMessage(msg);
    }

    private final Handler refreshUihandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Results arriving after the fragment is removed or detached are dropped without
            // touching views.
            if (isFragmentVisible()) {

                // Common reset for any result: stop the spinner, clear error texts, show the
                // filter header on extra-large tablets, hide the divider and re-enable swipe.
                mSwipeRefreshHandler.sendEmptyMessage(1);

                mErrorTextView.setText("");
                mErrorTitleTextView.setText("");

                if (mActivity.findViewById(R.id.filter_header_layout) != null && AppUtils.isTabletXLargeDevice(mContext)) {
                    mActivity.findViewById(R.id.filter_header_layout).setVisibility(View.VISIBLE);
                }
                if (mHorizontalDivider != null) {
                    mHorizontalDivider.setVisibility(View.GONE);
                }

                enablePullToRefresh();

                // Verify That Fragment successfully get the data from server.
                if ((msg.obj instanceof FiOSServiceException) || (msg.obj instanceof FiosError)) {

                    showLoadingIndicator(false);

                    mDvrRecordedAdapter = null;
                    mRecordedListView.setAdapter(mDvrRecordedAdapter);

                    String errorString = CommonUtils.getErrorMessage(mContext, (Exception) msg.obj);

                    mErrorTextView.setText(errorString + CommonUtils.appendExtraInfo());

                    mErrorTitleTextView.setVisibility(View.GONE);

                    if (isPullToRefreshed) {
                        isPullToRefreshed = false;
                        TrackingHelper.trackDVRInteractions("refresh recorded data", errorString);
                        HydraAnalytics.getInstance().logDvrResponseFailed((Exception) msg.obj, "22.2", true,
                                true);
                    } else {

                        HydraAnalytics.getInstance().logDvrResponseFailed((Exception) msg.obj, "22.1", true,
                                true);
                    }

                } else {
                    // arg1 is kept in result for handleHttpSuccess. Example: an IOException in
                    // onCommandError leaves obj null with arg1 -1, which reaches the default
                    // handler.
                    result = msg.arg1;
                    switch (result) {

                        case 0:
                            handleHttpSuccess();
                            break;

                        case 1:
                            handlePasswordIncorrect();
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
                    // The contextual action bar closes after any non-exception result, since the
                    // list may have been replaced.
                    if (null != mDvrRecordedAdapter) {
                        mDvrRecordedAdapter.hideContextualActionBar();
                    }
                }
            }
        }

    };

    @Override
    public void onRefresh() {
        refreshPCInList();
        // Both flags are set before setGUI: one suppresses the progress bar there and the other
        // makes the result handler log a refresh event.
        isCallFromPTR = true;
        isPullToRefreshed = true;
        dvrCache.setRecordedDirty(true);
        setGUI(lastSavedSetupBoxId);
        mSwipeLayout.setRefreshing(false);
        // The swipe spinner stays on until refreshUihandler posts message 1 to
        // mSwipeRefreshHandler.
        mSwipeLayout.setRefreshing(true);
        updateDvrDiskUsage();
    }

    private void fetchDvrRecordedData() {
        // The VMS flag is recomputed for the box on every fetch. The adapter gets it in setGUI or
        // handleHttpSuccess.
        if (!VmsMobilityController.getInstance().isStbVMSProvisionedAndOnline(lastSavedSetupBoxId)) {
            mIsVmsRegisteredBox = false;
        } else {
            mIsVmsRegisteredBox = true;
        }
        // The result reaches this fragment through onCommandSuccess or onCommandError.
        GetRecordedListCmd command = new GetRecordedListCmd(this, mGroupByParameterValueForVms, lastSavedSetupBoxId);
        command.execute();
    }

    @Override
    public void onProvisionSuccess() {

        // On success, the box's quantum message is marked as shown (skipped for a null or empty
        // id). Both provisioning success and error refetch the list.
        if (!TextUtils.isEmpty(lastSavedSetupBoxId)) {

            FiosTVApplication.getInstance().getPrefManager().setQuantumMsgShownToUser(lastSavedSetupBoxId, true);
        }

        fetchDvrRecordedData();
    }

    @Override
    public void onProvisionError(int errorCode) {

        fetchDvrRecordedData();
    }

    @Override
    public void updateQuantumGridUI() {

    }

    @Override
    public void onVmsNotificationProcessed(Object response, int notificationType) {
        MsvLog.d(TAG, TAG + ":: notificationData Processed");
        // Types 1 and 2 mark the cache dirty and refetch. Type 4 goes through refreshUI, which
        // also recomputes the API type and status icon.
        switch (notificationType) {
            case 1:
            case 2:

                FiosTVApplication.getDvrCache().setRecordedDirty(true);
                fetchDvrRecordedData();

                break;

            case 4:
                MsvLog.d(TAG, TAG + "NTFY_CE_DEVICE_UNPROVISIONED Notification");
                refreshUI();
                break;

            default:
                break;
        }

    }

    private void setDVRRequestType() {

        // Reads the model of the profile's in-use box. setGUI sets that box before calling here,
        // so model and id match.
        mStbName = FiosTVApplication.getInstance().getUserProfile().getStbModel();
        mApiRequestType = DVRUtils.getDvrApiCallType(mStbName, lastSavedSetupBoxId);
        if (null != mDvrRecordedAdapter) {
            mDvrRecordedAdapter.setApiRequestType(mApiRequestType);
        }
    }

    @Override
    public void onUnProvisionSuccess() {

    }

    @Override
    public void onUnProvisionError(int errorCode) {

    }

    @Override
    public void onDVRTabPauseFragment() {
        // The VMS listener removed here is added back in onDVRTabResumeFragment, only when the
        // adapter reports a new activity started, or in updateNotificationListeners.
        mIsFragmentActive = false;
        if (vmsMobilityController != null) {
            vmsMobilityController.removeListener();
        }
    }

    @Override
    public void onDVRTabResumeFragment() {
        mIsFragmentActive = true;
        mIsFragmentActive = true;

        // After the adapter launches another activity, the VMS listener and the shared manager are
        // reclaimed and the adapter's flag is cleared.
        if (mDvrRecordedAdapter != null && mDvrRecordedAdapter.isNewActivityStarted()) {
            if (vmsMobilityController != null) {
                vmsMobilityController.addListener(this);
            }
            setDVRManagerValues();
            mDvrRecordedAdapter.setNewActivityStarted(false);
        }
        lastSavedSetupBoxId = FiosTVApplication.userProfile.getStbId();

        // A box that is VMS-provisioned and online always refetches on resume, except when
        // returning with the detail-page flag set.
        if(VmsMobilityController.getInstance().isStbVMSProvisionedAndOnline(lastSavedSetupBoxId) && !FiosTVApplication.getDvrCache().isDetailPageLaunched()) {
            dvrCache.setRecordedDirty(true);
        }
        mStbName = FiosTVApplication.getInstance().getUserProfile().getStbModel();
        MsvLog.d(TAG, "onResume: mStbName: " + mStbName);

        MsvLog.d(TAG, "onResume: lastSavedSetupBoxId: " + lastSavedSetupBoxId);

        mApiRequestType = DVRUtils.getDvrApiCallType(mStbName, lastSavedSetupBoxId);

        if (null != lastSavedSetupBoxId) {
            // The same box (case-insensitive, so "ab12" matches "AB12") keeps the cache state. A
            // different box forces a refetch.
            if ((setTopBoxId != null) && (setTopBoxId.equalsIgnoreCase(lastSavedSetupBoxId))) {
                setTopBoxId = lastSavedSetupBoxId;
            } else {
                if (dvrCache == null) {
                    dvrCache = FiosTVApplication.getDvrCache();
                }
                dvrCache.setRecordedDirty(true);
                setTopBoxId = lastSavedSetupBoxId;
            }

            setGUI(lastSavedSetupBoxId);
        } else {
            // With no id in the profile, the first box is used and, through getSetTopBoxId, also
            // becomes the in-use box.
            setTopBoxId = getSetTopBoxId(0);
            lastSavedSetupBoxId = setTopBoxId;
            setGUI(setTopBoxId);
        }

        refreshPCInList();
        
        // Stored usage is shown either way; only a missing value (-1) triggers a new request, and
        // only when the manager exists.
        if (getDiskUsageFromPrefForCurrentStb() == -1) {
           setDvrDiskUsage();
           if (mDVRManager != null) {
               mDVRManager.getDvrDiskUsage();
           }
        } else {
        	setDvrDiskUsage();
        }
        setCurrentStreamingSourceIcon(mCurrentStbIcon);

        // Registers for the three actions handled in onBroadcastReceived; this runs on every
        // resume.
        registerVMSStatusUpdateReceiver();
    }

    @Override
    public void updateUIForDownloadChanges(int eventType) {
        MsvLog.i(TAG, "called ::   updateUIForDownloadChanges ");
        // Any download event refetches the list while an activity is attached.
        if (getActivity() != null) {
            fetchDvrRecordedData();
        }
    }

    @Override
    public void updateUIForDownloadProgress(int percentage, String downloadFileName) {
    }

    private void setDvrDiskUsage() {
        // Example: a stored 42 is formatted into my_stuff_dvr_status_text, while -1 clears the
        // text.
        if (mIsFragmentActive && null != mDiskUsageTextView) {
            int diskUsage = getDiskUsageFromPrefForCurrentStb();

            if (diskUsage == -1) {
                mDiskUsageTextView.setText("");
            } else {
                mDiskUsageTextView.setText(getResources().getString(R.string.my_stuff_dvr_status_text, diskUsage));
            }           
        }

    }

    @Override
    public void onDvrUsageUpdateSuccess() {
       // Re-reads the stored value for the current box, only while active.
       if(mIsFragmentActive) {
    	   setDvrDiskUsage();
       }
    }

    @Override
    public void showProgressDialog() {
    }

    @Override
    public void onDvrUsageUpdateError() {
    	// Only clears the text when nothing is stored, so an older stored value stays shown after
    	// a failed update.
    	if (isFragmentVisible() && (null != mDiskUsageTextView)&& (getDiskUsageFromPrefForCurrentStb() == -1 ) ) {
    		mDiskUsageTextView.setText("");
    	}
    }

    private int getDiskUsageFromPrefForCurrentStb() {

   		// Key is "dvr_disk_usage_" plus the box id saved in preferences, for example
   		// "dvr_disk_usage_STB1". With no saved id, the first box is used, which also makes it in
   		// use, and -1 is returned when nothing is stored.
   		String stbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();

   		if (stbId == null) {
   			stbId = getSetTopBoxId(0);
   		}

   		return FiosPrefManager.getPreferenceManager(mContext).getPrefInt("dvr_disk_usage_" + stbId, -1);
    }

    private void registerVMSStatusUpdateReceiver() {
        IntentFilter vmsStatusUpdateIntentFilter = new IntentFilter();
        vmsStatusUpdateIntentFilter.addAction("com.vms.status.notification");
        vmsStatusUpdateIntentFilter.addAction("com.pelvatix.fiosmobile.vms.xmpp.action.evt");
        vmsStatusUpdateIntentFilter.addAction("Streaming_Source_Changed");

        registerBroadcastReceiver(vmsStatusUpdateIntentFilter);
    }

    @Override
    public void onBroadcastReceived(Context context, Intent intent) {

        // The status notification refetches through refreshUI. The xmpp event only does so for
        // evt_type 5; any other type, or a missing one (-1), is ignored.
        if (intent != null && intent.getAction().equalsIgnoreCase("com.vms.status.notification")) {

            MsvLog.d(TAG, "VMS BroadcastRecever: For VMS Status Update");
            refreshUI();
        } else if (intent != null && intent.getAction().equalsIgnoreCase("com.pelvatix.fiosmobile.vms.xmpp.action.evt")) {
            switch (intent.getIntExtra("evt_type", -1)) {
                case 5:
                    MsvLog.d(TAG, "VMS xmpp BroadcastRecever: For Discovery");
                    refreshUI();
                    break;
                default:
                    break;
            }
        } else if (intent != null && intent.getAction() != null && intent.getAction().equals("Streaming_Source_Changed")) {
            // Streaming source change: the box id comes from preferences, the status icon updates,
            // and the list refetches for that box unless the source is "Cloud" or null.
            MsvLog.d(TAG, "In mStreamingSourceChangeBroadcastReceiver");

            String connectedSTBID = FiosTVApplication.getVMSUserProfile().getAppStreamingSource();

            lastSavedSetupBoxId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();

            setCurrentStreamingSourceIcon(mCurrentStbIcon);

            if (connectedSTBID != null) {
                if (!connectedSTBID.equals("Cloud")) {
                    FiosTVApplication.getDvrCache().setRecordedDirty(true);
                    setGUI(FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId());
                }
            }
        }
    }

    private void refreshUI() {
        MsvLog.d(TAG, "::refreshUI");
        // Unlike setGUI, this keeps the adapter in place until the fetch result arrives in
        // refreshUihandler.
        setDVRRequestType();
        setCurrentStreamingSourceIcon(mCurrentStbIcon);
        FiosTVApplication.getDvrCache().setRecordedDirty(true);
        fetchDvrRecordedData();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        MsvLog.i(TAG, "onScrollStateChanged");
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (null != mDvrRecordedAdapter) {
            int positionUnblocked = mDvrRecordedAdapter.getPositionUnblocked();
            // Refreshes once the unblocked row scrolls out of view. Example: row 12 with first
            // visible 5 and 6 visible covers 5..10, so 12 is outside and triggers refreshPCInList.
            if (positionUnblocked != -1 && ((positionUnblocked < firstVisibleItem) || (positionUnblocked > (firstVisibleItem + visibleItemCount - 1)))) {
                refreshPCInList();
            }
        }
    }

    private Handler mSwipeRefreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // mSwipeListView being non-null shows the view was created, so mSwipeLayout can be
                // used.
                if (mSwipeListView != null) {
                    mSwipeLayout.setRefreshing(false);
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * refreshPCInList() - Resets the unblocked item position and refreshes the list.
     * 
     */
    public void refreshPCInList() {
        if (mDvrRecordedAdapter != null) {
            mDvrRecordedAdapter.resetPositionUnblocked();
            mDvrRecordedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the current streaming source icon based on the provisioning state
     * of the selected set top box.
     * 
     * @param stbIcon
     *            the set top box icon to update
     */

    private void setCurrentStreamingSourceIcon(final ImageView stbIcon) {

        if (stbIcon != null) {

            String currentSTBId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();

            // With no saved box id the icon is left as it was.
            if (currentSTBId != null) {

                int intConnectionStatus = VmsMobilityController.getInstance().getProvisioningState(currentSTBId);

                switch (intConnectionStatus) {

                    case 0:
                        stbIcon.setBackgroundResource(R.drawable.stb_error_red);
                        break;
                    case 1:
                        stbIcon.setBackgroundResource(R.drawable.stb_go);
                        break;
                    case 3:
                        stbIcon.setBackgroundResource(R.drawable.stb_removed_red);
                        break;
                    case 4:
                        stbIcon.setBackgroundResource(R.drawable.stb_offline_red);
                        break;
                    // States other than 0, 3 and 4, including 2, get the same icon as state 1.
                    default:
                        stbIcon.setBackgroundResource(R.drawable.stb_go);
                        break;
                }
            }

        }
    }

    private DvrOptionPopUpAdapter mOptionAdapter;
    private ListView mOptionList;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible sets the tracking page and launch value. Becoming hidden closes the
        // contextual action bar so edit mode does not stay open on another tab.
        if (isVisibleToUser) {
            TrackingUtils.setCurrentPage(new OmniNames("dvr recorded"));
            HydraAnalytics.getInstance().logDVRPageLaunched("22.0",
                    "Recorded page launched");
            CommonUtils.setLaunchFromValue("dvr recorded");

        } else {
            if (null != mDvrRecordedAdapter) {
                mDvrRecordedAdapter.hideContextualActionBar();
            }
        }

    }

    @Override
    public void tvlChannelListUpdated() {
        // Redraws rows when the TVL channel list changes, only while attached and with an adapter.
        if (isFragmentVisible() && mDvrRecordedAdapter != null ) {
                mDvrRecordedAdapter.notifyDataSetChanged();

        }
    }
    
    public void updateNotificationListeners(){
		// Restores the listeners that onPause and onDVRTabPauseFragment drop: the manager is
		// rebuilt if needed and reclaimed, the VMS listener is added, and the TVL callback is
		// registered under TAG.
		if(mDVRManager == null){
			setDVRManagerValues();
		}
		if(vmsMobilityController == null){
			vmsMobilityController = VmsMobilityController.getInstance();
		}
		if(mDVRManager != null){
			mDVRManager.setIsFromDVRRecording(true);
			mDVRManager.setDVRManagerListener(this);
		}
		if(vmsMobilityController != null){
			vmsMobilityController.addListener(this);
		}
		TVLChannelManager tvlChannelManager = TVLChannelManager.getInstance();
		tvlChannelManager.registerForTVLDVRChannelUpdateCallBack(TAG, this);
       
    }
    
    /**
     * This method called when Toolbar's Search View is opened.
     */
    @Override
    public void searchViewExpanded() {
        if (menuEdit != null) {
            menuEdit.setVisible(false);
        }
    }

    /**
     * This method called when Toolbar's Search View is closed.
     */
    @Override
    public void searchViewCollapsed() {
        if (menuEdit != null) {
            menuEdit.setVisible(true);
        }
    }

	private int type;
	
}
