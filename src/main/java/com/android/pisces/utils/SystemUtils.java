/*
 * Declares the abstract state and platform hooks that a player integration implements, such as
 * session flags, seed and beacon URLs, timing values, HMAC generation and HTTP requests, and
 * supplies shared helpers. The settings constructor stores the PiscesSettings and registers the
 * object as the static instance, so the last one constructed wins; the Context constructor does
 * neither. mapConversionInString turns two sorted maps into a URL-encoded query string and hands
 * it to a callback. responseParsing reads a JSON object into Message records.
 */
package com.android.pisces.utils;

import android.content.Context;
import android.util.JsonReader;

import com.android.pisces.PiscesMetadata;
import com.android.pisces.system.Message;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Callable;

/**
 * This abstract class implements methods required for all player.
 *
 * General System API Interface Description:--
 * These classes define player operations such as generating HmacSha,
 * generating network calls & handling the response of a seed.
 * Please refer respective platform layers for the descritption of api interface implementation
 */
public abstract class SystemUtils {
	
	public long beGenTimeStamp;
	public long bsGenTimeStamp;

	public long playGenTimeStamp;
	public long pauseGenTimeStamp;
	public long stopGenTimeStamp;

	public long intervalOneMinGenTimeStamp;
	public long intervalFollowedEventGenTimeStamp;
	public long loadGenTimeStamp;
	public long seekGenTimeStamp;
	public long resumeGenTimeStamp;
	public long clientErrorGenTimeStamp;
	public long ebvsGenTimeStamp;
	public long vsfGenTimeStamp;
	public long pfavsGenTimeStamp;
	public long programChangedGenTimeStamp;

	/**
	 * Static, so all objects share it; it points to whichever object most recently ran the
	 * settings constructor.
	 */
	protected static SystemUtils instance = null;
	/**
	 * Takes the runtime subclass name, so errors logged by runBackground carry the concrete
	 * platform class as their tag.
	 */
	private final String TAG = this.getClass().getSimpleName();
	protected PiscesSettings piscesSettings = null;

	public boolean logging = false;
	public String platformVersion = null;
	
	/**
	 * Leaves piscesSettings null and instance unchanged, so getSettings returns null for objects
	 * built this way.
	 */
	protected SystemUtils(Context pContext) throws Exception {
	}
	/**
	 * instance is assigned while the subclass constructor has not yet run, so fields set by the
	 * subclass are not ready when instance first points to this object.
	 */
	protected SystemUtils(PiscesSettings settings) throws Exception {
		piscesSettings = settings;
		instance = this;
	}

	public PiscesSettings getSettings() {
		return piscesSettings;
	}

	public abstract void setSessionAlived(boolean pIsSessionAlived);
	public abstract boolean isSessionAlived();
	public abstract String getPlayerName();
    public abstract void setPlayerName(Object player);
	public abstract PiscesMetadata updateMetaData(PiscesMetadata md);
	public abstract void setSeedExpirationFixedTime(
			long setTheSeedExpirationFixedTimeFromResponse);
	public abstract long getSeedExpirationFixedTime();
	public abstract void setVSTTime(long vstCalculation);
	public abstract long getVSTTime();
	public abstract void LOG(String strTag, String description);
	public abstract void setLastState(String string);
	public abstract String getLastSate();
	public abstract void setStateBeforeInterval(String string);
	public abstract String getStateBeforeInterval();
	public abstract void setSeedURL(String pSeedURL);
	public abstract String getSeedURL();
	public abstract void setBeaconURL(String pBeaconURL);
	public abstract String getBeaconURL();
	public abstract void setLoad(boolean pIsLoad);
	public abstract boolean isLoad();
	public abstract void setPause(boolean pIsPause);
	public abstract boolean isPause();
	public abstract void setPlay(boolean pIsPlay);
	public abstract boolean isPlay();
	public abstract void setSeek(boolean pIsSeek);
	public abstract boolean isSeek();
	public abstract boolean isStopPassed();
	public abstract void setStopPassed(boolean pIsStopPassed);
	public abstract void setVSF(boolean isVsf);
	public abstract boolean isVSF();
	public abstract boolean isEBVSPassed();
	public abstract void setEBVSPassed(boolean isEbvs);
	public abstract void setErrorDetail(String error);
	public abstract void setErrorSubType(String type);
	public abstract String getErrorSubType();
	public abstract String getErrorDetail();
	public abstract String getConnectionType();
	public abstract void QueueComplete(Boolean pIsPlayCall) throws Exception;
	public abstract boolean isTablet();
	public abstract long getStartStartUpTime();
	public abstract void setStartStartUpTime(long startUpTime);
	public abstract boolean isPFAVSPassed();
	public abstract void setPFAVSPassed(boolean isPfavs);

	/**
	 * Wall-clock milliseconds from Date, the same value as System.currentTimeMillis, so the result
	 * moves if the device clock is changed.
	 */
	public long currentTimeMillis() {
		return new Date().getTime();
	}

	/**
	 * Generates random integer from 0 to 64000
	 */
	public int randomInteger() {
		// Math.random lies in [0, 1), so the product stays below 64000 and the floor gives 0 to
		// 63999; for example, 0.5 yields 32000.
		return (int) Math.floor(Math.random() * 64000.0);
	}

	public abstract String getEventName(String eventStartup);
	public abstract void setAccumulatedStartTime(long startTime);
	public abstract long getAccumulatedStartTime();
	public abstract void setDiscreteDurationWatched(long dicreteDurationWatched);
	public abstract long getDiscreteDurationWatched();
	public abstract void setAccumulatedDurationWatched(
			long accumulatedDurationWatched);
	public abstract long getAccumulatedDurationWatched();
	public abstract String getAssetName();
	public abstract void setAssetName(String asset);
	public abstract void enableStopPoints();
	public abstract void storeSessionConfirmationOnPrefs();
	public abstract void genrate_HMAC_SHA256(String deviceID, PiscesMetadata md);
	public abstract boolean isPlayCalled();
	public abstract void setPlayCalled(boolean playCalled);
	public abstract void logOverConsole(String actual_log,String desc);
	public abstract void onSeedResponse(String func, PiscesMetadata md);
	public abstract boolean isBufferStartPassed();
	public abstract void setBufferStartPassed(boolean isBufferStartPassed);
	public abstract boolean isBufferStartPassedForAccuBuffDur();
	public abstract void setBufferStartPassedForAccuBuffDur(	boolean isBufferStartPassedForAccuBuffDur);
	public abstract long getAccumulatedBufferingDurationEndTime();
	public abstract void setAccumulatedBufferingDurationEndTime(
			long currentLongTime);
	public abstract boolean isSeedCheckedForSession();
	public abstract void setSeedCheckedForSession(boolean isSessionCheckedForSeed);
	public abstract void setStopProcessCompleted(
			boolean isStopProcessCompleted);
	public abstract boolean isStopProcessCompleted();
	public abstract long getClientBeaconGenTimeStamp(String pEvent);
	public abstract void setAllowedSessionCleanup(boolean value);
	public abstract boolean isAllowedSessionCleanup(); 
	public abstract boolean isConnected();
	public abstract String getLocalIpAddress();
	public abstract void removeSessionFlagfromPrefs();
	public abstract String httpRequestAsync(final boolean get, final String url)
			throws Exception;
	public abstract Map<String, String> getSystemMetadata();
	public abstract void setHomeButtonPressedForSessionCleanup(
			boolean isHomeButtonPressed);
	public abstract boolean isHomeButtonPressedForSessionCleanup();
	public abstract long getSeedExpirationRegenerationTime();
	public abstract void setSeedExpirationRegenerationTime(
			long seedExpirationTime);

	/**
	 * Adds the prefix "ERROR: " and routes the message through the subclass LOG; for example,
	 * Error("X", "bad") logs "ERROR: bad" under tag X.
	 */
	public void Error(String tag, String message) {
		LOG(tag, "ERROR: " + message);
	}

	/**
	 * This method runs the Callable 'myTask' on the calling thread.<br>
	 * In case of exception while running it<br>
	 * <b>Error Message </b>: <i>Caught exception while running background process {@link Exception}</i><br>
     */
	public <V> void runBackground(Callable<V> myTask, String strTag) {
		// The value returned by call is discarded, and an exception is caught and logged under TAG
		// rather than propagated, so callers cannot tell that a task failed.
		try {
			myTask.call();
		} catch (Exception e) {
		    Error(TAG, "Caught exception while running background process: "+e.toString());
		}
	}
	
	/**
	 * This facilitates to log the events corresponding to their session ID.
	 * @param log to be logged.
	 * @param sessionID for the player events session identification.
	 */
	public void logSession(String pTag, String log, String sessionID) {
		// For example, logSession("T", "play", "abc") logs "session id = abc play" under tag T.
		LOG(pTag, "session id = "+sessionID+" "+log);
	}
	
	public void mapConversionInString(TreeMap<String, Object> data, TreeMap<String, Object> extraInfoMap,  BackgroundThreadWithParameters.Use1<String> onResponseReceived) throws Exception{
		// Builds the whole string before calling back; an exception thrown by the callback
		// propagates to the caller.
		onResponseReceived.execute(conversionIntoString(data,extraInfoMap));
	}
	/**
	 * This method will create a String from the Key Value Pair of the {@code dataKeys}
	 * @param dataKeys for the mapping the key and value of message data.
	 * @param extraKeyMap stores the extra information of metadata of device relevant info.
	 * @return the complete string and key values .
	 */
	private String conversionIntoString(TreeMap<String, Object> dataKeys, TreeMap<String, Object> extraKeyMap) {
		// Data pairs go first, then extra pairs, each written as "key=value&" with only the value
		// URL-encoded; TreeMap iteration gives ascending key order within each map.
		StringBuffer strData = new StringBuffer();
		StringBuffer strBuffer = new StringBuffer();
		Set<String> Keys = dataKeys.keySet();
		for (String key : Keys) {
			try {
				// Null values become "" through valuesForMap, so such a key still appears as
				// "key="; URLEncoder turns spaces into "+".
				strData.append(key + "=" + URLEncoder.encode(valuesForMap(dataKeys.get(key)), AppConstant.UTF_8	) + "&");
			} catch (UnsupportedEncodingException e) {
				// Java platforms always support UTF-8, so this catch is not expected to run; if it
				// did, that pair would be left out.
				e.printStackTrace();
			}
		}
		Set<String> extraKeys = extraKeyMap.keySet();
		for (String key : extraKeys) {
			try {
				strBuffer.append(key + "=" + URLEncoder.encode(valuesForMap(extraKeyMap.get(key)), AppConstant.UTF_8) + "&");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// Extras are appended after all data pairs, so a key present in both maps is written
		// twice, once in each group.
		strData.append(strBuffer);
		int pos = strData.length();
		// Only the single trailing '&' is removed; for example, data {a:1} and extras {b:"x y"}
		// give "a=1&b=x+y", and two empty maps give "", which the zero-length check covers.
		if (pos != 0 && strData.charAt(pos - 1) == '&') {
			strData.deleteCharAt(pos - 1);
		}
		return strData.toString();
	}
	/**
	 * For a particular value of each key respectively {@code JSON} object
	 * @param object
	 * @return Value
	 */
	public String valuesForMap(Object object) {
		// Returns "" for null and toString otherwise; for example, Integer 5 becomes "5".
		String value = "";
		if (object != null) {
			value = object.toString();
		}
		return value;
	}
	
	public List<Message> responseParsing(String str) throws IOException {
	    String auth = null;
	    String version = null;
	    String endpoint = null;
	    // A field missing from the JSON keeps these defaults in the Message: null strings and a
	    // frequency of 0.
	    int frequency = 0;
		InputStream in = new ByteArrayInputStream(str.getBytes());
		JsonReader reader = new JsonReader (new InputStreamReader(in, AppConstant.UTF_8));
		List<Message> messages = new ArrayList<Message>();
		// The input must begin with a JSON object; beginObject fails for anything else, such as a
		// top-level array.
		reader.beginObject();
		 while(reader.hasNext()) {
			 // The inner loop consumes every name in the object, so the outer body runs at most
			 // once and the list holds exactly one Message; for an empty object {} neither loop
			 // runs and the list is empty.
			 while(reader.hasNext()) {
		        String name = reader.nextName();
		        // A repeated name overwrites its earlier value, and an unknown name has its whole
		        // value skipped, including nested objects or arrays.
		        switch(name) {
		        case AppConstant.RESPONSE_AUTH:
		        	auth = reader.nextString();
		        	break;
		        case AppConstant.RESPONSE_VERSION:
		        	version = reader.nextString();
		        	break;
		        case AppConstant.RESPONSE_ENDPOINT:
		            endpoint = reader.nextString();
		            break;
		        case AppConstant.RESPONSE_FREQUENCY:
		            // nextInt throws for a value that is not a whole number, such as 60.5.
		            frequency = reader.nextInt();
		            break;
		        default:
		        	reader.skipValue();
		        	break;
		        }
		}
		 messages.add(new Message(auth, version, endpoint, frequency));
		 }
		 // endObject requires every name to have been read, which the inner loop ensures; closing
		 // the reader also closes the underlying stream.
		 reader.endObject();
		 reader.close();
		return messages;
	}
	
}
