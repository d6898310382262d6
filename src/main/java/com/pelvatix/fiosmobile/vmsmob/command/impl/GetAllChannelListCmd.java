/*
 * Fetches the full channel list with an HTTP GET to a caller-supplied URL. It parses the JSON
 * reply into a LiveTVDataWrapper through ParseJsonTask and exposes the result as the obj of a
 * Message returned by getResponse. Parse or transport failures go to notifyError.
 */
package com.pelvatix.fiosmobile.vmsmob.command.impl;

import android.os.Message;

import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.data.parser.ParseJsonTask;
import com.pelvatix.fiosmobile.livetv.LiveTVDataWrapper;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This command is used to fetch list of all channels from the server
 * 
 */

public class GetAllChannelListCmd extends Command implements
        JSONParsingListener {
    /**
     * One pooled Message per command instance. Its obj stays null until parsing succeeds.
     */
    private Message message = Message.obtain();
	private String url;
	private CommandListener mListener;

	public GetAllChannelListCmd(CommandListener cmdListner, String url) {
		super(cmdListner);
		this.url = url;
		mListener = cmdListner;
	}

	@Override
	public void execute() {

		new DownloadJsonTask().processHTTPGetAsync(responseListsner, url,
				commandName);
	}

	ResponseListener responseListsner = new ResponseListener() {
		@Override
		public void onSuccess(String response) {
			try {

				// Parsing into a JSONObject first rejects a malformed reply before ParseJsonTask
				// starts.
				JSONObject jsonObj = new JSONObject(response);				
				new ParseJsonTask(LiveTVDataWrapper.class, GetAllChannelListCmd.this).execute(jsonObj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				notifyError(e);
			}
		}

		@Override
		public void onError(Exception e) {
			notifyError(e);
		}
	};

	@Override
    public void onParseSuccess(Object response) {
        // The parsed LiveTVDataWrapper is stored before notifySuccess, so the listener can read
        // it through getResponse.
        message.obj = response;
        notifySuccess();
	}

	@Override
	public void onParseError(Object response, FiOSServiceException e) {
		notifyError(e);
	}

    /**
     * @return the response
     */
    public Message getResponse() {
        // Returns the same Message instance on every call.
        return message;
    }

}
