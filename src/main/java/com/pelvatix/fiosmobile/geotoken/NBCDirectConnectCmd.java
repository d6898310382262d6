/*
 * Requests a stream URL for a channel by posting a JSON body with the channel id, region, stored
 * geo token and a transaction id, plus token and device headers. The response listener reads the
 * status code and fills playbackURL, which callers read through getPlaybackURL after success.
 */
package com.pelvatix.fiosmobile.geotoken;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NBCDirectConnectCmd extends Command implements JSONParsingListener {

    private static final String TAG = NBCDirectConnectCmd.class.getSimpleName();
    private String playbackURL;
    /**
     * Channel identifier sent as the ci field of the request body.
     */
    private String afsId;

    public NBCDirectConnectCmd(CommandListener commandListener, String afsId) {
        super(commandListener);
        this.afsId = afsId;
    }

    @SuppressWarnings("unused")
    @Override
    public void execute() {
        String linearDCURL = MasterConfigUtils.getBootStrapStringPropertyValue(context,
                "linear_dc_stream_url");
        // Without the linear_dc_stream_url config value, no request is sent and the listener is
        // never notified.
        if (linearDCURL != null) {
            FiOSEnvironment fiosEnvironment = FiosTVApplication.getAppInstance()
                    .getFiosEnvironment();
            String reqParamsStr = getRequestParams();
            MsvLog.e(TAG, reqParamsStr.toString());
            new DownloadJsonTask().processHTTPPostAsync(responseListsner, linearDCURL,
                    reqParamsStr, commandName, true, getRequestHeaders(),
                    4);
        }
    }

    /**
     * Status 5000 stores the streamUrl from the reply. Status 5002 also counts as success but
     * stores the literal "5002" in playbackURL, so callers must check for that value before using
     * it as a URL. Any other code fails with the code as the exception message, and a body missing
     * status or code fails with the JSONException.
     */
    ResponseListener responseListsner = new ResponseListener() {

        @Override
        public void onSuccess(String result) {
            String statusCode;
            try {
                JSONObject responseJson = new JSONObject(result);
                statusCode = responseJson.getJSONObject("status")
                        .getString("code");

                if (statusCode.equalsIgnoreCase("5000")) {
                    playbackURL = responseJson.getString("streamUrl");
                    notifySuccess();
                } else if(statusCode.equalsIgnoreCase("5002")){
                    playbackURL = "5002";

                    notifySuccess();
                }else {
                    MsvLog.prodLogging(TAG, " Status code "+" "+statusCode);
                    notifyError(new Exception(statusCode));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                notifyError(e);
            }
        }

        @Override
        public void onError(Exception ex) {
            notifyError(ex);
        }
    };

    @Override
    public void onParseSuccess(Object response) {
        notifySuccess();
    }

    public String getPlaybackURL() {
        return playbackURL;
    }

    @Override
    public void onParseError(Object response, FiOSServiceException ex) {
        notifyError((FiOSServiceException) response);
    }

    /**
     * Values come from the Blackboard activation token, the device id and type, the app version
     * and the OS version. getHydraActivation must return a non-null object.
     */
    private LinkedHashMap<String, Object> getRequestHeaders() {
        LinkedHashMap<String, Object> headers = new LinkedHashMap<String, Object>();
        headers.put("vzt",
                Blackboard.getInstance().getHydraActivation().getVZToken());
        headers.put("did", CommonUtils.getDeviceID(context));
        headers.put("dt", FiOSEnvironment.getInstance(
                FiosTVApplication.getAppContext()).getHydraDeviceTypeVal());
        headers.put("appver", FiosTVApplication.getAppVersion());
        headers.put("osver", String.valueOf(FiosTVApplication
                .getOSVersion()));
        return headers;
    }

    /**
     * Needs a stored geo response on the Blackboard, because its token is read directly. A
     * JSONException leaves the body as an empty string.
     */
    private String getRequestParams() {

        String strReqParams = "";

        try {
            JSONObject reqParams = new JSONObject();
            reqParams.put("ci", afsId);
            reqParams.put("region", FiosTVApplication.getInstance()
                    .getPrefManager().getSTBRegionID());
            reqParams.put("geoToken",
                    Blackboard.getInstance().getGeoLocationResponse().getGeoToken());
            reqParams.put("transId",
                    CommonUtils.getTransIDInUUIDFormat());
            strReqParams = reqParams.toString();
        } catch (JSONException e) {
        }

        return strReqParams;

    }
}
