/*
 * Static facade that holds one shared SystemUtils, settings object, metadata and session factory
 * for every client call. Callers must run initialize or initializeParameters first, since almost
 * every other method dereferences systemUtils; then createSession, joinPiscesStreamer and
 * firePlayEvent, and finally generateStop, removeSession or onError. Player events become state
 * changes on Session.observer, and flags held in systemUtils decide which closing event (stopped,
 * EBVS, PFAVS or VSF) is raised. removeSession and onError do their work in AsyncTask subclasses,
 * and a non-null sessionFactory is what marks a session as active.
 */
package com.android.pisces;

import android.content.Context;
import android.os.AsyncTask;

import com.android.pisces.observer.PossibleVideoPlayerSates;
import com.android.pisces.session.Session;
import com.android.pisces.session.SessionFactory;
import com.android.pisces.utils.AppConstant;
import com.android.pisces.utils.PiscesSDKUtils;
import com.android.pisces.utils.PiscesSettings;
import com.android.pisces.utils.SystemUtils;

import java.util.Map;

/**
 * Entry point for PiscesSDK Client API. It provides an interface for creating
 * PiscesSDK session and generating beacons.
 *
 *
 */
public class PiscesStreaming {

	private static final String TAG = PiscesStreaming.class.getSimpleName();
	
	private static SystemUtils systemUtils = null;
	private static PiscesSettings piscesSettings = null;
	private static PiscesMetadata metaData;
	/**
	 * Set to true only by a successful key check; nothing shown resets it, so removeSession stays
	 * usable after the first initialization.
	 */
	private static boolean readyState = false;
	/**
	 * Keeps a logTracing choice made before systemUtils exists, so it can be applied when
	 * initialization creates it.
	 */
	private static boolean logValue = false;
	/**
	 * Last session id returned by createSession; it is handed back again for as long as
	 * sessionFactory stays non-null.
	 */
	private static int id = 0;
	/**
	 * Non-null while a session is active; destroySession, cleanUpProcessAfterStop and the stop
	 * task's onPostExecute set it back to null, which lets the next createSession build a new
	 * session.
	 */
	private static SessionFactory sessionFactory = null;

	/**
	 * This API needs to be called prior to PiscesStreaming.createSession.
	 *
	 * @param clientKey
	 * @param piscesParams
	 * @param context
	 * @throws Exception
	 */
	public static void initializeParameters(String clientKey,
			Map<String, Object> piscesParams, Context context)
			throws Exception {
		// The key is checked before any state changes, so a null or empty key leaves readyState
		// false and systemUtils untouched.
		if (clientKey == null || clientKey.length() == 0)
			throw new Exception("Customer key is not valid: " + clientKey);
		readyState = true;
		systemUtils = PiscesSDKUtils.CreateDataStreamerUtils(piscesParams,
				context);
		// Applies a logging request made through logTracing before this call, when there was no
		// systemUtils to hold it yet.
		if (logValue)
			systemUtils.logging = true;
		piscesSettings = systemUtils.getSettings();
		// Each initialization draws a fresh random client instance id, so initializing twice
		// replaces the earlier id.
		piscesSettings.clientInstanceId = systemUtils.randomInteger();
		piscesSettings.clientKey = clientKey;
		systemUtils.LOG(TAG, "PiscesStreaming.initializeParameters "
				+ "url=" + piscesSettings.url + ", "
				+ "clientKey=" + piscesSettings.clientKey);
		PossibleVideoPlayerSates.init();
	}

	/**
	 * This API needs to be called prior to PiscesStreaming.createSession.
	 *
	 * @param clientKey
	 * @param context
	 * @throws Exception
	 */
	public static void initialize(String clientKey, Context context)
			throws Exception {
		// Passes null parameters, leaving CreateDataStreamerUtils to work from the context alone.
		PiscesStreaming.initializeParameters(clientKey, null, context);
	}

	/**
	 * Set sets the log tracing flag.
	 * @param enableLogging
	 */
	public static void logTracing(boolean enableLogging) {
		// Before initialization the flag is only stored; for example logTracing(true) followed by
		// initialize turns logging on through the logValue check in initializeParameters.
		if (systemUtils != null)
			systemUtils.logging = enableLogging;
		else
			logValue = enableLogging;
	}
	/**
	 * Creates a session if none is active and returns the current session id.
	 * @param host
	 * @param piscesMetaData
	 * @return
	 */
	public static synchronized int createSession(Object host, final PiscesMetadata piscesMetaData) throws Exception {
		systemUtils.LOG(TAG, "Entered for creating the session ");
		// Metadata and asset name are replaced on every call, even when a session already exists
		// and no new one is made.
		metaData = piscesMetaData;
		systemUtils.setAssetName(metaData.assetName);
		// The cast means an isInHome tag that is not a String throws ClassCastException here.
		systemUtils.LOG(TAG, new StringBuilder("Value getting from client app for isInHome is: ").append((String) metaData.tags.get("isInHome")).toString());
		/** Condition for New Session Creation **/
		if (sessionFactory == null) {
			systemUtils.LOG(TAG, "Going for creating the session...");
			systemUtils.setSeedURL(metaData.piscesSeedURL);
			systemUtils.setBeaconURL(metaData.piscesBeaconURL);
			sessionFactory = SessionFactory.getInstance();
			// Clears both auth MAC entries so the new session does not carry values from an
			// earlier one.
			systemUtils.getSystemMetadata().put(AppConstant.KEY_AUTH_MAC, null);
			systemUtils.getSystemMetadata().put(AppConstant.KEY_AUTH_MAC_CONFIRMATION, null);
			id = createSessionWithParameters(host, metaData);
			// The factory keeps the new id as its session number, matching the id returned to the
			// caller.
			sessionFactory.sessionNumber = id;
		}
		// A second call while a session is active skips creation; for example, a first call
		// returning 5 makes every later call return 5 until the factory is cleared.
		return id;
	}

	/**
	 * This API is received from the application programmer as a request for play event
	 * which in turn will be triggered on the Application Player screen.
	 * @throws Exception
	 */
	public static void firePlayEvent() throws Exception {
		// Without an observer, meaning no session has been joined, the play request is dropped
		// silently.
		if (Session.observer != null) {
			systemUtils.setPlayCalled(true);
			systemUtils.enableStopPoints();
			systemUtils.setStartStartUpTime(systemUtils.currentTimeMillis());
			systemUtils.LOG(TAG, new StringBuilder("Value of systemUtils.setStartStartUpTime() for Video Startup Time (VST) start time with Play event is: ").append(systemUtils.getAccumulatedStartTime()).toString());
			systemUtils.LOG(TAG, new StringBuilder("CurrentTimeStamp for play beacon is: ").append(systemUtils.currentTimeMillis()).toString());
			systemUtils.playGenTimeStamp = systemUtils.currentTimeMillis();
			systemUtils.setAllowedSessionCleanup(false);
			systemUtils.setStopProcessCompleted(false);
			systemUtils.setHomeButtonPressedForSessionCleanup(false);
			// The observer state is reset to the unknown event value before playing is reported,
			// so the playing transition starts from a known state.
			Session.observer.playerState = Integer.parseInt(AppConstant.UNKNOWN_EVENT);
			Session.observer.SetPlayerState(PossibleVideoPlayerSates.intStateValues.get(AppConstant.KEY_PLAYING), false);
		}
	}

	/**
	 * This functions creates a new session for the open connection between the SDK and Pisces back end.
	 *
	 * @param host
	 * @param piscesMetaData
	 * @return
	 * @throws Exception
	 */
	private static int createSessionWithParameters(Object host,
			final PiscesMetadata piscesMetaData) throws Exception {
		// Only throws when both conditions hold; a false readyState with a non-null systemUtils
		// passes this check.
		if (readyState == false && systemUtils == null)
			throw new Exception("Creating session before initialization");
		if (piscesSettings.clientKey == null)
			throw new Exception("Cannot create session: clientKey is null");
		return sessionFactory.makeSession(host, piscesMetaData, 1, systemUtils);
	}

	/**
	 * This API should be called whenever the application requests a new data stream.
	 * It passes the data stream to the session with the given number, if one exists.
	 *
	 * @param sessionNumber
	 * @param streamer
	 * @throws Exception
	 */
	public static void joinPiscesStreamer(int sessionNumber, Object streamer) throws Exception {
		systemUtils.LOG(TAG, "PicesStreaming.joinDataStreamer() called from SDK");
		Session session = null;
		// A missing factory or unknown session number leaves session null, and the request is only
		// logged.
		if (sessionFactory != null && sessionFactory.getSession(sessionNumber) != null)
			session = sessionFactory.getSession(sessionNumber);
		systemUtils.LOG(TAG, new StringBuilder("Session value is: ").append(session)
				.append(" Value of session factory is: ").append(sessionFactory)
				.append(" Value of session parameter is: ").append(sessionNumber).toString());
		if (session == null) {
			systemUtils.LOG(TAG, "There is no session found in PiscesStreaming.joinDataStreamer()");
		} else {
			session.joinPiscesStreamer(sessionNumber, streamer, sessionFactory);
		}
	}

	public static void removeSession(int sessionIdentifier) {
		// Ignored entirely before a successful initialization; otherwise the prefs flag and seed
		// check are cleared on the calling thread before the background stop task runs.
		if (readyState == false)
	         return;
		systemUtils.removeSessionFlagfromPrefs();
		systemUtils.setSeedCheckedForSession(false);
		systemUtils.LOG(TAG, "remove Session called");
		try {
			new GenerateStopBeacon(sessionIdentifier).execute(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Reports an application level error for the given session.
	public static void onError(int sessionNumber,String exception) {
		systemUtils.LOG(TAG, "onError");
		// Without an active session factory no session is found and this is only logged.
		Session session = sessionFactory != null ? sessionFactory.getSession(sessionNumber) : null;
		if (session == null) {
			systemUtils.LOG(TAG, "There is no session found in PiscesStreaming.reportError()");
		} else {
			try {
				new GenerateFailureBeacon(sessionNumber,exception).execute(true);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public static void programChanged(PiscesMetadata piscesMetaData)
			throws Exception {
		// Replaces the metadata and pushes it into systemUtils first, but a program change event
		// is raised only while the play flag is set.
		systemUtils.LOG(TAG, "CALLEDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDD programChanged method in Pisces!!");
		metaData = piscesMetaData;
		refreshMetaData();
		if (systemUtils.isPlay()) {
			systemUtils.programChangedGenTimeStamp = systemUtils.currentTimeMillis();
			systemUtils.LOG(TAG, "Program Chnaged Successfully!!");
			Session.observer.SetPlayerState(PossibleVideoPlayerSates.intStateValues.get(AppConstant.KEY_PROGRAMCHANGE), false);
		}
	}

	/**
	 * This API should be called when player needs to be stopped.
	 * @throws Exception
	 */
	public static void generateStop() throws Exception{
		systemUtils.LOG(TAG, "Explicit Stoppppppppppppppppppp");
		// Pause is cleared on every call, even when no stop event is raised because play was never
		// set.
		systemUtils.setPause(false);
		if (systemUtils.isPlay()) {
			// When load has been reached a normal stop is sent, unless a PFAVS failure already
			// ended the session.
			if (systemUtils.isLoad()) {
				if(!systemUtils.isPFAVSPassed()){
				  systemUtils.LOG(TAG, "Inside Stop method after having as true value of Load and PFAVS");
				  systemUtils.setStopPassed(true);
				  systemUtils.stopGenTimeStamp = systemUtils.currentTimeMillis();
				  Session.observer.SetPlayerState(PossibleVideoPlayerSates.intStateValues.get(AppConstant.KEY_STOPPED),true);
				}
			} else { // Generating EBVS if session is not in Load(Player should stop while it is in buffering)
				systemUtils.LOG(TAG, new StringBuilder("Inside EBVS and value of isVFS() is: ").append(systemUtils.isVSF()).toString());
				// Without load the exit counts as an exit before video start (EBVS), skipped when
				// a VSF failure was already reported.
				if(!systemUtils.isVSF()){
				  systemUtils.setEBVSPassed(true);
				  systemUtils.setErrorSubType("other");
				  systemUtils.setErrorDetail("user explicitly exited from the player");
				  systemUtils.ebvsGenTimeStamp = systemUtils.currentTimeMillis();
				  Session.observer.SetPlayerState(PossibleVideoPlayerSates.intStateValues.get(AppConstant.KEY_EBVS),true);
				}
			}
		}
	}

	public static void destroySession() throws Exception{
		// Only drops the factory reference; no stop or cleanup is sent, and the next createSession
		// makes a new session.
		sessionFactory = null;
	}

	public static void seekBegin() throws Exception{
		systemUtils.LOG(TAG, "Seek Begin");
	}
	public static void seekEnd() throws Exception{
		systemUtils.LOG(TAG, "Seek End");
	}

	public static void setObservedBitRate(int bitrate) throws Exception{
		// Needs metaData from createSession or programChanged first, otherwise this throws
		// NullPointerException.
		metaData.bitrate = bitrate;
	}

	public static void setHigherBitRate(int highbitrate) throws Exception{
		metaData.highBitrate = highbitrate;
	}

	/**
	 * This API should be called when the asset related metadata needs to be updated.
	 */
	public static PiscesMetadata refreshMetaData() {
		// Returns whatever updateMetaData produces from the current metadata; programChanged calls
		// this to apply new metadata.
		return systemUtils.updateMetaData(metaData);
	}

	/**
	 * Background task that initiates the stopping process when a session is removed,
	 * e.g. in case of Home button press.
	 */
	public static class GenerateStopBeacon extends AsyncTask<Boolean, Integer, Boolean>{

		/**
		 * Session number passed on to cleanUpProcessAfterStop.
		 */
		int sessionID;
		public GenerateStopBeacon(int sessID) {
			sessionID = sessID;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			systemUtils.LOG(TAG, new StringBuilder("After remove session called and inside in background thread as GenerateStopBeacon: ").append(systemUtils.isAllowedSessionCleanup()).toString());
			// Marks that cleanup was triggered by leaving the player, then allows cleanup when the
			// last state was stop or the session is still alive.
			systemUtils.setHomeButtonPressedForSessionCleanup(true);
			if (AppConstant.STOP_EVENT.equalsIgnoreCase(systemUtils.getLastSate()) || systemUtils.isSessionAlived()) {
				systemUtils.setAllowedSessionCleanup(true);
				systemUtils.LOG(TAG, new StringBuilder("Value of systemUtils.isAllowedSessionCleanup() after remove session called: ").append(systemUtils.isAllowedSessionCleanup()).toString());
			}
			systemUtils.LOG(TAG, new StringBuilder("Value of systemUtils.isStopProcessCompleted() by Home button pressed method: ").append(systemUtils.isStopProcessCompleted()).toString());
			// Full cleanup runs only when the state before the interval was STOP or EBVS, the
			// session is alive and the stop process has completed; in any other case nothing is
			// cleaned up here.
			if (AppConstant.STOP_EVENT.equalsIgnoreCase(systemUtils.getStateBeforeInterval()) && systemUtils.isSessionAlived() && systemUtils.isStopProcessCompleted()) {
				cleanUpProcessAfterStop(sessionID);
			} else if (AppConstant.EBVS_EVENT.equalsIgnoreCase(systemUtils.getStateBeforeInterval()) && systemUtils.isSessionAlived() && systemUtils.isStopProcessCompleted()) {
				cleanUpProcessAfterStop(sessionID);
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread after doInBackground and repeats the generateStop decision,
			// but also clears sessionFactory so a later createSession starts over; any exception
			// is printed and ignored.
			try {
 			  if (Session.observer != null) {
				if (systemUtils.isLoad()) {
					// A PFAVS already sent means the session ended with a failure, so no stop is
					// raised and the factory is kept.
					if (!systemUtils.isPFAVSPassed()) {
						systemUtils.LOG(TAG, "In onPostExecute() method for stop in case of Home button press");
						sessionFactory = null;
						systemUtils.setPause(false);
						systemUtils.stopGenTimeStamp = systemUtils.currentTimeMillis();
						Session.observer.SetPlayerState(PossibleVideoPlayerSates.intStateValues.get(AppConstant.KEY_STOPPED),true);
					}
				} else {
					systemUtils.LOG(TAG, "In onPostExecute() method for ebvs in case of Home button press");
				  if (!systemUtils.isVSF()) {
					sessionFactory = null;
					systemUtils.setEBVSPassed(true);
					systemUtils.setPause(false);
					systemUtils.setErrorSubType("other");
					systemUtils.setErrorDetail("user exited from the player");
					systemUtils.ebvsGenTimeStamp = systemUtils.currentTimeMillis();
					Session.observer.SetPlayerState(PossibleVideoPlayerSates.intStateValues.get(AppConstant.KEY_EBVS),true);
				  }
				}
			  }
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

	/**
	 * Background task that initiates the failure process for an application level error.
	 */
	public static class GenerateFailureBeacon extends AsyncTask<Boolean, Integer, Boolean>{

		int sessionID;
		String errorMsg;
		public GenerateFailureBeacon(int sessID,String exception) {
			sessionID = sessID;
			errorMsg = exception;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			systemUtils.LOG(TAG, "inside doInBackground of GenerateFailureBeacon");
			try {
				// Nothing is reported once a stop has been sent; with load reached the failure is
				// a PFAVS, otherwise a VSF unless an EBVS was already sent.
				if (!systemUtils.isStopPassed()) {
				  if (systemUtils.isLoad()) {
					systemUtils.LOG(TAG, "inside if of systemUtils.isLoad() of GenerateFailureBeacon");
					systemUtils.setPause(false);
					systemUtils.setPFAVSPassed(true);
					systemUtils.setErrorSubType("other");
					systemUtils.setErrorDetail(errorMsg);
					systemUtils.pfavsGenTimeStamp = systemUtils.currentTimeMillis();
					// Throws NullPointerException if no observer exists; the catch below prints it
					// and the task still returns true.
					Session.observer.SetPlayerState(PossibleVideoPlayerSates.intStateValues.get(AppConstant.KEY_PFAVS), true);
				  } else {
					if (!systemUtils.isEBVSPassed()) {
					  systemUtils.LOG(TAG, "inside else of systemUtils.isLoad() of GenerateFailureBeacon");
					  systemUtils.setPause(false);
					  systemUtils.setVSF(true);
					  systemUtils.setErrorSubType("other");
					  systemUtils.setErrorDetail(errorMsg);
					  systemUtils.vsfGenTimeStamp = systemUtils.currentTimeMillis();
					  Session.observer.SetPlayerState(PossibleVideoPlayerSates.intStateValues.get(AppConstant.KEY_VSF), true);
					}
			      }
			   }
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

		/**
		 * Shares the class-level lock with createSession, so cleanup and session creation cannot
		 * interleave.
		 */
		private static synchronized void cleanUpProcessAfterStop(int sessionID) {
		systemUtils.setPlay(false);
		systemUtils.LOG(TAG, "Cleanup called by Home button pressed method");
		try {
			// Completes the queue before the factory cleans up the session; if either throws, the
			// error is printed and sessionFactory is still set to null.
			systemUtils.QueueComplete(true);
			sessionFactory.cleanupSession(sessionID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		sessionFactory = null;
	}
}
