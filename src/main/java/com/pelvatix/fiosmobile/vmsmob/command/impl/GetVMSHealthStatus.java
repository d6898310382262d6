/*
 * Requests a VMS snapshot from the UTILITY path under mBaseUrl and keeps the raw reply string for
 * callers, without parsing it.
 */
package com.pelvatix.fiosmobile.vmsmob.command.impl;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import org.json.JSONObject;

public class GetVMSHealthStatus extends VMSCommand
{
    private final static String CLASSTAG = GetVMSHealthStatus.class
                                                 .getSimpleName();
    /**
     * Starts as an empty JSON object string and is replaced only on success, so after a failed
     * call getResponse returns "{}" or an earlier reply.
     */
    private String              resp     = "{}";

    public GetVMSHealthStatus(CommandListener cmdlistner)
    {
        super(cmdlistner);
    }

    @Override
    protected String getParamsJson()
    {
        JSONObject json = new JSONObject();
        // Exceptions here are logged at debug level only, so the body may lack the service name or
        // the client id.
        try
        {
            json.put(
                    "ServiceName",
                    context.getResources()
                            .getString(R.string.vms_method_vmssnapshot));
            json.put("ClientID", mClientId);
        } catch (Exception e)
        {
            MsvLog.d(CLASSTAG, e.getMessage());
        }
        return json.toString();
    }

    @Override
    public void execute()
    {
        String url = mBaseUrl + "UTILITY/";
        String nameValuePairs = getParamsJson();
        // Request type 2 is fixed here, so this command does not consult DVRUtils for the STB's
        // API type.
        new DownloadJsonTask()
                .processVMSDvrHTTPPostAsync(
                        responseListsner,
                        url,
                        nameValuePairs,
                        commandName,
                        2,
                        context.getResources().getString(
                                R.string.vms_method_vmssnapshot));
    }

    public String getResponse()
    {
        return resp;
    }

    ResponseListener responseListsner = new ResponseListener() {

        @Override
        public void onSuccess(String response)
        {
            MsvLog.d(CLASSTAG, "Respoonse:" + response);
            // The reply is stored before success is notified, so listeners can read it through
            // getResponse right away.
            resp = response;
            notifySuccess();
        }

        @Override
        public void onError(Exception e)
        {
            MsvLog.e(CLASSTAG, ": On Error" + e.getMessage());
            notifyError(e);
        }
    };
}
