/*
 * Translates a streaming player's callbacks into playback states (load, buffering start and end,
 * seek, pause, resume, playing, stopped, error) sent to an IObserverDispatch, keeping timings in a
 * shared SystemUtils. The constructor takes the player's existing listener by reflection and puts
 * this object in its place; events are handled, then forwarded to that listener, and Cleanup
 * restores it. Pause, resume and new-asset plays are found by polling GetPlayheadTimeMs, which
 * reads the player status. observationStart must run before events arrive, since most paths use
 * systemUTILS and observer. Buffering end waits for one quiet second, and a seek mutes buffering
 * start for one second.
 */
package com.android.pisces.proxy;

import com.android.pisces.PiscesProxy;
import com.android.pisces.observer.IObserverDispatch;
import com.android.pisces.observer.PossibleVideoPlayerSates;
import com.android.pisces.utils.AppConstant;
import com.android.pisces.utils.SystemUtils;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPPlayerImpl.VOCommonPlayerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Acts both as the proxy the monitor drives and as the player's event listener; its flags carry
 * state between player callbacks, the polling caller and Timer threads.
 */
public class TelviNexImplProxy implements PiscesProxy, VOCommonPlayerListener {
    private final String TAG = getClass().getSimpleName();
    /**
     * Cast from the constructor argument and set to null by Cleanup, after which GetPlayheadTimeMs
     * returns -1.
     */
    private VOCommonPlayerImpl streamerVOCommonPlayerImpl = null;
    private IObserverDispatch observer = null;
    /**
     * The listener the player had before this proxy registered, found by reflection; when none is
     * found it stays null and events are not forwarded.
     */
    private VOCommonPlayerListener eventListener = null;
    /**
     * Set only while a call is forwarded to eventListener; an event arriving during that call
     * returns null at once, so nothing is handled or forwarded twice.
     */
    private boolean _inListener = false;
    /**
     * Armed when a handled PLAYING status is seen in GetPlayheadTimeMs and consumed by the next
     * PAUSED status, so each pause is reported once.
     */
    private boolean isPausePassed = false;
    /**
     * One-shot: the first audio render start clears it and reports load; nothing in this class
     * sets it back.
     */
    private boolean isRender = true;
    private boolean isStop = false;
    /**
     * Holds the asset name seen at the latest play of a new asset, not a boolean. Later plays compare against it
     * to tell a resume from a new asset.
     */
    private String isAssetTitleSame = null;
    private SystemUtils systemUTILS = null;

    private long accumulatedDurationWatched = 0;
    /**
     * Static, so every instance shares it; set at load and at each resume as the start of the
     * current watched stretch.
     */
    public static long discreteDurationWatchStartTime = 0;
    /**
     * Nonzero only while a buffering period is open: set at buffering start and reset to 0 when
     * buffering end is reported.
     */
    private long accumulatedBufferingDurationStartTime;
    /**
     * Last measured buffering length in ms; kept after the start is reset, so later reads return
     * it.
     */
    private long accumulatedBufferingDurationEndTime;
    private long discreteBufferingDurationEndTime;
    private long discreteBufferingDurationStartTime;
    /**
     * Holds the most recent bitrate from a bitrate-change event; no averaging is done here.
     */
    private long averageBitRate;
    /**
     * Distinct bitrates seen, for min and max; null after clearBitRateList, which stops further
     * collection.
     */
    private ArrayList<Long> listOfBitRates = null;
    /**
     * Set true at load; only then does a stop-buffer event cancel the pending buffer-end timer
     * before scheduling a new one.
     */
    public boolean isBufferEnd = false;
    /**
     * One-shot gates: each of these two error kinds is reported at most once, since nothing in
     * this class sets them back to true.
     */
    public boolean isMasterPlaylistError = true;
    public boolean isTSFileError = true;

    /**
     * Gate for reporting buffering start; volatile because Timer threads set it back to true while
     * callback threads read and clear it.
     */
    public volatile boolean checkBufferStartPassed;

    /**
     * Holds the latest seek timer; each timer cancels itself after its task runs.
     */
    private Timer timerCheckingBufferStartForSeek;
    /**
     * Sum of completed pauses in ms, zeroed by observationStart and grown by pausedTime at each
     * resume.
     */
    private long totalPausedTime;
    /**
     * Moment the latest pause was seen by GetPlayheadTimeMs; pausedTime measures from it.
     */
    private long pauseStartTime;

    /**
     * Latest pending buffer-end timer; cancelled by a later stop-buffer event after load, or by
     * Cleanup.
     */
    private Timer pendingBufferEndTimer;
    private int bufferStatus;

    private boolean isContentLive;

    /**
     * The cast throws ClassCastException for an argument that is not a VOCommonPlayerImpl; a null
     * argument leaves no player hooked.
     */
    public TelviNexImplProxy(Object piscesClassMonitor) throws Exception {
        listOfBitRates = new ArrayList<Long>();
        streamerVOCommonPlayerImpl = (VOCommonPlayerImpl) piscesClassMonitor;

        if (null != this.streamerVOCommonPlayerImpl) {
            try {
                // Find the player's current listener via reflection so events can still be forwarded to it.
                Field[] fields = VOCommonPlayerImpl.class.getDeclaredFields();
                // Looks through VOCommonPlayerImpl's fields for one of type
                // VOCommonPlayerJavaImpl, then through that object's fields for one of listener
                // type, and reads the listener through both; the labelled break ends the search at
                // the first such field whether or not a listener field was found in it.
                common_loop:
                for (Field commonFields : fields) {
                    Class<?> commonImplementationType = commonFields.getType();
                    try {
                        // Class.forName is repeated for each field; if it fails, every field goes
                        // through the catch, which takes the first field whose own type is the
                        // listener interface.
                        Class iVOCommonPlayerJAVAImpl = Class.forName("com.telvinex.OSMPPlayerImpl.VOCommonPlayerJavaImpl");
                        if (iVOCommonPlayerJAVAImpl.equals(commonImplementationType)) {
                            Field[] javaImplementationFields = commonImplementationType.getDeclaredFields();
                            java_loop:
                            for (Field commonJavaImplementationField : javaImplementationFields) {
                                Class<?> commonJavaImplementationType = commonJavaImplementationField.getType();
                                if (VOCommonPlayerListener.class.equals(commonJavaImplementationType)) {
                                    // setAccessible lets the fields be read even when they are not
                                    // public.
                                    commonFields.setAccessible(true);
                                    Object commonPlayerJavaImplementationObj = commonFields.get(streamerVOCommonPlayerImpl);
                                    commonJavaImplementationField.setAccessible(true);
                                    eventListener =
                                            (VOCommonPlayerListener) commonJavaImplementationField.get(commonPlayerJavaImplementationObj);
                                    break common_loop;
                                }
                            }
                            break common_loop;
                        }
                    } catch (Exception excep) {
                        excep.printStackTrace();
                        if (VOCommonPlayerListener.class.equals(commonImplementationType)) {
                            commonFields.setAccessible(true);
                            eventListener = (VOCommonPlayerListener) commonFields.get(streamerVOCommonPlayerImpl);
                            break common_loop;
                        }
                    }
                }
            } catch (Exception exception) {
                Log("PISCES" + exception.toString());
            }
            // Registered only after the search, so the listener read above is the previous one and
            // not this proxy.
            streamerVOCommonPlayerImpl.setOnEventListener(this);
        }
    }

    /**
     * Opens the buffering-start gate, zeroes paused time, marks the next seek as reportable and
     * stores the shared collaborators that the event and polling paths use.
     */
    @Override
    public void observationStart(IObserverDispatch observer, SystemUtils systemUTILS) {
        checkBufferStartPassed = true;
        this.systemUTILS = systemUTILS;
        totalPausedTime = 0;
        this.systemUTILS.setSeek(true);
        this.observer = observer;
    }

    /**
     * Prefers the observer's log and falls back to systemUTILS.LOG while no observer is set, for
     * example after Cleanup.
     */
    public void Log(String message) {
        if (this.observer != null) {
            this.observer.Log(TAG, message);
        } else {
            systemUTILS.LOG(TAG, message);
        }
    }

    /**
     * Puts the original listener back on the player before dropping references, so later player
     * events go to it directly, and cancels the pending buffer-end timer so no buffer end is
     * reported afterwards.
     */
    @Override
    public void Cleanup() {
        streamerVOCommonPlayerImpl.setOnEventListener(eventListener);
        if (null != pendingBufferEndTimer) {
            pendingBufferEndTimer.cancel();
            pendingBufferEndTimer = null;
        }
        streamerVOCommonPlayerImpl = null;
        this.eventListener = null;
        this.observer = null;
    }

    /**
     * Returns the player position in ms cast to int, or -1 when the player is gone or any
     * exception is thrown, including one raised while reporting a state after the position was
     * read. Each call also samples the player status to detect pause, resume and play, so these
     * states are reported only as often as the caller polls.
     */
    @Override
    public int GetPlayheadTimeMs() {
        int result = -1;
        try {
            if (null != streamerVOCommonPlayerImpl) {
                result = (int) streamerVOCommonPlayerImpl.getPosition();
                VOOSMPType.VO_OSMP_STATUS status = streamerVOCommonPlayerImpl.getPlayerStatus();
                // A LOADING status changes nothing, and any status other than PAUSED and PLAYING
                // is ignored too.
                if (status != VOOSMPType.VO_OSMP_STATUS.VO_OSMP_STATUS_LOADING)
                    if (status == VOOSMPType.VO_OSMP_STATUS.VO_OSMP_STATUS_PAUSED) {
                        // These four SystemUtils checks, repeated in most handlers, block state
                        // reports once the stop flag or any of the EBVS, VSF or PFAVS flags is
                        // set.
                        if (!systemUTILS.isStopPassed() && !systemUTILS.isEBVSPassed() && !systemUTILS.isVSF() && !systemUTILS.isPFAVSPassed()) {
                            if (isPausePassed) {
                                isPausePassed = false;
                                if (!systemUTILS.isStopPassed()) {
                                    // Setting playCalled arms the PLAYING branch, so the next
                                    // PLAYING status is taken as a resume; this flag and
                                    // isPausePassed make pause and resume alternate.
                                    systemUTILS.setPlayCalled(true);
                                    systemUTILS.setPause(true);
                                    pauseStartTime = systemUTILS.currentTimeMillis();
                                    Log("Value of pauseStartTime for accumulated duration Watched is: " + pauseStartTime);
                                    systemUTILS.pauseGenTimeStamp = systemUTILS.currentTimeMillis();
                                    observer.SetPlayerState(PossibleVideoPlayerSates.intStateValues.get(AppConstant.KEY_PAUSED), false);
                                }
                            }
                        }
                    } else {
                        if (status == VOOSMPType.VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING) {
                            // A PLAYING status is handled only while playCalled is set, as the
                            // pause branch leaves it; steady playing between polls does nothing.
                            if (systemUTILS.isPlayCalled()) {
                                Log("Playeddddddddddddddddddddddddddddddddddddddddd");
                                systemUTILS.setPlayCalled(false);
                                isPausePassed = true;
                                isStop = true;
                                Log("Value of isAssetTitleSame is: " + isAssetTitleSame);
                                Log("Value of assetName is: " + systemUTILS.getAssetName());
                                // First play seen: the asset name is only stored and no state is
                                // reported here.
                                if (null == isAssetTitleSame) {
                                    Log("Playingggggggggggggggggggggggggggggggggggggggggggggggggggg");
                                    isAssetTitleSame = systemUTILS.getAssetName();
                                } else {
                                    // A case-insensitive match with the stored name means the same
                                    // asset resumed after a pause; for example a pause seen at
                                    // 20000 ms and a resume at 35000 ms add 15000 ms to
                                    // totalPausedTime through pausedTime.
                                    if (isAssetTitleSame.equalsIgnoreCase(systemUTILS.getAssetName())) {
                                        Log("Resumeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeedddddddddddd");
                                        if (!systemUTILS.isStopPassed() && !systemUTILS.isEBVSPassed() && !systemUTILS.isVSF() && !systemUTILS.isPFAVSPassed()) {
                                            pausedTime();
                                            systemUTILS.setPause(false);
                                            discreteDurationWatchStartTime = systemUTILS.currentTimeMillis();
                                            systemUTILS.resumeGenTimeStamp = systemUTILS.currentTimeMillis();
                                            observer.SetPlayerState(PossibleVideoPlayerSates.intStateValues.get(AppConstant.KEY_RESUME), false);
                                        }
                                    } else {
                                        // A different name is a new asset: the stored name is
                                        // replaced and PLAYING is reported without touching paused
                                        // time.
                                        Log("Playyyyyyyyyyyyyyyyyyyyyyyyy after condition check");
                                        isAssetTitleSame = systemUTILS.getAssetName();
                                        observer.SetPlayerState(PossibleVideoPlayerSates.intStateValues.get(AppConstant.KEY_PLAYING), false);
                                    }
                                }
                            }
                        }
                    }
            }
        } catch (Exception e) {
            result = -1;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Each event is handled for reporting first and then forwarded to the original listener, whose
     * return code becomes the result; with no original listener the result is null. Most handlers
     * catch their own exceptions, so a failed report still lets the event be forwarded.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE onVOEvent(VO_OSMP_CB_EVENT_ID id, int arg1, int arg2, Object arg3) {
        if (_inListener) {
            return null;
        }

        switch (id.getValue()) {
            case AppConstant.PLAYER_EVNET_PLAYCOMPLETE:
                Log("VOOSMP_SRC_CB_PlayComplete");
                Log("Value of systemUTILS.isEBVSPassed(), systemUTILS.isVSF() and systemUTILS.isPFAVSPassed() is: " + systemUTILS.isEBVSPassed() + systemUTILS.isVSF() + systemUTILS.isPFAVSPassed());
                if (!systemUTILS.isEBVSPassed() && !systemUTILS.isVSF() && !systemUTILS.isPFAVSPassed()) {
                    // Stop is reported only after load, so a completion before the first audio
                    // render start is ignored; setStopPassed then blocks later reports through the
                    // shared flags.
                    if (systemUTILS.isLoad()) {
                        systemUTILS.setStopPassed(true);
                        systemUTILS.stopGenTimeStamp = systemUTILS.currentTimeMillis();
                        try {
                            observer.SetPlayerState(PossibleVideoPlayerSates.intStateValues.get(AppConstant.KEY_STOPPED), true);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                break;

            case AppConstant.PLAYER_EVNET_BUFFER_START:
                Log("VOOSMP_SRC_CB_VideoStartBuffer");
                try {

                    Log("Value of systemutils.isLoad(), checkBufferStartPassed in VOOSMP_SRC_CB_VideoStartBuffer is: " + systemUTILS.isLoad() + " " + checkBufferStartPassed);
                    if (!systemUTILS.isStopPassed() && !systemUTILS.isEBVSPassed() && !systemUTILS.isVSF() && !systemUTILS.isPFAVSPassed()) {
                        // Reported once per gate opening: the gate is cleared here and reopened by
                        // observationStart, by a reported buffer end, or one second after a seek,
                        // so start-buffer events in between are dropped.
                        if (systemUTILS.isLoad() && checkBufferStartPassed) {
                            checkBufferStartPassed = false;
                            systemUTILS.setBufferStartPassed(true);
                            systemUTILS.setBufferStartPassedForAccuBuffDur(true);
                            try {
                                // Both start times take the same moment; the accumulated one is
                                // zeroed when buffer end is reported, while the discrete one is
                                // kept.
                                accumulatedBufferingDurationStartTime = systemUTILS.currentTimeMillis();
                                setDiscreteBufferingDurationStartTime(systemUTILS.currentTimeMillis());
                                systemUTILS.bsGenTimeStamp = systemUTILS.currentTimeMillis();
                                observer.SetPlayerState(PossibleVideoPlayerSates.intStateValues.get(AppConstant.KEY_BUFFERING_START), false);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case AppConstant.PLAYER_EVNET_BUFFER_END:
                Log("VOOSMP_SRC_CB_VideoStopBuffer");
                try {
                    if (!systemUTILS.isStopPassed() && !systemUTILS.isEBVSPassed() && !systemUTILS.isVSF() && !systemUTILS.isPFAVSPassed()) {

                        // Only a buffering start that was reported can be ended.
                        if (systemUTILS.isBufferStartPassed()) {
                            // Debounce: for example stop-buffer events at 0 ms and 600 ms cancel
                            // the first timer at 600 ms, and the buffer end goes out at 1600 ms.
                            if(isBufferEnd){
                                Log("Inside isBufferEnd and value of pendingBufferEndTimer is: " + pendingBufferEndTimer);
                                if (null != pendingBufferEndTimer) {
                                    Log("Timer cancelled because it came before 1 second and going to be created again with wait of next 1 second.");
                                    pendingBufferEndTimer.cancel();
                                    pendingBufferEndTimer = null;
                                }
                            }
                            // Measured at each stop-buffer event, so the last one of a burst
                            // gives the duration reported at buffering end.
                            getAccumulatedBufferingDurationTime();
                            // Schedules the report one second ahead; the field keeps the newest
                            // timer so the next stop-buffer event can cancel it.
                            runPendingBufferEnd();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case AppConstant.PLAYER_EVNET_PROGRAM_CHANGE:

                Log("VOOSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_PROGRAM_CHANGE: ");
                break;
            case AppConstant.PLAYER_EVNET_STREAM_WARNING:
                // warning

                Log("Inside VOOSMP_SRC_CB_Adaptive_Stream_Warning: ");

                try {
                    // arg1 carries the warning subtype; only chunk and playlist download errors
                    // are reported, each at most once, and the other subtypes are only logged.
                    if (arg1 == VO_OSMP_SRC_ADAPTIVE_STREAMING_WARNING_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_WARNING_EVENT_CHUNK_DOWNLOADERROR.getValue()) {
                        Log("VO_OSMP_SRC_ADAPTIVE_STREAMING_WARNING_EVENT_CHUNK_DOWNLOADERROR: ");

                        if (isTSFileError) {
                            isTSFileError = false;
                            // Subtype, detail and timestamp are stored in systemUTILS before
                            // SetPlayerState is called, so they are in place when ERROR is
                            // reported.
                            systemUTILS.setErrorSubType(AppConstant.TRANSACTION_FILE_FAILURE);
                            systemUTILS.setErrorDetail("one of transaction file could not load or corrupted");
                            systemUTILS.clientErrorGenTimeStamp = systemUTILS.currentTimeMillis();
                            observer.SetPlayerState(PossibleVideoPlayerSates.intStateValues.get(AppConstant.KEY_ERROR), false);
                        }
                    } else if (arg1 == VO_OSMP_SRC_ADAPTIVE_STREAMING_WARNING_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_WARNING_EVENT_CHUNK_FILEFORMATUNSUPPORTED.getValue()) {
                        Log("VO_OSMP_SRC_ADAPTIVE_STREAMING_WARNING_EVENT_CHUNK_FILEFORMATUNSUPPORTED: ");
                    } else if (arg1 == VO_OSMP_SRC_ADAPTIVE_STREAMING_WARNING_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_WARNING_EVENT_CHUNK_DRMERROR.getValue()) {
                        Log("VO_OSMP_SRC_ADAPTIVE_STREAMING_WARNING_EVENT_CHUNK_DRMERROR: ");
                    } else if (arg1 == VO_OSMP_SRC_ADAPTIVE_STREAMING_WARNING_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_WARNING_EVENT_PLAYLIST_DOWNLOADERROR.getValue()) {
                        Log("VO_OSMP_SRC_ADAPTIVE_STREAMING_WARNING_EVENT_PLAYLIST_DOWNLOADERROR: ");

                        if (isMasterPlaylistError) {
                            isMasterPlaylistError = false;
                            systemUTILS.setErrorSubType(AppConstant.MEDIA_FILE_FAILURE);
                            systemUTILS.setErrorDetail("one of master playtlist file could not load or corrupted");
                            systemUTILS.clientErrorGenTimeStamp = systemUTILS.currentTimeMillis();
                            observer.SetPlayerState(PossibleVideoPlayerSates.intStateValues.get(AppConstant.KEY_ERROR), false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case AppConstant.PLAYER_EVNET_STREAM_ERROR:
                // Streaming errors are only logged; no state is reported and no flag changes.
                Log("Inside VOOSMP_SRC_CB_Adaptive_Streaming_Error: ");
                if (arg1 == VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_PLAYLIST_PARSEFAIL.getValue()) {
                    Log("VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_PLAYLIST_PARSEFAIL: ");
                } else if (arg1 == VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_PLAYLIST_UNSUPPORTED.getValue()) {
                    Log("VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_PLAYLIST_UNSUPPORTED: ");
                } else if (arg1 == VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_UNSUPPORTED.getValue()) {
                    Log("VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_UNSUPPORTED: ");
                } else if (arg1 == VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_DOWNLOADFAIL.getValue()) {
                    Log("VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_DOWNLOADFAIL: ");
                } else if (arg1 == VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_DRMLICENSEERROR.getValue()) {
                    Log("VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_DRMLICENSEERROR: ");
                }
                break;
            case AppConstant.PLAYER_EVNET_BITRATE_CHANGE:
                //bitrate change
                if (arg1 == VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_BITRATE_CHANGE.getValue()) {
                    Log("++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ BITRATE_CHANGE: " +
                                    arg2);
                    // The latest value overwrites averageBitRate and addToList records it if
                    // unseen; for example 800000, 1200000, 800000 leave two entries, min 800000
                    // and max 1200000.
                    setAverageBitRate(arg2);
                    addToList(arg2);
                }

                break;
            case AppConstant.PLAYER_EVNET_AUDIO_RENDER_START:
                Log("VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_AUDIO_RENDER_START");

                try {
                    if (!systemUTILS.isStopPassed() && !systemUTILS.isEBVSPassed() && !systemUTILS.isVSF() && !systemUTILS.isPFAVSPassed()) {
                        // One-shot load: the first audio render start marks load, enables the
                        // buffer-end cancel, rearms seek reporting and starts both watch clocks.
                        if (isRender == true) {
                            isRender = false;
                            systemUTILS.setLoad(true);
                            isBufferEnd = true;
                            systemUTILS.setSeek(true);
                            Log("Value of systemUTILS.isSeek() in render start callback for if condition of isRender: " + systemUTILS.isSeek());
                            discreteDurationWatchStartTime = systemUTILS.currentTimeMillis();
                            systemUTILS.LOG(TAG, "Value of TelviNexImplProxy.discreteDurationWatchStartTime for discrete duration Watched with Play event is: " + discreteDurationWatchStartTime);
                            systemUTILS.setAccumulatedStartTime(systemUTILS.currentTimeMillis());
                            systemUTILS.LOG(TAG, "Value of systemUtils.getAccumulatedStartTime() for duration Watched with Play event is: " + systemUTILS.getAccumulatedStartTime());
                            // Video start time is render time minus the recorded startup time; for
                            // example a startup at 1000 and a render at 3500 give 2500 ms. The log
                            // line reads the clock again, so its figure can differ slightly.
                            systemUTILS.setVSTTime(systemUTILS.currentTimeMillis() - systemUTILS.getStartStartUpTime());
                            Log("VST time in milliseconds is " + (systemUTILS.currentTimeMillis() - systemUTILS.getStartStartUpTime()));
                            Log("CurrentTimeStamp for load beacon is: " + systemUTILS.currentTimeMillis());

                            systemUTILS.loadGenTimeStamp = systemUTILS.currentTimeMillis();
                            observer.SetPlayerState(PossibleVideoPlayerSates.intStateValues.get(AppConstant.KEY_LOAD), false);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case AppConstant.PLAYER_EVNET_VIDEO_RENDER_START:
                // Load is keyed to the audio render start; this event is only logged.
                Log("VOOSMP_CB_VideoRenderStart");
                break;
            case AppConstant.PLAYER_EVNET_SEEK:
                //seek complete
                long position = arg1;
                Log("VOOSMP_SRC_CB_Seek_Complete: " + position);

                try {
                    if (!systemUTILS.isStopPassed() && !systemUTILS.isEBVSPassed() && !systemUTILS.isVSF() && !systemUTILS.isPFAVSPassed()) {
                        // isSeek admits one seek report at a time: before load it stays false
                        // after the first seek until the audio render start sets it again, while
                        // after load it is set straight back, so each later seek is reported.
                        if (systemUTILS.isSeek()) {
                            systemUTILS.setSeek(false);
                            // Closes the buffering-start gate so the buffering that follows the
                            // seek is not reported; avoidBufferingTillNextSecond reopens it after
                            // 1000 ms.
                            checkBufferStartPassed = false;
                            Log("Value of systemUTILS.isLoad() in Seek callback: " + systemUTILS.isLoad());
                            avoidBufferingTillNextSecond();
                            if (systemUTILS.isLoad()) {
                                Log("Value of systemUTILS.isSeek() in Seek callback in if condition: " + systemUTILS.isSeek());
                                systemUTILS.setSeek(true);
                            }
                            systemUTILS.seekGenTimeStamp = systemUTILS.currentTimeMillis();
                            observer.SetPlayerState(PossibleVideoPlayerSates.intStateValues.get(AppConstant.KEY_SEEK), false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

        // Forwarding happens for every event id, handled or not; the finally clears _inListener so
        // an exception from the listener does not leave forwarding blocked.
        if (null != eventListener) {
            _inListener = true;
            try {
                return eventListener.onVOEvent(id, arg1, arg2, arg3);
            } finally {
                _inListener = false;
            }
        }

        return null;
    }

    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE onVOSyncEvent(VO_OSMP_CB_SYNC_EVENT_ID id, int arg1, int arg2, Object arg3) {
        if (_inListener || null == eventListener) {
            return null;
        }

        _inListener = true;
        try {
            return eventListener.onVOSyncEvent(id, arg1, arg2, arg3);
        } finally {
            _inListener = false;
        }
    }

    /**
     * Keeps one entry per distinct bitrate, contains comparing boxed Long values; after
     * clearBitRateList the list is null and values are dropped.
     */
    private void addToList(long copyofBitrate) {
        if (listOfBitRates != null) {
            if (!listOfBitRates.contains(copyofBitrate)) {
                listOfBitRates.add(copyofBitrate);
            }
        }
    }

    /**
     * Each call makes its own Timer, whose thread ends when the task cancels it after running; an
     * earlier seek's timer is not cancelled, so overlapping seeks each reopen the gate one second
     * later.
     */
    private void avoidBufferingTillNextSecond() {
        final Timer timer = new Timer();
        timerCheckingBufferStartForSeek = timer;
        timerCheckingBufferStartForSeek.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // Runs on the Timer thread, which is why the field is volatile.
                    checkBufferStartPassed = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    timer.cancel();
                }
            }
        }, 1000);
    }

    /**
     * The task reports buffering end only if no newer stop-buffer event cancelled it within 1000
     * ms and no stop or failure flag was set meanwhile; it runs on the Timer thread, so observer
     * is called from there.
     */
    private void runPendingBufferEnd() {
        Log("Inside thread method and waiting for next 1 second");
        final Timer timer = new Timer();
        pendingBufferEndTimer = timer;
        pendingBufferEndTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    Log("Nothing observed till 1 sec, BufferEnd should go...");
                    Log("Value of systemUTILS.isEBVSPassed(), systemUTILS.isVSF() and systemUTILS.isPFAVSPassed() is: " + systemUTILS.isEBVSPassed() + systemUTILS.isVSF() + systemUTILS.isPFAVSPassed());
                    if (!systemUTILS.isStopPassed() && !systemUTILS.isEBVSPassed() && !systemUTILS.isVSF() && !systemUTILS.isPFAVSPassed()) {
                        Log("Inside buffering end");
                        if (!systemUTILS.isStopPassed()) {
                            // The duration was measured at the stop-buffer event. A zero start
                            // keeps that value for the buffer-end report, without the 1000 ms wait.
                            accumulatedBufferingDurationStartTime = 0;
                            // Reopens buffering start and clears the shared start flag, so the
                            // next start-buffer event begins a new period.
                            checkBufferStartPassed = true;
                            systemUTILS.setBufferStartPassed(false);
                            Log("Value of accumulatedBufferingDurationEndTime for Buffering time: " + accumulatedBufferingDurationEndTime);
                            systemUTILS.beGenTimeStamp = systemUTILS.currentTimeMillis();
                            observer.SetPlayerState(PossibleVideoPlayerSates.intStateValues.get(AppConstant.KEY_BUFFERING_END), false);
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    timer.cancel();
                }
            }
        }, 1000);
    }

    @Override
    public void getAccumulatedDurationWatched() {
        long totalPlayingTime = systemUTILS.currentTimeMillis() - systemUTILS.getAccumulatedStartTime();
        Log("Value of totalPlayingTime for accumulated duration Watched is " + TimeUnit.MILLISECONDS.toSeconds(totalPlayingTime));

        accumulatedDurationWatched = totalPlayingTime - totalPausedTime;
        systemUTILS.setAccumulatedDurationWatched(accumulatedDurationWatched);
        Log("Value of accumulatedDurationWatched is: " + TimeUnit.MILLISECONDS.toSeconds(accumulatedDurationWatched));
    }

    /**
     * Adds the length of the pause that just ended, called at resume; for example a pause at 20000
     * resumed at 35000 adds 15000.
     */
    public void pausedTime() {
        long endTime = systemUTILS.currentTimeMillis() - pauseStartTime;
        Log("Value of endTime for accumulated duration Watched is: " + TimeUnit.MILLISECONDS.toSeconds(endTime));
        totalPausedTime += endTime;
        Log("Value of totalPausedTime for accumulated duration Watched is: " + TimeUnit.MILLISECONDS.toSeconds(totalPausedTime));
    }

    @Override
    public long getAccumulatedBufferingDurationTime() {
        // A zero start means no buffering is open (none reported yet, or its end already
        // reported), so the last stored value is returned (initially 0). For example, a start at
        // 5000 and now 7200 give 2200 ms.
        if (accumulatedBufferingDurationStartTime != 0) {
            // Each call while buffering is open also mirrors the measured value into systemUTILS.
            accumulatedBufferingDurationEndTime = systemUTILS.currentTimeMillis() - accumulatedBufferingDurationStartTime;
            systemUTILS.setAccumulatedBufferingDurationEndTime(accumulatedBufferingDurationEndTime);
        }
        return accumulatedBufferingDurationEndTime;
    }

    @Override
    public long getDiscreteBufferingDurationTime() {
        if (getDiscreteBufferingDurationStartTime() != 0) {
            discreteBufferingDurationEndTime = systemUTILS.currentTimeMillis() - getDiscreteBufferingDurationStartTime();
            systemUTILS.setAccumulatedBufferingDurationEndTime(discreteBufferingDurationEndTime);
        }
        return discreteBufferingDurationEndTime;
    }

    @Override
    public long getDiscreteBufferingDurationStartTime() {
        return discreteBufferingDurationStartTime;
    }

    @Override
    public void setDiscreteBufferingDurationStartTime(long discreteBufferingDurationStartTime) {
        this.discreteBufferingDurationStartTime = discreteBufferingDurationStartTime;
    }

    @Override
    public boolean contentLive(boolean isLive) {
        isContentLive = isLive;
        return isLive;
    }

    @Override
    public long getAverageBitRate() {
        return averageBitRate;
    }

    @Override
    public void setAverageBitRate(long averageBitRate) {
        this.averageBitRate = averageBitRate;
    }

    @Override
    public long getMaxBitRate() {
        if (null != listOfBitRates && listOfBitRates.size() != 0) {
            return Collections.max(listOfBitRates);
        } else {
            return 0;
        }
    }

    @Override
    public long getMinBitRate() {
        if (null != listOfBitRates && listOfBitRates.size() != 0) {
            return Collections.min(listOfBitRates);
        } else
            return 0;
    }

    @Override
    public void clearBitRateList() {
        if (listOfBitRates != null) {
            listOfBitRates = null;
        }
    }
}
