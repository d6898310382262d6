/*
 * Downloads the master configuration JSON in the background, flattens it into the bootstrap
 * SharedPreferences file, copies selected entries into the running environment, and reports the
 * outcome to a ResponseListener. doInBackground uses a raw HttpsURLConnection for https URLs on
 * devices below Lollipop and the FiOSHTTGET wrapper otherwise, and sends any stored ETag as
 * If-None-Match. On a 200 it wipes the prefs file, parses the body with Gson into nested maps and
 * hands them to parse, which recurses through traverseMap and then calls
 * setNewConfigValuesFromBootStrap. A 304 counts as success and leaves stored values alone. The
 * result travels as a Message whose arg1 is SUCCESS or ERROR and whose obj carries the failure,
 * and onPostExecute dispatches it to the listener.
 */
package com.pelvatix.fiosmobile.masterconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.FiOSBackgroundAsyncTask;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.httpurclconnection.FiOSHTTGET;
import com.pelvatix.httpurclconnection.FiOSHttpResponse;
import com.pelvatix.httpurclconnection.FiOSHttpsUrlConnectionUtils;
import com.pelvatix.httpurclconnection.FiosHttpCertContext;

import java.net.HttpURLConnection;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Each save helper reuses the editor field, so every write goes to the bootstrap prefs file opened
 * in the constructor.
 */
public class MasterConfigParsingTask extends FiOSBackgroundAsyncTask<Void, Void, Message> {

	private static final String TAG = MasterConfigParsingTask.class.getSimpleName();
	private static final int SUCCESS = 0;
	private static final int ERROR = 1;
	private ResponseListener listener;
	/**
	 * Holds the last HTTP status seen. On an IOException it is replaced with 300 for an unresolved
	 * host or 408 for socket failures. Otherwise it keeps the received code, or 0 if no response
	 * arrived, and is passed on as the error code string.
	 */
	private int httpStatusCode;
	private SharedPreferences bootStrapPrefs;
	private SharedPreferences.Editor editor;

	MasterConfigParsingTask(ResponseListener listener) {
		this.listener = listener;
		// The editor is created once here and shared by saveStringInPreference,
		// saveIntInPreference and saveBoolInPreference.
		bootStrapPrefs = MasterConfigUtils.getBootStrapPrefsFile(FiosTVApplication.getAppContext());
		editor = bootStrapPrefs.edit();
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		// Pairs with the end time logged in onPostExecute to bracket the whole download and parse.
		MsvLog.d(TAG, "Parsing Start Time" + dateFormat.format(cal.getTime()));
		MsvLog.prodLogging(TAG, "Parsing Start Time" + dateFormat.format(cal.getTime()));
	}

	@Override
	protected Message doInBackground(Void... voids) {
		MsvLog.prodLogging(TAG, "inside doInBackground");
		// One Message carries both the outcome and the error object back to onPostExecute.
		Message message = Message.obtain();
		FiOSHTTGET fiOSHTTGET = new FiOSHTTGET();
		try {
			// Below API 21, https URLs go through a hand-built HttpsURLConnection with the app's
			// SSL context. Every other case, including an empty URL, takes the FiOSHTTGET path;
			// there an empty or null URL makes new URL throw MalformedURLException, which is
			// reported as INVALID_HTTP_RESPONSE.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
					&& !TextUtils.isEmpty(FiosTVApplication.getInstance().getFiosEnvironment().getMasterConfigUrl())
					&& FiosTVApplication.getInstance().getFiosEnvironment().getMasterConfigUrl()
					.toLowerCase().startsWith("https://")) {
				URL url = new URL(FiosTVApplication.getInstance()
						.getFiosEnvironment().getMasterConfigUrl());
				HttpsURLConnection con = (HttpsURLConnection) url
						.openConnection();
				// Both timeouts are 60000 ms, one minute each for connecting and for reading.
				con.setConnectTimeout(60000);
				con.setReadTimeout(60000);
				MsvLog.d(TAG, "Master Config Before ");
				con.setSSLSocketFactory(CommonUtils.getSSLFactory(FiosHttpCertContext
						.getInstance().getSSLContext()));
				MsvLog.d(TAG, "Master Config After  ");
				// A stored ETag turns this into a conditional GET, so the server may answer 304
				// when the config is unchanged.
				if (!TextUtils.isEmpty(MasterConfigUtils
						.getBootStrapStringPropertyValue(
								FiosTVApplication.getAppContext(),
								"config_etag"))) {
					con.setRequestProperty("If-None-Match",
							MasterConfigUtils.getBootStrapStringPropertyValue(
									FiosTVApplication.getAppContext(),
									"config_etag"));
				}
				httpStatusCode = con.getResponseCode();
				if (httpStatusCode == HttpURLConnection.HTTP_OK) {
					String response;
					saveStringInPreference("config_etag",
							con.getHeaderField("Etag"));
					response = FiOSHttpsUrlConnectionUtils
							.convertInputStreamToString(con.getInputStream());
					if (con != null) {
						con.disconnect();
					}
					// All earlier bootstrap keys are removed before parsing, so keys missing from
					// the new JSON do not linger. This runs only after a 200 body has been read in
					// full.
					MasterConfigUtils.clearConfig();
					Gson gson = new Gson();
					// With a Map<String,Object> target, Gson yields nested Maps for JSON objects,
					// ArrayLists for arrays, Doubles for numbers, and Strings and Booleans
					// otherwise. These are the types parse switches on.
					java.lang.reflect.Type type = new TypeToken<HashMap<String, Object>>() {}.getType();
					Map<String, Object> retMap = gson.fromJson(response, type);
					parse(retMap);
					message.arg1 = SUCCESS;

				} else if (httpStatusCode == 304){
					if (con != null) {
						con.disconnect();
					}
					message.arg1 = SUCCESS;
				} else {
					con.disconnect();
					// Any other status becomes an IOException, so the catch below reports
					// INVALID_HTTP_RESPONSE with this status code.
					throw new IOException("error");
				}
			} else {
				URL url = new URL(FiosTVApplication.getInstance()
						.getFiosEnvironment().getMasterConfigUrl());
				fiOSHTTGET.openConnection(url);
				fiOSHTTGET.setDefaultHTTPProperties();
				fiOSHTTGET.setTimeOut(60000,
						60000);
				if (!TextUtils.isEmpty(MasterConfigUtils
						.getBootStrapStringPropertyValue(
								FiosTVApplication.getAppContext(),
								"config_etag"))) {
					fiOSHTTGET.setRequestProperty("If-None-Match",
							MasterConfigUtils.getBootStrapStringPropertyValue(
									FiosTVApplication.getAppContext(),
									"config_etag"));
				}
				FiOSHttpResponse fiOSHttpResponse = fiOSHTTGET.readOutput();
				httpStatusCode = fiOSHttpResponse.getStatusCode();
				if (httpStatusCode == HttpURLConnection.HTTP_OK) {
					saveStringInPreference("config_etag", fiOSHTTGET.getHeaderField("Etag"));
					String response = FiOSHttpsUrlConnectionUtils.convertInputStreamToString(fiOSHttpResponse
							.getInputStream());
					if (fiOSHTTGET != null) {
						fiOSHTTGET.closeConnection();
					}
					MasterConfigUtils.clearConfig();
					Gson gson = new Gson();
					java.lang.reflect.Type type = new TypeToken<HashMap<String, Object>>() {}.getType();
					Map<String, Object> retMap = gson.fromJson(response, type);
					parse(retMap);
					message.arg1 = SUCCESS;

				} else if (httpStatusCode == 304){
					if (fiOSHTTGET != null) {
						fiOSHTTGET.closeConnection();
					}
					message.arg1 = SUCCESS;
				} else {
					String responseMessage = fiOSHttpResponse.getResponseMessage();
					fiOSHTTGET.closeConnection();
					// The server's response message becomes the exception text.
					throw new IOException(responseMessage);
				}
			}

		}  catch (IOException e) {
			MsvLog.prodLogging(TAG, "doInBackground IOException: " + e.getMessage());
			message.arg1 = ERROR;
			// An UnknownHostException maps to 300 and HOST_CONNECTION_UNRESOLVED. SocketException
			// and its subclasses map to 408 and REQUEST_TIMEOUT.
			if (e instanceof UnknownHostException) {
				MsvLog.prodLogging(TAG, "doInBackground UnknownHostException: " + e.getMessage());
				httpStatusCode = 300;
				message.obj = new FiOSServiceException(FiOSServiceException.ServiceErrorType.HOST_CONNECTION_UNRESOLVED, e,
						String.valueOf(httpStatusCode));
			} else if (e instanceof SocketException) {
				MsvLog.prodLogging(TAG, "doInBackground SocketException: " + e.getMessage());
				httpStatusCode = 408;
				message.obj = new FiOSServiceException(FiOSServiceException.ServiceErrorType.REQUEST_TIMEOUT,e,
						String.valueOf(httpStatusCode));
			} else if (e instanceof SocketTimeoutException) {
				MsvLog.prodLogging(TAG, "doInBackground SocketTimeoutException: " + e.getMessage());
				httpStatusCode = 408;
				message.obj = new FiOSServiceException(FiOSServiceException.ServiceErrorType.REQUEST_TIMEOUT, e,
						String.valueOf(httpStatusCode));
			} else {
				MsvLog.prodLogging(TAG, "Exception: " + e.getMessage());
				message.obj = new FiOSServiceException(FiOSServiceException.ServiceErrorType.INVALID_HTTP_RESPONSE, e,
						String.valueOf(httpStatusCode));
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.arg1 = ERROR;
			message.obj = e;
		}

		return message;
	}

	@Override
	protected void onPostExecute(Message message) {
		super.onPostExecute(message);
		MsvLog.prodLogging(TAG, "onPostExecute ");

		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		MsvLog.d(TAG, "Parsing End Time" + dateFormat.format(cal.getTime()));
		MsvLog.prodLogging(TAG, "Parsing End Time" + dateFormat.format(cal.getTime()));
		// Only SUCCESS calls onSuccess, always with null, because the config lives in preferences
		// rather than in the message.
		if (message.arg1 == SUCCESS) {
			listener.onSuccess(null);
		} else {
			// The more specific types are tested first so each reaches its own onError overload.
			// An error Message with no object falls through to ERROR_GENERAL.
			if(message.obj instanceof  FiOSServiceException) {
				listener.onError((FiOSServiceException)message.obj);
			}
			else if(message.obj instanceof  FiosError) {
				listener.onError((FiosError)message.obj);
			}
			else if (message.obj instanceof Exception) {
				listener.onError((Exception)message.obj);
			} else {
				FiOSServiceException exception = new FiOSServiceException(FiOSServiceException.ServiceErrorType.ERROR_GENERAL);
				listener.onError(exception);
			}
		}

	}


	/**
	 * Walks the top-level entries by runtime type. Objects recurse through traverseMap, strings
	 * and booleans are stored as they are, numbers are stored as ints, and arrays are stored as
	 * JSON text. Null values and any other type are skipped. The environment update runs after the
	 * loop, so it sees the complete new config.
	 */
	void parse(Map<String, Object> retMap) {
		for (Map.Entry<String, Object> entry : retMap.entrySet()) {
			if (entry.getValue() instanceof Map) {
				traverseMap(entry.getKey(), (Map<String, Object>) entry.getValue());
			} else if (entry.getValue() instanceof String) {
				saveStringInPreference(entry.getKey().toString(), entry.getValue().toString());
			} else if (entry.getValue() instanceof Boolean) {
				saveBoolInPreference(entry.getKey().toString(), (Boolean) entry.getValue());
			} else if (entry.getValue() instanceof Long || entry.getValue() instanceof Double || entry.getValue() instanceof Float) {
				// Gson supplies numbers as Double here, and intValue truncates, so 30.7 is stored
				// as 30.
				Double value = (Double) entry.getValue();
				saveIntInPreference(entry.getKey().toString(), value.intValue());
			} else if (entry.getValue() instanceof ArrayList) {
				Gson gson = new Gson();
				// A list such as ["a","b"] is stored as the string ["a","b"].
				JsonArray jsonArray = gson.toJsonTree(entry.getValue()).getAsJsonArray();
				saveStringInPreference(entry.getKey(), jsonArray.toString());
			}

		}
		setNewConfigValuesFromBootStrap();
	}

	/**
	 * Uses the same type dispatch as parse, but prefixes each key with its parent path joined by
	 * underscores. For example, {"dvr":{"dvr_base_url":"x"}} stores "x" under dvr_dvr_base_url.
	 * When two paths flatten to the same key, such as a top-level a_b and a nested a.b, the later
	 * write wins.
	 */
	void  traverseMap(String node, Map<String,Object> subMap) {
		for (Map.Entry<String, Object> entry : subMap.entrySet()) {
			if(entry.getValue() instanceof Map) {
				traverseMap(node + "_" + entry.getKey(), (Map<String, Object>) entry.getValue());
			} else if (entry.getValue() instanceof String) {
				saveStringInPreference(node  + "_" +entry.getKey().toString(), entry.getValue().toString());
			} else if(entry.getValue() instanceof Boolean) {
				saveBoolInPreference(node + "_" + entry.getKey().toString(), (Boolean)entry.getValue());
			} else if(entry.getValue() instanceof Long || entry.getValue() instanceof Double || entry.getValue() instanceof Float){
				Double value = (Double)entry.getValue();
				saveIntInPreference(node + "_" + entry.getKey().toString(), value.intValue());
			} else if (entry.getValue() instanceof ArrayList) {
				Gson gson = new Gson();
				JsonArray jsonArray = gson.toJsonTree(entry.getValue()).getAsJsonArray();
				saveStringInPreference(node + "_" + entry.getKey().toString(), jsonArray.toString());
			}
		}
	}


	/**
	 * Copies chosen flattened keys into live state. Each copy is guarded by
	 * isPropertyIdPresentInBootStrap, so a key absent from the new JSON leaves the current setting
	 * untouched instead of writing null.
	 */
	private void setNewConfigValuesFromBootStrap() {
		FiOSEnvironment environment = FiosTVApplication.getAppInstance().getFiosEnvironment();
		Context ctx = FiosTVApplication.getAppContext();

		// dvr_dvr_base_url feeds both the remote control URL here and the feedback URL below.
		if (MasterConfigUtils.isPropertyIdPresentInBootStrap("dvr_dvr_base_url")) {
			FiosTVApplication.m_wtnRemoteControl = MasterConfigUtils.getBootStrapStringPropertyValue(ctx, "dvr_dvr_base_url");
			MsvLog.i("FiosTV",String.format("Remote Control URL: %s",
					FiosTVApplication.m_wtnRemoteControl));
		}
		if (MasterConfigUtils.isPropertyIdPresentInBootStrap("vod_ad_service_lib")) {
			// Appends /Devicelist? to the stored value, so a base b becomes b/Devicelist?.
			environment.setUrlDRMSrv(MasterConfigUtils.getBootStrapStringPropertyValue(ctx, "vod_ad_service_lib") + "/Devicelist?");
		}
		if (MasterConfigUtils.isPropertyIdPresentInBootStrap("search_search_base_url")) {
			environment.setUrlSearch(MasterConfigUtils.getBootStrapStringPropertyValue(ctx, "search_search_base_url"));

		}
		if (MasterConfigUtils.isPropertyIdPresentInBootStrap("dvr_dvr_base_url")) {
			environment.setUrlFeedback(MasterConfigUtils.getBootStrapStringPropertyValue(ctx, "dvr_dvr_base_url"));

		}

		if (CommonUtils.isLiveTVdrmEnable()) {
			if (MasterConfigUtils.isPropertyIdPresentInBootStrap("linear_hls_drm_register_url")) {
				FiOSEnvironment.SECURE_MEDIA_SERVER_URL = MasterConfigUtils.getBootStrapStringPropertyValue(ctx, "linear_hls_drm_register_url");
			}
		} else {
			if (MasterConfigUtils.isPropertyIdPresentInBootStrap("linear_hls_drm_register_url")) {
				FiOSEnvironment.SECURE_MEDIA_SERVER_URL = MasterConfigUtils.getBootStrapStringPropertyValue(ctx, "linear_hls_drm_register_url");
			}
		}

		if (MasterConfigUtils.isPropertyIdPresentInBootStrap("vod_catalog_service")) {
			// These setters take no argument and run only when their key exists.
			environment.setUrlCatalogSrv();
		}
		if (MasterConfigUtils.isPropertyIdPresentInBootStrap("vod_auth_catalog_service")) {
			environment.setUrlAuthCatalogSrv();
		}
		if (MasterConfigUtils.isPropertyIdPresentInBootStrap("vod_auth_device_service")) {
			environment.setUrlDevicesSrv();
		}
		if (MasterConfigUtils.isPropertyIdPresentInBootStrap("vms_url_proxy")) {
			FiosTVApplication.setConfigUrlProxy(MasterConfigUtils.getBootStrapStringPropertyValue(ctx, "vms_url_proxy"));
		}
		if (MasterConfigUtils.isPropertyIdPresentInBootStrap("app_network_timeout")) {
			// This value was stored as a truncated int by parse when the JSON held a number.
			FiosTVApplication.setConfigNetworkTimeout(MasterConfigUtils.getBootStrapIntPropertyValue(ctx, "app_network_timeout"));
		}
		if (MasterConfigUtils.isPropertyIdPresentInBootStrap("vms_url_proxy")) {
			environment.setProxyUrl(MasterConfigUtils.getBootStrapStringPropertyValue(ctx, "vms_url_proxy"));
		}


	}

	/**
	 * Each save helper commits synchronously through the shared editor, one write per key.
	 */
	void saveStringInPreference(String key, String value) {
		editor.putString(key, value);
		editor.commit();

	}

	void saveIntInPreference(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}


	void saveBoolInPreference(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}


}
