/*
 * Fetches the detail for one program. execute looks up the base URL in the bootstrap config,
 * builds the request parameters from the Program passed to the constructor, the user profile and
 * device data, and posts them asynchronously. The HTTP response comes back to responseListsner,
 * which checks that it is a JSON object and hands it to a ParseJsonTask with this command as the
 * parse listener. onParseSuccess keeps the parsed model and reports success only for status CE0;
 * otherwise it reports an error built from the status code and reason. getEPGProgDetail exposes
 * that model afterwards.
 */
package com.pelvatix.fiosmobile.epgprogdetail;

import android.content.Context;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.data.parser.ParseJsonTask;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.httpurclconnection.FiOSURLComposer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * class is used to execute the commands for the EPGProgDetailCmd requests
 */
public class EPGProgDetailCmd extends Command implements JSONParsingListener {

	/**
	 * Null until onParseSuccess runs. It is also assigned on the error path when the status code
	 * is not CE0, so getEPGProgDetail can return a model after an error has been reported.
	 */
	private EPGProgDetailModel mEPGProgDetailModel;
	private static final String CLASSTAG = EPGProgDetailCmd.class
			.getSimpleName();
	private static final String DEVICEID = "deviceid";
	private static final String FIOSID = "fiosid";
	private static final String DEVTYPEID = "devicetypeid";
	private static final String REGIONID = "regionid";
	private static final String FSID = "fsid";
	private static final String SERIESID = "seriesid";
	private static final String AFSID = "afsid";
	private static final String STARTTIME = "st";
	private static final String TRANSACTIONID = "transactionId";
	private static final String TAG_PROD = EPGProgDetailCmd.class
			.getSimpleName();
	ResponseListener responseListsner = new ResponseListener() {
		public void onSuccess(String response) {
			try {
				// Rebuilding the body as a JSONObject rejects anything that is not a JSON object
				// before parsing; such a body raises JSONException and goes straight to
				// notifyError, so no parse task starts.
				JSONObject jsonObj = new JSONObject(response.toString());
				// Passing this as the listener routes the parse result to onParseSuccess or
				// onParseError.
				new ParseJsonTask(EPGProgDetailModel.class, EPGProgDetailCmd.this)
						.execute(jsonObj.toString());
			} catch (JSONException e) {
				MsvLog.e(CLASSTAG, e.getMessage());
				MsvLog.prodLogging(TAG_PROD, "EPGProgDetailCmd parsing exception: " + e.getMessage());
				notifyError(e);
			}
		}
		public void onError(Exception error) {
			MsvLog.prodLogging(TAG_PROD, "EPGProgDetailCmd Response Error: " + error.getMessage());
			notifyError(error);
		}
	};
	private Program program;

	/**
	 * Constructor
	 * 
	 * @param cmdListener
	 *            instance of command listener
	 */
	public EPGProgDetailCmd(CommandListener cmdListener, Program program) {
		super(cmdListener);
		// Must not be null, because getNamevaluePairs dereferences it while building every
		// request.
		this.program = program;
	}

	@Override
	public void execute() {
		FiosTVApplication app = FiosTVApplication.getAppInstance();
		final FiOSEnvironment env = FiosTVApplication.getAppInstance()
				.getFiosEnvironment();
		String url = MasterConfigUtils.getBootStrapStringPropertyValue(app,
				"linear_linear_asset_detail_base_url");
		// With no configured URL, the command reports an ENTITY_IS_NULL error and sends no
		// request.
		if (url == null) {
			FiOSServiceException ex = new FiOSServiceException(
					FiOSServiceException.ServiceErrorType.ENTITY_IS_NULL);
			notifyError(ex);
		} else {
			MsvLog.prodLogging(TAG_PROD, "EPGProgDetailCmd URL: " + url);
		// A LinkedHashMap keeps the parameters in the order getNamevaluePairs inserts them.
		LinkedHashMap<String, Object> nameValuePairsHashMap = getNamevaluePairs(
				FiosTVApplication.getAppContext(), env);
		String nameValuePairs = FiOSURLComposer
				.generateNameValuePairString(nameValuePairsHashMap);
		DownloadJsonTask downloadJsonTask = new DownloadJsonTask();
		downloadJsonTask.processHTTPPostAsync(responseListsner, url,
				nameValuePairs, commandName);
	}
	}

	@Override
	public void onParseSuccess(Object obj) {
		mEPGProgDetailModel = (EPGProgDetailModel) obj;
		// The comparison ignores case, so ce0 and CE0 both count as success; any other value is
		// turned into a FiosError below.
		if (mEPGProgDetailModel.getProgramInfo().getStatusCode().equalsIgnoreCase(EPGProgDetailConstants.CE_0)) {
			MsvLog.prodLogging(TAG_PROD, "EPGProgDetailCmd response on parse success::status code: " + EPGProgDetailConstants.CE_0);
			notifySuccess();
		} else {
			FiosError fiosError = new FiosError();
			fiosError.setErrorCode(mEPGProgDetailModel.getProgramInfo().getStatusCode());
			fiosError.setErrorMessage(mEPGProgDetailModel.getProgramInfo().getStatusReason());
			MsvLog.prodLogging(TAG_PROD, "EPGProgDetailCmd response success::status code: " + mEPGProgDetailModel.getProgramInfo().getStatusCode());
			MsvLog.prodLogging(TAG_PROD, "EPGProgDetailCmd response success::status reason: " + mEPGProgDetailModel.getProgramInfo().getStatusReason());
			notifyError(fiosError);
		}
	}

	@Override
	public void onParseError(Object data, FiOSServiceException error) {
		MsvLog.prodLogging(TAG_PROD, "EPGProgDetailCmd on parsing error: " + error.getMessage());
		notifyError(error);
	}

	/**
	 * Builds the request parameters for the program detail call.
	 */
	private LinkedHashMap<String, Object> getNamevaluePairs(
			Context appContext, FiOSEnvironment env) {
		// fiosid, deviceid, devicetypeid and apiver are always added. regionid, fsid, seriesid,
		// afsid, st and transactionId are added only when their source value is present, so a
		// minimal request carries just the four fixed keys.
		LinkedHashMap<String, Object> nameValuePairs = new LinkedHashMap<String, Object>();
		nameValuePairs.put(FIOSID, program.getFiosId());
		nameValuePairs.put(DEVICEID, CommonUtils.getDeviceID(appContext));
		nameValuePairs.put(DEVTYPEID, env.getHydraDeviceTypeVal());
		if (!TextUtils.isEmpty(FiosTVApplication.getInstance()
				.getUserProfile().getRegionId())) {
			nameValuePairs.put(REGIONID, FiosTVApplication.getInstance()
					.getUserProfile().getRegionId());
		}
		if (!TextUtils.isEmpty(program.getFsid())) {
			nameValuePairs.put(FSID, program.getFsid());
		}
		// A series ID or actual service ID of "0" is treated the same as empty and left out, so a
		// program with SeriesID 0 is requested without seriesid.
		if (!TextUtils.isEmpty(program.getSeriesID())
				&& !"0".equalsIgnoreCase(program.getSeriesID())) {
			nameValuePairs.put(SERIESID, program.getSeriesID());
		}
		nameValuePairs.put("apiver", "1.0");
		if (!TextUtils.isEmpty(program.getActualServiceId())
				&& !"0".equalsIgnoreCase(program.getActualServiceId())) {
			nameValuePairs.put(AFSID, program.getActualServiceId());
		}
		// A start time of 0 counts as unset. Otherwise getDate formats it, and a null result from
		// a failed format also leaves st out.
		if (0 != program.getStartTime()) {
			String startTime = getDate(program.getStartTime());
			if (!TextUtils.isEmpty(startTime)) {
				nameValuePairs.put(STARTTIME, startTime);
			}
		}
		// transactionId comes from the Blackboard UUID and is omitted when that UUID is empty or
		// null.
		if (!TextUtils.isEmpty(Blackboard.getInstance().getUUID())) {
			nameValuePairs.put(TRANSACTIONID, Blackboard.getInstance()
					.getUUID());
		}
		return nameValuePairs;
	}

	/**
	 * @return the parsed program detail response
	 */
	public EPGProgDetailModel getEPGProgDetail() {
		return mEPGProgDetailModel;
	}

	/**
	 * Formats the given time in GMT using the yyyyMMddHHmmss pattern.
	 * 
	 * @return formatted date, or null if formatting fails
	 */
	public String getDate(long currentTimeMillis) {
		String formatter = "yyyyMMddHHmmss";
		// Locale.US keeps the output independent of the device locale, and the formatter's GMT
		// zone decides the fields. The result is fourteen digits: four for the year, then two each
		// for month, day, hour in 24-hour form, minute and second.
		SimpleDateFormat sdf = new SimpleDateFormat(formatter, Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
		calendar.setTimeInMillis(currentTimeMillis);
		String dateData = null;
		try {
			dateData = sdf.format(calendar.getTime());
		} catch (Exception e) {
			MsvLog.e(CLASSTAG, e.getMessage());
		}
		return dateData;
	}
}
