/*
 * Shows a horizontal strip of Twitter feed cards on the dashboard, fetched through the shared
 * TwitterFeedsManager and capped to a configured trending count. Loading starts from onResume via
 * fetchDashBoardTwitterData when the shared preference flag set in onActivityCreated is on, or
 * from the refresh button. The manager answers through updateDataToDashBoard, which posts to the
 * UI handler, replaces the item list and hands it to the adapter or shows the error layout.
 * Tapping a card asks for a parental control PIN, opens TV listing details or shows an alert; a
 * PIN success unblocks that one card until it scrolls out of view, the list is refreshed or the
 * fragment resumes. initComponents must run before any fetch, since the progress bar, list and
 * error views it binds are used without null checks.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.DashBoardTwitterItem;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.manager.TwitterFeedsManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.tvlisting.TVLisitngUtils;
import com.pelvatix.fiosmobile.ui.adapter.DashBoardTwitterAdapter;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.DashBoardDataUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlInListRefreshable;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves as the manager's data listener, the PIN dialog's listener and a list that can be asked to
 * re-block its cards; the parent fragment must be a DashBoardFragment, since the click handler and
 * PIN success cast getParentFragment() to it.
 */
public class DashboardTwitterFragment extends BaseFragment implements DashBoardDataUpdateListener, ParentalControlPinResponseListener, CommandListener, ParentalControlInListRefreshable {

    protected static final String TAG = "DashboardTwitterFragment";
    private DashBoardTwitterAdapter mDashBoardTwitterAdapter;
    private List<DashBoardTwitterItem> mDashBoardTwitterItem = null;
    private TwitterFeedsManager mDashBoardTwitterManager;
    private ProgressBar mProgressBar;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private RelativeLayout mErrorLayout;
    private TextView mTitle;
    private ImageView mIcon;
    /**
     * Page sent to the manager; starts at 1 and is only changed here by stepping back one after a
     * failed load, never below 1.
     */
    private int mPageNumber = 1;
    /**
     * Created with the fragment, so it posts to the looper of the thread that built it;
     * updateDataToDashBoard runs its view changes through it.
     */
    private Handler uiHandler = new Handler();
    /**
     * Mirrors setUserVisibleHint and only decides whether showErrorMessage shows a toast.
     */
    private boolean mIsFragmentVisibleToUser = false;
    private LinearLayout itemLoadingTw;
    private FiosPrefManager prefManager;
    /**
     * Local copy of the shared preference flag read in onResume; a true value triggers a fetch.
     */
    private boolean hasSwitchedFragments = false;
    private boolean isListCanRefresh;
    /**
     * This card's index in the parent dashboard, passed to the parent's adapter on a tap and on
     * PIN success.
     */
    private int fragmentPosition;


    /**
     * Used when the platform recreates the fragment, which leaves mPcHandler null, so the click
     * handler then sends no message.
     */
    public DashboardTwitterFragment() {
    }

    /**
     * Takes the handler that gets a message after taps on cards other than the unblocked one; the
     * adapter is given the same handler.
     */
    public DashboardTwitterFragment(Handler pcHandler) {
        mPcHandler = pcHandler;
    }

    public int getFragmentPosition() {
        return fragmentPosition;
    }

    public void setFragmentPosition(int fragmentPosition) {
        this.fragmentPosition = fragmentPosition;
    }

    /**
     * Inflates the layout and shows the header title and icon; the remaining views are bound in
     * initComponents once getView() is available.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.twitter_fragment, container, false);
        mTitle = (TextView) view.findViewById(R.id.header_title);
        mIcon = (ImageView) view.findViewById(R.id.tw_icon);
        mTitle.setVisibility(View.VISIBLE);
        mIcon.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs first because every later step, including any fetch, uses the fields bound there.
        initComponents();
        prefManager = FiosTVApplication.getAppInstance().getPrefManager();
        // Setting the shared flag here makes the first onResume after creation fetch data; onPause
        // clears it again.
        prefManager.setHasSwitchedFragments(true);
    }


    /**
     * Requests the twitter feeds for the current page, qualified by whether the device is in home.
     */
    private void fetchDashBoardTwitterData() {
        // The manager comes from getInstance and is shared, so page, qualifier and listener are
        // set again on every call before the request.
        mDashBoardTwitterManager.setPageNumber(mPageNumber);
        // One of the two branches always runs, so a qualifier is set before every request: 1 in
        // home, 2 otherwise.
        if (Blackboard.getInstance().isDeviceInHome()) {
            mDashBoardTwitterManager.setQualifierParam(1);
        } else if (!Blackboard.getInstance().isDeviceInHome()) {
            mDashBoardTwitterManager.setQualifierParam(2);
        }
        // Registering here makes updateDataToDashBoard the receiver of the page or the error.
        mDashBoardTwitterManager.seDashBoardDataUpdateListener(this);
        // The bar stays up until updateDataToDashBoard or showErrorMessage hides it.
        setProgressBarVisibility(true);
        mDashBoardTwitterManager.fetchDashBoardTwitterFeeds();
    }

    private void initComponents() {
        mActivity = getActivity();
        // Starts empty, so postDataToUI before any load shows the error layout;
        // updateDataToDashBoard later replaces it with a plain list holding the latest page.
        mDashBoardTwitterItem = new CopyOnWriteArrayList<>();

        mDashBoardTwitterAdapter = new DashBoardTwitterAdapter(mActivity, mPcHandler);
        itemLoadingTw = (LinearLayout) getView().findViewById(R.id.itemLoading_tw);
        mProgressBar = (ProgressBar) getView().findViewById(R.id.tw_progressBar);
        mErrorLayout = (RelativeLayout) getView().findViewById(R.id.errorLayout_tw);
        mTitle = (TextView) getView().findViewById(R.id.header_title);
        mIcon = (ImageView) getView().findViewById(R.id.tw_icon);
        mTitle.setVisibility(View.VISIBLE);
        mIcon.setVisibility(View.VISIBLE);
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.tw_listview_id);
        mDashBoardTwitterAdapter = new DashBoardTwitterAdapter(mActivity, mPcHandler);
        mLayoutManager = new LinearLayoutManager(mContext);
        // Cards scroll sideways; the scroll listener below reads this manager's first visible
        // position.
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mDashBoardTwitterAdapter);
        mRecyclerView.setOnClickListener(mOnClickListener);
        mDashBoardTwitterManager = TwitterFeedsManager.getInstance();
        // Refresh hides the error, flags the manager for refresh (cleared again once a page
        // arrives), fetches the current page and re-blocks any PIN-unlocked card.
        getView().findViewById(R.id.refresh_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorLayout.setVisibility(View.GONE);
                setProgressBarVisibility(true);
                mDashBoardTwitterManager.setRefresh(true);
                fetchDashBoardTwitterData();
                refreshPCInList();
            }
        });

        // Both callbacks run the same check: a card unblocked by PIN is blocked again once it
        // leaves the window firstVisibleItem to firstVisibleItem + visibleItemCount - 1. For
        // example, with firstVisibleItem 2 and 3 children, cards 2 to 4 are on screen; an
        // unblocked card 6 is reset, card 3 is kept.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();
                MsvLog.i(TAG, "firstVisibleItem.." + firstVisibleItem + "  visibleItemCount.. " + visibleItemCount);
                int posUnblocked = mDashBoardTwitterAdapter.getPositionUnblocked();
                // -1 is taken as no unblocked card, so nothing is reset.
                if (posUnblocked != -1 && (posUnblocked < firstVisibleItem || posUnblocked > firstVisibleItem + visibleItemCount - 1)) {
                    refreshPCInList();
                    isListCanRefresh = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();
                MsvLog.i(TAG, "firstVisibleItem.." + firstVisibleItem + "  visibleItemCount.. " + visibleItemCount);
                int posUnblocked = mDashBoardTwitterAdapter.getPositionUnblocked();
                if (posUnblocked != -1 && (posUnblocked < firstVisibleItem || posUnblocked > firstVisibleItem + visibleItemCount - 1)) {
                    refreshPCInList();
                    isListCanRefresh = false;
                }
            }
        });

    }

    @Override
    public void refreshPCInList() {
        // Clears the adapter's unblocked position and redraws, so a card opened with a PIN shows
        // as blocked again; does nothing once onDestroyView has dropped the adapter.
        if (mDashBoardTwitterAdapter != null) {
            mDashBoardTwitterAdapter.resetPositionUnblocked();
            mDashBoardTwitterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles a tap on a card: chooses between the PIN dialog, the details screen and an error
     * alert, then may notify mPcHandler.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View clickedView) {
            // Takes the clicked view's grandparent as the RecyclerView and asks it for the clicked
            // view's position, which then indexes mDashBoardTwitterItem.
            View parentView = (View) clickedView.getParent();
            RecyclerView rv = (RecyclerView) parentView.getParent();
            int position = rv.getChildPosition(clickedView);
            DashBoardFragment dashboardFragment = ((DashBoardFragment) getParentFragment());
            // Lets the parent dashboard reset the card it showed before this tap.
            dashboardFragment.getDashboardAdapter().refreshPreviousCard(fragmentPosition);

            // Saved so onPinValidationPass can unblock this card after the dialog; the details
            // bundle also reads it, and here it equals position.
            assetPosition = position;
            CommonUtils.setLaunchFromValue("twitter");
            // A blocked rating needs a PIN unless this card is already the unblocked one.
            if (ParentalControlHelper.isLinearContentBlockedGeneric(mDashBoardTwitterItem.get(position).getRating(), ParentalControlHelper.isTVContent(mDashBoardTwitterItem.get(position).getContenttype()))
                    && (position != mDashBoardTwitterAdapter.getPositionUnblocked())) {
                new ParentalControlPinDialog(mActivity, DashboardTwitterFragment.this, false).showDialog(ParentalControlPinDialog.SHOW_PIN_LOGIN_DIALOG);

            } else if (mDashBoardTwitterItem.get(position).getStarttime() != null && !TextUtils.isEmpty(mDashBoardTwitterItem.get(position).getStarttime()) &&
                    mDashBoardTwitterItem.get(position).getEndtime() != null && !TextUtils.isEmpty(mDashBoardTwitterItem.get(position).getEndtime())
                    && mDashBoardTwitterItem.get(position).getFiosid() != null && !TextUtils.isEmpty(mDashBoardTwitterItem.get(position).getFiosid())) {
                // Details open only when start time, end time and id are all non-empty
                // (TextUtils.isEmpty also treats null as empty); otherwise the alert below is
                // shown.
                Bundle bundle = new Bundle();
                // Reports the click with the item's TMS id before launching.
                mDashBoardTwitterManager.sendTwitterUsageMetrics(mDashBoardTwitterItem.get(position).getTmsId(), "click_event");
                bundle.putString("tvlisting_program_fiosid", mDashBoardTwitterItem.get(position).getFiosid());
                bundle.putString("tvlisting_program_fsid", mDashBoardTwitterItem.get(assetPosition).getFiosServiceId());
                bundle.putString("tvlisting_program_starttime", mDashBoardTwitterItem.get(position).getStarttime());
                bundle.putString("tvlisting_program_title", mDashBoardTwitterItem.get(position).getTitle());
                bundle.putString("tvlisting_program_endtime", mDashBoardTwitterItem.get(position).getEndtime());
                bundle.putString("launching_from", "up next");
                // Optional fields are put only when present, so absent values leave their keys out
                // of the bundle.
                if (mDashBoardTwitterItem.get(position).getMobflags() != null) {
                    bundle.putSerializable("tvlisting_program_mobflag", mDashBoardTwitterItem.get(position).getMobflags());
                }
                if (mDashBoardTwitterItem.get(assetPosition).getChannelname() != null) {
                    bundle.putSerializable("tv_listing_detail_channel_name", mDashBoardTwitterItem.get(assetPosition).getChannelname());
                }
                if (mDashBoardTwitterItem.get(assetPosition).getContenttype() != null) {
                    bundle.putSerializable("tv_listing_detail_content type", mDashBoardTwitterItem.get(assetPosition).getContenttype());
                }
                if (mDashBoardTwitterItem.get(assetPosition).getSeriesid() != null) {
                    bundle.putSerializable("tv_listing_detail_series_id", mDashBoardTwitterItem.get(assetPosition).getSeriesid());
                }
                if (mDashBoardTwitterItem.get(assetPosition).getTmsId() != null) {
                    bundle.putString("twitter_tms_id", mDashBoardTwitterItem.get(assetPosition).getTmsId());
                }
                // The bundle is turned into a Program, and both are passed to the TV listing
                // details launcher.
                Program program = TVLisitngUtils.convertDashboardItemIntoProgram(bundle);
                TVLisitngUtils.launchTVLDetails(bundle, getActivity(), program);

            } else {
                showDetailsAlertMsg();
            }
            // Sent for every tap except on the unblocked card, including taps that open the PIN
            // dialog; only the what value 1 reaches the handler, via sendEmptyMessage.
            if (position != mDashBoardTwitterAdapter.getPositionUnblocked() && mPcHandler != null) {
                Message msg = Message.obtain();
                msg.what = 1;
                mPcHandler.sendEmptyMessage(msg.what);
            }
        }

    };
    /**
     * Null when the no-argument constructor was used; the click handler checks it, the adapter
     * receives it as given.
     */
    private Handler mPcHandler;
    /**
     * Position of the last tapped card, read by onPinValidationPass.
     */
    int assetPosition;


    /**
     * This method shows the AlertDialog with OK button only
     */
    private void showDetailsAlertMsg() {

        // The title stays "Error" when no error object exists for code "3"; the message comes from
        // the server error lookup for the same code.
        String title = "Error";
        String errorMsg = CommonUtils.getServerError(mContext, "3", 0);

        FiosError fiosError = AppUtils.getErrorObject(String.valueOf("3"));
        if (null != fiosError) {
            title = fiosError.getErrorTitle();
        }

        // Shown through the common dialog helper on mActivity with a single OK button.
        CommonUtils.showFiOSAlertDialog(1,
                null,
                title,
                errorMsg,
                0,
                "OK",
                null,
                null,
                true,
                true,
                mActivity);
    }

    /**
     * Command callbacks only log; this fragment's data arrives through updateDataToDashBoard.
     */
    @Override
    public void onCommandSuccess(Command c) {
        MsvLog.i(TAG, "onCommandSuccess");
    }

    @Override
    public void onCommandError(Command c, Exception e) {
        MsvLog.i(TAG, "onCommandError");
    }


    /**
     * Shows a toast or the error layout depending on the response error.
     */
    private void showErrorMessage(Exception exception) {
        // Hides the progress bar first so the list or the error layout shows whatever the outcome.
        setProgressBarVisibility(false);
        String message;

        if (exception instanceof FiOSServiceException) {
            switch (((FiOSServiceException) exception).getErrorType()) {
                // An invalid return code is mapped to its configured error text with the code
                // included.
                case INVALID_RETURNCODE: {

                    FiosError fiosError = AppUtils.getErrorObject(((FiOSServiceException) exception).getErrorCode());

                    message = fiosError.getErrorMessageWithErrorCode();
                    break;

                }
                default: {
                    message = CommonUtils.getExceptionMessage(mActivity, (FiOSServiceException) exception);
                    break;
                }
            }
        } else {
            // Exceptions of other types use the generic message lookup.
            message = CommonUtils.getErrorMessage(mActivity, exception);
        }

        // With cards already loaded the error layout is hidden again and a short toast is shown
        // instead, only while the user sees this page; with no cards the error layout is the only
        // feedback.
        if (mDashBoardTwitterAdapter != null && mDashBoardTwitterItem != null && !mDashBoardTwitterItem.isEmpty()) {
            mErrorLayout.setVisibility(View.GONE);
            if (message != null && mIsFragmentVisibleToUser) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        } else {
            mErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateDataToDashBoard(final Message msg) {
        // The work is posted to uiHandler so view changes run on that handler's thread, whatever
        // thread the manager calls from.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Skips all changes unless the fragment is still added, not detached and not being
                // removed, since getView() and the bound views are needed below.
                if (isFragmentVisible()) {
                    itemLoadingTw.setVisibility(View.GONE);
                    // A service exception shows the error texts, then showErrorMessage may hide
                    // the layout again and toast when cards are already loaded.
                    if (msg.obj instanceof FiOSServiceException) {
                        mErrorLayout.setVisibility(View.VISIBLE);
                        TextView mtwitterTitle = (TextView) getView().findViewById(R.id.onnow_errTitle);
                        TextView mtwitterDesc = (TextView) getView().findViewById(R.id.onnow_errText);
                        mtwitterTitle.setText(FiosTVApplication.getAppContext().getResources().getString(R.string.dashboard_error));
                        mtwitterDesc.setText(FiosTVApplication.getAppContext().getResources().getString(R.string.dashboard_error_message));
                        setProgressBarVisibility(false);
                        FiOSServiceException exception = (FiOSServiceException) msg.obj;
                        showErrorMessage(exception);
                        // Steps back one page after a failure, e.g. 3 becomes 2, while page 1
                        // stays 1.
                        if (mPageNumber > 1) {
                            mPageNumber = mPageNumber - 1;
                        }
                    } else if (msg.obj != null) {

                        // The list is replaced, not appended: it is cleared and set to this page's
                        // items only if the page has any, so an empty page leaves it null and
                        // shows the error layout.
                        mDashBoardTwitterItem = null;
                        mErrorLayout.setVisibility(View.GONE);
                        setProgressBarVisibility(false);
                        // Copies msg.obj into a new list, so later changes to the list the manager
                        // sent do not change this one.
                        List<DashBoardTwitterItem> pageItems = new ArrayList<DashBoardTwitterItem>();
                        pageItems.addAll((List<DashBoardTwitterItem>) msg.obj);
                        if (!pageItems.isEmpty()) {
                            if (mDashBoardTwitterItem == null) {
                                mDashBoardTwitterItem = pageItems;
                            } else {
                                mDashBoardTwitterItem.addAll(pageItems);
                            }
                        }

                        // Clears the refresh flag set by the refresh button now that data has
                        // arrived.
                        mDashBoardTwitterManager.setRefresh(false);

                        if (mDashBoardTwitterAdapter != null && mDashBoardTwitterItem != null && !mDashBoardTwitterItem.isEmpty()) {
                            // Caps the cards at the configured trending count: with a count of 5,
                            // 8 items show the first 5 and 3 items show all 3.
                            int trendingItemCount = MasterConfigUtils.getBootStrapIntPropertyValue(FiosTVApplication.getAppContext(), "dashboard_twitter_trending_count");
                            if (mDashBoardTwitterItem.size() >= trendingItemCount) {
                                // subList is a view backed by mDashBoardTwitterItem, not a copy.
                                List<DashBoardTwitterItem> dashBoardTwitterItems = mDashBoardTwitterItem.subList(0, trendingItemCount);
                                mDashBoardTwitterAdapter.setDashboardTwitterList(dashBoardTwitterItems);
                            }
                            else {
                                mDashBoardTwitterAdapter.setDashboardTwitterList(mDashBoardTwitterItem);
                            }

                            mErrorLayout.setVisibility(View.GONE);
                        } else {
                            mErrorLayout.setVisibility(View.VISIBLE);
                        }

                    }
                }
            }
        });
    }


    /**
     * Pushes the whole current list to the adapter without the trending cap and clears the
     * manager's refresh and device status flags; shows the error layout when the list is empty or
     * null.
     */
    public void postDataToUI() {
        mDashBoardTwitterManager.setRefresh(false);
        mDashBoardTwitterManager.setDeviceStatusChanged(false);
        if (mDashBoardTwitterAdapter != null && mDashBoardTwitterItem != null && !mDashBoardTwitterItem.isEmpty()) {

            mDashBoardTwitterAdapter.setDashboardTwitterList((mDashBoardTwitterItem));
            mErrorLayout.setVisibility(View.GONE);
        } else {
            mErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True while attached: added, not detached and not being removed; user visibility is tracked
     * separately in mIsFragmentVisibleToUser.
     */
    private boolean isFragmentVisible() {
        return isAdded() && !isDetached() && !isRemoving();
    }

    @Override
    public void onDestroyView() {
        // After this, the null checks in refreshPCInList, refreshData and onPinValidationPass skip
        // all adapter work.
        mDashBoardTwitterItem = null;
        if (mDashBoardTwitterAdapter != null) {
            mDashBoardTwitterAdapter = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
    	super.onPause();
    	// Clears the shared flag so resuming after a pause does not refetch unless something sets
    	// it again.
    	prefManager.setHasSwitchedFragments(false);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Read from the application's preference manager, so a true value set anywhere else that
        // holds it also triggers a fetch here.
        hasSwitchedFragments = prefManager.getHasSwitchedFragments();
    	if(hasSwitchedFragments){
    		fetchDashBoardTwitterData();
    	}     
        // Both rating flags are reset together; the list is redrawn below either way.
        if (FiosTVApplication.isRatingUpdated() || FiosTVApplication.isParentalRatingUpdated()) {
            FiosTVApplication.setRatingUpdated(false);
            FiosTVApplication.setParentalControlRatingUpdated(false);
        }
        // Re-blocks any PIN-unlocked card on every resume.
        if (mDashBoardTwitterAdapter != null) {
            refreshPCInList();
        }
    }

    @Override
    public void cleanUpResources() {
        // Holds nothing to release, so it only logs.
        MsvLog.i(TAG, "cleanUpResources");

    }

    public void refreshData() {
        // Refresh the adapter.
        if (mDashBoardTwitterAdapter != null) {
            // Redraws the cards without changing the data or the unblocked position.
            mDashBoardTwitterAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onPinValidationPass() {
        super.onPinValidationPass();
        if (mDashBoardTwitterAdapter != null) {
            // Unblocks the card saved by the last tap until it scrolls out of view, the list is
            // refreshed or the fragment resumes.
            mDashBoardTwitterAdapter.setPositionUnblocked(assetPosition);
            mDashBoardTwitterAdapter.notifyDataSetChanged();
            isListCanRefresh = true;
            DashBoardFragment dashboardFragment = ((DashBoardFragment) getParentFragment());
            // Tells the parent dashboard which card holds an unblocked item, pairing with
            // refreshPreviousCard in the click handler.
            dashboardFragment.getDashboardAdapter().setUnblockedPosition(fragmentPosition);
        }

    }

    @Override
    public void onPinValidationFail() {
        // On failure the card stays blocked; only the base class handling runs.
        super.onPinValidationFail();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        mIsFragmentVisibleToUser = isVisibleToUser;
    }

    /**
     * This method sets ProgressBar visibility.
     *
     * @param visible ProgressBar visibility.
     */
    public void setProgressBarVisibility(boolean visible) {
        // INVISIBLE keeps the list's space in the layout while loading; hiding the bar uses GONE
        // so it takes no space.
        if (visible) {
            mProgressBar.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }


}
