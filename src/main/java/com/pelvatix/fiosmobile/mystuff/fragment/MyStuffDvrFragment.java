/*
 * Runs the DVR section of a "my stuff" screen. It adds three child fragments (recorded, scheduled,
 * series), offers a set-top-box picker in a popup, shows the chosen box's disk usage, and drives a
 * status banner and streaming-source icon that live in the host activity. onCreateView binds views
 * and registers the VMS status receiver. onActivityCreated adds the children, builds the picker
 * and swipe layout, and registers the other two receivers. Each onResume calls refresh, which
 * settles the current box, wires DVRManager, and shows the disk usage stored in preferences under
 * "dvr_disk_usage_" plus the box id (-1 means none), requesting it when absent. The selected box
 * lives in the application's user profile; two static slots let outside code hear about refreshes
 * and box changes, and onDestroy unregisters all three receivers.
 */
package com.pelvatix.fiosmobile.mystuff.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.data.VMSHelpData;
import com.pelvatix.fiosmobile.manager.DVRManager;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.mystuff.callback.SetTopBoxChangeListener;
import com.pelvatix.fiosmobile.ui.adapter.DropDownAdapter;
import com.pelvatix.fiosmobile.ui.dialog.VMSHelpPopupWindow;
import com.pelvatix.fiosmobile.ui.fragment.BaseFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.DVRManagerListener;
import com.pelvatix.fiosmobile.utils.ui.DVRRefreshCallback;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * MyStuffDvrFragment - Manages common tasks for Recording, Schedule and Series.
 */
public class MyStuffDvrFragment extends BaseFragment implements DVRManagerListener {

    /**
     * Log tag used by every MsvLog call in this class.
     */
    private static final String TAG = MyStuffDvrFragment.class.getSimpleName();
    /**
     * Tags under which the child fragments are added; mPcHandler finds the recorded and scheduled
     * children by these same strings, so a renamed tag must change in both places.
     */
    private static final String DVR_RECORED_TAG = "dvr_recored_tag";
    private static final String DVR_SCHEDULED_TAG = "dvr_scheduled_tag";
    private static final String DVR_SERIES_TAG = "dvr_series_tag";
    /**
     * Status image owned by the host activity; hidden in initComponents and shown only by
     * updateXAMPPErrorBanner.
     */
    private ImageView not_provisioned_img;

    /**
     * Static, so one slot serves every instance and the last setter wins; a swipe refresh only
     * does work while this is non-null.
     */
    private static DVRRefreshCallback dvrRefreshCallback;
    /**
     * Static listener told the new box id in onSetTopBoxUpdate, and only when the selection
     * actually changed.
     */
    private static SetTopBoxChangeListener mSetTopBoxChangeListener;

    /**
     * Re-obtained on every setDVRManagerValues call; left null when DVRManager.getInstance throws.
     */
    private DVRManager mDVRManager;
    /**
     * Assigned in onActivityCreated; getDiskUsageFromPrefForCurrentStb reads preferences through
     * it, so disk-usage reads must come after that callback.
     */
    private Context mContext;

    /**
     * Built lazily on the first showDropDown and then reused; the item-click and touch listeners
     * dismiss it and only run once it has been shown.
     */
    private PopupWindow mGenresPopUpWindow;
    /**
     * Box names from the user profile; a position in this list is passed straight to
     * setSettopBoxinUse, so the list order is used as the profile's box index.
     */
    private List<String> mSetTopBoxList;
    private ListView mSetTopBoxListView;
    private DropDownAdapter mSetTopBoxAdapter;
    private LayoutInflater mLayoutInflater;
    /**
     * Screen height used by showDropDown to clip the popup so it ends at the bottom of the screen.
     */
    private int mScreenHeight;
    /**
     * Popup width, and also the right edge of the zone the touch interceptor treats as inside the
     * popup.
     */
    private int mDropDownItemWidth;
    /**
     * Index in mSetTopBoxList of the box on screen; setGUI sets it with indexOf, which gives -1
     * when the profile's name for the id is not in the list.
     */
    private int mSelectedSetTopbBox = 0;
    /**
     * Toggled by taps on the help icon; the help popup's dismiss listener resets it so the next
     * tap opens it again.
     */
    private boolean isHelpPopupShowing;
    private TextView mStbNameTextView;

    private TextView mDiskUsageTextView;

	/**
	 * Text view in the host activity that mirrors the selected box name; it may be absent, so
	 * every write checks for null.
	 */
	private TextView mStreamingSetTopBox;


    /**
     * Scratch reference reused by the load methods and by mPcHandler; it holds whichever child was
     * touched last.
     */
    private Fragment mFragment;
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;

    /**
     * Banner views below are all looked up in the host activity, not in this fragment's layout.
     */
    private TextView textview_xampp_error_banner;
    private ImageView btn_close_banner;
    private LinearLayout lLayouXAMPPErrorBanner;
    private LinearLayout mVMSHelpParentLayout;
    private ImageView mVmsHelpIcon;

    /**
     * Spacer hidden whenever updateXAMPPErrorBanner shows the banner.
     */
    private View gap;
    /** keeping track of set top box id to set it back to screen */
    private String setTopBoxId;
    /**
     * Box id used for disk-usage refreshes and change notifications; set from the profile in
     * setSetTopBoxValue and rewritten on every picker selection.
     */
    private String lastSavedSetupBoxId;
    /**
     * Copied from the application's static profile in onActivityCreated; setGUI fills it again if
     * it is still null.
     */
    private FiosUserProfile userProfile;
    /**
     * Swipe layout from the host activity; setDvrDiskUsage and the disk-usage error broadcast stop
     * its spinner.
     */
    private SwipeRefreshLayout swipeContainer;

    /** Callback on set top box item click */
    private AdapterView.OnItemClickListener mOnSetTopBoxDropDownItemClicked = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Closes the popup first. boolFilter is worked out before onSetTopBoxUpdate because
            // that call overwrites mSelectedSetTopbBox with position, after which the two would
            // always match.
            mGenresPopUpWindow.dismiss();

            boolean boolFilter = false;
            if (mSelectedSetTopbBox != position) {
                boolFilter = true;
            }

            onSetTopBoxUpdate(position);
            // The display name is sent to tracking only when a different box was picked; picking
            // the current row sends null.
            TrackingHelper.trackDVRFilterInteraction("recorded", null,
                    boolFilter ? userProfile.getDisplayName()
                            : null);

        }
    };
    /** Set top box view click listener */
    private View.OnClickListener mOnSetTopBoxViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is attached to mStbNameTextView itself, and View.findViewById returns
            // the view when its own id matches, so the name view becomes the popup anchor.
            handleSetTopBoxClick(v.findViewById(R.id.stb_name_text_view));
        }
    };

    private PopupWindow.OnDismissListener mPopUpDismissListener = new PopupWindow.OnDismissListener() {

        // Dismissal needs no follow-up work, so this listener does nothing.
        @Override
        public void onDismiss() {
        }
    };
    /**
     * Touch listener for dismiss any popup window when user touch outside of the pop up window
     */
    private View.OnTouchListener mOnDropDownOutSideTouch = new View.OnTouchListener() {

        // Coordinates are relative to the popup content. A touch inside 0..mDropDownItemWidth by
        // 0..view height leaves the popup open; anything else dismisses it. With width 300, a
        // touch at x=320 closes it. Returning false lets the event continue to normal handling.
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // dismiss when user click outside of drop down
            float touchXLocation = event.getX();
            float touchYLocation = event.getY();

            int yLocationPopup = view.getHeight();

            if ((touchYLocation >= 0 && touchYLocation <= yLocationPopup && touchXLocation >= 0 && touchXLocation <= mDropDownItemWidth)) {
            } else {
                mGenresPopUpWindow.dismiss();
            }
            return false;
        }
    };

    /** Broadcast receive for disk usage update. */
    private BroadcastReceiver mDiskUsageUpdateReceiver = new BroadcastReceiver() {
        // Handles two actions registered in registerDiskUsageUpdateReceiver. The success action
        // redraws the number from preferences. The error action only stops the swipe spinner. Both
        // are ignored unless the fragment is attached and not being removed.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent && intent.getAction().equalsIgnoreCase("com.mystuff.diskusageupdate")) {
                if (isFragmentVisible()) {
                    MsvLog.e(TAG, "Disk usage update broadcast received");
                    setDvrDiskUsage();
                }
            } else if (null != intent && intent.getAction().equalsIgnoreCase("com.mystuff.diskusageupdate.error")) {
                if (isFragmentVisible() && null != swipeContainer) {
                    swipeContainer.setRefreshing(false);
                }
            }
        }
    };

    /** Broadcast receive for streaming source icon change. */
    private BroadcastReceiver mStreamingSourceIconChangeReceiver = new BroadcastReceiver() {
        // Redraws the icon from the provisioning state of the box stored in preferences, so an
        // external change to that state shows here without a refresh.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent && intent.getAction().equalsIgnoreCase("streaming_source_icon_change")) {
                if (mCurrentStbIcon != null) {
                    setCurrentStreamingSourceIcon(mCurrentStbIcon);
                }
            }
        }

    };
    /** Icon showing the state of the current streaming set top box */
    private ImageView mCurrentStbIcon;
    /**
     * Shared by the help icon, its parent layout and the two activity banner views. A banner tap
     * retries the connection, hides the banner and clears the discovery-sent flag; the close
     * button only hides the banner.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            int id = view.getId();
            switch (id) {
                case R.id.vms_help:
                case R.id.parent_vms_help:
                    // A tap while the flag is set only clears it and opens nothing, so the next
                    // tap opens the popup.
                    if (!isHelpPopupShowing) {
                        isHelpPopupShowing = true;
                        showVmsStreamingHelpPopup(view);
                    } else {
                        isHelpPopupShowing = false;
                    }
                    break;
                case R.id.ooh_banner:
                    VMSUtils.showToastMessage("Retry XMAPP Connection");
                    VMSUtils.retryXAMPPConnection();
                    hideXAMPPErrorBannerView();
                    VmsBlackboard.getInstance().setXmppDiscoverySent(false);
                    break;
                case R.id.close_ooh:
                    MsvLog.d(TAG, "Close button on banner clicked");
                    hideXAMPPErrorBannerView();
                    break;
            }
        }
    };

    /** Broadcast receive for vms status and xmpp events. */
    private BroadcastReceiver mVmsStatusUpdateReceiver = new BroadcastReceiver() {
        // With removed_notification true, the banner is recomputed in place. With false, it is
        // hidden first and then recomputed, so it reappears only if updateXAMPPErrorBanner's
        // conditions still hold. On the event action, a missing evt_type reads as -1; only type 5
        // is acted on and it hides the banner.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent && intent.getAction().equalsIgnoreCase("com.vms.status.notification")) {
                boolean isRemoved = intent.getBooleanExtra("removed_notification", false);
                MsvLog.d(TAG, TAG + "::vmsStatusUpdateBroadcastRecever: isRemoved: " + isRemoved);
                if (isRemoved) {
                    MsvLog.d(TAG, TAG + "::vmsStatusUpdateBroadcastRecever: Update XMPP Banner");
                    updateXAMPPErrorBanner();
                } else{
                    MsvLog.d(TAG, TAG + "::vmsStatusUpdateBroadcastRecever: Hide and Update XMPP Banner");
                    hideXAMPPErrorBannerView();
                    updateXAMPPErrorBanner();
                }
            } else if (null != intent && intent.getAction().equalsIgnoreCase("com.pelvatix.fiosmobile.vms.xmpp.action.evt")) {
                int msgType = intent.getIntExtra("evt_type", -1);
                switch (msgType) {
                    // discovery response
                    case 5:
                        MsvLog.d(TAG, "VMS xmpp BroadcastRecever: For Discovery");
                        hideXAMPPErrorBannerView();
                        break;
                }
            }

        }
    };
    /**
     * Passed to each child fragment's constructor. Any message makes the recording and scheduled
     * children refresh their lists, while the series child gets the handler but is not refreshed
     * here. The no-argument Handler binds to the looper of the thread that builds this fragment.
     */
    private Handler mPcHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // findFragmentByTag returns null until the child's add transaction has run, because
            // commit() is asynchronous, so each cast sits behind a null check.
            mFragment = getChildFragmentManager().findFragmentByTag(DVR_RECORED_TAG);
            if ( mFragment != null ){
                ((MyStuffDvrRecordingFragment) mFragment).refreshPCInList();
            }
            mFragment = getChildFragmentManager().findFragmentByTag(DVR_SCHEDULED_TAG);
            if ( mFragment != null ){
                ((MyStuffDvrScheduledFragment) mFragment).refreshPCInList();
            }
        }
    };

    /**
     * initComponents reads views from the host activity, so the activity's content view must
     * already hold them. The VMS status receiver is registered here, earlier than the other two,
     * which wait for onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /** inflating the view */
        View view = inflater.inflate(R.layout.my_stuff_dvr_layout, container, false);
        initComponents(view);
        registerVMSStatusUpdateReceiver();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: userProfile must be set before initPopUp reads box names,
        // mFragmentManager before the three load calls, and mContext before any preference read.
        // initPopUp also has to run before refresh in onResume, because setGUI uses the list and
        // adapter it builds.
        super.onActivityCreated(savedInstanceState);
        userProfile = FiosTVApplication.userProfile;
        mFragmentManager = getChildFragmentManager();
        mContext = getActivity();
        loadDVRRecordedFragment();
        loadDVRScheduledFragment();
        loadDVRSeriesFragment();
        initPopUp();
        initSwipeLayout();
        registerDiskUsageUpdateReceiver();
        registerStreamingSourceIconChangedReceiver();
    }

    /**
     * With no stored value (-1), setDvrDiskUsage blanks the text and stops the spinner, then
     * DVRManager is asked to fetch. The result arrives through onDvrUsageUpdateSuccess or the
     * disk-usage broadcast. With a stored value, the number is shown without a request.
     */
    public void refresh() {
        /** Set top box should be initialised first so the DVR manger can initialised with selceted box id */
        setSetTopBoxValue();
		setDVRManagerValues();

        if(getDiskUsageFromPrefForCurrentStb() == -1){
            /** When opeing the first time there is no number from the preferences so get the numbers*/
            setDvrDiskUsage();
            mDVRManager.getDvrDiskUsage();
        } else {
            /** From preferences select the numbers*/
            setDvrDiskUsage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen rereads the selected box and disk
        // usage.
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Stores the callback in a static field used by the swipe refresh; resetDvrRefreshCallback
     * clears it again.
     */
    public static void setDvrRefreshCallback(DVRRefreshCallback refreshCallback) {
        dvrRefreshCallback = refreshCallback;
    }

    public static void resetDvrRefreshCallback() {
        dvrRefreshCallback = null;
    }

    /**
     * Stores the static listener that onSetTopBoxUpdate notifies; resetSetTopBoxUpdateCallback
     * clears it.
     */
    public static void setSetTopBoxUpdateCallback(SetTopBoxChangeListener setTopBoxUpdateCallback) {
        mSetTopBoxChangeListener = setTopBoxUpdateCallback;
    }

    public static void resetSetTopBoxUpdateCallback() {
        mSetTopBoxChangeListener = null;
    }

    private void initComponents(View view) {
        // The banner, close button and status image below are dereferenced without null checks, so
        // the host activity's layout must contain them.
        mStbNameTextView = (TextView) view.findViewById(R.id.stb_name_text_view);
        mDiskUsageTextView = (TextView) view.findViewById(R.id.disk_usage_text_view);
        mStbNameTextView.setOnClickListener(mOnSetTopBoxViewClickListener);
        mVmsHelpIcon = (ImageView) view.findViewById(R.id.vms_help);
        mVMSHelpParentLayout = (LinearLayout) view.findViewById(R.id.parent_vms_help);
	    mStreamingSetTopBox = (TextView)getActivity().findViewById(R.id.streaming_settopbox);

        mVmsHelpIcon.setOnClickListener(mClickListener);
        mCurrentStbIcon = (ImageView) view.findViewById(R.id.current_streaming_stb_icon);
        // For Quantum users the state icon is shown and the parent layout becomes the help tap
        // target. Otherwise the icon is INVISIBLE, which keeps its layout space. The help icon is
        // hidden in both branches.
        if (VmsMobilityController.getInstance().isQuantumUser() && mVmsHelpIcon != null) {
            mVmsHelpIcon.setVisibility(View.GONE);
            mCurrentStbIcon.setVisibility(View.VISIBLE);
            mVMSHelpParentLayout.setOnClickListener(mClickListener);
            setCurrentStreamingSourceIcon(mCurrentStbIcon);
        } else {
            mVmsHelpIcon.setVisibility(View.GONE);
            mCurrentStbIcon.setVisibility(View.INVISIBLE);
        }
        textview_xampp_error_banner = (TextView)getActivity().findViewById(R.id.textview_ooh_banner);
        lLayouXAMPPErrorBanner = (LinearLayout)getActivity().findViewById(R.id.ooh_banner);
        lLayouXAMPPErrorBanner.setOnClickListener(mClickListener);
        btn_close_banner = (ImageView)getActivity().findViewById(R.id.close_ooh);
        btn_close_banner.setOnClickListener(mClickListener);
        // The close button starts visible; updateXAMPPErrorBanner only changes its image.
        btn_close_banner.setVisibility(View.VISIBLE);
        not_provisioned_img = (ImageView) getActivity().findViewById(R.id.vms_status);
        not_provisioned_img.setVisibility(View.GONE);
        gap = getActivity().findViewById(R.id.close_btn_gap);
        // Sets the banner once at bind time; after that only the receivers and click handler
        // change it.
        updateXAMPPErrorBanner();
    }

    /** Sets DVR manger required values */
    private void setDVRManagerValues() {
	    try{
            // Asks for the manager with the activity and its content root. An exception here is
            // logged and leaves mDVRManager null instead of crashing.
            mDVRManager = DVRManager.getInstance(getActivity(), getActivity().findViewById(android.R.id.content));
        } catch (Exception e) {
            MsvLog.e(TAG, "Error: Possibly looking for activity before creation", e);
            mDVRManager = null;
        }
        if (mDVRManager != null) {
            // Clears each of the five origin flags, then registers this fragment, so
            // DVRManagerListener callbacks such as onDvrUsageUpdateSuccess reach this class. Both
            // refresh and updateDiskUsage call this before fetching.
            mDVRManager.setIsFromTVListing(false);
            mDVRManager.setIsFromLiveTVFragment(false);
            mDVRManager.setIsFromDVRRecording(false);
            mDVRManager.setIsProgramSeriesFlag(false);
            mDVRManager.setIsFromDashboard(false);

            mDVRManager.setDVRManagerListener(this);
        }
    }

    @Override
    public void cleanUpResources() {

    }

    /**
     * Loads recorded fragment
     */
    public void loadDVRRecordedFragment() {
        // Adds the child under DVR_RECORED_TAG with mPcHandler; the scheduled and series loaders
        // below do the same in their own containers.
        mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragment = new MyStuffDvrRecordingFragment(mPcHandler);
        mFragmentTransaction.add(R.id.mystuff_recording_fragment_container, mFragment, DVR_RECORED_TAG);
        mFragmentTransaction.commit();
    }

    /**
     * Loads scheduled fragment
     */
    public void loadDVRScheduledFragment() {
        mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragment = new MyStuffDvrScheduledFragment(mPcHandler);
        mFragmentTransaction.add(R.id.mystuff_scheduled_fragment_container, mFragment, DVR_SCHEDULED_TAG);
        mFragmentTransaction.commit();
    }

    /**
     * Loads series fragment
     */
    public void loadDVRSeriesFragment() {
        mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragment = new MyStuffDvrSeriesFragment(mPcHandler);
        mFragmentTransaction.add(R.id.mystuff_series_fragment_container, mFragment, DVR_SERIES_TAG);
        mFragmentTransaction.commit();
    }

    /**
     * logic for setting up set top box value on screen
     */
    private void setSetTopBoxValue() {
        // Takes the id from the application's static profile. When that is null, index 0 is
        // selected through getSetTopBoxId and its id is used. Either way the id is drawn by
        // setGUI, which writes it back to the profile.
        lastSavedSetupBoxId = FiosTVApplication.userProfile.getStbId();
        if (lastSavedSetupBoxId != null) {
            /**
             * If last saved setup box id is same as current setup box id,
             * then keep the current id
             */
            if (setTopBoxId != null && setTopBoxId.equalsIgnoreCase(lastSavedSetupBoxId)) {
                setTopBoxId = lastSavedSetupBoxId;
            } else {
                /** If last saved setup box id is different, then pick last saved id */
                setTopBoxId = lastSavedSetupBoxId;
            }
            setGUI(setTopBoxId);
        } else {
            /** If No last saved setup box id found,then pick the first setup box id */
            setTopBoxId = getSetTopBoxId(0);
            lastSavedSetupBoxId = setTopBoxId;
            setGUI(setTopBoxId);
        }
    }

    /**
     * setting set the name on seup box widget
     *
     * @param setTopBoxId
     */
    private void setGUI(String setTopBoxId) {
        // Chooses the picker look from the box count. More than one shows the arrow and is
        // clickable, exactly one shows the name with no arrow and is not clickable, and none hides
        // the view. mSetTopBoxList is never null here because getSetTopBoxList always returns a
        // list.
        MsvLog.d(TAG, "set-top box id: " + setTopBoxId);

        if (mStbNameTextView != null) {
            if (mSetTopBoxList.size() > 1) {
                mStbNameTextView.setText(userProfile.getSetTopName(setTopBoxId));
                if(mStreamingSetTopBox != null){
                    mStreamingSetTopBox.setText(userProfile.getSetTopName(setTopBoxId));
                }
                mStbNameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.triangular_image, 0);
                mStbNameTextView.setClickable(true);
                mStbNameTextView.setVisibility(View.VISIBLE);
                mStbNameTextView.setTextColor(Color.WHITE);
                // Finds the selected row by name, not by id; a name missing from the list gives
                // -1, so no row is marked.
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
        if(userProfile == null){
            userProfile = FiosTVApplication.userProfile;
        }
        // Runs even when the text view is null, so the profile always ends with this id in use.
        userProfile.setSettopBoxinUseByStbId(setTopBoxId);

    }

    /**
     * Initialises the set top box drop down
     */
    private void initPopUp() {
        // Width comes from the tablet or phone dimension. The list view is inflated with no parent
        // so it can serve as popup content.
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

        // Adapter and click listener are attached only for a non-empty list; setGUI touches the
        // adapter only when the list has at least one name, so an empty list leaves it unused.
        if (mSetTopBoxList != null && mSetTopBoxList.size() > 0) {
            mSetTopBoxListView.setAdapter(mSetTopBoxAdapter);
            mSetTopBoxAdapter.setList(mSetTopBoxList);
            mSetTopBoxListView.setOnItemClickListener(mOnSetTopBoxDropDownItemClicked);
        }
    }

    /**
     * A pull refetches disk usage for lastSavedSetupBoxId and asks the registered callback to
     * reload data. The spinner stops later, through setDvrDiskUsage or the error broadcast.
     */
    private void initSwipeLayout() {
        swipeContainer = (SwipeRefreshLayout) getActivity().findViewById(R.id.mystuff_dvr_swipe_container);
        if (swipeContainer != null) {
            swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (null != dvrRefreshCallback) {
                        updateDiskUsage(lastSavedSetupBoxId);
                        dvrRefreshCallback.refreshData();
                    }
                }
            });
            swipeContainer.setColorSchemeResources(R.color.swipe_color1, R.color.swipe_color2,
                    R.color.swipe_color3, R.color.swipe_color4);
        }
    }

    /**
     * To get set up box list
     *
     * @return
     */
    private List<String> getSetTopBoxList() {
        // Copies the profile's names into a new list; a null or empty array gives an empty list,
        // never null.
        List<String> list = new ArrayList<String>();
        String[] setTopBoxList = userProfile.getSetTopNames();
        if (setTopBoxList != null && setTopBoxList.length > 0) {
            for (String setTopBoxItem : setTopBoxList) {
                list.add(setTopBoxItem);
            }
        }

        return list;
    }

    /**
     * Open the popup window on set top box item click
     *
     * @param view
     */
    private void handleSetTopBoxClick(View view) {
        // Marks and scrolls to the current row before showing, so the popup opens on the selected
        // box.
        mSetTopBoxAdapter.setSelectedPosition(mSelectedSetTopbBox);
        mSetTopBoxAdapter.notifyDataSetChanged();
        AppUtils.smoothScrollListViewToPosition(mSetTopBoxListView, mSetTopBoxAdapter.getSelectedItemPosition());
        showDropDown(view, mSetTopBoxListView, mSetTopBoxAdapter);
    }

    /**
     * To show drop down
     *
     * @param parentView
     * @param listView
     * @param adapter
     */
    private void showDropDown(View parentView, ListView listView, DropDownAdapter adapter) {
        // Get the lat y location of parent view
        int locationOfView = AppUtils.getLocationView(parentView);
        // Get the lat x location of parent view
        int xLocation = AppUtils.getXLocationView(parentView);

        // Height is the item count times one item's height. 10-inch tablets choose among three
        // dimensions by density helper; phones and seven-inch tablets use drop_down_item_height.
        int dropDownHeight;
        // get height of list view
        if (AppUtils.isTabletDevice(mActivity) && !AppUtils.isSevenInchTablet(mActivity)) {
            if(CommonUtils.findDeviceDensity(mActivity)){
               dropDownHeight = (int) (adapter.getCount() * mResources.getDimension(R.dimen.drop_down_item_height_10_tab_xhdpi));
            } else
                if(CommonUtils.isHighDeviceDensity(mActivity)){
               dropDownHeight = (int) (adapter.getCount() * mResources.getDimension(R.dimen.drop_down_item_height_10_tab_hdpi));
            }
            else{
                dropDownHeight = (int) (adapter.getCount() * mResources.getDimension(R.dimen.drop_down_item_height_10_tab));
            }
        } else {
            dropDownHeight = (int) (adapter.getCount() * mResources.getDimension(R.dimen.drop_down_item_height));
        }

        // fixing height for list view if it is lengthy

        if (locationOfView + dropDownHeight > mScreenHeight) {
            // Clips the popup so it ends at screen bottom: an anchor at y=1500 with 4 items of 120
            // gives 1980 past a 1920 screen, so the height becomes 420.
            dropDownHeight = mScreenHeight - locationOfView;
        }
        // Created once. Focusable and outside-touchable let taps elsewhere reach
        // mOnDropDownOutSideTouch.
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
        // Placed at the anchor's x, directly under the anchor: its y plus its height.
        mGenresPopUpWindow.showAtLocation(parentView, Gravity.TOP | Gravity.LEFT, xLocation, parentView.getHeight() + locationOfView);
    }

    /**
     * Selects the set top box at the given index and returns its id
     *
     * @param which
     * @return
     */
    private String getSetTopBoxId(int which) {
        // Has a side effect: it selects the box at that index in the shared profile and then reads
        // back that box's id, so every call changes the app-wide selection.
        FiosTVApplication.getInstance().getUserProfile().setSettopBoxinUse(which);
        return FiosTVApplication.getInstance().getUserProfile().getStbId();
    }

    /**
     * On new set top box item selected
     *
     * @param which
     */
    private void onSetTopBoxUpdate(int which) {
        // Work only for a new position: select it in the profile, redraw the icon, and later
        // refetch disk usage and notify the listener. Picking the same row only rewrites the name
        // and the live-streaming warning. Example: shown 0, picked 2 sets isChanged, then text,
        // profile and listener all use box 2.
        boolean isChanged = false;
        if (mSelectedSetTopbBox != which) {
            isChanged = true;
            lastSavedSetupBoxId = getSetTopBoxId(which);
            setCurrentStreamingSourceIcon(mCurrentStbIcon);

        }

        // Must be set before the list lookups below, which read the new index.
        mSelectedSetTopbBox = which;
        if (mSetTopBoxList != null && mSetTopBoxList.size() > 0) {
            if (mStbNameTextView != null) {
                mStbNameTextView.setText(mSetTopBoxList.get(mSelectedSetTopbBox));
            }
	        if (mStreamingSetTopBox != null) {
		        mStreamingSetTopBox.setText(mSetTopBoxList.get(mSelectedSetTopbBox));
	        }
        }
        lastSavedSetupBoxId = getSetTopBoxId(mSelectedSetTopbBox);
        VMSUtils.changeDVRLiveStreamingWarning(lastSavedSetupBoxId, mActivity);
        if (isChanged) {
            updateDiskUsage(lastSavedSetupBoxId);
            if (mSetTopBoxChangeListener != null) {
                mSetTopBoxChangeListener.onSetTopBoxChanged(lastSavedSetupBoxId);
            }
        }

    }

    /** Returns the stored disk usage for the current stb, or -1 when none is stored */
    private int getDiskUsageFromPrefForCurrentStb() {
        // Reads the stored selected id from preferences. If none is stored, box 0 is selected
        // through getSetTopBoxId, which also changes the profile's selection. For id X the key is
        // "dvr_disk_usage_X", and -1 comes back when nothing is stored.
        String stbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
        if (stbId == null) {
            stbId = getSetTopBoxId(0); // default stb selection || selected stb
        }
        int diskUsage = FiosPrefManager.getPreferenceManager(mContext)
                .getPrefInt("dvr_disk_usage_" + stbId, -1);
        return diskUsage;
    }

    private void updateDiskUsage(String stbId) {
        // Blanks the number first so the previous box's usage is not shown during the fetch,
        // redraws the picker, rewires the manager, then requests new usage.
        mDiskUsageTextView.setText("");
        setGUI(stbId);
        setDVRManagerValues();
        mDVRManager.getDvrDiskUsage();
    }

    /** To set disk usage text on UI*/
    private void setDvrDiskUsage() {
        // The string resource formats the stored integer. The spinner is stopped in every case,
        // including when no value is stored.
        if (null != mDiskUsageTextView) {
            int diskUsage = getDiskUsageFromPrefForCurrentStb();
            if (diskUsage == -1) {
                /** when number not initialised but the value should be blank*/
                mDiskUsageTextView.setText("");
            } else {
                /** to set value when disk usage is already available on click settop box */
                mDiskUsageTextView.setText(getResources().getString(R.string.my_stuff_dvr_status_text, diskUsage));
            }
        }

        if (null != swipeContainer) {
            swipeContainer.setRefreshing(false);
        }
    }

    /**
     * These DVRManagerListener callbacks need no action on this screen, so they are empty.
     */
    @Override
    public void dvrManagerOnSuccess(int opertaion) {

    }

    @Override
    public void dvrManagerOnError(Message mMessage) {

    }

    @Override
    public void onCancelStopRecordDialog() {

    }

    @Override
    public void showLoadingIndicator() {

    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void updateDvrSelection(String selectedStbId) {

    }

    /**
     * Shows whatever is now in preferences, and only while the fragment is attached.
     */
    @Override
    public void onDvrUsageUpdateSuccess() {
        if (isFragmentVisible()) {
            MsvLog.i(TAG, "DVR disk usage success");
            setDvrDiskUsage();
        }
    }

    @Override
    public void onDvrUsageUpdateError() {
        // Blanks the text only when nothing is stored, so a failed fetch leaves an earlier stored
        // number on screen.
        if (isFragmentVisible() && null != mDiskUsageTextView && getDiskUsageFromPrefForCurrentStb() == -1) {
            /** when number not initialised but the value should be blank on api error*/
            mDiskUsageTextView.setText("");
        }
    }

    /**
     * Whether the fragment is attached and not being removed
     */
    private boolean isFragmentVisible() {
        // True when attached, not detached and not being removed; on-screen visibility is not
        // checked.
        return isAdded() && !isDetached() && !isRemoving();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // All three receivers, including the one registered in onCreateView, are unregistered
        // here.
        super.onDestroy();

        unregisterReceivers();
    }

    /**
     * Register receiver for updating disk usage data.
     */
    private void registerDiskUsageUpdateReceiver() {
        // Registered on the activity, so it keeps receiving until unregisterReceivers runs.
        IntentFilter diskUsageUpdateIntentFilter = new IntentFilter();
        diskUsageUpdateIntentFilter.addAction("com.mystuff.diskusageupdate");
        diskUsageUpdateIntentFilter.addAction("com.mystuff.diskusageupdate.error");
        getActivity().registerReceiver(mDiskUsageUpdateReceiver, diskUsageUpdateIntentFilter);
    }

    /**
     * Register receiver for updating streaming source icon.
     */
    private void registerStreamingSourceIconChangedReceiver() {
        IntentFilter streamingSourceIconChangedIntentFilter = new IntentFilter();
        streamingSourceIconChangedIntentFilter.addAction("streaming_source_icon_change");
        getActivity().registerReceiver(mStreamingSourceIconChangeReceiver, streamingSourceIconChangedIntentFilter);
    }

    /** Broadcast receiver for vms status update*/
    private void registerVMSStatusUpdateReceiver() {
        IntentFilter vmsStatusUpdateIntentFilter = new IntentFilter();
        vmsStatusUpdateIntentFilter.addAction("com.vms.status.notification");
        vmsStatusUpdateIntentFilter.addAction("com.pelvatix.fiosmobile.vms.xmpp.action.evt");
        getActivity().registerReceiver(mVmsStatusUpdateReceiver, vmsStatusUpdateIntentFilter);
    }

    /**
     * Unregister receivers.
     */
    private void unregisterReceivers() {
        // Each receiver has its own try, so one failure does not skip the rest. Nulling a field
        // afterwards makes a second call skip that receiver, and an exception such as one from a
        // null activity is only logged.
        try {
            if (null != mDiskUsageUpdateReceiver) {
                getActivity().unregisterReceiver(mDiskUsageUpdateReceiver);
                mDiskUsageUpdateReceiver = null;
            }
        } catch (Exception e) {
            MsvLog.e(TAG, e.getMessage());
        }
        try {
            if (null != mStreamingSourceIconChangeReceiver) {
                getActivity().unregisterReceiver(mStreamingSourceIconChangeReceiver);
                mStreamingSourceIconChangeReceiver = null;
            }
        } catch (Exception e) {
            MsvLog.e(TAG, e.getMessage());
        }
        try {
            if (null != mVmsStatusUpdateReceiver) {
                getActivity().unregisterReceiver(mVmsStatusUpdateReceiver);
                mVmsStatusUpdateReceiver = null;
            }
        } catch (Exception e) {
            MsvLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Sets current streaming source icon.
     *
     * @param stbIcon
     *            Image view to set icon.
     */
    private void setCurrentStreamingSourceIcon(ImageView stbIcon) {


        // Uses the box stored in preferences. State 0, 1, 3 and 4 each pick a drawable, and any
        // other value, 2 included, gets the same drawable as 1. With no stored id the icon is left
        // unchanged.
        if (stbIcon != null) {
            String currentSTBId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();

            /*
             * if user dont have any set top then currentSTBId will be null
             */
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
                    default:
                        stbIcon.setBackgroundResource(R.drawable.stb_go);
                        break;
                }
            }
        }
    }

    /**
     * Picks help content from the in-home flag and the box's state, with 0 and 2 sharing one
     * entry. Any other state leaves vmsHelpData null, and that null is passed to
     * VMSHelpPopupWindow. The dismiss listener clears isHelpPopupShowing so the next tap reopens
     * it.
     */
    private void showVmsStreamingHelpPopup(View view) {
        VMSHelpData vmsHelpData = null;
        String currentSTBId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
        Blackboard.getInstance();
        boolean inHome = Blackboard.isDeviceInHome();
        int intConnectionStatus = VmsMobilityController.getInstance().getProvisioningState(currentSTBId);
        if (inHome) {
            switch (intConnectionStatus) {
                case 0:
                case 2:
                     vmsHelpData = new VMSHelpData(VMSHelpData.VMSHelpConstants.DVR_INH_VMS_NOT_CON);
                    break;
                case 1:
                    vmsHelpData = new VMSHelpData(VMSHelpData.VMSHelpConstants.DVR_INH_VMS_PRV);
                    break;
                case 3:
                    vmsHelpData = new VMSHelpData(VMSHelpData.VMSHelpConstants.DVR_INH_VMS_BLOCKED);
                    break;
                case 4:
                    vmsHelpData = new VMSHelpData(VMSHelpData.VMSHelpConstants.DVR_INH_VMS_PWR_OFF);
                    break;
            }
        } else {
            switch (intConnectionStatus) {
                case 0:
                case 2:
                    vmsHelpData = new VMSHelpData(VMSHelpData.VMSHelpConstants.DVR_OOH_VMS_NOT_CON);
                    break;
                case 1:
                    vmsHelpData = new VMSHelpData(VMSHelpData.VMSHelpConstants.DVR_OOH_VMS_PRV);
                    break;
                case 3:
                    vmsHelpData = new VMSHelpData(VMSHelpData.VMSHelpConstants.DVR_OOH_VMS_BLOCKED);
                    break;
                case 4:
                    vmsHelpData = new VMSHelpData(VMSHelpData.VMSHelpConstants.DVR_OOH_VMS_OFFLINE);
                    break;
            }
        }
        VMSHelpPopupWindow vmsHelpPopupWindow = new VMSHelpPopupWindow(mActivity, vmsHelpData, true);
        vmsHelpPopupWindow.setFromWatchNowOrDvrScreen(true);
        vmsHelpPopupWindow.createPopUpWindow(view);
        vmsHelpPopupWindow.setDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                isHelpPopupShowing = false;
            }
        });
    }

    /**
     * Acts only for Quantum users with the banner present, checking in priority order: a nonzero
     * error code shows VMS_1058. Otherwise a removed box shows VMS_9208. Otherwise a box that is
     * not provisioned, passes the provsioningInProgress check and has had provisioning started
     * once for the active DVR shows VMS_9209. When none match, the banner keeps its current
     * visibility.
     */
    private void updateXAMPPErrorBanner() {
        if(VmsMobilityController.getInstance().isQuantumUser()){
            if( lLayouXAMPPErrorBanner!=null) {
                String activeStbId = FiosTVApplication.getVMSUserProfile().getActiveDVRId();
				boolean showBannerAfterProvisionInitiated = FiosTVApplication.getInstance().getPrefManager().isProvisioingInitiatedOnce(activeStbId);
                if (VMSUtils.getXAMPPErrorCode() != 0) {
                    lLayouXAMPPErrorBanner.setVisibility(View.VISIBLE);
                    lLayouXAMPPErrorBanner.setBackgroundColor(getResources().getColor(R.color.bg_vms_removed_banner));
                    FiosError error = AppUtils.getErrorObjectForVMSRequest("VMS_1058");
                    if(textview_xampp_error_banner!=null){
                        textview_xampp_error_banner.setText(error.getErrorMessage());
                    }
                    if(btn_close_banner!=null){
                        btn_close_banner.setImageResource(R.drawable.vms_close);
                        btn_close_banner.setVisibility(View.VISIBLE);
                    }
                    if(gap!=null)
                    {
                        gap.setVisibility(View.GONE);
                    }
                }
                else {
                    if(VMSUtils.isStbVMSRemoved()){
                        lLayouXAMPPErrorBanner.setVisibility(View.VISIBLE);
                        lLayouXAMPPErrorBanner.setBackgroundResource(R.color.bg_vms_removed_banner);
                        if(not_provisioned_img !=null) {
                            not_provisioned_img.setVisibility(View.VISIBLE);
                        }
                        if(gap!=null)
                        {
                            gap.setVisibility(View.GONE);
                        }
                        FiosError e = AppUtils.getErrorObject("VMS_9208");
                        String vmsRemoveMsg = e.getErrorMessage();
                        if(textview_xampp_error_banner!=null){
                            textview_xampp_error_banner.setText(vmsRemoveMsg);
                        }
                        if(btn_close_banner!=null){
                            btn_close_banner.setImageResource(R.drawable.vms_close);
                        }
                    }
                    else if(!VMSUtils.isStbVMSProvisioned() && "".equals(VMSUtils.provsioningInProgress()) && showBannerAfterProvisionInitiated){
                        lLayouXAMPPErrorBanner.setVisibility(View.VISIBLE);
                        lLayouXAMPPErrorBanner.setBackgroundResource(R.color.bg_vms_provision_banner);
                        if(not_provisioned_img !=null) {
                            not_provisioned_img.setImageResource(R.drawable.stb_error);
                            not_provisioned_img.setVisibility(View.VISIBLE);
                        }
                        if(gap!=null)
                        {
                            gap.setVisibility(View.GONE);
                        }
                        FiosError e = AppUtils.getErrorObject("VMS_9209");
                        String errorMsg = e.getErrorMessage();
                        if(textview_xampp_error_banner!=null){
                            textview_xampp_error_banner.setText(errorMsg);
                        }
                        if(btn_close_banner!=null){
                            btn_close_banner.setImageResource(R.drawable.vms_close);
                        }
                    }
                    // Bold is applied in every non-error-code path, whether or not a message was
                    // set.
                    if(textview_xampp_error_banner!=null){
                        textview_xampp_error_banner.setTypeface(textview_xampp_error_banner.getTypeface(), Typeface.BOLD);
                    }

                }
            }
        }
    }

    /**
     * Records the dismissal in VmsBlackboard even when the banner view is null.
     */
    private void hideXAMPPErrorBannerView()
    {
        if( lLayouXAMPPErrorBanner!=null) {
            lLayouXAMPPErrorBanner.setVisibility(View.GONE);
        }
        VmsBlackboard.getInstance().setDVRXAMPPBannerDismissed(true);
    }

}
