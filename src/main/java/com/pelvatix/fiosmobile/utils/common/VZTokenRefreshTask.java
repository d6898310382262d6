/*
 * Refreshes the user's VZ token with a POST to the hydra_activation_service_token_url from the
 * bootstrap config and reports the result to a VZTokenRefreshListener. doTaskInBackground() builds
 * the ordered form fields, sends the request, reads StatusCode from the JSON reply, and returns
 * the parsed VZTokenResponse in Message.obj and the code in Message.what. onTaskPostExecute() then
 * closes the progress dialog; on code 0 with a parsed body it stores the token, session timeout
 * and channel list before reporting success, and any other outcome reports failure with the code.
 */
package com.pelvatix.fiosmobile.utils.common;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.httpurclconnection.FiOSURLComposer;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VZTokenRefreshTask extends FiOSAsyncTask {

    private static final String TAG = VZTokenRefreshTask.class.getSimpleName();
    private VZTokenRefreshListener mVZTokenRefreshListener;

    private String responseStr = null;

    /**
     * Stays -1 unless a StatusCode is parsed, so -1 reaches the listener for no reply, an empty
     * reply or a reply that fails to parse.
     */
    private int responseCode = -1;

    private FiosTVApplication mFiOSAppContext;
    public VZTokenRefreshTask(VZTokenRefreshListener mVZTokenRefreshListener) {
        mFiOSAppContext = FiosTVApplication.getAppInstance();
        this.mVZTokenRefreshListener = mVZTokenRefreshListener;
    }


    /**
     * Holds the fields of a successful reply; a null instance stands for a failed or unparsable
     * one.
     */
    private class VZTokenResponse {
        private int statusCode = -1;
        private String vzToken = null;
        private String subscribedChannelList = null;
        private String sessionTimeout = null;


        public int getStatusCode() {
            return statusCode;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        public String getVzToken() {
            return vzToken;
        }

        public void setVzToken(String vzToken) {
            this.vzToken = vzToken;
        }

        public String getSubscribedChannelList() {

            // The isMarketBuild string resource is read as a boolean; when it is not "true" (any
            // case), any applied afsid list from the preferences is appended straight onto the
            // channel list with no separator added.
            if(!Boolean.valueOf(FiosTVApplication.getInstance().
                    getApplicationContext().getResources().getString(R.string.isMarketBuild))) {
               String afsidList = FiosTVApplication.getInstance().getPrefManager().getAppliedAfsid();
               if(!TextUtils.isEmpty(afsidList)) {
                     return subscribedChannelList + afsidList;
               }
            }
            return subscribedChannelList;
        }

        public void setSubscribedChannelList(String subscribedChannelList) {
            this.subscribedChannelList = subscribedChannelList;
        }

        public String getSessionTimeout() {
            return sessionTimeout;
        }

        public void setSessionTimeout(String sessionTimeout) {
            this.sessionTimeout = sessionTimeout;
        }


    }


    @Override
    public void onTaskPreExecute() {
        MsvLog.i(TAG, "onTaskPreExecute");

    }

    @Override
    public Message doTaskInBackground(String... arg0) {
        VZTokenResponse resVZObj = null;
        FiOSEnvironment env = FiosTVApplication.getAppInstance().getFiosEnvironment();
        LinkedHashMap<String, Object> nameValuePairsHashMap = getNamevaluePairs(FiosTVApplication.getAppContext(), env);
        String nameValuePairs = FiOSURLComposer.generateNameValuePairStringUsingUriBuilder(nameValuePairsHashMap);
        MsvLog.i(TAG," VZToken Refresh URL " + MasterConfigUtils.getBootStrapStringPropertyValue(mFiOSAppContext, "hydra_activation_service_token_url"));

        Message message = FiosWebUtils.sendHttpPostRequest(MasterConfigUtils.getBootStrapStringPropertyValue(mFiOSAppContext,
                "hydra_activation_service_token_url"), nameValuePairs, 0, null, false, false);
        try {
            // Only a String result is kept; any other obj leaves responseStr null on a fresh task.
            if (message.obj instanceof String) {
                responseStr = (String) message.obj;

            }
            if(!TextUtils.isEmpty(responseStr)) {
               // StatusCode must be a JSON string; it is read here for Message.what, and
               // parseVZTokenResponse() reads it again and returns null unless it is 0. For
               // example "0" gives what 0 with a parsed object, while "5" gives what 5 with a null
               // obj.
               String statusCode = (String) new JSONObject(responseStr).get("StatusCode");
                resVZObj = parseVZTokenResponse(responseStr);

                responseCode = Integer.parseInt(statusCode);


            }
            // For an empty reply, obj becomes null and what stays -1.
            message.obj = resVZObj;
            message.what = responseCode;



        } catch (Exception e) {
            // Invalid JSON, a non-string or a non-numeric code lands here before responseCode is
            // set, so what is -1 and obj keeps the raw reply, which onTaskPostExecute() never
            // casts.
            MsvLog.e("FiOS", e);
            message.what = responseCode;
        }


        return message;
    }

    @Override
    public void onTaskPostExecute(Message message) {
        MsvLog.i(TAG, "onTaskPostExecute  " + message.what);
        // Closes the progress dialog registered under 8 if it is showing, whatever the outcome.
        if (FiOSDialogFragment.isProgressDialogVisible(8)) {
            FiOSDialogFragment.dismissProgressDialog(8);
        }
        if(message.what == 0) {// Success response
            VZTokenResponse resVZObj = (VZTokenResponse)message.obj;
            // If gets null then there might be a parser issue.
            if(resVZObj != null) {
                // Hydra state is updated before the listener runs, so the callback already sees
                // the new token.
                setResponseToHydra(resVZObj);
                mVZTokenRefreshListener.onVZTokenUpdate(true, message.what);
            } else {
                mVZTokenRefreshListener.onVZTokenUpdate(false, message.what);
            }
        } else { // Handle error response
           mVZTokenRefreshListener.onVZTokenUpdate(false, message.what);

        }

    }

    private VZTokenResponse parseVZTokenResponse(String response) {
        VZTokenResponse resVZObj = new VZTokenResponse();

        try {
            JSONObject jsonObject = new JSONObject(response);
            String statusCode = (String) jsonObject.get("StatusCode");
            // Each success field must be present: a missing key throws JSONException and yields
            // null, and a non-string value throws ClassCastException, which escapes to the catch
            // in doTaskInBackground().
            if (Integer.parseInt(statusCode) == 0) { // Success

                String s = (String) jsonObject.get("Reason");
                String vzToken =  (String) jsonObject.get("VZ-Token");
                String subscribedChannels =  (String) jsonObject.get("SubscribedChannels");
                String sessionTimeout = (String) jsonObject.get("SessionTimeout");
                resVZObj.setSessionTimeout(sessionTimeout);
                resVZObj.setStatusCode(0);
                resVZObj.setVzToken(vzToken);
                resVZObj.setSubscribedChannelList(subscribedChannels);


            } else { // Failed Response

                MsvLog.e(TAG, " Failed VZToken Refresh" + response);
                resVZObj = null;


            }


        } catch (JSONException e) {
            MsvLog.e("VZTokenRefreshTask",e);
            resVZObj = null;
        }catch (NumberFormatException e) {
            MsvLog.e("VZTokenRefreshTask",e);
            resVZObj = null;
        }

        return resVZObj;
    }

    /**
     * The channel list is read through getSubscribedChannelList(), so any afsid appending applies
     * to both the Blackboard copy and the HydraAuthManagerUtils copy.
     */
    private void setResponseToHydra(VZTokenResponse resObj) {
        if (resObj != null) {
           Blackboard.getInstance().getHydraActivation().setVZToken(resObj.getVzToken());
            Blackboard.getInstance().getHydraActivation().setSessionTimeout(resObj.getSessionTimeout());
            Blackboard.getInstance().getHydraActivation().setSubscribedChannels(resObj.getSubscribedChannelList());
            HydraAuthManagerUtils.setSubscribedChannelList(resObj.getSubscribedChannelList());
        }
    }

    private LinkedHashMap<String, Object> getNamevaluePairs(Context context, FiOSEnvironment env) {
        // LinkedHashMap keeps insertion order, so the encoded POST body lists the fields in the
        // order they are put below.
        LinkedHashMap<String, Object> nameValuePairs = new LinkedHashMap<String, Object>();
        nameValuePairs.put(env.getHydraDeviceIdStr(), CommonUtils.getDeviceID(mFiOSAppContext));
        nameValuePairs.put(env.getHydraDeviceTypeStr(), env.getHydraDeviceTypeVal());
        nameValuePairs.put(env.getHydraDeviceAppVersionStr(), mFiOSAppContext.GetAppVersion());
        String username = FiosTVApplication.GetMsvAppData().getUserName();
        nameValuePairs.put( mFiOSAppContext.getString(R.string.hydra_user_id_str) , username);
        nameValuePairs.put(env.getHydraOSVersionStr(), String.valueOf(Build.VERSION.SDK_INT));
        nameValuePairs.put("DeviceModel", FiosTVApplication.getDeviceModel());
        // The mobility token is derived from the same username sent as the user ID field.
        nameValuePairs.put(env.getMobilityTokenStr(), CommonUtils.generateMobilityToken(username));
        return nameValuePairs;
    }
    

}
