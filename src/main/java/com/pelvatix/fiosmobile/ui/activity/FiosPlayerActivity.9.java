package com.pelvatix.fiosmobile.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import com.pelvatix.fiosmobile.BlackboardListener;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.GetMsvProfileCmd;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.HydraProgram;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.instantactivation.InstantActivationUtil;
import com.pelvatix.fiosmobile.livetv.LiveTVHydraManager;
import com.pelvatix.fiosmobile.livetv.LiveTVListUpdateListener;
import com.pelvatix.fiosmobile.manager.DVRManager;
import com.pelvatix.fiosmobile.mm.player.VerizonPlayerDialog;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.tvlisting.TVLisitngUtils;
import com.pelvatix.fiosmobile.tvlisting.TVListingFavoriteManager;
import com.pelvatix.fiosmobile.tvlisting.TvListingFavoriteTaskCmd;
import com.pelvatix.fiosmobile.ui.adapter.HorizontalListAdapter;
import com.pelvatix.fiosmobile.ui.fragment.HLSPlayerFragment;
import com.pelvatix.fiosmobile.ui.fragment.HLSVODFragment;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.common.AirplaneModeListener;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.VZTokenRefreshListener;
import com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.CSListener;
import com.pelvatix.fiosmobile.utils.ui.DVRManagerListener;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.HydraActivationErrorHandler;
import com.pelvatix.fiosmobile.utils.ui.HydraAuthListsner;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetActiveRecordingCmd;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetScheduleListWDetailsCmd;
import com.pelvatix.fiosmobile.vmsmob.listeners.VmsNotificationListener;
import java.util.ArrayList;
import java.util.List;

/**
 * To play videos.
 */
public class FiosPlayerActivity extends MenuActionsBaseActivity implements HLSVODFragment, BlackboardListener,
        ParentalControlPinResponseListener, WifiConnectivityListener, DVRManagerListener, LiveTVListUpdateListener,
        VZTokenRefreshListener, CommandListener, HdmiActionUpdateListener, HydraAuthListsner, AirplaneModeListener,
        TVListingFavoriteManager.FavoriteListener, VmsNotificationListener, CSListener, TVLChannelManager.TVLChannelUpdateCallback,
        TVListingFavoriteManager.RequestListener, LiveTVHydraManager.FetchFavChannelListener {

    public static boolean isBlocked = false;
    private static final String TAG = FiosPlayerActivity.class.getSimpleName();
    private HLSPlayerFragment mHLSPlayerFragment = null;
    private Toolbar mHomeActivityActionBar = null;
    private Activity mActivity = null;
    private TextView mSetTopBoxTextView = null;
    private Context mContext = null;
    private Program program = null;
    private Dialog mOptionDialog = null;
    private DVRManager mDVRManager = null;
    private View mSetTopBoxView = null;
    private HydraChannel mLiveTvDataClick;
    private String mSelectedCategory = "All";
    private int mSelectedSortby = 0;
    private int mSelectedFilterViewIndex;
    private int mSelectedHDIndex = 0;

    private int positionClicked = -1;
    private int positionUnBlocked = -1;
    private int selectedPosition;
    private HydraChannel mLiveTVSelectedData;
    private LiveTVHydraManager mWatchNowDataManager;
    private int mActiveRecordingCallCounter = 0;
    public int mTempChannel;
    private boolean mIsRemoved = false;
    private boolean mIsDvrTaskSuccess = false;
    private boolean mIsRecordingGoingOn = false;
    private HorizontalListAdapter mHorizontalListAdapter;
    private List<HydraChannel> mFavList = new ArrayList<>();


    private void updateActionBarVisibilty(boolean isShow) {
        if (isShow) {
            mHomeActivityActionBar.setVisibility(View.VISIBLE);
        } else {
            mHomeActivityActionBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The activity finishes before the default handling, so up navigation always closes the
        // player.
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onCommandSuccess(Command c) {
        Message msg = new Message();
        if (c instanceof GetActiveRecordingCmd) {
            // arg1 0 tells refreshHandler the fetch worked. The error path puts the error code in
            // arg1 instead.
            msg.arg1 = 0;
            refreshHandler.sendMessage(msg);
            Program prog = LiveTVUtils.getProgramFromHydraChannel(mLiveTVSelectedData);
            // Polling runs only while mIsDvrTaskSuccess is set. Clearing the flag anywhere ends
            // the sequence, even if a reply is still on its way.
            if (mIsDvrTaskSuccess && prog != null) {
                if (FiosTVApplication.getDvrCache().isProgramRecording(prog)) {
                    mIsDvrTaskSuccess = false;
                    mActiveRecordingCallCounter = 0;
                    if (activeRecordingDataCallHandler != null) {
                        // Once the program shows as recording, this drops any queued poll with
                        // what 1 so no further fetch runs.
                        activeRecordingDataCallHandler.removeMessages(1);
                    }
                } else {
                    // This counter drives a short polling sequence after a recording request. The
                    // schedule check sets it to 1 and polls again after 15 s. A miss at 1 polls
                    // once more after 45 s and moves to 2. A miss at 2 reloads the schedule and
                    // stops. Any other value just stops.
                    switch (mActiveRecordingCallCounter) {
                        case 1:
                            scheduleActiveRecordingDataCall(45000);
                            mActiveRecordingCallCounter++;
                            break;
                        case 2:
                            fetchDvrScheduleData();

                            // The schedule reload ends the sequence here. Its reply is ignored for
                            // polling because the flag is already cleared.
                            mIsDvrTaskSuccess = false;
                            mActiveRecordingCallCounter = 0;
                            break;
                        default:
                            mIsDvrTaskSuccess = false;
                            mActiveRecordingCallCounter = 0;
                            break;
                    }
                }
            }
        } else if (c instanceof GetScheduleListWDetailsCmd) {
            Program prog = LiveTVUtils.getProgramFromHydraChannel(mLiveTVSelectedData);
            if (mIsDvrTaskSuccess && prog != null) {
                // If the program is not even scheduled, this fetches active recordings once. It
                // clears the flag so that reply does not start polling.
                if (!FiosTVApplication.getDvrCache().isProgramScheduled(prog)) {
                    fetchActiveRecordingData();
                    mIsDvrTaskSuccess = false;
                } else {
                    // The counter must reach 1 before the delayed fetch replies, so the
                    // active-recording branch takes the 45 s step next.
                    mActiveRecordingCallCounter++;
                    scheduleActiveRecordingDataCall(15000);
                }
            }

        } else if (c instanceof GetMsvProfileCmd) {
            makeRestrictionCall();
        } else if (c instanceof TvListingFavoriteTaskCmd) {
            msg = ((TvListingFavoriteTaskCmd) c).getMessage();
            int mFavoriteTaskType = msg.arg2;
            // arg2 carries the favorite task type. 9 reloads the channel list and 10 is an add or
            // delete result. Other values are ignored.
            switch (mFavoriteTaskType) {
                case 9:
                    if (!isFinishing()) {
                        mWatchNowDataManager.registerListener(this, mSelectedSortby, mSelectedCategory, mSelectedFilterViewIndex, mSelectedHDIndex, this);
                    }
                    break;
                case 10:
                    favoriteAddelTaskSuccess(msg);
                    break;
            }
        }
    }

    private void favoriteAddelTaskSuccess(Message msg) {
        if (!isFinishing()) {
            TVLisitngUtils.cancelProgressDialog();
            String strDialog;
            Bundle bundle = msg.getData();
            // msg.obj holds the action: true means a favorite was added, false means it was
            // removed.
            boolean isFavAddDel = (Boolean) msg.obj;
            if (!isFavAddDel) {
                strDialog = getString(R.string.status_pgm_detail_success_favdel);
                TrackingHelper.trackDVRInteractions("remove favorite", null);
                HydraAnalytics.getInstance().logRemoveFavorite(bundle.getString("channelName", ""),
                        bundle.getInt("channelNumber", 0));
            } else {
                strDialog = getString(R.string.status_pgm_detail_success_favadd);
                TrackingHelper.trackDVRInteractions("add favorite", null);
                HydraAnalytics.getInstance().logAddToFavorite(bundle.getString("channelName", ""),
                        bundle.getInt("channelNumber", 0));
            }
            if (mLiveTVSelectedData.getProgram() != null) {
                HydraProgram p = mLiveTVSelectedData.getProgram();
                // The blocked state is worked out again after the favorite change. Content counts
                // as blocked when its TV or movie rating is restricted and the channel has not
                // been unblocked by hand. isBlocked is static, so every instance shares it.
                isBlocked = p != null &&
                        ParentalControlHelper.isContentBlockedWatchNowOrTVL(p.getTvrat(),
                                p.getMprat(),
                                p.isTvShow(),
                                mContext) && !isUnblockedChannel();
            }
            setDetails(mLiveTVSelectedData, isBlocked);
            // The favorite filter must be reset before registering again, so the reloaded list
            // shows the change.
            mWatchNowDataManager.onFavoriteFilterChange();
            mWatchNowDataManager.registerListener(this, mSelectedSortby, mSelectedCategory, mSelectedFilterViewIndex, mSelectedHDIndex, this);
            CommonUtils.showSnackBar(mActivity.findViewById(android.R.id.content), strDialog, mContext);

        }
    }

    @Override
    public void onCommandError(Command c, Exception e) {
        if (c instanceof GetActiveRecordingCmd) {
            mIsDvrTaskSuccess = false;
            String errorCode = "-1";
            if (e instanceof FiosError) {
                errorCode = ((FiosError) e).getErrorCode();
            } else if (e instanceof FiOSServiceException) {
                errorCode = ((FiOSServiceException) e).getErrorCode();
            }
            Message msg = new Message();
            try {
                // A code that is not numeric falls back to -1, so refreshHandler always gets an
                // int.
                msg.arg1 = Integer.parseInt(errorCode);
            } catch (NumberFormatException numFormatException) {
                MsvLog.e(TAG, numFormatException + numFormatException.getMessage());
                msg.arg1 = -1;
            }
            refreshHandler.sendMessage(msg);
            mIsDvrTaskSuccess = false;
            if (activeRecordingDataCallHandler != null) {
                activeRecordingDataCallHandler.removeMessages(1);
            }
        } else if (c instanceof GetScheduleListWDetailsCmd) {
            mIsDvrTaskSuccess = false;
            if (activeRecordingDataCallHandler != null) {
                activeRecordingDataCallHandler.removeMessages(1);
            }
        } else if (c instanceof GetMsvProfileCmd) {
            String errorCode = "-1";
            if (e instanceof FiosError) {
                errorCode = ((FiosError) e).getErrorCode();
            } else if (e instanceof FiOSServiceException) {
                errorCode = ((FiOSServiceException) e).getErrorCode();
            }
            // Only error "320" gets the specific message FM0009. Every other profile error is
            // shown as the generic -1.
            if (errorCode.equals("320")) {
                errorCode = "FM0009";
            } else {
                errorCode = "-1";
            }
            if (!isFinishing()) {
                // The player's handler is stopped before the error dialog, so playback updates do
                // not keep running behind it.
                if (mHLSPlayerFragment != null) {
                    mHLSPlayerFragment.stopHandler();
                }
                showErrorMsg(errorCode);
            }
        } else if (c instanceof TvListingFavoriteTaskCmd) {
            if (!isFinishing()) {
                TVLisitngUtils.cancelProgressDialog();
                MsvLog.e(TAG, "OnCommand Error....favorite");
                Message msg = ((TvListingFavoriteTaskCmd) c).getMessage();
                if (msg != null && msg.getData() != null) {
                    boolean isFavAddDel = msg.getData().getBoolean("favorite_action");
                    String errorMessage = CommonUtils.getErrorMessage(mContext, e);
                    // If no favorites are loaded, the error goes through handleError so the
                    // favorite filter is reset.
                    if (mFavList == null || mFavList.isEmpty()) {
                        MsvLog.e(TAG, "Resetting Favorite filter");
                        handleError(e);
                    }
                    if (msg.arg2 == 10) {
                        if (!isFavAddDel) {
                            TrackingHelper.trackDVRInteractions("remove favorite", errorMessage);
                        } else {
                            TrackingHelper.trackDVRInteractions("add favorite", errorMessage);
                        }
                    }
                }
            } else {
                Intent intent = new Intent();
                intent.putExtra("ltv_fav_error", e);
                intent.setAction("ltv_fav_error");
                sendBroadcast(intent);
            }
        }
    }

    @Override
    public void dvrManagerOnError(Message msg) {
        // Only FiosError payloads raise an alert. Any other error message is ignored.
        if (msg != null && msg.obj != null && msg.obj instanceof FiosError) {
            String errorTitle = ((FiosError) msg.obj).getErrorTitle();
            String errorStr = CommonUtils.getErrorMessage(mContext, (FiosError) msg.obj);
            CommonUtils.showFiOSAlertDialog(1, null, errorTitle, errorStr, 0, "OK", null,
                    null, true, true, mActivity);
        }
    }

    @Override
    public void showLoadingIndicator() {
        MsvLog.i(TAG, "showLoadingIndicator");
    }

    private void registerReceiver() {
        IntentFilter hdmiReceiverIntentFilter = new IntentFilter();
        hdmiReceiverIntentFilter.addAction("hdmi_plugged");
        hdmiReceiverIntentFilter.addAction("hdmi_unplugged");
        registerReceiver(hdmiReceiver, hdmiReceiverIntentFilter);
    }

    @Override
    public void actionOnHdmiPlugged() {
        // Playback stops before the HDMI alert appears. The alert's result receiver may then close
        // the player.
        if (mHLSPlayerFragment != null) {
            mHLSPlayerFragment.stopCurrentVideoOnHDMIPlugged();
        }
        VerizonPlayerDialog.showHdmiAlertDialog(mActivity, hdmiResultReceiver);
    }

    @Override
    public void actionOnHdmiUnplugged() {
        finish();
    }

    @Override
    public void onHydraAuthSuccess(int statusCode) {
        // Only status 0 pushes the refreshed token to the player. Other successes do nothing.
        if (statusCode == 0) {
            updateVZTokenOnPlayer();
        }
    }

    @Override
    public void onHydraAuthFailure(int statusCode) {
        MsvLog.i(TAG, "onHydraAuthFailure");

    }

    @Override
    public void onHydraError(Message message) {
        MsvLog.i(TAG, "onHydraError");

    }

    @Override
    public void airplaneModeEnabled() {
        MsvLog.i(TAG, "airplaneModeEnabled");

    }

    @Override
    public void airplaneModeDisabled() {
        MsvLog.i(TAG, "airplaneModeDisabled");

    }

    @Override
    public void updateDvrSelection(String selectedStbId) {
        if (mOptionDialog != null) {
            mOptionDialog.dismiss();
        }
        if (CommonUtils.isConnectedToInternet()) {
            mIsRecordingGoingOn = true;
            mHLSPlayerFragment.setParentalFlow(false);
            // Parental flow is turned off before recording so the record action is not caught by
            // the blocked-content path.
            mDVRManager.processDVRRecord(program);
        } else {
            CommonUtils.displayNetworkMsgNotExit(mActivity);
        }
        if (mSetTopBoxView != null) {
            mSetTopBoxTextView.setText(FiosTVApplication.getInstance()
                    .getUserProfile()
                    .getSetTopName(selectedStbId));
        }
    }

    private void changeLiveTVChannelToLastWatchChannel(HydraChannel livetv) {
        // Nothing happens unless both channels exist and their numbers differ. Choosing the
        // current channel again is a no-op.
        if (livetv != null && mLiveTvDataClick != null) {
            int lastChannel = livetv.getNumber();
            int CurrentChannel = mLiveTvDataClick.getNumber();
            if (lastChannel != CurrentChannel) {
                CommonUtils.setRecentlyWatchedChannel(livetv);
                // The previous channel becomes the "last channel" only if it was not removed. The
                // removal flag applies to a single switch and is cleared right after.
                if (!mIsRemoved) {
                    CommonUtils.setLastTvChannel(mLiveTvDataClick);
                }
                mIsRemoved = false;
                mLiveTvDataClick = livetv;
                if (HydraActivationErrorHandler.isHydraActivationError()) {
                    HydraActivationErrorHandler hydraHanler = new HydraActivationErrorHandler(this);
                    hydraHanler.showError(true, null);
                    mHLSPlayerFragment.pausePlayer();
                } else {
                    HydraProgram p = livetv.getProgram();
                    if (p == null) {
                        // With no program data, this returns before the list, the details and
                        // mLiveTVSelectedData are updated. mLiveTvDataClick already points at the
                        // new channel.
                        return;
                    }
                    // OOH Disney ABC channels skip the parental rating check.
                    if (!LiveTVUtils.isOOHDisneyABCChannel(livetv) &&
                            ParentalControlHelper.isContentBlockedWatchNowOrTVL(p.getTvrat(),
                                    p.getMprat(),
                                    p.isTvShow(),
                                    mContext) && !isUnblockedChannel()) {
                        isBlocked = true;
                        mHLSPlayerFragment.setParentalFlow(true);
                        MsvLog.i(TAG, "positionUnBlocked.............." + positionUnBlocked);
                        // Clearing the current playing number marks that nothing is playing while
                        // the channel is blocked.
                        CommonUtils.setCurrentPlayingLivetvChannelNum(null);
                        mHLSPlayerFragment.pausePlayer();
                        setPlayerVisibility(1);
                    } else if (isUnSubscribedChannel(mLiveTvDataClick)) {
                        showUnsubscribedMsg();
                    } else if (InstantActivationUtil.isMODTVEnabled(getApplicationContext()) && InstantActivationUtil.isChannelDeactivated(mLiveTvDataClick.getAfsId())){
                        showDeactivatedMsg();
                    } else {
                        isBlocked = false;
                        mHLSPlayerFragment.setParentalFlow(false);
                        MsvLog.d(TAG, "position != positionClicked...............  ");
                        MsvLog.d(TAG, "positionClicked ..........   " + positionClicked);
                        setPlayerVisibility(0);
                        CommonUtils.setCurrentPlayingLivetvChannelNum(String.valueOf(mLiveTvDataClick.getNumber()));
                        mHLSPlayerFragment.setLiveTVData(mLiveTvDataClick);
                        // The stream is restarted only if the player is idle or the channel
                        // differs from the previous selection. mLiveTVSelectedData still holds the
                        // old channel here. While HDMI is connected, no stream starts.
                        if (mHLSPlayerFragment.isPlayerPaused() || mHLSPlayerFragment.isPlayerStopped()
                                || mLiveTvDataClick.getNumber() != mLiveTVSelectedData.getNumber()) {
                            if (!CommonUtils.getHdmiState()) {
                                mTempChannel = mLiveTvDataClick.getNumber();
                                mHLSPlayerFragment.updateLiveTVChannel();
                            }
                        }
                    }
                }
                // The selection is updated only after the comparison above, which needs the old
                // value.
                mLiveTVSelectedData = livetv;
                // Any manual unblock belongs to the old channel and is dropped when switching.
                positionUnBlocked = -1;
                mHorizontalListAdapter.resetUnblockedIndex();
                notifyUIHandler.sendEmptyMessage(0);
                moveToSelectedPosition();
                setDetails(mLiveTvDataClick, isBlocked);
                unblockedProgramCleanup();
                positionClicked = selectedPosition;
                mListUpdateHandle.sendEmptyMessage(0);
                // OOH local and Disney ABC channels need a location. With GPS off, a notice is
                // shown after switching.
                if ((LiveTVUtils.isOOHNBCULocalChannel(livetv) || LiveTVUtils.isOOHDisneyABCChannel(livetv)) &&
                        !CommonUtils.isGpsEnabled()) {
                    showLocationUnAvailableMsg();
                }
            }
        }
    }

    @Override
    public void onFavoriteSuccess(Message msg) {
        if (!isFinishing()) {
            try {
                // Favorite results matter only while the favorites filter is active. An empty or
                // invalid list clears the view instead of leaving stale channels.
                if (isFavoriteSelected()) {
                    List<Integer> list = LiveTVUtils.validateFavs(msg);
                    int timeSlot = msg.getData().getInt("fav_time_slot");
                    if (list != null && !list.isEmpty()) {
                        mWatchNowDataManager.updateFavChannels(list, timeSlot);
                    } else {
                        mFavList.clear();
                        updateAdaptersWithList(mFavList);
                    }
                }
            } catch (Exception e) {
                // Any failure while handling the favorites reply is only logged, so a bad reply
                // cannot crash the player.
                MsvLog.e(TAG, e.getMessage());
            }
        }
    }

    @Override
    public void onRequestSend(int taskType, String msg) {
        if (!isFinishing()) {
            CommonUtils.showFiOSProgressDialog(2,
                    msg, null, true, true, false, 0, null, mActivity);
        }
    }

    private void showNoSTBAlert() {
        String errorTitle = "Error";
        String errorStr = AppUtils.getErrorObject("FM0093").getErrorMessage();
        FiosError errorObj = AppUtils.getErrorObject(String.valueOf("FM0093"));
        if (errorObj != null) {
            errorTitle = errorObj.getErrorTitle();
        }
        // Any alert already open with id 1 is closed first, so two alerts never stack.
        if (FiOSDialogFragment.isAlertDialogVisible(1)) {
            FiOSDialogFragment.dismissAlertDialog(1);
        }
        CommonUtils.showFiOSAlertDialog(1, null, errorTitle, errorStr, 0, getString(R.string.ok),
                null, null, true, true, this);
    }

    @Override
    public void lastChannelClicked() {
        if (CommonUtils.getLastTvChannel() != null) {
            changeLiveTVChannelToLastWatchChannel(CommonUtils.getLastTvChannel());
        }
    }

    // Closes the player when the HDMI alert reports result code 101.
    private ResultReceiver hdmiResultReceiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            switch (resultCode) {
                case 101:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Every message, whatever its what value, triggers one active-recording fetch. The delay comes
     * from whoever posts the message.
     */
    public Handler activeRecordingDataCallHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            fetchActiveRecordingData();
        }
    };


    /**
     * Adapter refreshes go through this handler so notifyDataSetChanged runs on the main thread.
     */
    private Handler mListUpdateHandle = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            mHorizontalListAdapter.notifyDataSetChanged();
        }
    };


}
