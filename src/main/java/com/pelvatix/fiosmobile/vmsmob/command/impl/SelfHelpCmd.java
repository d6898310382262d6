/*
 * Builds a self-help request that names a command and a set-top box, posts it to a URL read from
 * bootstrap config, and keeps the status values from the reply. execute() builds the body once
 * with getParamsJson(). It derives a token from that exact string and posts both. The response
 * listener then fills statusCode, xmppStatus and the inherited mStatusCode and mReason before
 * notifying the CommandListener. The getters hold reply values only after the listener has
 * reported success.
 */
package com.pelvatix.fiosmobile.vmsmob.command.impl;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigKeys;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SelfHelpCmd extends VMSCommand {
    protected LinkedHashMap<String, Object> nameValuePairs = new LinkedHashMap<String, Object>();
    private static final String CLASSTAG = SelfHelpCmd.class.getSimpleName();
    private String transId = null;
    private String cmdName = null;
    private String stbId;
    /**
     * Stays 4 unless a successfully parsed reply contains an xmppStatus key.
     */
    private int xmppStatus = 4;
    /**
     * Copies mStatusCode only when a reply parses; onError leaves it as it was, so it stays 1 if
     * no reply has ever parsed.
     */
    private int statusCode = 1;

    public SelfHelpCmd(CommandListener cmdListner, String cmdName, String stbID) {
        super(cmdListner);
        this.cmdName = cmdName;
        this.stbId = stbID;
    }

    @Override
    protected String getParamsJson() {
        final JSONObject json = new JSONObject();
        try {
            json.put("Command", cmdName);
            // Every build stamps a new id from the current epoch milliseconds, so two calls to
            // getParamsJson give two different bodies.
            json.put("TransactionId", "TRSN" + System.currentTimeMillis());
            json.put("SSO", FiosTVApplication.GetMsvAppData().getUserName());
            json.put("MobileId", VmsBlackboard.getInstance().getClientId());
            json.put("MobileType", FiosTVApplication.getAppInstance()
                    .getFiosEnvironment().getHydraDeviceTypeVal());
            json.put("VMSId", stbId);
            json.put("VMSType", "KreaTV");

            // Only this command, matched without regard to case, carries XMPPUserId. A null
            // cmdName throws here, and the catch logs it and returns the body without that field.
            if (cmdName.equalsIgnoreCase("CMD_XMPP_CREDENTIALS")) {
                json.put("XMPPUserId", CommonUtils.getDecryptedXMPPUserId());
            }

        } catch (final Exception e) {
            MsvLog.d(CLASSTAG, e.getMessage());
        }
        return json.toString();
    }

    ResponseListener responseListsner = new ResponseListener() {
        @Override
        public void onSuccess(final String response) {
            try {
                MsvLog.d(CLASSTAG, "response" + response);
                final JSONObject jsonObj = new JSONObject(response);
                // StatusCode and Reason are both required. If Reason is missing, mStatusCode and
                // statusCode are already updated when the JSONException sends the call to
                // notifyError.
                mStatusCode = jsonObj.getInt("StatusCode");
                statusCode = mStatusCode;
                mReason = jsonObj.getString("Reason");
                if(jsonObj.has("xmppStatus")) {
                    xmppStatus = jsonObj.getInt("xmppStatus");
                }
                notifySuccess();
            } catch (final JSONException e) {
                MsvLog.d(CLASSTAG, e.getMessage());
                notifyError(e);
            }
        }

        @Override
        public void onError(final Exception e) {
            mStatusCode = 1;
            MsvLog.e(CLASSTAG, ": On Error");
            notifyError(e);
        }
    };

    @Override
    public void execute() {
        final String url = MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getAppContext(), MasterConfigKeys.TW_SELFHELP_URL);
        final String nameValuePairs = getParamsJson();
        // The token is computed from the same string that is then posted. The body must not be
        // rebuilt between these calls, because TransactionId changes on every build.
        final String token = CommonUtils.generateHydraToken(FiosTVApplication.getAppContext(), nameValuePairs);
        new DownloadJsonTask().processHTTPPostAsyncHydrawithToken(responseListsner,url,nameValuePairs,commandName,token);
    }

    public int getStatusCode(){
        return statusCode;
    }
    public int getXmppStatus(){
        return xmppStatus;
    }
}
