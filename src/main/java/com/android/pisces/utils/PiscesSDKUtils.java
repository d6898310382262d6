/*
 * Supplies the Android implementation of the inherited SystemUtils contract: device and network
 * facts, HTTP(S) requests, HMAC signing of session data, a bounded log and a store of playback and
 * session flags. CreateDataStreamerUtils builds one shared instance and is the only path that sets
 * the static context the Android calls need. httpRequestAsync picks getHttpsResponse or
 * getHttpResponse, which record the status and any seed expiration header before returning a body.
 * onSeedResponse cuts a shared key from the seed reply and has encode sign two strings, whose
 * results land in the static map from getSystemMetadata. The remaining accessors hold per-session
 * flags that other classes set and read between events.
 */
package com.android.pisces.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.pisces.PiscesMetadata;
import com.android.pisces.network.HTTPTask;
import com.android.pisces.prefrences.PreferenceManager;
import com.android.pisces.session.Session;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.codec.binary.Hex;

public class PiscesSDKUtils extends SystemUtils {

	/**
	 * Simple class name of the runtime class, passed as the tag for every LOG call made here.
	 */
	private final String TAG = getClass().getSimpleName();
	/**
	 * Built once on first use by getSystemMetadata and shared by every instance; the signing
	 * methods later add their keys to this same map.
	 */
	private static Map<String, String> systemMetadata = null;
	/**
	 * Only the private constructor assigns this, so methods that touch context need an instance
	 * made through CreateDataStreamerUtils first.
	 */
	private static Context context = null;
	private String playerName;
	/**
	 * Holds the last HTTPS body read; it is reset to null on each call that gets a connection,
	 * before the status is checked.
	 */
	private String httpsResponseString = null;
	/**
	 * Same role as httpsResponseString, for plain HTTP calls made through getHttpResponse.
	 */
	private String httpResponseString = null;
	public boolean isLoad = false;
	public boolean isVSF = false;
	public boolean isPFAVS = false;
	private String lastState = "";
	private String lastStateBeforeInterval = "";
	private String assetName;
	private String errorSubType;
	private String errorDetail;
	public boolean isSeedChecked;
	public boolean isStopPassed;
	public boolean isSeek;
	private long endTime;
	public boolean isPlay;
	private long discreteDurationWatched;
	private long accumulatedDurationWatched;
	/**
	 * Hex string produced by genrate_HMAC_SHA256 and also copied into the system metadata map.
	 */
	public String hmacKey;
	public String seedURL;
	public String beaconURL;
	private long seedExpirationRegenerationTime; //X-Seed-Expiration
	private long seedExpirationFixedTime; //X-Seed-Expiration
	public boolean isEBVSPassed;
	private long startStartUpTime;
	private long accumulatedStartTime;
	public boolean bufferStartPassed;
	public boolean bufferStartPassedAccBuffDur;
	public boolean isPause;
	public boolean isStop;
	public boolean allowedSessionCleanup;
	public boolean isSessionAlive;
	public boolean homeButtonPressedForSessionCleanup;
	public boolean stopProcessCompleted;
	/**
	 * Status code of the most recent HTTP or HTTPS response that produced a connection; 0 until
	 * one arrives.
	 */
	private int returnStatus = 0;
	private long vstTime = 0;
	public boolean isPlayCalled;

	/**
	 * Upper bound on logBuffer; LOG drops the oldest line before adding once this many are held.
	 */
	private final int LOGBUFFER_SIZE = 64;
	/**
	 * Static, so log lines from every instance share one ring of recent messages.
	 */
	private static List<String> logBuffer = new LinkedList<String>();

	/**
	 * Passes the context straight to the superclass; neither the static context nor
	 * platformVersion is set on this path.
	 */
	public PiscesSDKUtils(Context context) throws Exception {
		super(context);
	}

	/**
	 * Reached only from CreateDataStreamerUtils, which supplies settings already merged with the
	 * caller's options.
	 */
	private PiscesSDKUtils(PiscesSettings settings, Context context)
			throws Exception {
		super(settings);
		PiscesSDKUtils.context = context;
		// Fills the inherited platformVersion with the Android release string of the running
		// device.
		platformVersion = Build.VERSION.RELEASE;
	}

	/**
	 * Returns the single shared instance held in the inherited instance field, creating it on
	 * first call; only the context from that first call is kept.
	 */
	public static SystemUtils CreateDataStreamerUtils(Map<String, Object> options, Context context) throws Exception {
		final String DEBUG_LOG_FILE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/data_streamer_debug.txt";
		if (instance == null) {
			PiscesSettings settings = new PiscesSettings();
			// First call: a fresh PiscesSettings is overwritten with the caller's options before
			// the instance exists.
			settings.overriteSettings(options);

			instance = new PiscesSDKUtils(settings, context);

		} else {
			// Later calls keep the existing instance and context and only merge the new options
			// into its current settings.
			instance.getSettings().overriteSettings(options);
		}
		return instance;
	}

	/**
	 * Fills the shared map once; every later call returns the same map, so entries that callers
	 * put into it persist.
	 */
	@Override
	public Map<String, String> getSystemMetadata() {

		if (systemMetadata == null) {
			systemMetadata = new HashMap<String, String>();
			// Fixed scheme value written before the try block, so it is present even if a later
			// put throws.
			systemMetadata.put(AppConstant.KEY_SCH, "and1");
			// An exception here is printed and swallowed, leaving the map partly filled but
			// non-null, so it is not rebuilt on later calls.
			try {
				systemMetadata.put(AppConstant.KEY_PLATFORM, getPlatformName());
				systemMetadata.put(AppConstant.KEY_BRAND, android.os.Build.BRAND);
				systemMetadata.put(AppConstant.KEY_FINGERPRINT, Build.FINGERPRINT);
				systemMetadata.put(AppConstant.KEY_HARDWARE, Build.HARDWARE);
				systemMetadata.put(AppConstant.KEY_HOST, Build.HOST);
				systemMetadata.put(AppConstant.KEY_USER, Build.USER);
				systemMetadata.put(AppConstant.KEY_DVT, "Mobile");  //Device Type

			    systemMetadata.put(AppConstant.KEY_OSVERSION, android.os.Build.VERSION.RELEASE); // OS Version
				systemMetadata.put(AppConstant.KEY_MANUFACTURER, android.os.Build.MANUFACTURER);
				systemMetadata.put(AppConstant.KEY_MODEL, android.os.Build.MODEL);	
				systemMetadata.put(AppConstant.KEY_DEVICE, android.os.Build.DEVICE);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return systemMetadata;
	}

	/** Execution of HTTP Request */
	@Override
	public synchronized String httpRequestAsync(boolean method,
			String url) throws Exception {
		boolean useHttpURLConnection = false;
		HttpsURLConnection returnedHTTPsConnection = null;
		HttpURLConnection returnedHTTPConnection = null;
		String response = null;
		try {
			HTTPTask httpTaskObject = new HTTPTask(context);
			if (httpTaskObject != null) {
				LOG(TAG, "Going for runProcess");
				httpTaskObject.setState(method, url);
				if (url != null) {
					// Any url containing the AppConstant.HTTPS text takes the HTTPS path; every
					// other url goes through plain HTTP.
					if (url.contains(AppConstant.HTTPS)) {
						response = getHttpsResponse(returnedHTTPsConnection,
								httpTaskObject);
					} else {
						response = getHttpResponse(returnedHTTPConnection,
								httpTaskObject);
					}
				}
			}
		} finally {
			if(useHttpURLConnection){
			returnedHTTPsConnection.disconnect();
			}
		}
		return response;
	}

	/**
	 * Opens the call through HTTPTask; a null connection is only logged. For a connection, the
	 * status goes into returnStatus and the body is read only on 200.
	 */
	public String getHttpsResponse(
			HttpsURLConnection returnedHTTPsConnection,
			HTTPTask httpTaskObject) throws IOException {
		// The passed-in connection argument is replaced by the one HTTPTask returns.
		returnedHTTPsConnection = httpTaskObject.runHTTPsCall();
		if (returnedHTTPsConnection != null) {
			LOG(TAG,
					"Response code is: "
							+ returnedHTTPsConnection.getResponseCode());
		}
		if (returnedHTTPsConnection == null) {
			LOG(TAG, "Incorrect or Malformed URL");
		} else if (returnedHTTPsConnection != null) {
			returnStatus = returnedHTTPsConnection.getResponseCode();
			httpsResponseString = null;
			// Any status other than 200 leaves httpsResponseString null, so only a 200 response
			// returns a body.
			if (returnStatus == 503) {
				LOG(TAG, "incorrecServerURL");
			} else if (returnStatus == 200) {
				if (returnedHTTPsConnection
						.getHeaderField(AppConstant.KEY_X_SEED_EXPIRATION) != null) {
					// The header is read as whole units and scaled by 1000, e.g. a header of 30
					// gives 30000; a non-numeric header throws NumberFormatException out of this
					// method.
					long seedExpiration = Long.parseLong((returnedHTTPsConnection
							.getHeaderField(AppConstant.KEY_X_SEED_EXPIRATION))) * 1000;
					// Both the regeneration and the fixed expiration start from the same value
					// taken from this response.
					setSeedExpirationRegenerationTime(seedExpiration);
					setSeedExpirationFixedTime(seedExpiration);
					LOG(TAG,
							"Value of X-Seed-Expiration is: "
									+ getSeedExpirationRegenerationTime());
				}
				httpsResponseString = httpTaskObject
						.readResponse(returnedHTTPsConnection
								.getInputStream());
				LOG(TAG, "Done Response");

			}
		}
		return httpsResponseString;
	}

	/**
	 * Mirrors getHttpsResponse for plain HTTP connections, writing httpResponseString instead of
	 * httpsResponseString but sharing returnStatus.
	 */
	public String getHttpResponse(HttpURLConnection returnedHTTPConnection,
			HTTPTask httpTaskObject) throws IOException {
		returnedHTTPConnection = httpTaskObject.runHTTPCall();
		if (returnedHTTPConnection != null) {
			LOG(TAG,
					"Response code is: "
							+ returnedHTTPConnection.getResponseCode());
		}
		if (returnedHTTPConnection == null) {
			LOG(TAG, "Incorrect or Malformed URL");
		} else if (returnedHTTPConnection != null) {
			returnStatus = returnedHTTPConnection.getResponseCode();
			httpResponseString = null;
			// Any status other than 200 leaves httpResponseString null, so only a 200 response
			// returns a body.
			if (returnStatus == 503) {
				LOG(TAG, "incorrecServerURL");
			} else if (returnStatus == 200) {
				if (returnedHTTPConnection
						.getHeaderField(AppConstant.KEY_X_SEED_EXPIRATION) != null) {
					// Same scaling as the HTTPS path: a header value of 45 is stored as 45000.
					long seedExpiration = Long.parseLong((returnedHTTPConnection
							.getHeaderField(AppConstant.KEY_X_SEED_EXPIRATION))) * 1000;
					setSeedExpirationRegenerationTime(seedExpiration);
					setSeedExpirationFixedTime(seedExpiration);
					LOG(TAG,
							"Value of X-Seed-Expiration is: "
									+ getSeedExpirationRegenerationTime());
				}
				httpResponseString = httpTaskObject
						.readResponse(returnedHTTPConnection
								.getInputStream());
				LOG(TAG, "Done Response");

			}
		}
		return httpResponseString;
	}
	
	@Override
	public void onSeedResponse(String response, PiscesMetadata metaData) {
		String sharedKey = response.substring(7, 15);
		genrate_HMAC_SHA256_authConfirm(sharedKey);
		LOG(TAG, "Shared Key received");
		genrate_HMAC_SHA256(sharedKey, metaData);
	}

	/**
	 * Signs AppConstant.VERSION, the beacon URL and AppConstant.FREQUENCY joined with no
	 * separator, and stores the result under KEY_AUTH_MAC_CONFIRMATION. Any failure is printed and
	 * leaves the map unchanged.
	 */
	public void genrate_HMAC_SHA256_authConfirm(String sharedKey) {
		try {
			StringBuilder stringToCompute = new StringBuilder();
			stringToCompute.append(AppConstant.VERSION);
			// StringBuilder.append writes the text "null" if no beacon URL has been set yet.
			stringToCompute.append(getBeaconURL());
			stringToCompute.append(AppConstant.FREQUENCY);
			String base64Data = encode(sharedKey, stringToCompute.toString());
			LOG(TAG, "HMAC SHA256 base64 Confirmation key is: " + base64Data);
			getSystemMetadata().put(AppConstant.KEY_AUTH_MAC_CONFIRMATION, base64Data);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void genrate_HMAC_SHA256(String sharedKey, PiscesMetadata metaData) {
		try {
			StringBuilder stringToCompute = new StringBuilder();
			stringToCompute.append(metaData.viewerId.toLowerCase());
			stringToCompute.append(metaData.providerID);
			hmacKey = encode(sharedKey, stringToCompute.toString());
			LOG(TAG, "HMAC SHA256 base64 key is: " + hmacKey);
			getSystemMetadata().put(AppConstant.KEY_AUTH_MAC, hmacKey);
			// Adds the player name alongside the MAC; it is whatever setPlayerName last stored, or
			// null if it was never called.
			getSystemMetadata().put(AppConstant.PLAYERNAME, getPlayerName());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Runs the Mac algorithm named by AppConstant.HMACSHA256 over data, keyed with the key's bytes
	 * in the charset named by AppConstant.UTF_8. It returns the digest as lowercase hex, two
	 * characters per byte, not Base64 despite the local name.
	 */
	public String encode(String key, String data) throws Exception {
		Mac sha256_HMAC = Mac.getInstance(AppConstant.HMACSHA256);
		SecretKeySpec secret_key = new SecretKeySpec(
				key.getBytes(AppConstant.UTF_8), AppConstant.HMACSHA256);
		sha256_HMAC.init(secret_key);
		String base64Data = new String(Hex.encodeHex(sha256_HMAC.doFinal(data
				.getBytes(AppConstant.UTF_8))));
		return base64Data;
	}

	@Override
	public void LOG(String TAG, String logMessage) {
		logOverConsole(TAG, logMessage);
		String timestamp = String.format("%.3f", currentTimeMillis() / 1000.0);
		String value = "[" + timestamp + "] " + logMessage;
		// Keeps at most LOGBUFFER_SIZE lines: with 64 already held, the 65th message removes index
		// 0 before it is appended.
		if (logBuffer.size() >= LOGBUFFER_SIZE) {
			logBuffer.remove(0);
		}
		logBuffer.add(value);
	}

	@Override
	public void logOverConsole(String TAG, String logMessage) {
		if (logging) {
			boolean isError = logMessage.contains("ERROR:");
			if (isError) {
				Log.e("Pisces_" + TAG, logMessage);
			} else {
				Log.d("Pisces_" + TAG, logMessage);
			}
		}
	}

	@Override
	public String getEventName(String eventName) {
		String returnedValue = null;

		if (eventName.equalsIgnoreCase(AppConstant.PLAY_EVENT)) {
			returnedValue = AppConstant.PLAY;
		} else if (eventName.equalsIgnoreCase(AppConstant.PAUSE_EVENT)) {
			returnedValue = AppConstant.PAUSE;
		} else if (eventName.equalsIgnoreCase(AppConstant.STOP_EVENT)) {
			returnedValue = AppConstant.STOP;
		} else if (eventName.equalsIgnoreCase(AppConstant.BUFFER_START_EVENT)) {
			returnedValue = AppConstant.BUFFER_START;
		} else if (eventName.equalsIgnoreCase(AppConstant.BUFFER_END_EVENT)) {
			returnedValue = AppConstant.BUFFER_END;
		} else if (eventName.equalsIgnoreCase(AppConstant.NOTMONITOR_EVENT)) {
			returnedValue = AppConstant.NOT_MONITOR;
		} else if (eventName.equalsIgnoreCase(AppConstant.UNKNOWN_EVENT)) {
			returnedValue = AppConstant.UNKNOWN;
		} else if (eventName.equalsIgnoreCase(AppConstant.LOAD_EVENT)) {
			returnedValue = AppConstant.LOAD;
		} else if (eventName.equalsIgnoreCase(AppConstant.SEEK_EVENT)) {
			returnedValue = AppConstant.SEEK;
		} else if (eventName.equalsIgnoreCase(AppConstant.RESUME_EVENT)) {
			returnedValue = AppConstant.RESUME;
		} else if (eventName.equalsIgnoreCase(AppConstant.ERROR_EVENT)) {
			returnedValue = AppConstant.CLIENTERROR;
		} else if (eventName.equalsIgnoreCase(AppConstant.EBVS_EVENT)) {
			returnedValue = AppConstant.EBVS;
		} else if (eventName.equalsIgnoreCase(AppConstant.VSF_EVENT)) {
			returnedValue = AppConstant.VSF;
		} else if (eventName.equalsIgnoreCase(AppConstant.PFAVS_EVENT)) {
			returnedValue = AppConstant.PFAVS;
		} else if (eventName.equalsIgnoreCase(AppConstant.PROGRAMCHANGE_EVENT)) {
			returnedValue = AppConstant.PROGRAM_CHANGE;
		} else if (eventName.equalsIgnoreCase(AppConstant.DEFAULT_EVENT)) {
			returnedValue = "";
		}

		return returnedValue.toLowerCase();
	}

	@Override
	public boolean isTablet() {
		// Masks the size bits of screenLayout, so both large and extra-large screens count as
		// tablets; small and normal do not.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	@Override
	public void storeSessionConfirmationOnPrefs() {
		try {
			PreferenceManager.storeSessionIDonPrefs(context, true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads the preference flag written by storeSessionConfirmationOnPrefs, unlike
	 * isSessionAlived, which reads the in-memory field.
	 */
	public boolean isSessionAlive() {
		return PreferenceManager.isSessionExist(context);
	}

	@Override
	public void removeSessionFlagfromPrefs() {
		PreferenceManager.deletePrefsWithKey(PiscesSDKUtils.context,
				AppConstant.PREFS_SESSIONID);
	}

	@Override
	public String getLocalIpAddress() {
		String ip = null;
		Enumeration<NetworkInterface> interfaces = null;
		try {
			interfaces = NetworkInterface.getNetworkInterfaces();
		} catch (SocketException e) {
			e.printStackTrace();
		}
		while (interfaces.hasMoreElements()) {
			NetworkInterface networkInterface = interfaces.nextElement();
			Enumeration<InetAddress> inetAddresses = networkInterface
					.getInetAddresses();
			while (inetAddresses.hasMoreElements()) {
				InetAddress address = (InetAddress) inetAddresses
						.nextElement();
				String inAddressToString = address.toString();
				inAddressToString = inAddressToString.substring(1, 4);
				boolean equalsIgnoreCase = "192"
						.equalsIgnoreCase(inAddressToString);
				if (equalsIgnoreCase) {

					ip = address.getHostAddress();
					System.out.println("  " + ip);
				}
			}

		}
		if (ip == null) {
			ip = " ";
		}

		return ip;
	}

	@Override
	public String getPlayerName() {
		return playerName;
	}

	@Override
	public void setPlayerName(Object playerInstance) {
		playerName = playerInstance.getClass().getSimpleName();
	}

	public String getPlatformName() {
		// The os.name property reads "Linux" on Android devices, which is mapped to the
		// AppConstant.ANDROID label; any other value is returned unchanged.
		String returnedValue = System.getProperty("os.name");
		if (AppConstant.LINUX.equalsIgnoreCase(returnedValue)) {
			returnedValue = AppConstant.ANDROID;
		}
		return returnedValue;
	}

	@Override
	public String getConnectionType() {

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		String returnedValue;
		if (netInfo != null && netInfo.isConnected()) {
			if (netInfo.getType() == ConnectivityManager.TYPE_WIFI)
				returnedValue = "WIFI";
			else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				int networkType = netInfo.getSubtype();
				switch (networkType) {
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					returnedValue = "1xRTT";
					break;
				case TelephonyManager.NETWORK_TYPE_CDMA:
					returnedValue = "CDMA";
					break;
				case TelephonyManager.NETWORK_TYPE_EDGE:
					returnedValue = "EDGE";
					break;
				case TelephonyManager.NETWORK_TYPE_EHRPD:
					returnedValue = "EHRPD";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					returnedValue = "EVDO_0";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					returnedValue = "EVDO_A";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
					returnedValue = "EVDO_B";
					break;
				case TelephonyManager.NETWORK_TYPE_GPRS:
					returnedValue = "GPRS";
					break;
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					returnedValue = "HSDPA";
					break;
				case TelephonyManager.NETWORK_TYPE_HSPA:
					returnedValue = "HSPA";
					break;
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					returnedValue = "HSUPA";
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
					returnedValue = "UMTS";
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					// LTE, HSPAP and IDEN are reported as generation labels, while the other
					// subtypes keep their technology names.
					returnedValue = "4G";
					break;
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					returnedValue = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_IDEN:
					returnedValue = "2G";
					break;
				default:
					returnedValue = "?";
				}
			} else {
				returnedValue = "?";
			}
		} else {
			returnedValue = "not connected";
		}
		return returnedValue;
	}

	@Override
	public long getClientBeaconGenTimeStamp(String currentEventName) {
		long returnedValue;
		if (AppConstant.PLAY_EVENT.equalsIgnoreCase(currentEventName)) {
			returnedValue = playGenTimeStamp;
		} else if (AppConstant.PAUSE_EVENT.equalsIgnoreCase(currentEventName)) {
			returnedValue = pauseGenTimeStamp;
		} else if (AppConstant.STOP_EVENT.equalsIgnoreCase(currentEventName)) {
			returnedValue = stopGenTimeStamp;
		} else if (AppConstant.BUFFER_START_EVENT
				.equalsIgnoreCase(currentEventName)) {
			returnedValue = bsGenTimeStamp;
		} else if (AppConstant.BUFFER_END_EVENT
				.equalsIgnoreCase(currentEventName)) {
			returnedValue = beGenTimeStamp;
		} else if (AppConstant.LOAD_EVENT.equalsIgnoreCase(currentEventName)) {
			returnedValue = loadGenTimeStamp;
		} else if (AppConstant.SEEK_EVENT.equalsIgnoreCase(currentEventName)) {
			returnedValue = seekGenTimeStamp;
		} else if (AppConstant.RESUME_EVENT.equalsIgnoreCase(currentEventName)) {
			returnedValue = resumeGenTimeStamp;
		} else if (AppConstant.ERROR_EVENT.equalsIgnoreCase(currentEventName)) {
			returnedValue = clientErrorGenTimeStamp;
		} else if (AppConstant.EBVS_EVENT.equalsIgnoreCase(currentEventName)) {
			returnedValue = ebvsGenTimeStamp;
		} else if (AppConstant.VSF_EVENT.equalsIgnoreCase(currentEventName)) {
			returnedValue = vsfGenTimeStamp;
		} else if (AppConstant.PFAVS_EVENT.equalsIgnoreCase(currentEventName)) {
			returnedValue = pfavsGenTimeStamp;
		} else if (AppConstant.PROGRAMCHANGE_EVENT
				.equalsIgnoreCase(currentEventName)) {
			returnedValue = programChangedGenTimeStamp;
		} else if (AppConstant.ONE_MINUTE_INTERVAL
				.equalsIgnoreCase(currentEventName)) {
			returnedValue = intervalOneMinGenTimeStamp;
		} else if (AppConstant.INTERVAL_FOLLOWED_EVENT
				.equalsIgnoreCase(currentEventName)) {
			returnedValue = intervalFollowedEventGenTimeStamp;
		} else {
			returnedValue = 0;
		}
		return returnedValue;
	}

	@Override
	public boolean isConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null)
			System.out.println("con null");
		else {
			NetworkInfo[] netInfoArr = connectivityManager.getAllNetworkInfo();
			if (netInfoArr != null) {
				for (NetworkInfo netInfo : netInfoArr) {
					if (netInfo.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public void QueueComplete(Boolean canFlush) throws Exception {
		Session.cleanup();
		LOG(TAG, "Cleanup all previous running timers");
		
	}

	@Override
	public void setVSTTime(long vstTime) {
		this.vstTime = vstTime;
		
	}

	@Override
	public long getVSTTime() {
		return vstTime;
	}

	@Override
	public PiscesMetadata updateMetaData(PiscesMetadata metaData) {
		return metaData;
	}

	@Override
	public boolean isLoad() {
		return isLoad;
	}

	@Override
	public void setLoad(boolean isLoad) {
		this.isLoad = isLoad;
	}

	@Override
	public boolean isVSF() {
		return isVSF;
	}

	@Override
	public void setVSF(boolean isVSF) {
		this.isVSF = isVSF;
	}

	@Override
	public boolean isPFAVSPassed() {
		return isPFAVS;
	}

	@Override
	public void setPFAVSPassed(boolean isPFAVS) {
		this.isPFAVS = isPFAVS;
	}

	@Override
	public String getLastSate() {
		return lastState;
	}

	@Override
	public void setLastState(String lastState) {
		this.lastState = lastState;
	}

	@Override
	public String getStateBeforeInterval() {
		return lastStateBeforeInterval;
	}

	@Override
	public void setStateBeforeInterval(String lastStateBeforeInterval) {
		this.lastStateBeforeInterval = lastStateBeforeInterval;
	}

	@Override
	public String getAssetName() {
		return assetName;
	}

	@Override
	public void setAssetName(String assetName) {
		this.assetName = assetName;
	}

	@Override
	public String getErrorSubType() {
		return errorSubType;
	}

	@Override
	public void setErrorSubType(String errorSubType) {
		this.errorSubType = errorSubType;
	}

	@Override
	public String getErrorDetail() {
		return errorDetail;
	}

	@Override
	public void setErrorDetail(String errorDetail) {
		this.errorDetail = errorDetail;
	}

	@Override
	public boolean isSeedCheckedForSession() {
		return isSeedChecked;
	}

	@Override
	public void setSeedCheckedForSession(boolean isSeedChecked) {
		this.isSeedChecked = isSeedChecked;
	}

	@Override
	public boolean isSeek() {
		return isSeek;
	}

	@Override
	public void setSeek(boolean isSeek) {
		this.isSeek = isSeek;
	}

	@Override
	public void setAccumulatedBufferingDurationEndTime(long endTime) {
		this.endTime = endTime;
	}

	@Override
	public long getAccumulatedBufferingDurationEndTime() {
		return endTime;
	}

	@Override
	public void setAccumulatedDurationWatched(long duration) {
		this.accumulatedDurationWatched = duration;
	}

	@Override
	public long getAccumulatedDurationWatched() {
		return this.accumulatedDurationWatched;
	}

	@Override
	public void setDiscreteDurationWatched(long duration) {
		this.discreteDurationWatched = duration;
	}
	
	@Override
	public long getDiscreteDurationWatched() {
		return discreteDurationWatched;
	}


	@Override
	public boolean isStopPassed() {
		return isStopPassed;
	}

	@Override
	public void setStopPassed(boolean isStopPassed) {
		this.isStopPassed = isStopPassed;
	}

	@Override
	public boolean isPlay() {
		return isPlay;
	}

	@Override
	public void setPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}

	@Override
	public boolean isEBVSPassed() {
		return isEBVSPassed;
	}

	@Override
	public void setEBVSPassed(boolean isEBVSPassed) {
		this.isEBVSPassed = isEBVSPassed;
	}

	@Override
	public long getStartStartUpTime() {
		return startStartUpTime;
	}

	@Override
	public void setStartStartUpTime(long startStartUpTime) {
		this.startStartUpTime = startStartUpTime;
	}

	@Override
	public long getAccumulatedStartTime() {
		return accumulatedStartTime;
	}

	@Override
	public void setAccumulatedStartTime(long accumulatedStartTime) {
		this.accumulatedStartTime = accumulatedStartTime;
	}

	@Override
	public boolean isBufferStartPassed() {
		return bufferStartPassed;
	}

	@Override
	public void setBufferStartPassed(boolean bufferStartPassed) {
		this.bufferStartPassed = bufferStartPassed;
	}

	@Override
	public boolean isBufferStartPassedForAccuBuffDur() {
		return bufferStartPassedAccBuffDur;
	}

	@Override
	public void setBufferStartPassedForAccuBuffDur(
			boolean bufferStartPassedForAccBuffDur) {
		this.bufferStartPassedAccBuffDur = bufferStartPassedForAccBuffDur;
	}
	
	@Override
	public boolean isPause() {
		return isPause;
	}

	@Override
	public void setPause(boolean isPause) {
		this.isPause = isPause;
	}

	@Override
	public boolean isAllowedSessionCleanup() {
		return allowedSessionCleanup;
	}

	@Override
	public void setAllowedSessionCleanup(
			boolean allowedSessionCleanup) {
		this.allowedSessionCleanup = allowedSessionCleanup;
	}

	/**
	 * In-memory flag set through setSessionAlived; it is separate from the preference check in
	 * isSessionAlive.
	 */
	@Override
	public boolean isSessionAlived() {
		return isSessionAlive;
	}

	@Override
	public void setSessionAlived(boolean isSessionAlive) {
		this.isSessionAlive = isSessionAlive;
	}

	@Override
	public boolean isHomeButtonPressedForSessionCleanup() {
		return homeButtonPressedForSessionCleanup;
	}

	@Override
	public void setHomeButtonPressedForSessionCleanup(
			boolean homeButtonPressedForSessionCleanup) {
		this.homeButtonPressedForSessionCleanup = homeButtonPressedForSessionCleanup;
	}
	
	@Override
	public boolean isStopProcessCompleted() {
		return stopProcessCompleted;
	}

	@Override
	public void setStopProcessCompleted( boolean stopProcessCompleted) {
		this.stopProcessCompleted = stopProcessCompleted;
	}

	@Override
	public void setSeedExpirationRegenerationTime(long seedExpirationTime) {
		this.seedExpirationRegenerationTime = seedExpirationTime;
	}

	@Override
	public long getSeedExpirationRegenerationTime() {
		return seedExpirationRegenerationTime;
	}

	@Override
	public void setSeedExpirationFixedTime(long seedExpirationTime) {
		this.seedExpirationFixedTime = seedExpirationTime;
	}

	@Override
	public long getSeedExpirationFixedTime() {
		return seedExpirationFixedTime;
	}

	@Override
	public String getSeedURL() {
		return seedURL;
	}

	@Override
	public void setSeedURL(String seedURL) {
		this.seedURL = seedURL;
	}

	@Override
	public String getBeaconURL() {
		return beaconURL;
	}

	@Override
	public void setBeaconURL(String beaconURL) {
		this.beaconURL = beaconURL;
	}

	@Override
	public boolean isPlayCalled() {
		return isPlayCalled;
	}

	@Override
	public void setPlayCalled(boolean isPlayCalled) {
		this.isPlayCalled = isPlayCalled;
	}

	@Override
	public void enableStopPoints() {
		setStopPassed(false);
		setEBVSPassed(false);
		setVSF(false);
		setPFAVSPassed(false);
	}

}
