/*
 * Starts live TV playback for a chosen channel through one shared instance returned by
 * getInstance. The public startLiveTV may first overwrite the channel's stream URLs with a locally
 * configured CDN URL, then stores the activity, channel, source flag and screen name in fields.
 * The private startLiveTV and the asynchronous token and auth callbacks all read those fields.
 * Checks run in order: network, activation error, channel subscription, then session time left;
 * when under 300 seconds remain, a token refresh runs and onVZTokenUpdate decides whether to play,
 * re-authenticate or show an error. Playback launches the player activity with the channel
 * serialized as JSON.
 */
package com.pelvatix.fiosmobile.utils.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.manager.VZTokenRefreshManager;
import com.pelvatix.fiosmobile.ui.activity.FiosPlayerActivity;
import com.pelvatix.fiosmobile.ui.filters.model.CustomCDNUrlModel;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.GPSUnixTimeConversion;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.VZTokenRefreshListener;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

public class StartLiveTV implements VZTokenRefreshListener, CommandListener, HydraAuthListsner {
    private static final String CLASSTAG = StartLiveTV.class.getSimpleName();
    /**
     * Lazily created by getInstance; every caller shares it, so a new startLiveTV call replaces
     * the channel and activity that pending callbacks will use.
     */
    private static StartLiveTV startLiveTV = null;
    /**
     * Resolved from the application context when the instance is built; used for the alert texts.
     */
    private final Resources res = FiosTVApplication.getAppContext().getResources();
    private HydraChannel liveTvDataItem = null;
    private boolean isFromLTV = false;
    private Activity activity = null;
    private String screenName = "";

    public void startLiveTV(Activity activity, HydraChannel selectedLiveTvDataItem, boolean isFromLTV,
                            String screen) {
        // The override runs only with a non-null activity and an isMarketBuild string that
        // Boolean.valueOf does not read as "true" (case-insensitive); otherwise the current
        // streaming URL is only logged.
        if (null != activity && !Boolean.valueOf(activity.getResources().getString(R.string.isMarketBuild))) {
            // The override is keyed by channel number; a null model leaves the channel's URLs
            // untouched.
            CustomCDNUrlModel cdnUrlModel = CommonUtils.getCustomCDNUrl(activity, selectedLiveTvDataItem.getNumber());
            if (cdnUrlModel != null) {
                String cdnUrl = cdnUrlModel.getmUrl();
                MsvLog.i(CLASSTAG, "CDN:: Using CDN playback URL locally in the app for test purposes. " +
                        "Url: " + cdnUrl);
                // An empty CDN URL keeps the existing URLs, but the AES 128 check below still
                // runs.
                if (!TextUtils.isEmpty(cdnUrl)) {
                    selectedLiveTvDataItem.setDmurl(cdnUrl);
                    selectedLiveTvDataItem.setDpurl(cdnUrl);
                    selectedLiveTvDataItem.setDturl(cdnUrl);
                    selectedLiveTvDataItem.setSurl(cdnUrl);
                    selectedLiveTvDataItem.setIpurl(cdnUrl);
                    selectedLiveTvDataItem.setMurl(cdnUrl);
                    selectedLiveTvDataItem.setPurl(cdnUrl);
                }
                //When the media play type is 'AES 128', clear the Dm, Dp and Dt urls.
                if ("AES 128".equalsIgnoreCase(cdnUrlModel.getmMediaPlayType())) {
                    selectedLiveTvDataItem.setDmurl("");
                    selectedLiveTvDataItem.setDpurl("");
                    selectedLiveTvDataItem.setDturl("");
                }
            }
        } else {
            MsvLog.i(CLASSTAG,"CDN::OFF, Streaming Url: " + selectedLiveTvDataItem.getStreamingURL());
        }
        // These fields must be set before the private startLiveTV runs, since it and every later
        // callback read them instead of parameters.
        this.isFromLTV = isFromLTV;
        this.liveTvDataItem = selectedLiveTvDataItem;
        this.activity = activity;
        this.screenName = screen;
        startLiveTV();
    }

    public static StartLiveTV getInstance() {
        // The first call creates the instance; later calls return that same one.
        if (startLiveTV == null) {
            startLiveTV = new StartLiveTV();
        }
        return startLiveTV;
    }

    private void startLiveTV() {
        // Without a connection only the network message is shown and nothing is stored beyond the
        // fields.
        if (CommonUtils.isConnectedToInternet()) {
            // A null channel is only logged, so no dialog appears.
            if (liveTvDataItem == null) {
                MsvLog.e(CLASSTAG, "liveTvDataItem " + " is  NULL" + "..............................!");
            } else {
                // show error message if hydra activation gets failed
                boolean isHydraError = HydraActivationErrorHandler.isHydraActivationError();
                if (isHydraError) {
                    HydraActivationErrorHandler hydraHanler = new HydraActivationErrorHandler(activity);
                    hydraHanler.showError(false, screenName);
                } else {
                    String fiosServiceId = liveTvDataItem.getAfsId();
                    // The channel's AFS id must appear in the subscribed list; otherwise error
                    // "102" is shown, or the built-in not-subscribed strings when that error
                    // object is null.
                    if (HydraAuthManagerUtils.getSubscribedChannelList().contains(fiosServiceId)) {
                        checkVZTokenAndPlay();
                    } else {
                        FiosError error = AppUtils.getErrorObject("102");
                        String title, msg;
                        if (error != null) {
                        	title = error.getErrorTitle();
                            msg = error.getErrorMessageWithErrorCode();
                        } else {
                        	title = res.getString(R.string.err_not_subscribed_title);
                            msg = res.getString(R.string.err_not_subscribed_desc);
                        }	
                        CommonUtils.showFiOSAlertDialog(1, null, title, msg, 0,
                                res.getString(R.string.btn_str_OK), "", "", true, true, activity);
                    }
                }
            }
        } else
            CommonUtils.displayNetworkMsgNotExit(activity);
    }

    private void checkVZTokenAndPlay() {
        // The session timeout string is parsed as GPS-epoch seconds and converted to Unix seconds,
        // then compared with the current Unix time in seconds; a non-numeric string makes
        // parseLong throw.
        long sessionTimeOut = GPSUnixTimeConversion.gpsToUnixTimeConversion(Long.parseLong(
                Blackboard.getInstance().getHydraActivation().getSessionTimeout()));
        long currentTime = System.currentTimeMillis() / 1000;
        // Example: a timeout converting to 1,000,200 with the current time 1,000,000 leaves 200
        // seconds, below 300, so the token is refreshed; 400 left would play at once.
        if ((sessionTimeOut - currentTime) < 300L) {
            // if time left is < 5min, refresh the VZToken before playback
            mShowProgressHandler.sendEmptyMessage(0);
            // This instance is the listener, so the refresh result arrives in onVZTokenUpdate.
            VZTokenRefreshManager vzManager = new VZTokenRefreshManager(this);
            vzManager.execute();
        } else {
            startLiveTVPlayBack();
        }
    }

    /**
     * A Handler built without a Looper is bound to the thread that constructs this instance, so
     * the dialog is shown on that thread; the message content is ignored.
     */
    private Handler mShowProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            CommonUtils.showFiOSProgressDialog(8,
                    activity.getResources().getString(R.string.loading), null, true, true, false, 0, null, activity);
        }
    };

    private void showErrorAlert(String title, String msg) {
        CommonUtils.showFiOSAlertDialog(1, null, title, msg, 0,
                res.getString(R.string.btn_str_OK), "", "", true, true, activity);
    }

    private void cancelDialog() {
        mDismissDialog.sendEmptyMessage(0);
    }

    /**
     * Dismisses dialog id 8, the same id the progress handler shows.
     */
    private Handler mDismissDialog = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            FiOSDialogFragment.dismissAlertDialog(8);
        }
    };

    private void startLiveTVPlayBack() {
        // Analytics and tracking are logged before the rooted-device check, so blocked attempts
        // are counted too.
        HydraAnalytics.getInstance().logWatchHereEvent(liveTvDataItem);
        TrackingHelper.trackWatchHereEvent(liveTvDataItem);
        String strIntentInfo = Long.toString(System.currentTimeMillis());
        MsvLog.i(CLASSTAG, "strIntentInfo......................... " + strIntentInfo);
        String errorTitle = "Error";
        // On a rooted device where rooted playback is not allowed, error VMS_1050 is shown, using
        // its title when non-empty and "Error" otherwise.
        if (CommonUtils.isDeviceRooted() && !FiosTVApplication.isRootedDevicePlaybackAllowed()) {
        	FiosError fiosError = AppUtils.getErrorObject("VMS_1050");
            if (!TextUtils.isEmpty(fiosError.getErrorTitle())) {
                errorTitle = fiosError.getErrorTitle();
            }
            showErrorAlert(errorTitle, fiosError.getErrorMessageWithErrorCode());
        } else {
            Intent playIntent = new Intent(Intent.ACTION_VIEW);
            playIntent.setClass(FiosTVApplication.getAppContext(), FiosPlayerActivity.class);
            playIntent.putExtra("ltv_play_src", isFromLTV);
            playIntent.putExtra("IntentInfo", strIntentInfo);
            // Flags a channel that carries no program data so the player can handle that case.
            if (null != liveTvDataItem && null == liveTvDataItem.getProgram()) {
                playIntent.putExtra("setNoProgramData", true);
            }
            // isProgramBlocked is true only for the "FiOS.search" and "recently watched" screen
            // names, compared ignoring case; a null screen name gives false.
            if (screenName != null
                    && (screenName.equalsIgnoreCase("FiOS.search")
                    || screenName.equalsIgnoreCase("recently watched"))) {
                playIntent.putExtra("isProgramBlocked", true);
            } else {
                playIntent.putExtra("isProgramBlocked", false);
            }
            // SINGLE_TOP reuses a player already at the top of the task rather than stacking a
            // second one.
            playIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Gson gson = new Gson();
            // The player gets the whole channel as Gson JSON under "live_tv", including any CDN
            // URLs set above.
            playIntent.putExtra("live_tv", gson.toJson(liveTvDataItem));
            activity.startActivity(playIntent);
        }
    }

    @Override
    public void onVZTokenUpdate(boolean status, int statusCode) {
        cancelDialog();
        if (status) {
            startLiveTVPlayBack();
        } else {
            TrackingHelper.trackLiveTVStreamingEvent(liveTvDataItem, "VZTokenRefreshError");
            if (null != activity && statusCode == 14) {
                HydraAuthManager hManager = new HydraAuthManager(activity, this);
                hManager.authenticate();
            } else if (CommonUtils.isUserBlockedForAccess(statusCode)) {
                HydraActivationErrorHandler handler = new HydraActivationErrorHandler(activity, statusCode);
                handler.showErrorAndLogout();
            } else {
                String errorTitle = "Error";
                showErrorAlert(errorTitle, res.getString(R.string.secure_media_error_other));
            }
        }
    }

    @Override
    public void onHydraError(Message message) {
        // do nothing
    }

    /**
     * The command callbacks only log; they take no part in playback.
     */
    @Override
    public void onCommandSuccess(Command c) {
        MsvLog.i(CLASSTAG, "onCommandSuccess");
    }

    @Override
    public void onCommandError(Command c, Exception e) {
        MsvLog.i(CLASSTAG, "onCommandError");
    }

    @Override
    public void onHydraAuthSuccess(int statusCode) {
        if (statusCode == 0) {
            startLiveTVPlayBack();
        } else {
            String errorTitle = "Error";
            showErrorAlert(errorTitle, res.getString(R.string.secure_media_error_other));
        }
    }

    @Override
    public void onHydraAuthFailure(int statusCode) {
        String errorTitle = "Error";
        showErrorAlert(errorTitle, res.getString(R.string.secure_media_error_other));
    }
}
