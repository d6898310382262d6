/*
 * Shows the scheduled DVR recordings for the selected set-top box as a list, along with a box
 * drop-down, disk-usage text, pull-to-refresh and error messages. On tab resume,
 * onDVRTabResumeFragment picks the box id and calls setGUI. setGUI either runs
 * GetScheduleListWDetailsCmd, when the DVR cache's schedule is dirty, or rebinds the adapter from
 * the cached map. The command's onCommandSuccess and onCommandError post a Message to
 * refreshUIHandler, which branches on msg.obj and msg.arg1 to handlers that build or drop the
 * adapter and set error text. Broadcasts, VMS notifications, provisioning callbacks and DVRManager
 * successes mark the schedule dirty or refetch directly. isPullToRefreshed makes the first outcome
 * after a swipe emit one tracking event and then clears itself.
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
import android.support.v7.widget.LinearLayoutManager;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.pelvatix.fiosmobile.mm.msv.data.DVRScheduledUserPrefFilter;
import com.pelvatix.fiosmobile.sso.SSOLogin;
import com.pelvatix.fiosmobile.ui.adapter.DVRScheduleListAdapter;
import com.pelvatix.fiosmobile.ui.adapter.DropDownAdapter;
import com.pelvatix.fiosmobile.ui.dialog.VMSHelpPopupWindow;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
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
import com.pelvatix.fiosmobile.utils.ui.ParentalControlInListRefreshable;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetScheduleListWDetailsCmd;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.listeners.DVRTabFragmentLifecycle;
import com.pelvatix.fiosmobile.vmsmob.listeners.VMSProvisioningListener;
import com.pelvatix.fiosmobile.vmsmob.listeners.VmsNotificationListener;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;
import com.pelvatix.sso.SSOUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to display the Scheduled Tab of DVR Screen.
 * 
 */
public class DVRScheduledFragment extends BaseFragment implements AbsListView.OnScrollListener, android.view.View.OnClickListener, DvrAdapterListner,
        DVRManagerListener, CommandListener, SwipeRefreshLayout.OnRefreshListener, VMSProvisioningListener,
        ParentalControlPinResponseListener, DVRTabFragmentLifecycle, VmsNotificationListener, ParentalControlInListRefreshable {

    private static final String TAG = DVRScheduledFragment.class.getSimpleName();

    private static final int FILTER_OPTION_RESULT = 1;
    private TextView mErrorTextView, mErrorTitleTextView, mDiskUsageTextView;
    private ProgressBar loadingAnimation;
    private SwipeRefreshLayout mSwipeLayout;
    private DVRScheduleListAdapter mDvrScheduleAdapter;
    private Activity mActivity;
    private FiosUserProfile userProfile = null;
    private PopupWindow mGenresPopUpWindow;
    private LayoutInflater mLayoutInflater;
    private ListView mSetTopBoxListView;
    private int mDropDownItemWidth;
    /**
     * Box display names in the order userProfile.getSetTopNames() returns them; a position in this
     * list is the same index later passed to getSetTopBoxId.
     */
    private List<String> mSetTopBoxList;
    private DropDownAdapter mSetTopBoxAdapter;
    private TextView mStbNameTextView;
    /**
     * Set by onRefresh so the next fetching setGUI skips the centered progress bar, since the
     * swipe spinner is already showing; setGUI clears it when it fetches.
     */
    private boolean isCallFromPTR;

    private LinearLayout mVMSHelpParentLayout;

    private DVRManager mDVRManager;
    private DVRDataCache dvrCache;

    /**
     * Box id handed to the fetch command; taken from the user profile on resume, from the
     * drop-down selection, or from the stored DVR-selected id on a streaming-source change.
     */
    private String lastSavedSetupBoxId;
    // Set when the adapter has to be refreshed on the next resume.
    private boolean isNotifyDatasetChangeRequired = false;
    // Index used to maintain the Selected Set Top Box.
    private int mSelectedSetTopbBox = 0;
    // String used to maintain the SetTop Box ID.
    private String setTopBoxId = null;
    private TextView mStreamingSetTopBox;

    /**
     * True from onRefresh until the first outcome handler records its tracking event and clears
     * it; onPause also clears it, so a late outcome after pausing is not tracked.
     */
    private boolean isPullToRefreshed = false;
    
    /**
     * Last outcome code taken from refreshUIHandler's msg.arg1; 0 is the success code that leads
     * into updateAdapterOnHttpSuccess.
     */
    private int result = -1;
    // Members variables of Dvr Recordings.
    private View mHeaderLayout;
    private TextView mDvrHeading;
    private Button mDvrDeleteAllButton, mCancelButton;
    private ImageView mEditButton;
    private View mHorizontalDivider, mRefreshDivider, mEditDivider, mFilterDividerImage;

    int mDVRTaskType = -1;

    private LinearLayoutManager mLayoutManager;
    private ListView mScheduledListView;
    private Resources mResources;

    /**
     * When true, notifyAdapter builds a fresh adapter instead of updating the existing one, then
     * resets this flag.
     */
    private boolean mIsSortApplied = false;
    private boolean isTrackPageNeeded = false;
    /**
     * True between onDVRTabResumeFragment and a pause; disk-usage text is only written while it is
     * true.
     */
    private boolean mIsFragmentActive = false;
    /**
     * Recomputed on every fetch from the VMS provisioned-and-online check and passed to the
     * adapter after each bind.
     */
    private boolean mIsVmsRegisteredBox = false;
    private VmsMobilityController vmsMobilityController;
    /**
     * Toggled by the help tap listener and cleared by the help popup's dismiss listener, so the
     * next tap opens it again.
     */
    private boolean isHelpPopupShowing = false;

    // variable to maintain DVR user pref data
    private DVRScheduledUserPrefFilter dvrScheduledUserPrefFilter;
    private UserPrefManager userPrefManager;
    /**
     * Used to cap the drop-down height so the popup does not extend past the bottom of the screen.
     */
    private int mScreenHeight;

    private SSOLogin mSsoLogin;
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
    	TrackingUtils.setCurrentPage(new OmniNames("My Stuff DVR"));
        super.onResume();
        MsvLog.v(TAG, "onResume() called.....");
        // Both the normal resume and the tab-lifecycle resume run the same code, so the box
        // selection, disk usage and list are refreshed the same way either way.
        onDVRTabResumeFragment();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Syncs the box label and drop-down selection with the given id, marks that box in use on the
     * profile, and clears old errors. It then either fetches or rebinds from the cache, depending
     * on the schedule dirty flag. indexOf returns -1 when the name is not in the list, and that -1
     * is what is stored and passed as the adapter's selected position.
     */
    private void setGUI(final String setTopBoxId) {
        if (mStbNameTextView != null && mSetTopBoxList != null) {
            // With two or more boxes the label gets the triangle drawable and is clickable to open
            // the drop-down; with exactly one it shows the name with no arrow and is not
            // clickable; with none it is hidden.
            if (mSetTopBoxList.size() > 1) {
                mStbNameTextView.setText(userProfile.getSetTopName(setTopBoxId));
                if (mStreamingSetTopBox != null) {
                    mStreamingSetTopBox.setText(userProfile.getSetTopName(setTopBoxId));
                }
                mStbNameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.triangular_image, 0);
                mStbNameTextView.setClickable(true);
                mStbNameTextView.setTextColor(Color.WHITE);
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
        }
        // Fall back to the application-wide profile when the field is unset before marking the box
        // in use.
        if (userProfile == null) {
            userProfile = FiosTVApplication.userProfile;
        }
        userProfile.setSettopBoxinUseByStbId(setTopBoxId);

        if (mErrorTextView != null) {
            mErrorTextView.setText("");
        }
        if (mErrorTitleTextView != null) {
            mErrorTitleTextView.setText("");
        }
        MsvLog.v(TAG, "DVRProgram.DVR_TYPE_SCHEDULE");
        if (mRefreshDivider != null) {
            mRefreshDivider.setVisibility(View.VISIBLE);
        }
        if (mEditDivider != null) {
            mEditDivider.setVisibility(View.VISIBLE);
        }
        if (mHorizontalDivider != null) {
            mHorizontalDivider.setVisibility(View.VISIBLE);
        }
        if (dvrCache == null) {
            dvrCache = FiosTVApplication.getDvrCache();
        }
        // get data
        if (dvrCache.isScheduleDirty()) {
            // Only non-swipe fetches show the centered progress bar; the flag is consumed here, so
            // the next fetch shows it again unless another swipe sets it.
            if (!isCallFromPTR) {
                showLoadingIndicator(true);
            }
            isCallFromPTR = false;
            fetchDvrScheduleData();
        } else {
            // The cache is clean, so the list is rebound from the cached map with no network call.
            notifyAdapter();
        }
    }

    /**
     * Shows any stored disk usage right away, then asks DVRManager for a fresh reading.
     */
    private void updateDvrDiskUsage() {
        FiosTVApplication.userProfile.getSetTopBoxInstance(setTopBoxId);
        onDvrUsageUpdateSuccess();
        mDVRManager.getDvrDiskUsage();
    }

    /**
     * Success path for a fetch. An empty schedule map drops the adapter and shows the FM0162 error
     * with its title. Otherwise the adapter is created or refreshed from the cache's map and its
     * listeners and VMS flag are set. A non-zero result marks the schedule dirty. Exceptions are
     * logged, and only the pull-to-refresh tracking is sent.
     */
    private void updateAdapterOnHttpSuccess() {
        try {
            if (result == 0) {
                if (dvrCache.getScheduleDvrMap().isEmpty()) {
                    mDvrScheduleAdapter = null;
                    mScheduledListView.setAdapter(mDvrScheduleAdapter);
                    FiosError fiosError = AppUtils.getErrorObject("FM0162");
                    mErrorTextView.setText(fiosError.getErrorMessage());
                    mErrorTitleTextView.setVisibility(View.VISIBLE);
                    mErrorTitleTextView.setText(fiosError.getErrorTitle());
                    if (isPullToRefreshed) {
                        isPullToRefreshed = false;
                        TrackingHelper.trackDVRInteractions("refresh scheduled data", "No data available");
                    }
                } else {
                    // The first successful load creates and attaches the adapter. Later loads keep
                    // it, swap in the new data, clear its unblocked position and redraw.
                    if (mDvrScheduleAdapter == null) {
                        mDvrScheduleAdapter = new DVRScheduleListAdapter(mActivity);
                        mDvrScheduleAdapter.setDvrScheduleListData(FiosTVApplication.getDvrCache().getScheduleDvrMap());
                        mScheduledListView.setAdapter(mDvrScheduleAdapter);
                    } else {
                        mDvrScheduleAdapter.setDvrScheduleListData(FiosTVApplication.getDvrCache().getScheduleDvrMap());
                        mDvrScheduleAdapter.resetPositionUnblocked();
                        mDvrScheduleAdapter.notifyDataSetChanged();
                    }
                    // Listeners and the manager are set after both branches because the adapter
                    // may have just been created.
                    mDvrScheduleAdapter.setDVRAdapterListner(this);
                    mDvrScheduleAdapter.setDVRManager(mDVRManager);
                    mDvrScheduleAdapter.setDVRCallbackListener(mDVRDvrCallbackListener);
                    mDvrScheduleAdapter.setIsVmsRegistered(mIsVmsRegisteredBox);
                    if (isPullToRefreshed) {
                        isPullToRefreshed = false;
                        TrackingHelper.trackDVRInteractions("refresh scheduled data", null);
                    }
                }
            } else {
                MsvLog.d("FiosTV", "Server Error [" + result + "]" + " while retrieving Scheduled DVRs");
                // Marking the schedule dirty makes the next setGUI refetch instead of showing the
                // cached map.
                dvrCache.setScheduleDirty(true);
                mDvrScheduleAdapter = null;
                mScheduledListView.setAdapter(mDvrScheduleAdapter);
                mErrorTextView.setText(CommonUtils.getServerError(mActivity, String.valueOf(result), 0) + CommonUtils.appendExtraInfo());
                mErrorTitleTextView.setVisibility(View.GONE);
                if (isPullToRefreshed) {
                    isPullToRefreshed = false;
                    TrackingHelper.trackDVRInteractions("refresh scheduled data", result + ":" + CommonUtils.getServerError(mActivity, String.valueOf(result), 0));
                }
            }
        } catch (Exception e) {
            MsvLog.e("FiosTV", "Failed parsing list of DVR schedule" + e.getMessage());
            if (isPullToRefreshed) {
                isPullToRefreshed = false;
                TrackingHelper.trackDVRInteractions("refresh scheduled data", result + ":" + CommonUtils.getServerError(mActivity, String.valueOf(result), 0));
            }
        }

    }

    /**
     * Outcome 408: drops the list and shows the network-timeout message with extra info and no
     * title.
     */
    private void handleTimeoutError() {
        showLoadingIndicator(false);
        mDvrScheduleAdapter = null;
        mScheduledListView.setAdapter(mDvrScheduleAdapter);
        mErrorTextView.setText(AppUtils.getNetworkTimeoutErrorMessage() + CommonUtils.appendExtraInfo());
        mErrorTitleTextView.setVisibility(View.GONE);
        if (isPullToRefreshed) {
            isPullToRefreshed = false;
            TrackingHelper.trackDVRInteractions("refresh scheduled data", "No data available");
        }
    }

    /**
     * Outcome 1: only dismisses the password-changed dialog; the list and error text stay as they
     * were.
     */
    private void handlePasswordIncorrectError() {
        SSOUtils.dismissPasswordChangedDialog(mActivity);
        if (isPullToRefreshed) {
            isPullToRefreshed = false;
            TrackingHelper.trackDVRInteractions("refresh scheduled data", "Incorect Password");
        }
    }

    /**
     * Outcome 3: same display as an empty schedule map, with the FM0162 message and title.
     */
    private void handleDVRNoDataAvailable() {
        mDvrScheduleAdapter = null;
        mScheduledListView.setAdapter(mDvrScheduleAdapter);
        FiosError fiosError = AppUtils.getErrorObject("FM0162");
        mErrorTextView.setText(fiosError.getErrorMessage());
        mErrorTitleTextView.setVisibility(View.VISIBLE);
        mErrorTitleTextView.setText(fiosError.getErrorTitle());
        if (isPullToRefreshed) {
            isPullToRefreshed = false;
            TrackingHelper.trackDVRInteractions("refresh scheduled data", "No data available");
        }
    }

    /**
     * Any other outcome code shows the generic error object looked up by "-1", with no title.
     */
    private void handleDvrDefaultCase() {
        mDvrScheduleAdapter = null;
        mScheduledListView.setAdapter(mDvrScheduleAdapter);
        FiosError fiosError = AppUtils.getErrorObject("-1");
        mErrorTextView.setText(fiosError.getErrorMessage() + CommonUtils.appendExtraInfo());
        mErrorTitleTextView.setVisibility(View.GONE);
        if (isPullToRefreshed) {
            isPullToRefreshed = false;
            TrackingHelper.trackDVRInteractions("refresh scheduled data", "No data available");
        }
    }

    /**
     * Single place where fetch outcomes reach the UI; messages that arrive while the fragment is
     * not attached, or is being removed, are ignored. It stops both spinners, clears errors and
     * hides the delete and cancel buttons, then branches. An exception in msg.obj shows its
     * message. Otherwise arg1 picks a handler. For example, a non-Fios exception from
     * onCommandError arrives with obj null and arg1 -1, so it lands in handleDvrDefaultCase.
     */
    private final Handler refreshUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (isFragmentVisible()) {
                showLoadingIndicator(false);
                // Message code 1 tells mSwipeToRefreshHandler to stop the pull-to-refresh spinner.
                mSwipeToRefreshHandler.sendEmptyMessage(1);
                if (mErrorTextView != null) {
                    mErrorTextView.setText("");
                }
                if (mErrorTitleTextView != null) {
                    mErrorTitleTextView.setText("");
                }

                // Extra-large tablets show the filter header again once loading ends.
                if(AppUtils.isTabletXLargeDevice(mContext)
                        && mHeaderLayout != null) {
                    mHeaderLayout.setVisibility(View.VISIBLE);
                }
                cancelProgressDialog();
                enableSwipeToRefresh();
                if (mDvrDeleteAllButton != null) {
                    mDvrDeleteAllButton.setVisibility(View.GONE);
                }
                if (mCancelButton != null) {
                    mCancelButton.setVisibility(View.GONE);
                }
                if ((msg.obj instanceof FiOSServiceException) || (msg.obj instanceof FiosError)) {
                    showLoadingIndicator(false);
                    mDvrScheduleAdapter = null;
                    if (mScheduledListView != null) {
                        mScheduledListView.setAdapter(mDvrScheduleAdapter);
                    }
                    String errorString = CommonUtils.getErrorMessage(
                            FiosTVApplication.getInstance().getApplicationContext(), (Exception) msg.obj);
                    if (mErrorTextView != null) {
                        mErrorTextView.setText(errorString + CommonUtils.appendExtraInfo());
                    }
                    if (mErrorTitleTextView != null) {
                        mErrorTitleTextView.setVisibility(View.GONE);
                    }
                    if (isPullToRefreshed) {
                        isPullToRefreshed = false;
                        TrackingHelper.trackDVRInteractions("refresh scheduled data", errorString);
                        // The failure is logged in both branches; only a pull-to-refresh also
                        // sends the tracking event.
                        HydraAnalytics.getInstance().logDvrResponseFailed((Exception) msg.obj, "22.4", true, true);
                    } else {
                        HydraAnalytics.getInstance().logDvrResponseFailed((Exception) msg.obj, "22.4", true, true);
                    }
                } else {
                    // Stored in the field so updateAdapterOnHttpSuccess can read the code.
                    result = msg.arg1;
                    switch (result) {
                    case 0:// success
                        updateAdapterOnHttpSuccess();
                        break;
                    case 1: // Password incorrect
                        handlePasswordIncorrectError();
                        break;
                    case 3: // No record available.
                        handleDVRNoDataAvailable();
                        break;
                    case 408:
                        handleTimeoutError();
                        break;
                    default:
                        handleDvrDefaultCase();
                        break;
                    }
                }
            }
            
        }
    };

    /**
     * Switches to the box index carried in the "seletecdSetTopBox" extra; a missing extra reads as
     * -1 and is ignored.
     */
    private Handler setTopBoxRefreshHandler = new Handler() {
        public void handleMessage(Message msg) {
            int seletecdSetTopBox = msg.getData().getInt("seletecdSetTopBox", -1);
            if (seletecdSetTopBox != -1) {
                onSetTopBoxUpdate(seletecdSetTopBox);
            }
        }
    };

    /**
     * Stops the refresh spinner on message code 1; the list-view check skips the call before the
     * views are inflated.
     */
    private Handler mSwipeToRefreshHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1 && mScheduledListView != null) {
                mSwipeLayout.setRefreshing(false);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Dismisses the drop-down, re-registers this fragment with DVRManager, and switches to the
     * tapped box. It tracks the display name only when the selection actually changed.
     */
    private AdapterView.OnItemClickListener mOnSetTopBoxDropDownItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mGenresPopUpWindow.dismiss();
            boolean filter = false;
            resetListeners();
             
            // This comparison must run before onSetTopBoxUpdate overwrites mSelectedSetTopbBox, or
            // it would always be false.
            if (mSelectedSetTopbBox != position) {
                filter = true;
            }
            onSetTopBoxUpdate(position);
            TrackingHelper.trackDVRFilterInteraction("scheduled", null, filter ? userProfile.getDisplayName() :null);
        }
    };

    /**
     * A tap opens the VMS help popup only when it is not already marked as showing; a tap while it
     * is marked showing just clears the flag.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.vms_help:
                case R.id.parent_vms_help:
                    if (!isHelpPopupShowing) {
                        isHelpPopupShowing = true;
                        showVmsStreamingHelpPopup(view);
                    } else {
                        isHelpPopupShowing = false;
                    }
                    break;
            }
        }
    };

    private PopupWindow.OnDismissListener mPopUpDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            MsvLog.i(TAG, "onDismiss");
        }
    };

    // Used for outside touch of drop down elements.
    private View.OnTouchListener mOnDropDownOutSideTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // The popup is dismissed when the touch falls below or above the popup's height, or
            // left or right of the item width; returning false lets the touch proceed normally
            // either way.
            float touchXLocation = event.getX();
            float touchYLocation = event.getY();
            int yLocationPopup = view.getHeight();
            if (touchYLocation < 0 || touchYLocation > yLocationPopup) {
                mGenresPopUpWindow.dismiss();
            } else if (touchXLocation < 0 || touchXLocation > mDropDownItemWidth) {
                mGenresPopUpWindow.dismiss();
            }
            return false;
        }
    };

    /**
     * Lets the adapter ask the fragment to re-register itself with DVRManager.
     */
    private DVRCallbackListener mDVRDvrCallbackListener = new DVRCallbackListener() {

        @Override
        public void resetDVRManagerListener() {
            resetListeners();
        }
    };

    /**
     * Runs after onCreateView, so the views already exist. It loads or creates the stored
     * scheduled-filter state. It sets the activity, cache, profile and resources before
     * setDVRManagerValues and initPopUp, which depend on them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	TrackingUtils.setCurrentPage(new OmniNames("My Stuff DVR"));
        super.onActivityCreated(savedInstanceState);
        CommonUtils.setLaunchFromValue("Scheduled");
        setHasOptionsMenu(true);
        // Only a fresh creation, not a restore, needs page tracking.
        if (savedInstanceState == null) {
            isTrackPageNeeded = true;
        }
        mActivity = getActivity();
        userPrefManager = UserPrefManager.getInstance();
        dvrScheduledUserPrefFilter = (DVRScheduledUserPrefFilter) userPrefManager
                .getUserPreferenceState(UserPrefManager.DVR_SCHEDULING_STATE);
        // On first use, a default filter is created and stored, so later reads find it.
        if (null == dvrScheduledUserPrefFilter) {
            dvrScheduledUserPrefFilter = new DVRScheduledUserPrefFilter();
            userPrefManager.changeUserPreferenceState(UserPrefManager.DVR_SCHEDULING_STATE, dvrScheduledUserPrefFilter);
        }
        dvrCache = FiosTVApplication.getDvrCache();
        userProfile = FiosTVApplication.userProfile;
        mResources = mActivity.getResources();

        setDVRManagerValues();
        initPopUp();
        // Makes sure no swipe spinner is left running from before.
        mSwipeToRefreshHandler.sendEmptyMessage(1);
        FIOSTextView title=(FIOSTextView)getActivity().findViewById(R.id.toolbar_title);
        title.setVisibility(View.VISIBLE);
        title.setText(mContext.getResources().getString(R.string.action_bar_dvr_scheduled_title));
    }

    /**
     * DVRManager is a shared instance. The origin flags are cleared so its actions act as from
     * this tab, and this fragment becomes its listener. Other screens can take over the listener,
     * so resetListeners and updateNotificationListeners call this again.
     */
    private void setDVRManagerValues() {
        mDVRManager = DVRManager.getInstance(getActivity(), getActivity().findViewById(android.R.id.content));
        mDVRManager.setIsFromTVListing(false);
        mDVRManager.setIsFromLiveTVFragment(false);
        mDVRManager.setIsFromDVRRecording(false);
        mDVRManager.setIsProgramSeriesFlag(false);
        mDVRManager.setIsFromDashboard(false);
        mDVRManager.setDVRManagerListener(this);
    }

    /**
     * Binds views and their listeners from the inflated layout, then shows or clears the
     * disk-usage text from the stored value.
     */
    private void initComponents(View view) {
        mStbNameTextView = (TextView) view.findViewById(R.id.stb_name_text_view);
        mDiskUsageTextView = (TextView) view.findViewById(R.id.disk_usage_text_view);
        mStbNameTextView.setOnClickListener(this);
        mVMSHelpParentLayout = (LinearLayout) view.findViewById(R.id.parent_vms_help);
        if (mVMSHelpParentLayout != null) {
            mVMSHelpParentLayout.setVisibility(View.GONE);
        }
        // Looked up in the activity's layout, not the fragment's, so it can be null; every write
        // to it is null-checked.
        mStreamingSetTopBox = (TextView) getActivity().findViewById(R.id.streaming_settopbox);
        loadingAnimation = (ProgressBar) view.findViewById(R.id.progressBar);
        mErrorTextView = (TextView) view.findViewById(R.id.error_msg_textview);
        mErrorTitleTextView = (TextView) view.findViewById(R.id.error_title_textView);

        mHeaderLayout = view.findViewById(R.id.filter_header_layout);
        if(AppUtils.isTabletXLargeDevice(mContext)){
            mHeaderLayout.setVisibility(View.VISIBLE);
        }
        mDvrHeading = (TextView) view.findViewById(R.id.dvr_heading);
        mHorizontalDivider = view.findViewById(R.id.horizontal_divider);
        mEditButton = (ImageView) view.findViewById(R.id.edit_button);
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setColorSchemeResources(R.color.swipe_color1, R.color.swipe_color2, R.color.swipe_color3,
                R.color.swipe_color4);
        mSwipeLayout.setOnRefreshListener(this);

        mScheduledListView = (ListView) view.findViewById(R.id.schedule_list_view);
        mScheduledListView.setOnScrollListener(this);
        mDvrScheduleAdapter = null;
        mDvrDeleteAllButton = (Button) view.findViewById(R.id.delete_button);
        // Phones drop the delete button's compound drawables.
        if(!(AppUtils.isTabletDevice(mContext))) {
        	mDvrDeleteAllButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        mCancelButton = (Button) view.findViewById(R.id.cancel_button);
        if (mEditButton != null) {
            mEditButton.setClickable(true);
            mEditButton.setOnClickListener(this);
        }
        mFilterDividerImage = view.findViewById(R.id.filter_divider_img);
        // The edit divider exists only in some layouts; when present, both dividers are made
        // visible.
        if(view.findViewById(R.id.edit_divider_img)!= null) {
        view.findViewById(R.id.edit_divider_img).setVisibility(View.VISIBLE);
        mFilterDividerImage.setVisibility(View.VISIBLE);
        }
        if (mDvrDeleteAllButton != null) {
            mDvrDeleteAllButton.setClickable(true);
            mDvrDeleteAllButton.setOnClickListener(this);
        }
        if (mCancelButton != null) {
            mCancelButton.setClickable(true);
            mCancelButton.setOnClickListener(this);
        }
        mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ArrayList<String> mOptionArrayList = new ArrayList<String>();
        String[] mOption = getResources().getStringArray(R.array.dvr_popup_option_recording_array);
        for (int i = 0; i < mOption.length; i++) {
            mOptionArrayList.add(mOption[i]);
        }
        checkForDiskInfo();
    }

    /**
     * Shows the stored disk usage when one exists (value above -1), otherwise clears it; both only
     * take effect while mIsFragmentActive is true.
     */
    private void checkForDiskInfo() {
        if (getDiskUsageFromPrefForCurrentStb() > -1) {
            setDvrDiskUsage();
        } else {
            onDvrUsageUpdateError();
        }
    }

    /**
     * Builds the box drop-down once. The item width comes from a tablet or phone dimension. The
     * list view is inflated here and reused on every opening. The adapter and click handler are
     * attached only when at least one box name exists.
     */
    private void initPopUp() {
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
        if (mSetTopBoxList != null && !mSetTopBoxList.isEmpty()) {
            mSetTopBoxListView.setAdapter(mSetTopBoxAdapter);
            mSetTopBoxAdapter.setList(mSetTopBoxList);
            mSetTopBoxListView.setOnItemClickListener(mOnSetTopBoxDropDownItemClicked);
        }
    }

    /**
     * Copies the profile's box names into a new list; returns an empty list when there are none.
     */
    private List<String> getSetTopBoxList() {
        List<String> list = new ArrayList<String>();
        String[] setTopBoxList = userProfile.getSetTopNames();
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
        // Cached here so the tab pause and resume can remove and add this fragment as a VMS
        // listener.
        vmsMobilityController = VmsMobilityController.getInstance();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dvr_scheduled_fragment, container, false);
        initComponents(view);
        return view;
    }

    /**
     * Picks the help content from the in-home flag and the provisioning state of the stored
     * DVR-selected box. States 1, 0 or 2, 4 and 3 each map to an in-home or out-of-home constant.
     * For example, in home with state 2 gives DVR_INH_VMS_NOT_CON. Other states leave data null.
     * With no stored box id, nothing is shown.
     */
    private void showVmsStreamingHelpPopup(View view) {

        VMSHelpData data = null;
        String currentSTBId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
        Blackboard bObj = Blackboard.getInstance();
        boolean inHome = bObj.isDeviceInHome();
        if (currentSTBId != null) {
            int intConnectionStatus = VmsMobilityController.getInstance().getProvisioningState(currentSTBId);
            if (inHome) {
                switch (intConnectionStatus) {
                case 1:
                    data = new VMSHelpData(VMSHelpData.VMSHelpConstants.DVR_INH_VMS_PRV);
                    break;
                case 0:
                case 2:
                    data = new VMSHelpData(VMSHelpData.VMSHelpConstants.DVR_INH_VMS_NOT_CON);
                    break;
                case 4:
                    data = new VMSHelpData(VMSHelpData.VMSHelpConstants.DVR_INH_VMS_PWR_OFF);
                    break;
                case 3:
                    data = new VMSHelpData(VMSHelpData.VMSHelpConstants.DVR_INH_VMS_BLOCKED);
                    break;
                }

            } else {
                switch (intConnectionStatus) {
                case 1:
                    data = new VMSHelpData(VMSHelpData.VMSHelpConstants.DVR_OOH_VMS_PRV);
                    break;
                case 0:
                case 2:
                    data = new VMSHelpData(VMSHelpData.VMSHelpConstants.DVR_OOH_VMS_NOT_CON);
                    break;
                case 4:
                    data = new VMSHelpData(VMSHelpData.VMSHelpConstants.DVR_OOH_VMS_OFFLINE);
                    break;
                case 3:
                    data = new VMSHelpData(VMSHelpData.VMSHelpConstants.DVR_OOH_VMS_BLOCKED);
                    break;
                }
            }

            // The dismiss listener resets the showing flag so the next tap opens the popup again.
            VMSHelpPopupWindow vmsHelpPopupWindow = new VMSHelpPopupWindow(this.mActivity, data, true);
            vmsHelpPopupWindow.setFromWatchNowOrDvrScreen(true);
            vmsHelpPopupWindow.createPopUpWindow(view);
            vmsHelpPopupWindow.setDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    isHelpPopupShowing = false;
                }
            });
        }

    }

    private void updateDataForSetTopBox() {
        MsvLog.i(TAG, "onDvrTypeUpdate called.......");
        setGUI(lastSavedSetupBoxId);
        updateDvrDiskUsage();
    }

    /**
     * Switching to a different box marks the schedule, series and recorded caches dirty and
     * detaches the list so the old box's rows disappear. For example, with boxes [A, B] and index
     * 0 selected, tapping index 1 marks all three dirty, labels both views B, resolves B's id, and
     * setGUI then fetches.
     */
    private void onSetTopBoxUpdate(int which) {
        if (mSelectedSetTopbBox != which) {
            dvrCache.setScheduleDirty(true);
            dvrCache.setSeriesDirty(true);
            dvrCache.setRecordedDirty(true);
            mDvrScheduleAdapter = null;
            mScheduledListView.setAdapter(null);
        }
        mSelectedSetTopbBox = which;
        // The list index is assumed to line up with the profile's box order used by
        // getSetTopBoxId.
        if (mSetTopBoxList != null && !mSetTopBoxList.isEmpty()) {
            if (mStbNameTextView != null) {
                mStbNameTextView.setText(mSetTopBoxList.get(mSelectedSetTopbBox));
            }
            if (mStreamingSetTopBox != null) {
                mStreamingSetTopBox.setText(mSetTopBoxList.get(mSelectedSetTopbBox));
            }
        }
        // getSetTopBoxId also sets this index as the box in use on the profile.
        lastSavedSetupBoxId = getSetTopBoxId(mSelectedSetTopbBox);
        setTopBoxId = lastSavedSetupBoxId;
        VMSUtils.changeDVRLiveStreamingWarning(setTopBoxId,mActivity);
        updateDataForSetTopBox();
    }

    // function to handle set top box drop down.
    private void handleSetTopBoxClick(View view) {
    	// Clears any unblocked row before the drop-down opens.
    	refreshPCInList();
        mSetTopBoxAdapter.setSelectedPosition(mSelectedSetTopbBox);
        mSetTopBoxAdapter.notifyDataSetChanged();
        // Scrolls so the current selection is visible when the popup opens.
        AppUtils.smoothScrollListViewToPosition(mSetTopBoxListView, mSetTopBoxAdapter.getSelectedItemPosition());
        showDropDown(view, mSetTopBoxListView, mSetTopBoxAdapter);
    }

    // This function is used to display the dropdown values.
    private void showDropDown(View parentView, ListView listView, DropDownAdapter adapter) {
        // Get location of anchor view on screen
        int locationOfView = AppUtils.getLocationView(parentView);
        // Height is the item count times a per-item dimension, chosen by tablet class and density
        // helpers.
        int xLocation = AppUtils.getXLocationView(parentView);
        int dropDownHeight;
        // Get the total height which we need to show listview.
        if (AppUtils.isTabletDevice(mActivity) && !AppUtils.isSevenInchTablet(mActivity)) {
            if (CommonUtils.findDeviceDensity(mActivity))
                dropDownHeight = (int) (adapter.getCount() * mResources
                        .getDimension(R.dimen.drop_down_item_height_10_tab_xhdpi));
            else if (CommonUtils.isHighDeviceDensity(mActivity))
                dropDownHeight = (int) (adapter.getCount() * mResources
                        .getDimension(R.dimen.drop_down_item_height_10_tab_hdpi));
            else {
                dropDownHeight = (int) (adapter.getCount() * mResources
                        .getDimension(R.dimen.drop_down_item_height_10_tab));
            }
        } else {
            dropDownHeight = (int) (adapter.getCount() * mResources.getDimension(R.dimen.drop_down_item_height));
        }
        // Caps the height at the space below the anchor. For example, 4 items at 48 px give 192;
        // with the anchor at 1800 on a 1920 px screen, 1800 + 192 exceeds 1920, so the height
        // becomes 120.
        if ((locationOfView + dropDownHeight) > mScreenHeight) {
            dropDownHeight = mScreenHeight - locationOfView;
        }
        // The popup is created once with outside-touch dismissal and reused; width, content and
        // height are reset on every opening.
        if (mGenresPopUpWindow == null) {
            mGenresPopUpWindow = new PopupWindow(mActivity);
            mGenresPopUpWindow.setFocusable(true);
            mGenresPopUpWindow.setOutsideTouchable(true);
            mGenresPopUpWindow.setTouchInterceptor(mOnDropDownOutSideTouch);
            mGenresPopUpWindow.setOnDismissListener(mPopUpDismissListener);
        }
        mGenresPopUpWindow.setWidth(mDropDownItemWidth);
        mGenresPopUpWindow.setContentView(listView);
        mGenresPopUpWindow.setHeight(dropDownHeight);
        // Placed at the anchor's x and just below the anchor, at its vertical position plus its
        // height.
        mGenresPopUpWindow.showAtLocation(parentView, Gravity.TOP | Gravity.LEFT, xLocation,
                parentView.getHeight() + locationOfView);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Only the box label reacts here; the delete, cancel and edit views also use this listener but
     * fall through to default.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
        case R.id.stb_name_text_view:
            handleSetTopBoxClick(view.findViewById(R.id.stb_name_text_view));
            break;
        default:
            break;
        }
    }

    private void enableSwipeToRefresh() {
        if (mSwipeLayout != null) {
            mSwipeLayout.setEnabled(true);
        }
    }

    private void disableSwipeToRefresh() {
        mSwipeLayout.setEnabled(false);
    }

    /**
     * Hides the progress bar and drops any pending pull-to-refresh tracking. It marks the fragment
     * inactive so disk-usage writes stop, and releases the SSO login if one exists. It also clears
     * the cache's detail-page flag, which onDVRTabResumeFragment reads.
     */
    @Override
    public void onPause() {
        MsvLog.v(TAG, "onPause() called.....");
        super.onPause();
        showLoadingIndicator(false);
        isPullToRefreshed = false;
        mIsFragmentActive = false;
        if (mSsoLogin != null) {
            mSsoLogin.Destroy();
        }
        FiosTVApplication.getDvrCache().setDetailPageLaunched(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void cleanUpResources() {
        MsvLog.i(TAG, "..........Cleanup DVR Resources..................");
    }

    /**
     * The type argument is ignored; it reruns setGUI for the current box.
     */
    public void updateFragment(int type) {
        MsvLog.v(TAG, "updateFragment..");
        setGUI(setTopBoxId);
    }

    public void updateDeleteFooter() {
        mDvrHeading.setText(R.string.scheduled_lbl);
        mDvrDeleteAllButton.setVisibility(View.GONE);
        mCancelButton.setVisibility(View.GONE);
    }

    /**
     * Has a side effect: it makes the indexed box the one in use on the profile before reading
     * that box's id.
     */
    private String getSetTopBoxId(int index) {
        FiosTVApplication.getInstance().getUserProfile().setSettopBoxinUse(index);
        return FiosTVApplication.getInstance().getUserProfile().getStbId();
    }

    /**
     * Reached through the adapter listener that is registered on mDvrScheduleAdapter, so the
     * adapter exists. The program is the adapter's current position. The API request type comes
     * from the box model and id, and it shapes both the menu options and the series-options
     * screen.
     */
    @Override
    public void showPopUp(View view, int type) {
        String mStbName = FiosTVApplication.getInstance().getUserProfile().getStbModel();
        final int apiRequestType = DVRUtils.getDvrApiCallType(mStbName, lastSavedSetupBoxId);
        final DVRProgram program = (DVRProgram) mDvrScheduleAdapter.getDvrScheduledListData().get(mDvrScheduleAdapter.getPosition());
        PopupMenu popup = DVRUtils.getDvrSchedulePopupMenuOptions(getActivity(), view, program, false, apiRequestType);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem menuItem) {
                MsvLog.d("FiOS", "showPopUp()  ... ");
                switch (menuItem.getItemId()) {
                case R.id.menu_dvr_modify_series:
                    mDvrScheduleAdapter.showSeriesOptionsScreen(mDvrScheduleAdapter.getPosition(), apiRequestType);
                    break;
                case R.id.menu_dvr_cancel_schedule:
                    mDvrScheduleAdapter.cancelRecording(program);
                    break;
                case R.id.menu_dvr_cancel_series:
                    handleMenuDvrCancelSeries();
                    break;
                case R.id.menu_dvr_details:
                    DVRUtils.launchProgramDetailActivity(program, mContext,
                            FiosTVApplication.getInstance().getApplicationContext().getResources()
                                    .getString(R.string.vms_method_getschedulelistwdetails), false,false);
                    break;

                default:
                    break;
                }

                // Returning false reports the menu item as not consumed here.
                return false;
            }
        });
        popup.show();
    }

    /**
     * Sets the DVRManager type and task codes and re-registers this fragment before the adapter
     * deletes. This way the result comes back to dvrManagerOnSuccess or dvrManagerOnError here.
     */
    private void handleMenuDvrCancelSeries() {
        mDVRManager.setDVRType(1);
        mDVRManager.setDVRTaskType(12);
        mDVRManager.setDVRManagerListener(this);
        mDvrScheduleAdapter.deleteEpisode(mDvrScheduleAdapter.getPosition());
    }

    private void cancelProgressDialog() {
        // Hide the loading indicator while a progress dialog is visible.
        if (FiOSDialogFragment.isProgressDialogVisible(2)) {
            showLoadingIndicator(false);
        }
    }

    /**
     * Posts the success code 0 to refreshUIHandler; it is handled later on the handler's queue,
     * not within this call.
     */
    private void updateScheduleList() {
            Message msg = new Message();
            msg.arg1 = 0;
            refreshUIHandler.sendMessage(msg);
    }

    /**
     * Called before initComponents, loadingAnimation is null; the resulting exception is caught
     * and logged.
     */
    private void showLoadingIndicator(boolean flgShow) {
        try {
            if (flgShow) {
                loadingAnimation.setVisibility(View.VISIBLE);
            } else {
                loadingAnimation.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MsvLog.e("FiOS", e.getMessage());
        }
    }

    /**
     * After a DVR action succeeds, the list is first redrawn from the cache through the handler,
     * and then a fresh schedule fetch starts whether or not the cache is dirty.
     */
    @Override
    public void dvrManagerOnSuccess(int dvrTaskType) {
        if (mDvrScheduleAdapter != null) {
            mDvrScheduleAdapter.resetPositionUnblocked();
        }
        updateScheduleList();
        fetchDvrScheduleData();
    }

    @Override
    public void dvrManagerOnError(Message message) {
        showLoadingIndicator(false);
    }

    @Override
    public void onCancelStopRecordDialog() {
        MsvLog.i(TAG, "onCancelStopRecordDialog");

    }

    /**
     * Adapter-driven loading state: it hides the delete and cancel buttons and shows the centered
     * progress bar.
     */
    @Override
    public void showLoadingIndicator() {
        if(AppUtils.isTabletXLargeDevice(mContext)) {
            mHeaderLayout.setVisibility(View.VISIBLE);
        }
        mDvrDeleteAllButton.setVisibility(View.GONE);
        mCancelButton.setVisibility(View.GONE);
        showLoadingIndicator(true);
    }

    /**
     * The filter menu item stays visible only on extra-large tablets.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if(!AppUtils.isTabletXLargeDevice(mContext)) {
            menu.findItem(R.id.menu_filter).setVisible(false);
        }
    }

    @Override
    public void updateDvrSelection(String selectedStbId) {
        MsvLog.i(TAG, "updateDvrSelection");
    }

    @Override
    public void showProgressDialog() {
    }

    /**
     * The handler's success path reads the schedule from the DVR cache.
     */
    @Override
    public void onCommandSuccess(Command c) {
        updateScheduleList();
    }

    /**
     * Only FiosError and FiOSServiceException are attached to the message; any other exception
     * leaves obj null, so the handler takes the arg1 -1 default path. The error code sent to
     * analytics is empty unless one of those two types supplies it.
     */
    @Override
    public void onCommandError(Command c, Exception e) {
        Message msg = new Message();
        msg.arg1 = -1;
        if(e instanceof FiosError || e instanceof FiOSServiceException) {
            msg.obj = e;
        }
        String errorCode = "";
        if(msg.obj instanceof FiosError){
            errorCode = ((FiosError) msg.obj).getErrorCode();
        }else if(msg.obj instanceof FiOSServiceException){
            errorCode = ((FiOSServiceException) msg.obj).getErrorCode();
        }
        HydraAnalytics.getInstance().logDVRActionErrors("SSOFOTG-getDvrSchedule", null, errorCode);
        // Pending outcome messages are dropped first so this error is what the user sees.
        refreshUIHandler.removeCallbacksAndMessages(null);
        refreshUIHandler.sendMessage(msg);
    }

    /**
     * Marks the schedule dirty so setGUI fetches, and sets isCallFromPTR so the centered progress
     * bar stays hidden. Turning refreshing off then on restarts the swipe spinner, which
     * refreshUIHandler later stops.
     */
    @Override
    public void onRefresh() {
        isCallFromPTR = true;
        isPullToRefreshed = true;
        dvrCache.setScheduleDirty(true);
        if (mCancelButton != null && mDvrDeleteAllButton != null) {
            mDvrDeleteAllButton.setVisibility(View.GONE);
            mCancelButton.setVisibility(View.GONE);
        }
        setGUI(lastSavedSetupBoxId);
        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setRefreshing(true);
        updateDvrDiskUsage();
        refreshPCInList();
    }

    /**
     * Records whether the box is VMS provisioned and online for the adapter, then runs the
     * schedule command with this fragment as listener. The outcome arrives in onCommandSuccess or
     * onCommandError.
     */
    private void fetchDvrScheduleData() {
	    if (!VmsMobilityController.getInstance().isStbVMSProvisionedAndOnline(lastSavedSetupBoxId)) {
	        mIsVmsRegisteredBox = false;
	    } else {
	        mIsVmsRegisteredBox = true;
	    }
        GetScheduleListWDetailsCmd command = new GetScheduleListWDetailsCmd(this, lastSavedSetupBoxId);
        command.execute();
    }

	@Override
	public void onProvisionSuccess() {
		// The quantum-message flag is stored only for a non-empty box id; the schedule is
		// refetched in either case.
		if(!TextUtils.isEmpty(lastSavedSetupBoxId)) {
			FiosTVApplication.getInstance().getPrefManager().setQuantumMsgShownToUser(lastSavedSetupBoxId, true);
		}
		fetchDvrScheduleData();
	}

	@Override
	public void onProvisionError(int errorCode) {
		// A failed provisioning also refetches, so the list reflects the box's current state.
		fetchDvrScheduleData();

	}

	@Override
    public void updateQuantumGridUI() {
        MsvLog.i(TAG, "updateQuantumGridUI");
    }

	@Override
	public void onUnProvisionSuccess() {
		MsvLog.i(TAG, "onUnProvisionSuccess");
	}

	@Override
	public void onUnProvisionError(int errorCode) {
		MsvLog.i(TAG, "onUnProvisionError");
	}

	@Override
	public void onDVRTabPauseFragment() {
	    // Marks the tab inactive and stops receiving VMS callbacks until the tab resumes.
	    mIsFragmentActive = false;
        if(vmsMobilityController != null) {
        	vmsMobilityController.removeListener();
        }
	}

	/**
	 * Restores the tab in order: disk usage, pending adapter redraw, and listeners reclaimed after
	 * the adapter launched another screen. It then reads the box id, decides whether to force a
	 * refetch, and calls setGUI. A provisioned and online box is refetched unless the user is
	 * returning from a detail page.
	 */
	@Override
	public void onDVRTabResumeFragment() {
	    mIsFragmentActive = true;
	    // With no stored usage, the text is cleared and a fresh reading is requested; otherwise
	    // the stored value is shown.
	    if(getDiskUsageFromPrefForCurrentStb() == -1){
            setDvrDiskUsage();
            if(mDVRManager != null){
                mDVRManager.getDvrDiskUsage();
            }
        }else{
            setDvrDiskUsage();
        }
	    // Set by the update_schedule_broadcast receiver so the adapter picks up the refetched data
	    // once the tab is visible.
	    if (isNotifyDatasetChangeRequired) {
            isNotifyDatasetChangeRequired = false;
            notifyAdapter();
        }
	    mIsFragmentActive = true;
	    if(mDvrScheduleAdapter != null && mDvrScheduleAdapter.isNewActivityStarted()){
	    	if(vmsMobilityController != null)
        	vmsMobilityController.addListener(this);
	    	setDVRManagerValues();
	    		mDvrScheduleAdapter.setNewActivityStarted(false);
	    }
	    lastSavedSetupBoxId = FiosTVApplication.userProfile.getStbId();
	    if (VmsMobilityController.getInstance().isStbVMSProvisionedAndOnline(lastSavedSetupBoxId) && !FiosTVApplication.getDvrCache().isDetailPageLaunched()) {
	        dvrCache.setScheduleDirty(true);
	    }
        if (null != lastSavedSetupBoxId) {
            // For example, with setTopBoxId "A" and the profile now on "B", the schedule is marked
            // dirty, setTopBoxId becomes "B", and setGUI fetches.
            if (null != setTopBoxId && setTopBoxId.equalsIgnoreCase(lastSavedSetupBoxId)) {
                setTopBoxId = lastSavedSetupBoxId;
            } else {
                // A different box than last time forces a refetch.
                if (null == dvrCache) {
                    dvrCache = FiosTVApplication.getDvrCache();
                }
                dvrCache.setScheduleDirty(true);
                setTopBoxId = lastSavedSetupBoxId;
            }
            setGUI(lastSavedSetupBoxId);
        } else {
            // With no box id on the profile, the first box is selected (which also sets it in use)
            // and used for both ids.
            setTopBoxId = getSetTopBoxId(0);
            lastSavedSetupBoxId = setTopBoxId;
            setGUI(setTopBoxId);
        }
        refreshPCInList();
        // Registered on every tab resume.
        registerVMSStatusUpdateReceiver();
	}

    /**
     * Checks attachment state only, not whether the tab is on screen.
     */
    private boolean isFragmentVisible() {
    	return isAdded() && !isDetached() && !isRemoving();
    }

    /**
     * Rebinds the list from the cached schedule map without a network call. An empty map shows the
     * FM0162 error. Otherwise the adapter is rebuilt when absent or after a sort, or updated in
     * place, and then its listeners and VMS flag are set.
     */
    private void notifyAdapter() {
        if (dvrCache.getScheduleDvrMap().isEmpty()) {
            mDvrScheduleAdapter = null;
            mScheduledListView.setAdapter(mDvrScheduleAdapter);
            FiosError fiosError = AppUtils.getErrorObject("FM0162");
            mErrorTextView.setText(fiosError.getErrorMessage());
            mErrorTitleTextView.setVisibility(View.VISIBLE);
            mErrorTitleTextView.setText(fiosError.getErrorTitle());
        } else {
            if (mDvrScheduleAdapter == null || mIsSortApplied) {
                mDvrScheduleAdapter = new DVRScheduleListAdapter(mActivity);
                mDvrScheduleAdapter.setDvrScheduleListData(FiosTVApplication.getDvrCache().getScheduleDvrMap());
                mScheduledListView.setAdapter(mDvrScheduleAdapter);
                mIsSortApplied = false;
            } else {
                mDvrScheduleAdapter.setDvrScheduleListData(FiosTVApplication.getDvrCache().getScheduleDvrMap());
                mDvrScheduleAdapter.notifyDataSetChanged();
            }
            mDvrScheduleAdapter.setDVRAdapterListner(this);
            mDvrScheduleAdapter.setDVRCallbackListener(mDVRDvrCallbackListener);
            mDvrScheduleAdapter.setDVRManager(mDVRManager);
            mDvrScheduleAdapter.setIsVmsRegistered(mIsVmsRegisteredBox);
        }
        
    }

    /**
     * Listener that will be called by VMSMob Command when notification is
     * processed.
     * 
     */
    @Override
    public void onVmsNotificationProcessed(Object response, int notificationType) {
        MsvLog.d(TAG, TAG + ":: notificationData Processed");
        // Notification types 1 and 4 mark the schedule dirty and refetch; every other type is
        // ignored.
        switch (notificationType) {
        case 1:
            FiosTVApplication.getDvrCache().setScheduleDirty(true);
            fetchDvrScheduleData();
            break;
        case 4:
            MsvLog.d(TAG, TAG + "NTFY_CE_DEVICE_UNPROVISIONED Notification");
            FiosTVApplication.getDvrCache().setScheduleDirty(true);
            fetchDvrScheduleData();
            break;
        }
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        // The up/home item closes the host activity.
        case android.R.id.home:
            getActivity().finish();
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }
        return result;
    }

    @Override
    public void onActionBarHide() {
    }

    /**
     * Writes the stored usage into the my_stuff_dvr_status_text format, or clears the text when
     * none is stored; does nothing while the tab is inactive.
     */
    private void setDvrDiskUsage() {
        if (mIsFragmentActive && mDiskUsageTextView != null) {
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
        setDvrDiskUsage();
    }

    /**
     * A failed update keeps any stored value on screen and clears the text only when nothing is
     * stored.
     */
    @Override
    public void onDvrUsageUpdateError() {
        if (mIsFragmentActive && mDiskUsageTextView != null) {
            if (getDiskUsageFromPrefForCurrentStb() == -1) {
                mDiskUsageTextView.setText("");
            }
        }

    }

    /**
     * Reads the int preference "dvr_disk_usage_" plus the box id, with -1 when absent. For box "X"
     * the key is "dvr_disk_usage_X". With no stored DVR-selected id it uses the first box, which
     * also makes that box the one in use on the profile.
     */
    private int getDiskUsageFromPrefForCurrentStb() {
        String stbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
        if (stbId == null) {
            stbId = getSetTopBoxId(0);
        }
        int diskUsage = FiosPrefManager.getPreferenceManager(mContext).getPrefInt(
                "dvr_disk_usage_" + stbId, -1);

        return diskUsage;
    }

    /**
     * Listens for VMS status, xmpp events, streaming-source changes and schedule-update requests;
     * the intents arrive in onBroadcastReceived.
     */
    private void registerVMSStatusUpdateReceiver() {
        IntentFilter vmsStatusUpdateIntentFilter = new IntentFilter();
        vmsStatusUpdateIntentFilter.addAction("com.vms.status.notification");
        vmsStatusUpdateIntentFilter.addAction("com.pelvatix.fiosmobile.vms.xmpp.action.evt");
        vmsStatusUpdateIntentFilter.addAction("Streaming_Source_Changed");
        vmsStatusUpdateIntentFilter.addAction("update_schedule_broadcast");
        registerBroadcastReceiver(vmsStatusUpdateIntentFilter);

    }

    @Override
    public void onBroadcastReceived(Context context, Intent intent) {
        // VMS status events 1 and 2 force a refetch; other event types are ignored.
        if (intent != null && intent.getAction().equalsIgnoreCase("com.vms.status.notification")) {
            int actionType = intent.getIntExtra("evt_type", -1);
            switch (actionType) {
                case 1:
                case 2:
                    MsvLog.d(TAG, "VMS xmpp BroadcastRecever: For VMS Status updates");
                    refreshUI();
                    break;
            }
        } else if (intent != null && intent.getAction().equalsIgnoreCase("com.pelvatix.fiosmobile.vms.xmpp.action.evt")) {
            int actionType = intent.getIntExtra("evt_type", -1);
            switch (actionType) {
                // Only xmpp event 5 refetches.
                case 5:
                    MsvLog.d(TAG, "VMS xmpp BroadcastRecever: For Discovery");
                    refreshUI();
                    break;
            }
        } else if (intent != null && intent.getAction() != null && intent.getAction().equals("Streaming_Source_Changed")) {
            MsvLog.d(TAG, "In mStreamingSourceChangeBroadcastReceiver");
            String connectedSTBID = FiosTVApplication.getVMSUserProfile().getAppStreamingSource();
            lastSavedSetupBoxId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
            // Refetches for the stored DVR-selected box only when the connected streaming source
            // is present and is not "Cloud".
            if (connectedSTBID != null && !connectedSTBID.equals("Cloud")) {
                FiosTVApplication.getDvrCache().setScheduleDirty(true);
                setGUI(FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId());
            }
        } else if (intent != null && intent.getAction() != null && intent.getAction().equals("update_schedule_broadcast")) {
            // Fetches right away and flags the adapter to be redrawn on the next tab resume.
            fetchDvrScheduleData();
            isNotifyDatasetChangeRequired = true;
        }
    }

    /**
     * Forces a schedule refetch regardless of the current cache state.
     */
    private void refreshUI() {
        MsvLog.d(TAG, "::refreshUI");
        FiosTVApplication.getDvrCache().setScheduleDirty(true);
        fetchDvrScheduleData();
    }

    /**
     * Reclaims the shared DVRManager and re-points the adapter at this fragment and that manager.
     */
    public void resetListeners() {
        setDVRManagerValues();
        if (mDvrScheduleAdapter != null) {
            mDvrScheduleAdapter.setDVRAdapterListner(this);
            mDvrScheduleAdapter.setDVRManager(mDVRManager);
        }
    }

    /**
     * Clears the adapter's unblocked position and redraws the rows.
     */
    @Override
    public void refreshPCInList() {
        if (mDvrScheduleAdapter != null) {
            mDvrScheduleAdapter.resetPositionUnblocked();
            mDvrScheduleAdapter.notifyDataSetChanged();
        }
    }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		MsvLog.i(TAG, "onScrollStateChanged");
		
	}

	/**
	 * Resets the unblocked row once it scrolls out of the visible range. For example, with
	 * firstVisibleItem 10 and 5 visible, rows 10 to 14 are on screen; an unblocked row 16 is reset
	 * and the list redrawn.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(mDvrScheduleAdapter != null) {
			    int positionUnblocked = mDvrScheduleAdapter.getPositionUnblocked();
				if(positionUnblocked != -1 && 
						(positionUnblocked < firstVisibleItem || positionUnblocked > firstVisibleItem + visibleItemCount - 1)) {
					mDvrScheduleAdapter.resetPositionUnblocked();
					mDvrScheduleAdapter.notifyDataSetChanged();
				}
		}
	}

	@Override
	public void onPinValidationPass() {
		super.onPinValidationPass();
		// After a correct PIN, the rows are redrawn with the unblocked position cleared.
		refreshPCInList();
	}

	@Override
	public void onPinValidationFail() {
		super.onPinValidationFail();		
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Page analytics and the launch-from value are set each time this tab becomes visible to
		// the user.
		if (isVisibleToUser) {
			HydraAnalytics.getInstance().logDVRPageLaunched("23.0", "Scheduled page launched");
			TrackingUtils.setCurrentPage(new OmniNames("dvr scheduled"));
			CommonUtils.setLaunchFromValue("dvr scheduled");
		}
	}

	/**
	 * Re-attaches this fragment as the VMS and DVRManager listener, creating the manager setup or
	 * controller first when missing.
	 */
	public void updateNotificationListeners() {
		if(mDVRManager == null){
			setDVRManagerValues();
		}
		if(vmsMobilityController == null){
			vmsMobilityController = VmsMobilityController.getInstance();
		}
		if (vmsMobilityController != null)
			vmsMobilityController.addListener(this);
		if(mDVRManager != null)
			mDVRManager.setDVRManagerListener(this);
		
	}
}
