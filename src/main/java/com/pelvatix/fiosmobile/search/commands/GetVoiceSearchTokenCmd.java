/*
 * Requests a voice-search token by posting a JSON body of device and activation identifiers to a
 * given URL, then parses the reply into a TokenResponse. execute builds the body and hands it to
 * an asynchronous HTTP POST together with the response listener. The listener notifies success for
 * any non-null parsed token. Otherwise it reports a FiosError with code -1 and a title and message
 * taken from app resources.
 */
package com.pelvatix.fiosmobile.search.commands;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.search.models.TokenResponse;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVoiceSearchTokenCmd extends Command {
	private String url;
	private static final String TAG = GetVoiceSearchTokenCmd.class
			.getSimpleName();
	private TokenResponse tokenResponse;

	public GetVoiceSearchTokenCmd(CommandListener commandListener, String url) {
		super(commandListener);
		this.url = url;
	}

	private ResponseListener mResponseListsner = new ResponseListener() {
		@Override
		public void onSuccess(String response) {
			MsvLog.i(TAG, "Voice SearchToken Response received");
			Gson gson = new Gson();
			try {
				tokenResponse = gson.fromJson(response, TokenResponse.class);
			} catch (JsonParseException e) {
				// A malformed reply is treated the same as an empty one and falls through to the
				// error branch below.
				tokenResponse = null;
			}
			if (tokenResponse != null) {
				notifySuccess();
			} else {
				FiosError error = new FiosError();
				error.setErrorCode("-1");
				error.setErrorTitle(context.getResources().getString(
						R.string.error_string));
				error.setErrorMessage(context.getResources().getString(
						R.string.default_error_msg_string));
				notifyError(error);
			}
		}

		@Override
		public void onError(Exception e) {
			notifyError(e);
		}
	};

	@Override
	public void execute() {

		MsvLog.i(TAG, "Execute:: url:: " + url);
		JSONObject json = new JSONObject();
		FiOSEnvironment env = FiosTVApplication.getAppInstance()
				.getFiosEnvironment();
		// A JSONException only prints a stack trace; the request is still sent with whatever
		// fields were added before it.
		try {
			json.put("did",
					CommonUtils.getDeviceID(FiosTVApplication.getAppInstance()));
			json.put("dtid", env.getHydraDeviceTypeVal());
			json.put("aid", Blackboard.getInstance().getHydraActivation()
					.getAID());

			// The transaction ID is optional and is left out when the UUID is null or empty.
			if (!TextUtils.isEmpty(Blackboard.getInstance().getUUID()))
				json.put("transid", Blackboard.getInstance().getUUID());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String jsonQuery = json.toString();
		new DownloadJsonTask().processHTTPPostAsyncWithEntity(mResponseListsner,
				url, jsonQuery, commandName,
				4, true);

	}

	/**
	 * Stays null until a reply has been parsed into a non-null token.
	 */
	public TokenResponse getTokenResponse() {
		return tokenResponse;
	}

}
