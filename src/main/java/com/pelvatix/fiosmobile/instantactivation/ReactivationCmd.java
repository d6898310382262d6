/*
 * Asks the server to reactivate a single channel or a brand. Its request, parsing and status
 * handling mirror the deactivated-list command, with some differences. The call is a POST to the
 * "/Reactivate" path. The form body carries the device and region parameters plus whichever of
 * afsid, channel number and brand were set. It sends no signature. On success the parsed model
 * feeds the manager's lists like a list fetch. The item and brand stored here are handed back
 * unchanged to the reactivation listener.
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
import com.pelvatix.fiosmobile.data.HydraChannel;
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
 * A command class to reactivate the deactivated modular channel
 */

public class ReactivationCmd extends Command implements JSONParsingListener
{

    /**
     * The tag is taken from InstantModularCmd, so this command's log lines appear under that
     * class's name.
     */
    private static final String TAG = InstantModularCmd.class.getSimpleName();

    private DeActivatedListModel mResponseData;
    private CommandListener mListener;
    /**
     * Never sent to the server. It is only kept so the manager can pass it back to the
     * reactivation listener.
     */
    private HydraChannel mItem;
    private String mChannelNum;
    private String mChannelAfsid;
    private String mBrand;

    /**
     * Registers the listener through setListener rather than through a constructor argument.
     */
    public ReactivationCmd(CommandListener listener)
    {
        super.setListener(listener);
        mListener = listener;
    }

    public HydraChannel getItem()
    {
        return mItem;
    }

    public void setItem(HydraChannel item)
    {
        this.mItem = item;
    }

    public String getChannelNum()
    {
        return mChannelNum;
    }

    public void setChannelNum(String channelNum)
    {
        mChannelNum = channelNum;
    }

    public String getBrand()
    {
        return mBrand;
    }

    public void setBrand(String brand)
    {
        mBrand = brand;
    }

    /**
     * Returns the value stored by setChannelAfsid.
     */
    public String getChannelFsid()
    {
        return mChannelAfsid;
    }

    public void setChannelAfsid(String channelAfsid)
    {
        mChannelAfsid = channelAfsid;
    }

    private ResponseListener mResponseListener = new ResponseListener()
    {
        @Override
        public void onSuccess(String response)
        {
            MsvLog.d(TAG, "In onSuccess of ResponseListener");
            try
            {
                JSONObject jsonObj = new JSONObject(response);
                new ParseJsonTask(DeActivatedListModel.class, ReactivationCmd.this)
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

    @Override
    public void execute()
    {
        String strUrl = MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication
                        .getAppInstance()
                        .getApplicationContext(),
                "modular_mod_tv_deactivate_list");
        // Only null is rejected here. An empty value still goes on and produces the bare path
        // "/Reactivate".
        if (strUrl != null)
        {
            strUrl = strUrl + "/Reactivate";
            LinkedHashMap<String, Object> nameValuePairsHashMap = getNamevaluePairs();
            // The parameters are sent as a POST body rather than as a query string.
            String urlParameters = FiOSURLComposer
                    .generateNameValuePairString(nameValuePairsHashMap);
            new DownloadJsonTask().
                    processHTTPPostAsync(mResponseListener, strUrl,
                            urlParameters, commandName);
        }
    }


    /**
     * Each optional parameter is added only when it is non-empty. For example, a brand-only call
     * sends devicetypeid, deviceid, regionid, appname and brnd.
     */
    private LinkedHashMap<String, Object> getNamevaluePairs()
    {
        LinkedHashMap<String, Object> nameValuePairs =
                new LinkedHashMap<String, Object>();
        Context context = FiosTVApplication.getAppContext();
        nameValuePairs.put(InstantActivation.DEVICE_TYPE_ID, ApiConfig.getDeviceType(context));
        nameValuePairs.put(InstantActivation.DEVICE_ID, ApiConfig.getDeviceId(context));
        nameValuePairs.put(InstantActivation.REGION_ID, Blackboard.getInstance().getEPGRegionID());
        nameValuePairs.put(InstantActivation.APPNAME, FiOSEnvironment.getInstance(context).
                getHydraAppNameVal());
        if (!TextUtils.isEmpty(mChannelAfsid))
        {
            nameValuePairs.put(InstantActivation.FSID_LIST, mChannelAfsid);
        }
        if (!TextUtils.isEmpty(mChannelNum))
        {
            nameValuePairs.put(InstantActivation.CHANNEL_NUM, mChannelNum);
        }
        if (!TextUtils.isEmpty(mBrand))
        {
            nameValuePairs.put(InstantActivation.BRAND, mBrand);
        }
        return nameValuePairs;

    }


    @Override
    public void onParseSuccess(Object response)
    {
        MsvLog.d(TAG, "In onParseSuccess" + response);
        mResponseData = (DeActivatedListModel) response;
        // The same case-insensitive success check as the list fetch. Any other status is reported
        // as a FiosError carrying that code.
        if (mResponseData.getStatuscode().equalsIgnoreCase(InstantActivation.SUCCESS))
        {
            notifySuccess();
        }

        else
        {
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
