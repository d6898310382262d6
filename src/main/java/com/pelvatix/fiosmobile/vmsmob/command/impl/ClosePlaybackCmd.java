/*
 * Sends the DVR close-playback request to the VMS and reports the parsed reply. The constructor
 * fixes the recording id and the position; execute posts the JSON from getParamsJson to the DVR
 * endpoint, and the listener copies StatusCode and Reason into the shared base fields before
 * notifying.
 */
package com.pelvatix.fiosmobile.vmsmob.command.impl;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Closes the DVR playback session that GetOpenPlaybackUriCmd opened, with the position, in
 * seconds, at which the user left the recording.
 */
public class ClosePlaybackCmd extends VMSCommand {

	private static final String CLASSTAG = ClosePlaybackCmd.class.getSimpleName();
	private int mDvrID;
	private long mPlayBackPos;

	/**
	 * Any reply that parses with both fields counts as success, whatever its status code, and the
	 * code and reason stay in mStatusCode and mReason. A reply that lacks either field, or is not
	 * JSON, goes to notifyError instead.
	 */
	ResponseListener responseListsner = new ResponseListener() {

		@Override
		public void onSuccess(final String response) {
			try {
				JSONObject jsonObj = new JSONObject(response);
				mStatusCode = jsonObj.getInt("StatusCode");
				mReason = jsonObj.getString("Reason");
				notifySuccess();
			} catch (JSONException e) {
				MsvLog.d(CLASSTAG, e.getMessage());
				notifyError(e);
			}
		}

		@Override
		public void onError(Exception e) {
			MsvLog.e(CLASSTAG, ": On Error: " + e.getMessage());
			notifyError(e);
		}
	};

	public ClosePlaybackCmd(final CommandListener cmdListner, final int dvrID, final long playBackPos) {
		super(cmdListner);
		mDvrID = dvrID;
		mPlayBackPos = playBackPos;
	}

	@Override
	public void execute() {
		final String url = mBaseUrl + "DVR/";
		new DownloadJsonTask().processVMSDvrHTTPPostAsync(responseListsner, url, getParamsJson(),
				commandName, 2, context.getResources().getString(R.string.vms_method_ClosePlayback));
	}

	/**
	 * If a put fails, the error is only logged and the fields added so far are still sent.
	 */
	@Override
	protected String getParamsJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("ServiceName", context.getResources().getString(R.string.vms_method_ClosePlayback));
			json.put("ClientID", mClientId);
			json.put("DvrID", mDvrID);
			json.put("PlaybackPos", mPlayBackPos);
		} catch (Exception e) {
			MsvLog.e(CLASSTAG, e);
		}
		return json.toString();
	}
}
