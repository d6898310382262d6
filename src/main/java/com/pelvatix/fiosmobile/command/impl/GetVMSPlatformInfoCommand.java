/*
 * Queries the VMS platform-info service for a set-top box and records in VmsBlackboard whether
 * that box reports release 3.0 or newer (the APR3 flag). execute reads the service URL from
 * bootstrap config, builds a token-bearing query string in getNamevaluePairs, and starts an async
 * GET. responseListener checks the JSON statuscode and hands the data object to ParseJsonTask,
 * whose callbacks return to onParseSuccess or onParseError. Once a response or error arrives, each
 * path that does not confirm release 3.0 marks the box not APR3, provided a box is set.
 * isCommandRunning is set by execute and cleared when the HTTP response or error arrives, or when
 * no URL is configured.
 */
package com.pelvatix.fiosmobile.command.impl;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.data.VMSPlatformInformationData;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.data.parser.ParseJsonTask;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;
import com.pelvatix.httpurclconnection.FiOSURLComposer;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVMSPlatformInfoCommand extends Command implements
		JSONParsingListener {

	private static final String TAG = GetVMSPlatformInfoCommand.class
			.getSimpleName();

	/**
	 * Kept as the JSON statuscode text so that onParseSuccess, which runs later, can check it
	 * again.
	 */
	private String statusCode;

	private String reason;

	private String mUri;
	
	private String transId = null;
	private SettopBox setTopBox = null;
	private boolean isCommandRunning = false;

	/**
	 * Field shared by every call to getNamevaluePairs; later puts to an existing key keep that
	 * key's original position in the query.
	 */
	protected LinkedHashMap<String, Object> nameValuePairs = new LinkedHashMap<String, Object>();

	/**
	 * Assigned only by setCommandListener, which also passes it to the base class through
	 * setListener.
	 */
	private CommandListener mListener;

	ResponseListener responseListener = new ResponseListener() {

		@Override
		public void onSuccess(String response) {

			try {

				isCommandRunning = false;
				JSONObject jsonObj = new JSONObject(response);
				statusCode = jsonObj.get("statuscode").toString();

				// Only statuscode "0" goes on to parse the data. Any other value marks the box not
				// APR3 and ends in success, so the caller sees completion rather than an error.
				if ("0".equalsIgnoreCase(statusCode)) {
					String jsondata = jsonObj.get("data").toString();
					// Parsing runs in ParseJsonTask and reports back through onParseSuccess or
					// onParseError, so this path does not notify yet.
					new ParseJsonTask(VMSPlatformInformationData.class,
							GetVMSPlatformInfoCommand.this)
							.execute(new String[] { jsondata.toString() });

				} else {
					setAPR3StatusAsFalse();
					notifySuccess();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				setAPR3StatusAsFalse();
				notifyError(new FiOSServiceException(
						FiOSServiceException.ServiceErrorType.PARSING_ERROR));
				MsvLog.e(TAG, e.getMessage());

			}

		}

		@Override
		public void onError(Exception error) {
			MsvLog.e(TAG,
					"GetVMSPlatformInfoCommand responseListener failed...." + error.getMessage(),
					error);
			isCommandRunning = false;
			setAPR3StatusAsFalse();
			notifyError(error);

		}
	};

	public GetVMSPlatformInfoCommand(CommandListener commandListener) {
		super(commandListener);
	}
		
	public GetVMSPlatformInfoCommand(CommandListener commandListener,
			SettopBox setTopBox) {
		super(commandListener);
		this.setTopBox = setTopBox;
	}


	public String getUri() {
		return mUri;
	}

	public void setUri(String mUri) {
		this.mUri = mUri;
	}

	public void setCommandListener(CommandListener mListener) {
		this.mListener = mListener;
		super.setListener(this.mListener);
	}


	@Override
	public void execute() {
		
		setCommandRunning(true);
		String uri = null;
		try {
			uri = MasterConfigUtils.getBootStrapStringPropertyValue(
					FiosTVApplication.getAppContext(),
					"vms_vms_platforminfo_url");
		} catch (Exception e) {
			MsvLog.d(TAG,
					"Exception while reading VMS_PLATFORMINFO_URL from bootstrap"+e.getMessage());
		}

		// Also reached when reading the bootstrap property throws, because uri is still null then.
		if (uri == null) {
			setCommandRunning(false);
			notifyError(new FiOSServiceException(
					FiOSServiceException.ServiceErrorType.ENTITY_IS_NULL));
			return;
		} else {
			String params = FiOSURLComposer
					.generateNameValuePairString(getNamevaluePairs());
			String urlString = uri + "?" + params;

			// Transaction id is the current millis with the box id appended when known, e.g.
			// millis 123 and box "B1" give "123B1". It is passed to the download as
			// "commandName:123B1" and not added to the query.
			String transactionId = "" + System.currentTimeMillis();

			if (setTopBox != null) {
				String stbID = setTopBox.getStbId();
				if (stbID != null) {
					transactionId = transactionId
							+ setTopBox.getStbId();
				}
			}
			DownloadJsonTask downloadJSONTask = new DownloadJsonTask();
			downloadJSONTask.processHTTPGetAsync(responseListener, urlString,
					commandName + ":" + transactionId);

		}

	}

	/**
	 * Token is put last and computed over the query string of the map as it stands before Token is
	 * added, so the order and content of the earlier puts define what the token covers.
	 */
	private LinkedHashMap<String, Object> getNamevaluePairs() {

		FiOSEnvironment env = FiosTVApplication.getAppInstance()
				.getFiosEnvironment();
		nameValuePairs.put("devicetype", env.getHydraDeviceTypeVal());
		nameValuePairs.put("deviceid",
				CommonUtils.getDeviceID(context));
		nameValuePairs.put("platformdevid",
				getSTBId());
		nameValuePairs.put("platformdevtype", "KreaTV");

		nameValuePairs.put(
				"Token",
				CommonUtils
						.generateHydraToken(
								FiosTVApplication.getAppContext(),
								FiOSURLComposer
										.generateNameValuePairString(nameValuePairs)));
		return nameValuePairs;
	}
	
	public boolean isCommandRunning() {
		return isCommandRunning;
	}

	public void setCommandRunning(boolean isCommandRunning) {
		this.isCommandRunning = isCommandRunning;
	}

	public String getTransId() {
		return transId;
	}

	public void setTransId(String transId) {
		this.transId = transId;
	}

	@Override
	public void onParseSuccess(Object response) {

		MsvLog.d(TAG, ": In Parsing success");
		VMSPlatformInformationData info = (VMSPlatformInformationData) response;
		
		if(setTopBox != null)
		{
		
		// A box counts as APR3 only with statuscode "0", parsed data and release 3.0 or above. For
		// example, release 2.9 stores false, while 3.0 also sets the app-wide flag and stores
		// "3.0" as the box build version.
		if (statusCode!=null && "0".equalsIgnoreCase(statusCode) && info!=null && info.getRelease() >= 3.0) {
			VmsBlackboard.getInstance().setIsAPR3(setTopBox.getStbId(),
				true);
			VmsBlackboard.getInstance().setIsAppAPR3(true);
			VmsBlackboard.getInstance().setBoxBuildVersion(info.getRelease()+"");
				
		} else {
			VmsBlackboard.getInstance().setIsAPR3(setTopBox.getStbId(),
					false);

		}
		
		}

		// Success is reported even when no set-top box is set; in that case nothing is written to
		// VmsBlackboard.
		notifySuccess();
		
	}

	@Override
	public void onParseError(Object response, FiOSServiceException e) {
		MsvLog.e(TAG, ": Parsing Error");
		setAPR3StatusAsFalse();
		notifyError(e);

	}

	/**
	 * Falls back to the DVR-selected box id from preferences when no box was given, so the query
	 * still names a platform device.
	 */
	public String getSTBId() {
		return setTopBox == null ? FiosTVApplication.getInstance()
				.getPrefManager().getDvrSelectedSTBId() : setTopBox
				.getStbId();

	}

	public void setSTBId(SettopBox settopBox) {
		this.setTopBox = settopBox;
	}
	
	public SettopBox getSetTopBox() {
		return setTopBox;
	}

	public void setSetTopBox(SettopBox setTopBox) {
		this.setTopBox = setTopBox;
	}

	/**
	 * Writes false only when a box is set, but always logs, with an empty id when no box is known.
	 */
	private void setAPR3StatusAsFalse() {

		if(setTopBox!=null)
		{
			VmsBlackboard.getInstance().setIsAPR3(
					setTopBox.getStbId(), false);
		}
		
		String stb_ID = "";
		if(setTopBox!=null)
			stb_ID = setTopBox.getStbId();
		MsvLog.prodLogging("INFO-CMD", "Not a APR-3 Box:" + stb_ID);

	}

}
