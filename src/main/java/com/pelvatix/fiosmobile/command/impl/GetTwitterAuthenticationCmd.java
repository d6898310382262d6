/*
 * Requests an authentication token by posting a client_credentials grant to an endpoint whose base
 * URL and path are read from bootstrap configuration. The JSON reply is parsed into
 * TwitterAuthDetails. If either configuration value is missing, execute reports ENTITY_IS_NULL and
 * sends nothing. The parsed object is kept as ResponseData, so the cast in onParseSuccess needs
 * TwitterAuthDetails to be one. Callers read it through getAuthenticationResponse after
 * notifySuccess.
 */
package com.pelvatix.fiosmobile.command.impl;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.ResponseData;
import com.pelvatix.fiosmobile.data.TwitterAuthDetails;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.data.parser.ParseJsonTask;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.httpurclconnection.FiOSURLComposer;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Command to Get Tweeter BearerToken
 */
public class GetTwitterAuthenticationCmd extends Command implements JSONParsingListener {
    
    private ResponseData mResponseData;
    private static final String TAG = GetTwitterAuthenticationCmd.class.getSimpleName();
    
    public GetTwitterAuthenticationCmd(CommandListener commandListener) {
        
        super(commandListener);
    }
    
    @Override
    public void execute() {

            String twitterBaseUrl = MasterConfigUtils.getBootStrapStringPropertyValue(context,
                    "dashboard_twitter_base_url");
            String tokenPath = MasterConfigUtils.getBootStrapStringPropertyValue(context,
                    "dashboard_twitter_token_url");
            // Joined with a single slash, so base "a" and path "b" give "a/b". The string is built
            // before the null check but used only when both parts are non-null.
            String twitterUrl = twitterBaseUrl + "/" + tokenPath;
            if ( twitterBaseUrl == null || tokenPath == null ) {
                notifyError(new FiOSServiceException(FiOSServiceException.ServiceErrorType.ENTITY_IS_NULL));
            } else {
            LinkedHashMap<String, Object> nameValuePairsHashMap = new LinkedHashMap<String, Object>();
            // The parameter name comes from a string resource, and its value is fixed to
            // client_credentials.
            nameValuePairsHashMap.put(context.getResources().getString(R.string.grant_type),
                    "client_credentials");

            String nameValuePairs = FiOSURLComposer.generateNameValuePairString(nameValuePairsHashMap);

            DownloadJsonTask downLoadJsonTask = new DownloadJsonTask();
            // Both boolean flags of processHTTPPostAsyncTwitter are passed as true, and the reply
            // comes back on responseListener.
            downLoadJsonTask.processHTTPPostAsyncTwitter(responseListener, twitterUrl, nameValuePairs, commandName, true, true);
        }
    }
    
    ResponseListener responseListener = new ResponseListener() {

        @Override
        public void onSuccess(String response) {

            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(response);
                // The reply is parsed once to confirm it is a JSON object and then passed whole,
                // as a string, to ParseJsonTask. Text that is not a JSON object goes straight to
                // notifyError.
                new ParseJsonTask(TwitterAuthDetails.class, GetTwitterAuthenticationCmd.this).execute(jsonObj.toString());

            } catch (JSONException e) {
                notifyError(e);
            } 
        }

        @Override
        public void onError(Exception exception) {

            MsvLog.d(TAG, "In onError of responseListener" + exception);
            notifyError(exception);
        }
    };

    @Override
    public void onParseSuccess(Object parsedObject) {

        // Stored before notifySuccess so the listener can read it at once.
        mResponseData = (ResponseData) parsedObject;
        
        notifySuccess();
    }
    
    @Override
    public void onParseError(Object response, FiOSServiceException serviceException) {

        MsvLog.d(TAG, "Error in Parsing" + serviceException);
        notifyError(serviceException);
    }

    public ResponseData getAuthenticationResponse() {
        return mResponseData;
    }
}
