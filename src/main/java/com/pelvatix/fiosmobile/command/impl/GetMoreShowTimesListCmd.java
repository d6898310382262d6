/*
 * Requests further airings of a show from the server and exposes the parsed result through
 * getMoreShowTimes. execute checks that the linear EPG service entry exists in the bootstrap
 * config. It then builds a form body from getNamevaluePairs and posts it to the more-show-times
 * URL read from the same config. The reply reaches responseListener, which hands its
 * FutureAiringInfo object to a ParseJsonTask with this command as listener. onParseSuccess stores
 * the parsed MoreShowTimes and only then calls notifySuccess, while each failure along the way
 * ends in notifyError.
 */
package com.pelvatix.fiosmobile.command.impl;

import android.content.Context;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.data.MoreShowTimes;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.data.parser.ParseJsonTask;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.httpurclconnection.FiOSURLComposer;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GetMoreShowTimesListCmd is used for fetching more show times from server. 
 *
 */
public class GetMoreShowTimesListCmd extends Command implements JSONParsingListener {

	/**
	 * Both tags resolve to the simple class name; TAG is used for error logs and TAG_PROD for the
	 * prodLogging calls.
	 */
	private static final String TAG = GetMoreShowTimesListCmd.class
			.getSimpleName();
	private static final String TAG_PROD = GetMoreShowTimesListCmd.class
			.getSimpleName();

	/**
	 * Captured from FiosTVApplication.userProfile at construction; getNamevaluePairs reads the
	 * region ID from it, so it must be non-null by the time execute runs.
	 */
	private  FiosUserProfile fiosUserProfile;

	private  boolean isHD;
	
	/**
	 * May be null, empty or the literal text null; getNamevaluePairs sends each of these as an
	 * empty SeriesID.
	 */
	private String seriesId;
	
	private String fsid;

	private String fiosId;
	
	/**
	 * Null until onParseSuccess runs, since it is set from the parser's callback and not in
	 * execute.
	 */
	private MoreShowTimes moreShowTimes;

	public GetMoreShowTimesListCmd(String fiosId, String seriesIds, CommandListener cmdListener, boolean isHDView,
			String fsid) {
		super(cmdListener);
		this.fiosId = fiosId;
		this.seriesId = seriesIds;
		fiosUserProfile = FiosTVApplication.userProfile;
		this.isHD = isHDView;
		this.fsid = fsid;
	}

	@Override
	public void execute() {
		// The EPG service entry is only checked for presence here; the request itself goes to the
		// separate more-show-times URL read below.
		String baseUrl = MasterConfigUtils
				.getBootStrapStringPropertyValue(context,
						"linear_epg_mobility_service");
		// Check for validation of URL before further processing
		if (baseUrl == null) {
			notifyError(new FiOSServiceException(
					FiOSServiceException.ServiceErrorType.ENTITY_IS_NULL));
		} else
		// Proceed with further processing
		{
			final String shortUrl = MasterConfigUtils
					.getBootStrapStringPropertyValue(
							FiosTVApplication.getAppInstance(),
							"linear_on_tv_more_show_times_url");

			MsvLog.prodLogging(TAG_PROD, "GETMoreShowTimesCmd URL: " + shortUrl);
			MsvLog.prodLogging(TAG_PROD, "GETMoreShowTimesCmd IS HD: " + isHD);

			FiOSEnvironment env = FiosTVApplication.getAppInstance()
					.getFiosEnvironment();

			// getNamevaluePairs returns an insertion-ordered map, which is turned into the form
			// body string posted below.
			String nameValuePairs = FiOSURLComposer
					.generateNameValuePairString(getNamevaluePairs(
							FiosTVApplication.getAppContext(), env));

			DownloadJsonTask jsonTask = new DownloadJsonTask();

			// The outcome comes back through responseListener rather than as a return value.
			jsonTask.processHTTPPostAsync(this.responseListener, shortUrl,
					nameValuePairs, this.commandName, true);
		}
	}

	ResponseListener responseListener = new ResponseListener() {

		@Override
		public void onSuccess(String response) {
			try {
				JSONObject rootObj = new JSONObject(response);
				// Only the FutureAiringInfo object is parsed; if the body isn't JSON or lacks that
				// key, the JSONException is caught below and reported through notifyError.
				JSONObject jsonObj = rootObj.getJSONObject("FutureAiringInfo");
				ParseJsonTask parsingTask = new ParseJsonTask(
						MoreShowTimes.class, GetMoreShowTimesListCmd.this);
				// The object is re-serialized because ParseJsonTask is given JSON text; its result
				// arrives in onParseSuccess or onParseError.
				parsingTask.execute(jsonObj.toString());
			} catch (JSONException e) {
				MsvLog.e(TAG, e.getMessage());
				notifyError(e);
			}
		}

		@Override
		public void onError(Exception e) {
			MsvLog.prodLogging(TAG_PROD, "GETMoreShowTimesCmd On Response Error: "
					+ e.getMessage());
			notifyError(e);
		}
	};

	@Override
	public void onParseSuccess(Object response) {
		// The cast relies on ParseJsonTask producing the MoreShowTimes class it was given in
		// onSuccess.
		moreShowTimes = (MoreShowTimes) response;
		MsvLog.prodLogging(TAG_PROD, "GETMoreShowTimesCmd On Parse Success");
		notifySuccess();
	}

	@Override
	public void onParseError(Object response,
			FiOSServiceException serviceException) {
		MsvLog.prodLogging(TAG_PROD, "GETMoreShowTimesCmd On Parse Error: "
				+ serviceException.getMessage());
		notifyError(serviceException);
	}
	
	/**
	 * This method prepares the namevalue pairs for url
	 * @param context
	 * @param env
	 * @return
	 */
	private LinkedHashMap<String, Object> getNamevaluePairs(Context context,
			FiOSEnvironment env) {
		// LinkedHashMap keeps keys in insertion order, so new puts should be added without
		// reordering the existing ones.
		LinkedHashMap<String, Object> nameValuePairs = new LinkedHashMap<String, Object>();
		// Initialize parameters hash map with values for hashFields params
		// Oder should be same
		nameValuePairs.put("FiOSID", fiosId);
		nameValuePairs.put("DeviceId", CommonUtils.getDeviceID(context));
		nameValuePairs.put("DeviceTypeId", env.getHydraDeviceTypeVal());
		// All these values are optional and empty values need to be placed into
		// DB for EPG
		if (TextUtils.isEmpty(seriesId)
				|| "null".equalsIgnoreCase(seriesId)) {
			// Reached for null, an empty string, or the text null in any case; for example
			// seriesIds = "Null" sends SeriesID with an empty value.
			nameValuePairs.put("SeriesID", "");
		} else {			
			nameValuePairs.put("SeriesID", seriesId);
		}		
		nameValuePairs.put("RegionID", fiosUserProfile.getRegionId());
		// Put as a Boolean, not a string, so its text form is left to the URL composer.
		nameValuePairs.put("ishd", isHD);
		nameValuePairs.put("fsid", fsid);
		// Always requests page 1; this command takes no page parameter.
		nameValuePairs.put("PageNumber", 1);
		// transactionId is left out entirely when the shared UUID is null or empty, rather than
		// sent blank.
		if (!TextUtils.isEmpty(Blackboard.getInstance().getUUID())) {
			nameValuePairs.put("transactionId", Blackboard.getInstance()
					.getUUID());
		}
		return nameValuePairs;
	}
	
	/**
	 * Returns null before a successful parse.
	 */
	public MoreShowTimes getMoreShowTimes() {
		return moreShowTimes;
	}

	public void setMoreShowTimes(MoreShowTimes moreShowTimes) {
		this.moreShowTimes = moreShowTimes;
	}
	
}
