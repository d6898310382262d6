/*
 * Static helpers for VMS streaming on the phone. They start the long-polling notification service
 * and turn a quality option into a resolution and bitrate stored in preferences. They show error
 * dialogs, switch the streaming source between set-top boxes when provisioning succeeds or a box
 * drops, and broadcast each change. They also choose an upsell message from provisioning and XMPP
 * state. The static fields vmsProvisionStartsFrom and isResetRequired carry state between callers,
 * and the quality helpers share the HLS_* preference keys.
 */
package com.pelvatix.fiosmobile.vmsmob.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.ui.activity.DashboardCongratulationsMessageActivity;
import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadSpeed;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.common.PiscesUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;
import com.pelvatix.fiosmobile.vmsmob.manager.download.VMSDownloadUtils;
import com.pelvatix.fiosmobile.vmsmob.service.LongPollingService;

import java.util.List;

public class VMSUtils {
    private static final String CLASSTAG = VMSUtils.class.getSimpleName();

    private static String notProvisionedSTBId = null;

    /**
     * Starts at -1; onProvisioningSuccessful only acts when a caller has set it to 1000 or 1001
     * before provisioning completes, and any other value means a success is only logged.
     */
    public static int vmsProvisionStartsFrom = -1;

    /**
     * Starts true; read and written through isResetRequired() and setResetRequired(), but the
     * field is also public.
     */
    public static boolean isResetRequired = true;

    /**
     * The boolean extra VMS_START_NOTIFICATION_SERVICE is set on the intent before the service is
     * started with the caller's context.
     */
    public static void startVMSNotificationService(Context context) {
        Intent vmsService = new Intent(context, LongPollingService.class);
        vmsService.putExtra("VMS_START_NOTIFICATION_SERVICE", true);
        context.startService(vmsService);
    }


    /**
     * Only clears the shared LongPollingService.isVMSServiceRunning flag; no stopService call is
     * made here.
     */
    public static void stopVMSNotificationService(Context context) {
        LongPollingService.isVMSServiceRunning = false;
    }


    /**
     * Will return true if online
     *
     * @param context
     * @return
     */
    public static boolean isOnline(Context context){
        // The application context is used for the lookup, not the context argument.
        ConnectivityManager cm = (ConnectivityManager) FiosTVApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm != null){
            // getActiveNetworkInfo returns null when there is no default network, so the resulting
            // NullPointerException lands in the catch and yields false.
            try{
                return cm.getActiveNetworkInfo().isConnectedOrConnecting();
            }catch(Exception e){
                MsvLog.d(CLASSTAG, e.getMessage());
                return false;
            }
        }else{
            return false;
        }
    }


    /**
     * Displays the message depending on the toast setting status
     *
     * @param msg
     */
    public static void showToastMessage(String msg) {
        // The message is logged every time, but a toast appears only when the user's toast
        // preference is on.
        MsvLog.d("VMSUTILS", "showToastMessage:" + msg);
        if (FiosTVApplication.getInstance().getPrefManager().getToastSettingStatus()) {
            Toast.makeText(FiosTVApplication.getInstance().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Sets the audio value for selected language
     *
     * @param index
     */
    public static void setAudioLanguage(int index) {
        FiosPrefManager pref = FiosTVApplication.getInstance().getPrefManager();
        pref.setPrefInt("AUDIO_LANG", index);
    }

    public static void resetDefaultQualityIndex() {
        FiosTVApplication.getInstance().getPrefManager().setPrefInt("HLS_QUALITY_SELECTION", -1);
    }

    /**
     * A stored value of -1 means no choice has been saved yet, so the default is picked from the
     * connection: 2 on Wi-Fi, otherwise 1.
     */
    public static int getDefaultQualityIndex() {
        int selectedOption = FiosTVApplication.getInstance().getPrefManager().getPrefInt("HLS_QUALITY_SELECTION", -1);
        if (selectedOption == -1) {
            if (CommonUtils.isConnectedToWiFi()) {
                selectedOption = 2;
            } else {
                selectedOption = 1;
            }
        }
        // Persisting here stores the chosen index, so the default is picked only once; for
        // example, a first call on Wi-Fi stores 2, and a later call on mobile data still returns
        // 2.
        setResolutionAndBitrate(selectedOption);
        return selectedOption;
    }

    /*
     * Set playback bit rate and resolution to SharedPreference for the given quality option
     */
    public static void setResolutionAndBitrate(int index) {
        // These defaults apply to any index outside 0 to 2; such an index is still written as the
        // selection below.
        int bitrate = 1464;
        int resolution = 4;
        switch (index) {
            case 0:
                resolution = CommonUtils.getPlayerResolutionLow();
                // Each case asks CommonUtils for the player resolution code of that tier and
                // derives the bitrate from it with getBitRate.
                bitrate = getBitRate(resolution);
                break;
            case 1:
                resolution = CommonUtils.getPlayerResolutionMedium();
                bitrate = getBitRate(resolution);
                break;
            case 2:
                resolution = CommonUtils.getPlayerResolutionHigh();
                bitrate = getBitRate(resolution);
                break;
        }
        // Bitrate, resolution and index are written together, so the three HLS_* keys always
        // describe the same choice.
        FiosPrefManager pref = FiosTVApplication.getInstance().getPrefManager();
        pref.setPrefInt("HLS_BITRATE", bitrate);
        pref.setPrefInt("HLS_RESOLUTION", resolution);
        pref.setPrefInt("HLS_QUALITY_SELECTION", index);

    }

    /**
     * Gets the user's friendly device name for VMS provisioning
     *
     * @return device name. <br/>
     * If the friendly device name is empty, returns MANUFACTURER_MODEL
     *
     */
    public static String getDeviceNameForVmsProvisioning() {
        String deviceName = getPhoneName();
        // getPhoneName can return null (an adapter with no name) or an empty string (no adapter or
        // an exception); both cases fall back to manufacturer and model joined by an underscore.
        if (null == deviceName || 0 >= deviceName.length()) {
            deviceName = Build.MANUFACTURER + "_" + Build.MODEL;
        }
        return deviceName;
    }


    private static String getPhoneName() {
        String deviceName;
        try {
            // getDefaultAdapter returns null on devices without Bluetooth, so getName then throws
            // and the catch turns it into an empty name.
            BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
            deviceName = myDevice.getName();
        } catch (Exception e) {
            deviceName = "";
            MsvLog.d(CLASSTAG, e.getMessage());
        }
        return deviceName;
    }


    /**
     * Maps a resolution code to a bitrate: 1 gives 2929, 3 and 10 keep 1953, 4 gives 1464, 5, 6
     * and 9 give 976, 7 gives 732, 8 gives 488, and any other code gives 1464; for example,
     * resolution 7 yields 732.
     */
    private static int getBitRate(int resolution) {
        int bitRate = 1953;
        switch (resolution) {
            case 1:
                bitRate = 2929;
                break;
            case 3:
            case 10:
                break;
            case 4:
                bitRate = 1464;
                break;
            case 5:
                bitRate = 976;
                break;
            case 6:
                bitRate = 976;
                break;
            case 7:
                bitRate = 732;
                break;
            case 8:
                bitRate = 488;
                break;
            case 9:
                bitRate = 976;
                break;
            default:
                bitRate = 1464;
                break;
        }
        return bitRate;
    }

    /**
     * This will popup alert message with given title and message.When the user clicks button in Dialog popup, the activity
     * will be finished.
     *
     * @param activity
     * @param title,error
     *            Message
     */
    public static void showVmsError(final Activity activity, String title, String message) {
        if (activity != null) {
            FiOSAlertDialog.Builder alertDialog = new FiOSAlertDialog.Builder(activity);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);

            // The error text is also reported to Pisces when master config enables it, before the
            // dialog is built.
            if (MasterConfigUtils.isPiscesEnabled()) {
                PiscesUtils.onError(message);
            }

            // Both the OK button and the back key dismiss the dialog and finish the activity, so
            // the user cannot stay on the failed screen.
            alertDialog.setPositiveButton(FiosTVApplication.getInstance().getApplicationContext().getString(R.string.btn_str_OK),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            activity.finish();
                        }
                    });
            FiOSAlertDialog dialog = alertDialog.create();
            dialog.show();
            // Touches outside are disabled so the dialog cannot close without finishing the
            // activity.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        activity.finish();
                    }
                    // Returning true for every key consumes all key events, so only the back key
                    // has any effect while the dialog is up.
                    return true;
                }
            });
        }
    }

    /**
     * This will popup alert message for the error code carried in the message. When the user clicks button in Dialog popup,
     * the activity will be finished if exitApp is set.
     *
     * @param activity
     * @param exception
     * @param msg message whose obj holds the error code
     * @param exitApp
     */
    public static void showVmsSDKExceptionDialog(final Activity activity, Exception exception, Message msg, final boolean exitApp) {
        if (activity != null) {
            String errorMessage = "";
            String errorTitle = "Error";
            // msg.obj must hold the error code as a String; the cast fails for any other type.
            String eumError = (String) msg.obj;
            FiosError fiosError = AppUtils.getErrorObject(eumError);
            // If no FiosError exists for the code, the dialog shows the title Error with an empty
            // message; otherwise a code such as 123 yields the mapped message followed by a new
            // line and Error Code: VZM_123.
            if (fiosError != null) {
                errorTitle = fiosError.getErrorTitle();
                errorMessage = fiosError.getErrorMessage() + "\n" + "Error Code: VZM_" + eumError;
            }

            FiOSAlertDialog.Builder alertDialog = new FiOSAlertDialog.Builder(activity);
            alertDialog.setTitle(errorTitle);
            alertDialog.setMessage(errorMessage);
            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The activity is finished only when exitApp is set; otherwise the user
                    // returns to the current screen.
                    if (exitApp) {
                        activity.finish();
                    }
                }
            });
            FiOSAlertDialog dialog = alertDialog.create();
            dialog.show();
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Every key is consumed; only the back key dismisses the dialog and applies
                    // the same exitApp rule as the button.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        if (exitApp) {
                            activity.finish();
                        }
                    }
                    return true;
                }
            });
        }
    }


    /**
     * Returns the display name of the first active box whose id matches, or an empty string when
     * the list is null or no box matches.
     */
    public static String getSTBDisplayName(String stbId) {
        String name = "";
        List<SettopBox> mStbList = CommonUtils.getAciveSettopBoxList();
        if (mStbList != null) {
            for (int i = 0; i < mStbList.size(); i++) {
                if (mStbList.get(i).getStbId().equals(stbId)) {
                    name = mStbList.get(i).getDisplayName();
                    break;
                }
            }
        }
        return name;
    }

    ////Sending the Streaming Source Change

    public static void sendStreamingSourceChangedMessage() {
        String action = "Streaming_Source_Changed";
        Intent intent = new Intent();
        intent.setAction(action);
        // The broadcast goes out through the activity context with the action
        // Streaming_Source_Changed and no extras.
        FiosTVApplication.getActivityContext().sendBroadcast(intent);
    }


    /**
     * Saves stbId as the streaming source, the DVR selection and the in-use box.
     */
    public static void changeDVRLiveStreamingWarning(String stbId, Activity activity) {
        String currentStreamingStbId = FiosTVApplication.getVMSUserProfile().getCurrentSource();

        boolean sendNotification = false;
        // A broadcast is needed only when the provisioned-and-online status differs between the
        // current and the new box; for example, switching from an online provisioned box to one
        // that is not sends it, while switching between two online provisioned boxes does not.
        if (VmsMobilityController.getInstance().isStbVMSProvisionedAndOnline(currentStreamingStbId)) {
            if (!VmsMobilityController.getInstance().isStbVMSProvisionedAndOnline(stbId)) {
                sendNotification = true;
            }
        } else {
            if (VmsMobilityController.getInstance().isStbVMSProvisionedAndOnline(stbId)) {
                sendNotification = true;
            }
        }

        // These preferences are written whether or not a broadcast follows.
        FiosTVApplication.getVMSUserProfile().setStreamingSourceInPreferManager(stbId);
        FiosTVApplication.getInstance().getPrefManager().setDvrSelectedSTBId(stbId, false);
        FiosTVApplication.getInstance().getPrefManager().setStringPrefValue("stbbox_in_use_active_stbid", stbId);

        if (sendNotification)
            sendStreamingSourceChangedMessage();
    }

    public static void changeStreamingSourceToProvisionedBox(String stbId, boolean bSaveToPreference) {
        String prevStbId = FiosTVApplication.getInstance().getPrefManager().getStreamFrom();
        boolean sendNotification = false;
        // sendNotification marks a real change: a previous source exists and stbId differs from
        // it, ignoring case.
        if (prevStbId != null) {

            if (stbId != null && !stbId.equalsIgnoreCase(prevStbId)) {
                sendNotification = true;
            }
        }
        // The app's stream source is always updated, even when bSaveToPreference is false.
        FiosTVApplication.getVMSUserProfile().setAppStreamSource(stbId);
        if (bSaveToPreference) {
            // Cloud is never stored as the active DVR or in-use box, but it is still saved below
            // as the streaming source and DVR selection.
            if (stbId != null && !stbId.equalsIgnoreCase("Cloud")) {
                FiosTVApplication.getVMSUserProfile().setmActiveDVRId(stbId);
                FiosTVApplication.getInstance().getUserProfile().setSettopBoxinUseByStbId(stbId);
                FiosTVApplication.getInstance().getPrefManager().setStringPrefValue("stbbox_in_use_active_stbid", stbId);
            }
            FiosTVApplication.getVMSUserProfile().setStreamingSourceInPreferManager(stbId);
            FiosTVApplication.getInstance().getPrefManager().setDvrSelectedSTBId(stbId, true);
        }

        // The source-changed broadcast is sent on every call; sendNotification only decides the
        // channel reload below.
        sendStreamingSourceChangedMessage();

        // sendNotification being true implies prevStbId is non-null; the TVL channel list is
        // reloaded from the database only when moving away from Cloud to a different source.
        if (sendNotification && prevStbId.equalsIgnoreCase("Cloud")) {
            TVLChannelManager tvlChannelManager = TVLChannelManager.getInstance();
            tvlChannelManager.updateListFromDB();
        }
    }

    public static void onProvisioningSuccessful(String stbId) {
        FiosTVApplication.getInstance().getPrefManager().getStreamFrom();
        MsvLog.v(CLASSTAG, "OnProvisioningSuccessful  stbId=" + stbId);
        // With 1001, the switch happens only when the box that finished provisioning is the DVR
        // selected in preferences; otherwise the method returns before the final log, and the
        // switch is not saved to preferences.
        if (vmsProvisionStartsFrom == 1001) {
            if (!stbId.equals(FiosTVApplication.getInstance().getPrefManager().getDvrSelectedFromPref()))
                return;
            MsvLog.v(CLASSTAG, "OnProvisioningSuccessful  change streaming source since it matching dvr selected =" + stbId);
            changeStreamingSourceToProvisionedBox(stbId, false);
        }
        // With 1000, the request came from the main menu, so the new box becomes the source and is
        // saved to preferences.
        if (vmsProvisionStartsFrom == 1000) {
            MsvLog.v(CLASSTAG, "OnProvisioningSuccessful  change streaming source since it was requested from main menu =" + stbId);
            changeStreamingSourceToProvisionedBox(stbId, true);
        }
        MsvLog.v(CLASSTAG, "OnProvisioningSuccessful  DONE selected =" + stbId);
    }

    public static boolean onProvisioningDisconnected(String stbId) {
        String currSource = FiosTVApplication.getInstance().getPrefManager().getStreamFrom();
        MsvLog.d(CLASSTAG, " onProvisioningDisconnected: removed stbId: " + stbId);
        boolean isSuccess = false;
        // Nothing happens unless the dropped box is the current streaming source, in which case
        // the method returns false.
        if (stbId.equalsIgnoreCase(currSource)) {
            List<SettopBox> mStbList = CommonUtils.getAciveSettopBoxList();
            if (mStbList == null)
                return isSuccess;
            // Switches to the first other active box that is provisioned and online, without
            // saving it to preferences; changeStreamingSourceToProvisionedBox already broadcasts
            // the change.
            for (int i = 0; i < mStbList.size(); i++) {
                if (stbId.equalsIgnoreCase(mStbList.get(i).getStbId()))
                    continue;
                String otherStbId = mStbList.get(i).getStbId();
                MsvLog.d(CLASSTAG, "onProvisioningDisconnected: check the otherStbId=" + otherStbId);
                if (otherStbId != null) {
                    if (VmsMobilityController.getInstance().isStbVMSProvisionedAndOnline(otherStbId)) {
                        changeStreamingSourceToProvisionedBox(otherStbId, false);
                        isSuccess = true;
                        break;
                    }
                }
            }
            // If no replacement box is found, listeners are still told that the source changed,
            // and false is returned.
            if (!isSuccess) {
                sendStreamingSourceChangedMessage();
            }
        }
        return isSuccess;
    }

    public static boolean isStbVMSProvisioned() {
        boolean bReturn = true;
        // The check uses the active DVR id held in the VMS user profile.
        String stbId = FiosTVApplication.getVMSUserProfile().getActiveDVRId();
        if (!VmsMobilityController.getInstance().isStbVMSProvisioned(stbId)) {
            bReturn = false;
        }
        return bReturn;
    }

    /**
     * Returns true as soon as any active box is reported as removed from VMS; a null or empty list
     * gives false.
     */
    public static boolean isAnySTBRemoved() {
        boolean bReturn = false;
        List<SettopBox> mStbList = CommonUtils.getAciveSettopBoxList();
        if (mStbList != null) {
            for (int i = 0; i < mStbList.size(); i++) {
                String stbId = mStbList.get(i).getStbId();
                if (VmsMobilityController.getInstance().isStbVMSRemoved(stbId))
                    return true;
            }
        } else
            return false;
        return bReturn;
    }

    public static String getNotProvisionedStbId() {
        String dvrSelectedId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedFromPref();
        if (VmsMobilityController.getInstance().isStbVMSProvisionedAndOnline(dvrSelectedId)) {
            isStbVMSProvisioned();
            dvrSelectedId = notProvisionedSTBId;
        }
        return dvrSelectedId;
    }

    /**
     * Returns the id of the first active box in provisioning state 2, or an empty string; stbId is
     * reset after each miss so a list with no match still returns an empty string.
     */
    public static String provsioningInProgress() {
        String stbId = "";
        List<SettopBox> mStbList = CommonUtils.getAciveSettopBoxList();
        if (mStbList != null) {
            for (int i = 0; i < mStbList.size(); i++) {
                stbId = mStbList.get(i).getStbId();
                // 2: provisioning in progress
                if (VmsMobilityController.getInstance().getProvisioningState(stbId) == 2) {
                    return stbId;
                }
                stbId = "";
            }
        }

        return stbId;
    }

    public static int getXAMPPErrorCode() {
        // A non-zero code is reported only outside the home and only when the selected DVR is
        // provisioned; inside the home the result is always 0.
        if (!HydraAuthManagerUtils.isDeviceInHome() && VmsMobilityController.getInstance().isStbVMSProvisioned(FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId())) {
            // out of home: report the XMPP error
            return VmsBlackboard.getInstance().get_xmpp_err();
        } else
            return 0;
    }

    public static void retryXAMPPConnection() {
        // Retrying only happens outside the home; error 8 is the one code that does not restart
        // the XMPP session, and every other code, including 1, 4 and 6, restarts it.
        if (!HydraAuthManagerUtils.isDeviceInHome()) {
            switch (VmsBlackboard.getInstance().get_xmpp_err()) {
                case 1:
                case 4:
                case 6:
                    VmsMobilityController.getInstance().startXMPPSessionInOOH();
                    break;
                case 8:
                    //No retry
                    break;
                default:
                    VmsMobilityController.getInstance().startXMPPSessionInOOH();
                    break;
            }
        }
    }

    public static boolean isStbVMSRemoved() {
        boolean bReturn = false;
        FiosTVApplication.getInstance().getPrefManager();
        // The result reflects the active DVR from the VMS user profile, not the DVR selected in
        // preferences.
        String stbId = FiosTVApplication.getVMSUserProfile().getActiveDVRId();
        if (VmsMobilityController.getInstance().isStbVMSRemoved(stbId)) {
            bReturn = true;
        }
        return bReturn;
    }

    /**
     * Clear VMS services.
     * @param context
     */
    public static void clearVMSServices(Context context, boolean isOfflineModeEnable){
        VMSDownloadUtils.isAppRunning = false;
        // Services are stopped and the base URL cleared only when no DVR download service is
        // running and offline mode is off, so downloads and offline viewing keep their connection.
        if (!VMSDownloadUtils.isDVRDownloadServiceRunning() && !isOfflineModeEnable) {
            CommonUtils.stopVMSServices();
            VmsBlackboard.getInstance().cleanBaseUrl();
        }
        // clean quantum state except errors
        if(FiosTVApplication.isLoggedIn(context)) {
            FiosPrefManager fiosPrefManager = FiosTVApplication.getInstance().getPrefManager();
            String stbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
            if (!TextUtils.isEmpty(stbId)) {
                // For a selected box with id X the state is read from X_quantumgridstatus,
                // defaulting to 1; in states 1 and 6 the shown flag is cleared so the quantum
                // message can appear again.
                int state = fiosPrefManager.getPrefInt(stbId + "_quantumgridstatus", 1);
                if (state == 1 || state == 6) {
                    fiosPrefManager.setQuantumMsgShownToUser(stbId, false);
                }
            }
        }
        // The XMPP discovery flag is reset on every call, whatever happened above.
        VmsBlackboard.getInstance().setXmppDiscoverySent(false);
    }

    public static boolean isQuantumFlowEnabledFromBootstrap(){
        // The Quantum flow in the application will be enabled only if app_enable_quantum_flow is true
        boolean enabled = MasterConfigUtils.getBootStrapBooleanPropertyValue(FiosTVApplication.getAppContext(), "app_enable_quantum_flow");
        return (enabled);
    }

    public static void sendVMSNotification(String data) {
        /**
         * Broadcast the VMS notification data.
         */
        Intent notificationIntent = new Intent();
        notificationIntent.setAction("com.vms.notification");
        //add data to notification
        notificationIntent.putExtra("notification_data", data);
        // Receivers get the raw data string under the notification_data extra with action
        // com.vms.notification.
        FiosTVApplication.getAppInstance().getApplicationContext().sendBroadcast(notificationIntent);
    }

    public static void showCongratulationsScreen(Context context, String key) {
        // The screen opens only if the message for this key was not shown, the app is flagged
        // APR3, and the screen was not already shown in this run; the key's shown state is not
        // updated here.
        if (!VmsBlackboard.getInstance().isCongratulationsMessageShown(key)) {
            if (VmsBlackboard.getInstance().isAppAPR3()) {
                if (!VmsBlackboard.isCongratulationScreenShown) {

                    // The static flag is set before the context check, so a call with a null
                    // context also stops later calls from opening the screen.
                    VmsBlackboard.isCongratulationScreenShown = true;
                    if (context != null) {
                        Intent dashboardIntent = new Intent(context, DashboardCongratulationsMessageActivity.class);
                        dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(dashboardIntent);
                    }
                }
            }
        }
    }

    public static boolean isResetRequired() {
        return isResetRequired;
    }

    public static void setResetRequired(boolean isResetReq) {
        isResetRequired = isResetReq;
    }


    public static void getLinkSpeed(DownloadSpeed.OnResultListener listener, String url) {
        // A new DownloadSpeed is created for each call, and its result is delivered to the given
        // listener.
        DownloadSpeed test = new DownloadSpeed(listener, url);
        test.execute();
    }


    public static String getQuantumUpsellMessage() {
        String userMessage =null;
        FiosError error =null;
        String currentSTBId = FiosTVApplication.getVMSUserProfile().getActiveDVRId();
        // The provisioning state of the active DVR drives the first and last checks below.
        int intConnectionStatus = VmsMobilityController.getInstance().getProvisioningState(currentSTBId);
        // Checks run in priority order and the first match wins; for example, out of home with
        // state 0 gives FM0051 even when an XMPP error is also set.
        if (intConnectionStatus == 0 && !HydraAuthManagerUtils.isDeviceInHome()) {
           error = AppUtils.getErrorObject("FM0051");
        } else if (getXAMPPErrorCode() != 0) {
            error = AppUtils.getErrorObjectForVMSRequest("FM0053");
        } else if (isStbVMSRemoved()) {
            error = AppUtils.getErrorObjectForVMSRequest("VMS_9208");
        } else if (!isStbVMSProvisioned() && "".equals(provsioningInProgress())) {
            error = AppUtils.getErrorObjectForVMSRequest("VMS_9209");
        } else if (!isStbVMSProvisioned()) {
            error = AppUtils.getErrorObjectForVMSRequest("VMS_9209");
        } else if (HydraAuthManagerUtils.isDeviceInHome() && (intConnectionStatus == 4 || VmsBlackboard.getInstance().getBaseUrl() == null)) {
            error = AppUtils.getErrorObjectForVMSRequest("FM0166");
        }
        if(error != null){
            userMessage = error.getErrorMessage();
        }
        return userMessage;
    }
}
