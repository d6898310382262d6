/*
 * Asks a geo-location service whether the current network location is allowed to stream, and
 * publishes the answer as a status code on VmsBlackboard. execute builds signed POST parameters
 * from device identity and a WAN IP, then sends them asynchronously. The GenericResponseListener
 * parses the body. It accepts the isStreamableIP value only if the response's SToken header equals
 * a SHA-256 recomputed on the device. The status code becomes "-1" when the URL is missing or the
 * request fails, and "" when the response cannot be verified. Otherwise it is the value from the
 * response.
 */
package com.pelvatix.fiosmobile.command.impl;

import com.google.gson.Gson;
import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.GenericResponseListener;
import com.pelvatix.fiosmobile.data.GenericResponse;
import com.pelvatix.fiosmobile.data.VmsIPLocationInfoData;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;
import com.pelvatix.httpurclconnection.FiOSURLComposer;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Command used to check the ip location
 *
 */
public class GetIPLocationInfoCommand extends Command {

    private static final String TAG = GetIPLocationInfoCommand.class.getSimpleName();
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

    public GetIPLocationInfoCommand() {

    }

    public GetIPLocationInfoCommand(CommandListener listener) {
        super(listener);
    }

    /**
     * Field-level map that getNamevaluePairs fills in place; insertion order is kept, and that
     * order affects the token.
     */
    protected LinkedHashMap<String, Object> nameValuePairs = new LinkedHashMap<String, Object>();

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

    @Override
    public void execute() {
        setCommandRunning(true);

        // When the bootstrap URL is missing, the status code is set to "-1" before the error,
        // matching the onError path.
        String baseUrl = MasterConfigUtils.getBootStrapStringPropertyValue(context, "app_geo_location_url");
        if (baseUrl == null) {
            VmsBlackboard.getInstance().setIsStreamableStatusCode("-1");
            notifyError(new FiOSServiceException(FiOSServiceException.ServiceErrorType.ENTITY_IS_NULL));
        } else {
            final String nameValuePairs = FiOSURLComposer.generateNameValuePairString(getNamevaluePairs());
            new DownloadJsonTask().processHTTPPostAsyncHydraIPlocation(responseListener, baseUrl, nameValuePairs, commandName, true);
        }
    }

    /**
     * Parameter order matters. The token is computed over the string form of the entries put
     * before it: DeviceId, devicetype, transid and wanip. vztoken is added after that. Moving a
     * put changes what is signed.
     */
    private LinkedHashMap<String, Object> getNamevaluePairs() {

        nameValuePairs.put("DeviceId", CommonUtils.getDeviceID(context));
        nameValuePairs.put("devicetype", ApiConfig.getDeviceType(context));
        nameValuePairs.put("transid", CommonUtils.getTransIDInUUIDFormat());
        String wanIp = FiosPrefManager.getPreferenceManager(context).getAppliedGeoWanIp();
        // Falls back to the Blackboard's WAN IP when no applied geo WAN IP is saved in
        // preferences, or when the saved value is empty.
        if (wanIp == null || wanIp.isEmpty())
            wanIp = Blackboard.getInstance().getWanIp();
        nameValuePairs.put("wanip", wanIp);
        nameValuePairs.put("token", CommonUtils.generateHydraToken(FiosTVApplication.getAppContext(), FiOSURLComposer.generateNameValuePairString(nameValuePairs)));
        nameValuePairs.put("vztoken", Blackboard.getInstance().getHydraActivation().getVZToken());
        return nameValuePairs;
    }


    GenericResponseListener responseListener = new GenericResponseListener() {
        @Override
        public void onSuccess(GenericResponse respObject) {
            if (respObject != null) {
                VmsIPLocationInfoData ipLocationInfo = null;
                // If the body is not valid JSON, the error is only logged, ipLocationInfo stays
                // null, and processing continues to the token check and notifySuccess.
                try {
                    isCommandRunning = false;
                    JSONObject jsonObj = new JSONObject(respObject.getResponseString());
                    MsvLog.d(TAG, respObject.getResponseString());
                    MsvLog.prodLogging(TAG, respObject.getResponseString());
                    Gson gson = new Gson();
                    ipLocationInfo = gson.fromJson(jsonObj.toString(), VmsIPLocationInfoData.class);
                } catch (JSONException e) {
                    MsvLog.e("GetIPLocationInfoCommand", e);
                    MsvLog.prodLogging("GetIPLocationInfoCommand", e.getMessage());
                }
                // When the SToken header is absent, the Blackboard status code is left unchanged,
                // but success is still reported.
                if (respObject.getResponseHeaders().containsKey("SToken")) {
                    // Response headers map each name to a list of values; only the first SToken
                    // value is used.
                    String sToken = ((String) ((List) respObject.getResponseHeaders().get("SToken")).get(0)).toString();
                    //Response of this service should have the same STOKEN as calculated below;
                    String calculatedToken = "";
                    String hash = "";
                    // Example: isStreamableIP "1" and transId "abc" give hash "1abc", so the
                    // signed input ends in "|1abc". When the body could not be parsed, the hash
                    // part is empty.
                    if (ipLocationInfo != null)
                        hash = ipLocationInfo.getIsStreamableIP() + ipLocationInfo.getTransId();

                    // The expected token is SHA-256 of device type, device ID, consumer token,
                    // consumer secret and the hash, joined with "|". Changing any part or its
                    // order breaks the match with the server's SToken.
                    String STInput = ApiConfig.getDeviceType(context) + "|" + CommonUtils.getDeviceID(context)
                            + "|" + FiosTVApplication.getInstance().getFiosEnvironment().getHydraDeviceConsumerToken()
                            + "|" + FiosTVApplication.getInstance().getFiosEnvironment().getHydraDeviceConsumerSecret()
                            + "|" + hash;
                    calculatedToken = CommonUtils.getSHA256String(STInput);
                    // Only a matching token lets the server's isStreamableIP value through. A
                    // mismatch, or a match with no parsed data, stores "".
                    if (sToken.equals(calculatedToken)) {
                        if (ipLocationInfo != null)
                            calculatedToken = ipLocationInfo.getIsStreamableIP();
                        else
                            calculatedToken = "";

                    } else
                        calculatedToken = "";

                    VmsBlackboard.getInstance().setIsStreamableStatusCode(calculatedToken);
                }
                notifySuccess();
            }
        }

        @Override
        public void onSuccess(String response) {
            MsvLog.e("GetIPLocationInfoCommand", response);
            MsvLog.prodLogging(TAG, "response: " + response);

        }

        @Override
        public void onError(Exception e) {
            MsvLog.e(TAG, "GetVMSPlatformInfoCommand responseListener failed...." + e.getMessage(), e);
            MsvLog.prodLogging(TAG, "GetVMSPlatformInfoCommand responseListener failed...." + e.getMessage(), e);

            // A failed request marks the location as not verified with "-1" before listeners are
            // told of the error.
            VmsBlackboard.getInstance().setIsStreamableStatusCode("-1");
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
}
