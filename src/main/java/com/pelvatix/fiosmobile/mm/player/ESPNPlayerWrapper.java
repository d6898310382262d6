/*
 * Wraps a secure media player with a vendor playback SDK so that a linear network's stream is
 * authorized, played and tracked. initESPNPlayerSDK registers receivers for the SDK's config
 * broadcasts. On success a live session starts for mNetworkId, and the SDK then asks for an
 * affiliate token. That token comes from the static per-network cache while still valid, or else
 * from a gatekeeper command whose result reaches startESPNPlay. Once authorization succeeds, the
 * player is created on the UI thread, and a broadcast hands off to a receiver that sets the CDN
 * cookie, starts tracking and announces the playback URL. Each failure path clears the network's
 * cached token, reports a code to the listener and stops.
 */
package com.pelvatix.fiosmobile.mm.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.SurfaceView;

import com.crashlytics.android.Crashlytics;
import com.solrotix.androidplayersdk.datamanager.EPAdTrackingManager;
import com.solrotix.androidplayersdk.datamanager.EPPlaybackManager;
import com.solrotix.androidplayersdk.datamanager.EPPlayerTrackingManager;
import com.solrotix.androidplayersdk.datamanager.EPStream;
import com.solrotix.androidplayersdk.datamanager.EPVideoTrackingManager;
import com.solrotix.androidplayersdk.datamanager.ESPNPlayerSdk;
import com.solrotix.androidplayersdk.listenerinterface.EPPlayerTrackingCallBack;
import com.solrotix.androidplayersdk.objects.EPAuthError;
import com.solrotix.androidplayersdk.playbackmanager.EPPlaybackManagerListener;
import com.securemedia.playerapi.SMMediaPlayer;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.ESPNGateKeeperTokenCmd;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPUtils.voOSTimedTag;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Class is used to initialize and access the ESPNPlayer to interact with the
 * ESPN player SDK.
 */
public class ESPNPlayerWrapper extends MotoPlayerWrapper implements EPPlayerTrackingCallBack,
        SMMediaPlayer.onVOEventListener, CommandListener {

    private static final String TAG = ESPNPlayerWrapper.class.getSimpleName();

    /**
     * SDK callbacks built by initEPPlaybackManagerListener; every EPPlaybackManager created here
     * gets this instance, and destroyPlayer nulls it.
     */
    private EPPlaybackManagerListener mEPPlaybackManagerListener;

    /**
     * Local broadcast action sent once the player has its listener, cookie and tracking in place;
     * the playback URL rides along under ESPN_KEY_PLAYBACK_URL.
     */
    public static final String ESPN_ACTION_INIT_DONE = "ESPN_INIT_DONE";

    public static final String ESPN_KEY_PLAYBACK_URL = "ESPN_PLAYBACK_URL";

    /**
     * Receivers for the SDK's config success and error broadcasts, registered in
     * initizlizePlayBackManager and unregistered in destroyPlayer.
     */
    private BroadcastReceiver mSDKSucessedReceiver;

    private BroadcastReceiver mSDKFailReceiver;

    private static final String ESPN_GATEKEEPER_PARTENER_ID = "verizon";

    /**
     * Key into the token cache; also passed to session start and to the gatekeeper command.
     */
    private String mNetworkId;

    /**
     * Created anew on each successful stream authorization and registered on the hosting context.
     */
    private BroadcastReceiver espnPlayerBroadcastReceiver;

    private EPPlaybackManager mPlaybackManager;

    private EPAdTrackingManager mESPNAdsTrackingManager;

    private static final String ESPN_COOKIE_PATH = "/";

    private Activity mActivity;

    /**
     * App-wide broadcast action sent after the player is created on the UI thread;
     * espnPlayerBroadcastReceiver finishes setup when it arrives.
     */
    public static final String ESPN_PLAYER_INIT_DONE_TRACKING = "ESPN_PLAYER_INIT_DONE_TRACKING";

    /**
     * Static token cache shared by all instances and keyed by network id, so it outlives
     * destroyPlayer; it is emptied by clearTokenData or per network by clearTokenOnError.
     */
    public static HashMap<String, GatekeeperToken> gatekeeperTokenHashMap;

    /**
     * Initialize the player SDK.
     * 
     * @param activity - Activity hosting the player
     * @param networkId- Channel number for which the stream URL need to be
     *            fetched
     */
    @Override
    public void initESPNPlayerSDK(Activity activity, String networkId,
            final PlayeEventListener listener) {
        MsvLog.i(TAG, "Initializing ESPN SDK with TelviNex Player SDK.");
        mNetworkId = networkId;
        // The activity is kept as both context and activity; later code casts mContext to Activity
        // to reach runOnUiThread, so mContext must be an Activity.
        mContext = activity;
        mActivity = activity;
        mListener = listener;
        // Created lazily once; entries cached by earlier instances are kept.
        if (gatekeeperTokenHashMap == null) {
            gatekeeperTokenHashMap = new HashMap<String, ESPNPlayerWrapper.GatekeeperToken>();
        }
        // Receivers are registered before ESPNPlayerSdk.init, so a config result the SDK
        // broadcasts after init already has a receiver.
        initizlizePlayBackManager();
        ESPNPlayerSdk.init(mActivity.getApplicationContext(), ESPN_GATEKEEPER_PARTENER_ID);

        // The SDK logging level is picked by the app's log flag; both values are passed to the SDK
        // as they stand.
        if (FiosTVApplication.LOG_ENABLED) {
            ESPNPlayerSdk.setLogginglevel(1);
        } else {
            ESPNPlayerSdk.setLogginglevel(5);
        }
        // The receivers read mEPPlaybackManagerListener when a broadcast is delivered, not when
        // they are registered, so the listener built here is the one they hand to
        // EPPlaybackManager.
        initEPPlaybackManagerListener();
    }

    /**
     * Clears gatekeeper tokens on logout
     */
	public static void clearTokenData() {
		// Acts only when CommonUtils.isNewSession() is true, and then clears tokens for every
		// network, not just one.
		if (CommonUtils.isNewSession()) {
			if (gatekeeperTokenHashMap != null) {
				MsvLog.i(TAG, "clearTokenData called on Exit/logout");
				gatekeeperTokenHashMap.clear();
			}
		}
	}
	
    /**
     * Registers two receivers: config success starts the live session for mNetworkId, config error
     * reports code 7610 and stops.
     */
    public void initizlizePlayBackManager() {

        IntentFilter intentSucceedFilter = new IntentFilter(
                "com.solrotix.action.CONFIG_UPDATED");
        mSDKSucessedReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Reuses a manager that startESPNPlay may already have created.
                if (mPlaybackManager == null) {
                    mPlaybackManager = new EPPlaybackManager(mEPPlaybackManagerListener);
                }
                MsvLog.i(TAG, "ESPN ACTION_CONFIG_UPDATE, received broadcast intent");
                // Starting the session is what leads the SDK to call
                // shouldWaitForUpdatedAffiliateToken for a token.
                mPlaybackManager.initiateLiveEventSessionForLinearNetwork(mNetworkId);
                EPVideoTrackingManager.init();
                // The ad tracking manager made here is used later by the tracking receiver and by
                // onVOEvent.
                mESPNAdsTrackingManager = new EPAdTrackingManager(mActivity, mContext);
            }
        };
        mContext.registerReceiver(mSDKSucessedReceiver, intentSucceedFilter);

        IntentFilter intentFailFilter = new IntentFilter("com.solrotix.action.CONFIG_DATA_ERROR");
        mSDKFailReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
            	// The network's cached token is dropped so the next tune asks the gatekeeper for a
            	// fresh one.
            	clearTokenOnError();
                MsvLog.i(TAG, "ESPN ACTION_CONFIG_DATA_ERROR, received broadcast intent");
                if (mListener != null) {
                    mListener.onPlayerEvent(7610, 0, 0);
                }
                stop();
            }
        };
        mContext.registerReceiver(mSDKFailReceiver, intentFailFilter);
    }

    @Override
    public void init(Context context, String videoPath) {

    }

    @Override
    public void destroyPlayer() {
		// Teardown order: detach the player, unregister receivers, release the session, uninit the
		// SDK, then end video and ad tracking.
		MsvLog.d(TAG, "Destroy ESPN Player, Session and SDK");
		if (mPlayer != null) {
			mPlayer.stop();
            mPlayer.setDisplay(null);
			mPlayer.setEventListener(null);
		}

        // Any exception from unregistering is logged and teardown carries on.
        try {
            mContext.unregisterReceiver(mSDKSucessedReceiver);
            mContext.unregisterReceiver(mSDKFailReceiver);
            mContext.unregisterReceiver(espnPlayerBroadcastReceiver);
    	} catch (Exception  e) {
    		MsvLog.e(TAG, "Exception = "+e.getMessage());
    	}
		// With mContext null, the mContext != null guards in the UI-thread callbacks skip their
		// work after teardown.
		mContext = null;
		mPlayer = null;
        if (mPlaybackManager != null) {
            mPlaybackManager.releaseSession();
            mPlaybackManager = null;
        }
		mListener = null;
		mEPPlaybackManagerListener = null;
		ESPNPlayerSdk.unInit();
		// A session id of zero or more marks a live monitoring session that must be cleaned up and
		// reset.
		if (EPVideoTrackingManager.getSessionID() >= 0) {
			EPVideoTrackingManager.cleanUpSesstion();
			EPVideoTrackingManager.resetSessionID();
		}
		if (mESPNAdsTrackingManager != null) {
			mESPNAdsTrackingManager.stop();
			mESPNAdsTrackingManager = null;
		}
	}

    
    // clears the token from cache on error
    private void clearTokenOnError(){
    	// Removes only the current network's entry; tokens for other networks stay cached.
    	if(gatekeeperTokenHashMap != null && gatekeeperTokenHashMap.containsKey(mNetworkId)){    																	
			gatekeeperTokenHashMap.remove(mNetworkId);																	
		}
    }

    /**
     * Builds the SDK callbacks that drive authorization, token supply, cookie refresh and failure
     * handling.
     */
    private void initEPPlaybackManagerListener() {

        mEPPlaybackManagerListener = new EPPlaybackManagerListener() {

            @Override
            public void streamDidFailAuthorizationWithMessage(String message) {
                MsvLog.d(TAG, "Start Session Failed: " + message);
                // This exact message is ignored: no token is cleared, nothing is reported and
                // playback is not stopped.
                if (!message.equals("Session authorization failed")) {
                	clearTokenOnError();
                    if (mListener != null) {
                        mListener.onPlayerEvent(7614, 0, 0);
                    }
                    onError(0, "streamDidFailAuthorizationWithMessage");
                    stop();
                }
            }

            @Override
            public void streamDidEnterBlackout(EPAuthError error) {
                MsvLog.d(TAG, "Stream entered blackout");
                // Blackout follows the common failure path with code 7613.
                clearTokenOnError();
                if (mListener != null) {
                    mListener.onPlayerEvent(7613, 0, 0);
                }
                onError(0, "Stream entered blackout");
                stop();
            }

            @Override
            public void streamAuthorizationSucceeded(final EPStream stream) {
                try {
                    MsvLog.d(TAG, "streamAuthorizationSucceed" + stream.getPlaybackUrl());
                    // The receiver is registered before the UI-thread runnable below sends its
                    // broadcast, so the handoff has a listener when it fires.
                    IntentFilter espn_player_filter = new IntentFilter();
                    espn_player_filter.addAction(ESPN_PLAYER_INIT_DONE_TRACKING);
                    espnPlayerBroadcastReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            MsvLog.d(TAG, "ESPN Play tracking init done, received broadcast intent");
                            try {
                                // Runs after the player exists: attaches this wrapper for
                                // timed-tag events and sets the CDN cookie, whose expiry is now
                                // plus the stream's TTL in epoch seconds.
                                mPlayer.setEventListener(ESPNPlayerWrapper.this);
                                mPlayer.setCDNCookie(stream.getAuthCookieName(),
                                        stream.getToken(),
                                        epocTime(stream.getTtl()),
                                        ESPN_COOKIE_PATH, stream.getDomain());
                                // Any earlier monitoring session is cleaned up before a new one is
                                // created on the current player.
                                if (EPVideoTrackingManager.getSessionID() >= 0) {
                                    EPVideoTrackingManager.cleanUpSesstion();
                                }
                                try {
                                    EPVideoTrackingManager.creatMonitoringSession(mPlayer.getPlayer(),null);   
                                } catch (Exception e) {
                                    MsvLog.e(TAG, "Exception in streamAuthorizationSucceeded UI thread" + e.getMessage());
                                }
                                mESPNAdsTrackingManager.start(stream.getPlaybackUrl());

                                Intent initDoneIntent = new Intent(ESPN_ACTION_INIT_DONE);
                                initDoneIntent.putExtra(ESPN_KEY_PLAYBACK_URL, stream.getPlaybackUrl());
                                // Sent through LocalBroadcastManager, so only receivers inside
                                // this app process get the playback URL.
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                                        initDoneIntent);
                                MsvLog.d(TAG, "ESPN Play init done, send broadcast intent");
                         }catch (Exception e) { 
                              MsvLog.e(TAG, "espnPlayerBroadcastReceiver" + e.getMessage());
                         }
                      }
                    };
                    mContext.registerReceiver(espnPlayerBroadcastReceiver, espn_player_filter);
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        public void run(){
                            try{
                                // An existing player is reused; only the first authorization
                                // builds one from the playback URL.
                                if(mPlayer == null) {
                                    mPlayer = new SMMediaPlayer(mContext,
                                            stream.getPlaybackUrl());
                                }
                                Intent initDoneIntentTracking = new Intent(ESPN_PLAYER_INIT_DONE_TRACKING);
                                // Uses Context.sendBroadcast, which delivers to
                                // espnPlayerBroadcastReceiver registered above.
                                mContext.sendBroadcast(initDoneIntentTracking);
                                MsvLog.d(TAG, "ESPN Play tracking init done, send broadcast tracking intent");
                             }  catch (Exception e) {
                                 Crashlytics.logException(e);
                             }
                        }
                     });

                } catch (Exception e) {
                    MsvLog.e(TAG, "Exception in streamAuthorizationSucceeded " + e.getMessage());
                }
            }

            @Override
            public void streamAuthorizationFailedWithError(EPAuthError error) {
                MsvLog.d(TAG, "Auth Failed with error: " + error.getMessage());
                // Authorization failure follows the common failure path with code 7615.
                clearTokenOnError();
                if (mListener != null) {
                    mListener.onPlayerEvent(7615, 0, 0);
                }
                onError(0, "streamAuthorizationFailedWithError");
                stop();
            }

            @Override
            public void streamCookieUpdated(EPStream stream) {
                MsvLog.d(TAG, "streamCookieUpdated");
                // Refreshes the player's CDN cookie with the new token and TTL; mPlayer must
                // already exist.
                mPlayer.setCDNCookie(stream
                        .getAuthCookieName(), stream.getToken(),
                        epocTime(stream.getTtl()),
                        ESPN_COOKIE_PATH, stream.getDomain());
            }

            @Override
            public boolean shouldWaitForUpdatedAdobePassParams() {
                // Returning false tells the SDK not to wait for these params.
                return false;
            }

            @Override
            public boolean shouldWaitForUpdatedAffiliateToken() {
                MsvLog.d(TAG, "shouldWaitForUpdatedAffiliateToken");
                // Always returns true so the SDK waits; the token arrives later on the UI thread
                // through startESPNPlay. When mContext is null, nothing is scheduled.
                if (mContext != null) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        public void run() {
                            // init session below with the cached token if it is not expired
                            if (!isTokenExpired()) {
                                // isTokenExpired returned false only because the key is present,
                                // so get() here yields a non-null entry.
                                startESPNPlay(gatekeeperTokenHashMap.get(mNetworkId).getToken());
                            }
                            // call gate keeper service below to get the token for the first tune or bad token
                            else {
                                // The command reports back to onCommandSuccess or onCommandError
                                // on this wrapper.
                                ESPNGateKeeperTokenCmd gatekeeperCmd = new ESPNGateKeeperTokenCmd(
                                        mNetworkId, ESPNPlayerWrapper.this);
                                gatekeeperCmd.execute();
                            }
                        }
                    });
                }
                return true;
            }
        };
    }
    
    /**
     * Whole minutes until expiration, truncated toward zero: 150,000 ms left gives 2. A past time
     * gives zero or a negative value, and null gives -1.
     */
    private int minutesDiff(Date expirationTime){
    	int minutes = -1;
    	if(expirationTime != null){
    		minutes = (int) ((expirationTime.getTime() - System.currentTimeMillis()) / 60000);
    	}
    	return minutes;

    }

    /**
     * Turns a TTL in seconds into an absolute epoch-seconds string: now 1,000,000 s plus ttl
     * "3600" gives "1003600". A non-numeric TTL makes Long.valueOf throw NumberFormatException.
     */
    private String epocTime(String ttl) {
        long addTtl = Long.valueOf(ttl);
        long epoch = (System.currentTimeMillis() / 1000);
        String expireTime = String.valueOf(epoch + addTtl);
        return expireTime;
    }
    
    // checks if current token in cache is expired (missing or at most 2 minutes left)
    private boolean isTokenExpired() {
    	boolean isTokenExpired = false;
    	// Example: 150,000 ms left gives 2 minutes, so the token counts as expired. An entry whose
    	// expiration failed to parse gives -1 and is also expired. Requires the cache to exist, as
    	// initESPNPlayerSDK ensures.
    	if (gatekeeperTokenHashMap.containsKey(mNetworkId)) {
    		int minutesLeft = minutesDiff(gatekeeperTokenHashMap.get(mNetworkId).getExpirationTime());
    		MsvLog.d(TAG, "Token will expire in " + minutesLeft + " mins");
            isTokenExpired = (minutesLeft <= 2);
    	}
    	else {
    		isTokenExpired = true;
    	}
    	return isTokenExpired;
    }

    @Override
    public int onVOEvent(VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID eventId, int param1, int param2, Object eventData) {
        // Only customer timed-tag events carrying a voOSTimedTag are forwarded, and only while a
        // player exists. The tag data and player position feed ad tracking, and an ad start is
        // tracked. Every event returns ERR_NONE.
        if (eventId.getValue() == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_CUSTOMER_TAG.getValue()) {
            if (param1 == VOCommonPlayerListener.VO_OSMP_SRC_CUSTOMERTAGID.VO_OSMP_SRC_CUSTOMERTAGID_TIMEDTAG.getValue()) {
                if (eventData instanceof voOSTimedTag) {
                    voOSTimedTag adData = (voOSTimedTag) eventData;
                    if(null != mPlayer){
	                    mESPNAdsTrackingManager.handleMetaData(adData.Data(), mPlayer.getPosition());
                        EPPlayerTrackingManager.getInstance().trackAdStart(adData.Data());
                    }
                }
            }
        }

        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
    }

    @Override
    public String trackingParam() {
        // Position in ms becomes a five-minute range label: 754,000 ms is 754 s, which is 12 min,
        // giving "12-17". Any exception, including a null player, leaves "0-0".
        String tParam = "0-0";
        try {
            long timeIndex = mPlayer.getPosition();
            long seconds = timeIndex / 1000;
            long minutes = seconds / 60;
            tParam =  Long.toString(minutes) + "-" + Long.toString(minutes + 5);
        } catch (Exception e) {
            MsvLog.e(TAG, "Unable to get segment time from the player. Setting defalut." + e.getMessage());
        }
        return tParam;
    }

    @Override
    public void stop() {
        MsvLog.d(TAG, "stop");
        // Each transport override reports its tracking event before delegating to the superclass.
        EPPlayerTrackingManager.getInstance().trackVideoStop(trackingParam());
        super.stop();
    }

    @Override
    public void resume() {
        MsvLog.d(TAG, "resume");
        EPPlayerTrackingManager.getInstance().trackVideoPlayFromPause();
        super.resume();
    }

    @Override
    public void pause() {
        MsvLog.d(TAG, "pause");
        EPPlayerTrackingManager.getInstance().trackVideoPause();
        super.pause();
    }

    @Override
    public void seekTo(long milliSec) {
        MsvLog.d(TAG, "scrub");
        EPPlayerTrackingManager.getInstance().trackVideoScrubbed();
        super.seekTo(milliSec);
    }

    @Override
    public void play(String url, SurfaceView surface, long createOffSet, long offset, int drm)
            throws MalformedURLException {

        try {
            MsvLog.d(TAG, "play");
            // Video start is tracked with the current range label before the superclass starts
            // playback; the request listener is attached only after play returns.
            EPPlayerTrackingManager.getInstance().trackVideoStart(trackingParam(),
                    this);
         super.play(url, surface, createOffSet, offset, drm);
            super.setVoRequestListner(this);
        } catch (MalformedURLException e) {
            onError(0, "MalformedURLException");
            // Reports the error to video tracking, then rethrows a new MalformedURLException that
            // carries no message.
            throw new MalformedURLException();
        }
    }

    /**
     * Always returns true; an exception from error reporting is logged and swallowed.
     */
    public boolean onError(int errorCode, String errorMessage) {
        try {
            EPVideoTrackingManager.reportError(errorMessage);
        } catch (Exception e) {
            MsvLog.e(TAG, "onError" + e.getMessage());
        }
        return true;
    }

    @Override
    public void onCommandError(Command command, Exception e) {
        MsvLog.e(TAG, "Gatekeeper Token is null, check gatekeeper service");
        // Gatekeeper command failure follows the common failure path with code 7616.
        clearTokenOnError();
        if (mListener != null) {
            mListener.onPlayerEvent(7616, 0, 0);
        }
        stop();
    }

    @Override
    public void onCommandSuccess(final Command command) {
        // Work runs on the UI thread, and only while mContext is set, which destroyPlayer ends.
        if (mContext != null) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                public void run() {
                    String mGKToken = ((ESPNGateKeeperTokenCmd) command).getGKToken();
                    String mTokenExpireTime = ((ESPNGateKeeperTokenCmd) command).getExpirationTime();
                    // startESPNPlay() checks the cache before the token is cached, so a first
                    // tune inits the session. A null token is not cached; startESPNPlay() then
                    // reports the gatekeeper failure and stops.
                    startESPNPlay(mGKToken);
                    if (mGKToken != null) {
                        gatekeeperTokenHashMap.put(mNetworkId, new GatekeeperToken(mGKToken,
                                mTokenExpireTime));
                    }
                }
            });
        }
    }

    // if a token is given, passes it to the playback manager
    // else reports the gatekeeper error and stops playback
    private void startESPNPlay(String mGKToken) {
        if (mGKToken != null) {
            // Creates the manager if the config receiver has not done so yet.
            if (mPlaybackManager == null) {
                mPlaybackManager = new EPPlaybackManager(mEPPlaybackManagerListener);
            }
            // no token cached for this network yet
            if (!gatekeeperTokenHashMap.containsKey(mNetworkId)) {
                MsvLog.d(TAG, "Gatekeeper Token init");
                // The first token for a network both initializes the manager and sets the
                // affiliate token. A cached token reached through
                // shouldWaitForUpdatedAffiliateToken always takes the update-only branch.
                mPlaybackManager.initWithToken(mGKToken);
                mPlaybackManager.updateAffiliateToken(mGKToken);
            }
            // token already cached for this network
            else {
                MsvLog.d(TAG, "Gatekeeper Token update");
                mPlaybackManager.updateAffiliateToken(mGKToken);
            }
        }
        else {
            MsvLog.e(TAG, "Gatekeeper Token is null, check gatekeeper service");
            clearTokenOnError();
            if (mListener != null) {
                mListener.onPlayerEvent(7616, 0, 0);
            }
            stop();
        }
    }
  
    /**
     * A non-static inner class, so its constructor can call the outer minutesDiff for logging.
     */
    private class GatekeeperToken {
    	
    	private String mToken;
    	
    	private Date mExpirationTime;
    	    	
    	public GatekeeperToken(){    		
    	}
    	
    	/**
    	 * Parses the expiration as a UTC time in a 12-hour clock format with an AM/PM marker.
    	 */
    	public GatekeeperToken(String token, String UTCTimeString){
    		mToken = token;
    		MsvLog.d(TAG, "UTC time string" +UTCTimeString);
    		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyy hh:mm:ss a");
            TimeZone utcZone = TimeZone.getTimeZone("UTC");
            sdf.setTimeZone(utcZone);
            // Lenient parsing lets out-of-range fields roll over instead of failing.
            sdf.setLenient(true);
    		try {
	    		mExpirationTime = sdf.parse(UTCTimeString);
	    		MsvLog.d(TAG, "Token will expire in " + minutesDiff(mExpirationTime) + " mins");
			} catch (ParseException e) {
				MsvLog.e(TAG, "Gatekeeper Token expiration parse error: " + UTCTimeString + e.getMessage());
			}
    	}
    	
    	public String getToken(){    		
    		return mToken;	    		
    	}
    	
    	public void setToken(String token){
    		mToken = token;
    	}
    	
    	public Date getExpirationTime(){    		
    		return mExpirationTime;	    		
    	}
    	
    	public void setExpirationTime(Date expirationTime){
    		mExpirationTime = expirationTime;
    	}
    	
    }
}
