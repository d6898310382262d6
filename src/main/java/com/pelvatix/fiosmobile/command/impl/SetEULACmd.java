/*
 * Reports the user's EULA acceptance to the server with an HTTP GET whose query holds the device
 * type, device ID and a consumer token. execute() records a start time and sends the request. The
 * response listener then stores the elapsed seconds in TrackingBlackBoard and parses the JSON
 * itself. Success requires CEStatusCode "0". The CE status code and message stay readable through
 * getters after notification.
 */
package com.pelvatix.fiosmobile.command.impl;

import android.content.Context;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.TrackingBlackBoard;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.httpurclconnection.FiOSURLComposer;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * command to set Terms and conditions agreed by the user at the Hydra server
 * 
 * 
 */
public class SetEULACmd extends Command implements JSONParsingListener {

    private final static String TAG = SetEULACmd.class.getSimpleName();
    /**
     * Defaults to "-1" and changes only in onParseError.
     */
    private String statusCode = "-1";
    /**
     * Null until a successful HTTP response has been parsed.
     */
    private String CEStatusCode;
    private String statusMsg;
    /**
     * Set in execute just before the request; both callbacks subtract it to get the round-trip
     * time.
     */
    private long startTimeSetEULA;

    ResponseListener responseListsner = new ResponseListener() {

        @Override
        public void onSuccess(String response) {
            // Milliseconds become seconds, e.g. 1500 ms gives 1.5.
            double executionTime = (System.currentTimeMillis() - startTimeSetEULA) / 1000.0;
            TrackingBlackBoard.getInstance().setEulaSetExecutionTime(executionTime);
            try {
                MsvLog.i("SET EULA Response : ", response);
                JSONObject jsonObj = new JSONObject(response);
                // getString throws JSONException when a key is missing. CEStatusCode is assigned
                // before the message is read, so it can be stored even when the message is absent.
                CEStatusCode = jsonObj.getString("CEStatusCode");
                statusMsg = jsonObj.getString("CEStatusMessage");
                // The constant-first comparison tolerates null; any other code, such as "1", is
                // reported as INVALID_RETURNCODE.
                if ("0".equals(CEStatusCode)) {
                    notifySuccess();
                } else {
                    notifyError(new FiOSServiceException(FiOSServiceException.ServiceErrorType.INVALID_RETURNCODE));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed or incomplete body reaches the listener as the JSONException itself.
                notifyError(e);
            }

        }

        @Override
        public void onError(Exception e) {
            double executionTime = (System.currentTimeMillis() - startTimeSetEULA) / 1000.0;
            // Timing is recorded on failures too, so the metric covers every completed request.
            TrackingBlackBoard.getInstance().setEulaSetExecutionTime(executionTime);
            // Only a FiOSServiceException carries an error code; any other type leaves the code
            // null.
            String status = (e instanceof FiOSServiceException) ? ((FiOSServiceException) e).getErrorCode() : null;
            // Codes that are null or "-1" are not logged; a code such as "500" is passed through
            // getHttpAppendedCode before logging.
            if ((status != null) && (!"-1".equals(status))) {
                HydraAnalytics.getInstance().logErrorMetrics(
                        "Set EULA",
                        CommonUtils.getHttpAppendedCode(status));
            }

            // The listener is notified only after any error metric has been logged.
            notifyError(e);
        }
    };

    public SetEULACmd(CommandListener listener) {
        super(listener);
    }

    @Override
    public void execute() {

        // The method name is appended directly to the service URL with no separator added.
        String EEURLStringBuilder = MasterConfigUtils.getBootStrapStringPropertyValue(context,
                "legal_eula_service_url")
                + context.getString(R.string.methodName_SetEulaStatus);
        MsvLog.i("SET EULA url : ", EEURLStringBuilder);

        FiOSEnvironment env = FiosTVApplication.getAppInstance().getFiosEnvironment();
        // Query parameter names come from the environment, and the device values use the
        // application context.
        LinkedHashMap<String, Object> params = getNamevaluePairs(FiosTVApplication.getAppContext(), env);

        // Appends the parameters to the base URL as a query string.
        String finalUrl = FiOSURLComposer.generateQueryString(EEURLStringBuilder, params);
        // Set after the URL is built so the measured time covers only the request.
        startTimeSetEULA = System.currentTimeMillis();
        new DownloadJsonTask().processHTTPGetAsync(responseListsner, finalUrl, commandName);
    }

    @Override
    public void onParseSuccess(Object response) {
        MsvLog.i(TAG, "onParseSuccess");
    }

    @Override
    public void onParseError(Object response, FiOSServiceException e) {
        // The only place statusCode changes.
        statusCode = e.getErrorCode();
    }

    /**
     * Each key is supplied by the environment; the device ID and token are computed from the given
     * context, and the type value comes from the environment.
     */
    private LinkedHashMap<String, Object> getNamevaluePairs(Context context, FiOSEnvironment env) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put(env.getHydraDeviceTypeStr(), env.getHydraDeviceTypeVal());
        params.put(env.getHydraDeviceIdStr(), CommonUtils.getDeviceID(context));
        params.put(env.getHydraDeviceConsumerTokenStr(), CommonUtils.generateToken(context));
        return params;
    }

    public String getStatusCode() {
        return statusCode;
    }

    /**
     * Null until a success response has been parsed.
     */
    public String getCEStatusCode() {
        return CEStatusCode;
    }

    /**
     * Null unless a response with both CEStatusCode and CEStatusMessage has been parsed.
     */
    public String getStatusMsg() {
        return statusMsg;
    }

}
