package com.pelvatix.fiosmobile.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.BlackboardListener;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.HydraProgram;
import com.pelvatix.fiosmobile.instantactivation.InstantActivationUtil;
import com.pelvatix.fiosmobile.livetv.LiveTVHydraManager;
import com.pelvatix.fiosmobile.livetv.LiveTVListUpdateListener;
import com.pelvatix.fiosmobile.receivers.AutoRefreshReceiver;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.tvlisting.TVLisitngUtils;
import com.pelvatix.fiosmobile.tvlisting.TVListingFavoriteManager;
import com.pelvatix.fiosmobile.ui.adapter.HorizontalListAdapter;
import com.pelvatix.fiosmobile.ui.filters.model.BaseFilterModel;
import com.pelvatix.fiosmobile.ui.filters.model.LiveTvFilterModel;
import com.pelvatix.fiosmobile.ui.fragment.HLSPlayerFragment;
import com.pelvatix.fiosmobile.ui.fragment.HLSVODFragment;
import com.pelvatix.fiosmobile.utils.common.AirplaneModeListener;
import com.pelvatix.fiosmobile.utils.common.CSRestrictionsManager;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.GPSUnixTimeConversion;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.common.NetworkUtils;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.VZTokenRefreshListener;
import com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.CSListener;
import com.pelvatix.fiosmobile.utils.ui.DVRManagerListener;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.utils.ui.HDMIObserver;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.HydraActivationErrorHandler;
import com.pelvatix.fiosmobile.utils.ui.HydraAuthListsner;
import com.pelvatix.fiosmobile.utils.ui.HydraAuthManager;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.vmsmob.listeners.VmsNotificationListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class is responsible for interacting with UI direct user
 */
public class FiosPlayerActivity extends MenuActionsBaseActivity
        implements HLSVODFragment, BlackboardListener,
        ParentalControlPinResponseListener,
        WifiConnectivityListener,
        DVRManagerListener,
        LiveTVListUpdateListener,
        VZTokenRefreshListener,
        CommandListener,
        HdmiActionUpdateListener,
        HydraAuthListsner, AirplaneModeListener, TVListingFavoriteManager.FavoriteListener,
        VmsNotificationListener, CSListener,
        TVLChannelManager.TVLChannelUpdateCallback, TVListingFavoriteManager.RequestListener,
        LiveTVHydraManager.FetchFavChannelListener {

    /**
     * This field is static, so its value is shared by every instance of this activity.
     */
    public static boolean isBlocked;

    private int positionClicked = -1;

    private int positionUnBlocked = -1;

    private Context mContext;

    private int mSelectedHDIndex = 0;

    private int mSelectedFilterViewIndex;

    private int mLastSelectedFilterViewIndex = 0;

    private int mActiveRecordingCallCounter = 0;

    private String mSelectedCategory = "All";

    private ImageView imgSAPIcon;

    private CSRestrictionsManager mCSRestrictionsManager;

    private boolean mIsRecordingGoingOn = false;

    private Activity mActivity;


    private HLSPlayerFragment mHLSPlayerFragment;


    private HydraChannel mLiveTVSelectedData;

    private HydraChannel mLiveTvDataClick;

    private TextView mTitleText;


    private ParentalControlPinDialog mPinDialog;

    private boolean isInHome=false;

    private boolean isAppJustStarted = true;

    private boolean isConnectedToWIfi = false;

    private LiveTVHydraManager mWatchNowDataManager;

    private int mSelectedSortby = 0;

    private HorizontalListAdapter mHorizontalListAdapter;

    private boolean mIsDvrTaskSuccess = false;

    private List<HydraChannel> mLiveTVList = new ArrayList<>();

    private List<HydraChannel> mFavList = new ArrayList<>();

    HydraProgram previousProgram = null;

    /**
     * A Handler built with no arguments is tied to the looper of the thread that creates the
     * activity. Adapter updates posted here therefore run on that thread.
     */
    private Handler mListUpdateHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mHorizontalListAdapter.notifyDataSetChanged();
        }
    };

    private Handler deleyhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            changeLiveTVChannel(positionClicked);
        }
    };

    public Handler activeRecordingDataCallHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            fetchActiveRecordingData();
        }
    };

    @Override
    public void onDeviceHomeStatusChange(boolean isDeviceInHome) {
        // The fragment's timer starts only on a change from in home to out of home while a player
        // fragment exists. isInHome is updated afterwards so that the check compares against the
        // previous state.
        mWatchNowDataManager.onDeviceHomeStatusChange(isDeviceInHome);
        MsvLog.d(TAG, "onDeviceHomeStatusChange(): isDeviceInHome:" + isDeviceInHome);

        if (mHLSPlayerFragment != null) {
            if (!isDeviceInHome && isInHome) {
                startTimer();
            }
        }
        isInHome = isDeviceInHome;
    }

    private Timer timer;

    /**
     * The timer delay is in milliseconds: 60000 is one minute.
     */
    private int timerInterval = 60000;
    private void startTimer() {
        MsvLog.i(TAG, "Start the timer");
        // The null check keeps repeated calls from scheduling more than one shutdown. The task
        // runs once, after timerInterval.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on a background thread, so stopping the player and finishing
                    // the activity are posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mHLSPlayerFragment.stopPlayer();
                            finish();


                        }
                    });
                }
            }, timerInterval);
        }
    }

    private void cancelTimer() {
        MsvLog.i(TAG, "Cancel timer");
        if (timer != null) {
            timer.cancel();
            timer.purge();
            // Nulling the timer lets a later startTimer call schedule a new one.
            timer = null;
        }
    }


    public boolean isUnSubscribedChannel(HydraChannel liveTV) {
        // A channel counts as subscribed only if its AFS id is in the subscribed list. Any other
        // id is reported as unsubscribed.
        if (HydraAuthManagerUtils.getSubscribedChannelList().contains(liveTV.getAfsId())) {
            return false;
        } else {
            return true;
        }
    }

    public int mTempChannel;



    @Override
    public void onPinValidationPass() {

        isParentalFlowStarted = false;


        // With no clicked channel, the channel that is already selected is the one unblocked.
        if (mLiveTvDataClick == null) {
            mLiveTvDataClick = mLiveTVSelectedData;
        }

        positionUnBlocked = positionClicked;

        if(mHorizontalListAdapter!=null)
        {
            mHorizontalListAdapter.setUnblockedIndex(positionUnBlocked);
            notifyUIHandler.sendEmptyMessage(0);
        }



        mListUpdateHandle.sendEmptyMessage(0);

        // The subscription check runs before the deactivation check. An unsubscribed channel shows
        // its message without clearing isBlocked or resuming playback.
        if (mLiveTvDataClick != null && isUnSubscribedChannel(mLiveTvDataClick)) {
            showUnsubscribedMsg();
        } else {
            if(mLiveTvDataClick!=null){
                FiosTVApplication.setUnblockedLiveTVProgram(mLiveTvDataClick);
                mHLSPlayerFragment.setLiveTVData(mLiveTvDataClick);
            }
            isBlocked = false;
            if (InstantActivationUtil.isMODTVEnabled(getApplicationContext())
                    && mLiveTvDataClick != null
                    && InstantActivationUtil.isChannelDeactivated(mLiveTvDataClick.getAfsId())) {
                showDeactivatedMsg();
            } else {
                mHLSPlayerFragment.setParentalFlow(false);
                mHLSPlayerFragment.updateLiveTVChannel();
                setPlayerVisibility(0);
                setLiveTvDetailsOnLayout(mLiveTvDataClick, false);
            }
        }
        // This runs on every branch, including the unsubscribed and deactivated ones.
        mHLSPlayerFragment.actionOnRecentlyWatchedChannel();
    }


    private boolean isParentalFlowStarted = false;

    @Override
    public void onPinValidationFail() {
        isParentalFlowStarted = false;
        MsvLog.d(TAG, "onPinValidationFail");
        // A failed PIN clears the stored playing channel number, so a blocked channel is not
        // recorded as playing.
        CommonUtils.setCurrentPlayingLivetvChannelNum(null);
    }

    /**
     * Returns how long to wait before refreshing the token: its expiry, less the current time,
     * less five minutes. A session timeout that cannot be parsed gives 0, so the refresh is due at
     * once.
     */
    private long vzTokenUpdateInterval() {
        long delay = 0;
        long currSysTimeInLong = 0;
        try {
            // The session timeout is a GPS time that is converted to Unix seconds and multiplied
            // by 1000 to get milliseconds. For example, an expiry 30 minutes away gives 1,800,000
            // - 300,000 = 1,500,000 ms, which is 25 minutes. An expiry less than five minutes away
            // gives a negative delay, so the trigger time falls before now.
            long vzTokenExpTimeInLong = GPSUnixTimeConversion.gpsToUnixTimeConversion(
                    Long.parseLong(Blackboard.getInstance().
                            getHydraActivation().getSessionTimeout()));

            currSysTimeInLong = System.currentTimeMillis();

            // Set timer 5 minutes earlier
            delay = vzTokenExpTimeInLong * 1000 - currSysTimeInLong
                    - 300000L;

            Date date = new Date(vzTokenExpTimeInLong * 1000);
            MsvLog.d(TAG, "HLS Video Player VZToken Expire Time  " + date.toString());
            MsvLog.d(TAG, "HLS Video Player VZToken Next Update Interval in minutes "
                    + delay / (60 * 1000));

        } catch (NumberFormatException e) {
            MsvLog.d(TAG, e.getMessage());
            delay = 0;
        }
        return delay;

    }

    /**
     * This method is used to call VZToken update API after vzTokenUpdateInterval
     */
    private void startVZTokenUpdateAlarm() {
        // This intent and the final argument 5 must stay identical to the ones in
        // cancelVZTokenUpdateAlarm, or the cancel call will not match the alarm set here.
        Intent intent = new Intent(this, AutoRefreshReceiver.class);
        intent.setAction("com.pelvatix.fiosmobile.UPDATE_VZ_TOKEN");
        intent.putExtra("REQUEST_TYPE", "com.pelvatix.fiosmobile.UPDATE_VZ_TOKEN");
        CommonUtils.setGlobalAlarmOnce(this, intent,
                System.currentTimeMillis() + vzTokenUpdateInterval(), 5);
    }

    /**
     * Builds the same intent as startVZTokenUpdateAlarm so that the pending token refresh alarm is
     * the one cancelled.
     */
    private void cancelVZTokenUpdateAlarm() {
        Intent intent = new Intent(this, AutoRefreshReceiver.class);
        intent.setAction("com.pelvatix.fiosmobile.UPDATE_VZ_TOKEN");
        intent.putExtra("REQUEST_TYPE", "com.pelvatix.fiosmobile.UPDATE_VZ_TOKEN");
        CommonUtils.cancelAlarm(this, intent, 5);
    }

    /**
     * This method is used to update VZToken on persoz player
     */
    private void updateVZTokenOnPlayer() {
        // The new token goes to the player before the next alarm is scheduled. Each successful
        // refresh therefore sets up the one after it.
        mHLSPlayerFragment.updateVZToken();
        startVZTokenUpdateAlarm();
    }

    private BaseFilterModel createFilterRequest() {
        LiveTvFilterModel filterModel = new LiveTvFilterModel();
        // mSelectedCategory must be in mCategoryList, because indexOf gives -1 for a missing entry
        // and get(-1) throws. mSelectedSortby must be a valid index into the sort array.
        filterModel.setCategory(mCategoryList.get(mCategoryList.indexOf(mSelectedCategory)));
        filterModel.setLiveTvCategoryList(mCategoryList);
        filterModel.setSelectedViewIndex(mSelectedFilterViewIndex);
        filterModel.setSelectedHDIndex(mSelectedHDIndex);
        filterModel.setSortOption(getResources().getStringArray(R.array.livetv_sortby_array)[mSelectedSortby]);
        filterModel.setType(11);
        return filterModel;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from request 101 ends the parental flow. Playback resumes through message
        // 10002 unless the title shows the blocked content text, in which case the player stays
        // paused.
        if (requestCode == 101) {
            mHLSPlayerFragment.setParentalFlow(false);
            isParentalFlowStarted = false;
            mHLSPlayerFragment.setFromFilter(true);
            if (!mTitleText.getText().toString().equals(getString(R.string.blocked_content))) {
                Message message = Message.obtain();
                message.what = 10002;
                handler.sendMessage(message);
            } else {
                mHLSPlayerFragment.pausePlayer();
            }
        }
    }

    private void checkFilterResponse(LiveTvFilterModel filterModel) {
        resetTrackFilterValues();
        String category = filterModel.getCategory();
        String sortOption = filterModel.getSortOption();
        int setopBox = filterModel.getSelectedSetTopBox();
        int viewIndex = filterModel.getSelectedViewIndex();
        int categoryPosition = mCategoryList.indexOf(category);
        int hdIndex = filterModel.getSelectedHDIndex();
        String hdOption = getResources().getStringArray(R.array.livetv_hd_array)[hdIndex];
        // Only a case-insensitive match with the second sort option selects position 1. Every
        // other value falls back to 0.
        int sortPosition = 0;
        if (sortOption.equalsIgnoreCase(getResources().getStringArray(R.array.livetv_sortby_array)[1])) {
            sortPosition = 1;
        }
        // The category from the model must be in mCategoryList, or get(-1) throws.
        onCategoryUpdate(mCategoryList.get(categoryPosition));
        onSortByUpdate(sortPosition);
        onSetTopBoxUpdate(setopBox);
        onViewUpdate(viewIndex);
        onHDUpdate(hdIndex);
        trackLivePlayerFilter();
    }

    /**
     * Applies the result of the parental control screen to the current channel and the channel list.
     */
    private void HandleMessageFromParentalControl(Message msg) {
        // The unblocked program is cleared first, so the rating check below starts with no channel
        // unblocked.
        FiosTVApplication.setUnblockedLiveTVProgram(null);
        Bundle bundle = msg.getData();
        int resultCode = bundle.getInt("resultCode");
        int requestCode = bundle.getInt("requestCode");
        boolean isRatingChanged = bundle.getBoolean("isRatingChanged");
        if (isRatingChanged) {
            mHorizontalListAdapter.resetUnblockedIndex();
        }
        mHLSPlayerFragment.setParentalFlow(false);
        isParentalFlowStarted = false;
        // If the program is still blocked under the current rating, playback pauses and the
        // blocked details are shown. Otherwise playback resumes when the selected channel number
        // equals mTempChannel, or switches to the clicked position.
        if (mLiveTVSelectedData.getProgram() != null
                && ParentalControlHelper.isContentBlockedWatchNowOrTVL(mLiveTVSelectedData.getProgram().getTvrat(),
                mLiveTVSelectedData.getProgram().getMprat(), mLiveTVSelectedData.getProgram().isTvShow(), mContext)) {
            CommonUtils.setCurrentPlayingLivetvChannelNum(null);
            mHLSPlayerFragment.pausePlayer();
            setPlayerVisibility(1);
            setDetails(mLiveTVSelectedData, true);
            if (mHLSPlayerFragment != null) {
                mHLSPlayerFragment.setLiveTVData(mLiveTVSelectedData);
            }
        } else {
            isBlocked = false;
            setPlayerVisibility(0);
            setDetails(mLiveTVSelectedData, false);
            if (positionClicked != -1) {
                if (mLiveTVSelectedData != null && mLiveTVSelectedData.getNumber() == mTempChannel) {
                    mHLSPlayerFragment.playResume();
                } else {
                    changeLiveTVChannel(positionClicked);
                }
            } else {
                mHLSPlayerFragment.updateLiveTVChannel();
            }
        }
        // A resultCode of -1 is Activity.RESULT_OK and 0 is RESULT_CANCELED. A cancel drops the
        // unblocked index so the list redraws its blocked items.
        if (resultCode == -1 && requestCode == 10) {
            boolean isParentalRatingChanged = isRatingChanged;
            if (isParentalRatingChanged && mHorizontalListAdapter != null) {
                mHorizontalListAdapter.notifyDataSetChanged();
            }
        } else if (resultCode == 0 && mHorizontalListAdapter != null) {
            mHorizontalListAdapter.resetUnblockedIndex();
            mHorizontalListAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void updateMediaControlsInfo() {

        // A clicked channel takes priority over the selected one and replaces it before the media
        // controls are filled.
        if(mLiveTvDataClick!=null){mLiveTVSelectedData = mLiveTvDataClick;}
        if (mHLSPlayerFragment != null && mLiveTVSelectedData.getProgram() != null) {
            mHLSPlayerFragment.setProgramDetailsOnMediaController(mLiveTVSelectedData);
        }
        setCCStatus();

    }


    @Override
    public void cleanUpResources() {
        MsvLog.i(TAG, "cleanUpResources");
    }

    /**
     * This method gives video swipe changes to this Activity
     *
     * @param vel 0 to move to the next channel, 1 to move to the previous one
     */
    @Override
    public void updateSwipeChanges(int vel) {
        // positionClicked is -1 when nothing has been picked. A forward swipe goes from -1 to 0,
        // and a back swipe from -1 goes to the last item.
        previousProgram =null;

        if((isFavoriteSelected()) ? (!mFavList.isEmpty()) : (!mLiveTVList.isEmpty())) {
            if (vel == 0) {
                if (isFavoriteSelected()) {
                    // Swiping forward past the end wraps to 0 only when the list has more than one
                    // item. In a list of 5, a forward swipe from 4 goes to 0, and a back swipe
                    // from 0 goes to 4.
                    if (positionClicked == -1) {
                        positionClicked = 0;
                    } else if (positionClicked < mFavList.size() - 1) {
                        positionClicked++;
                    } else if (mFavList.size() > 1) {
                        positionClicked = 0;
                    }
                } else {
                    if (positionClicked == -1) {
                        positionClicked = 0;
                    } else if (positionClicked < mLiveTVList.size() - 1) {
                        positionClicked++;
                    } else if (mLiveTVList.size() > 1) {
                        positionClicked = 0;
                    }
                }
            } else if (vel == 1) {
                if ((positionClicked == -1) || (positionClicked == 0)) {
                    if (isFavoriteSelected()) {
                        if (!mFavList.isEmpty()) {
                            positionClicked = mFavList.size() - 1;
                        }
                    } else {
                        if (!mLiveTVList.isEmpty()) {
                            positionClicked = mLiveTVList.size() - 1;
                        }
                    }
                } else if (positionClicked > 0) {
                    positionClicked--;
                } else {

                    if (isFavoriteSelected()) {
                        if (mFavList.size() > 1) {
                            positionClicked = mFavList.size() - 1;
                        }
                    } else {
                        if (mLiveTVList.size() > 1) {
                            positionClicked = mLiveTVList.size() - 1;
                        }
                    }
                }
            }

            // Dropping the pending switch means rapid swipes change the channel only once. The
            // handler reads positionClicked when the message is delivered, so the latest swipe
            // wins.
            deleyhandler.removeMessages(1);

            // At this index the list scrolls and the channel changes at once. Every other index
            // switches 10 ms later through deleyhandler.
            if(positionClicked == mLiveTVList.size()-1) {
                scrollToPosition(positionClicked);
                changeLiveTVChannel(positionClicked);

            }else{
                deleyhandler.sendEmptyMessageDelayed(1, 10);
            }
        }
    }


    protected void handleError(Exception exception) {
        String errorMessage = CommonUtils.getErrorMessage(mContext, exception);
        // The error code stays null unless the exception is a FiosError or a FiOSServiceException.
        String errorCode = null;
        if (exception instanceof FiosError) {
            FiosError fiosError = (FiosError) exception;
            errorCode = fiosError.getErrorCode();

        } else if (exception instanceof FiOSServiceException) {
            FiOSServiceException fiosError = (FiOSServiceException)
                    exception;
            errorCode = fiosError.getErrorCode();
        }
        HydraAnalytics.getInstance().logGetFavoriteErrors("SSOFOTG-getFavorite", errorCode);
        Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
        // After the error, the view filter reverts to the last one that was applied.
        onViewUpdate(mLastSelectedFilterViewIndex);


        if (!AppUtils.isTabletXLargeDevice(FiosPlayerActivity.this)) {
            isDefaultFilters();
        }
        TVLisitngUtils.cancelProgressDialog();
    }

    private List<String> mCategoryList;


    @Override
    public void onWifiConnected() {
        super.onWifiConnected();
        // Moving from Wi-Fi to mobile data closes the player. isConnectedToWIfi is set only once a
        // Wi-Fi connection has been seen.
        if (isConnectedToWIfi && NetworkUtils.isConnectedMobile(mContext)) {
            finish();

        }
        if (NetworkUtils.isConnectedWifi(this)) {
            isConnectedToWIfi = true;

        }


        if (isAppJustStarted) {
            isAppJustStarted = false;
        }
    }

    @Override
    public void onWifiDisconnected() {
        super.onWifiDisconnected();
        MsvLog.d(TAG, "onWifiDisconnected()");
        isAppJustStarted = false;
    }

    @Override
    public void dvrManagerOnSuccess(int taskType) {
        // After a successful DVR task, playback resumes only if a recording action had interrupted
        // it. The HDMI state is then checked again.
        mActiveRecordingCallCounter = 0;
        if (mIsRecordingGoingOn) {
            mHLSPlayerFragment.setParentalFlow(false);
            mHLSPlayerFragment.playResume();
            mIsRecordingGoingOn = false;
        }
        HDMIObserver hdmiObserver = HDMIObserver.getInstance(mContext);
        hdmiObserver.init();
        if (CommonUtils.getHdmiState()) {
            actionOnHdmiPlugged();
        }
        setLiveTvDetailsOnLayout(mLiveTVSelectedData, false);
        switch (taskType) {
            // Tasks 2, 5 and 18 refresh the schedule. Task 7 refreshes the active recordings
            // instead.
            case 2: {
                mIsDvrTaskSuccess = true;
                fetchDvrScheduleData();
                break;
            }
            case 5: {
                mIsDvrTaskSuccess = true;
                fetchDvrScheduleData();
                break;
            }
            case 7: {
                stopDvrRecordingTaskSuccess();
                break;
            }
            case 18:
            {
                mIsDvrTaskSuccess = true;
                fetchDvrScheduleData();
                break;
            }
            default:
                break;
        }
    }

    private void stopDvrRecordingTaskSuccess() {
        mIsDvrTaskSuccess = false;
        if (activeRecordingDataCallHandler != null) {
            // A queued message 1 is dropped first so that active recordings are not fetched twice.
            activeRecordingDataCallHandler.removeMessages(1);
        }
        fetchActiveRecordingData();
    }
    @Override
    public void showSAPIconsIfSupported(boolean isSAP) {
        if (isSAP){
            if (imgSAPIcon!=null && imgSAPIcon.getVisibility() != View.VISIBLE) {
                imgSAPIcon.setVisibility(View.VISIBLE);
            }
        } else if (imgSAPIcon != null) {
            imgSAPIcon.setVisibility(View.GONE);
        }
        if(mCSRestrictionsManager != null) {
            mCSRestrictionsManager.updateLiveTVChannel(mLiveTVSelectedData);
        }
    }


    @Override
    public void onOOHLiveTvDataUpdate(List<HydraChannel> channelModels) {
        MsvLog.d(TAG, "Inside onOOHLiveTvDataUpdate");

    }


    @Override
    public void onVZTokenUpdate(boolean success, int error) {

        // Success continues the refresh chain. On failure, error 14 starts a fresh authentication,
        // and errors that block the user show an error and log out.
        if (success) {
            updateVZTokenOnPlayer();
        } else {
            TrackingHelper.trackLiveTVStreamingEvent(mLiveTVSelectedData, "VZTokenUpdateFailed");

            if (error == 14) {
                HydraAuthManager hManager = new HydraAuthManager(this, this);
                hManager.authenticate();
            }
            else if (CommonUtils.isUserBlockedForAccess(error)) {
                HydraActivationErrorHandler handler = new HydraActivationErrorHandler(this, error);
                handler.showErrorAndLogout();
            }
        }

    }


    @Override
    public void watchOnTV() {
        watchOnTVForHydraChannel(mLiveTVSelectedData);
    }

    @Override
    public void onCancelStopRecordDialog() {
        mHLSPlayerFragment.playResume();
        HDMIObserver hdmiObserver = HDMIObserver.getInstance(mContext);
        hdmiObserver.init();
        if (CommonUtils.getHdmiState()) {
            actionOnHdmiPlugged();
        }
    }


    @Override
    public void handleParentalControlClick() {
        isParentalFlowStarted = true;

        // The PIN dialog is created once and reused on later clicks.
        if (mPinDialog == null) {
            mPinDialog = new ParentalControlPinDialog(mActivity,
                    controlPinResponseListener, false);
        }

        mPinDialog.showDialog(2);
    }


    private static final String TAG = FiosPlayerActivity.class
            .getSimpleName();
}
