package com.pelvatix.fiosmobile.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.BlackboardListener;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.DashBoardOlympicsOnNowDetails;
import com.pelvatix.fiosmobile.data.DashBoardWatchOnNowItem;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.data.VMSHelpData;
import com.pelvatix.fiosmobile.livetv.LiveTVHydraManager;
import com.pelvatix.fiosmobile.manager.DVRManager;
import com.pelvatix.fiosmobile.manager.DashBoardDataManager;
import com.pelvatix.fiosmobile.manager.DashBoardOlympicsOnNowManager;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.manager.OlympicsOnNowDashBoard;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.tvlisting.TVLisitngUtils;
import com.pelvatix.fiosmobile.ui.activity.DashboardViewAllActivity;
import com.pelvatix.fiosmobile.ui.adapter.DashBoardOlympicsOnNowAdapter;
import com.pelvatix.fiosmobile.ui.adapter.DashBoardOlympicsOnNowAllAdapter;
import com.pelvatix.fiosmobile.ui.dialog.VMSHelpPopupWindow;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.DVRManagerListener;
import com.pelvatix.fiosmobile.utils.ui.DashBoard;
import com.pelvatix.fiosmobile.utils.ui.DashBoardDataUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.utils.ui.HDMIObserver;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.OnDBItemClickListener;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlInListRefreshable;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.utils.ui.StartLiveTV;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;
import com.pelvatix.fiosmobile.vmsmob.listeners.VmsNotificationListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Dashboard card showing the Olympics content that is on now, split into
 * an "On Mobile" tab and an "All" tab.
 */
public class DashboardOlympicsOnNowFragment extends BaseFragment
		implements DashBoardDataUpdateListener,
        SwipeRefreshLayout.OnRefreshListener,ParentalControlPinResponseListener,
		BlackboardListener,DVRManagerListener, CommandListener,
		HdmiActionUpdateListener,OnDBItemClickListener,
        ParentalControlInListRefreshable, TVLChannelManager.TVLChannelUpdateCallback, VmsNotificationListener{

	private static final String TAG = "DashboardOlympicsOnNowFragment";
	/**
	 * Keys for setViewsVisibility, each picking one of the handleVisibility methods for one tab;
	 * any other value is ignored by its switch.
	 */
	private static final int ON_MOBILE_PROGRESS_BAR = 0;
	private static final int ALL_PROGRESS_BAR = 1;
	private static final int ON_MOBILE_RECYCLEVIEW = 3;
	private static final int ON_MOBILE_ERROR_LAYOUT = 4;
	private static final int ALL_RECYCLEVIEW = 5;
	private static final int ALL_ERROR_LAYOUT = 6;
	/**
	 * Containers of the two tabs; tab clicks, the saved tab restored in onActivityCreated and the
	 * single-tab flows make one of them VISIBLE and the other GONE.
	 */
	private RelativeLayout mWatchNowLayout;
	private RelativeLayout mAllLayout;
    private RecyclerView mSwipeOlympicsWatchNowListView;
    /**
     * Adapters for the On Mobile and All lists, created in initComponents and set to null in
     * onDestroyView, so callbacks that arrive afterwards must null-check them.
     */
    private DashBoardOlympicsOnNowAdapter mDashBoardOlyOnNowAdapter;
	private DashBoardOlympicsOnNowAllAdapter mDashBoardOlyOnNowAllAdapter;
    private LinearLayout allItemLoading;
    private DVRManager mDVRManager;
    
	/**
	 * Held as the DashBoard interface but every use casts it to DashBoardOlympicsOnNowManager;
	 * each fetch method reassigns it from a new OlympicsOnNowDashBoard, and updateDataToDashBoard
	 * later reads its refresh and device-status flags through this field.
	 */
	private DashBoard mDashBoardOlympicsOnNowManager;
	
	/**
	 * Items shown by each tab; initComponents creates them as CopyOnWriteArrayLists, pages are
	 * appended to them, and onDestroyView sets them back to null.
	 */
	private List<DashBoardWatchOnNowItem> mDashBoardWatchOnNowItems =null;
	private List<DashBoardWatchOnNowItem> mDashBoardWatchOnNowAllItems =null;
	private ImageView mVmsHelpIcon;
	/**
	 * Toggled by clicks on the help icon and cleared by the popup's dismiss listener, so a second
	 * click only clears the flag and the next click opens the popup again.
	 */
	private boolean isVmsHelpPopupShowing = false;
	/**
	 * Upper bound for paging: a scroll only requests another page while the tab's page number is
	 * below this value.
	 */
	private int mTotalAvailablePages = 10;
	private static final int INITIAL_PAGE_NO = 1;
	/**
	 * Page numbers of the two tabs; they start at INITIAL_PAGE_NO, grow by one for each
	 * scroll-triggered page and return to 1 on refresh or onDestroyView.
	 */
	private int mPageNumber = INITIAL_PAGE_NO;
	private int mAllPageNumber = INITIAL_PAGE_NO;
	/**
	 * Item count seen when the last page was requested for each tab, -1 before any; a new page is
	 * requested only while the current count is at least this value.
	 */
	private int allPreviousonScrollStart = -1;
	private int previousonScrollStart = -1;
	/**
	 * True while a next-page request of that tab is outstanding; it blocks further paging and
	 * keeps the fetch from replacing the list with the full progress bar, and
	 * updateDataToDashBoard clears it when any answer for that tab arrives.
	 */
	private boolean mLoadingNextPage = false;
	private boolean mAllLoadingNextPage = false;
	/**
	 * Set by setUserVisibleHint and by any click; showErrorMessage toasts only while it is true.
	 */
	private boolean mIsFragmentVisibleToUser = false;
	private RelativeLayout mWatchNowErrorLayout;
    private RelativeLayout mAllErrorLayout;
    private TextView mTitle;
	/**
	 * True when the On Mobile tab is selected; it decides which list taps read, which adapter most
	 * callbacks redraw, and which tab refreshDashboardData reloads in the normal flow.
	 */
	private boolean WATCHNOW_SELECTED = true;
    /**
     * Copied from the preferences in onResume, where a true value forces a full reload;
     * onBroadcastReceived reads the same copy.
     */
    private boolean hasSwitchedFragments = false;
    /**
     * Read from the "view all mode" argument in onCreate and false when no arguments are set; it
     * selects the layout, grid versus row managers, swipe refresh and paging.
     */
    private boolean mIsViewAllMode = false;
    /**
     * Becomes true after the first successful response; until then the On Mobile list and progress
     * states do not show the View All button.
     */
    private boolean mIsOlympicOnNowDataAvailable = false;
    /**
     * Read from the "is_first_fragment" argument in onCreateView.
     */
    private boolean isFirstFragment = false;
	private RecyclerView.LayoutManager mWatchNowLayoutManager;
    private RecyclerView.LayoutManager mAllLayoutManager;
	private Button mAllViewButton;
	
	private LiveTVHydraManager manager;
	private Activity mActivity;
    private SwipeRefreshLayout mSwipeWatchNowLayout;
    private SwipeRefreshLayout mSwipeAllLayout;
    private RecyclerView mSwipeAllListView;
    private Button mTabOneButton;
    private Button mTabTwoButton;
    private LinearLayout mOnNowTabLayout;
    private LinearLayout itemLoading;
    private ProgressBar mWatchNowProgressBar;
    private ProgressBar mAllProgressBar;
	/**
	 * Flow types returned by CommonUtils: the two VMS_QUANTOM values show and fetch only the On
	 * Mobile or only the All list with the tab bar hidden, and NORMAL_FLOW shows both tabs.
	 */
	public enum DashbaordOnNowFlowType {
		VMS_QUANTOM_CUSTOMER_ON_MOBILE_FLOW, VMS_QUANTOM_CUSTOMER_ALL_FLOW, NORMAL_FLOW
	}
	private DashbaordOnNowFlowType mDashbaordOnNowFlowType;
	/**
	 * Optional handler passed to the constructor; it gets a message with what 10 and arg1 1 when a
	 * request fails or returns an empty page, and what 1 when a tapped item is not the unblocked
	 * one, and every send is skipped while it is null.
	 */
	private Handler mPcHandler;
	/**
	 * Copied from the Boolean tags on the play and lock images of the row last tapped in
	 * onDBItemClick, then read by launchDetailsScreen.
	 */
	protected Boolean isLocked;
    protected Boolean isPlayable;
    private FIOSTextView viewAllScreenTitle;
    
    // position of the selected item in the current tab
    int assetPosition;
    /**
     * Set true when a PIN passes for that tab and false when the onScrolled handlers find the
     * unblocked row scrolled out of view.
     */
    private boolean isListCanRefresh;
    private boolean isAllListCanRefresh;
    /**
     * Bound to the looper of the thread that builds the fragment; data and DVR success callbacks
     * post through it so views are only touched on that thread.
     */
    private Handler mOnNowUIHandler = new Handler();
	/**
	 * Public no-argument constructor, which the framework uses when it re-creates the fragment;
	 * mPcHandler then stays null and status messages are skipped.
	 */
	public DashboardOlympicsOnNowFragment(){
		
	}
	
	/**
	 * Keeps the handler that receives status messages about failures, empty pages and item taps.
	 */
	public DashboardOlympicsOnNowFragment(Handler handler){
		mPcHandler = handler;
	}

	/**
	 * Assigned in onActivityCreated and used by the click listener, onPause and onResume, so those
	 * must not run before it.
	 */
	private FiosPrefManager prefManager;

    public int getFragmentPosition() {
        return fragmentPosition;
    }

    public void setFragmentPosition(int fragmentPosition) {
        this.fragmentPosition = fragmentPosition;
    }
    private int fragmentPosition;

	/**
	 * Reads the view-all flag from the arguments, takes the current flow type, logs the default On
	 * Mobile tab selection and registers for VMS notifications until cleanUpResources.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        if(getArguments()!= null){
            mIsViewAllMode = getArguments().getBoolean("view all mode");
        }
		mDashbaordOnNowFlowType = CommonUtils.getDashbaordOlympicsOnNowFlowType();
        HydraAnalytics.getInstance().logTabSelectedOnDashboard("45.4", "Dashboard On Mobile tab selected");
        VmsMobilityController.getInstance().addListener(this);
	}

    /**
     * Shared by both tab buttons and the help icon; after any click the fragment counts as visible
     * to the user, and outside view-all mode the selected tab is saved for the next
     * onActivityCreated.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tab_one:
                    handleTabOneClick();
                    break;
                case R.id.tab_two:
                    handleTabTwoClick();
                    break;
                case R.id.vms_help:
					// A click while the popup is flagged as showing only clears the flag; the
					// popup itself is closed by its own dismissal, which also clears the flag.
					if(!isVmsHelpPopupShowing){
						isVmsHelpPopupShowing = true;
						showVmsStreamingHelpPopup(view);
					}else{
						isVmsHelpPopupShowing = false;
					}
                    break;
                default:
                    break;
            }
            mIsFragmentVisibleToUser = true;
            if (!mIsViewAllMode) {
                // Saved after the switch, so it stores the tab just chosen; a help-icon click
                // stores the unchanged current tab.
                saveTabInPreferences(WATCHNOW_SELECTED);
            }
        }
    };

	/**
	 * Inflates the grid layout in view-all mode and the dashboard layout otherwise; both must
	 * contain tab_one, tab_two and onnow_tab_layout, and getArguments must be set here because it
	 * is read without a null check.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view ;
        if(mIsViewAllMode){
			view = inflater.inflate(R.layout.dashbaord_on_now_view_all_layout,null);
        }else {
			view = inflater.inflate(R.layout.dashboard_onnow_fragment,null);
        }
        isFirstFragment = getArguments().getBoolean("is_first_fragment");
        mTabOneButton = (Button)view.findViewById(R.id.tab_one);
        mTabOneButton.setText(R.string.dashboard_onnow_mobile_only);
        mTabTwoButton = (Button)view.findViewById(R.id.tab_two);
        mTabTwoButton.setText(R.string.dashboard_onnow_all);
        // Tab one starts selected; onActivityCreated may switch to tab two from the saved
        // preference, which is why the buttons are wired here before the view is returned.
        mTabOneButton.setSelected(true);
        mTabOneButton.setOnClickListener(mOnClickListener);
        mTabTwoButton.setOnClickListener(mOnClickListener);
		mOnNowTabLayout = (LinearLayout)view.findViewById(R.id.onnow_tab_layout);
        return view;
		
	}
	
	/**
	 * Order matters: initComponents needs the view from onCreateView, and the tab restore below
	 * uses the layouts it finds, so both run after the view exists and before the first onResume.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        registerVMSReceiver();
		manager = LiveTVHydraManager.getInstance(FiosTVApplication.getAppContext());
		initComponents();
        prefManager = FiosTVApplication.getAppInstance().getPrefManager();
        // Set true so the first onResume after this sees a switch and runs resetDashboardData;
        // onPause sets it false so a plain resume reloads only for the other reasons checked
        // there.
        prefManager.setHasSwitchedFragments(true);
		DashBoardDataManager datashboardManager = new OlympicsOnNowDashBoard();
		String stbName = FiosTVApplication.getInstance().getUserProfile().getStbModel();
		mDashBoardOlympicsOnNowManager = datashboardManager.getDashBoard();
		if (mDashBoardOlympicsOnNowManager instanceof DashBoardOlympicsOnNowManager) {
			((DashBoardOlympicsOnNowManager)mDashBoardOlympicsOnNowManager).setDashBoardDashBoardDataUpdateListener(this);
			// An in-home device gets qualifier 1 and an out-of-home device gets 2; each fetch
			// method repeats this choice on its new manager.
			if (Blackboard.getInstance().isDeviceInHome()) {
				((DashBoardOlympicsOnNowManager)mDashBoardOlympicsOnNowManager).setQualifierParam(1);
			} else if (!Blackboard.getInstance().isDeviceInHome()) {
				((DashBoardOlympicsOnNowManager)mDashBoardOlympicsOnNowManager).setQualifierParam(2);
			} else if (stbName.contains("VMS")) {
				((DashBoardOlympicsOnNowManager)mDashBoardOlympicsOnNowManager).setQualifierParam(3);
			}
		}
        // The preference is false only when the All tab was last saved, in which case that tab is
        // shown instead of the default.
        if(!prefManager.getDashboardWatchNowTabSelected()){
            mTabTwoButton.setSelected(true);
            mTabOneButton.setSelected(false);
            mWatchNowLayout.setVisibility(View.GONE);
            mAllLayout.setVisibility(View.VISIBLE);
            WATCHNOW_SELECTED = false;
        }

		// Needs the activity's content view, so it runs here after the activity exists.
		initDVRManager();
	}

	/**
	 * Shows the full On Mobile progress bar only when neither a swipe refresh nor a next-page load
	 * is running, so existing rows stay visible during those; it then builds a fresh manager,
	 * registers this fragment as its listener, sets the qualifier and page number and starts the
	 * request, whose answer comes back to updateDataToDashBoard with arg1 103.
	 */
	private void fetchDashBoardOnNowDataWatchNow() {
        if(mSwipeWatchNowLayout == null || !mSwipeWatchNowLayout.isRefreshing()){
            if(!mLoadingNextPage) {
                setViewsVisibility(ON_MOBILE_PROGRESS_BAR);
            }
        }
		// A new manager is built for every request, so the listener and qualifier must be set
		// again on it before fetching.
		DashBoardDataManager datashboardManager = new OlympicsOnNowDashBoard();
		String stbName = FiosTVApplication.getInstance().getUserProfile().getStbModel();
		mDashBoardOlympicsOnNowManager = datashboardManager.getDashBoard();
		if (mDashBoardOlympicsOnNowManager instanceof DashBoardOlympicsOnNowManager) {
			((DashBoardOlympicsOnNowManager)mDashBoardOlympicsOnNowManager).setDashBoardDashBoardDataUpdateListener(this);
			if (Blackboard.getInstance().isDeviceInHome()) {
				((DashBoardOlympicsOnNowManager)mDashBoardOlympicsOnNowManager).setQualifierParam(1);
			} else if (!Blackboard.getInstance().isDeviceInHome()) {
				((DashBoardOlympicsOnNowManager)mDashBoardOlympicsOnNowManager).setQualifierParam(2);
			} else if (stbName.contains("VMS")) {
				((DashBoardOlympicsOnNowManager)mDashBoardOlympicsOnNowManager).setQualifierParam(3);
			}
		}
		((DashBoardOlympicsOnNowManager)mDashBoardOlympicsOnNowManager).setPageNumber(mPageNumber);
		((DashBoardOlympicsOnNowManager)mDashBoardOlympicsOnNowManager).fetchDashBoardOnNowData(this);
	}

	/**
	 * All-tab counterpart of fetchDashBoardOnNowDataWatchNow: same progress-bar rule using the All
	 * swipe layout and mAllLoadingNextPage, then the request goes through setAllPageNumber and
	 * fetchDashBoardOnNowAllData.
	 */
	private void fetchDashBoardOnNowDataAll() {
        if(mSwipeAllLayout == null || !mSwipeAllLayout.isRefreshing()){
            if(!mAllLoadingNextPage) {
                setViewsVisibility(ALL_PROGRESS_BAR);
            }
        }
		DashBoardDataManager datashboardManager = new OlympicsOnNowDashBoard();
		String stbName = FiosTVApplication.getInstance().getUserProfile().getStbModel();
		mDashBoardOlympicsOnNowManager = datashboardManager.getDashBoard();
		if (mDashBoardOlympicsOnNowManager instanceof DashBoardOlympicsOnNowManager) {
			((DashBoardOlympicsOnNowManager)mDashBoardOlympicsOnNowManager).setDashBoardDashBoardDataUpdateListener(this);
			if (Blackboard.getInstance().isDeviceInHome()) {
				((DashBoardOlympicsOnNowManager)mDashBoardOlympicsOnNowManager).setQualifierParam(1);
			} else if (!Blackboard.getInstance().isDeviceInHome()) {
				((DashBoardOlympicsOnNowManager)mDashBoardOlympicsOnNowManager).setQualifierParam(2);
			} else if (stbName.contains("VMS")) {
				((DashBoardOlympicsOnNowManager)mDashBoardOlympicsOnNowManager).setQualifierParam(3);
			}
		}
		((DashBoardOlympicsOnNowManager)mDashBoardOlympicsOnNowManager).setAllPageNumber(mAllPageNumber);
		((DashBoardOlympicsOnNowManager)mDashBoardOlympicsOnNowManager).fetchDashBoardOnNowAllData(this);
	}

    /**
	 * Initializes the components of this class
	 */
	private void initComponents() {
		// Called from onActivityCreated, so getView() and getActivity() are both available; the
		// lists are thread-safe copies-on-write because adapters read them while
		// updateDataToDashBoard clears and appends.
		mActivity = getActivity();
        mDashBoardWatchOnNowItems = new CopyOnWriteArrayList<DashBoardWatchOnNowItem>();
		mDashBoardWatchOnNowAllItems = new CopyOnWriteArrayList<DashBoardWatchOnNowItem>();
        itemLoading = (LinearLayout) getView().findViewById(R.id.watchnow_itemLoading);
        allItemLoading = (LinearLayout) getView().findViewById(R.id.all_itemLoading);
        mWatchNowProgressBar = (ProgressBar)getView().findViewById(R.id.watchnow_prograssbar);
        mAllProgressBar = (ProgressBar)getView().findViewById(R.id.all_prograssbar);
		mVmsHelpIcon = (ImageView)getView().findViewById(R.id.vms_help);
		mAllViewButton = (Button) getView().findViewById(R.id.view_all_btn);
		// The View All button starts hidden; the setViewsVisibility handlers show it once a list
		// or progress bar appears outside view-all mode.
		mAllViewButton.setVisibility(View.GONE);
        if(!mIsViewAllMode && mVmsHelpIcon != null) {
			mVmsHelpIcon.setOnClickListener(mOnClickListener);
        }
		// Both branches hide the icon, so the help icon stays GONE whenever the layout contains
		// one.
		if(VmsMobilityController.getInstance().isQuantumUser() && mVmsHelpIcon != null && isFirstFragment){
			mVmsHelpIcon.setVisibility(View.GONE);
		}else if(mVmsHelpIcon != null){
			mVmsHelpIcon.setVisibility(View.GONE);
		}
		// The cast requires the button's parent to be a RelativeLayout; the added rule pins the
		// button to the parent's right edge.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mAllViewButton.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mAllViewButton.setLayoutParams(params);
		mWatchNowErrorLayout = (RelativeLayout) getView().findViewById(R.id.watchnow_error_layout);
        mAllErrorLayout = (RelativeLayout) getView().findViewById(R.id.all_error_layout);
		mTitle = (TextView)getView().findViewById(R.id.header_title);
        // setting OnNow Adapter to WatchNow- RecyclerView
        mDashBoardOlyOnNowAdapter = new DashBoardOlympicsOnNowAdapter(mActivity,this,mIsViewAllMode);
        mDashBoardOlyOnNowAllAdapter = new DashBoardOlympicsOnNowAllAdapter(mActivity,this,mIsViewAllMode);

        // Pull-to-refresh on the On Mobile list exists only in view-all mode; in dashboard mode
        // the field stays null, which is why the fetch method checks it for null.
        if(mIsViewAllMode) {
            mSwipeWatchNowLayout = (SwipeRefreshLayout) getView().findViewById(R.id.watch_now_swipe_container);
            mSwipeWatchNowLayout.setColorSchemeResources(R.color.swipe_color1, R.color.swipe_color2, R.color.swipe_color3, R.color.swipe_color4);
            mSwipeWatchNowLayout.setOnRefreshListener(this);
        }
		mSwipeOlympicsWatchNowListView = (RecyclerView) getView()
				.findViewById(R.id.dashboard_onnow_watch_now_listview);
        // Grids take their column count from a resource so onConfigurationChanged can reread it;
        // dashboard rows scroll horizontally.
        if(mIsViewAllMode){
            mWatchNowLayoutManager = new GridLayoutManager(getActivity(),getActivity().getResources().getInteger(R.integer.dashbaord_viewall_grid_count));
        }else {
            mWatchNowLayoutManager = new LinearLayoutManager(getActivity());
            ((LinearLayoutManager)mWatchNowLayoutManager).setOrientation(LinearLayout.HORIZONTAL);
        }
        mSwipeOlympicsWatchNowListView.setLayoutManager(mWatchNowLayoutManager);
		mSwipeOlympicsWatchNowListView.setAdapter(mDashBoardOlyOnNowAdapter);
		// setting OnNow listener to WatchNow- RecyclerView
		mSwipeOlympicsWatchNowListView
				.setOnScrollListener(new RecyclerView.OnScrollListener() {
					// Both lists share these handlers, which tell the lists apart by view id.
					@Override
					public void onScrolled(RecyclerView view, int dx, int dy) {
						adapterOnScrolled(view, dx, dy);
					}

					@Override
					public void onScrollStateChanged(RecyclerView view,int scrollState) {
						adapterScrollstateChanged(view,scrollState);
					}
				});

        // setting OnNow Adapter to All- RecyclerView
        mSwipeAllLayout = (SwipeRefreshLayout) getView().findViewById(R.id.all_swipe_container);
        if(mIsViewAllMode) {
            mSwipeAllLayout.setColorSchemeResources(R.color.swipe_color1, R.color.swipe_color2, R.color.swipe_color3, R.color.swipe_color4);
            mSwipeAllLayout.setOnRefreshListener(this);
        }
        mSwipeAllListView = (RecyclerView) getView()
                .findViewById(R.id.dashboard_onnow_all_listview);
        if(mIsViewAllMode){
            mAllLayoutManager = new GridLayoutManager(getActivity(),getActivity().getResources().getInteger(R.integer.dashbaord_viewall_grid_count));
        }else{
            mAllLayoutManager = new LinearLayoutManager(getActivity());
            ((LinearLayoutManager)mAllLayoutManager).setOrientation(LinearLayout.HORIZONTAL);
        }
        mSwipeAllListView.setLayoutManager(mAllLayoutManager);
        mSwipeAllListView.setAdapter(mDashBoardOlyOnNowAllAdapter);
        // setting OnNow listener to All- RecyclerView
        mSwipeAllListView
                .setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView view, int dx, int dy) {
                        adapterOnScrolled(view, dx, dy);
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView view, int scrollState) {
                        adapterScrollstateChanged(view, scrollState);
                    }
                });

        mWatchNowLayout = (RelativeLayout)getView().findViewById(R.id.watchnow_layout);
        mAllLayout = (RelativeLayout)getView().findViewById(R.id.all_layout);

        // In view-all mode the card header is hidden and the host activity's toolbar title shows
        // the card name, which a response with a display name can later replace; the activity
        // layout must contain toolbar_id with toolbar_title.
        if(mIsViewAllMode){
            mAllViewButton.setVisibility(View.GONE);
            mTitle.setVisibility(View.GONE);
			viewAllScreenTitle = (FIOSTextView) mActivity.findViewById(R.id.toolbar_id).findViewById(R.id.toolbar_title);
			viewAllScreenTitle.setVisibility(View.VISIBLE);
			viewAllScreenTitle.setText(mContext.getResources().getString(R.string.dashboard_olympics_on_now));
        }else {
            // Opens the view-all screen with the "Selected view all" extra set to 3.
            mAllViewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), DashboardViewAllActivity.class);
                    intent.putExtra("Selected view all", 3);
                    getActivity().startActivity(intent);
                }
            });

            // The refresh buttons inside the two error layouts both call refreshDashboardData,
            // which reloads only the tab chosen by the current flow or selection.
            getView().findViewById(R.id.refresh_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshDashboardData();
                }
            });

            getView().findViewById(R.id.all_refresh_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshDashboardData();
                }
            });
        }

	}

    /**
     * refreshPCInList runs before WATCHNOW_SELECTED changes, so it relocks the adapter of the tab
     * being left; the loading footer then follows the All tab's pending-page flag, and View All is
     * hidden while the All error layout shows.
     */
    private void handleTabTwoClick(){
        refreshPCInList();
        HydraAnalytics.getInstance().logTabSelectedOnDashboard("45.4", "Dashboard All tab selected");
        mTabTwoButton.setSelected(true);
        mTabOneButton.setSelected(false);
        mWatchNowLayout.setVisibility(View.GONE);
        mAllLayout.setVisibility(View.VISIBLE);
        WATCHNOW_SELECTED = false;
        itemLoading.setVisibility(View.GONE);
        if(mAllLoadingNextPage){
            allItemLoading.setVisibility(View.VISIBLE);
        }else{
            allItemLoading.setVisibility(View.GONE);
        }
        if(mAllErrorLayout != null){
            if(mAllErrorLayout.getVisibility() == View.VISIBLE){
                mAllViewButton.setVisibility(View.GONE);
            }else if(!mIsViewAllMode){
                mAllViewButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Mirror of handleTabTwoClick: relocks the All adapter that is being left, shows the On Mobile
     * footer only while its next page is loading, and hides View All while the On Mobile error
     * layout shows.
     */
    private void handleTabOneClick(){
        refreshPCInList();
        HydraAnalytics.getInstance().logTabSelectedOnDashboard("45.4", "Dashboard On Mobile tab selected");
        mTabOneButton.setSelected(true);
        mTabTwoButton.setSelected(false);
        mWatchNowLayout.setVisibility(View.VISIBLE);
        mAllLayout.setVisibility(View.GONE);
        WATCHNOW_SELECTED = true;
        allItemLoading.setVisibility(View.GONE);
        if(mLoadingNextPage){
            itemLoading.setVisibility(View.VISIBLE);
        }else{
            itemLoading.setVisibility(View.GONE);
        }
        if(mWatchNowErrorLayout != null){
            if(mWatchNowErrorLayout.getVisibility() == View.VISIBLE){
                mAllViewButton.setVisibility(View.GONE);
            }else if(!mIsViewAllMode){
                mAllViewButton.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Stores the selected tab; onActivityCreated reads it back with
     * getDashboardWatchNowTabSelected.
     */
    private void saveTabInPreferences(boolean saveValue) {
        prefManager.isDashboardWatchNowTabSelected(saveValue);
    }

	@Override
	public void cleanUpResources() {
		MsvLog.i(TAG, "cleanUpResources");
		// Paired with addListener in onCreate.
		VmsMobilityController.getInstance().removeListener(this);
	}

	/**
	 * To show Error Messages
	 * 
	 * @param msg
	 * @param e
	 */
	private void showErrorMessage(Message msg, Exception e) {
		String message = null;
		if (e instanceof FiOSServiceException) {
			switch (((FiOSServiceException) e).getErrorType()) {
				case INVALID_RETURNCODE:
					FiosError fiosError = AppUtils.getErrorObject(((FiOSServiceException) e).getErrorCode());
					message = fiosError.getErrorMessageWithErrorCode();
					break;
				default:
					message = CommonUtils.getExceptionMessage(mActivity,
							(FiOSServiceException) e);
					break;
			}
		} else {
			message = CommonUtils.getErrorMessage(mActivity, e);
		}
		// arg1 103 is the On Mobile tab; every other value is handled as the All tab.
		if(msg.arg1 == 103) {
			if(mDashBoardOlyOnNowAdapter!= null && mDashBoardWatchOnNowItems != null && !mDashBoardWatchOnNowItems.isEmpty()) {
				setViewsVisibility(ON_MOBILE_RECYCLEVIEW);
				if (message != null && mIsFragmentVisibleToUser) {
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				}
			}else{
				setViewsVisibility(ON_MOBILE_ERROR_LAYOUT);
			}
		}else{
            if (mDashBoardOlyOnNowAllAdapter != null && mDashBoardWatchOnNowAllItems != null && !mDashBoardWatchOnNowAllItems.isEmpty()) {
                setViewsVisibility(ALL_RECYCLEVIEW);
                if (message != null && mIsFragmentVisibleToUser) {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
            } else {
                setViewsVisibility(ALL_ERROR_LAYOUT);
            }
		}
	}

	/**
	 * Paging runs only in view-all mode, where both layout managers are grids, which the
	 * GridLayoutManager casts in the two handlers rely on, and only once scrolling stops while the
	 * fragment is attached.
	 */
	private void adapterScrollstateChanged(RecyclerView view, int scrollState) {
		if (mIsViewAllMode && scrollState == RecyclerView.SCROLL_STATE_IDLE && isFragmentVisible()) {
			switch (view.getId()) {
				case R.id.dashboard_onnow_watch_now_listview: {
					handleWatchNowListViewScrollChanged(view);
					break;
				}
				case R.id.dashboard_onnow_all_listview:{
					handleAllListViewScrollChanged(view);
					break;
				}
				default:
					break;
			}
		}
	}

	/**
	 * Requests the next On Mobile page when the last item is on screen, the list is longer than
	 * one screen, pages remain, no page is loading and the list has not shrunk below the last
	 * marker. Example: 20 items, first visible 14, 6 visible, page 1 of 10: 14 + 6 = 20, 6 < 20,
	 * 10 > 1, so page 2 is requested and the marker becomes 20.
	 */
	private void handleWatchNowListViewScrollChanged(RecyclerView view) {
        int firstVisibleItem = ((GridLayoutManager) mWatchNowLayoutManager).findFirstVisibleItemPosition();

        int visibleItemCount = view.getChildCount();
        // dont trigger pagination for network error.
        if (CommonUtils.isConnectedToInternet()) {
            int totalItemCount = mWatchNowLayoutManager.getItemCount();
            if ((firstVisibleItem + visibleItemCount) == totalItemCount
                    && visibleItemCount < totalItemCount
                    && mTotalAvailablePages > mPageNumber
                    && !mLoadingNextPage
                    && totalItemCount >= previousonScrollStart) {
                itemLoading.setVisibility(View.VISIBLE);
                previousonScrollStart = totalItemCount;
                // Set before the fetch so the fetch keeps the rows visible instead of the full
                // progress bar and later idle events cannot request the same page twice.
                mLoadingNextPage = true;
                mPageNumber++;
                ((DashBoardOlympicsOnNowManager) mDashBoardOlympicsOnNowManager).setPageNumber(mPageNumber);
                fetchDashBoardOnNowDataWatchNow();
            }
        }
	}

	/**
	 * All-tab counterpart of handleWatchNowListViewScrollChanged, using the All layout manager,
	 * page number, marker and loading flag.
	 */
	private void handleAllListViewScrollChanged(RecyclerView view) {
        int allFirstVisibleItem = ((GridLayoutManager) mAllLayoutManager).findFirstVisibleItemPosition();

        int allVisibleItemCount = view.getChildCount();
        // dont trigger pagination for network error.
        if (CommonUtils.isConnectedToInternet()) {
            int allTotalItemCount = mAllLayoutManager.getItemCount();
            if ((allFirstVisibleItem + allVisibleItemCount) == allTotalItemCount
                    && allVisibleItemCount < allTotalItemCount
                    && mTotalAvailablePages > mAllPageNumber
                    && !mAllLoadingNextPage
                    && allTotalItemCount >= allPreviousonScrollStart) {
                allItemLoading.setVisibility(View.VISIBLE);
                allPreviousonScrollStart = allTotalItemCount;
                mAllLoadingNextPage= true;
                mAllPageNumber++;
                ((DashBoardOlympicsOnNowManager) mDashBoardOlympicsOnNowManager).setAllPageNumber(mAllPageNumber);
                fetchDashBoardOnNowDataAll();
            }
        }
	}

	/**
	 * Called on every scroll step of either list and dispatched by view id; unlike paging it runs
	 * in both modes.
	 */
	private void adapterOnScrolled(RecyclerView view, int dx, int dy) {
        switch (view.getId()) {
            case R.id.dashboard_onnow_watch_now_listview:
                handleWatchNowListViewAdapterOnScrolled(view);
                break;
            case R.id.dashboard_onnow_all_listview:
                handleAllListViewAdapterOnScrolled(view);
                break;
            default:
                break;
        }
	}

    /**
     * Relocks the All list when the row unblocked by a PIN leaves the visible range. Example:
     * unblocked row 3, first visible 5 with 4 children covers rows 5 to 8, and 3 < 5, so
     * refreshPCInList runs; -1 means no row is unblocked and nothing happens.
     */
    private void handleAllListViewAdapterOnScrolled(RecyclerView view) {
        int allVisibleItem;
        if(mAllLayoutManager instanceof  GridLayoutManager){
            allVisibleItem = ((GridLayoutManager) mAllLayoutManager).findFirstVisibleItemPosition();
        }else{
            allVisibleItem = ((LinearLayoutManager) mAllLayoutManager).findFirstVisibleItemPosition();
        }

        int allVisibleItemCount = view.getChildCount();
        mAllLayoutManager.getItemCount();
        int allPositionUnblocked = mDashBoardOlyOnNowAllAdapter.getPositionUnblocked();
        if (allPositionUnblocked != -1 && (allPositionUnblocked < allVisibleItem || allPositionUnblocked > allVisibleItem + allVisibleItemCount - 1)) {
            refreshPCInList();
            isAllListCanRefresh = false;
        }
    }

    /**
     * On Mobile counterpart of handleAllListViewAdapterOnScrolled; the layout manager may be a
     * grid or a horizontal row, so the first visible position is read through whichever type it
     * is.
     */
    private void handleWatchNowListViewAdapterOnScrolled(RecyclerView view) {
        int firstVisibleItem;
        if(mWatchNowLayoutManager instanceof  GridLayoutManager){
            firstVisibleItem = ((GridLayoutManager) mWatchNowLayoutManager).findFirstVisibleItemPosition();
        }else{
            firstVisibleItem = ((LinearLayoutManager) mWatchNowLayoutManager).findFirstVisibleItemPosition();
        }

		int visibleItemCount = view.getChildCount();
        mWatchNowLayoutManager.getItemCount();
        int positionUnblocked = mDashBoardOlyOnNowAdapter.getPositionUnblocked();
        if(positionUnblocked != -1 && (positionUnblocked < firstVisibleItem || positionUnblocked > firstVisibleItem+visibleItemCount-1)){
            refreshPCInList();
            isListCanRefresh = false;
        }
    }

    /**
     * Swipe refresh of either list reloads through refreshDashboardData, ignored once the fragment
     * is no longer attached.
     */
    @Override
    public void onRefresh() {
        if(isFragmentVisible()){
            refreshDashboardData();
        }
    }

	/**
	 * Marks the manager as refreshing so the first non-empty answer replaces the On Mobile list
	 * instead of appending to it.
	 */
	private void refreshDashboardWatchNowData(){
		((DashBoardOlympicsOnNowManager) mDashBoardOlympicsOnNowManager).setRefresh(true);
		// Only this tab's page number, size marker and loading flag are reset before its page 1 is
		// requested.
		mPageNumber = INITIAL_PAGE_NO;
		previousonScrollStart = -1;
		mLoadingNextPage = false;
        fetchDashBoardOnNowDataWatchNow();
        // Relocks any row unblocked by a PIN in the selected tab, since the reloaded list may have
        // other items at that position.
        refreshPCInList();
	}

    /**
     * All-tab counterpart of refreshDashboardWatchNowData: sets the All refresh flag, resets the
     * All page number, marker and loading flag, fetches page 1 and relocks the selected tab.
     */
    private void refreshDashboardAllData(){
		((DashBoardOlympicsOnNowManager) mDashBoardOlympicsOnNowManager).setAllRefresh(true);
		mAllPageNumber = INITIAL_PAGE_NO;
		allPreviousonScrollStart = -1;
		mAllLoadingNextPage = false;
        fetchDashBoardOnNowDataAll();
        refreshPCInList();
	}

	/**
	 * Manager callback, posted through mOnNowUIHandler and dropped if the fragment is no longer
	 * attached; it first clears the loading flag and footer of the tab named by msg.arg1, then
	 * either reports an error (message, analytics label by mode, status message) or merges the
	 * returned page into that tab's list and posts it to the adapter.
	 */
	@Override
	public void updateDataToDashBoard(final Message msg) {
		mOnNowUIHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isFragmentVisible()) {
					if(msg.arg1 == 103){
						mLoadingNextPage = false;
					}else{
						mAllLoadingNextPage = false;
					}
					if(msg.arg1 == 103){
						itemLoading.setVisibility(View.GONE);
					}else{
						allItemLoading.setVisibility(View.GONE);
					}
					if (msg.obj instanceof FiOSServiceException) {
						FiOSServiceException exception = (FiOSServiceException) msg.obj;
						showErrorMessage(msg, exception);
						if(mIsViewAllMode){
							HydraAnalytics.getInstance().logDashboardAPIFailures("Dashboard-Olympics-OnNow-ViewAll");
						}else{
							HydraAnalytics.getInstance().logDashboardAPIFailures("Dashboard-Olympics-OnNow");
						}
						Message statusMessage = Message.obtain();
						statusMessage.what = 10;
						statusMessage.arg1 = 1;
						if(mPcHandler!=null) {
							mPcHandler.sendMessage(statusMessage);
						}
					} else {
						// Any successful answer, even an empty one, lets the On Mobile list and
						// progress states show the View All button.
						mIsOlympicOnNowDataAvailable = true;
						if(msg.arg1 == 103){
							List<DashBoardWatchOnNowItem> pageItems = new ArrayList<DashBoardWatchOnNowItem>();
							// The display name from the response, when not empty, replaces both
							// the card header and the view-all toolbar title.
							if(msg.obj != null && msg.obj instanceof DashBoardOlympicsOnNowDetails){
								DashBoardOlympicsOnNowDetails olyOnNowDetails = (DashBoardOlympicsOnNowDetails)msg.obj;
								if(olyOnNowDetails.getDashBoardWatchOnNowItems() != null){
									pageItems.addAll(olyOnNowDetails.getDashBoardWatchOnNowItems());	
								}
								if(!TextUtils.isEmpty(olyOnNowDetails.getOnNowOlympicsDisplayName())){
									if(mTitle != null) {
										mTitle.setText(olyOnNowDetails.getOnNowOlympicsDisplayName());
									}
									if (viewAllScreenTitle != null){
										viewAllScreenTitle.setText(olyOnNowDetails.getOnNowOlympicsDisplayName());
									}
								}
							}
							// An empty page with a status handler only sends the status message
							// and leaves the list and views as they are; with no handler it falls
							// through, appends nothing and postDataToUIForWatchNow shows the
							// existing rows or the error layout.
							if(pageItems.isEmpty() && mPcHandler!=null){
								Message statusMessage = Message.obtain();
								statusMessage.what = 10;
								statusMessage.arg1 = 1;
								mPcHandler.sendMessage(statusMessage);
							}else {
								// Replaces instead of appending when a refresh or device-status
								// change is pending and both the new page and the current list are
								// non-empty. Example: a refresh returns 12 items while 30 are
								// shown, so the list becomes those 12; the next scroll page of 12
								// is appended to give 24.
								if ((((DashBoardOlympicsOnNowManager) mDashBoardOlympicsOnNowManager).isRefresh()
										|| ((DashBoardOlympicsOnNowManager) mDashBoardOlympicsOnNowManager).isDeviceStatusChanged())
										&& !pageItems.isEmpty() && mDashBoardWatchOnNowItems != null && !mDashBoardWatchOnNowItems.isEmpty()) {
									mDashBoardWatchOnNowItems.clear();
								}
								mDashBoardWatchOnNowItems.addAll(pageItems);
								postDataToUIForWatchNow();
							}
						}else if(msg.arg1 == 104){
							List<DashBoardWatchOnNowItem> pageItems = new ArrayList<DashBoardWatchOnNowItem>();
							if(msg.obj != null && msg.obj instanceof DashBoardOlympicsOnNowDetails){
								DashBoardOlympicsOnNowDetails olyOnNowDetails = (DashBoardOlympicsOnNowDetails)msg.obj;
								if(olyOnNowDetails.getDashBoardWatchOnNowItems() != null){
									pageItems.addAll(olyOnNowDetails.getDashBoardWatchOnNowItems());
								}
								if(!TextUtils.isEmpty(olyOnNowDetails.getOnNowOlympicsDisplayName())){
									if(mTitle != null) {
										mTitle.setText(olyOnNowDetails.getOnNowOlympicsDisplayName());
									}
									if (viewAllScreenTitle != null){
										viewAllScreenTitle.setText(olyOnNowDetails.getOnNowOlympicsDisplayName());
									}
								}
							}
							if(pageItems.isEmpty() && mPcHandler!=null){
								Message statusMessage = Message.obtain();
								statusMessage.what = 10;
								statusMessage.arg1 = 1;
								mPcHandler.sendMessage(statusMessage);
							}else {
								// Same replace rule as the On Mobile branch, using the All refresh
								// flag together with the shared device-status flag.
								if ((((DashBoardOlympicsOnNowManager) mDashBoardOlympicsOnNowManager).isAllRefresh()
										|| ((DashBoardOlympicsOnNowManager) mDashBoardOlympicsOnNowManager).isDeviceStatusChanged())
										&& !pageItems.isEmpty()
										&& !mDashBoardWatchOnNowAllItems.isEmpty()) {
									mDashBoardWatchOnNowAllItems.clear();
								}
								mDashBoardWatchOnNowAllItems.addAll(pageItems);
								postDataToUIForAll();
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Drops the lists and adapters and resets all paging state, so a new view starts from page 1
	 * with fresh lists built in initComponents.
	 */
	@Override
	public void onDestroyView() {
		mDashBoardWatchOnNowAllItems =null;
		mDashBoardWatchOnNowItems = null;
        if(mDashBoardOlyOnNowAdapter != null){
            mDashBoardOlyOnNowAdapter = null;    
        }
		if(mDashBoardOlyOnNowAllAdapter != null){
			mDashBoardOlyOnNowAllAdapter = null;    
		}
		resetPaginationFields();
		super.onDestroyView();
	}
	/**
	 * Clearing the switch flag means the next onResume reloads only when CommonUtils asks for it
	 * or no dashboard date is stored; the Blackboard listener removed here is added back in
	 * onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();
        prefManager.setHasSwitchedFragments(false);
        Blackboard.getInstance().removeListener(this);
	}

	/**
	 * Returns both tabs to page 1 with no marker and no page loading.
	 */
	private void resetPaginationFields() {
		mPageNumber = INITIAL_PAGE_NO;
		mAllPageNumber = INITIAL_PAGE_NO;
		allPreviousonScrollStart = -1;
		previousonScrollStart = -1;
		mLoadingNextPage = false;	
		mAllLoadingNextPage = false;
	}

    /**
     * True while the fragment is attached and not being detached or removed; it says nothing about
     * whether the user can see it, which mIsFragmentVisibleToUser tracks.
     */
    private boolean isFragmentVisible(){
        return isAdded() && !isDetached() && !isRemoving();
    }


    /**
     * Registers for channel-list updates under the class simple name (removed in onStop),
     * re-attaches this fragment as manager listener and Blackboard listener (removed in onPause),
     * resets DVR state, redraws rows for changed recordings, relocks PIN-unblocked rows and
     * finally reloads when needed; the manager cast requires onActivityCreated to have run.
     */
    @Override
    public void onResume(){
        super.onResume();

        TVLChannelManager tvlChannelManager = TVLChannelManager.getInstance();
        tvlChannelManager.registerForTVLChannelUpdateCallBack(DashboardOlympicsOnNowFragment.class.getSimpleName(), this);
        ((DashBoardOlympicsOnNowManager) mDashBoardOlympicsOnNowManager).setDashBoardDashBoardDataUpdateListener(this);

        Blackboard.getInstance().addListener(this);
        if(isFragmentVisible()) {
            initDVRManager();
        }

        // Both rating flags are cleared here; the rows are redrawn by refreshPCInList below.
        if (FiosTVApplication.isRatingUpdated() || FiosTVApplication.isParentalRatingUpdated()) {
            FiosTVApplication.setRatingUpdated(false);
            FiosTVApplication.setParentalControlRatingUpdated(false);
        }
        // Only the selected tab's adapter is redrawn before the dirty flag is cleared, so the
        // other tab picks up recording changes when it next binds.
        if(FiosTVApplication.getDvrCache().isActiveRecordingDirtyForDashboard()){
            if(WATCHNOW_SELECTED) {
                mDashBoardOlyOnNowAdapter.notifyDataSetChanged();
            }else{
                mDashBoardOlyOnNowAllAdapter.notifyDataSetChanged();
            }
            FiosTVApplication.getDvrCache().setActiveRecordingDirtyForDashboard(false);
        }
        if(mDashBoardOlyOnNowAdapter != null && mDashBoardOlyOnNowAllAdapter != null){
            refreshPCInList();
        }

		// A full reload happens when CommonUtils says the dashboard needs refreshing, when no
		// dashboard date is stored (-1), or on the first resume after onActivityCreated.
		hasSwitchedFragments = prefManager.getHasSwitchedFragments();
        if(CommonUtils.refreshDashboard(getActivity()) || (FiosPrefManager.getPreferenceManager(mContext)).
                getLastDBDate() == -1 || hasSwitchedFragments){
			resetDashboardData();
		}

	}
    /**
     * Full reload: rereads the flow type, because it can change between calls, and lets the
     * matching handler decide which tabs are shown and fetched; unlike refreshDashboardData the
     * normal flow reloads both tabs.
     */
    public void resetDashboardData(){

	    mDashbaordOnNowFlowType = CommonUtils.getDashbaordOlympicsOnNowFlowType();
	    switch (mDashbaordOnNowFlowType){
		    case VMS_QUANTOM_CUSTOMER_ALL_FLOW:
			    handleVmsQuantomCustomerAllFlow();
				break;
		    case VMS_QUANTOM_CUSTOMER_ON_MOBILE_FLOW:
			    handleVmsQuantomCustomerOnMobileFlow();
				break;
		    case NORMAL_FLOW:
			    handleNormalFlow();
				break;
	    }
    }

	/**
	 * Shows the tab bar, reloads page 1 of both tabs and then forces both progress bars on, even
	 * if a swipe refresh was in progress when the fetches ran.
	 */
	private void handleNormalFlow(){
		mOnNowTabLayout.setVisibility(View.VISIBLE);
		refreshDashboardAllData();
		refreshDashboardWatchNowData();
        setViewsVisibility(ON_MOBILE_PROGRESS_BAR);
		setViewsVisibility(ALL_PROGRESS_BAR);
	}

	/**
	 * Shows only the On Mobile list with the tab bar hidden; on phones outside view-all mode the
	 * parent view gets the shorter height from updated_dashboard_on_now_height as
	 * LinearLayout.LayoutParams, which assumes that parent sits in a LinearLayout.
	 */
	private void handleVmsQuantomCustomerOnMobileFlow(){
		WATCHNOW_SELECTED = true;
		mWatchNowLayout.setVisibility(View.VISIBLE);
		mAllLayout.setVisibility(View.GONE);
		mOnNowTabLayout.setVisibility(View.GONE);
        if(!AppUtils.isTabletDevice(mContext) && !mIsViewAllMode) {
            if (getView() != null && getView().getParent() != null) {
                ((ViewGroup) getView().getParent()).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.updated_dashboard_on_now_height)));
                ((ViewGroup) getView().getParent()).invalidate();
            }
        }
		refreshDashboardWatchNowData();
        setViewsVisibility(ON_MOBILE_PROGRESS_BAR);
	}

	/**
	 * All-only counterpart of handleVmsQuantomCustomerOnMobileFlow: shows only the All list with
	 * the tab bar hidden, applies the same parent height on phones outside view-all mode and
	 * reloads the All tab.
	 */
	private void handleVmsQuantomCustomerAllFlow(){
		WATCHNOW_SELECTED = false;
		mWatchNowLayout.setVisibility(View.GONE);
		mAllLayout.setVisibility(View.VISIBLE);
		mOnNowTabLayout.setVisibility(View.GONE);
        if(!AppUtils.isTabletDevice(mContext) && !mIsViewAllMode) {
            if (getView() != null && getView().getParent() != null) {
                ((ViewGroup)getView().getParent()).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.updated_dashboard_on_now_height)));
                ((ViewGroup)getView().getParent()).invalidate();
            }
        }
		refreshDashboardAllData();
        setViewsVisibility(ALL_PROGRESS_BAR);
	}

    /**
     * Reloads a single tab, used by swipe refresh and the error-layout refresh buttons; the
     * single-tab flows also force WATCHNOW_SELECTED to their tab so later callbacks use the
     * matching adapter, and the normal flow reloads whichever tab is selected.
     */
    public void refreshDashboardData(){
	    mDashbaordOnNowFlowType = CommonUtils.getDashbaordOlympicsOnNowFlowType();
	    switch (mDashbaordOnNowFlowType){
		    case VMS_QUANTOM_CUSTOMER_ALL_FLOW:
			    WATCHNOW_SELECTED = false;
			    mOnNowTabLayout.setVisibility(View.GONE);
			    refreshDashboardAllData();
				break;
		    case VMS_QUANTOM_CUSTOMER_ON_MOBILE_FLOW:
			    WATCHNOW_SELECTED = true;
			    mOnNowTabLayout.setVisibility(View.GONE);
			    refreshDashboardWatchNowData();
				break;
		    case NORMAL_FLOW:
			    if(WATCHNOW_SELECTED){
				    refreshDashboardWatchNowData();
			    }else{
				    refreshDashboardAllData();
			    }
				break;
	    }
    }

	/**
	 * To enable and initialize DVR
	 */
	private void initDVRManager(){
		// Called from onActivityCreated and again from onResume, so the DVR manager has the
		// dashboard source flags and this fragment as listener each time the card comes back.
		mDVRManager = DVRManager
				.getInstance(getActivity(), getActivity()
						.findViewById(android.R.id.content));
		mDVRManager.setIsFromTVListing(false);
		mDVRManager.setIsFromDVRRecording(false);
		mDVRManager.setIsFromLiveTVFragment(false);
		mDVRManager.setIsProgramSeriesFlag(false);
		mDVRManager.setIsFromDashboard(true);
		mDVRManager.setDVRManagerListener(this);
	}

	/**
	 * Clears the refresh and device-status flags so later pages are appended, hands the whole On
	 * Mobile list to the adapter (or shows the error layout when it is empty or gone), stops the
	 * swipe spinner and asks the DVR manager for type 6 data, whose success comes back through
	 * dvrManagerOnSuccess.
	 */
	public void postDataToUIForWatchNow() {
		((DashBoardOlympicsOnNowManager) mDashBoardOlympicsOnNowManager).setRefresh(false);
		((DashBoardOlympicsOnNowManager) mDashBoardOlympicsOnNowManager).setDeviceStatusChanged(false);
		if(mDashBoardOlyOnNowAdapter != null && mDashBoardWatchOnNowItems!=null && !mDashBoardWatchOnNowItems.isEmpty()){
			mDashBoardOlyOnNowAdapter.setDashboardWatchOnList(mDashBoardWatchOnNowItems);
            setViewsVisibility(ON_MOBILE_RECYCLEVIEW);
		}else{
            setViewsVisibility(ON_MOBILE_ERROR_LAYOUT);
        }
        if (mSwipeWatchNowLayout != null) {
            mSwipeWatchNowLayout.setRefreshing(false);
        }
		if (mDVRManager != null) {
			mDVRManager.setDVRType(6);
			mDVRManager.getDVRData(null);
		}
	}

    /**
     * All-tab counterpart of postDataToUIForWatchNow, clearing the All refresh flag and the shared
     * device-status flag before updating the All adapter.
     */
    public void postDataToUIForAll() {
        ((DashBoardOlympicsOnNowManager) mDashBoardOlympicsOnNowManager).setAllRefresh(false);
        ((DashBoardOlympicsOnNowManager) mDashBoardOlympicsOnNowManager).setDeviceStatusChanged(false);
		if(mDashBoardOlyOnNowAllAdapter != null && mDashBoardWatchOnNowAllItems!=null && !mDashBoardWatchOnNowAllItems.isEmpty()) {
            mDashBoardOlyOnNowAllAdapter.setDashboardWatchOnList(mDashBoardWatchOnNowAllItems);
            setViewsVisibility(ALL_RECYCLEVIEW);
		}else{
            setViewsVisibility(ALL_ERROR_LAYOUT);
        }
        if (mSwipeAllLayout != null) {
            mSwipeAllLayout.setRefreshing(false);
        }
		if (mDVRManager != null) {
			mDVRManager.setDVRType(6);
			mDVRManager.getDVRData(null);
		}
	}


    /**
     * Unblocks the row tapped before the PIN dialog in the selected tab's adapter but does not
     * open it; the next tap on that row finds it equal to the unblocked position and onDBItemClick
     * goes straight to launchDetailsScreen.
     */
    @Override
    public void onPinValidationPass() {
		super.onPinValidationPass();
        if (WATCHNOW_SELECTED && mDashBoardOlyOnNowAdapter != null) {
            mDashBoardOlyOnNowAdapter.setPositionUnblocked(assetPosition);
            mDashBoardOlyOnNowAdapter.notifyDataSetChanged();
            isListCanRefresh = true;
        } else if (mDashBoardOlyOnNowAllAdapter != null) {
            mDashBoardOlyOnNowAllAdapter.setPositionUnblocked(assetPosition);
            mDashBoardOlyOnNowAllAdapter.notifyDataSetChanged();
            isAllListCanRefresh = true;
        }
    }

    /**
     * Uses the last tap's tags and assetPosition, which must index the selected tab's list: a
     * playable row with layoutType 0 starts the player, a locked row with layoutType 0 shows the
     * unsubscribed message, and otherwise a row with non-empty start time, end time and id opens
     * the details screen, while a row missing any of them shows an alert.
     */
    private void launchDetailsScreen(int layoutType){
        List<DashBoardWatchOnNowItem> mDashBoardOnNowItem;
        if(WATCHNOW_SELECTED){
            mDashBoardOnNowItem = mDashBoardWatchOnNowItems;
        }else{
            mDashBoardOnNowItem = mDashBoardWatchOnNowAllItems;
        }

        if (isPlayable && layoutType==0) {
            launchVideo(LiveTVUtils.getProgramFromDashboardOnNow(mDashBoardOnNowItem
                    .get(assetPosition)));
        } else if (isLocked && layoutType==0) {
            CommonUtils.showUnsubscribedMsg(getActivity());
        } else {
            if(mDashBoardOnNowItem.get(assetPosition)
                    .getStarttime()!=null
                    && !TextUtils.isEmpty(mDashBoardOnNowItem
                    .get(assetPosition)
                    .getStarttime())
                    && mDashBoardOnNowItem
                    .get(assetPosition)
                    .getEndtime()!=null
                    && !TextUtils.isEmpty(mDashBoardOnNowItem
                    .get(assetPosition)
                    .getEndtime())
                    && mDashBoardOnNowItem
                    .get(assetPosition).getFiosid()!=null
                    && !TextUtils.isEmpty(mDashBoardOnNowItem
                    .get(assetPosition).getFiosid())){
                Bundle bundle = new Bundle();
                bundle.putString("tvlisting_program_fiosid", mDashBoardOnNowItem
                        .get(assetPosition)
                        .getFiosid());
                bundle.putString("tvlisting_program_fsid", mDashBoardOnNowItem
                        .get(assetPosition)
                        .getFiosServiceId());
                bundle.putString("tvlisting_program_starttime", mDashBoardOnNowItem
                        .get(assetPosition)
                        .getStarttime());
                bundle.putString("tvlisting_program_endtime", mDashBoardOnNowItem.get(assetPosition).getEndtime());
                bundle.putString("tvlisting_program_title", mDashBoardOnNowItem
                        .get(assetPosition)
                        .getTitle());

                // Optional fields are put into the bundle only when present, so the details screen
                // gets no key for a missing value.
                if(mDashBoardOnNowItem.get(assetPosition).getMobflags()!=null){
                    bundle.putSerializable("tvlisting_program_mobflag", mDashBoardOnNowItem
                            .get(assetPosition)
                            .getMobflags());
                }
                if(mDashBoardOnNowItem.get(assetPosition).getChannelname()!=null){
                    bundle.putSerializable("tv_listing_detail_channel_name", mDashBoardOnNowItem
                            .get(assetPosition)
                            .getChannelname());
                }
                if(mDashBoardOnNowItem.get(assetPosition).getContenttype()!=null){
                    bundle.putSerializable("tv_listing_detail_content type", mDashBoardOnNowItem
                            .get(assetPosition)
                            .getContenttype());
                }
                if(mDashBoardOnNowItem.get(assetPosition).getSeriesid()!=null){
                    bundle.putSerializable("tv_listing_detail_series_id", mDashBoardOnNowItem
                            .get(assetPosition)
                            .getSeriesid());
                }
                // The same bundle feeds both the Program conversion and the details launch.
                Program program = TVLisitngUtils.convertDashboardItemIntoProgram(bundle);
                TVLisitngUtils.launchTVLDetails(bundle, getActivity(), program);
            }else{
                showDetailsAlertMsg();
            }
        }
    }

    @Override
    public void onPinValidationFail() {
		super.onPinValidationFail();
    }
	
    // Device in Home status change
	@Override
	public void onDeviceHomeStatusChange(boolean isDeviceInHome) {
        // Marks the device status as changed so the first non-empty answer for each tab replaces
        // its list, then reloads; each fetch recomputes the in-home qualifier from the new status.
        if (isFragmentVisible()) {
			((DashBoardOlympicsOnNowManager) mDashBoardOlympicsOnNowManager).setDeviceStatusChanged(true);
            resetDashboardData();
        }
	}

	/**
	 * Checks the HDMI state and either shows the HDMI alert or launches
	 * the player
	 * 
	 * @param program
	 *            program to be Launched
	 */
	void launchVideo(Program program) {
		// The observer is initialized before the HDMI state is read; while HDMI output is active
		// the alert is shown instead of playback.
		HDMIObserver hdmiObserverVar = HDMIObserver
				.getInstance(mContext);
		hdmiObserverVar.init();
		if (CommonUtils.getHdmiState()) {
			actionOnHdmiPlugged();
		} else {
			launchPlayer(program);
		}
		
	}

	/**
	 * To launch the live TV player
	 * 
	 * @param program
	 *            program to be Launched
	 */
	private void launchPlayer(Program program) {
		// A channel is built only when the program has an actual service id; without one nothing
		// plays and only a log line is written.
		HydraChannel liveTvDataItem = null;
		MsvLog.d(TAG, "launchPlayer :: ");
		if (program!=null && program.getActualServiceId()!=null) {
			liveTvDataItem = LiveTVUtils.getHydraChannelFromProgram(program);
		}
		
		if (liveTvDataItem != null) {
            // When isUSTerriotoriesPlaybackAllowed returns true, the stored streamable status code
            // decides the message shown and playback is not started; otherwise the channel is
            // recorded as recently watched and live TV starts with the "Dashboard" source.
            if(FiosTVApplication.isUSTerriotoriesPlaybackAllowed()) {
                DVRUtils.showUnableToPlayMessage(VmsBlackboard.getInstance().getIsStreamableStatusCode());
            } else {
                CommonUtils.setRecentlyWatchedChannel(liveTvDataItem);
                StartLiveTV.getInstance().startLiveTV(getActivity(), liveTvDataItem, false, "Dashboard");
            }
		} else {
			MsvLog.d(TAG, "Failed to stream program due to insufficient data");
		}
	}
	
	/**
	 * To show alert if the program data is not available
	 */
	private void showDetailsAlertMsg() {
		// "Error" stays the title when the error table has no entry for code "3"; the message text
		// comes from the server-error helper for the same code.
		String errorTitle = "Error";
		String errorStr = CommonUtils.getServerError(mContext,
				"3", 0);
		FiosError errorObj = AppUtils.getErrorObject(String
				.valueOf("3"));
		if (errorObj != null) {
			errorTitle = errorObj.getErrorTitle();
		}
		CommonUtils.showFiOSAlertDialog(1,
				null, errorTitle, errorStr, 0, "OK", null, null, true, true,
				mActivity);
	}

	/**
	 * Refreshes the list of the selected tab
	 */
	public void refreshData() {
		// Redraws only the selected tab's adapter, if it still exists.
		if (WATCHNOW_SELECTED) {
			if (mDashBoardOlyOnNowAdapter != null)
				mDashBoardOlyOnNowAdapter.notifyDataSetChanged();
		} else {
			if (mDashBoardOlyOnNowAllAdapter != null)
				mDashBoardOlyOnNowAllAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The DVRManagerListener callbacks with empty bodies need no work on this card; results reach
	 * it through dvrManagerOnSuccess and dvrManagerOnError.
	 */
	@Override
	public void onCancelStopRecordDialog() {
		// Empty Method
	}

	@Override
	public void showLoadingIndicator() {
		// Empty Method
	}

	@Override
	public void showProgressDialog() {
		// Empty Method
	}

	@Override
	public void updateDvrSelection(String dvrId) {
		// Empty Method
	}

	@Override
	public void onDvrUsageUpdateSuccess() {
		// Empty Method
	}

	@Override
	public void onDvrUsageUpdateError() {
		// Empty Method
	}

	/**
	 * Posted to the UI thread and skipped when detached, it redraws the selected tab's adapter so
	 * rows bind against the DVR data just fetched.
	 */
	@Override
	public void dvrManagerOnSuccess(int dvrTaskType) {
		mOnNowUIHandler.post(new Runnable() {
			@Override
			public void run() {if(isFragmentVisible()) {
					if (WATCHNOW_SELECTED) {
						if (mDashBoardOlyOnNowAdapter != null) {
							mDashBoardOlyOnNowAdapter.notifyDataSetChanged();	
						}
					} else {
						if (mDashBoardOlyOnNowAllAdapter != null) {
							mDashBoardOlyOnNowAllAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		});
	}

	@Override
	public void dvrManagerOnError(Message msg) {
        // Runs on the caller's thread, not through mOnNowUIHandler, and hides only the On Mobile
        // progress bar.
        mWatchNowProgressBar.setVisibility(View.GONE);
	}
	
    @Override
    public void onStop()
    {
        // Removes the channel-list callback registered in onResume under the same simple-name key.
        super.onStop();
        TVLChannelManager tvlChannelManager = TVLChannelManager.getInstance();
        tvlChannelManager.removeCallbacks(DashboardOlympicsOnNowFragment.class.getSimpleName());
    }
	
	/**
	 * Bound to the looper of the thread that builds the fragment; command and channel-list
	 * callbacks send an empty message here, and only the On Mobile adapter is redrawn.
	 */
	private final Handler mLiveTVChannelUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(isFragmentVisible() && mDashBoardOlyOnNowAdapter != null) {
                mDashBoardOlyOnNowAdapter.notifyDataSetChanged();
            }
        }
    };

	@Override
	public void actionOnHdmiPlugged() {
		// Any HDMI connection reported here shows the blocking alert.
		showHdmiAlertDialog();
	}

	@Override
	public void actionOnHdmiUnplugged() {
		// Empty Method
	}

	/**
	 * Updates when the command is performed Successfully
	 * 
	 * @param command
	 *            Command
	 */
	@Override
	public void onCommandSuccess(Command command) {
        // Redraws through mLiveTVChannelUpdateHandler so the adapter is updated on that handler's
        // thread.
        if(isFragmentVisible()) {
            mLiveTVChannelUpdateHandler.sendEmptyMessage(0);
        }
	}

	/**
	 * Updates when the command is performed with Error
	 * 
	 * @param command
	 *            Command
	 * @param exception
	 *            Exception
	 */
	@Override
	public void onCommandError(Command command, Exception exception) {
		MsvLog.i(TAG, "onCommandError");
	}

	/**
	 * To show Alert if the HDMI is Connected to TV
	 */
	private void showHdmiAlertDialog() {
		// Uses the HDMI_TVOUT_BLOCK entry from the error table, falling back to the built-in
		// string when the entry or its message is empty, and dismisses any alert with id 1 first
		// so only one is on screen.
		FiosError fiosError = AppUtils.getErrorObject("HDMI_TVOUT_BLOCK");
		String hdmiBlockedMessage = null;

		if (fiosError!=null){
			hdmiBlockedMessage= fiosError.getErrorMessage();
		}
		if (TextUtils.isEmpty(hdmiBlockedMessage)){
			hdmiBlockedMessage= this.getResources().getString(R.string.msg_hdmi_blocked);
		}
		if (FiOSDialogFragment.isAlertDialogVisible(1)) {
			FiOSDialogFragment.dismissAlertDialog(1);
		}
		CommonUtils.showFiOSAlertDialog(
				1, null, null,
				hdmiBlockedMessage, -1, this.getResources().getString(R.string.btn_str_OK), null, null, true,
				false, getActivity());

	}

	/**
	 * Records the tapped row's play and lock tags and position, then checks parental control: a
	 * blocked row that is not the unblocked one relocks the tab and opens the PIN dialog, while
	 * any other row opens at once. Example: tapping blocked row 4 opens the dialog; after the PIN
	 * passes row 4 is unblocked, and a second tap on row 4 launches details.
	 */
	@Override
    public void onDBItemClick(int layoutType, View view, int position) {
		MsvLog.i(TAG, "layoutType... "+layoutType+ "   postion.........." + position);
		ImageView watchHereImg = (ImageView) view.findViewById(R.id.imgPlay);
		ImageView lockImg = (ImageView) view.findViewById(R.id.imgLock);
		// The adapter must tag both images with Boolean values for every row.
		isPlayable = (Boolean) watchHereImg.getTag();
		isLocked = (Boolean) lockImg.getTag();
		assetPosition = position;
		CommonUtils.setLaunchFromValue("olympicsOnNowCard");
		// Get the proper item and open the pin entering screen.
		List<DashBoardWatchOnNowItem> mDashBoardOnNowItem;
		int value;
		if(WATCHNOW_SELECTED){
			mDashBoardOnNowItem = mDashBoardWatchOnNowItems;
            value = mDashBoardOlyOnNowAdapter.getPositionUnblocked();
        }else{
			mDashBoardOnNowItem = mDashBoardWatchOnNowAllItems;
            value = mDashBoardOlyOnNowAllAdapter.getPositionUnblocked();
		}
		// Rating and content type of the row at position decide blocking; an empty or missing list
		// skips the check and goes straight to launchDetailsScreen.
		if(mDashBoardOnNowItem!= null && !mDashBoardOnNowItem.isEmpty() && ParentalControlHelper.isLinearContentBlockedGeneric(mDashBoardOnNowItem.get(position).getRating(),
                ParentalControlHelper.isTVContent(mDashBoardOnNowItem.get(position).getContenttype()))) {
            if(position != value) {
                refreshPCInList();
                new ParentalControlPinDialog(mActivity, (ParentalControlPinResponseListener) this, false).showDialog(ParentalControlPinDialog.SHOW_PIN_LOGIN_DIALOG);
            }else{
                launchDetailsScreen(layoutType);
            }
        }else {
            launchDetailsScreen(layoutType);
        }
		// After the tap is handled, mPcHandler gets a what-1 message whenever the tapped row
		// differs from the row the selected adapter now reports as unblocked.
		if (WATCHNOW_SELECTED) {
			if(position != mDashBoardOlyOnNowAdapter.getPositionUnblocked() && mPcHandler!=null) {
				Message msg = Message.obtain();
				msg.what = 1;
				mPcHandler.sendEmptyMessage(msg.what);
			}
		}else{
			if(position != mDashBoardOlyOnNowAllAdapter.getPositionUnblocked() && mPcHandler!=null) {
				Message msg = Message.obtain();
				msg.what = 1;
				mPcHandler.sendEmptyMessage(msg.what);
			}
		}

    }

	/**
	 * Relocks the On Mobile adapter when that tab is selected and its adapter exists; otherwise it
	 * relocks the All adapter if present.
	 */
	@Override
	public void refreshPCInList() {
		if (WATCHNOW_SELECTED && mDashBoardOlyOnNowAdapter !=null) {
			mDashBoardOlyOnNowAdapter.resetPositionUnblocked();
			mDashBoardOlyOnNowAdapter.notifyDataSetChanged();
		}else if(mDashBoardOlyOnNowAllAdapter != null){
			mDashBoardOlyOnNowAllAdapter.resetPositionUnblocked();
			mDashBoardOlyOnNowAllAdapter.notifyDataSetChanged();
		}
	}

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Kept for showErrorMessage, which toasts only while the user can see the card.
        mIsFragmentVisibleToUser = isVisibleToUser;
    }

    /**
     * Only view-all mode uses grids, so only then is the column count reread from resources for
     * the new configuration and the layout managers set again to lay the lists out anew.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(mIsViewAllMode) {
            ((GridLayoutManager) mWatchNowLayoutManager).setSpanCount(getActivity().getResources().getInteger(R.integer.dashbaord_viewall_grid_count));
            mSwipeOlympicsWatchNowListView.setLayoutManager(mWatchNowLayoutManager);
            ((GridLayoutManager) mAllLayoutManager).setSpanCount(getActivity().getResources().getInteger(R.integer.dashbaord_viewall_grid_count));
            mSwipeAllListView.setLayoutManager(mAllLayoutManager);
        }
    }

	/**
	 * Relocks both adapters at once; both must exist, so it can only be called between
	 * initComponents and onDestroyView.
	 */
	public void resetPC(){
		mDashBoardOlyOnNowAdapter.resetPositionUnblocked();
		mDashBoardOlyOnNowAdapter.notifyDataSetChanged();
		mDashBoardOlyOnNowAllAdapter.resetPositionUnblocked();
		mDashBoardOlyOnNowAllAdapter.notifyDataSetChanged();
	}

    /**
     * Makes exactly one of progress bar, list and error layout visible for the tab the key belongs
     * to, and may change the View All button.
     */
    public void setViewsVisibility(int view){
        switch (view){
            case ON_MOBILE_PROGRESS_BAR:
				handleVisibilityOnMobileProgressBar();
                break;
            case ALL_PROGRESS_BAR:
				handleVisibilityAllProgressBar();
                break;
			case ON_MOBILE_RECYCLEVIEW:
				handleVisibilityOnMobileRecycleView();
                break;
            case ON_MOBILE_ERROR_LAYOUT:
				handleVisibilityOnMobileErrorLayout();
                break;
            case ALL_RECYCLEVIEW:
				handleVisibilityAllRecycleView();
                break;
            case ALL_ERROR_LAYOUT:
				handleVisibilityAllErrorLayout();
                break;
            default:
                break;

        }
    }

	/**
	 * Outside view-all mode the All list and progress states always show View All, while the All
	 * error state hides it only when the All tab is selected.
	 */
	private void handleVisibilityAllRecycleView() {
		mAllProgressBar.setVisibility(View.GONE);
		mSwipeAllListView.setVisibility(View.VISIBLE);
		mAllErrorLayout.setVisibility(View.GONE);
		if(!mIsViewAllMode){
			mAllViewButton.setVisibility(View.VISIBLE);
		}
	}

	private void handleVisibilityAllProgressBar() {
		mAllProgressBar.setVisibility(View.VISIBLE);
		mSwipeAllListView.setVisibility(View.GONE);
		mAllErrorLayout.setVisibility(View.GONE);
		if(!mIsViewAllMode){
			mAllViewButton.setVisibility(View.VISIBLE);
		}
	}

	private void handleVisibilityAllErrorLayout() {
		mAllProgressBar.setVisibility(View.GONE);
		mSwipeAllListView.setVisibility(View.GONE);
		mAllErrorLayout.setVisibility(View.VISIBLE);
		if(!WATCHNOW_SELECTED){
			mAllViewButton.setVisibility(View.GONE);
		}
	}

	/**
	 * The On Mobile list and progress states show View All only after a successful answer, and its
	 * error state hides the button only while the On Mobile tab is selected.
	 */
	private void handleVisibilityOnMobileRecycleView() {
		mWatchNowProgressBar.setVisibility(View.GONE);
		mSwipeOlympicsWatchNowListView.setVisibility(View.VISIBLE);
		mWatchNowErrorLayout.setVisibility(View.GONE);
		if (!mIsViewAllMode && mIsOlympicOnNowDataAvailable) {
			mAllViewButton.setVisibility(View.VISIBLE);
		}
	}

	private void handleVisibilityOnMobileProgressBar() {
		mWatchNowProgressBar.setVisibility(View.VISIBLE);
		mSwipeOlympicsWatchNowListView.setVisibility(View.GONE);
		mWatchNowErrorLayout.setVisibility(View.GONE);
		if (!mIsViewAllMode && mIsOlympicOnNowDataAvailable) {
			mAllViewButton.setVisibility(View.VISIBLE);
		}
	}

	private void handleVisibilityOnMobileErrorLayout() {
		mWatchNowProgressBar.setVisibility(View.GONE);
		mSwipeOlympicsWatchNowListView.setVisibility(View.GONE);
		mWatchNowErrorLayout.setVisibility(View.VISIBLE);
		if(WATCHNOW_SELECTED) {
			mAllViewButton.setVisibility(View.GONE);
		}
	}

    /**
     * Handles the two actions registered in registerVMSReceiver: a Refresh_Dashboard extra reposts
     * the current On Mobile list without a new request, a removed_notification extra forces a full
     * reload, and otherwise a full reload happens under the same conditions onResume uses.
     */
    @Override
	public void onBroadcastReceived(Context context, Intent intent) {
		if (intent != null && intent.getAction() != null 
				&& intent.getAction().equals("Streaming_Source_Changed") || intent.getAction().equals("com.vms.status.notification")){
			MsvLog.v(TAG, "Received streaming source changed notification >>> ");
			boolean isRefreshUI = intent.getBooleanExtra("Refresh_Dashboard", false);
			boolean isRemovedFromVMS = intent.getBooleanExtra("removed_notification", false);
				
			MsvLog.v(TAG, "Received streaming source changed notification: isRefreshUI: "+isRefreshUI);
			MsvLog.v(TAG, "Received streaming source changed notification: isRemovedFromVMS: "+isRemovedFromVMS);
			
			if(isRefreshUI && mDashBoardOlyOnNowAdapter != null){
				postDataToUIForWatchNow();
				mDashBoardOlyOnNowAdapter.notifyDataSetChanged();
			}else if(isRemovedFromVMS && mDashBoardOlyOnNowAdapter != null){
				resetDashboardData();
			}else if(CommonUtils.refreshDashboard(getActivity())|| (FiosPrefManager.getPreferenceManager(mContext)).
					getLastDBDate() == -1 || hasSwitchedFragments) {
		            resetDashboardData();
		     }
		}
        
	}

	/**
	 * Registers for the two actions that onBroadcastReceived handles, from onActivityCreated.
	 */
	private void registerVMSReceiver() {
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("Streaming_Source_Changed");
		mIntentFilter.addAction("com.vms.status.notification");
		registerBroadcastReceiver(mIntentFilter);
	}

	@Override
	public void tvlChannelListUpdated() {
		// Channel-list changes redraw the On Mobile rows through mLiveTVChannelUpdateHandler while
		// attached.
		if(isFragmentVisible()) {
			if (mDashBoardOlyOnNowAdapter != null) {
				mLiveTVChannelUpdateHandler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Picks the help content from the VMS profile and location: not streaming from the cloud gives
	 * DS_VMS, cloud streaming in home gives DS_INH_CLD and cloud streaming out of home gives
	 * DS_OOH_CLD; dismissing the popup clears the flag so the icon can open it again.
	 */
	private void showVmsStreamingHelpPopup(View view){
		boolean isPlayFromCloud = FiosTVApplication.getVMSUserProfile().isStreamingFromCloud();
		boolean inHome = Blackboard.getInstance().isDeviceInHome();
		VMSHelpData data;
		if(!isPlayFromCloud){
			data = new VMSHelpData(VMSHelpData.VMSHelpConstants.DS_VMS);
		}else if(inHome){
			data = new VMSHelpData(VMSHelpData.VMSHelpConstants.DS_INH_CLD);
		}else{
			data = new VMSHelpData(VMSHelpData.VMSHelpConstants.DS_OOH_CLD);
		}
		VMSHelpPopupWindow vmsHelpPopupWindow = new VMSHelpPopupWindow(mActivity,data,false);
		vmsHelpPopupWindow.createPopUpWindow(view);
		vmsHelpPopupWindow.setDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				isVmsHelpPopupShowing = false;
			}
		});
	}

	@Override
	public void onVmsNotificationProcessed(Object response, int notificationType) {
		// VMS notifications are only logged here; the dashboard reacts to the VMS broadcasts in
		// onBroadcastReceived instead.
		MsvLog.i(TAG,"onVmsNotificationProcessed");
	}
}
