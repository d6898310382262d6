/*
 * Fetches the deactivated channel and brand lists for the current region. execute reads a base URL
 * from bootstrap config, appends the endpoint path, and sends an asynchronous GET with a signed
 * query string. The response is checked as JSON, then parsed into a DeActivatedListModel by
 * ParseJsonTask, which calls back onParseSuccess or onParseError. A status code equal to the
 * success constant triggers notifySuccess; anything else, or any failure along the way, triggers
 * notifyError. If the base URL is empty, no request is sent and the listener never hears back.
 */
package com.pelvatix.fiosmobile.instantactivation;

import android.content.Context;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.data.parser.ParseJsonTask;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.httpurclconnection.FiOSURLComposer;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A command class which is used to perform deactivated list to fetch from server for the selected region
 *
 */

public class InstantModularCmd extends Command implements JSONParsingListener
{

    private static final String TAG = InstantModularCmd.class.getSimpleName();

    /**
     * Stays null until a parse succeeds. It holds the last parsed model even when that model's
     * status code led to an error.
     */
    private DeActivatedListModel mResponseData;
    private CommandListener mListener;

    public InstantModularCmd(CommandListener listener)
    {
        super(listener);
        mListener = listener;
    }

    @Override
    public void execute()
    {
        Context context = FiosTVApplication.getAppContext();
        String baseUrl = MasterConfigUtils.getBootStrapStringPropertyValue(context,
                "modular_mod_tv_deactivate_list");
        // A null or empty base URL skips the request completely, so neither notifySuccess nor
        // notifyError is called.
        if (!TextUtils.isEmpty(baseUrl))
        {
            baseUrl = baseUrl + "/DeactivatedList";
            LinkedHashMap<String, Object> nameValuePairsHashMap = getNamevaluePairs();
            String url = FiOSURLComposer.generateQueryString(baseUrl, nameValuePairsHashMap);
            new DownloadJsonTask().processHTTPGetAsync(mResponseListener, url,
                    commandName);
        }
    }

    private ResponseListener mResponseListener = new ResponseListener()
    {
        @Override
        public void onSuccess(String response)
        {
            MsvLog.d(TAG, "In onSuccess of ResponseListener");
            try
            {
                // The response is parsed here only to reject malformed JSON at once through
                // notifyError. The re-serialized text is then handed to ParseJsonTask.
                JSONObject jsonObj = new JSONObject(response);
                new ParseJsonTask(DeActivatedListModel.class, InstantModularCmd.this)
                        .execute(jsonObj.toString());
            }
            catch (JSONException e)
            {
                notifyError(e);
            }
        }

        @Override
        public void onError(Exception e)
        {
            MsvLog.d(TAG, "In onError of ResponseListener");
            notifyError(e);
        }
    };

    /**
     * LinkedHashMap keeps the insertion order, so the query parameters and the signature input
     * follow the order of the put calls.
     */
    private LinkedHashMap<String, Object> getNamevaluePairs()
    {
        Context context = FiosTVApplication.getAppContext();
        LinkedHashMap<String, Object> nameValuePairs = new LinkedHashMap<String, Object>();
        nameValuePairs.put(InstantActivation.DEVICE_TYPE_ID, ApiConfig.getDeviceType(context));
        nameValuePairs.put(InstantActivation.DEVICE_ID, ApiConfig.getDeviceId(context));
        nameValuePairs.put(InstantActivation.REGION_ID, Blackboard.getInstance().getEPGRegionID());
        nameValuePairs.put(InstantActivation.APPNAME, FiOSEnvironment.getInstance(context).
                getHydraAppNameVal());
        // The signature is computed over the four parameters before "sig" itself is added. Moving
        // this put above the call would include the signature in its own input.
        String signature = FiOSURLComposer.getSignatureForAuthenticatedCall(nameValuePairs);
        nameValuePairs.put(InstantActivation.SIG, signature);
        return nameValuePairs;
    }

    @Override
    public void onParseSuccess(Object response)
    {
        MsvLog.d(TAG, "In onParseSuccess" + response);
        mResponseData = (DeActivatedListModel) response;
        // Compares ignoring case, so "MP0" and "mp0" both count as success.
        if (mResponseData.getStatuscode().equalsIgnoreCase(InstantActivation.SUCCESS))
        {
            notifySuccess();
        }

        else
        {
            // The error carries only the server's status code, such as one of the FM codes.
            FiosError error = new FiosError();
            error.setErrorCode(mResponseData.getStatuscode());
            notifyError(error);
        }
    }

    @Override
    public void onParseError(Object response, FiOSServiceException e)
    {
        MsvLog.d(TAG, "In onParseError" + e);
        notifyError(e);
    }


    /**
     * Returns null if no parse has succeeded yet.
     */
    public DeActivatedListModel getResponseData()
    {
        return mResponseData;
    }

}
