/*
 * Fetches VMS provisioning info with a signed form POST and records the outcome in the
 * VmsBlackboard singleton. execute marks the command running, builds the parameters and posts
 * asynchronously; responseListener later parses the JSON body with Gson, stores it and notifies
 * success. On a parse or network failure the blackboard is reset first, with the STB list set to
 * null and provisioned set to false, and then the error is reported. The JSONParsingListener
 * callbacks use the same store-then-notify order.
 */
package com.pelvatix.fiosmobile.command.impl;

import com.google.gson.Gson;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.VMSProvisionedInfoData;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;
import com.pelvatix.httpurclconnection.FiOSURLComposer;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetProvisionedInfoCommand extends Command implements JSONParsingListener {
    private static final String TAG = GetProvisionedInfoCommand.class.getSimpleName();
    private String transId = null;

    public String getUri() {
        return mUri;
    }

    public void setUri(final String uri) {
        this.mUri = uri;
    }

    private String mUri;
    private boolean isCommandRunning = false;
    /**
     * A field rather than a local, so keys from an earlier execute stay in the map; LinkedHashMap
     * keeps insertion order, which fixes the order of the string the token is computed over.
     */
    protected LinkedHashMap<String, Object> nameValuePairs = new LinkedHashMap<>();

    public GetProvisionedInfoCommand(final CommandListener commandListener) {
        super(commandListener);
    }

    @Override
    public void execute() {
        setCommandRunning(true);
        final String url = context.getString(R.string.vms_provisioned_info_url);
        if (url == null) {
            this.notifyError(new FiOSServiceException(FiOSServiceException.ServiceErrorType.ENTITY_IS_NULL));
        } else {
            final String nameValue = FiOSURLComposer.generateNameValuePairString(getNamevaluePairs());
            // Returns at once; the outcome arrives later through responseListener, tagged with
            // commandName.
            new DownloadJsonTask().processHTTPPostAsyncHydra(responseListener, url, nameValue, commandName);
        }
    }

    private LinkedHashMap<String, Object> getNamevaluePairs() {
        final FiOSEnvironment fiOSEnvironment = FiosTVApplication.getAppInstance().getFiosEnvironment();
        // The old token is dropped first, so a repeated call does not feed the previous token into
        // the new one and "token" is re-inserted as the last key.
        nameValuePairs.remove("token");
        nameValuePairs.put("SSOID", FiosTVApplication.GetMsvAppData().getUserName());
        nameValuePairs.put("DeviceTypeId", fiOSEnvironment.getHydraDeviceTypeVal());
        nameValuePairs.put("DeviceId", CommonUtils.getDeviceID(context));
        // The token is derived from the serialized SSOID, DeviceTypeId and DeviceId pairs, in that
        // order, and is then appended after them.
        nameValuePairs.put("token", CommonUtils.generateHydraToken(FiosTVApplication.getAppContext(),
                FiOSURLComposer.generateNameValuePairString(nameValuePairs)));
        return nameValuePairs;
    }

    ResponseListener responseListener = new ResponseListener() {

        @Override
        public void onSuccess(final String response) {
            try {
                // The flag is cleared before parsing, so it is also reset when the JSONException
                // path is taken.
                isCommandRunning = false;
                // Building a JSONObject checks that the body is well-formed JSON; if it is not,
                // the catch below runs before Gson is called.
                final JSONObject jsonObject = new JSONObject(response);
                final Gson gson = new Gson();
                final VMSProvisionedInfoData vmsProvisionedInfoData =
                        gson.fromJson(jsonObject.toString(), VMSProvisionedInfoData.class);
                persistProvisionedInfo(vmsProvisionedInfoData);
                notifySuccess();
            } catch (JSONException e) {
                MsvLog.e("GetProvisionedInfoCommand", e);
                // Passing null makes persistProvisionedInfo reset the blackboard, so stale
                // provisioning data is not kept after a bad response.
                persistProvisionedInfo(null);
                notifyError(new FiOSServiceException(FiOSServiceException.ServiceErrorType.PARSING_ERROR));
            }
        }

        @Override
        public void onError(final Exception ex) {
            MsvLog.e(TAG, "GetVMSPlatformInfoCommand responseListener failed...." + ex.getMessage(), ex);
            isCommandRunning = false;
            persistProvisionedInfo(null);
            notifyError(ex);
        }
    };

    public boolean isCommandRunning() {
        return isCommandRunning;
    }

    public void setCommandRunning(boolean isCommandRunning) {
        this.isCommandRunning = isCommandRunning;
    }

    @Override
    public void onParseSuccess(Object response) {
        MsvLog.d(TAG, ": In Parsing success");
        VMSProvisionedInfoData vmsProvisionedInfoData = (VMSProvisionedInfoData) response;
        persistProvisionedInfo(vmsProvisionedInfoData);
        notifySuccess();
    }

    @Override
    public void onParseError(Object response, FiOSServiceException e) {
        MsvLog.e(TAG, ": Parsing Error");
        persistProvisionedInfo(null);
        notifyError(e);
    }

    /**
     * Only a status code of "0", compared case-insensitively, counts as success. The list is
     * joined with a trailing comma, so ["A","B"] becomes "A,B,". Boolean.parseBoolean yields true
     * only for "true" in any case; null or any other text gives false. Any exception is logged and
     * swallowed, so the caller still goes on to notify its listener.
     */
    private void persistProvisionedInfo(VMSProvisionedInfoData vmsProvisionedInfoData) {
        try {
            if (vmsProvisionedInfoData != null && "0".equalsIgnoreCase(vmsProvisionedInfoData.getStatusCode())) {
                final StringBuilder stbList = new StringBuilder();
                for (int i = 0; i < vmsProvisionedInfoData.getVMSList().size(); i++) {
                    stbList.append(vmsProvisionedInfoData.getVMSList().get(i)).append(",");
                }
                VmsBlackboard.getInstance().setVMSStbList(stbList.toString());
                VmsBlackboard.getInstance().setIsVMSProvisioned(Boolean.parseBoolean(
                        vmsProvisionedInfoData.getIsProvisioned()));
            } else {
                VmsBlackboard.getInstance().setVMSStbList(null);
                VmsBlackboard.getInstance().setIsVMSProvisioned(false);
            }
        } catch (Exception e) {
            MsvLog.e("GetProvisionedInfoCommand", e);
        }
    }

}
