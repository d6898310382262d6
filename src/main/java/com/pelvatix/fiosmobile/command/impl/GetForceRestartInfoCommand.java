/*
 * Gets a small JSON document from a URL held in bootstrap config and decides whether this device
 * should be forced to restart or update. execute reads the URL and starts an async GET, and the
 * anonymous responseListener receives the body. The listener parses the body into
 * ForceRestartData, compares its version and device filters with the running app and device, and
 * sets isMasterConfigUpdated. It then calls notifySuccess, after which callers read
 * isMasterConfigUpdated, getMasterConfigVersion and getForceRestartData.
 */
package com.pelvatix.fiosmobile.command.impl;

import android.os.Build;

import com.google.gson.Gson;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.ForceRestartData;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Command class to Download Force Restart Json File
 *
 */
public class GetForceRestartInfoCommand extends Command {

    private final static String TAG_PROD = "GetForceRestartInfoCommand";
    private static final String TAG = GetForceRestartInfoCommand.class.getSimpleName();
    /**
     * String variable to hold Uri.
     */
    private String mUri;
    /**
     * String variable to hold trans id.
     */
    private String transId = null;

    /**
     * boolean variable to hold isCommandRunning.
     */
    private boolean isCommandRunning = false;
    /**
     * Result of the last successful response; true only when the versions differ, the device type
     * and model both match, and the SDK level is below the published minimum.
     */
    private boolean isMasterConfigUpdated = false;

    /**
     * Wildcard token; when it appears in the device types or models string, every type or model
     * matches.
     */
    private final static String ALL_MODELS_AND_TYPES = "ALL";

    /**
     * String variable to hold masterConfigVersion.
     */
    private String masterConfigVersion;
    /**
     * Parsed force restart data.
     */
    ForceRestartData forceRestartData;

    /**
     * CommandListener Instance to notify all command Listener
     */
    private CommandListener mListener;

    public GetForceRestartInfoCommand(CommandListener listener) {
        super(listener);
    }

    /**
     * getter for Uri.
     *
     * @return the Uri.
     */
    public String getUri() {
        return mUri;
    }

    /**
     * Setter to initialize the Uri.
     *
     * @param uri the Uri to set.
     */
    public void setUri(String uri) {
        mUri = uri;
    }


    /**
     * Method to set the Command Listener
     *
     * @param listener Instance of {@link CommandListener}
     */
    public void setCommandListener(CommandListener listener) {
        // The listener is both kept here and handed to the base Command, whose notify methods
        // report the result.
        mListener = listener;
        super.setListener(mListener);
    }

    @Override
    public void execute() {
        setCommandRunning(true);
        // Any exception while reading the bootstrap property is only logged, so baseUrl stays null
        // and the ENTITY_IS_NULL error path below is taken.
        String baseUrl = null;
        try {
            baseUrl = MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getAppContext(), "force_restart_force_restart_service_url");
        } catch (Exception e) {
            MsvLog.d(TAG,"Exception while reading FORCE_RESTART_SERVICE_URL from bootstrap"+e.getMessage());
        }
        if (baseUrl == null) {
            notifyError(new FiOSServiceException(FiOSServiceException.ServiceErrorType.ENTITY_IS_NULL));
        } else {
            // The third argument is the command name joined to the current time in milliseconds.
            // The result arrives later on responseListener, not in this call.
            new DownloadJsonTask().processHTTPGetAsync(responseListener, baseUrl,
                    commandName + ":" + System.currentTimeMillis());
        }
    }

    ResponseListener responseListener = new ResponseListener() {

        @Override
        public void onSuccess(String response) {
                try {
                    // The running flag is cleared before parsing, so it is already false when
                    // notifySuccess or notifyError is called.
                    isCommandRunning = false;
                    // Parsing into JSONObject first rejects bodies that are not a JSON object,
                    // which sends them to the PARSING_ERROR branch. The object is then written
                    // back to a string for Gson.
                    JSONObject jsonObj = new JSONObject(response);
                    MsvLog.d(TAG, response);
                    MsvLog.prodLogging(TAG_PROD, " Success Response : " + response);
                    Gson gson = new Gson();
                    forceRestartData = gson.fromJson(jsonObj.toString(),ForceRestartData.class);
                    masterConfigVersion = FiosTVApplication.getMasterConfigVersion();
                    // A missing app master config version is reported the same way as missing
                    // data: ENTITY_IS_NULL.
                    if (forceRestartData != null && masterConfigVersion!=null) {

                        // Equal versions, compared without case, mean nothing is pending, so the
                        // flag is cleared.
                        if(masterConfigVersion.equalsIgnoreCase(forceRestartData.getVersion())) {
                            isMasterConfigUpdated = false;
                        }else {
                            String deviceTypes = forceRestartData.getDevice_types();
                            String deviceModel = forceRestartData.getDevice_models();

                            // Matching uses substring containment on the upper-cased values. For
                            // example, device types "PHONE,TABLET" with a device type of "phone"
                            // give "PHONE", which matches; a models string of "ALL" matches any
                            // model. If either field is null the device does not match.
                            if(deviceTypes!=null && (deviceTypes.contains(CommonUtils.getDeviceType(FiosTVApplication.getAppContext()).toUpperCase())
                                    || deviceTypes.contains(ALL_MODELS_AND_TYPES))&& deviceModel !=null
                                    && (deviceModel.contains(FiosTVApplication.getDeviceModel().toUpperCase())
                                    || deviceModel.contains(ALL_MODELS_AND_TYPES))) {
                                int currentSDKInt = Build.VERSION.SDK_INT;
                                // Example: min_api 26 on a device with SDK_INT 24 sets the flag.
                                // If the device does not match, or its SDK level is high enough,
                                // the flag keeps its earlier value, which is false on a new
                                // instance.
                                if(currentSDKInt < forceRestartData.getMin_api()) {
                                    isMasterConfigUpdated = true;
                                }
                            }
                        }

                        MsvLog.d(TAG,response + ":"+masterConfigVersion+":"+forceRestartData.getVersion());
                            // Success is reported whether or not the flag was set, so callers must
                            // check isMasterConfigUpdated.
                            notifySuccess();
                    } else {
                        notifyError(new FiOSServiceException(FiOSServiceException.ServiceErrorType.ENTITY_IS_NULL));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyError(new FiOSServiceException(FiOSServiceException.ServiceErrorType.PARSING_ERROR));
                    MsvLog.e(TAG,e.getMessage());

                }
        }

        @Override
        public void onError(Exception e) {
            MsvLog.e(TAG, "GetForceRestartInfoCommand responseListener failed...."+ e.getMessage(), e);
            isCommandRunning = false;
            notifyError(e);
        }
    };

    /**
     * getter for isCommandRunning.
     *
     * @return isCommandRunning.
     */
    public boolean isCommandRunning() {
        return isCommandRunning;
    }

    /**
     * Setter to initialize the isCommandRunning.
     *
     * @param isCommandRunning
     */
    public void setCommandRunning(boolean isCommandRunning) {
        this.isCommandRunning = isCommandRunning;
    }


    /**
     * Getter for transId
     */
    public String getTransId() {
        return transId;
    }

    /**
     * Setter for transId
     *
     * @param transId : String variable to hold trans id.
     */
    public void setTransId(String transId) {
        this.transId = transId;
    }

    public boolean isMasterConfigUpdated() {
        return isMasterConfigUpdated;
    }

    public String getMasterConfigVersion() {
        return masterConfigVersion;
    }

    public ForceRestartData getForceRestartData(){
        return forceRestartData;
    }
}
