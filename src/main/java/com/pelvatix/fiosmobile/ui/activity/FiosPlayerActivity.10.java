package com.pelvatix.fiosmobile.ui.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import com.pelvatix.fiosmobile.BlackboardListener;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.ChannelMetaData;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.HydraProgram;
import com.pelvatix.fiosmobile.livetv.LiveTVHydraManager;
import com.pelvatix.fiosmobile.livetv.LiveTVListUpdateListener;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.tvlisting.TVListingFavoriteManager;
import com.pelvatix.fiosmobile.ui.adapter.HorizontalListAdapter;
import com.pelvatix.fiosmobile.ui.fragment.HLSPlayerFragment;
import com.pelvatix.fiosmobile.ui.fragment.HLSVODFragment;
import com.pelvatix.fiosmobile.ui.view.FiOSMultiDirectionalScrollView;
import com.pelvatix.fiosmobile.utils.common.AirplaneModeListener;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.VZTokenRefreshListener;
import com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.CSListener;
import com.pelvatix.fiosmobile.utils.ui.DVRManagerListener;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.HydraAuthListsner;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.vmsmob.data.TuneErrorNotification;
import com.pelvatix.fiosmobile.vmsmob.listeners.VmsNotificationListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Player screen for live TV. It keeps one selected channel (mLiveTVSelectedData) in step with
 * every channel, favorite and program list refresh, and pauses playback when parental rules block
 * the program now airing on that channel.
 */
public class FiosPlayerActivity extends MenuActionsBaseActivity implements
        HLSVODFragment, BlackboardListener,
        ParentalControlPinResponseListener, WifiConnectivityListener,
        DVRManagerListener, LiveTVListUpdateListener,VZTokenRefreshListener,
        CommandListener,HdmiActionUpdateListener, HydraAuthListsner,AirplaneModeListener,
        TVListingFavoriteManager.FavoriteListener,VmsNotificationListener,CSListener,
        TVLChannelManager.TVLChannelUpdateCallback,
        TVListingFavoriteManager.RequestListener,LiveTVHydraManager.FetchFavChannelListener{

    private static final String TAG = FiosPlayerActivity.class.getSimpleName();
    private static final String TAG_PROD = FiosPlayerActivity.class.getSimpleName();
    private List<HydraChannel>  mLiveTVList = new ArrayList<HydraChannel>();
    private HydraChannel        mLiveTVSelectedData;
    private LiveTVHydraManager  mWatchNowDataManager;
    private Context             mContext;
    private int                 positionClicked   = -1;
    private int                 positionUnBlocked = -1;
	public static boolean isBlocked;
	private HydraChannel mLiveTvDataClick ;
	private List<String> mCategoryList;
	private int mSelectedFilterViewIndex=0;
	private FiOSMultiDirectionalScrollView mGallery;
	private HorizontalListAdapter mHorizontalListAdapter;
	private boolean ifFromWN;
    public  ListView mListView;
    private TextView mTitleText;
    private String mSelectedCategory = "All";
    private int mSelectedSortby = 0;
    private int mSelectedHDIndex = 0;
    private int mLastSelectedFilterViewIndex = 0;
    private boolean isForcePlay = false;
    private boolean isNoProgramData = false;
    private boolean isParentalFlowStarted = false;
    private Set<Integer> progPages   = new HashSet<Integer>();
    private TVListingFavoriteManager mFavouriteManager;
    private HLSPlayerFragment mHLSPlayerFragment;
    private List<HydraChannel> mFavList = new ArrayList<HydraChannel>();
    private int selectedPosition;
    HydraProgram previousProgram = null;
    /**
     * Handler object, used to refresh the channel list adapter
     * */
    private Handler mListUpdateHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mHorizontalListAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Re-tunes the clicked position. Callers post to it with a 10 ms delay.
     */
    private Handler deleyhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            changeLiveTVChannel(positionClicked);
        }
    };

    private Handler mUpdateFilterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mWatchNowDataManager.onFilterChange();
        }
    };

    private Handler mFavoriteFilterUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showGalleryProgressBar();
            mWatchNowDataManager.onFavoriteFilterChange();
        }
    };
    @Override
    public void onChannelsUpdate(ChannelMetaData metaData, List<HydraChannel> channelList) {
        if (isFinishing()) {
            return;
        }
        // 1 marks a non-empty result and 3 marks an empty result. onError and an empty program
        // page send 3 too.
        int code = 1;
        if (channelList == null || channelList.isEmpty()) {
            code = 3;
        } else {
            mLiveTVList = channelList;
            if (mCategoryList==null || mCategoryList.isEmpty()) {
                mCategoryList=LiveTVUtils.getCategoryList();
            }
        }
        if (mLiveTVSelectedData != null) {
            // The lookup uses HydraChannel.equals. On a match the selection is swapped for the
            // instance in the new list, so later reads see the refreshed data.
            int index = channelList.indexOf(mLiveTVSelectedData);
            if(index > -1) {
                mLiveTVSelectedData = channelList.get(index);
                mLiveTvDataClick = mLiveTVSelectedData;
                positionClicked = index;
            } else if(!ifFromWN) {
                // fall back to matching the selected channel by its AFS id
                for (HydraChannel hydraChannel : channelList) {
                    if(hydraChannel.getAfsId().equalsIgnoreCase(mLiveTVSelectedData.getAfsId())) {
                        mLiveTVSelectedData = hydraChannel;
                        mLiveTvDataClick = mLiveTVSelectedData;
                        positionClicked = channelList.indexOf(mLiveTVSelectedData);
                        break;
                    }
                }
            }
        }
        // update ui using handler
        if(!ifFromWN) {
            // This is a one-shot flag. It is cleared before posting, so later updates do not start
            // playback again.
            if (isForcePlay) {
				isForcePlay = false;
                mPlayLTVHandler.sendEmptyMessage(0);
            }
        }
        mHandle.sendEmptyMessage(code);
        // Pages already requested are forgotten on a channel refresh, so the delayed scroll
        // message can request them again.
        progPages.clear();
        mScrollHandler.sendEmptyMessageDelayed(1, 300);
        }

    @Override
    public void onFavoriteUpdate(ChannelMetaData metadat, List<HydraChannel> channelList) {
        if (isFinishing()) {
            MsvLog.d(TAG, "From Program callback Fragemnt not visible");
            return;
        }
        int code = 1;
        if (channelList == null || channelList.isEmpty()) {
            code = 3;
            // The list is refilled with copied elements rather than replaced by the caller's list,
            // so mFavList is always this same object.
            mFavList.clear();
        } else {
            mFavList.clear();
            mFavList.addAll(channelList);
            if (mLiveTVSelectedData != null) {
                int index = channelList.indexOf(mLiveTVSelectedData);
                if (index > -1) {
                    mLiveTVSelectedData = channelList.get(index);
                    mLiveTvDataClick = mLiveTVSelectedData;
                    positionClicked = index;
                }
                // If the clicked channel is the last favorite, it is re-tuned after 10 ms.
                if (positionClicked == (mFavList.size() - 1)) {
                    deleyhandler.sendEmptyMessageDelayed(1, 10);
                }
            }
        }

        mFavoriteHandler.sendEmptyMessage(code);
    }

    @Override
    public void onProgramsUpdate(ChannelMetaData metadat, List<HydraChannel> progList,
                                 int pgno) {
        if (isFinishing()) {
            return;
        }
        MsvLog.d(TAG, "Program List for page : " + pgno);
        if (progList == null || progList.isEmpty()) {
            mHandle.sendEmptyMessage(3);
            return;
        }
        mLiveTVList = progList;
        if (!progList.isEmpty()) {
            updateListView(mLiveTVList);
            progPages.add(pgno);
            // Same rule as for favorites: a clicked last row is re-tuned after 10 ms.
            if (positionClicked == mLiveTVList.size() - 1) {
                deleyhandler.sendEmptyMessageDelayed(1, 10);
            }
        }
        mHorizontalListAdapter.notifyDataSetChanged();
        if (mLiveTVSelectedData != null) {
            mListUpdateHandle.sendEmptyMessage(0);
            int index = progList.indexOf(mLiveTVSelectedData);
            if (index > -1) {
                mLiveTVSelectedData = progList.get(index);
            }

            // The program can be null. In that case no parental check applies and the channel is
            // treated as not blocked.
            HydraProgram p = mLiveTVSelectedData.getProgram();
            boolean isBlocked = false;

            // With no earlier program there is nothing to compare against, so the parental checks
            // are skipped and the clicked channel is simply re-tuned after a short delay.
            if (previousProgram != null) {
                // A PIN unblock holds only for the program it was given for. If the program
                // changes to one that is also blocked, the unblock is dropped so the check below
                // blocks it again.
                if (isUnblockedChannel() && isProgramChanged() &&
                        p != null && ParentalControlHelper.isContentBlockedWatchNowOrTVL(p.getTvrat(),
                                p.getMprat(), p.isTvShow(), mContext)) {
                    FiosTVApplication.setUnblockedLiveTVProgram(null);
                }

                // The local isBlocked hides the static field, so this path leaves
                // FiosPlayerActivity.isBlocked unchanged. onDatasetChanged sets the static field
                // instead.
                if (p != null && ParentalControlHelper.isContentBlockedWatchNowOrTVL(p.getTvrat(),
                        p.getMprat(), p.isTvShow(), mContext) && !isUnblockedChannel()) {
                    isParentalFlowStarted = true;
                    mHLSPlayerFragment.setParentalFlow(true);
                    isBlocked = true;
                    // Clearing the playing channel number also stops vmsNtfyTunerTuneComplete from
                    // restarting playback on this blocked channel, because that method only plays
                    // when the number is non-null and matches.
                    CommonUtils.setCurrentPlayingLivetvChannelNum(null);
                    mHLSPlayerFragment.mIsBlockedChannelSwipe = true;
                    mHLSPlayerFragment.pausePlayer();
                    setPlayerVisibility(1);
                    setDetails(mLiveTVSelectedData, isBlocked);
                    mHorizontalListAdapter.resetUnblockedIndex();
                }
            } else {
                deleyhandler.sendEmptyMessageDelayed(1, 10);
            }
            // The clicked channel becomes the selection again, replacing whatever instance was
            // looked up above.
            mLiveTVSelectedData = mLiveTvDataClick;
            // The unblocked index is kept only while it points at the clicked position. Otherwise
            // it is reset and the UI is refreshed.
            if (positionUnBlocked != positionClicked) {
                positionUnBlocked = -1;
                mHorizontalListAdapter.resetUnblockedIndex();
                notifyUIHandler.sendEmptyMessage(0);
            }
            moveToSelectedPosition();
            unblockedProgramCleanup();

            mListUpdateHandle.sendEmptyMessage(0);
            // When the clicked channel is the last row, it is scrolled to and tuned at once.
            // Otherwise it is re-tuned after a delay, and only while the player is not paused, so
            // a blocked channel stays paused.
            if (positionClicked == mLiveTVList.size() - 1) {
                scrollToPosition(positionClicked);
                changeLiveTVChannel(positionClicked);
            }else if (!mHLSPlayerFragment.isPlayerPaused()) {
                deleyhandler.sendEmptyMessageDelayed(1, 10);
            }
            // The watch-here event is tracked once, on the first program data after
            // isNoProgramData was set.
            if (isNoProgramData && mLiveTVSelectedData != null) {
                TrackingHelper.trackWatchHereEvent(mLiveTVSelectedData);
                HydraAnalytics.getInstance().logWatchHereEvent(mLiveTVSelectedData);
                isNoProgramData = false;
            }
        }
    }

    @Override
    public void onError() {
        if (isFinishing()) {
            return;
        }
        MsvLog.d(TAG, "Error");
        mHandle.sendEmptyMessage(3);
        // Recording the current filter as the last one gives getFavoriteChannels a filter to fall
        // back to.
        mLastSelectedFilterViewIndex = mSelectedFilterViewIndex;
    }

    private void updateFavSlotData() {
        HydraProgram p = mLiveTVSelectedData.getProgram();
        boolean isBlocked = false;

        if (p != null && ParentalControlHelper.isContentBlockedWatchNowOrTVL(p.getTvrat(),
                                            p.getMprat(), p.isTvShow(), mContext) &&
                                            !isUnblockedChannel()) {
            isBlocked = true;
        }
        setDetails(mLiveTVSelectedData, isBlocked);
        updateAdapters();
    }
    private void updateSlotData () {
        boolean isContentToBlock = false;
        // The blocked state is read back from the title text. Changing what setDetails shows for
        // blocked content changes this result.
        if (mTitleText.getText().toString().equals(getString(R.string.blocked_content))) {
            isContentToBlock = true;
        }
        onSortByUpdate(mSelectedSortby);
        updateAdapters();
        mLastSelectedFilterViewIndex = mSelectedFilterViewIndex;
        setDetails(mLiveTVSelectedData, isContentToBlock);
        mHLSPlayerFragment.setLiveTVData(mLiveTVSelectedData);
    }

    private void clearAllPrograms() {
        progPages.clear();
        if (mWatchNowDataManager != null) {
            mWatchNowDataManager.clearAllPrograms();
        }
    }

    private void updateAdapters() {
        if (isFavoriteSelected()) {
            if (mFavList == null) {
                mWatchNowDataManager.registerListener(this, mSelectedSortby, mSelectedCategory,
                                                      mSelectedFilterViewIndex, mSelectedHDIndex, this);

            } else {
                updateAdaptersWithList(mFavList);
            }
        } else {
            if (mLiveTVList == null) {
                mWatchNowDataManager.registerListener(this, mSelectedSortby, mSelectedCategory,
                                                      mSelectedFilterViewIndex, mSelectedHDIndex, this);
            } else {
                updateAdaptersWithList(mLiveTVList);
            }
        }
        hideGalleryProgressBar();
    }

    private void updateAdaptersWithList(List<HydraChannel> list) {
        WeakReference<FiosPlayerActivity> refrerence = new WeakReference<FiosPlayerActivity>(this);
        FiosPlayerActivity activity = refrerence.get();
        if (activity.isFinishing() || mHorizontalListAdapter == null || list == null) {
            return;
        }

        mHorizontalListAdapter.setList(list, mSelectedSortby);
        // This is recomputed after setList so that it indexes into the list the adapter now holds.
        positionClicked = getSelectedPositionInList();
        if(isUnblockedChannel())
            mHorizontalListAdapter.setUnblockedIndex(positionClicked);
        scrollToPosition(positionClicked);
        updateListView(list);
    }

    private void scrollToPosition(int position) {
        if(mGallery != null) {
            // Both views get the same adapter, attached on first use.
            if (mGallery.getAdapter() == null) {
                mGallery.setAdapter(mHorizontalListAdapter);
            }
            // The gallery treats -1 (no selection) as the first item. The list view gets the
            // position unchanged.
            mGallery.setSelection(position == -1 ? 0 : position);

        }
        if (mListView != null) {
            if (mListView.getAdapter() == null) {
                mListView.setAdapter(mHorizontalListAdapter);
            }
            mListView.smoothScrollToPositionFromTop(position, 0);
        }
    }

    private void onUpdateFilter () {
        showGalleryProgressBar();
        // Debounce: a pending change is dropped and the 200 ms wait starts over, so a burst of
        // filter changes makes one onFilterChange call.
        mUpdateFilterHandler.removeMessages(1);
        mUpdateFilterHandler.sendEmptyMessageDelayed(1, 200);
    }

    private void onFavoriteFilterUpdate() {
        mFavList.clear();
        // Same 200 ms debounce for the favorites filter. The old favorites are cleared right away.
        mFavoriteFilterUpdateHandler.removeMessages(1);
        mFavoriteFilterUpdateHandler.sendEmptyMessageDelayed(1, 200);
    }

    /**
     * Runs when scrolling stops. It allows image loading again and requests program pages for the
     * visible rows. When a selected or clicked position other than 0 or -1 exists, its page is
     * used as the first page instead of the first visible row's page.
     */
    private void handleScrollIdleState(AdapterView<?> view) {
        mHorizontalListAdapter.setCanLoadImage(true);
        if(isSubscribedFilterSelected()){
            int firstVisibleItem = view.getFirstVisiblePosition();
            int visibleItemCount = view.getChildCount();
            int fPage = LiveTVUtils.getPageNumber(firstVisibleItem);
            if (selectedPosition != -1 && selectedPosition != 0 )
                fPage = LiveTVUtils.getPageNumber(selectedPosition);
            else if (positionClicked != -1 && positionClicked != 0 )
                fPage = LiveTVUtils.getPageNumber(positionClicked);
            mWatchNowDataManager.requestSubscribedPrograms(view, progPages, 0, fPage);
            LiveTVUtils.loadThumbsPosterForSplitView(mContext, view, mHorizontalListAdapter.getUnblockedIndex());
            int lPage = LiveTVUtils.getPageNumber(firstVisibleItem + visibleItemCount);
            MsvLog.d(TAG, "FisrtPage : " + fPage + " & LastPage : " + lPage);
            // Subscribed filter: the last visible page is requested only when it differs from the
            // first.
            if (lPage != fPage)
                mWatchNowDataManager.requestSubscribedPrograms(view, progPages, 0, lPage);
        }else if(isFavoriteSelected()){
            LiveTVUtils.loadThumbsPosterForSplitView(mContext, view, mHorizontalListAdapter.getUnblockedIndex());
        }
        else if(isAllFilterSelected()) {
            int firstVisibleItem = view.getFirstVisiblePosition();
            int visibleItemCount = view.getChildCount();
            int fPage = LiveTVUtils.getPageNumber(firstVisibleItem);
            int lPage = LiveTVUtils.getPageNumber(firstVisibleItem + visibleItemCount);
            if (selectedPosition != -1 && selectedPosition != 0 )
                fPage = LiveTVUtils.getPageNumber(selectedPosition);
            else if (positionClicked != -1 && positionClicked != 0 )
                fPage = LiveTVUtils.getPageNumber(positionClicked);

            LiveTVUtils.requestProgramForPage(view, mWatchNowDataManager, progPages, fPage);
            LiveTVUtils.loadThumbsPosterForSplitView(mContext, view, mHorizontalListAdapter.getUnblockedIndex());
            MsvLog.d(TAG, "FisrtPage : " + fPage + " & LastPage : " + lPage);
            // All filter: the next page is requested only when the visible rows run past the first
            // page.
            if (lPage > fPage) {
                LiveTVUtils.requestNextProgramPage(view, mWatchNowDataManager, progPages);
            }
        }
    }

    private void handleScrollChange(AdapterView<?> view, int scrollState) {
        // 0: idle, 1: touch scroll, 2: fling
        switch (scrollState) {
            case 0:
                handleScrollIdleState(view);
                break;
            case 1:
                mHorizontalListAdapter.setCanLoadImage(true);
                break;
            case 2:
                // No images are loaded during a fling. They load once scrolling goes idle.
                mHorizontalListAdapter.setCanLoadImage(false);
                break;
        }
    }

    @Override
    public void onDatasetChanged() {
        if (isFinishing() || mHorizontalListAdapter == null) {
            return;
        }
        mHorizontalListAdapter.notifyDataSetChanged();
        List<HydraChannel> lst = mHorizontalListAdapter.getList();
        if (lst == null || lst.isEmpty())
            return;
        int index = lst.indexOf(mLiveTVSelectedData);
        if (index > -1) {
            mLiveTVSelectedData = lst.get(index);
        }
        // This mirrors the parental check in onProgramsUpdate, but it sets the static isBlocked
        // field.
        HydraProgram p = mLiveTVSelectedData.getProgram();

        if (previousProgram != null) {
            if (isUnblockedChannel() && isProgramChanged() &&
                    p != null && ParentalControlHelper.isContentBlockedWatchNowOrTVL(p.getTvrat(),
                            p.getMprat(), p.isTvShow(), mContext)) {
                FiosTVApplication.setUnblockedLiveTVProgram(null);
            }

            if (p != null && ParentalControlHelper.isContentBlockedWatchNowOrTVL(p.getTvrat(),
                    p.getMprat(), p.isTvShow(), mContext) && !isUnblockedChannel()) {
                isParentalFlowStarted = true;
                mHLSPlayerFragment.setParentalFlow(true);
                isBlocked = true;
                CommonUtils.setCurrentPlayingLivetvChannelNum(null);
                mHLSPlayerFragment.mIsBlockedChannelSwipe = true;
                mHLSPlayerFragment.pausePlayer();
                setPlayerVisibility(1);
                setDetails(mLiveTVSelectedData, isBlocked);
                mHorizontalListAdapter.resetUnblockedIndex();
            }
        } else {
            deleyhandler.sendEmptyMessageDelayed(1, 10);
        }
    }
    @Override
    public void getFavoriteChannels(int type, int timeSlot) {
        if (isFinishing()) {
            return;
        }
        // Without a set-top box an alert is shown and the filter goes back to the last one
        // selected, so the favorites request is never sent.
        if (!CommonUtils.checkForSTB()) {
            showNoSTBAlert();
            onViewUpdate(mLastSelectedFilterViewIndex);
            return;
        }
        String stbId = FiosTVApplication.userProfile.getStbId();
        mFavouriteManager.getLiveTVFavoriteChannels(type, stbId, timeSlot);
    }

    public void fetchFavoriteChannels() {
        if (mFavouriteManager != null) {
            String stb = FiosTVApplication.userProfile.getStbId();
            MsvLog.d(TAG, "Request send for STB id : " +
                    stb + " , STB name : " + FiosTVApplication.userProfile.getDisplay());
            MsvLog.prodLogging(TAG_PROD, "Request send for STB id : " +
                    stb + " , STB name : " + FiosTVApplication.userProfile.getDisplay());
            mFavouriteManager.loadFavotrites(mSelectedFilterViewIndex, stb);
        }
    }

    private boolean isFavoriteSelected() {
        // Filter index 1 is favorites.
        return (mSelectedFilterViewIndex == 1);
    }

    private void vmsNTFYTunerError(Object response) {
        if (response != null) {
            ((TuneErrorNotification) response).getChNum();
            String tunerStatus = ((TuneErrorNotification) response).getTunerStatus();
            // Status names are compared ignoring case. Other statuses, and a null status or
            // response, show nothing.
            if (tunerStatus != null && tunerStatus.equalsIgnoreCase("NTFY_CHANNEL_NOTSUBSCRIBED")) {
                showInlineMessageInPlayer(1);
            } else if (tunerStatus != null && tunerStatus.equalsIgnoreCase("NTFY_CHANNEL_NOTAVAILABLE")) {
                showInlineMessageInPlayer(2);
            }
        }
    }

    private void vmsNtfyTunerTuneComplete(Object response) {

        // The response is cast without a null or type check.
        int channelNo = ((TuneErrorNotification) response).getChNum();
        if (mHLSPlayerFragment != null && CommonUtils.getCurrentPlayingLiveTvChannelNum() != null) {
            // The tune-complete number is compared as a string against the currently playing
            // channel number. Only a match restarts playback.
            if (CommonUtils.getCurrentPlayingLiveTvChannelNum().equalsIgnoreCase("" + channelNo)) {
                if (mHLSPlayerFragment != null) {
                    mHLSPlayerFragment.playVideo("");
                }
            }
        }
    }

    private void vmsNtfyTnrSessionTerminated() {
        // The player handler is stopped and the dialog is shown on the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                if (mHLSPlayerFragment != null) {
                    mHLSPlayerFragment.stopHandler();
                }
                showEUMDialog(false);
            }
        });
    }

    private void vmsNtfyPPVStatus() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mHLSPlayerFragment != null && !mHLSPlayerFragment.getisOTTEnable()) {
                    mHLSPlayerFragment.setPPVChannelStatus(true);
                }
            }
        });
    }
}
