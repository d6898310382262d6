/*
 * Asks a VMS box at a given IP address whether mobility is enabled and stores the answer for
 * callers. execute posts ServiceName and ClientID to the box's MOBILITYCHECK path. The response
 * listener copies StatusCode, Reason, Enabled, AmIProvisioned and an optional Removed into fields
 * before calling notifySuccess, so the getters are meaningful only after success.
 */
package com.pelvatix.fiosmobile.vmsmob.command.impl;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetIsMobilityEnabledCmd extends VMSCommand {

    private static final String CLASSTAG = GetIsMobilityEnabledCmd.class.getSimpleName();

    private boolean isMobilityEnabled = false;

    private String vmsIpAddress;

    private String mBoxuuid;

    private boolean mAmIprovisioned;

    /**
     * Keeps its previous value, false at first, when a reply has no Removed key.
     */
    private boolean mRemoved;

    public GetIsMobilityEnabledCmd(CommandListener listener, String ipAddress, String boxuuid) {
        super(listener);
        vmsIpAddress = ipAddress;
        setBoxuuid(boxuuid);
    }

    @Override
    public void execute() {

        String page = "http://" + vmsIpAddress + "/MOBILITYCHECK/";
        String jsonStringToStore = getParamsJson();
        // Appends the box uuid and current time to commandName, so the name differs per box and
        // per call; a repeated call appends again to the already extended name.
        commandName += mBoxuuid + System.currentTimeMillis();
        new DownloadJsonTask().processVMSDvrHTTPPostAsync(responseListsner, page,
                jsonStringToStore, commandName, 2,
                context.getResources().getString(R.string.vms_method_is_mobility_enabled));
    }

    ResponseListener responseListsner = new ResponseListener() {
        @Override
        public void onSuccess(String response) {
            try {
                MsvLog.d(CLASSTAG, "response" + response);
                JSONObject jsonObj = new JSONObject(response);
                mStatusCode = jsonObj.getInt("StatusCode");
                mReason = jsonObj.getString("Reason");
                // Enabled and AmIProvisioned are required: a missing one throws JSONException and
                // reaches notifyError, though fields set before it keep their new values.
                isMobilityEnabled = jsonObj.getBoolean("Enabled");
                mAmIprovisioned = jsonObj.getBoolean("AmIProvisioned");
                if (jsonObj.has("Removed")) {
                    mRemoved = jsonObj.getBoolean("Removed");
                }
                notifySuccess();
            } catch (JSONException e) {
                MsvLog.e(CLASSTAG, e);
                notifyError(e);
            }
        }

        @Override
        public void onError(Exception e) {
            MsvLog.e(CLASSTAG, ": On Error");
            notifyError(e);
        }

    };

    @Override
    protected String getParamsJson() {
        JSONObject json = new JSONObject();

        try {
            // Uses the same string resource that execute passes as the method name; put failures
            // are only logged.
            json.put("ServiceName",
                    context.getResources().getString(R.string.vms_method_is_mobility_enabled));
            json.put("ClientID", mClientId);
        } catch (Exception e) {
            MsvLog.e(CLASSTAG, e);
        }
        return json.toString();
    }

    public boolean isMobilityEnabled() {
        return isMobilityEnabled;
    }

    public String getBoxuuid() {
        return mBoxuuid;
    }

    public void setBoxuuid(String mBoxuuid) {
        this.mBoxuuid = mBoxuuid;
    }

    public boolean ismAmIprovisioned() {
        return mAmIprovisioned;
    }

    public void setmAmIprovisioned(boolean mAmIprovisioned) {
        this.mAmIprovisioned = mAmIprovisioned;
    }

    public boolean isRemoved() {
        return mRemoved;
    }

    public void setRemoved(boolean mRemoved) {
        this.mRemoved = mRemoved;
    }

}
