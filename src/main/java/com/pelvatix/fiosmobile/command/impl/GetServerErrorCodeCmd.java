/*
 * Keeps the local tables of end-user error messages filled, then refreshes them from a downloaded
 * JSON document. execute seeds both tables from the bundled appEUM.json asset when either is
 * empty, picks the download URL from build flags and preferences, starts an asynchronous download,
 * and loads the API-to-error-code mappings from a second asset. Bundled and downloaded JSON both
 * go through ParseJsonTask with this command as listener, so onParseSuccess writes the regular
 * list to table index 14 and the SMB list to index 25. A failed download only logs metrics and
 * reseeds from the asset when the tables are still empty.
 */
package com.pelvatix.fiosmobile.command.impl;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.ApiEumErrorCode;
import com.pelvatix.fiosmobile.data.ErrorCodeItem;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.data.parser.ParseJsonTask;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.database.MSVDatabase;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.msv.data.eum.EUM;
import com.pelvatix.fiosmobile.mm.msv.data.eum.ErrorMessage;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.TrackingBlackBoard;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetServerErrorCodeCmd extends Command implements JSONParsingListener {

	/**
	 * Holds the most recently parsed list; onParseSuccess reassigns it for the regular list first
	 * and then for the SMB list.
	 */
	private List<ErrorMessage> errorMsgList;
	/**
	 * Static, so every construction reassigns the one shared access-layer reference used by the
	 * save and clean calls.
	 */
	private static MSVDatabaseAccessLayer dbAccess = null;
	private static final String EUMJSON = "appEUM.json";
	private static final String EUMAPIMAPPINGSJSON = "DvrApiEumMappings.json";
	private static final String CLASSTAG_PROD = "GetServerErrorCodeCmd";
	protected static final String ERRORMSG = "ErrorMessages";
	private AssetManager mAssetManager;
	/**
	 * Set just before the download starts; both response callbacks subtract it from the current
	 * time to report how long the fetch took.
	 */
	private long startTimeEUMFetech;

	/**
	 * To fetch the Error Code
	 * 
	 * @param listener
	 */
	public GetServerErrorCodeCmd(CommandListener listener) {
		super(listener);
		dbAccess = MSVDatabaseAccessLayer.getInstance();
		mAssetManager = context.getAssets();
	}

	/**
	 * To execute the Command
	 * 
	 */
	@Override
	public void execute() {
		// Seeds from the asset first, so messages exist even if the download below fails or is
		// slow; a malformed asset is only logged and the download still proceeds.
		if (isEUMDataBaseEmpty()) {
			try {
				addDataToDatabase();
			} catch (JSONException e) {
				MsvLog.d("FiosTV", e.getMessage(), e);
				MsvLog.prodLogging(CLASSTAG_PROD,
						"GetServerErrorCodeCmd JSONException: " + e.getMessage());
			}
		}
		String eumURL = null;
		// The resource strings are parsed with Boolean.valueOf, so anything other than "true"
		// (ignoring case) counts as false; only builds where both flags are false reach the
		// preference-based URL choice.
		if (!Boolean.valueOf(FiosTVApplication.getInstance()
				.getApplicationContext().getResources()
				.getString(R.string.isMarketBuild))
				&& !Boolean.valueOf(FiosTVApplication.getInstance()
						.getApplicationContext().getResources()
						.getString(R.string.isRegressionBuild))) {

			// A selected environment of 0 takes the fixed URL in the else branch; nonzero values
			// go through the switch.
			if (FiosTVApplication.getInstance().getPrefManager()
					.getSelectedEUMEnv() != 0) {
				int hydraEnv = FiOSEnvironment.getInstance(
						FiosTVApplication.getAppContext()).getHydraEnvironment();
				switch (FiosTVApplication.getInstance().getPrefManager()
						.getSelectedEUMEnv()) {
				// Each override applies only when the hydra environment differs from the compared
				// value; otherwise, and in the default case, eumURL is left null.
				case 1:
					if (hydraEnv != 1) {
						eumURL = "https://cdn.tvapp.example/CE/CDN/ResourceFiles/Mobility/Releases/6.0/common/endusermessages.json";
					}
					break;
				case 2:
					if (hydraEnv != 0) {
						eumURL = "https://cdn-qa.tvapp.example/ResourcesFiles/Mobility/Releases/6.0/common/endusermessages.json";
					}
					break;
				default:
					// Production Env, hence no change in EUM URL.
					break;
				}
			} else {
				eumURL = "https://cdn.tvapp.example/CE/CDN/ResourceFiles/Mobility/Releases/6.0/common/endusermessages.json";
			}
		} else {
			// Market and regression builds ignore the preference and read the URL from the
			// bootstrap property app_eum_url.
			eumURL = MasterConfigUtils.getBootStrapStringPropertyValue(
					FiosTVApplication.getAppContext(),
					"app_eum_url");
		}
		MsvLog.i(GetServerErrorCodeCmd.class.getSimpleName(),
				"EUM URL is : " + eumURL);
		MsvLog.prodLogging(CLASSTAG_PROD, "execute EUMURL: " + eumURL);

		
		startTimeEUMFetech = System.currentTimeMillis();
		
		DownloadJsonTask downloadJsonTask = new DownloadJsonTask();
		// The request runs asynchronously and the method returns at once; results arrive in
		// responseListsner.
		downloadJsonTask.processHTTPGetAsync(responseListsner, eumURL,
				commandName);
		
		try {
			// Runs whether or not the download succeeds, because the mappings come only from the
			// bundled asset.
			addEUMApiMappingDataToDatabase();
		} catch (JSONException e) {
			MsvLog.d("FiosTV", e.getMessage(), e);
			MsvLog.prodLogging(CLASSTAG_PROD, "inside execute: " + e.getMessage());
		}	
	}

	ResponseListener responseListsner = new ResponseListener() {
		/*
		 * The response has been send successfully
		 */
		@Override
		public void onSuccess(String response) {
			MsvLog.prodLogging(CLASSTAG_PROD,
					"GetServerErrorCodeCmd onSuccess");
			// Milliseconds are converted to seconds, for example 1500 ms elapsed becomes 1.5.
			double executionTime = (System.currentTimeMillis() - startTimeEUMFetech) / 1000.0;
			TrackingBlackBoard.getInstance().setServerErrorCodeExecutionTime(
					executionTime);
		
			if (response != null) {
				JSONObject jsonObj;
				try {
					// Building a JSONObject rejects text that is not a JSON object by throwing
					// JSONException, which is logged and stops the refresh; the re-serialized text
					// is what the parse task receives.
					jsonObj = new JSONObject(response);
					new ParseJsonTask(EUM.class, GetServerErrorCodeCmd.this)
							.execute(jsonObj.toString());
				} catch (JSONException e) {
					MsvLog.d("FiosTV", e.getMessage(), e);
					MsvLog.prodLogging(CLASSTAG_PROD,
							"GetServerErrorCodeCmd JSONException : "
									+ e.getMessage());
				}

			}
			MsvLog.prodLogging(CLASSTAG_PROD,
					"GetServerErrorCodeCmd onSuccess");

		}
		
		/*
		 * The response has been failed
		 */
		@Override
		public void onError(Exception ex) {
			double executionTime = (System.currentTimeMillis() - startTimeEUMFetech) / 1000.0;
			TrackingBlackBoard.getInstance().setServerErrorCodeExecutionTime(
					executionTime);

			// Metrics are logged only for a non-null status code other than "-1".
			String statusCode = ((FiOSServiceException) ex).getErrorCode();
			if (statusCode != null && !statusCode.equals("-1")) {
				HydraAnalytics.getInstance().logErrorMetrics("EUM Call", CommonUtils.getHttpAppendedCode(statusCode));
		    }
			// Reseeds from the asset only if a table is still empty, so data already stored is
			// kept after a failed download.
			if (isEUMDataBaseEmpty()) {
				try {
					addDataToDatabase();
				} catch (JSONException e) {
					MsvLog.e("FiosTV", e.getMessage(), e);
					MsvLog.prodLogging(CLASSTAG_PROD, "addDataToDatabase JSONException: " + e.getMessage());
				}
			}
			MsvLog.prodLogging(CLASSTAG_PROD,
					"onError Exception : " + ex.getMessage());
		}
	};

	/**
	 * To Add the Default EUM Data to DB
	 * 
	 * @Throws JSONException
	 */
	private void addDataToDatabase() throws JSONException {
		JSONObject jsonObj = null;
		MsvLog.prodLogging(CLASSTAG_PROD, "inside addDataToDatabase");
		String response = getDataFromAssetFile();
		if (!TextUtils.isEmpty(response)) {
			jsonObj = new JSONObject(response);
			// Parsing goes through the same listener as the download, so bundled messages are
			// stored by onParseSuccess exactly like downloaded ones.
			new ParseJsonTask(EUM.class, this).execute(jsonObj.toString());
		}
	}
	
	private void addEUMApiMappingDataToDatabase() throws JSONException {
		JSONObject eumApiResponseJsonObj = null;
		MsvLog.prodLogging(CLASSTAG_PROD, "inside addEUMApiMappingDataToDatabase");
		String response = getEumApiMappingsDataFromAssetFile();
		// A missing or unreadable asset yields null, which is skipped here, and no mappings are
		// saved.
		if (!TextUtils.isEmpty(response)) {
			eumApiResponseJsonObj = new JSONObject(response);
			JSONArray eumApiResponseJsonArray = new JSONArray();
			// Expects an ApiMappings array whose entries carry string fields MethodName and
			// ErrorCode; any missing field throws JSONException and nothing from the file is
			// saved.
			eumApiResponseJsonArray = eumApiResponseJsonObj.getJSONArray("ApiMappings");
			List<ApiEumErrorCode> apiEumErrorCodeList = new ArrayList<ApiEumErrorCode>();		
			JSONObject apiEumErrorCode = null;
			for (int i = 0; i < eumApiResponseJsonArray.length(); i++) {
				apiEumErrorCode = eumApiResponseJsonArray.getJSONObject(i);
				ApiEumErrorCode eumErrorCode = new ApiEumErrorCode();
				eumErrorCode.setServiceName(apiEumErrorCode.getString("MethodName"));
				eumErrorCode.setmErrorCode(apiEumErrorCode.getString("ErrorCode"));
				apiEumErrorCodeList.add(eumErrorCode);
			}		
			// An empty ApiMappings array still saves, as an empty list.
			CommonUtils.saveApiEUMErrorCodeList(context, apiEumErrorCodeList);
		}	
	}

	/**
	 * To get Default error code file
	 * 
	 * @return String
	 */
	private String getDataFromAssetFile() {
		String response = null;
		try {
			InputStream inputStream = mAssetManager.open(EUMJSON);
			// The whole asset is read into one buffer sized by available(); an IOException is
			// logged and the method returns null.
			int size = inputStream.available();
			byte[] buffer = new byte[size];
			inputStream.read(buffer);
			inputStream.close();
			// Bytes are decoded with the platform default charset.
			response = new String(buffer);
		} catch (IOException ioe) {
			MsvLog.d("FiosTV", ioe.getMessage(), ioe);
			MsvLog.prodLogging(CLASSTAG_PROD, "getDataFromAssetFile IOException: " + ioe.getMessage());
		}
		return response;
	}
	
	private String getEumApiMappingsDataFromAssetFile() {
		String response = null;
		try {
			InputStream inputStream = mAssetManager.open(EUMAPIMAPPINGSJSON);
			int size = inputStream.available();
			byte[] buffer = new byte[size];
			inputStream.read(buffer);
			inputStream.close();
			response = new String(buffer);
		} catch (IOException ioe) {
			MsvLog.d("FiosTV", ioe.getMessage(), ioe);
			MsvLog.prodLogging(CLASSTAG_PROD, "getEumApiMappingsDataFromAssetFile IOException: " + ioe.getMessage());
		}
		return response;
	}

	/**
	 * To parse the Response and save the EUM messages.
	 */
	@Override
	public void onParseSuccess(Object response) {

		// Save the regular and SMB EUM messages.
		errorMsgList = ((EUM) response).getErrorMessages().getErrorMessage();
		// The regular list goes to table index 14 outside the try below, so only the SMB step gets
		// the clean-up handling.
		saveEUMDetailsInDB(errorMsgList, 14);
		try {
			
			  // Any exception thrown while reading the SMB list or building its items lands in the
			  // catch, which empties table index 25 rather than leaving it partly updated.
			  errorMsgList = ((EUM)response).getSmbErrorMessages().getErrorMessage
			  ();
			  saveEUMDetailsInDB(errorMsgList, 25); 
			  }
			  catch (Exception e) { MsvLog.e("FiOS",
		  "EUM:: Error saving SMB EUM msgs into Database: " + e.getMessage(), e);
			  MsvLog.w("FiOS", "EUM:: Clean SMB EUM table.");
			  MsvLog.prodLogging(CLASSTAG_PROD, CLASSTAG_PROD+" onParseSuccess");
			  dbAccess.cleanTable(MSVDatabase.getTableName(25));
			  }
			 
	}

	/**
	 * To Save the ErrorCode to DB
	 * 
	 * @param errorMsgList
	 * @param tableIndex
	 */
	private void saveEUMDetailsInDB(List<ErrorMessage> errorMsgList,
			int tableIndex) {
		ArrayList<ErrorCodeItem> errorCodeItemList = new ArrayList<ErrorCodeItem>();
		Context context = FiosTVApplication.getAppContext();
		// A null or empty list still writes one fallback row with code "-1" and the generic title
		// and message strings, so the target table is never left without an entry by this path.
		if (errorMsgList == null || errorMsgList.isEmpty()) {
			MsvLog.d("FiOS",
					"Error: Error message list size is zero!");
			MsvLog.prodLogging(CLASSTAG_PROD,
					"Error: Error message list size is zero!");
			String errorCode = "-1";
			String errorTitle = context.getResources().getString(
					R.string.error_string);
			String errorMsg = context.getResources().getString(
					R.string.default_error_msg_string);
			ErrorCodeItem errorCodeItem = new ErrorCodeItem(errorCode, errorTitle,
					errorMsg);
			errorCodeItemList.add(errorCodeItem);
		} else {
			// Each message becomes one row: the error code from its EUM attributes, plus its title
			// and text.
			for (ErrorMessage errMsg : errorMsgList) {
				ErrorCodeItem errorCodeItem = new ErrorCodeItem(errMsg.getEumAttributes()
						.getErrorCode(), errMsg.getErrorTitle(),
						errMsg.getErrorMessage());
				errorCodeItemList.add(errorCodeItem);
			}
		}
		// Failures while saving are logged and swallowed, so callers cannot tell whether the write
		// succeeded.
		try {
			dbAccess.saveErrorCodeData(errorCodeItemList,
					tableIndex);
		} catch (Exception ex) {
			MsvLog.e("FiOS", "EUM:: Error saving EUM msgs into Database"
					+ ex.getMessage(), ex);
			MsvLog.prodLogging(CLASSTAG_PROD, "EUM:: Error saving EUM msgs into Database: " + ex.getMessage());
		}
	}

	/**
	 * Template method from the Parsing listener.
	 * 
	 */
	@Override
	public void onParseError(Object response, FiOSServiceException fiOSEx) {
		// A parse failure changes no table, so whatever data is already stored stays in use.
		MsvLog.d("FiOS", "GetServerErrorCodeCmd onParseError");
		MsvLog.prodLogging(CLASSTAG_PROD, CLASSTAG_PROD + " onParseError");
	}

	/**
	 * Returns false only when both table names resolve and neither table is empty; a null name for
	 * either table counts as empty.
	 */
	private boolean isEUMDataBaseEmpty() {
		String tableName = null;
		boolean isEmpty = true;

		tableName = MSVDatabase.getTableName(14);
		if (tableName != null
				&& !MSVDatabase.getInstance().isTableEmpty(tableName)) {

			// Checked only after table 14 is known to hold rows, so an empty table 14 returns true
			// without looking at table 25.
			tableName = MSVDatabase.getTableName(25);
			if (tableName != null) {
				isEmpty = MSVDatabase.getInstance().isTableEmpty(tableName);
			}
		}
		return isEmpty;
	}
}
