/*
 * Fetches a gatekeeper token for a network with a GET request and keeps the token and its
 * expiration time. execute appends a query of device type, device id, network id and an access
 * token to a URL from the bootstrap config. The listener unwraps the JSON reply and, on status
 * "0", stores both values before notifying success. Any other status or malformed JSON goes to
 * notifyError. Callers read getGKToken and getExpirationTime after onCommandSuccess.
 */
package com.pelvatix.fiosmobile.command.impl;

import android.content.Context;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ESPNGateKeeperTokenCmd extends Command {
	private static final String TAG = ESPNGateKeeperTokenCmd.class.getSimpleName();
	String statusCode;
	/**
	 * Both stay null until a reply with status "0" arrives.
	 */
	String gatekeeperToken = null;
	String expirationTime = null;
	private String mNetworkId;
	private static final String GATEKEEPER_JSON_WRAPPER_KEY = "GetTokenRequestJsonResult";
	private static final String GATEKEEPER_JSON_TOKEN_KEY = "OriginalToken";
	private static final String GATEKEEPER_JSON_EXPIRATION_KEY = "ExpirationTime";

	 /**
	  * The prefixes already include the '=', so getRequestData only appends values and '&'
	  * separators.
	  */
	 private static final String DEVICE_TYPE = "DeviceType=";
	    private static final String DEVICE_ID = "DeviceId=";
	    private static final String CHANNEL_INFO = "ChannelInfo=";
	    private static final String AIRING_ID = "AiringId=";
	    private static final String VZ_ACCESS_TOKEN = "Token=";
	    
	public ESPNGateKeeperTokenCmd(String networkId, CommandListener listener) {
		super(listener);
		mNetworkId = networkId;
	}
	
    /**
     * Builds the request URL and sends it to the server using Async http.
     * The request will be a simple get request and the response will be
     * callback from the server.
     */
	@Override
	public void execute() {
		String baseUrl = MasterConfigUtils.getBootStrapStringPropertyValue(
				FiosTVApplication.getAppContext(),
				"linear_espn_gk_service");
		// Without a configured URL, no request is made and the listener is never called.
		if(baseUrl != null) {

			String requestURL = baseUrl + "?" + getRequestData();
			MsvLog.e(TAG, baseUrl);
			new DownloadJsonTask().processHTTPGetAsync(responseListsner, requestURL, commandName);
		}
	}

	ResponseListener responseListsner = new ResponseListener() {
		@Override
		public void onSuccess(String result) {
			MsvLog.i(TAG,"Response received");
			JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(result);
                try {
                	// A missing wrapper object or key throws JSONException, which is reported as
                	// the error.
                	JSONObject gatekeeperTokenJSON = jsonObj.getJSONObject(GATEKEEPER_JSON_WRAPPER_KEY);
                	String code = gatekeeperTokenJSON.getString("StatusCode");
                	// Any other status, for example "4", is reported as an Exception whose message
                	// is that code.
                	if("0".equals(code)) {
                		gatekeeperToken = gatekeeperTokenJSON.getString(GATEKEEPER_JSON_TOKEN_KEY);
                		expirationTime = gatekeeperTokenJSON.getString(GATEKEEPER_JSON_EXPIRATION_KEY);
                		notifySuccess();
                	} else {
                		notifyError(new Exception(code));
                	}
                } catch (JSONException e) {
                	e.printStackTrace();
                	notifyError(e);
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
	
	public String getGKToken() {
		return gatekeeperToken;
	}
	
	public String getExpirationTime() {
		return expirationTime;
	}
    /**
     * Builds the query parameters of the gatekeeper token request.
     *
     * @return requestURL
     */
    private String getRequestData() {
        // Yields DeviceType=t&DeviceId=d&ChannelInfo=n&AiringId=n&Token=k, where n is the same
        // network id used twice and no '&' follows the token.
        StringBuffer requestURL = new StringBuffer();
        Context context = FiosTVApplication.getAppContext();
        
        requestURL.append(DEVICE_TYPE).append(ApiConfig.getDeviceType(context)).append("&");
        requestURL.append(DEVICE_ID).append(CommonUtils.getDeviceID(context)).append("&");
        requestURL.append(CHANNEL_INFO).append(mNetworkId).append("&");
        requestURL.append(AIRING_ID).append(mNetworkId).append("&");
        requestURL.append(VZ_ACCESS_TOKEN).append(CommonUtils.generateToken(context));
        return requestURL.toString();
    }
	
}
