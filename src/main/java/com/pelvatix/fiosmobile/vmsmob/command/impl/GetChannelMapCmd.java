/*
 * Requests the client's channel map from VMS by posting a ServiceName and ClientID body to
 * mBaseUrl + "TUNER/". The JSON reply is parsed into ChannelMapData through ParseJsonTask.
 * onParseSuccess converts the integer channel numbers into a list of strings, stores it in
 * VmsBlackboard, and then notifies success, so listeners read the map from the blackboard.
 */
package com.pelvatix.fiosmobile.vmsmob.command.impl;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.data.parser.ParseJsonTask;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.vmsmob.data.ChannelMapData;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the channel map of the client from VMS and stores it
 * in the VmsBlackboard.
 *
 */
public class GetChannelMapCmd extends VMSCommand implements JSONParsingListener {

    private static final String CLASSTAG = GetChannelMapCmd.class
            .getSimpleName();

    /**
     * Pass in a command listener so the caller can be
     * notified of success.
     * 
     * @param cmdListner
     *            The command listener to be registered with this instance.
     */
    public GetChannelMapCmd(CommandListener cmdListner) {
        super(cmdListner);
    }

    @Override
    public void execute() {

        // Posted with request type 2, the same type used for the NB DVR path.
        String url = mBaseUrl + "TUNER/";
        MsvLog.d(CLASSTAG, "url: " + url);
        String nameValuePairs = getParamsJson();

        new DownloadJsonTask().processVMSDvrHTTPPostAsync(responseListsner, url,
                nameValuePairs, commandName, 2,
                FiosTVApplication.getInstance().getApplicationContext()
                        .getResources()
                        .getString(R.string.vms_method_getchannelmap));
    }

    @Override
    protected String getParamsJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("ServiceName",
                    FiosTVApplication.getInstance().getApplicationContext()
                            .getResources()
                            .getString(R.string.vms_method_getchannelmap));
            // mClientId is inherited from VMSCommand.
            json.put("ClientID", mClientId);

        } catch (Exception e) {
            MsvLog.e(CLASSTAG, e.getMessage());
        }

        // If a put throws, the fields added before it are still sent.
        return json.toString();
    }

    ResponseListener responseListsner = new ResponseListener() {
        @Override
        public void onSuccess(String response) {
            try {
                JSONObject jsonObj = new JSONObject(response);
                // Parsing into a JSONObject first rejects a malformed reply with notifyError
                // before ParseJsonTask starts.
                new ParseJsonTask(ChannelMapData.class, GetChannelMapCmd.this)
                        .execute(jsonObj.toString());
            } catch (JSONException e) {
                MsvLog.e(CLASSTAG, e.getMessage());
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
    public void onParseSuccess(Object response) {

        MsvLog.d(CLASSTAG, ": In Parsing success");
        int[] channelNumbers = ((ChannelMapData) response).getChannels();
        // When getChannels returns null, the method returns without calling notifySuccess or
        // notifyError.
        if (channelNumbers != null) {
            try {
                // The array text is stripped of brackets and split again. For example, {5, 12,
                // 501} becomes "[5, 12, 501]", the bracket split gives ["", "5, 12, 501"], and
                // splitting data[1] on ", " yields "5", "12" and "501".
                String strChannelList = Arrays.toString(channelNumbers);
                String[] data = strChannelList.split("[\\[\\]]"); 
                // An empty array yields "[]", which splits into no elements, so it gives an
                // empty channel list.
                strChannelList = data.length > 1 ? data[1] : "";
                String[] channelNumberStrings = strChannelList.isEmpty() ? new String[0] : strChannelList.split(", ");
                MsvLog.d(CLASSTAG, "Channel_Map:" + channelNumberStrings);
                // Arrays.asList returns a fixed-size list backed by channelNumberStrings, so it cannot be added
                // to or removed from.
                List<String> channelList = Arrays.asList(channelNumberStrings);
                // Replaces the channel map on the blackboard before notifySuccess, so the listener
                // reads the new list.
                VmsBlackboard.getInstance().setChannelMapList(channelList);
                notifySuccess();
            } catch (Exception e) {
                // A failure here is only logged, and the listener is not notified.
                MsvLog.e(CLASSTAG, e.getMessage());
            }

        }

    }

    @Override
    public void onParseError(Object response, FiOSServiceException e) {
        // Parse failures are forwarded unchanged to the listener.
        MsvLog.d(CLASSTAG, ": In Parsing Error");
        notifyError(e);
    }
}
