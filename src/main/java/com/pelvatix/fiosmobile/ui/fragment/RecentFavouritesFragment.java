/*
 * Shows a sideways list of favourite channels for the current set-top box on a dashboard page,
 * with error panels for the cases where no list can be shown. refresh() and onResume() read the
 * list the dashboard data manager already holds. When that list is missing,
 * fetchFavoriteChannels() asks the manager to fetch it, guarded by the isUpdating flag. Results
 * come back through updateDataToDashBoard or onCommandError, which either rebuild the adapter or
 * show an error panel or toast. Two broadcast receivers start a fresh fetch or refresh: one for
 * favourite updates, alive from onResume to onPause, and one for streaming-source changes, alive
 * from onCreateView to onDestroy. Parental-control unblocking is shared between the list adapter,
 * the parent DashBoardFragment and a Handler given to the constructor.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.VMSHelpData;
import com.pelvatix.fiosmobile.manager.FavoriteDashBoard;
import com.pelvatix.fiosmobile.manager.RecentFavoriteManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.msv.adapters.FavouritesListAdapter;
import com.pelvatix.fiosmobile.tvlisting.TVLisitngUtils;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;
import com.pelvatix.fiosmobile.ui.dialog.VMSHelpPopupWindow;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.DashBoard;
import com.pelvatix.fiosmobile.utils.ui.DashBoardDataUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlInListRefreshable;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Dashboard fragment that displays the list of favorite channels.
 */
public class RecentFavouritesFragment extends Fragment implements CommandListener, DashBoardDataUpdateListener, SwipeRefreshLayout.OnRefreshListener, ParentalControlPinResponseListener, ParentalControlInListRefreshable {

    private ProgressBar mProgressBar;

    private RecyclerView mFavoritesRecyclerView;

    private RelativeLayout mErrorLayout;

    private TextView mTvErrorMessage;

    private Button mTvListing;

    private Button mNoDVRButton;

    private Button mRefreshButton;

    private LinearLayoutManager mLinearLayoutManager;

    private FavouritesListAdapter mAdapter;

    private static final String TAG = RecentFavouritesFragment.class.getSimpleName();

    private Activity mActivity;

    /**
     * Set only by the second constructor, so it stays null when the no-argument constructor is
     * used, and then the scroll listener sends no messages; it is also handed to each new
     * FavouritesListAdapter.
     */
    private Handler mPcHandler = null;

    /**
     * Replaced by the manager's list in refresh and onResume and by the fetched list in
     * updateDataToDashBoard, so it can become null when the manager returns null.
     */
    private List<HydraChannel> mFavList = new ArrayList<HydraChannel>();

    protected static final int FILTER_INDEX_FAVORITE = 1;

    private TextView mTitle;

    private HydraChannel channelClicked;

    private int fragmentPosition;

    private Button mSeeAllButton;

    private int assetPosition = -1;

    private boolean isListCanRefresh;

    /**
     * Taken from the FavoriteDashBoard singleton on the first refresh or resume and kept after
     * that; most paths act on it only when it is a RecentFavoriteManager.
     */
    private DashBoard dataManager = null;

    private TextView mErrorTitle;

    private ImageView mVmsHelpIcon;

    private boolean isVmsHelpPopupShowing = false;

    /**
     * Read from the "is_first_fragment" argument; the VMS help icon can appear only when this is
     * true.
     */
    private boolean isFirstFragment = false;

    /**
     * True from the start of a fetch until updateDataToDashBoard or onCommandError reports back,
     * so a second fetch cannot start while one is running.
     */
    private boolean isUpdating = false;

    /**
     * Non-null only between onResume and onPause.
     */
    private BroadcastReceiver mFavBroadcastReceiver = null;

    public RecentFavouritesFragment() {

    }

    /**
     * The handler is sent a message when an item unblocked by PIN scrolls out of view.
     */
    public RecentFavouritesFragment(Handler pcHandler) {
        mPcHandler = pcHandler;
    }

    /**
     * This method obtains the fragment position
     *
     * @return fragment position
     */
    public int getFragmentPosition() {
        return fragmentPosition;
    }

    /**
     * This method sets the position of the fragment.
     *
     * @param fragmentPosition
     */
    public void setFragmentPosition(int fragmentPosition) {
        this.fragmentPosition = fragmentPosition;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Arguments must be set before the view is created, because getArguments() is read without
        // a null check.
        isFirstFragment = getArguments().getBoolean("is_first_fragment");
        View view = inflater.inflate(R.layout.favourites_fragment, container,
                false);

        // Registered here and unregistered in onDestroy, so this receiver outlives pause and
        // resume, unlike the favourites receiver.
        registerVMSReceiver();
        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clears any leftover in-flight flag so the first refresh after creation can start a
        // fetch.
        isUpdating = false;
        mActivity = getActivity();
        // Views must be looked up first, because refresh and setProgressBarVisibility touch the
        // progress bar, error panel and list.
        initComponents();
        setProgressBarVisibility(View.VISIBLE);
        refresh();
    }

    /**
     * Picks one state in priority order: early-customer error, then the DVR upsell when there is
     * no set-top box, then a fetch when the held list is null or empty, else an adapter built from
     * the held list. For example, a customer with a set-top box and three held favourites goes
     * straight to updateAdaptersWithList with those three and no fetch.
     */
    public void refresh() {
        if (dataManager == null)
            dataManager = FavoriteDashBoard.getInstance().getDashBoard();

        // When the manager is not a RecentFavoriteManager, mFavList keeps its previous value.
        if (dataManager instanceof RecentFavoriteManager)
            mFavList = ((RecentFavoriteManager) dataManager).getmFavoriteList(FiosTVApplication.userProfile.getStbId());

        if (HydraAuthManagerUtils.isEarlyCustomer()) {
            // The early-customer message is shown with no title and with the refresh button.
            showError(mActivity.getString(R.string.err_ea), null);
        } else if (!CommonUtils.checkForSTB()) {
            showNoDVRError();
        } else if (mFavList == null || mFavList.isEmpty()) {
            fetchFavoriteChannels();
        } else {
            updateAdaptersWithList(mFavList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new favourites receiver is made on every resume, matching the unregister in onPause.
        registerFavoritesBroadcastReceiver();
        MsvLog.d(TAG, "onResume isUpdating : " + isUpdating);

        if (dataManager == null) {
            dataManager = FavoriteDashBoard.getInstance().getDashBoard();
        }
        if (dataManager instanceof RecentFavoriteManager) {
            mFavList = ((RecentFavoriteManager) dataManager).getmFavoriteList(FiosTVApplication.userProfile.getStbId());
        }
        // Because && binds tighter than ||, a fetch starts either when the held list is null or
        // when CommonUtils reports the favourites need refreshing and no fetch is running.
        if (mFavList == null || CommonUtils.refreshDashboardFavData(getActivity()) &&
                (!isUpdating)) {
            fetchFavoriteChannels();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            ((RecentFavoriteManager) dataManager).setisUpdated(false);
        }
        // Clears any PIN unblocking on return, so an unblocked item is shown blocked again.
        if (mAdapter != null) {
            refreshPCInList();
        }
    }

    /**
     * Starts fetching the favorite channels unless an update is already running.
     */
    private void fetchFavoriteChannels() {
        // The check and set of isUpdating happen under the fragment's lock, so only one caller
        // among refresh, onResume and the receiver starts the fetch.
        synchronized (this) {
            if (!isUpdating) {
                isUpdating = true;
                if (dataManager instanceof RecentFavoriteManager) {
                    // The list and error panel are hidden while loading. Both listeners are set
                    // before fetchFavChannels, so its result is routed back to this fragment.
                    mProgressBar.setVisibility(View.VISIBLE);
                    mFavoritesRecyclerView.setVisibility(View.INVISIBLE);
                    hideErrorLayout();
                    ((RecentFavoriteManager) dataManager).setCommandListener(this);
                    ((RecentFavoriteManager) dataManager).setDataupdateListener(this);
                    ((RecentFavoriteManager) dataManager).fetchFavChannels();
                    ((RecentFavoriteManager) dataManager).setisUpdated(false);
                }
            }
        }
    }

    /**
     * A null title clears the title text. The refresh button is shown and the TV listing and
     * see-all buttons are hidden; the DVR button is left as it was.
     */
    private void showError(CharSequence errorMsg, String title) {
        setProgressBarVisibility(View.GONE);
        mErrorTitle.setText(title);
        mTvErrorMessage.setText(errorMsg);
        mTvListing.setVisibility(View.GONE);
        mRefreshButton.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.VISIBLE);
        mSeeAllButton.setVisibility(View.GONE);

    }

    @Override
    public void refreshPCInList() {
        // Clearing the adapter's unblocked position and redrawing puts parental-control blocking
        // back on every item.
        if (mAdapter != null) {
            mAdapter.resetPositionUnblocked();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * This method initializes different components
     */
    private void initComponents() {
        // getView() must already return the inflated layout, which is why this runs from
        // onActivityCreated and not earlier.
        mTvListing = (Button) getView().findViewById(R.id.tvlisting);
        mTvListing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) mActivity)
                        .launchFragmentBasedOnKey("TVL", null);
            }
        });
        mNoDVRButton = (Button) getView().findViewById(R.id.nodvr);
        mNoDVRButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does nothing when the bootstrap config has no learn-more URL.
                String url = MasterConfigUtils.getBootStrapStringPropertyValue(mActivity, "dashboard_favourite_learn_more");
                if (url != null) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });

        mFavoritesRecyclerView = (RecyclerView) getView().findViewById(R.id.favourites_listview_id);
        mFavoritesRecyclerView.setVisibility(View.VISIBLE);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        // The scroll listener's visible-range checks use this manager's positions, so items run
        // left to right.
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFavoritesRecyclerView.setLayoutManager(mLinearLayoutManager);

        mErrorLayout = (RelativeLayout) getView().findViewById(
                R.id.errorLayoutFav_lay);
        mErrorLayout.setVisibility(View.GONE);

        mErrorTitle = (TextView) getView().findViewById(R.id.onnow_errTitle);
        mTvErrorMessage = (TextView) getView().findViewById(R.id.onnow_errText);
        // Lets the link in the HTML DVR upsell message respond to taps.
        mTvErrorMessage.setMovementMethod(LinkMovementMethod.getInstance());
        mTitle = (TextView) getView().findViewById(R.id.header_title);
        mTitle.setText(getActivity().getResources().getString(R.string.favorite_title));
        mSeeAllButton = (Button) getView().findViewById(R.id.view_all_btn);
        mSeeAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open TV listings filtered by favorites
                TVLisitngUtils.setTvListingsViewFilter(5003);
                ((HomeActivity) mActivity)
                        .launchFragmentBasedOnKey("TVL", null);

            }
        });

        mRefreshButton = (Button) getView().findViewById(R.id.refresh_btn);
        mRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
                refreshPCInList();
            }
        });

        mProgressBar = (ProgressBar) getView().findViewById(R.id.pBar);

        mVmsHelpIcon = (ImageView) getView().findViewById(R.id.vms_help);
        // The help icon shows only for quantum users on the first dashboard page; otherwise it is
        // hidden and the see-all button is aligned to the parent's right edge.
        if (VmsMobilityController.getInstance().isQuantumUser() && mVmsHelpIcon != null && isFirstFragment) {
            mVmsHelpIcon.setVisibility(View.VISIBLE);
            mVmsHelpIcon.setOnClickListener(mOnClickListener);
        } else {
            if (mVmsHelpIcon != null)
                mVmsHelpIcon.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getView().findViewById(R.id.view_all_btn).getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            getView().findViewById(R.id.view_all_btn).setLayoutParams(params);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        unRegisterVMSReceiver();
    }

    /**
     * Each call makes a fresh adapter over the given list, attaches the scroll listener and
     * switches the page to list mode with see-all visible; favList must be non-null because its
     * size is logged.
     */
    protected void updateAdaptersWithList(List<HydraChannel> favList) {
        // Set the adapter with the data
        MsvLog.i(TAG, "favList.size().................. " + favList.size());

        mAdapter = new FavouritesListAdapter(mActivity, favList, mPcHandler);
        mFavoritesRecyclerView.setAdapter(mAdapter);
        mFavoritesRecyclerView.setVisibility(View.VISIBLE);
        mFavoritesRecyclerView.setOnScrollListener(onScrollListener);

        setProgressBarVisibility(View.GONE);
        hideErrorLayout();
        mSeeAllButton.setVisibility(View.VISIBLE);

    }

    private void setProgressBarVisibility(int visibility) {
        mProgressBar.setVisibility(visibility);
    }

    @Override
    public void onCommandSuccess(Command command) {

        // Only clears the loading and error views; the list arrives through updateDataToDashBoard,
        // and isUpdating is not cleared here.
        setProgressBarVisibility(View.GONE);
        hideErrorLayout();
    }

    @Override
    public void onCommandError(Command command, Exception e) {
        // When favourites are already shown, they stay on screen and the failure is shown as a
        // toast. When there are none, the full error panel with a refresh button appears instead.
        isUpdating = false;
        String errorMessage = CommonUtils.getErrorMessage(mActivity, e);
        if (mFavList != null && !mFavList.isEmpty()) {
            setProgressBarVisibility(View.GONE);
            mFavoritesRecyclerView.setVisibility(View.VISIBLE);
            showErrorToast(errorMessage);
        } else {
            showError(mActivity.getResources().getString(R.string.dashboard_error_message), mActivity.getResources().getString(R.string.dashboard_error));
        }
    }

    public boolean isFragmentVisible() {
        // The favourites receiver uses this to skip fetches while the fragment is detached or
        // being removed.
        return isAdded() && !isDetached() && !isRemoving();
    }

    @Override
    public void onRefresh() {
        // Also reached from the streaming-source broadcast, so both paths redo the state choice
        // and reset PIN unblocking.
        refresh();
        refreshPCInList();
    }

    @Override
    public void onPinValidationPass() {

        if (mAdapter != null) {
            // Unblocks the item at assetPosition and tells the parent dashboard adapter which page
            // holds it through fragmentPosition; the parent fragment must be a DashBoardFragment.
            mAdapter.setPositionUnblocked(assetPosition);
            mAdapter.notifyDataSetChanged();
            isListCanRefresh = true;
            ((DashBoardFragment) getParentFragment()).getDashboardAdapter().setUnblockedPosition(fragmentPosition);
        }
    }

    @Override
    public void onPinValidationFail() {
        MsvLog.i(TAG, "onPinValidationFail");
    }

    @Override
    public void updateDataToDashBoard(Message message) {
        isUpdating = false;
        // arg1 of 0 means success with the list in obj; a nonzero arg1 with an Exception in obj
        // means failure. Any other message only clears isUpdating.
        if (message.arg1 == 0) {

            mFavList = (List<HydraChannel>) message.obj;
            if (mFavList != null && !mFavList.isEmpty()) {
                // The fetch time is recorded only when the result has at least one channel.
                CommonUtils.setDashboardFavoriteFetchTime();
                updateAdaptersWithList(mFavList);
                hideErrorLayout();
            } else { // No fav.error msg
                // Detaches the old adapter so stale favourites vanish before the empty-state panel
                // is shown.
                if (mAdapter != null) {
                    mAdapter = null;
                    mFavoritesRecyclerView.setAdapter(mAdapter);
                    mFavoritesRecyclerView.setVisibility(View.VISIBLE);
                }
                // Reached both for a null list and for an empty one.
                showNoFavError();
            }
        } else if (!(message.arg1 == 0) && message.obj instanceof Exception) {
            String errorMessage = CommonUtils.getErrorMessage(mActivity, (Exception) message.obj);
            // Same split as onCommandError: a toast when favourites are on screen, the full error
            // panel otherwise.
            if (mFavList != null && !mFavList.isEmpty()) {
                setProgressBarVisibility(View.GONE);
                mFavoritesRecyclerView.setVisibility(View.VISIBLE);
                showErrorToast(errorMessage);
            } else {
                showError(mActivity.getResources().getString(R.string.dashboard_error_message), mActivity.getResources().getString(R.string.dashboard_error));
            }
        }

    }

    /**
     * Without a set-top box this falls back to the DVR upsell. Otherwise it shows the
     * no-favourites text with a TV listing button instead of refresh, and hides the DVR button.
     */
    private void showNoFavError() {
        if (!CommonUtils.checkForSTB()) {
            showNoDVRError();
        } else {
            setProgressBarVisibility(View.GONE);
            mTvListing.setVisibility(View.VISIBLE);
            mRefreshButton.setVisibility(View.GONE);
            mErrorTitle.setText(mActivity.getResources().getString(R.string.no_recent_watched_error_title));
            mTvErrorMessage.setText(mActivity.getResources().getString(R.string.err_no_favorite));
            mErrorLayout.setVisibility(View.VISIBLE);
            mSeeAllButton.setVisibility(View.GONE);
            mNoDVRButton.setVisibility(View.GONE);
        }


    }

    private void showNoDVRError() {
        // The message is HTML so the word "here" becomes a link to the learn-more URL.
        StringBuilder err_DVR_upsell = new StringBuilder();
        String url = MasterConfigUtils.getBootStrapStringPropertyValue(mActivity, "dashboard_favourite_learn_more");
        // Without a learn-more URL no message is shown, and only the progress bar is hidden.
        if (url != null) {
            err_DVR_upsell.append("This is only available with DVR service. Tap ")
                    .append("<b><a href='").append(url).append("'>")
                    .append(" here ").append("</a></b>")
                    .append("to learn more and upgrade your equipment.");
            showError(Html.fromHtml(err_DVR_upsell.toString()), null);
            // Overrides showError's buttons: only the DVR button stays visible.
            mRefreshButton.setVisibility(View.GONE);
            mTvListing.setVisibility(View.GONE);
            mNoDVRButton.setVisibility(View.VISIBLE);
        } else {
            setProgressBarVisibility(View.GONE);
        }

    }

    /**
     * Showing see-all here means every path that hides the error panel also restores that button.
     */
    private void hideErrorLayout() {
        mErrorLayout.setVisibility(View.GONE);
        mSeeAllButton.setVisibility(View.VISIBLE);
    }

    private void showErrorToast(String message) {
        // Empty or null messages are dropped, as is any toast before mActivity has been set.
        if (message != null && !message.isEmpty() && mActivity != null) {
            Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Listens for "update_favorite" broadcasts while the fragment is resumed.
     */
    private void registerFavoritesBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_favorite");
        mFavBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                MsvLog.d(TAG, "onReceive isUpdating : " + isUpdating);
                // A broadcast that arrives during a running fetch, or while the fragment is
                // leaving, is ignored.
                if (isFragmentVisible() && !isUpdating) {
                    fetchFavoriteChannels();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    ((RecentFavoriteManager) dataManager).setisUpdated(false);
                }
            }
        };
        mActivity.registerReceiver(mFavBroadcastReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check and reset keep a second onPause from unregistering the same receiver
        // twice.
        if (mFavBroadcastReceiver != null) {
            mActivity.unregisterReceiver(mFavBroadcastReceiver);
            mFavBroadcastReceiver = null;
        }
    }

    public void refreshData() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Watches the adapter's unblocked position against the visible range. With the first visible
     * item at 4 and 3 children, the range is 4 to 6: an unblocked position of 2 or 7 sends message
     * 1 to mPcHandler, while 5 sends nothing.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int position = -1, firstVisibleItem = 0, visibleItemCount = 0, totalItemCount = 0;
            firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
            visibleItemCount = recyclerView.getChildCount();
            totalItemCount = mLinearLayoutManager.getItemCount();
            if (mAdapter != null) {
                position = mAdapter.getPositionUnblocked();
                // Re-block the unblocked item once it scrolls out of view
                if (position != -1 && (position < firstVisibleItem || position > (firstVisibleItem + visibleItemCount - 1)) && mPcHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    mPcHandler.sendEmptyMessage(msg.what);
                    isListCanRefresh = false;
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Runs the same check when a drag begins, but leaves isListCanRefresh unchanged.
            if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                int position = -1, firstVisibleItem = 0, visibleItemCount = 0, totalItemCount = 0;
                firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = mLinearLayoutManager.getItemCount();
                if (mAdapter != null) {
                    position = mAdapter.getPositionUnblocked();
                    if (position != -1 && (position < firstVisibleItem || position > (firstVisibleItem + visibleItemCount - 1)) && mPcHandler != null) {
                        Message msg = Message.obtain();
                        msg.what = 1;
                        mPcHandler.sendEmptyMessage(msg.what);
                    }
                }
            }

        }
    };

    /**
     * Tapping the help icon toggles it: a tap while the flag is clear shows the popup and sets the
     * flag; a tap while it is set only clears it. Dismissing the popup also clears it.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (R.id.vms_help == view.getId()) {
                if (!isVmsHelpPopupShowing) {
                    isVmsHelpPopupShowing = true;
                    showVmsStreamingHelpPopup(view);
                } else
                    isVmsHelpPopupShowing = false;
            }
        }
    };

    /**
     * Picks the help content from two flags: not streaming from the cloud gives DS_VMS. Streaming
     * from the cloud gives DS_INH_CLD at home and DS_OOH_CLD away from home.
     */
    private void showVmsStreamingHelpPopup(View view) {
        boolean isPlayFromCloud = FiosTVApplication.getVMSUserProfile().isStreamingFromCloud();
        boolean inHome = Blackboard.getInstance().isDeviceInHome();

        VMSHelpData vmsHelpDataObject;
        if (!isPlayFromCloud) {
            vmsHelpDataObject = new VMSHelpData(VMSHelpData.VMSHelpConstants.DS_VMS);
        } else {
            if (inHome)
                vmsHelpDataObject = new VMSHelpData(VMSHelpData.VMSHelpConstants.DS_INH_CLD);
            else
                vmsHelpDataObject = new VMSHelpData(VMSHelpData.VMSHelpConstants.DS_OOH_CLD);
        }
        VMSHelpPopupWindow vmsHelpPopupWindow = new VMSHelpPopupWindow(mActivity, vmsHelpDataObject, false);
        vmsHelpPopupWindow.createPopUpWindow(view);
        vmsHelpPopupWindow.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isVmsHelpPopupShowing = false;
            }
        });

    }

    public BroadcastReceiver vmsProvisionBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action is ignored; a match redoes the full refresh and clears PIN
            // unblocking.
            if (intent.getAction() != null && intent.getAction().equals("Streaming_Source_Changed")) {
                MsvLog.v(TAG, "Received streaming source changed notification >>> ");
                onRefresh();
            }
        }
    };


    private void registerVMSReceiver() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("Streaming_Source_Changed");
        // Needs an attached activity, which holds when called from onCreateView.
        getActivity().registerReceiver(vmsProvisionBroadcastReceiver, mIntentFilter);
    }

    private void unRegisterVMSReceiver() {
        getActivity().unregisterReceiver(vmsProvisionBroadcastReceiver);
    }
}
