/*
 * Fetches hashtag details for the feed from a URL in bootstrap configuration. It posts the EPG
 * region of the current Hydra activation and a fresh transaction id, then parses the JSON reply
 * into TwitterHashtagDetails. A missing URL gives ENTITY_IS_NULL without any request, and a JSON,
 * transport or parse failure gives notifyError. On success the ResponseData is stored before
 * notifySuccess, so getHydraFeedResponse can return it.
 */
package com.pelvatix.fiosmobile.command.impl;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.ResponseData;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.data.parser.ParseJsonTask;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.msv.data.TwitterHashtagDetails;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.httpurclconnection.FiOSURLComposer;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Command to Get Tweeter Hash Tag Details
 */
public class GetTwitterFeedHydraCmd extends Command implements JSONParsingListener {
	private ResponseData mResponseData;
	private static final String TAG = GetTwitterFeedHydraCmd.class.getSimpleName();

	public GetTwitterFeedHydraCmd(CommandListener commandListener) {

		super(commandListener);
	}

	@Override
	public void execute() {

		String twitterFeedHydraUrl = MasterConfigUtils.getBootStrapStringPropertyValue(context,
		        "dashboard_twitter_feed_hydra_url");

		if (twitterFeedHydraUrl == null) {
			notifyError(new FiOSServiceException(FiOSServiceException.ServiceErrorType.ENTITY_IS_NULL));
		} else {
			LinkedHashMap<String, Object> nameValuePairsHashMap = new LinkedHashMap<String, Object>();
			
			// getHydraActivation() is dereferenced directly, so execute needs an activation on the
			// Blackboard at the time it runs.
			nameValuePairsHashMap.put("regionid",
			        Blackboard.getInstance().getHydraActivation().getEPGRegion());
			
			// A new transaction id is made on each execute, so repeated calls send different ids.
			nameValuePairsHashMap.put("transId",
			        CommonUtils.getTransIDInUUIDFormat());


			String nameValuePairs = FiOSURLComposer.generateNameValuePairString(nameValuePairsHashMap);

			DownloadJsonTask downLoadJsonTask = new DownloadJsonTask();
			downLoadJsonTask.processHTTPPostAsyncTwitter(responseListener, twitterFeedHydraUrl, nameValuePairs, commandName, true, true);
		}
	}

	ResponseListener responseListener = new ResponseListener() {

		@Override
		public void onSuccess(String response) {

			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(response);
				// Only a reply that parses as a JSON object reaches ParseJsonTask, and anything
				// else is reported through notifyError.
				new ParseJsonTask(TwitterHashtagDetails.class, GetTwitterFeedHydraCmd.this).execute(jsonObj.toString());

			} catch (JSONException e) {
				notifyError(e);
			}
		}

		@Override
		public void onError(Exception exception) {

			MsvLog.d(TAG, "In onError of responseListener" + exception);
			notifyError(exception);
		}
	};

	@Override
	public void onParseSuccess(Object parsedObject) {

		// Stored before notifySuccess so listeners can read it through getHydraFeedResponse.
		mResponseData = (ResponseData) parsedObject;

		notifySuccess();
	}

	@Override
	public void onParseError(Object response, FiOSServiceException serviceException) {

		MsvLog.d(TAG, "Error in Parsing" + serviceException);
		notifyError(serviceException);
	}

	public ResponseData getHydraFeedResponse() {
		
		return mResponseData;
	}
}
