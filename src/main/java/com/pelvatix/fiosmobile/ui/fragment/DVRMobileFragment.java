/*
 * Shows the recordings that can be watched on this device for the selected set-top box. It merges
 * two sources: server lists fetched by GetRecordedListCmd, and downloaded or downloading programs
 * read from the local database. onResume picks the saved set-top box and calls setGUI. setGUI
 * either renders from the application DVR cache or, when the cache is marked dirty, starts a
 * two-step fetch: group 4 first, then group 3. Command callbacks post to refreshUihandler, which
 * rebuilds the list adapter from the cache maps and restarts transcoding polling. Download,
 * provisioning, notification and transcoding listeners feed back into the same dirty-flag and
 * reload path.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.DVRDataCache;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.manager.DVRManager;
import com.pelvatix.fiosmobile.mm.msv.data.FilterModel;
import com.pelvatix.fiosmobile.ui.activity.FilterActivity;
import com.pelvatix.fiosmobile.ui.adapter.DVRMobileListAdapter;
import com.pelvatix.fiosmobile.ui.adapter.DropDownAdapter;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.OmniNames;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.DVRManagerListener;
import com.pelvatix.fiosmobile.utils.ui.DvrAdapterListner;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetRecordedListCmd;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.data.database.VMSDatabaseQueryManager;
import com.pelvatix.fiosmobile.vmsmob.listeners.DVRTabFragmentLifecycle;
import com.pelvatix.fiosmobile.vmsmob.listeners.VMSProvisioningListener;
import com.pelvatix.fiosmobile.vmsmob.listeners.VmsNotificationListener;
import com.pelvatix.fiosmobile.vmsmob.manager.download.VMSDownloadListener;
import com.pelvatix.fiosmobile.vmsmob.manager.download.VMSDownloadUtils;
import com.pelvatix.fiosmobile.vmsmob.manager.download.VmsDownloadManager;
import com.pelvatix.fiosmobile.vmsmob.manager.transcoding.TranscodingManager;
import com.pelvatix.fiosmobile.vmsmob.manager.transcoding.TranscodingStatusListener;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;
import com.pelvatix.sso.SSOUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The one instance serves as the callback target for the DVR manager, commands, the list adapter,
 * downloads, provisioning, notifications and transcoding. It registers itself with those sources
 * in onStart, setDVRManagerValues, onResume, onDVRTabResumeFragment and
 * startUpdatingTranscodingStatus, and unregisters in onStop, onPause and onDVRTabPauseFragment.
 */
public class DVRMobileFragment extends BaseFragment implements DVRManagerListener,
                                                               CommandListener, DvrAdapterListner,
                                                               AdapterView.OnItemClickListener,
                                                               View.OnClickListener,
                                                               SwipeRefreshLayout.OnRefreshListener,
                                                               VmsNotificationListener,
                                                               VMSProvisioningListener,
                                                               VMSDownloadListener,
                                                               DVRTabFragmentLifecycle,
                                                               TranscodingStatusListener
{
    
    private static final String TAG = DVRMobileFragment.class.getSimpleName();
    
    /**
     * After initComponents this refers to the same ListView as mSwipeListView. Setting its adapter
     * to null is how the code empties the list on errors or when nothing is available.
     */
    private ListView mDVRMobileListView;
    
    private DVRMobileListAdapter mDvrMobileListAdapter;
    
    private ProgressBar loadingAnimation;
    
    private TextView mEmptyText;
    
    private LinearLayout mDvrTypeView;
    
    private View mSetTopBoxView;
    
    private TextView mSortSelectedTextView;
    
    private ImageView mFilterButton;
    
    /**
     * Request code used when the parent fragment starts the filter activity; onActivityResult
     * matches it against this value.
     */
    private static final int FILTER_OPTION_RESULT = 1;
    
    private TextView mSetTopBoxTextView;
    
    private LayoutInflater mLayoutInflater;
    
    private List<String> mSortList;
    
    private int mScreenHeight;
    
    private TextView mSetTopBoxTitle;
    
    private ListView mGenresListView;
    
    private int mDropDownItemWidth;
    
    private PopupWindow mGenresPopUpWindow;
    
    private DropDownAdapter mGenreFilterAdapter;
    
    private DropDownAdapter mSetTopBoxAdapter;
    
    /**
     * Index into mSetTopBoxList and into the profile's set-top list. onSetTopBoxUpdate compares a
     * new index against it to decide whether the cached list must be invalidated.
     */
    private int mSelectedSetTopbBox = 0;
    
    /**
     * Index into the dvr_sortby_array entries. checkFilterResponse only ever produces 0 or 1,
     * while the sort drop-down can pass any row position.
     */
    private int mSelectedSortBy = 0;
    
    private DVRManager mDVRManager;
    
    /**
     * Id of the set-top box whose recordings are shown. It is taken from the profile through
     * getSetTopBoxId or from the saved preference in onResume.
     */
    private String setTopBoxId;
    
    private List<String> mSetTopBoxList;
    
    private List<SettopBox> mDVRList;
    
    /**
     * True while a reload comes from a pull-to-refresh gesture. setGUI reads it to skip the center
     * progress bar, because the swipe indicator is already showing, and then clears it.
     */
    private boolean isCallFromPTR;
    
    private ListView mSetTopBoxListView;
    
    private View mobileDetailsView;
    
    private FiosUserProfile userProfile;
    
    private DVRDataCache dvrCache;
    
    /**
     * Counts GetRecordedListCmd failures since the last group-4 request reset it. Reaching two
     * makes onCommandError forward the failing command's own message to refreshUihandler.
     */
    private int mFailedCmdCount = 0;
    
    private boolean isOfflineMode;
    
    /**
     * Value computed by DVRUtils.getDvrApiCallType in onResume and passed to the adapter and the
     * popup menu builder.
     */
    private int mApiRequestType = 0;
    
    private static final int ONMOBILE_ONE_API_FAILED = 1;
    
    /**
     * Only this constant is used; it is the failure count at which onCommandError switches to the
     * command's own error message.
     */
    private static final int ONMOBILE_TWO_API_FAILED = 2;
    
    /**
     * Set only when the fragment is created fresh, not restored. onDVRTabResumeFragment consumes
     * it so the page-load event is tracked at most once per creation.
     */
    private boolean isTrackPageNeeded;
    
    private TextView downloadsHeaderInfo;
    
    /**
     * Message 1 on this handler stops the swipe-refresh animation. Posting it instead of calling
     * the layout directly lets command callbacks request the stop.
     */
    private Handler mSwipeToRefreshHandler;
    
    private SwipeRefreshLayout mSwipeLayout;
    
    private ListView mSwipeListView;
    
    private VmsMobilityController vmsMobilityController;
    
    /**
     * Completed downloads read from the database by refreshOnDeviceSyncContent. It is also checked
     * together with the cache map to decide whether the list is empty.
     */
    private ArrayList<DVRProgram> downloadedPrograms;
    
    /**
     * In-progress downloads. These are loaded only when not in offline mode.
     */
    private ArrayList<DVRProgram> downloadingPrograms;
    
    /**
     * Set-top box id used for every GetRecordedListCmd request. onResume reloads it from
     * preferences, and onActivityResult updates it when the filter picks a different box.
     */
    private String lastSavedSetupBoxId;
    
    private String mStbName;
    
    TranscodingManager transcodingManager;
    
    /**
     * Filled by the group-3 command result and consumed by startUpdatingTranscodingStatus. A
     * group-4 request clears it before fetching.
     */
    List<DVRProgram> dvrTranscodingList = null;
    
    /**
     * Taken from the group-4 command result and shown as the third value in the header text.
     */
    int readyToDownloadProgramsCount = 0;
    
    /**
     * Adapter position of the first transcoding item, derived in startUpdatingTranscodingStatus.
     */
    int transcodingItemPosition = 0;
    
    int transcodingArrayIndex = 0;
    
    /**
     * A Handler built with no Looper argument binds to the Looper of the constructing thread, so
     * messages are handled on that thread.
     */
    public DVRMobileFragment()
    {
        this.mSwipeToRefreshHandler = new Handler()
        {
            
            @Override
            public void handleMessage(Message msg)
            {
                // Only what == 1 is acted on. It ends the swipe-refresh animation, and other
                // message codes pass straight to the superclass.
                if (msg.what == 1)
                {
                    if (mSwipeListView != null)
                    {
                        mSwipeLayout.setRefreshing(false);
                    }
                }
                super.handleMessage(msg);
            }
        };
    }
    
    /**
     * Reads the offline flag from the fragment arguments. Without arguments it stays false, so
     * downloading items are also listed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        vmsMobilityController = VmsMobilityController.getInstance();
        if(getArguments()!=null){
            isOfflineMode = getArguments().getBoolean("isOfflineMode");
        }
        
    }
    
    /**
     * Rebuilds the cache's on-mobile sync map from the database. Completed downloads are stored
     * with transcode status 1001, and in-progress downloads with 1000.
     */
    private void refreshOnDeviceSyncContent()
    {
        // Clearing first means programs deleted or cancelled since the last refresh drop out of
        // the map instead of lingering.
        FiosTVApplication.getDvrCache().getmOnMobileSyncDvrMap().clear();
        downloadedPrograms = VMSDatabaseQueryManager.getInstance().getDownloadCompletedProgramsList();
        for (DVRProgram program : downloadedPrograms)
        {
            program.setTrnsdStatus(1001);
            FiosTVApplication.getDvrCache().saveOnMobileSyncDataCache(program);
        }
        // In offline mode only finished downloads go into the map, so in-progress items are not
        // shown.
        if (!isOfflineMode)
        {
            downloadingPrograms = VMSDatabaseQueryManager.getInstance().getDownloadingProgramsList();
            if (downloadingPrograms != null)
            {
                for (DVRProgram program : downloadingPrograms)
                {
                    program.setTrnsdStatus(1000);
                    FiosTVApplication.getDvrCache().saveOnMobileSyncDataCache(program);
                }
            }
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout is inflated without attaching it to the container, as Fragment.onCreateView
        // requires; the system attaches the returned view.
        View view = inflater.inflate(R.layout.dvr_mobile_fragment, container, false);
        initComponents(view);
        return view;
    }
    
    @Override
    public void onStart()
    {
        // Download events are received only between onStart and onStop. onStop removes this
        // listener so callbacks do not reach a stopped fragment.
        super.onStart();
        VmsDownloadManager.getInstance().setDownloadEventListener(this);
    }
    
    @Override
    public void onStop()
    {
        super.onStop();
        VmsDownloadManager.getInstance().removeDownloadEventListener(this);
    }
    
    /**
     * Looks up the views, wires the swipe layout, and adds the download-status header. The filter
     * header views exist only on extra-large tablets; on other devices those fields stay null, and
     * every later use checks for null.
     */
    private void initComponents(View view)
    {
        mDvrMobileListAdapter = null;
        // On the first creation this field is still null, so the listener is only reattached to a
        // list view kept from an earlier view creation.
        if (mDVRMobileListView != null)
        {
            mDVRMobileListView.setOnItemClickListener(this);
        }
        mEmptyText = (TextView) view.findViewById(R.id.no_text);
        loadingAnimation = (ProgressBar) view.findViewById(R.id.progressBar);
        // This list of active set-top boxes decides later, in onPrepareOptionsMenu, whether the
        // filter menu item is hidden.
        mDVRList = CommonUtils.getAciveSettopBoxList();
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setColorSchemeResources(R.color.swipe_color1,
                                             R.color.swipe_color2,
                                             R.color.swipe_color3,
                                             R.color.swipe_color4);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeListView = (ListView) view.findViewById(R.id.synced__list_view);
        if (mDvrTypeView != null)
        {
            mDvrTypeView.setVisibility(View.GONE);
        }
        if (AppUtils.isTabletXLargeDevice(mContext) == true)
        {
            view.findViewById(R.id.filter_header_layout).setVisibility(View.VISIBLE);
            mSetTopBoxView = view.findViewById(R.id.l_layout_sortby);
            mSetTopBoxTitle = (TextView) view.findViewById(R.id.sort_title);
            mSetTopBoxTextView = (TextView) view.findViewById(R.id.tv_sort);
            
            mDvrTypeView = (LinearLayout) view.findViewById(R.id.l_layout_cat);
            
            mSortSelectedTextView = (TextView) view.findViewById(R.id.tv_cat_filter);
            
        }
        
        // From here on the list field and the swipe list field are one view, so resetting either
        // adapter affects what is shown.
        mDVRMobileListView = mSwipeListView;
        
        mFilterButton = (ImageView) view.findViewById(R.id.filterPlaceHolder);
        if (mFilterButton != null)
        {
            mFilterButton.setClickable(true);
            mFilterButton.setOnClickListener(this);
        }
        // The header row holding the download counts is inflated without a parent and added before
        // any adapter is set. Older Android ListView versions require this order.
        mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mobileDetailsView = mLayoutInflater.inflate(R.layout.dvr_recording_details_layout, null);
        downloadsHeaderInfo = (TextView) mobileDetailsView.findViewById(R.id.downloads_status_header);
        mDVRMobileListView.addHeaderView(mobileDetailsView);
        
        if (mSetTopBoxTitle != null)
        {
            mSetTopBoxTitle.setText(R.string.set_top_box);
        }
        if (mSetTopBoxView != null)
        {
            mSetTopBoxView.setOnClickListener(this);
        }
    }
    
    /**
     * Fills the header from database counts. For example, 3 downloaded, 1 downloading and 5 ready
     * gives the arguments "3/15", 1 and 5 to the dvr_recorded_contents_status format. The ready
     * count is whatever the last group-4 command reported, or 0 before any result.
     */
    private void updateMobileContentsStatusOnHeader()
    {
        Resources res = FiosTVApplication.getAppContext().getResources();
        int downloadedProgramsCount = VMSDatabaseQueryManager.getInstance().getDownloadedProgramsCount();
        int downloadedingProgramsCount = VMSDatabaseQueryManager.getInstance()
                .getDownloadingProgramsCount();
        String headerText = String.format(res.getString(R.string.dvr_recorded_contents_status),
                                          (downloadedProgramsCount + "/15"),
                                          downloadedingProgramsCount, readyToDownloadProgramsCount);
        downloadsHeaderInfo.setText(headerText);
        downloadsHeaderInfo.setSelected(true);
    }
    
    @Override
    public void onClick(View view)
    {
        // Only the set-top selector row and the filter icon register this fragment as their click
        // listener, so any other id is ignored.
        switch (view.getId())
        {
            case R.id.l_layout_sortby:
                // The drop-down is anchored to the tv_sort text view, found through the activity
                // rather than the clicked row.
                handleSetTopBoxClick(mActivity.findViewById(R.id.tv_sort));
                break;
            case R.id.filterPlaceHolder:
                createFilterRequest();
                break;
            default:
                break;
        }
    }
    
    /**
     * Marks the current box in the drop-down and scrolls to it before showing. This relies on
     * initPopUp having created mSetTopBoxAdapter and mSetTopBoxListView.
     */
    private void handleSetTopBoxClick(View view)
    {
        mSetTopBoxAdapter.setSelectedPosition(mSelectedSetTopbBox);
        mSetTopBoxAdapter.notifyDataSetChanged();
        AppUtils.smoothScrollListViewToPosition(mSetTopBoxListView,
                                                mSetTopBoxAdapter.getSelectedItemPosition());
        showDropDown(view, mSetTopBoxListView, mSetTopBoxAdapter);
    }
    
    /**
     * Popup height is the number of rows times a per-row dimension chosen by device class, clamped
     * so the popup stops at the screen bottom. For example, 4 rows of 48 px give 192. If the
     * anchor sits at 1700 on an 1800 px screen, the height becomes 100.
     */
    private void showDropDown(View parentView, ListView listView, DropDownAdapter adapter)
    {
        int locationOfView = AppUtils.getLocationView(parentView);
        int dropDownHeight;
        if (AppUtils.isTabletDevice(mActivity) && !AppUtils.isSevenInchTablet(mActivity))
        {
            if (CommonUtils.findDeviceDensity(mActivity))
            {
                dropDownHeight = (int) (adapter.getCount() * mResources
                        .getDimension(R.dimen.drop_down_item_height_10_tab_xhdpi));
            }
            else
            {
                dropDownHeight = (int) (adapter.getCount() * mResources
                        .getDimension(R.dimen.drop_down_item_height_10_tab));
            }
        }
        else
        {
            dropDownHeight = (int) (adapter.getCount() * mResources
                    .getDimension(R.dimen.drop_down_item_height));
        }
        if ((locationOfView + dropDownHeight) > mScreenHeight)
        {
            dropDownHeight = mScreenHeight - locationOfView;
        }
        // One PopupWindow is created lazily and reused for both drop-downs. Only its width,
        // content list and height change on each show.
        if (mGenresPopUpWindow == null)
        {
            mGenresPopUpWindow = new PopupWindow(mActivity);
            mGenresPopUpWindow.setFocusable(true);
            mGenresPopUpWindow.setOutsideTouchable(true);
            mGenresPopUpWindow.setTouchInterceptor(mOnDropDownOutSideTouch);
            mGenresPopUpWindow.setOnDismissListener(mPopUpDismissListener);
        }
        mGenresPopUpWindow.setWidth(mDropDownItemWidth);
        mGenresPopUpWindow.setContentView(listView);
        mGenresPopUpWindow.setHeight(dropDownHeight);
        mGenresPopUpWindow.showAsDropDown(parentView);
    }
    
    /**
     * The FilterModel of type 10 is passed to FilterActivity. Because the parent fragment starts
     * the activity, the result arrives at the parent, and this fragment's onActivityResult runs
     * only if the parent forwards it.
     */
    private void createFilterRequest()
    {
        FilterModel filterModel = (FilterModel) new FilterModel();
        filterModel.setType(10);
        Intent intent = new Intent(getActivity(), FilterActivity.class);
        intent.putExtra("filter_option_data", filterModel);
        getParentFragment().startActivityForResult(intent, FILTER_OPTION_RESULT);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        if (requestCode == FILTER_OPTION_RESULT)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // The returned model must carry filter_option_data; the selected DVR index and
                // sort option are both read from it.
                FilterModel mFilterModel = (FilterModel) data
                        .getSerializableExtra("filter_option_data");
                int seletecdSetTopBox = mFilterModel.getSelectedDVR();
                // getSetTopBoxId also switches the profile's in-use box to the chosen index before
                // the id is read.
                setTopBoxId = getSetTopBoxId(seletecdSetTopBox);
                // Tracking in checkFilterResponse compares setTopBoxId with lastSavedSetupBoxId.
                // It must run before lastSavedSetupBoxId is overwritten below, or a box change
                // would never be reported.
                checkFilterResponse(mFilterModel);
                Message message = Message.obtain();
                message.what = 0;
                Bundle bundle = new Bundle();
                bundle.putInt("seletecdSetTopBox", seletecdSetTopBox);
                message.setData(bundle);
                VMSUtils.changeDVRLiveStreamingWarning(setTopBoxId, mActivity);
                // A reload happens only when the chosen box differs from the saved one, compared
                // case-insensitively after trimming. In that case the cache is marked dirty and
                // onSetTopBoxUpdate runs 700 ms later through setTopBoxRefreshHandler.
                if (setTopBoxId != null
                        && !(lastSavedSetupBoxId.trim().equalsIgnoreCase(setTopBoxId.trim())))
                {
                    lastSavedSetupBoxId = setTopBoxId;
                    dvrCache.setOnMobileDirty(true);
                    setTopBoxRefreshHandler.sendMessageDelayed(message, 700);
                }
            }
        }
    }
    
    /**
     * Receives the delayed message from onActivityResult. A missing index yields the default -1,
     * and that case is ignored.
     */
    private Handler setTopBoxRefreshHandler = new Handler()
    {
        
        @Override
        public void handleMessage(Message msg)
        {
            int seletecdSetTopBox = msg.getData().getInt("seletecdSetTopBox", -1);
            if (-1 != seletecdSetTopBox)
            {
                onSetTopBoxUpdate(seletecdSetTopBox);
            }
        };
        
    };
    
    /**
     * Switching to a different index marks the cache dirty and detaches the adapter, so stale rows
     * disappear before the reload. Re-selecting the same index keeps the list and just re-renders.
     */
    private void onSetTopBoxUpdate(int which)
    {
        if (mSelectedSetTopbBox != which)
        {
            dvrCache.setOnMobileDirty(true);
            mDvrMobileListAdapter = null;
            mDVRMobileListView.setAdapter(mDvrMobileListAdapter);
        }
        mSelectedSetTopbBox = which;
        if (mSetTopBoxTextView != null && mSetTopBoxList != null && !mSetTopBoxList.isEmpty())
        {
            // The label comes from the list by index, so the index must be within mSetTopBoxList's
            // bounds.
            mSetTopBoxTextView.setText(mSetTopBoxList.get(mSelectedSetTopbBox));
        }
        setTopBoxId = getSetTopBoxId(mSelectedSetTopbBox);
        VMSUtils.changeDVRLiveStreamingWarning(setTopBoxId, mActivity);
        updateDataForSetTopBox();
    }
    
    /**
     * Only on extra-large tablets does this call setGUI and therefore fetch. On other devices a
     * box change here reloads nothing.
     */
    private void updateDataForSetTopBox()
    {
        MsvLog.i(TAG, "onDvrTypeUpdate called.......");
        if (AppUtils.isTabletXLargeDevice(mActivity) == true)
        {
            setGUI(setTopBoxId);
        }
    }
    
    /**
     * The sort position becomes 1 only when the chosen option matches the second dvr_sortby_array
     * entry, ignoring case; anything else maps to 0. Tracking receives the sort option only when
     * it changed, and the profile display only when the box id differs from the saved one;
     * otherwise null is passed.
     */
    private void checkFilterResponse(FilterModel filterModel)
    {
        /**
         * Report DVR filter interaction analytics event.
         */
        String defaultDisplay = null;
        int sortPosition = 0;
        String sortOption = filterModel.getSortOption();
        
        if (sortOption.equalsIgnoreCase(mResources
                .getStringArray(R.array.dvr_sortby_array)[1]))
        {
            sortPosition = 1;
        }
        
        TrackingHelper.trackDVRFilterInteraction("recorded",
                                                 mSelectedSortBy != sortPosition ? filterModel
                                                         .getSortOption() : null, (setTopBoxId != null && !setTopBoxId
                                                         .equalsIgnoreCase(lastSavedSetupBoxId)) ? userProfile
                                                         .getDisplay() : defaultDisplay);
        
        // The new sort is stored in shared CommonUtils state as well as locally, and applied to
        // the adapter if one exists.
        mSelectedSortBy = sortPosition;
        CommonUtils.setSelectedSortBy(mSelectedSortBy);
        onSortByUpdate(sortPosition);
        
        if (!AppUtils.isTabletXLargeDevice(getActivity()))
        {
            checkDefaultFilterResponse(filterModel);
        }
        
    }
    
    /**
     * Updates the sort label on tablets and re-sorts the current adapter in place. With no
     * adapter, the stored position is used when setGUI next creates one.
     */
    protected void onSortByUpdate(int position)
    {
        MsvLog.v(TAG, "onSortByUpdate....");
        mSelectedSortBy = position;
        if (mSortSelectedTextView != null)
        {
            mSortSelectedTextView.setText(mSortList.get(mSelectedSortBy));
        }
        if (mDvrMobileListAdapter != null)
        {
            mDvrMobileListAdapter.applySortOnDvrList(mSelectedSortBy);
        }
    }
    
    private void checkDefaultFilterResponse(FilterModel filterModel)
    {
        if (filterModel == null)
        {
            filterModel = new FilterModel();
            filterModel.setType(10);
        }
    }
    
    private PopupWindow.OnDismissListener mPopUpDismissListener = new PopupWindow.OnDismissListener()
    {
        
        @Override
        public void onDismiss()
        {
            MsvLog.i(TAG, "onDismiss");
        }
    };
    
    /**
     * Any touch outside the popup bounds dismisses it. Outside means above 0 or below the view
     * height vertically, or outside 0 to the drop-down width horizontally. Returning false lets
     * the window handle the event normally.
     */
    private View.OnTouchListener mOnDropDownOutSideTouch = new View.OnTouchListener()
    {
        
        @Override
        public boolean onTouch(View view, MotionEvent event)
        {
            float touchXLocation = event.getX();
            float touchYLocation = event.getY();
            int yLocationPopup = view.getHeight();
            if (touchYLocation < 0 || touchYLocation > yLocationPopup || touchXLocation < 0.0f
                    || touchXLocation > mDropDownItemWidth)
            {
                mGenresPopUpWindow.dismiss();
            }
            return false;
        };
        
    };
    
    /**
     * Handles a row tap in the set-top drop-down. The profile display is reported to tracking only
     * when the tapped row differs from the current box, and that check is made before
     * onSetTopBoxUpdate changes the index.
     */
    private AdapterView.OnItemClickListener mOnSetTopBoxDropDownItemClicked = new AdapterView.OnItemClickListener()
    {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            mGenresPopUpWindow.dismiss();
            boolean filter = false;
            if (mSelectedSetTopbBox != position)
            {
                filter = true;
            }
            onSetTopBoxUpdate(position);
            TrackingHelper.trackDVRFilterInteraction("recorded",
                                                     null,
                                                     (filter == true) ? userProfile.getDisplay()
                                                             : null);
        }
    };
    
    /**
     * Handles a row tap in the sort drop-down. The sort label is read after onSortByUpdate, so
     * tracking receives the new label, and only when the position changed; otherwise it receives
     * null.
     */
    private AdapterView.OnItemClickListener mOnSortDropDownItemClicked = new AdapterView.OnItemClickListener()
    {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            mGenresPopUpWindow.dismiss();
            boolean filter = false;
            if (mSelectedSortBy != position)
            {
                filter = true;
            }
            if (mDvrMobileListAdapter != null && mDVRMobileListView != null)
            {
                mDVRMobileListView.setAdapter(mDvrMobileListAdapter);
            }
            onSortByUpdate(position);
            String sort = null;
            if (filter && mSortSelectedTextView != null)
            {
                sort = mSortSelectedTextView.getText().toString();
            }
            TrackingHelper
                    .trackDVRFilterInteraction("recorded", sort, null);
            
        }
    };
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // The cache and profile must be assigned before initPopUp, because getSetTopBoxList reads
        // userProfile.
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        dvrCache = FiosTVApplication.getDvrCache();
        userProfile = FiosTVApplication.userProfile;
        setDVRManagerValues();
        mSelectedSortBy = 0;
        initPopUp();
        // Any leftover refresh animation from a previous view is stopped through the handler.
        mSwipeToRefreshHandler.sendEmptyMessage(1);
        isTrackPageNeeded = false;
        // A null saved state means a fresh creation, which is the only case where the page load is
        // tracked on the next tab resume.
        if (savedInstanceState == null)
        {
            isTrackPageNeeded = true;
        }
        updateMobileContentsStatusOnHeader();
        
    }
    
    /**
     * Builds both drop-down lists and measures the screen height and drop-down width used by
     * showDropDown. The list named for genres actually holds the sort options.
     */
    private void initPopUp()
    {
        mLayoutInflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mScreenHeight = AppUtils.getScreenHeight(mActivity);
        if (AppUtils.isTabletDevice(mActivity))
        {
            mDropDownItemWidth = (int) mResources.getDimension(R.dimen.drop_down_width_tablet);
        }
        else
        {
            mDropDownItemWidth = (int) mResources.getDimension(R.dimen.drop_down_width_smartphone);
        }
        mGenresListView = (ListView) mLayoutInflater.inflate(R.layout.drop_down_list_view, null);
        mGenreFilterAdapter = new DropDownAdapter(mActivity);
        mSortList = Arrays.asList(mResources.getStringArray(R.array.dvr_sortby_array));
        mGenreFilterAdapter.setList(mSortList);
        mGenresListView.setAdapter(mGenreFilterAdapter);
        mGenresListView.setOnItemClickListener(mOnSortDropDownItemClicked);
        /* Initializing set top box drop down list view */
        mSetTopBoxListView = (ListView) mLayoutInflater.inflate(R.layout.drop_down_list_view, null);
        mSetTopBoxList = getSetTopBoxList();
        mSetTopBoxAdapter = new DropDownAdapter(mActivity);
        // With no set-top names, the set-top list view gets no adapter or click listener, and
        // mSetTopBoxList is left as an empty list.
        if (mSetTopBoxList != null && !mSetTopBoxList.isEmpty())
        {
            mSetTopBoxListView.setAdapter(mSetTopBoxAdapter);
            mSetTopBoxAdapter.setList(mSetTopBoxList);
            mSetTopBoxListView.setOnItemClickListener(mOnSetTopBoxDropDownItemClicked);
        }
        
    }
    
    /**
     * Copies the profile's set-top names into a new list. The result is an empty list, never null,
     * when the profile has no names.
     */
    private List<String> getSetTopBoxList()
    {
        List<String> list = new ArrayList<String>();
        String[] setTopBoxList = userProfile.getSetTopNames();
        if (setTopBoxList != null && setTopBoxList.length > 0)
        {
            for (String setTopBoxItem : setTopBoxList)
            {
                list.add(setTopBoxItem);
            }
        }
        return list;
    }
    
    /**
     * A group value of 4 starts a fresh fetch: it resets the failure count, empties the
     * transcoding list and clears the cache's on-mobile map before the request. Other groups send
     * the request without clearing. The command always uses lastSavedSetupBoxId, not setTopBoxId.
     */
    private void executeOnMobile(int groupBy)
    {
        if (4 == groupBy)
        {
            mFailedCmdCount = 0;
            if (dvrTranscodingList != null)
            {
                dvrTranscodingList.clear();
            }
            FiosTVApplication.getDvrCache().getOnMobileDVRMap().clear();
        }
        GetRecordedListCmd command = new GetRecordedListCmd(this, groupBy, lastSavedSetupBoxId);
        command.execute();
    }
    
    private void setGUI(String setTopBoxId)
    {
        // Rendering also changes which set-top box the shared profile treats as in use.
        userProfile.setSettopBoxinUseByStbId(setTopBoxId);
        mEmptyText.setText("");
        MsvLog.v(TAG, "DVRProgram.DVR_TYPE_MOBILE");
        // A dirty cache triggers the fetch. The list is then rebuilt later by refreshUihandler,
        // not here.
        if (dvrCache.isOnMobileDirty())
        {
            if (!isCallFromPTR)
            {
                showLoadingIndicator(true);
            }
            isCallFromPTR = false;
            executeOnMobile(4);
        }
        else
        {
            // The no-data text appears only when both the downloaded list and the server map are
            // empty. Either source alone is enough to build the list.
            if (downloadedPrograms.isEmpty() && dvrCache.getOnMobileDVRMap().isEmpty())
            {
                mDvrMobileListAdapter = null;
                mDVRMobileListView.setAdapter(mDvrMobileListAdapter);
                mEmptyText.setText(getText(R.string.dvrmobile_no_data));
            }
            else
            {
                // The adapter is created once and then refreshed in place with the same cache
                // maps, which keeps the list position across updates.
                if (mDvrMobileListAdapter == null)
                {
                    mDvrMobileListAdapter = new DVRMobileListAdapter(mActivity,
                                                                     userProfile,
                                                                     mSelectedSortBy,
                                                                     isOfflineMode);
                    mDvrMobileListAdapter.setDvrMobileListData(FiosTVApplication
                                                                       .getDvrCache()
                                                                       .getOnMobileDVRMap(),
                                                               FiosTVApplication
                                                                       .getDvrCache()
                                                                       .getmOnMobileSyncDvrMap());
                    mDVRMobileListView.setAdapter(mDvrMobileListAdapter);
                }
                else
                {
                    mDvrMobileListAdapter.setDvrMobileListData(FiosTVApplication
                                                                       .getDvrCache()
                                                                       .getOnMobileDVRMap(),
                                                               FiosTVApplication
                                                                       .getDvrCache()
                                                                       .getmOnMobileSyncDvrMap());
                    mDvrMobileListAdapter.notifyDataSetChanged();
                }
                // These settings are reapplied on every render, so a changed request type or DVR
                // manager reaches an existing adapter too.
                mDvrMobileListAdapter.setApiRequestType(mApiRequestType);
                mDvrMobileListAdapter.setDVRAdapterListner(this);
                mDvrMobileListAdapter.setDVRManager(mDVRManager);
            }
        }
        if (mSetTopBoxTextView != null && mSetTopBoxView != null && mSetTopBoxTitle != null)
        {
            // The set-top selector is shown only when the profile has more than one box. The
            // selected index comes from looking up the box name, so a name missing from the list
            // gives -1.
            if (mSetTopBoxList != null && mSetTopBoxList.size() > 1)
            {
                mSetTopBoxTextView.setText(userProfile.getSetTopName(setTopBoxId));
                mSetTopBoxView.setClickable(true);
                mSetTopBoxView.setVisibility(View.VISIBLE);
                mSetTopBoxTextView.setTextColor(Color.WHITE);
                mSetTopBoxTitle.setTextColor(Color.WHITE);
                mSelectedSetTopbBox = mSetTopBoxList.indexOf(userProfile.getSetTopName(setTopBoxId));
                mSetTopBoxAdapter.setSelectedPosition(mSelectedSetTopbBox);
                mSetTopBoxAdapter.notifyDataSetChanged();
            }
            else
            {
                mSetTopBoxView.setVisibility(View.GONE);
                mSetTopBoxView.setClickable(false);
            }
            // If a pull-to-refresh animation is still running after the render, it is stopped
            // through the handler.
            if (mSwipeLayout.isRefreshing())
            {
                mSwipeToRefreshHandler.sendEmptyMessage(1);
            }
            
        }
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        MsvLog.v(TAG, "onResume() called.....");
        
        // Returning from an activity the adapter launched re-registers listeners and the DVR
        // manager, then clears the adapter's flag.
        if (mDvrMobileListAdapter != null && mDvrMobileListAdapter.isNewActivityStarted())
        {
            if(vmsMobilityController!=null){vmsMobilityController.addListener(this);}
            setDVRManagerValues();
            mDvrMobileListAdapter.setNewActivityStarted(false);
        }
        else if (VmsMobilityController.getInstance()
                .isStbVMSProvisionedAndOnline(lastSavedSetupBoxId)) {
           // Otherwise, for a box that is VMS-provisioned and online, the cache is marked dirty so
           // the list reloads, unless a detail page was just opened.
           if(!FiosTVApplication.getDvrCache().isDetailPageLaunched()){
            dvrCache.setOnMobileDirty(true);
           }
        }
        // Local download state is refreshed before the saved box id is read. This also fills
        // downloadedPrograms, which setGUI expects.
        refreshUIForSyncChanges();
        /* last saved set top box is used to execute */
        lastSavedSetupBoxId = FiosTVApplication.getInstance().getPrefManager()
                .getDvrSelectedSTBId();
        
        mStbName = FiosTVApplication.getInstance().getUserProfile().getStbModel();
        // The request type depends on the set-top model and the saved box, so it is recomputed on
        // every resume before setGUI hands it to the adapter.
        mApiRequestType = DVRUtils.getDvrApiCallType(mStbName, lastSavedSetupBoxId);
        // Polling restarts with the transcoding list kept from the last group-3 result, if any.
        startUpdatingTranscodingStatus();
        // With a saved id, both inner branches leave setTopBoxId equal to the saved id before
        // rendering.
        if (lastSavedSetupBoxId != null)
        {
            if (setTopBoxId != null && (setTopBoxId.equalsIgnoreCase(lastSavedSetupBoxId)))
            {
                setTopBoxId = lastSavedSetupBoxId;
            }
            else
            {
                setTopBoxId = lastSavedSetupBoxId;
            }
            setGUI(lastSavedSetupBoxId);
            
        }
        else
        {
            // With no saved preference, the first profile box is used, and it becomes the id for
            // later requests.
            setTopBoxId = getSetTopBoxId(0);
            lastSavedSetupBoxId = setTopBoxId;
            setGUI(setTopBoxId);
        }
        
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        // Polling stops while the fragment is paused. startUpdatingTranscodingStatus creates a new
        // manager on the next resume.
        if(transcodingManager!=null)
        {
            transcodingManager.cancelTimerTask();
            transcodingManager.removeListener();
        }
        // Resetting the flag here means only an onResume that directly follows a detail-page
        // launch skips the dirty marking.
        FiosTVApplication.getDvrCache().setDetailPageLaunched(false);
    }
    
    /**
     * Selects the box at the given index in the profile, then reads the id of the box now in use.
     * This changes shared profile state as a side effect.
     */
    private String getSetTopBoxId(int index)
    {
        userProfile.setSettopBoxinUse(index);
        return userProfile.getStbId();
    }
    
    /**
     * Gets the DVR manager for this activity's content view, clears all its origin flags, and
     * makes this fragment its listener. It is reapplied in onActivityCreated, onResume and
     * onDVRTabResumeFragment.
     */
    private void setDVRManagerValues()
    {
        
        mDVRManager = DVRManager.getInstance(getActivity(), getActivity()
                .findViewById(android.R.id.content));
        mDVRManager.setIsFromTVListing(false);
        mDVRManager.setIsFromLiveTVFragment(false);
        mDVRManager.setIsFromDVRRecording(false);
        mDVRManager.setIsProgramSeriesFlag(false);
        mDVRManager.setIsFromDashboard(false);
        mDVRManager
                .setDVRManagerListener(this);
    }
    
    @Override
    public void cleanUpResources()
    {
        // Drops references to the list, adapter, empty text and progress bar. Later calls that use
        // them rely on null checks or try blocks.
        try
        {
            mDVRMobileListView = null;
            mDvrMobileListAdapter = null;
            mEmptyText = null;
            loadingAnimation = null;
        }
        catch (Exception exception)
        {
            MsvLog.i(TAG, "..........Cleanup DVR Resources.................." + exception.getMessage());
        }
    }
    
    /**
     * Last arg1 value handled by refreshUihandler, which refreshUIHttpSuccess reads to choose its
     * branch.
     */
    int result = -1;
    
    /**
     * For a result of 0, the list is rebuilt from the cache or the no-data text is shown, and
     * transcoding polling restarts. Any other value marks the cache dirty and shows the server
     * error text for that code. Exceptions are logged instead of propagated.
     */
    private void refreshUIHttpSuccess()
    {
        
        try
        {
            showLoadingIndicator(false);
            hideProgressDialog();
            if (result == 0)
            {
                if (downloadedPrograms.isEmpty() && dvrCache.getOnMobileDVRMap().isEmpty())
                {
                    mDvrMobileListAdapter = null;
                    mDVRMobileListView.setAdapter(mDvrMobileListAdapter);
                    // The download-count header row is hidden whenever the list is empty and shown
                    // again when an adapter is first created.
                    mobileDetailsView.setVisibility(View.GONE);
                    mEmptyText.setText(getText(R.string.dvrmobile_no_data));
                }
                else
                {
                    if (mEmptyText != null)
                    {
                        mEmptyText.setText("");
                    }
                    if (mDvrMobileListAdapter == null)
                    {

                        mDvrMobileListAdapter = new DVRMobileListAdapter(mActivity,
                                                                         userProfile,
                                                                         mSelectedSortBy,
                                                                         isOfflineMode);
                        mDvrMobileListAdapter
                                .setDvrMobileListData(dvrCache.getOnMobileDVRMap(),
                                                      dvrCache.getmOnMobileSyncDvrMap());
                        mDVRMobileListView.setAdapter(mDvrMobileListAdapter);
                        mobileDetailsView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        mDvrMobileListAdapter
                                .setDvrMobileListData(dvrCache.getOnMobileDVRMap(),
                                                      dvrCache.getmOnMobileSyncDvrMap());
                        mDvrMobileListAdapter.notifyDataSetChanged();
                    }
                    mDvrMobileListAdapter.setApiRequestType(mApiRequestType);
                    mDvrMobileListAdapter.setDVRAdapterListner(this);
                    mDvrMobileListAdapter.setDVRManager(mDVRManager);
                }
                // Polling restarts after the adapter is rebuilt, because the first transcoding
                // position is derived from the adapter's current count.
                startUpdatingTranscodingStatus();
            }
            else
            {
                MsvLog.d("FiosTV",
                         "Server Error [" + result + "] while retrieving Mobile DVRs");
                dvrCache.setOnMobileDirty(true);
                mDvrMobileListAdapter = null;
                mDVRMobileListView.setAdapter(mDvrMobileListAdapter);
                mobileDetailsView.setVisibility(View.GONE);
                mEmptyText.setText(CommonUtils.getServerError(mActivity, String.valueOf(result),
                                                              0));
            }
        }
        catch (Exception e)
        {
            MsvLog.e("FiosTV", "Failed parsing DVR Mobile items" + e.getMessage());
        }
        
    }
    
    /**
     * Used for unrecognised result codes. It shows the no-data text only if both sources are
     * empty, and otherwise leaves the current list in place.
     */
    private void handleRefreshUiDefault()
    {
        showLoadingIndicator(false);
        if (downloadedPrograms.isEmpty() && dvrCache.getOnMobileDVRMap().isEmpty())
        {
            mDvrMobileListAdapter = null;
            mDVRMobileListView.setAdapter(mDvrMobileListAdapter);
            mobileDetailsView.setVisibility(View.GONE);
            mEmptyText.setText(getResources().getString(R.string.dvrmobile_no_data));
        }
    }
    
    /**
     * Used for result 408. It clears the list and header and shows the network timeout message.
     */
    private void handleErrorTimeout()
    {
        showLoadingIndicator(false);
        mDvrMobileListAdapter = null;
        mDVRMobileListView.setAdapter(mDvrMobileListAdapter);
        mobileDetailsView.setVisibility(View.GONE);
        mEmptyText.setText(AppUtils.getNetworkTimeoutErrorMessage());
    }
    
    /**
     * Used for result 3. It clears the list and header and shows the no-data text.
     */
    private void handleDvrDataNotAvailable()
    {
        showLoadingIndicator(false);
        mDvrMobileListAdapter = null;
        mDVRMobileListView.setAdapter(mDvrMobileListAdapter);
        mobileDetailsView.setVisibility(View.GONE);
        mEmptyText.setText(mContext.getResources().getString(R.string.dvrmobile_no_data));
    }
    
    /**
     * Dismisses the progress dialog with id 2, but only if it is visible.
     */
    private void hideProgressDialog()
    {
        if (FiOSDialogFragment.isProgressDialogVisible(2))
        {
            FiOSDialogFragment.dismissProgressDialog(2);
        }
    }
    
    /**
     * The try block covers the case where cleanUpResources has already set loadingAnimation to
     * null; the exception is logged instead of thrown.
     */
    private void showLoadingIndicator(boolean flgShow)
    {
        try
        {
            if (flgShow)
            {
                loadingAnimation.setVisibility(View.VISIBLE);
            }
            else
            {
                loadingAnimation.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            MsvLog.e("FiOS", e.getMessage());
        }
    }
    
    /**
     * After a DVR manager action succeeds, the list is first redrawn from the current cache with
     * result 0, then a fresh group-4 fetch is started.
     */
    @Override
    public void dvrManagerOnSuccess(int dvrTaskType)
    {
        Message msg = new Message();
        msg.arg1 = 0;
        refreshUihandler.sendMessage(msg);
        executeOnMobile(4);
    }
    
    @Override
    public void dvrManagerOnError(Message message)
    {
        MsvLog.i(TAG, "dvrManagerOnError");
        
    }
    
    @Override
    public void onCancelStopRecordDialog()
    {
        MsvLog.i(TAG, "onCancelStopRecordDialog");
    }
    
    @Override
    public void showLoadingIndicator()
    {
        MsvLog.i(TAG, "showLoadingIndicator");
    }
    
    @Override
    public void updateDvrSelection(String selectedStbId)
    {
        MsvLog.i(TAG, "updateDvrSelection");
    }
    
    /**
     * Chains the two fetches. A group-4 success starts group 3 and stores the ready-to-download
     * count without redrawing. A group-3 success stores the transcoding list and posts result 0,
     * so the list is drawn once both parts are in the cache.
     */
    @Override
    public void onCommandSuccess(Command c)
    {
        if (c instanceof GetRecordedListCmd)
        {
            MsvLog.d(TAG, c.getCommandName());
            mSwipeToRefreshHandler.sendEmptyMessage(1);
            Message message = Message.obtain();
            Message commandMessage = ((GetRecordedListCmd) c).getMessage();
            if (commandMessage.arg2 == 4)
            {
                executeOnMobile(3);
                readyToDownloadProgramsCount = ((GetRecordedListCmd) c)
                        .getReadyToDownloadProgramsCount();
            }
            else if (commandMessage.arg2 == 3)
            {
                dvrTranscodingList = ((GetRecordedListCmd) c).getDvrTranscodingList();
            }
            if (commandMessage.arg2 != 4)
            {
                Message msg = new Message();
                msg.arg1 = 0;
                refreshUihandler.sendMessage(msg);
            }
            
        }
    }
    
    /**
     * Every failure first posts result 0, so whatever reached the cache is drawn, and a failed
     * group 4 still starts group 3. The second failure since the last reset clears pending handler
     * messages and sends the command's own message. For example, if both fetches fail with a
     * service error, arg1 is -1, and refreshUihandler takes its default branch.
     */
    @Override
    public void onCommandError(Command c, Exception e)
    {
        if (c instanceof GetRecordedListCmd)
        {
            Message msg = new Message();
            msg.arg1 = 0;
            refreshUihandler.sendMessage(msg);
            mSwipeToRefreshHandler.sendEmptyMessage(1);
            
            Message commandMessage = ((GetRecordedListCmd) c).getMessage();
            
            if (e instanceof FiosError || e instanceof FiOSServiceException)
            {
                // For known service errors, the command message is tagged with arg1 -1 and carries
                // the exception in obj.
                commandMessage.arg1 = -1;
                commandMessage.obj = e;
            }
            MsvLog.d(TAG, c.getCommandName());
            if (commandMessage.arg2 == 4)
            {
                executeOnMobile(3);
            }
            mFailedCmdCount++;
            switch (mFailedCmdCount)
            {
                case ONMOBILE_TWO_API_FAILED:
                    refreshUihandler.removeCallbacksAndMessages(null);
                    refreshUihandler.sendMessage(commandMessage);
                    break;
                
                default:
                    break;
            }
            
        }
    }
    
    /**
     * The menu options are built from the program stored as the tapped view's tag. The menu
     * actions, however, act on the adapter's item at its current getPostion value.
     */
    @Override
    public void showPopUp(View view, int type)
    {
        DVRProgram program = (DVRProgram) view.getTag();
        PopupMenu popup = DVRUtils.getDvrRecordingPopupMenuOptions(getActivity(),
                                                                   view,
                                                                   type,
                                                                   program,
                                                                   mApiRequestType,
                                                                   2);
        if (popup != null)
        {
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
            {
                @Override
                public boolean onMenuItemClick(MenuItem item)
                {
                    MsvLog.d("FiOS", "showPopUp()  ... ");
                    DVRProgram program = (DVRProgram) mDvrMobileListAdapter.getItem(mDvrMobileListAdapter
                                                                                            .getPostion());
                    switch (item.getItemId())
                    {
                        case R.id.menu_dvr_view_rec_episode:
                            mDvrMobileListAdapter.showFolderLevelData(program);
                            break;
                        case R.id.menu_dvr_deletefolder:
                            // Before each delete, the manager's DVR type is set (2 for a folder, 0
                            // for an episode) and this fragment is made its listener, so
                            // dvrManagerOnSuccess triggers the reload.
                            mDVRManager.setDVRType(2);
                            mDVRManager.setDVRManagerListener(DVRMobileFragment.this);
                            mDvrMobileListAdapter.deleteFolderData(program);
                            break;
                        case R.id.menu_dvr_delete:
                            if (program != null)
                            {
                                MsvLog.e("DVRMobilefragment",
                                         String.valueOf(program.getDvrID()));
                                mDVRManager.setDVRType(0);
                                mDVRManager.setDVRManagerListener(DVRMobileFragment.this);
                                mDvrMobileListAdapter.deleteEpisode(program);
                            }
                            break;
                        case R.id.menu_dvr_play:
                            if (program != null)
                            {
                                DVRUtils.playDvrRecording(program, mContext);
                            }
                            break;
                        case R.id.menu_dvr_play_synced_content:
                            
                            // Unlike the menu_dvr_play case above, this case calls
                            // playDvrRecording without first checking program for null.
                            DVRUtils.playDvrRecording(program, mContext);
                            break;
                        
                        // Deleting downloaded content also records both analytics events for the
                        // program.
                        case R.id.menu_dvr_delete_synced_content:
                            deleteDownloadedContent(program);
                            TrackingHelper.trackDVRDownloadInteractionsEvent(program, "download content delete");
                            HydraAnalytics.getInstance().logVMSDownloadEvents(program,"download content delete");
                            break;
                        case R.id.menu_dvr_cancel_syncing_content:
                            VmsDownloadManager.getInstance().cancelDownload(program);
                            TrackingHelper.trackDVRDownloadInteractionsEvent(program, "download cancel");
                            HydraAnalytics.getInstance().logVMSDownloadEvents(program,"download cancel");
                            break;
                        case R.id.menu_dvr_retry_syncing_content:
                            // A retry is skipped when the program's download status is 1; only
                            // then are retry tracking and the retry call also skipped.
                            if (program
                                    .getVMSContentDownloadStatus() != 1)
                            {
                                TrackingHelper.trackDVRDownloadInteractionsEvent(program, "download retry");
                                HydraAnalytics.getInstance().logVMSDownloadEvents(program,"download retry");
                                VmsDownloadManager.getInstance().retryDownload(program);
                            }
                            
                            break;
                        default:
                            break;
                    }
                    // Returning false reports the menu item as not consumed by this listener.
                    return false;
                }
            });
            
            popup.show();
        }
    }
    
    /**
     * Removes the program from the download SDK, the local downloaded list and the cache's sync
     * map, then shows a toast. Any exception produces an error toast naming the program and is
     * logged.
     */
    private void deleteDownloadedContent(DVRProgram program)
    {
        try
        {
            VmsDownloadManager.getInstance().deleteProgramFromSDK(program, true);
            if (downloadedPrograms.contains(program))
            {
                downloadedPrograms.remove(program);
            }
            Toast.makeText(mContext,
                           program.getName() + " deleted Successfully ",
                           Toast.LENGTH_LONG).show();
            dvrCache.removeOnMobileSyncDataCache(program);
        }
        catch (Exception e)
        {
            Toast.makeText(mContext, "Error in deleting " + program.getName(), Toast.LENGTH_LONG)
                    .show();
            MsvLog.e("DVRMobileFragment", e.getMessage());
        }
    }
    
    /**
     * Central place for redrawing after commands or manager callbacks. The header counts, the
     * tablet filter header and the stop of the refresh animation are handled on every message.
     * arg1 then selects the branch: 0 draws from the cache, 1 shows no-data and dismisses the
     * password-changed dialog, 408 shows a timeout, 3 shows no-data, and anything else uses the
     * default handling.
     */
    private final Handler refreshUihandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
           updateMobileContentsStatusOnHeader();
            if (mActivity.findViewById(R.id.filter_header_layout) != null && AppUtils.isTabletXLargeDevice(mContext) == true) {
                mActivity.findViewById(R.id.filter_header_layout).setVisibility(View.VISIBLE);
            }
            mSwipeToRefreshHandler.sendEmptyMessage(1);
            // The code is stored in the field before dispatch because refreshUIHttpSuccess reads
            // it there.
            result = msg.arg1;
            switch (result)
            {
                case 0:
                    refreshUIHttpSuccess();
                    break;
                case 1:
                    showLoadingIndicator(false);
                    // removing login dialog which is shown after password change
                    SSOUtils.dismissPasswordChangedDialog(mActivity);
                    mEmptyText.setText(mContext.getResources().getString(R.string.dvrmobile_no_data));
                    break;
                case 408:
                    handleErrorTimeout();
                    break;
                case 3:
                    handleDvrDataNotAvailable();
                    break;
                default:
                    handleRefreshUiDefault();
                    break;
            }
        }
    };
    
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        MsvLog.i(TAG, "onItemClick");
    }
    
    private void refreshUIForSyncChanges()
    {
        // The check on getActivity() means nothing is refreshed once the fragment is detached.
        if (getActivity() != null)
        {
            refreshOnDeviceSyncContent();
            updateMobileContentsStatusOnHeader();
            if (mDvrMobileListAdapter != null)
            {
                mDvrMobileListAdapter.setDvrMobileListData(FiosTVApplication.getDvrCache()
                                                                   .getOnMobileDVRMap(),
                                                           FiosTVApplication.getDvrCache()
                                                                   .getmOnMobileSyncDvrMap());
                mDvrMobileListAdapter.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * Assumes the transcoding items are the last rows of the adapter, so the first one sits at
     * count minus list size. For example, 12 rows with 3 transcoding gives position 9. Any earlier
     * manager is stopped and detached first, so only one timer updates the list.
     */
    public void startUpdatingTranscodingStatus()
    {
        if (mDvrMobileListAdapter != null && dvrTranscodingList != null
                && !dvrTranscodingList.isEmpty()) {
           int onMobileSize = mDvrMobileListAdapter.getCount();
           transcodingItemPosition = onMobileSize-dvrTranscodingList.size();
            if (transcodingManager != null)
            {
                transcodingManager.cancelTimerTask();
                transcodingManager.removeListener();
            }
            transcodingManager = new TranscodingManager(dvrTranscodingList, transcodingItemPosition);
            transcodingManager.addListener(this);
           transcodingManager.resetTranscodingData();
            transcodingManager.getTranscodingOfItem(0);
        }
    }
    
    @Override
    public void onRefresh()
    {
        // The polling timer is cancelled before the reload; refreshUIHttpSuccess restarts it after
        // the list is rebuilt.
        if(transcodingManager!=null)
        {
            transcodingManager.cancelTimerTask();
        }
        // The pull-to-refresh flag and the dirty cache together make setGUI start a group-4 fetch
        // without showing the center progress bar.
        isCallFromPTR = true;
        dvrCache.setOnMobileDirty(true);
        setGUI(setTopBoxId);
        // Setting refreshing to false and then true keeps the indicator on until a command
        // callback sends message 1.
        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setRefreshing(true);
        
    }
    
    @Override
    public void onVmsNotificationProcessed(Object response, int notificationType)
    {
        MsvLog.d(TAG, TAG + ":: notificationData Processed");
        // Only notification type 2 with a non-null response acts. It stops and resets transcoding
        // polling, marks the cache dirty and starts a group-4 fetch.
        switch (notificationType)
        {
            case 2:
                if(response!=null)
                { 
                    if(transcodingManager!=null)
                    {
                        transcodingManager.cancelTimerTask();
                        transcodingManager.resetTranscodingData();
                    }
                    if(dvrCache!=null)
                    {
                        dvrCache.setOnMobileDirty(true);
                    }
                    executeOnMobile(4);
                    
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onProvisionSuccess()
    {
        // The flag is stored only for a non-empty saved box id. The list reloads either way.
        if (TextUtils.isEmpty(lastSavedSetupBoxId) == false)
        {
            FiosTVApplication.getInstance().getPrefManager()
                    .setQuantumMsgShownToUser(lastSavedSetupBoxId, true);
        } 
        executeOnMobile(4);
       
    }
    
    @Override
    public void onProvisionError(int errorCode)
    {
    }
    
    @Override
    public void updateQuantumGridUI()
    {
    }
    
    @Override
    public void showProgressDialog()
    {
    }
    
    @Override
    public void onUnProvisionSuccess()
    {
    }
    
    @Override
    public void onUnProvisionError(int errorCode)
    {
    }
    
    @Override
    public void onDVRTabPauseFragment()
    {
        // Detaches from the mobility controller while the DVR tab is paused;
        // onDVRTabResumeFragment adds the listener back.
        if(vmsMobilityController!=null){ vmsMobilityController.removeListener();}
    }
    
    /**
     * Sets the current analytics page, tracks a page load once per fresh creation, and
     * re-registers this fragment with the DVR manager and the mobility controller.
     */
    @Override
    public void onDVRTabResumeFragment()
    {
        
        TrackingUtils.setCurrentPage(new OmniNames("dvr on mobile"));
        if (isTrackPageNeeded)
        {
            isTrackPageNeeded = false;
            TrackingHelper.trackPageLoad();
        }
        setDVRManagerValues();
        
        if(vmsMobilityController!=null){vmsMobilityController.addListener(this);}
        
        if(mDVRManager!=null){mDVRManager
            .setDVRManagerListener(this);}
    }
    
    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        // The filter item is hidden when there are zero or one active boxes, and also when not in
        // offline mode. It stays visible only in offline mode with two or more boxes, or when the
        // box list is null.
        if (mDVRList != null && (mDVRList.isEmpty() || (mDVRList.size() == 1)))
        {
            MenuItem menuFilter = menu.findItem(R.id.menu_filter);
            menuFilter.setVisible(false);
        }
        else
        {
            if (!isOfflineMode)
            {
                MenuItem menuFilter = menu.findItem(R.id.menu_filter);
                menuFilter.setVisible(false);
            }
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the filter item is handled here. Other items fall back to the superclass, and its
        // result is returned.
        boolean handled = true;
        switch (item.getItemId())
        {
            case R.id.menu_filter:
                createFilterRequest();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
    
    @Override
    public void onActionBarHide()
    {
    }
    
    @Override
    public void updateUIForDownloadChanges(int eventType)
    {
        MsvLog.i(TAG, "called  updateUIForDownloadChanges() ");
        // Local download state is refreshed on every event. A delete event also triggers a full
        // group-4 fetch, because the server list changes too.
        refreshUIForSyncChanges();
        if (VMSDownloadUtils.EVENT_DOWNLOAD_DELETE == eventType)
        {
            executeOnMobile(4);
        }
        
    }
    
    @Override
    public void updateUIForDownloadProgress(int percentage, String fileName)
    {
        // Finds the row by file name, sets its progress percentage and status 2, and redraws. This
        // assumes the adapter finds an item for the name.
        if (mDvrMobileListAdapter != null)
        {
            DVRProgram p = (DVRProgram) mDvrMobileListAdapter.getItemToUpdatePorgess(fileName);
            p.setSyncStatus(percentage);
            p.setVMSContentDownloadStatus(2);
            mDvrMobileListAdapter.notifyDataSetChanged();
        }
        
    }

    @Override
    public void onTranscodingStatusUpdate(int position, int transcodingStatusType)
    {
        // Applies the status reported by the transcoding manager to that adapter position and
        // redraws the list.
        if (mDvrMobileListAdapter != null)
        {
            mDvrMobileListAdapter.setTranscodingStatusAtPosition(position, transcodingStatusType);
            mDvrMobileListAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void refreshDataOnTranscodeComplete()
    {
        // When transcoding finishes, the cache is marked dirty and a group-4 fetch is started, so
        // finished items are reloaded.
        dvrCache.setOnMobileDirty(true);
        executeOnMobile(4);
    }
    
    @Override
    public void onDvrUsageUpdateSuccess()
    {
    }
    
    @Override
    public void onDvrUsageUpdateError()
    {
    }
    
}
