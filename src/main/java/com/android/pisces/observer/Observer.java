package com.android.pisces.observer;

import com.android.pisces.PiscesMetadata;
import com.android.pisces.PiscesProxy;
import com.android.pisces.proxy.TelviNexImplProxy;
import com.android.pisces.session.Session;
import com.android.pisces.session.SessionFactory;
import com.android.pisces.system.SystemTasks;
import com.android.pisces.utils.AppConstant;
import com.android.pisces.utils.SystemUtils;

import java.lang.reflect.Constructor;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * A generic player monitor. It observes a player through a PiscesProxy and
 * queues the player's state changes as session events.
 */

public class Observer implements IObserverDispatch {

	private final String TAG = this.getClass().getSimpleName();

	public int intervalBeaconGenerationTime = 59000;

	public int averageBitRate;
	// Current player state, starting as unknown.
	public int playerState = 7;
	
	public PiscesProxy piscesProxy = null;

	private Session session = null;

	private PiscesMetadata metaData = null;

	private SystemUtils systemUTILS = null;

	private SystemTasks api = null;
	
	private boolean createdOut = false;

	private boolean isPausedInitial = false;
	private boolean isPaused = false;
	private boolean isPlay = false;

	private boolean chkPaused = false;

	private double nominalPlayingBitsTotal = 0;
	private double playingFpsTotal = 0;

	//calling variable for saving intervalFollowedEvent
	private String beaconTypeAndEvent = "event";
	
	/**
	 * Polls the playhead of the observed player every 200 ms.
	 */
	private Timer playerStateObservationTimer = null;

	private int bitrateKbps = -1;
	private int bufferingEventCount = 0;
	private int backupBufferStart = 0; //  Holds the buffer start event until its buffer end arrives.
	private int encodedFps = -1;
	private int contentLenMs = -1;
	private int playingFpsObservationCount = 0;
	private SessionFactory sessionFactory;
	private String sessionId;
	private int sessionIdentifier;
	/**
	 * Static, so each new Observer replaces this queue for every instance. Entries are event codes
	 * as strings plus INTERVAL_FOLLOWED_EVENT markers.
	 */
	public static Queue<String> queue;			// This queue is used to handle player events queue. First in first out is followed.
	public boolean allowedCleaning;

	/**
	 * Creates an observer for the given session.
	 * 
	 * @param streamer
	 *            - any type of object
	 * @throws Exception
	 */
	public Observer(Session session, Object streamer, PiscesMetadata metaData, String sessionID, SystemTasks api, SystemUtils systemUTILS) throws Exception {		
		this.session = session;
		this.systemUTILS = systemUTILS;
		this.metaData = metaData;
		this.sessionId = sessionID;
		this.api = api;
		bufferingEventCount = 0;
		nominalPlayingBitsTotal = 0;
		encodedFps = -1;
		contentLenMs = -1;
		playingFpsObservationCount = 0;
		playingFpsTotal = 0;
		queue = new LinkedList<String>();

	}

	/**
	 * Attaches the observer to a streamer, replacing any previous proxy and
	 * restarting the observation timer.
	 * 
	 * @param sessionIdentifier
	 * @param streamer
	 *            - the object to observe
	 * @param sessionFactory
	 * @throws Exception
	 */
	public void joinDataStreamer(int sessionIdentifier, Object streamer, SessionFactory sessionFactory) throws Exception {

		// PossibleVideoPlayerSates.init() must have run. A null streamer is reported as not
		// monitored, and that state is queued like any other.
		if (streamer == null) {
			Log(TAG,"Streamer is null in Observer -> joinDataStreamer()");
			SetPlayerState(PossibleVideoPlayerSates.intStateValues.get(AppConstant.KEY_NOTMONITORED), false);
			return;
		} else {
			Log(TAG,"Value of api object when entered in joinDataStreamer: " + api);

			this.sessionIdentifier = sessionIdentifier;

			// Clean out the original observer polling Timer, if one exists and
			// is running.
			// Cancels any scheduled tasks.
			if (playerStateObservationTimer != null) {
				playerStateObservationTimer.cancel();
				// Must be nulled, because initializeEventObservationTimer only creates a timer
				// while this field is null.
				playerStateObservationTimer = null;
			}

			// Clean up the api object before observing the new streamer.
			if(api != null){
				api.cleanup();
			}
			
			Log(TAG,"Observer joinDataStreamer()");

			this.sessionFactory = sessionFactory;
			if (piscesProxy != null) {
				piscesProxy.clearBitRateList();
				piscesProxy = null;
			}
			piscesProxy = cloneInDataStreamerProxy(streamer);

			
			systemUTILS.setPlayerName(piscesProxy);
			systemUTILS.setPause(false);
			// Observation starts before the polling timer, so the first poll already sees a
			// started proxy.
			piscesProxy.observationStart(this, systemUTILS);
			Log(TAG,"Value of piscesProxy object, api object is: " + piscesProxy + " " + api);

			initializeEventObservationTimer();

		}
	}

	private void initializeEventObservationTimer() {

		Log(TAG,
				"Value of timerTask when entered in initializeEventObservationTimer() method: "
						+ playerStateObservationTimer);
		if (playerStateObservationTimer == null) {

			playerStateObservationTimer = new Timer();

			final TimerTask tt = new TimerTask() {
				public void run() {
					// Exceptions are caught here because one escaping run() would end the Timer
					// thread and stop all later polls.
					try {
						pollStreamer();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			// The first poll runs at once, then every 200 ms on the Timer's own thread.
			playerStateObservationTimer.schedule(tt, 0, 200);

		}
	}	

	private void pollStreamer() throws Exception {

		if (piscesProxy != null) {
			// The returned playhead time is not used here.
			piscesProxy.GetPlayheadTimeMs();

		}

	}

	/**
	 * Releases the metadata held by the observer.
	 * @throws Exception 
	 */
	public void cleanup() throws Exception {

		Log(TAG, "monitor.cleanup()");

		// metaData is released and the polling timer is stopped; the proxy and queue are left as they are.
		metaData = null;
		if (playerStateObservationTimer != null) {
			playerStateObservationTimer.cancel();
			playerStateObservationTimer = null;
		}

	}

	

	/***
	 * Wraps the streamer in a PiscesProxy, or uses it directly if it already
	 * is one.
	 * 
	 * @param streamer
	 *            - The potentially observable object
	 * @return the proxy for the streamer
	 * @throws Exception 
	 */
	private PiscesProxy cloneInDataStreamerProxy(Object streamer)
			throws Exception {

		PiscesProxy piscesTempProxy = null;
		if (PiscesProxy.class.isInstance(streamer)) {
			// createdOut is true when the caller passed a ready PiscesProxy and false when one is
			// built here.
			createdOut = true;
			Log(TAG, "streamer is PiscesProxy");
			piscesTempProxy = (PiscesProxy) streamer;
		} else {
			createdOut = false;
			Class<?> playerImpl = null;
			Class<?> streamerClass = streamer.getClass();

			Class<?> playerClass = null;
			// The player class is looked up by name, so if it is absent, ClassNotFoundException
			// reaches the caller.
			playerClass = Class.forName(AppConstant.VOCOMMONPLAYER);

			if (playerClass.isAssignableFrom(streamerClass)) {
				playerImpl = Class.forName(AppConstant.VISUALONIMPLPROXY);
			} 

			if (playerImpl == null) {
				systemUTILS.Error(TAG, "The streamer is not recognizable, "
						+ "class: " + streamer.getClass().getName());
				throw new Exception("Monitoring unimplemented for streamer");
			}
			
			
			
			Log(TAG, "Value of the object of the Playerrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr: " + playerImpl);

			Class<?>[] newTwoParams = new Class[] { Object.class };

			// The proxy class needs a public constructor taking a single Object, which receives
			// the streamer.
			Constructor<?> ctor = playerImpl.getConstructor(newTwoParams);
			Object[] newTwoObjects = new Object[] { streamer };

			piscesTempProxy = (PiscesProxy) ctor.newInstance(newTwoObjects);

		}

		return piscesTempProxy;
	}

	@Override
	public void Log(String TAG, String msg) {
		// Logging is skipped silently once nextJob has released systemUTILS.
		if (systemUTILS != null) {
			systemUTILS.logSession(TAG, msg, sessionId);			
		}
	}

	@Override
	public void SetPlayerState(int newPlayerState, boolean allowedSessionCleanup) throws Exception {
		
		// nextJob reads this flag to decide whether an empty queue may clean up the session; the
		// latest call wins.
		allowedCleaning = allowedSessionCleanup;
		
		// Codes follow PossibleVideoPlayerSates. States 1, 3, 13 and 14 are queued only when they
		// differ from the current state; the others are queued on every call. Codes outside 1 to
		// 15 are ignored and leave playerState unchanged.
		switch (newPlayerState) {
		case 1:

			if (playerState != newPlayerState) {
				
				systemUTILS.setPlay(true);
				systemUTILS.setLoad(false);
				session.cleanTimerStartWithPlay();
				if(api != null){
					api.cleanup();
				}
				systemUTILS.setBufferStartPassedForAccuBuffDur(false);
				queueNotifier(newPlayerState);
			}

			break;
		case 2:

			queueNotifier(newPlayerState);
			break;
		case 3:

			// Needs the proxy set by an earlier joinDataStreamer; piscesProxy is null before that.
			if (playerState != newPlayerState) {
				
				// Update the accumulated duration watched before queueing the stop.
				piscesProxy.getAccumulatedDurationWatched();
				queueNotifier(newPlayerState);
			}

			break;
		case 4:

			queueNotifier(newPlayerState);
			break;
		case 5:
			queueNotifier(newPlayerState);
			break;
		case 6:

			queueNotifier(newPlayerState);
			break;
		case 7:

			Log(TAG, "Change player state to "+newPlayerState);
			// Unknown only records the state; nothing is queued or sent.
			playerState = newPlayerState;

			break;
		case 8:

			queueNotifier(newPlayerState);
			break;
			
		case 9:
			queueNotifier(newPlayerState);
			break;
			
		case 10:
			
			queueNotifier(newPlayerState);
			break;
			
		case 11:
			queueNotifier(newPlayerState);
			break;
			
		case 12:
			
			Log(TAG, "Value of playerState and paramInt in EBVS is: "+playerState+" "+newPlayerState);
			Log(TAG, "Inside Observer for EBVS");
			
			queueNotifier(newPlayerState);

			break;
		case 13:

			if (playerState != newPlayerState) {
				
				queueNotifier(newPlayerState);
			}
			break;
			
		case 14:
			
			Log(TAG, "Value of playerState and paramInt in PFAVS is: "+playerState+" "+newPlayerState);
			if (playerState != newPlayerState) {
				
			queueNotifier(newPlayerState);

			}
			break;
			
		case 15:
			queueNotifier(newPlayerState);
			break;
			
		default:
			break;
		}
	}
	
	// Records the new state and queues its events; starts the session if the queue was empty.
	private void queueNotifier(int newPlayerState) throws Exception{
		
		Log(TAG, "Change player state to "+newPlayerState);
		// Updated before queueing so the repeat checks in SetPlayerState compare against this
		// event.
		playerState = newPlayerState;
		
		// A session is started only from an empty queue. Otherwise one is already running, and
		// nextJob will reach the new entries.
		if(queue.size() == 0){
			
			removeSeekNoise(newPlayerState);
			//Putting interval event to make event and interval event together in session.
			putIntervalInQueue(newPlayerState);
			
			Log(TAG, "Queue size is: "+queue.size()+", Content is: "+queue);
			// The queue can still be empty when a buffer start was held back by removeSeekNoise,
			// so nothing is started.
			if(queue.size() != 0){
				session.start(session, queue.peek(), true, piscesProxy);			
			}
		}else{
			removeSeekNoise(newPlayerState);
			//Putting interval event to make event and interval event together in session.
			putIntervalInQueue(newPlayerState);
			
			Log(TAG, "Queue size is: "+queue.size()+", Content is: "+queue);
		}
		
	}
	
	/**
	 * A buffer start is held back and queued just before its buffer end, so the pair stays
	 * together. A seek, stop or PFAVS arriving in between leaves the held start out of the queue.
	 */
	private void removeSeekNoise(int newPlayerState){
		if(newPlayerState == Integer.parseInt(AppConstant.BUFFER_START_EVENT)){
			backupBufferStart = newPlayerState;
		}else if(newPlayerState == Integer.parseInt(AppConstant.SEEK_EVENT) || newPlayerState == Integer.parseInt(AppConstant.STOP_EVENT) || newPlayerState == Integer.parseInt(AppConstant.PFAVS_EVENT)){
			systemUTILS.setBufferStartPassed(false);
			backupBufferStart = 0;
			queue.offer(String.valueOf(newPlayerState));
		}else if(newPlayerState == Integer.parseInt(AppConstant.BUFFER_END_EVENT)){
			if(backupBufferStart != 0){
				queue.offer(String.valueOf(backupBufferStart));
				backupBufferStart = 0;
			}
			queue.offer(String.valueOf(newPlayerState));
		}else{
			queue.offer(String.valueOf(newPlayerState));			
		}
	}
	
	/**
	 * Must run after removeSeekNoise so the interval marker lands behind its event. Example: a
	 * pause gives the pause code followed by INTERVAL_FOLLOWED_EVENT.
	 */
	private void putIntervalInQueue(int newPlayerState){
		if( newPlayerState == Integer.parseInt(AppConstant.PAUSE_EVENT) 
		   || newPlayerState == Integer.parseInt(AppConstant.STOP_EVENT) 
		   || newPlayerState == Integer.parseInt(AppConstant.BUFFER_END_EVENT) 
		   || newPlayerState == Integer.parseInt(AppConstant.SEEK_EVENT) 
		   || newPlayerState == Integer.parseInt(AppConstant.ERROR_EVENT) 
		   || newPlayerState == Integer.parseInt(AppConstant.EBVS_EVENT) 
		   || newPlayerState == Integer.parseInt(AppConstant.VSF_EVENT) 
		   || newPlayerState == Integer.parseInt(AppConstant.PFAVS_EVENT)
		   || newPlayerState == Integer.parseInt(AppConstant.PROGRAMCHANGE_EVENT)
		   ){
		systemUTILS.intervalFollowedEventGenTimeStamp = systemUTILS.currentTimeMillis();		// The interval followed event is put in the queue after the event itself.

		beaconTypeAndEvent = AppConstant.INTERVAL_FOLLOWED_EVENT;
		queue.offer(beaconTypeAndEvent);
		// The watched duration is now minus discreteDurationWatchStartTime, e.g. 69,500 - 10,000 =
		// 59,500 ms.
		Log(TAG, "IntervalFollowedEvent added");
		// Putting discreteDurationWatched time in case of interval follows any
		// event

		systemUTILS
				.setDiscreteDurationWatched(systemUTILS
						.currentTimeMillis()
						- TelviNexImplProxy.discreteDurationWatchStartTime);
		systemUTILS
				.LOG(TAG,
						"discreteDurationWatched in miliseconds from timer generated for interval which comes with any event: "
								+ systemUTILS.getDiscreteDurationWatched());
		// toSeconds truncates, so 59,500 ms is logged as 59 s.
		systemUTILS
				.LOG(TAG,
						"discreteDurationWatched in seconds from timer generate for interval which comes with any event: "
								+ TimeUnit.MILLISECONDS.toSeconds(systemUTILS.getDiscreteDurationWatched()));
		}
	}
	
	// Runs the next queued event, or cleans up the session when the queue is done.
	@Override
	public boolean nextJob(boolean valVal, String sKey) throws Exception {
		
		if(queue != null){				
			// A false valVal ends processing just like an empty queue. Nothing is cleaned unless
			// the last SetPlayerState allowed it.
			if (queue.size() == 0 || !valVal ) {
				
				if (allowedCleaning) {
				Log(TAG, "Value of systemUtils.isAllowedSessionCleanup() after remove session called: "+systemUTILS.isAllowedSessionCleanup());
				if (systemUTILS.isAllowedSessionCleanup()) {
					// Full cleanup removes the session and drops the factory, utils and polling
					// timer, so later Log calls do nothing.
					systemUTILS.QueueComplete(true);
					
					sessionFactory.cleanupSession(sessionIdentifier);
					sessionFactory = null;
					
					if(systemUTILS != null){
						systemUTILS = null;
					}
					if (playerStateObservationTimer != null) {
						playerStateObservationTimer.cancel();
						playerStateObservationTimer = null;
					}
					
				} else {
					Log(TAG, "clearing out timer for interval beacon which was following any event with lastState and systemUTILS.getStateBeforeInterval() value: "+systemUTILS.getLastSate()+" "+systemUTILS.getStateBeforeInterval());

					/**
					 * Need to clear out timer after duration based intervalfollowedevent is generated. Otherwise it'll behave weird and its related time and duration value 
					 * will keep on updating along with system time
					 */
					
					if (AppConstant.STOP_EVENT.equals(systemUTILS.getStateBeforeInterval())
							|| AppConstant.EBVS_EVENT.equals(systemUTILS.getStateBeforeInterval())
							|| AppConstant.VSF_EVENT.equals(systemUTILS.getStateBeforeInterval())
							|| AppConstant.PFAVS_EVENT.equals(systemUTILS.getStateBeforeInterval())) {
						// Stop-type states end polling and the seed timer even when session
						// cleanup is not allowed.
						Log(TAG, "clearing out timer for interval beacon which was following any event");
						
						if (playerStateObservationTimer != null) {
							playerStateObservationTimer.cancel();
							playerStateObservationTimer = null;
						}
						systemUTILS.setPlay(false);
						
						systemUTILS.setStopProcessCompleted(true);
						if (session.timerSeedRegeneration != null) {
							session.timerSeedRegeneration.cancel();
						}
						Log(TAG,
								"Value of systemUtils.isStopProcessCompleted() in Observer: "
										+ systemUTILS.isStopProcessCompleted());
						// The session is also removed when home-button cleanup is pending and the
						// session is still alive. The polling timer was already cancelled above.
						if (systemUTILS
								.isHomeButtonPressedForSessionCleanup() && systemUTILS.isSessionAlived()) {
							Log(TAG,
									"Value of systemUtils.isHomeButtonPressedForSessionCleanup() in Observer: "
											+ systemUTILS
													.isHomeButtonPressedForSessionCleanup());
							systemUTILS.QueueComplete(true);
							
							// Removing all the session objects.
							sessionFactory.cleanupSession(sessionIdentifier);
							sessionFactory = null;
							
							if(systemUTILS != null){
								systemUTILS = null;
							}
						}
					}
				}
				}
				
				
			}else {
				Log(TAG, "Queue size is: "+queue.size()+", Content after poll is: "+queue);

				// A head equal to sKey is the job that just finished, so it is dropped; the
				// recursion starts the next entry or cleans up after the last. Any other head is
				// started. Example: [A, A, B] with sKey A removes both A entries and starts B.
				if(queue.peek().equalsIgnoreCase(sKey)){
					queue.poll();
					nextJob(true, sKey);
				}else{
					session.start(session, queue.peek(), true, piscesProxy);
				}
			}
		}
		
		// Always returns false.
		return false;
	}
	
	public void getAverageBitRate(int average) {
		this.averageBitRate = average;
	}
}
