/*
 * Wraps a native OSMP player behind a play, pause, seek and caption API, and turns the player's
 * callback events into integer codes that it passes to registered listeners. play creates and
 * initialises the native player on first use. It then sets the license, DRM hooks, caption
 * capability file and HTTP headers, and opens the source asynchronously. onVOEvent starts playback
 * once the open finishes and applies any bookmark. Reported positions depend on the stream-type
 * byte: type 7 rebases raw player positions onto the last requested seek time, and type 2 adds a
 * base taken from an HTTP available-seek-range query. stop resets the shared session state (stream
 * type, base indexes, bookmark, caption list) so the next play starts clean.
 */
package com.calbevel.playerapi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceView;

import com.calbevel.DrmPointerAPI;
import com.calbevel.utils.HttpThread;
import com.calbevel.utils.Logging;
import com.calbevel.utils.Utils;
import com.calbevel.utils.parser.ParserFactory;
import com.pelvatix.VzmCaptionParameters;
import com.pelvatix.VzmStreamPosition;
import com.bribedor.VzmApiImpl;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_MODULE_TYPE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPPlayerImpl.VOCommonPlayerImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.activity.InvalidActivityException;

/**
 * The native player calls back onVOEvent and onVOSyncEvent on this object, because play registers
 * it with setOnEventListener before opening the source.
 */
public final class VoPlayerWrapper extends BasePlayer implements com.telvinex.OSMPPlayer.VOCommonPlayerListener 
{
	/**
	 * Class.toString() adds a "class " prefix to the name, so the tag reads "class
	 * com.calbevel.playerapi.VoPlayerWrapper".
	 */
	private static final String TAG = VoPlayerWrapper.class.toString();
	/**
	 * Stays null until initPlayer runs on the first play. destroy sets it back to null, so the
	 * next play builds a new instance. stop only closes it, so the same instance is reused for the
	 * next session.
	 */
	private com.telvinex.OSMPPlayer.VOCommonPlayer mVoPlayer = null;
	private final String licenseKey = "YOUR_TELVINEX_LICENSE_KEY";  

	/**
	 * Static and set only by the first constructor call; later instances keep that first context.
	 * copyfile is static and reads assets through this field, so the constructor assigns it before
	 * calling copyfile.
	 */
	private static Context mContext = null;
	/**
	 * fireEvent and onVOSyncEvent walk this list in insertion order. setEventListener skips a
	 * listener that contains() already finds, so the same object is never notified twice.
	 */
	List<ArrisMediaPlayer.onPlayerEventListener> mListeners = null;
	/**
	 * Passed to the native player's init call in initPlayer.
	 */
	private final com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_PLAYER_ENGINE mEngineType = com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_PLAYER_ENGINE.VO_OSMP_VOME2_PLAYER;
	private int videoDecoderType = VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW.getValue();
	private int audioDecoderType = VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW.getValue();
	private String mDataDir;
	/**
	 * Set from the caller on each play. It is forced to 4 for a local path ending in ".ts". Value
	 * 7 selects the HLS source format, the DLNA control headers and position rebasing. Value 2
	 * adds the LOD base index, and value 1 turns play-complete into event 1002. stop resets it to
	 * 0.
	 */
	private byte mStreamType = 0;

	/**
	 * Allows one seek at a time. seekTo sets it before it reads the range, which may block on
	 * HTTP, and clears it on each exit path. pause refuses to act while it is set, and play and
	 * stop clear it.
	 */
	private boolean mSeekInProgress;
	// LOD/Live-Stream AvailableSeekRange-Base index. 
    // For Live, it will index of current available time
    //  for LOD, it is last available index at the pause time. 
	private int mLodBaseIndex;
	/**
	 * Set by setBookMark before play and read when the async open finishes. For type 7 it becomes
	 * the HLS base and is cleared there. For other types it is a setPosition target when above 0,
	 * and only stop clears it.
	 */
	private int mBookMarkPosition;
	
	// HLS variables
	 /* In HLS RTSP live from zero, when user seek to specific position
     *  we trigger seek with (from=0). Use below variables to calculate correct 
     *  seek position.
     * e.g. Assume user seek to stream@ 2.24Hrs, player return current position from 0 ms from zero-position.
     *      Now in this case we must report stream position w.r.t. HLS playlist and therefore used below variables
     *      Formula for current-position, base = HlsBaseIndex 
     */	
	private long mContentDuration;
	/**
	 * Copied from mContentDuration by play for type 7. getStreamPosition uses it as the range end
	 * for that type instead of asking the player for its duration.
	 */
	private long mHlsConetntLen;
	/**
	 * The value -1 means no base yet; play and stop set it to -1. It takes the bookmark when the
	 * open finishes, or the requested time after a successful type-7 seek, and getStreamPosition
	 * adds the elapsed raw position to it.
	 */
	private int mHlsBaseIndex;
	/**
	 * The raw player position that goes with mHlsBaseIndex. It is 0 after the open finishes, and
	 * after a seek it is whatever the player reports right after being rewound.
	 */
	private int mHlsCurrentPositionBaseIndex;
	// String for content URL
	private String mContentUrl;
	/**
	 * Refreshed from getSubtitleCount on each program-changed event; -1 means the player could not
	 * report a count.
	 */
	private int mSubtitleCount;
	/**
	 * Null until the first program-changed event, and null again after stop. setCaptionLanguage
	 * passes a language's position in this list to the player as the subtitle index.
	 */
	private List<String> mCaptionLanguages;
	
	/**
	 * Reset to true by each play, so the first chunk downloaded in every session schedules
	 * mBitrateTask again.
	 */
	private Boolean mFirstChunk = true;
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates this wrapper, and mBitrateTask runs on that thread.
     */
    private Handler mBitrateHandler = new Handler();

    /*
    * This runnable resets the bitrate threshold
    */
    private Runnable mBitrateTask = new Runnable() {

		@Override
        public void run() {
            // play sets the threshold to (500000, 0) before opening; this task runs 3000 ms after
            // the first chunk downloads and sets it to (0, 0). The null check covers a destroy
            // that happens before the delayed task fires.
            if (mVoPlayer != null) {
                mVoPlayer.setBitrateThreshold(0, 0);
            }
        }
    };

	/**
	 * Decoder flags. Apart from NONE and MAX each value is a single distinct bit, so the flags can
	 * be ORed; play combines VIDEO_SW and AUDIO_SW into 0x00100001.
	 */
	private enum VO_OSMP_DECODER_TYPE {	 	 
        VO_OSMP_DEC_NONE                (0x00000000),
        VO_OSMP_DEC_VIDEO_SW            (0x00000001),
        VO_OSMP_DEC_VIDEO_IOMX          (0x00000002),
        VO_OSMP_DEC_VIDEO_MEDIACODEC    (0x00000004),

        VO_OSMP_DEC_AUDIO_SW            (0x00100000),
        VO_OSMP_DEC_AUDIO_MEDIACODEC    (0x00200000),

        VO_OSMP_DECODER_TYPE_MAX        (-1);

		private int value;
		
		private VO_OSMP_DECODER_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
		
        /**
         * This overload takes an int and sits beside the built-in valueOf(String). It scans the
         * constants in declaration order and returns the first whose value matches. An unknown
         * value, such as 0x8, is logged in hex and mapped to VO_OSMP_DEC_NONE.
         */
        public static VO_OSMP_DECODER_TYPE valueOf(int value) {
            for (int i = 0; i < values().length; i++) {
                if(values()[i].getValue() == value)
                {
                    return values()[i];
                }
            }
            Logging.e(TAG, " VO_OSMP_DECODER_TYPE does not match. id = "+Integer.toHexString(value));
            return VO_OSMP_DEC_NONE;
        }
    }

    /**
     * Must run before play. It picks the app data directory and copies the cap.xml asset into it,
     * overwriting any earlier copy; play later points the player at that copy. The listener list
     * is created here, so setEventListener works before any playback.
     */
    VoPlayerWrapper(Context context) 
    {
        if (mContext == null) {mContext = context;}
            
        mBookMarkPosition = 0;
        mSeekInProgress = false;
        // getUserPath falls back to "/data/data/<package>" when the package lookup fails; the null
        // check covers a null dataDir from the package info.
        mDataDir = getUserPath(mContext);
        if (mDataDir == null) {
            mDataDir = "/data/data/" + mContext.getPackageName();
        }
        // /data/data/packagename/cap.xml
        copyfile("cap.xml", "cap.xml", mDataDir);
        mListeners = new ArrayList<ArrisMediaPlayer.onPlayerEventListener>();
    }

    /**
     * Must be called before play. play passes this value as the open duration for types 3, 4 and 5
     * and copies it into mHlsConetntLen for type 7. stop resets it to 0.
     */
    public void setContentDuration(long duration)
    {
        Logging.v(TAG, "  setContentDuration() = "+duration);
        mContentDuration = duration;
    }
    // This value is not used in this player
    public void setStreamingType(int streamType)
    {

    }

    /**
     * Builds the player on first use and sets the bitrate threshold and initial buffering before
     * anything else. It then records the session state, sets DVR, view, license, DRM and caption
     * options, and opens the source asynchronously. Playback does not start here; onVOEvent starts
     * it when OPEN_FINISHED arrives. A DrmPointerAPI failure fires 1001 and a rejected open fires
     * 0. In both cases the player stays initialised for a later call.
     */
    void play(String contentURL, SurfaceView sv, byte streamType)
    {
        Logging.v(TAG,"Play start");
        if (mVoPlayer == null) {
            initPlayer();
        }
        // Rearms the one-shot bitrate reset that onVOEvent schedules on the first downloaded chunk
        // of this session.
        mFirstChunk = true;
        // Set bitrate
		mVoPlayer.setBitrateThreshold(500000, 0);
		
	    mVoPlayer.setInitialBufferingTime(2500);
		
        mContentUrl = contentURL; // For AvailableSeekRange
        mStreamType = streamType;
        mSeekInProgress = false;
        // For streaming URL
        try {
            // The URL object is built only to validate the string. A plain path such as
            // "/sdcard/a.ts" has no protocol and throws, so it must end in ".ts"
            // (case-insensitive). Otherwise play returns before opening, and a ".ts" path
            // overrides the caller's type with 4.
            new URL(contentURL);
        } catch(MalformedURLException ex) {
            // for File check whether it is ts or not
            if (!contentURL.toLowerCase().endsWith(".ts")) {
                Logging.v(TAG," ERROR: Invalid file name orurl ");
                return;
            }
            mStreamType = 4;
        }
        long duration = mContentDuration;
        // All three bases return to -1, so getStreamPosition treats the new session as having no
        // base until the open finishes or a seek sets one.
        mLodBaseIndex = -1;
        mHlsBaseIndex = -1;
        mHlsCurrentPositionBaseIndex = -1;
        com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE nRet;
        // DVR positions are switched on by default and switched off again for type 7. Only the
        // return code of the last call is checked below.
        nRet = mVoPlayer.enableLiveStreamingDVRPosition(true);
        if(mStreamType == 7) {
            // To get duration
            mHlsConetntLen = mContentDuration;
            nRet = mVoPlayer.enableLiveStreamingDVRPosition(false);
        }
        if (nRet != com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE){
            Logging.e(TAG," ERROR Unable to set enableLiveStreamingDVRPosition");
        }

        if (mVoPlayer == null) {
            Logging.w(TAG," WARNING mVoPlayer == null");
        }

        // Registered before open so that the OPEN_FINISHED callback, which starts playback,
        // reaches onVOEvent.
        mVoPlayer.setOnEventListener(this);
        mVoPlayer.setView(sv);
        mVoPlayer.setVideoAspectRatio(com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_ASPECT_RATIO.VO_OSMP_RATIO_AUTO);

        // Reads the "voVidDec.dat" asset with a single read into a fixed 32768-byte array, and
        // hands the whole array to the player as license content.
        AssetManager asset=mContext.getAssets();
        byte[] licenseBytes = new byte[32768];
        try {
            InputStream is = asset.open("voVidDec.dat");
            is.read(licenseBytes);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mVoPlayer.setLicenseContent(licenseBytes);
        // Names the DRM library and its entry function for the player; the function pointer set
        // below is handed over with setThirdPartyFunctionSet.
        mVoPlayer.setDRMLibrary("voDRM_Moto_AES128", "voGetDRMAPI");
        DrmPointerAPI drmPointerApi;
        // If the DrmPointerAPI object cannot be built, play fires 1001 with zero params and
        // returns before the source is opened.
        try {
            drmPointerApi = new DrmPointerAPI();
        }
        catch (Exception e)
        {
            Logging.e(TAG," ERROR Unable to create DrmPointerAPI()");
            fireEvent(1001,0,0);
            return;
        }

        // The pointer is narrowed to int because that is the form passed to
        // setThirdPartyFunctionSet. The init object is built with 0 and no data bytes.
        int pointer = (int) drmPointerApi.get_DRMPointer();
        mVoPlayer.setDRMInitData(
                (new com.telvinex.OSMPPlayer.VOOSMPDRMInit(
                0,
                (byte[] ) null
                )).setThirdPartyFunctionSet(
                pointer));

        mVoPlayer.enableAudioEffect(true);

        // Subtitle CC file
        String capFile = mDataDir+"/cap.xml";
        // Points at the cap.xml copy that the constructor made in mDataDir.
        mVoPlayer.setDeviceCapabilityByFile(capFile);
        mVoPlayer.enableSubtitle(true);
        
        // Set for license key 
        mVoPlayer.setPreAgreedLicense(licenseKey);
        
        // if asynchronously
        com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FLAG eSourceFlag = com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC;
        
        // Both software decoder flags are ORed: 0x00000001 | 0x00100000 gives 0x00100001.
        com.telvinex.OSMPPlayer.VOOSMPOpenParam openParam = new com.telvinex.OSMPPlayer.VOOSMPOpenParam();
        openParam.setDecoderType(
        		VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW.getValue()
        		| VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW.getValue()
        		);

        // Only types 3, 4 and 5 open with the duration from setContentDuration; the other types
        // open with no duration set.
        if (mStreamType == 3 || mStreamType == 4 || mStreamType == 5) {
            openParam.setDuration(duration);
        }	        		
		// Push-PD streaming is the default; type 7 switches to the HLS source format.
		com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FORMAT srcFormat = com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FORMAT.VO_OSMP_SRC_FFSTREAMING_PUSHPD;
		if (mStreamType == 7) {
			srcFormat = com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FORMAT.VO_OSMP_SRC_FFSTREAMING_HLS;
		}
		mVoPlayer.setHTTPRetryTimeout(20);
        // Because the open is asynchronous, ERR_NONE only means the request was accepted. Success
        // or failure of the open itself arrives later as OPEN_FINISHED in onVOEvent. A rejected
        // request fires event 0.
        nRet = mVoPlayer.open(contentURL, eSourceFlag, srcFormat,openParam);
        if (nRet == com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE)
        {
			Logging.v(TAG," MediaPlayer is Opened.");
        } else {
			Logging.v(TAG," MediaPlayer Open error: "+ nRet);
			Logging.v(TAG," MediaPlayer Open url: "+ contentURL);
			// Fire open Failed Event
            fireEvent(0,0,0);
		}   
    }

    /**
     * Fires 0 instead of pausing while a seek is running. For type 7 it first sends a PlaySpeed
     * header with value 0 to the content URL and waits for the reply. If that request fails, it
     * returns without pausing the player and without firing an event.
     */
    void pause()
    {
        if (mVoPlayer != null) {
            if (mSeekInProgress) {
                Logging.e(TAG,"ERROR can not pause while Seek in progress");
                fireEvent(0,0,0);
            } else {

                if (mStreamType == 7) {
                    boolean result = sendPlaySpeedHeader(mContentUrl, false);
                    if (result == false) {
                        Logging.e(TAG," ERROR Unable to pause Remote/HLS playback.");
                        return;
                    }
                }
                VO_OSMP_RETURN_CODE nRet = mVoPlayer.pause();
                if (nRet != com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
                    Logging.e(TAG," ERROR Pause failed. code "+nRet);
                    fireEvent(0,0,0);
                } else {
                    Logging.v(TAG," vonMediaPlayer.pause()");
                }
            }
        }
    }
    
    /**
     * For type 7 it sends a PlaySpeed header with value 1 first, unless fromSeek is true. A failed
     * header returns without starting or firing an event. A failed start fires 0. Without a player
     * it does nothing.
     */
    void resume(boolean fromSeek)
    {
        if (mVoPlayer != null) {
            if (mStreamType == 7) {
                if (!fromSeek) {
                    boolean result = sendPlaySpeedHeader(mContentUrl, true);
                    if (result == false) {
                        Logging.e(TAG," ERROR Unable to resume Remote/HLS playback.");
                        return;
                    }
                }
            }
            VO_OSMP_RETURN_CODE nRet = mVoPlayer.start();
            if (nRet != com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
                Logging.e(TAG," ERROR Resume failed. code "+nRet);
                fireEvent(0,0,0);
            } else {
                Logging.v(TAG," vonMediaPlayer.resume()");
            } 
        }
    }

    /**
     * Stops and closes the player but keeps the instance for the next play. It returns every piece
     * of session state to the values play expects. The caption list is cleared and set to null, so
     * getCaptionLanguages returns null until a new program-changed event rebuilds it.
     */
    void stop()
	{
		Logging.v(TAG," Stop");
		if (mVoPlayer != null) {
            mVoPlayer.stop();
            mVoPlayer.close();
        }

        mSeekInProgress = false;
        // empty content url
        mContentUrl = null;
        mStreamType = 0;
        mBookMarkPosition = 0;
        mHlsConetntLen = 0;
        mContentDuration = 0;
    	mLodBaseIndex	= -1;
    	mHlsBaseIndex = -1;
    	mHlsCurrentPositionBaseIndex	= -1;
        mSubtitleCount = 0;
        try {
            mCaptionLanguages.clear();
        } catch (Exception e) {
        }
        mCaptionLanguages = null;
	}
    /**
     * Releases the native player. The listeners and the static context stay, and the next play
     * calls initPlayer again. A pending mBitrateTask sees the null and skips its call.
     */
    public void destroy()
    {
        Logging.v(TAG," destroy()");
        if (mVoPlayer != null) {
            mVoPlayer.destroy();
            mVoPlayer = null;
        } 
    }
    /**
     * Does nothing without a player.
     */
    void setDisplaySize(int width, int height)
    {
    	if (mVoPlayer != null) {
            mVoPlayer.setViewSize(width, height);
        }
    }
    /**
     * Does nothing without a player; play also sets the view itself from its SurfaceView argument.
     */
    void setDisplay(SurfaceView sv)
    {
    	if (mVoPlayer != null) {
            mVoPlayer.setView(sv);
        }
    }

    /**
     * Duplicate registrations are ignored because contains() uses equals.
     */
    void setEventListener(ArrisMediaPlayer.onPlayerEventListener listener)
    {
    	if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }
    /**
     * Returns true only when the seek is carried out. The position must fall in the inclusive
     * range from getStreamPosition: with 0 to 3600000, a position of 3600000 is accepted and
     * 3600001 is rejected. For types outside 3, 4, 5 and 7 that range comes from an HTTP HEAD
     * request, so this call blocks on the network.
     */
    boolean seekTo(int position)
    {
        boolean retValue = false;
        if (mVoPlayer == null) {
            Logging.e(TAG," ERROR invalid action; No playback session in active");
        } else if (mSeekInProgress) {
            Logging.e(TAG," ERROR one Seek req already progress");
        } else {
            // Set before getStreamPosition, which may block on HTTP, so that a second seekTo or a
            // pause in the meantime is refused.
            mSeekInProgress = true;
            VzmStreamPosition streamPosition = getStreamPosition();
            if (streamPosition != null) {
                Logging.v(TAG," seekTo() start "+streamPosition.startTime+" end = "+streamPosition.endTime + " seekTo "+position);
            }
            if (streamPosition != null && position >= streamPosition.startTime && position <= streamPosition.endTime)
            {
                // Type 7 seeks on the server: pause the player, ask the server with TimeSeekRange
                // to deliver from the requested time, rewind the player to 0, record its raw
                // position, restart, and make the requested time the new base. If the header
                // request fails, the player is restarted and false is returned.
                if (mStreamType == 7) {
                    com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE nRet = mVoPlayer.pause();
                    if(nRet != com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE){
                        Logging.e(TAG," ERROR pause failed ");
                    }
                    boolean result = sendTimeSeekRangeHeader(position);
                    if (result == false)
                    {
                        mSeekInProgress = false;
                        mVoPlayer.start();
                        Logging.e(TAG," ERROR Unable to seek for HLS seek-position = "+position+" Url = "+mContentUrl);
                    }
                    else
                    {
                        // The server now sends content that begins at the requested time, so the
                        // player restarts from 0 and later positions are measured from there.
                        long seekResult = mVoPlayer.setPosition(0);
                        if(seekResult == -1)
                        {
                            Logging.e(TAG,"ERROR setPosition(0) failed ");
                        }
                        // Record the player's position once rewound: getStreamPosition subtracts
                        // this value from later raw positions.
                        mHlsCurrentPositionBaseIndex = (int)mVoPlayer.getPosition();
                        
                        nRet = mVoPlayer.start();
                        if(nRet != VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE){
                            Logging.e(TAG," ERROR resume/start failed ");
                        }
                        
                        // From here getStreamPosition reports this time plus the time played since
                        // the rewind.
                        mHlsBaseIndex = position;
                        Logging.v(TAG," HlsBaseIndex = "+mHlsBaseIndex+" HlsCurrentPositionBaseIndex = "+mHlsCurrentPositionBaseIndex);
                        mSeekInProgress = false;
                        retValue = true;
                    }
                } else {
                    // For other types the position goes straight to the player in milliseconds,
                    // and -1 means the player refused it.
                    int milliSeconds = position;
                    if (mVoPlayer != null) {
                        int seekResult = (int) mVoPlayer.setPosition(milliSeconds);
                        Logging.v(TAG," seekTo result "+ seekResult);
                        if (seekResult == -1) {
                            Logging.e(TAG," ERROR seek to "+milliSeconds+" rejected/failed by TelviNex Player");
                            mSeekInProgress = false;
                            return retValue;
                        }
                        // After a successful seek the LOD base becomes 0, so for type 2
                        // getStreamPosition reports the player's raw position with nothing added,
                        // not the base taken at the first query.
                        mLodBaseIndex = 0;
                    }
                    mSeekInProgress = false;
                    retValue = true;
                }
            } else {
                Logging.e(TAG," ERROR Invalid seek position ");
                mSeekInProgress = false;
            }
        }
        return retValue;
    }
    /**
     * Does nothing without a player; play also enables subtitles before it opens the source.
     */
    void enableClosedCaption(boolean enableCC)
    {
        if (mVoPlayer != null) {
            mVoPlayer.enableSubtitle(enableCC);
            Logging.v(TAG," enableClosedCaption: "+enableCC);
            
        }
    }
    /**
     * A field set to -1, or a null font, leaves that setting unchanged. A failure to set typeface,
     * font size or background color returns false at once, and settings already applied stay
     * applied. Other failures are only logged. The result is true once all steps have run, and
     * false only without a player or on those three failures.
     */
    public boolean setClosedCaptionParam(VzmCaptionParameters captionParameters)
    {
        boolean retValue = false;
        if (mVoPlayer == null) {
            Logging.e(TAG," ERROR player object is null, looks no current playback session.");
        } else {
            Logging.v(TAG,"setClosedCaptionParam()");
            // set if not null
            if (captionParameters.font != null) {
                VO_OSMP_RETURN_CODE nRet = mVoPlayer.setSubtitleTypeface(captionParameters.font);
                if(nRet != VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE){
                    Logging.e(TAG," ERROR Unable to setSubtitleTypeface "+nRet);
                    return retValue;
                }
            }

            VO_OSMP_RETURN_CODE nRet = mVoPlayer.setSubtitleFontBold(captionParameters.isBold);
            if(nRet != VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE){
                Logging.w(TAG," WARNING Unable to setSubtitleFontBold "+nRet);
            }

            nRet = mVoPlayer.setSubtitleFontItalic(captionParameters.isItalic);
            if(nRet != VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE){
                Logging.w(TAG," WARNING Unable to setSubtitleFontItalic "+nRet);
            }
            // fontSize <= 0-1
            if (captionParameters.fontSize != -1) {
                // Scales the fraction to a percentage and truncates: 0.75 becomes 75 and 0.333
                // becomes 33.
                int size = (int)(captionParameters.fontSize * 100);
                Logging.v(TAG," Adjusted fontSize "+size);
                nRet = mVoPlayer.setSubtitleFontSizeScale(size);
                if(nRet != VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE){
                    Logging.e(TAG," ERROR Unable to setSubtitleFontSizeScale "+nRet);
                    return retValue;
                }
            }

            if(captionParameters.fontColor != -1)
            {
                nRet = mVoPlayer.setSubtitleFontColor(captionParameters.fontColor);
                if(nRet != VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE){
                    Logging.w(TAG," WARNING Unable to setSubtitleFontColor "+nRet);
                }
            }

            if(captionParameters.fontOpacity != -1)
            {
                nRet = mVoPlayer.setSubtitleFontOpacity(captionParameters.fontOpacity);
                if(nRet != VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE){
                    Logging.w(TAG," WARNING Unable to setSubtitleFontOpacity "+nRet);
                }
            }

            if(captionParameters.backgroundColor != -1)
            {
                nRet = mVoPlayer.setSubtitleFontBackgroundColor(captionParameters.backgroundColor);
                if(nRet != VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE){
                    Logging.e(TAG," ERROR Unable to setSubtitleFontBackgroundColor "+nRet);
                    return retValue;
                }
            }

            if(captionParameters.backgroundOpacity != -1)
            {
                nRet = mVoPlayer.setSubtitleFontBackgroundOpacity(captionParameters.backgroundOpacity);
                if(nRet != VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE){
                    Logging.w(TAG," WARNING Unable to setSubtitleFontBackgroundOpacity "+nRet);
                }
            }
            
            if(captionParameters.windowColor != -1)
            {
                nRet = mVoPlayer.setSubtitleWindowBackgroundColor(captionParameters.windowColor);
                if(nRet != VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE){
                    Logging.w(TAG," WARNING Unable to setSubtitleWindowBackgroundColor "+nRet);
                }
            }
            
            if(captionParameters.windowOpacity != -1) {
                nRet = mVoPlayer.setSubtitleWindowBackgroundOpacity(captionParameters.windowOpacity);
                if(nRet != VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE){
                    Logging.w(TAG," WARNING Unable to setSubtitleWindowBackgroundOpacity "+nRet);
                }
            }

            // if font edge specified
            if (captionParameters.fontEdgeType != -1) {
                /* if valid font-edge-type then type, color, opacity must be present */
                if( captionParameters.fontEdgeColor != -1 && captionParameters.fontEdgeOpacity != -1)
                {
                    nRet = mVoPlayer.setSubtitleFontEdgeColor(captionParameters.fontEdgeColor);
                    if(nRet != VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE){
                        Logging.w(TAG," WARNING Unable to setSubtitleFontEdgeColor "+nRet);
                    }
    
                    nRet = mVoPlayer.setSubtitleFontEdgeOpacity(captionParameters.fontEdgeOpacity);
                    if(nRet != VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE){
                        Logging.w(TAG," WARNING Unable to setSubtitleFontEdgeOpacity "+nRet);
                    }
    
                    nRet = mVoPlayer.setSubtitleFontEdgeType(captionParameters.fontEdgeType);
                    if(nRet != VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE){
                        Logging.w(TAG," WARNING Unable to setSubtitleFontEdgeType "+nRet);
                    }
                }
                else
                {
                    Logging.w(TAG," WARNING Unable to set fontEdgeType. Plz set fontEdgeColor and fontEdgeOpacity");
                }
            }
            retValue = true;
        }
        return retValue;
    }
    /**
     * Returns the player's raw position without the HLS or LOD adjustments that getStreamPosition
     * applies, or 0 when there is no player.
     */
    int getPosition()
    {
    	int position = 0;
    	if (mVoPlayer != null) {
    		position = (int) mVoPlayer.getPosition();
    	}
    	return position;
    }
    /**
     * The player's own duration narrowed to int, or 0 when there is no player; the type-7 range
     * end in getStreamPosition comes from mHlsConetntLen instead.
     */
    int getDuration()
    {
    	int duration = 0;
    	if (mVoPlayer != null) {
    		duration = (int) mVoPlayer.getDuration();
    	}
    	return duration;
    }
    /**
     * Takes a 0 to 100 level and scales it to 0 to 1.0, so 50 becomes 0.5. Exceptions from the
     * player are printed and ignored.
     */
    void setVolume(short volumeLevel)
    {
    	if (mVoPlayer != null) 
		{
			// 0 to 1.0 value
    		float telviNexLever = (float) (volumeLevel * 0.01);
			try 
			{
				mVoPlayer.setVolume(telviNexLever);
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
    }

    /**
     * Uses mVoPlayer with no null check, so it needs a player created by an earlier play. The
     * language is passed as a one-element preference list.
     */
    public void setLanguage(String language)
    {
        String []list = {language};
        mVoPlayer.setPreferredSubtitleLanguage(list);
    }
    
    public void setFontName(String fontName)
    {
        
    }
    public void setFontColor(int color)
    {

    }

    /**
     * Copies an asset to DestDir/desName in 4096-byte chunks and overwrites any existing file. It
     * reads through the static mContext, so a constructor must have set that first. IO errors are
     * only printed, and the finally block closes both streams.
     */
    private static void copyfile(String filename, String desName,String DestDir)
    {
        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            inputStream = mContext.getAssets().open(filename);
            File des = new File(DestDir+"/"+desName);  
            des.createNewFile();  
            fos = new FileOutputStream(des);  
            int DataLength;  
            byte[] buf = new byte[4096];
            while ((DataLength = inputStream.read(buf)) != -1) {  
                fos.write(buf, 0, DataLength);  
            }  
            fos.flush();  
            fos.close();  
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeStream(inputStream);
            closeStream(fos);
        }
    }

    /**
     * Closes a stream if it is not null and ignores any IOException, so closing an already closed
     * stream in copyfile's finally does no harm.
     */
    private static void closeStream(java.io.Closeable stream)
    {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
    }


	/**
	 * Passes the sync event's numeric id and both params unchanged to each listener, and returns
	 * null to the player.
	 */
	public VO_OSMP_RETURN_CODE onVOSyncEvent(
			VOCommonPlayerListener.VO_OSMP_CB_SYNC_EVENT_ID nID, int nParam1,
			int nParam2, Object obj) {

		for (ArrisMediaPlayer.onPlayerEventListener listener : mListeners) {
			listener.onPlayerEvent(nID.getValue(), nParam1, nParam2);
		}
		return null;
	}

	/**
	 * Returns the internal list itself, so callers see later rebuilds and stop's clear. The result
	 * is null when there is no player, no program-changed event has arrived yet, or the list is
	 * empty.
	 */
	@Override
	public List<String> getCaptionLanguages() {
		List<String> captionLanguages = null;
		if (mVoPlayer != null && mCaptionLanguages != null && mCaptionLanguages.size() != 0) {
			captionLanguages = mCaptionLanguages;
		}
		else {
			Logging.e(TAG,"Player obj == null or No Captions available");
		}
		return captionLanguages;
	}
	/**
	 * Needs a player. A result of -1 is logged as unavailable and still returned; onVOEvent only
	 * rebuilds the caption list when the count is 0 or more.
	 */
	private int getSubtitleCount()
	{
        int count = (int) mVoPlayer.getSubtitleCount();
        if (count == -1)
        {
        	Logging.e(TAG,"ERROR subtitle count unavailable");
        } else {
        	Logging.v(TAG," subtitle count = "+count);
        }
		return count;
	}

    /* To get language for all available Caption languages*/
    private void parseCaptionLanguages() {
        // Rebuilds the language list from the subtitle properties. For each index up to
        // mSubtitleCount it adds every property value whose key is exactly "language". An index
        // with no properties or no such key adds nothing, and a failing property read is logged
        // and skipped. Event 113 fires even when the new list is empty.
        Logging.v(TAG,"parseCaptionLanguages() subtitle count = "+mSubtitleCount);
        // Clean old array and recreate for caller
        try {
            if(mCaptionLanguages != null) {
                mCaptionLanguages.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The count only sets the starting capacity; the list can end up shorter.
        mCaptionLanguages = new ArrayList<String>(mSubtitleCount);
        com.telvinex.OSMPPlayer.VOCommonPlayerAssetSelection.VOOSMPAssetProperty assetProp;
        for (int index = 0; index < mSubtitleCount; index++) {
            assetProp = mVoPlayer.getSubtitleProperty(index);
        	if (assetProp != null && assetProp.getPropertyCount() > 0) {
                int propCount = assetProp.getPropertyCount();
                String key;
                String value;
                Logging.v(TAG," Porperties for index "+index);
                for (int x = 0; x < propCount; x++) {
                	try {
						key = assetProp.getKey(x);
                        value = (String) assetProp.getValue(x);
                        Logging.v(TAG, "Property Key  " + key);
                        Logging.v(TAG, "Property Value " + value);
                        if (key.equals("language")) {
                            mCaptionLanguages.add(value);
                            Logging.v(TAG,"Adding language "+value);
                        }
					} catch (Exception e) {
						e.printStackTrace();
		        	 	Logging.e(TAG,"ERROR Unablet to get language at Caption index "+index);
					}
    	 	 	}
		 	} else {
		 	 	Logging.e(TAG,"ERROR Unable to get Subtitle Prop for index "+index);
		    }
         
		 }
        Logging.v(TAG,"Caption Language changed");
        // Listeners get 113 after every rebuild and can call getCaptionLanguages for the new list.
        fireEvent(113,0,0);
    }
	/**
	 * Looks up the language with equals, so with duplicates the first match wins. A null list or
	 * an unknown language throws InvalidActivityException. Otherwise it selects that subtitle
	 * index and commits the selection, and returns true only when both calls return ERR_NONE.
	 */
	public boolean setCaptionLanguage(String language)
			throws InvalidActivityException {
		boolean retVal = false;
		int index = (mCaptionLanguages == null) ? -1 : mCaptionLanguages.indexOf(language);
		if (index == -1) {
			Logging.e(TAG,"ERROR invalid/nosupported language to set "+language);
			throw new InvalidActivityException();
		}
		  // Request to select Subtitle which to ON
		VO_OSMP_RETURN_CODE ret = mVoPlayer.selectSubtitle(index);
        if(ret == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE)
        {
        	Logging.v(TAG,"selecSubtitle return success ");
            // once all selection available commit them
        	ret = mVoPlayer.commitSelection();
        	if(ret == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE)
        	{
        		Logging.v(TAG,"commit success currentSubtitle "+language);
        		retVal = true;
        	} else {
        		Logging.v(TAG,"commit returned error "+ret);
        	}
        } else {
        	Logging.v(TAG," selectSubitle return error "+ret);
        }
 		return retVal;
	}

	/**
	 * Maps each native event to listener codes through one if-else chain, where the first matching
	 * branch wins, and always returns null. Some events only log. Others fire codes such as 1005
	 * for general errors, 1002 for connection and HTTP streaming errors, and 1001 for DRM errors.
	 */
	public VO_OSMP_RETURN_CODE onVOEvent(VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID nID, int nParam1, int nParam2, Object obj)
	{
		Logging.v(TAG,"  onEvent() " + nID +" " + nParam1 + " " + nParam2);
		// nParam1 carries the result code of the async open. A failed start fires 1005, but the
		// bookmark handling below still runs.
		if(nID == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_OPEN_FINISHED)
		{
			Logging.v(TAG,"  voOSType.VOOSMP_SRC_CB_Open_Finished");
			if (nParam1 == com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue())
			{
				Logging.v(TAG," MediaPlayer is opened async.");
				VO_OSMP_RETURN_CODE nRet = mVoPlayer.start();
				Logging.i(TAG,"  Run <---");
				if(nRet == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE){
					Logging.v(TAG," MediaPlayer run async");
				}else{
					Logging.v(TAG," OnEvent VOOSMP_CB_Error");
					fireEvent(1005,1,0);
				}
				// Set Start postion as bookmark or seconds to BaseIndex
				// For HLS, set mHlsBaseIndex value as current-position
				// e.g. User seek to 1:30:45, set mHlsBaseIndex to 1:30:45 in ms and
				if (mStreamType == 7) {
					// For type 7 the bookmark becomes the HLS base with a raw base of 0. With a
					// bookmark of 5400000, positions are then reported as 5400000 plus the raw
					// position until a seek resets the base. The bookmark is then cleared.
					mHlsBaseIndex = mBookMarkPosition;
					// Assume HLS playback start from zero
					mHlsCurrentPositionBaseIndex = 0;
					Logging.v(TAG," HlsBaseIndex = "+mHlsBaseIndex + " HlsCurrentPositionBaseIndex = "+mHlsCurrentPositionBaseIndex);
					mBookMarkPosition = 0;
				} else {
					// For other types a bookmark above 0 is applied with setPosition. A refusal
					// fires 1005, and the bookmark stays set until stop.
					if (mBookMarkPosition > 0) {
						int seekResult = (int) mVoPlayer.setPosition(mBookMarkPosition);
						if (seekResult == -1) {
							Logging.e(TAG," ERROR Bookmark-SetPos failed");
							fireEvent(1005,1,0);
						} else {
							Logging.v(TAG," Bookmark-SetPos = "+mBookMarkPosition);
						}
					}
				}
			}else {
				Logging.v(TAG," OnEvent VOOSMP_CB_Error");
				fireEvent(1005,1,0);
			}
		} else if (nID == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO && nParam1 == VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_CHUNK_DOWNLOADOK.getValue())
        {
            // Only the first successful chunk of a session schedules the threshold reset, 3000 ms
            // later on mBitrateHandler's thread. Every successful chunk fires 110.
            if (mFirstChunk) {
                mFirstChunk = false;
                Logging.v(TAG, "OnEvent VOOSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_CHUNK_DOWNLOADOK, param2 is " + nParam2);
                // post delay, to allow playback
                mBitrateHandler.postDelayed(mBitrateTask, 3000);
            }
            fireEvent(110, 0, 0);
		} else if (nID == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO && nParam1 == VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE.getValue()) {
            if (nParam2 == VOCommonPlayerListener.VO_OSMP_AVAILABLE_TRACK_TYPE.VO_OSMP_AVAILABLE_PUREAUDIO.getValue()) {
                Logging.v(TAG, "OnEvent VOOSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE, VOOSMP_AVAILABLE_PUREAUDIO");
                fireEvent(102, 103, nParam2);
            } else if (nParam2 == VOCommonPlayerListener.VO_OSMP_AVAILABLE_TRACK_TYPE.VO_OSMP_AVAILABLE_PUREVIDEO.getValue()) {
                Logging.v(TAG, "OnEvent VOOSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE, VOOSMP_AVAILABLE_PUREVIDEO");
                fireEvent(102, 104, nParam2);
            } else if (nParam2 == VOCommonPlayerListener.VO_OSMP_AVAILABLE_TRACK_TYPE.VO_OSMP_AVAILABLE_AUDIOVIDEO.getValue()) {
                Logging.v(TAG, "OnEvent VOOSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE, VOOSMP_AVAILABLE_AUDIOVIDEO");
                fireEvent(102, 105, nParam2);
            }
        }else if (nID == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_ERROR){
			Logging.e(TAG," ERROR OnEvent VOOSMP_CB_Error");
			fireEvent(1005,1,0);
        }
        else if (nID == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_PLAY_COMPLETE)
		{
			// Type 1 reports play-complete as connection loss, event 1002 with the raw params. The
			// other types fire 5.
			Logging.v(TAG," VOOSMP_CB_PlayComplete");
			// For LIve-stream, it may be VO_OSMP_CB_PlayComplete event because of connection loss
			if (mStreamType == 1 ) {
				// Map this event as connection loss error
				Logging.v(TAG," Playcomplete to connection lost for live");
				fireEvent(1002,nParam1,nParam2);
			}else {
				fireEvent(5,0,0);
			}
        }else if (nID == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_SEEK_COMPLETE)
		{
			Logging.v(TAG," VOOSMP_CB_SeekComplete");
			fireEvent(3,0,0);
        }else if (nID == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_START_BUFFER)
		{
			Logging.v(TAG," Event VO_OSMP_CB_VIDEO_START_BUFFER");
			fireEvent(1003,nParam1,nParam2);
        }else if (nID == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_STOP_BUFFER) {
			Logging.v(TAG," Event VO_OSMP_CB_VIDEO_STOP_BUFFER");
			fireEvent(1004,nParam1,nParam2);
		} else if (nID == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_SIZE_CHANGED)
		{
			Logging.v(TAG," VOOSMP_CB_VideoSizeChanged");
			fireEvent(2,nParam1,nParam2);
        }else if (nID == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_RENDER_START) { 
			Logging.v(TAG," Event voOSType.VOOSMP_CB_VideoRenderStart");
			fireEvent(107,nParam1,nParam2);
		}else if (nID == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_CONNECTION_FAIL ||
				nID == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_CONNECTION_REJECTED ||
				nID == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_CONNECTION_TIMEOUT ||
				nID == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_CONNECTION_LOSS)
        {
			// All four connection failure events collapse into 1002 and keep the player's raw
			// params.
			Logging.e(TAG,"ERROR Event Connection error  code "+nID);
			fireEvent(1002,nParam1,nParam2);
		}else if (nID == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DOWNLOAD_FAIL || 
				 nID == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_PLAYLIST_PARSE_ERR|| 
				 nID == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DRM_AV_OUT_FAIL ) {
			Logging.e(TAG," ERROR OnEvent Error, nID is "+nID);
			fireEvent(1005,1,0);
		}else if (nID == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DRM_FAIL ||
				 nID == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DRM_NOT_SECURE ){
			Logging.e(TAG," ERROR OnEvent Error, VOOSMP_SRC_CB_DRM_Fail");
			fireEvent(1001,1001,nParam1);
		}else if (nID == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_BA_HAPPENED ) {
			// Bitrate adaptation and download-recovery events are only logged; listeners hear
			// nothing.
			Logging.v(TAG," OnEvent VOOSMP_SRC_CB_BA_Happened, param is "+nParam1);
		}else if (nID == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DOWNLOAD_FAIL_WAITING_RECOVER ) {
			Logging.v(TAG," OnEvent VOOSMP_SRC_CB_Download_Fail_Waiting_Recover, param is "+nParam1);
		}else if (nID == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DOWNLOAD_FAIL_RECOVER_SUCCESS ){
			Logging.v(TAG," OnEvent VOOSMP_SRC_CB_Download_Fail_Recover_Success, param is "+nParam1);
		}else if (nID == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_OPEN_FINISHED ){
			Logging.v(TAG," OnEvent VOOSMP_SRC_CB_Open_Finished, param is "+nParam1);
		}else if (nID == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR){
			Logging.e(TAG," ERROR VOOSMP_SRC_CB_Adaptive_Streaming_Error arrive , "+nParam1);
			// A DRM license subcode fires 1001 and returns early. Every other subcode, including
			// ones not listed here, is logged and then fires 1002 with the subcode as the second
			// param.
			if (nParam1 == VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_PLAYLIST_PARSEFAIL.getValue())
			{
				Logging.e(TAG," ERROR VOOSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_PLAYLIST_PARSEFAIL");
			} else if (nParam1 == VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_PLAYLIST_UNSUPPORTED.getValue())
			{
				Logging.e(TAG," ERROR VOOSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_PLAYLIST_UNSUPPORTED");
			}
			else if (nParam1 == VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_UNSUPPORTED.getValue())
			{
				Logging.e(TAG," ERROR VOOSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_UNSUPPORTED");
			}
			else if (nParam1 == VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_DOWNLOADFAIL.getValue())
			{
				Logging.e(TAG," ERROR VOOSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_DOWNLOADFAIL playlist download failed");
			}
			else if (nParam1 == VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_DRMLICENSEERROR.getValue())
			{
				Logging.e(TAG," ERROR VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_DRMLICENSEERROR DRM error occurs.");
				fireEvent(1001,1001,nParam1);
				return null;
			}
			// emit for HTTP streaming error
			fireEvent(1002,1002,nParam1);
    	}else if (nID == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_START_DOWNLOAD){
			Logging.v(TAG,"VO_OSMP_SRC_CB_IO_HTTP_START_DOWNLOAD");
			// Before each HTTP download the current shared header table is copied onto the player.
			// A "Del-Cookies" entry is removed from that shared table through the iterator once
			// sent, so later downloads and later initPlayer calls do not send it again. Event 111
			// fires even when the table is empty.
			Hashtable<String,String> httpHeader = VzmApiImpl.getInstance().getHttpHeaderTable();
			if (httpHeader != null && httpHeader.size() > 0) {
				Iterator<String> keys = httpHeader.keySet().iterator();
				while (keys.hasNext()) {
					String key = keys.next();
					String value = (String)httpHeader.get(key);
					Logging.v(TAG,"Header = "+key);
					mVoPlayer.setHTTPHeader(key, value);
			    	if (key.equals("Del-Cookies")){

			    		/* remove cookies after sending Del-cookies header in 
			    		  order to append new cookies */
			    		keys.remove();
			    	}
				}
				
			} else {
				Logging.e(TAG,"ERROR httpHeader null or size == 0");
			}
			
			fireEvent(111,0,0);
		}
		else if(nID == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_DOWNLOAD_FAIL)
		{
			Logging.v(TAG,"onRequest VO_OSMP_SRC_CB_IO_HTTP_DOWNLOAD_FAIL");
			// An HTTP download failure fires 112 and has no other effect here.
			fireEvent(112,0,0);
		} else if (nID == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_PROGRAM_CHANGED)
		{

            Logging.v(TAG,"VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_PROGRAM_CHANGED");
            // A program change refreshes the subtitle count and rebuilds the caption list, which
            // fires 113. A count of -1 leaves the old list in place.
            mSubtitleCount = getSubtitleCount();
            if (mSubtitleCount >= 0)
            {
            	parseCaptionLanguages();
            }
		}
	    return null;
	}
	// Utility APIs	

    private void fireEvent(int eventType, int param1, int param2)
    {
        // Listeners are called synchronously, in registration order, on whatever thread called
        // fireEvent; a listener that throws stops delivery to the rest.
        for (ArrisMediaPlayer.onPlayerEventListener listener : mListeners) {
            listener.onPlayerEvent(eventType, param1, param2);
        }
    }
	private boolean readFromInternalStorage(String filename)
	{
		
    	boolean retVal = false;
    	try
		{
			FileInputStream fos = mContext.openFileInput(filename); 
			int c;  
			while( (c = fos.read()) != -1) 
			{  
				Logging.w(" Read From Internal Storage",String.valueOf(c).toString());
				
			}  
			fos.close();  
			retVal = true;
		} catch(Exception e){}
        return retVal;
	}

    /**
     * Finds the native library directory handed to the player's init. Below API level 10
     * (GINGERBREAD_MR1) it uses dataDir + "/lib", otherwise nativeLibraryDir. A failed package
     * lookup falls back to "/data/data/<package>/lib".
     */
    private String getUserNativeLibPath(Context context) {
        String packageName= context.getPackageName();
        String nativeLibPath = "/data/data/" + packageName + "/lib";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
            try {
                  PackageInfo pi=context.getPackageManager().getPackageInfo(packageName, 0);
                  nativeLibPath = pi.applicationInfo.dataDir + "/lib";
            }catch (PackageManager.NameNotFoundException e1) {
                  nativeLibPath = "/data/data/" + packageName + "/lib";
            }
        }else {
            try {
                  PackageInfo pi=context.getPackageManager().getPackageInfo(packageName, 0);
                  nativeLibPath = pi.applicationInfo.nativeLibraryDir;
            }catch (PackageManager.NameNotFoundException e1) {
                  nativeLibPath = "/data/data/" + packageName + "/lib";
            }
        }
        return nativeLibPath;
    }
    private void initPlayer()
    {
        // Creates the player only when none exists, then initialises it with the fixed engine and
        // the native library path, which ends in a slash. A failed init is only logged and the
        // method goes on. The shared HTTP headers are then copied with the same "Del-Cookies"
        // removal that onVOEvent applies.
        Logging.v(TAG,"initPlayer()");
        if (mVoPlayer == null) 
        {
            mVoPlayer = new com.telvinex.OSMPPlayerImpl.VOCommonPlayerImpl();
        }

        // vo path
        String apkPath = getUserNativeLibPath(mContext) + "/";
        com.telvinex.OSMPPlayer.VOOSMPInitParam initParam = new com.telvinex.OSMPPlayer.VOOSMPInitParam();
		initParam.setContext(mContext);
		initParam.setLibraryPath(apkPath);
		com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_PLAYER_ENGINE nEngineType = mEngineType;
		VO_OSMP_RETURN_CODE nRet = mVoPlayer.init(nEngineType, initParam); 
		if (nRet != VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE)
		{
			Logging.e(TAG,"Can not create MediaPlayer .");
		}else {
			Logging.e(TAG,"Create MediaPlayer .");
		}
		Hashtable<String,String> httpHeader = VzmApiImpl.getInstance().getHttpHeaderTable();
		if (httpHeader != null && httpHeader.size() > 0) {
			Iterator<String> keys = httpHeader.keySet().iterator();
			while (keys.hasNext()) {
				String key = keys.next();
				String value = (String)httpHeader.get(key);
				Logging.v(TAG,"Header = "+key);
				mVoPlayer.setHTTPHeader(key, value);
				if (key.equals("Del-Cookies")){
		    		/* remove cookies after sending Del-cookies header in 
		    		  order to append new cookies */
		    		keys.remove();
		    	}
			}
		} else {
			Logging.e(TAG,"ERROR httpHeader null or size == 0");
		}
		// Logs the SDK module version reported by the player; this needs the instance created
		// above.
		Logging.v(TAG,"TelviNex Version "+mVoPlayer.getVersion(VO_OSMP_MODULE_TYPE.VO_OSMP_MODULE_TYPE_SDK));
    }

    /**
     * Returns the package's data directory from the package manager. If the lookup fails it prints
     * the error and returns "/data/data/<package>".
     */
    public  String getUserPath(Context context) {
        String packageName= context.getPackageName();
        String userPath = "/data/data/" + packageName;
        try {
            PackageInfo pi=context.getPackageManager().getPackageInfo(packageName, 0);
            userPath = pi.applicationInfo.dataDir;
        }catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return userPath;
    }
    /**
     * Returns null without a player. Types 3, 4 and 5 report 0 to the player's duration with the
     * raw position. Type 7 uses mHlsConetntLen as the end and rebases the position once a base
     * exists. Any other type queries the available seek range over HTTP, blocking the caller, and
     * returns null on an empty URL or a failed query; type 2 also applies the LOD base.
     */
    public VzmStreamPosition getStreamPosition()
    {
        VzmStreamPosition streamPosition = new VzmStreamPosition();
        Logging.v(TAG,"  getStreamPosition() mStreamType: "+mStreamType);
        if (mVoPlayer == null) {
            // if Player is Null Looks no current playback in active
            streamPosition = null;
            Logging.e(TAG," ERROR: VO player is null");
        } else {
            if (mStreamType == 4 || mStreamType == 3 
                    || mStreamType == 5 || mStreamType == 7
                    ) {
                streamPosition.startTime = 0;
                // For HLS mHlsConetntLen is set by application
                if (mStreamType == 7) {
                    streamPosition.endTime = (int)mHlsConetntLen;
                } else {
                    streamPosition.endTime =(int) mVoPlayer.getDuration();
                }
                streamPosition.currentTime =(int) mVoPlayer.getPosition();
                if (mStreamType == 7 && mHlsBaseIndex != -1) {
                    Logging.v(TAG," Player Current Pos "+streamPosition.currentTime+" HlsCurrentPositionBaseIndex "+mHlsCurrentPositionBaseIndex);
                    if (streamPosition.currentTime == 0) {
                        streamPosition.currentTime = mHlsBaseIndex;
                    } else {
                        // Worked example: the user seeks to 8064000 ms, and the player is rewound
                        // to 0. When the player later reports 65000, the result is
                        // 8064000 + |65000 - 0| = 8129000. A raw position of 0 maps straight to
                        // the base.
                        streamPosition.currentTime = mHlsBaseIndex+Math.abs(streamPosition.currentTime - mHlsCurrentPositionBaseIndex);
                    }
                    Logging.v(TAG," Current Hls pos "+streamPosition.currentTime);
                }
            } else {
                // Live streams: query position and AvailableSeekRange
                Logging.v(TAG,"  getStreamPosition() live-streaming case ");
                if (mContentUrl == null || mContentUrl.trim().length() == 0) {
                    Logging.e(TAG," ERROR: Invalid Content URL");
                    return null;
                }
                VzmStreamPosition availableRange = getAvailableSeekRange(mContentUrl);
                if (availableRange == null) {
                    Logging.e(TAG," ERROR: getting Available range");
                    return null;
                }
                streamPosition.currentTime =(int) mVoPlayer.getPosition();
                streamPosition.startTime = availableRange.startTime;
                streamPosition.endTime = availableRange.endTime;

                // For type 2 the first query after play takes the range end as the base and
                // reports it as the position. With an end of 7200000, the first call reports
                // 7200000, and a later raw position of 30000 reports 7230000. After a successful
                // seekTo the base is 0, so the raw position is reported unchanged.
                if (mStreamType == 2 ) {
                    // On first context the LOD-Base-Index will be set to current available index.
                    if (mLodBaseIndex == -1 ) {
                        mLodBaseIndex = streamPosition.endTime;
                        streamPosition.currentTime = mLodBaseIndex;
                        Logging.v(TAG," LOD stream base index  "+mLodBaseIndex);
                    } else {
                        streamPosition.currentTime += mLodBaseIndex;
                    }
                }
            
			}
            Logging.v(TAG,"  Current Player post "+streamPosition.currentTime);
        }
          
		return streamPosition;
	}

	/**
	 * Sends a HEAD request with getAvailableSeekRange.dlna.org set to 1 and 2000/2000 timeouts.
	 * The request runs on a new thread, but join() makes the caller wait for it to finish. It
	 * returns null for an empty URL, an interrupted wait, a status other than 200, an empty body,
	 * or a body the parser cannot turn into a position.
	 */
	public static VzmStreamPosition getAvailableSeekRange(String contentUrl)
	{
		VzmStreamPosition streamPosition = new VzmStreamPosition();
		Logging.v(TAG,"  getAvailableSeekRange() ");
		if (contentUrl != null && contentUrl.trim().length() != 0) {
			HttpThread thread = new HttpThread(contentUrl,HttpThread.REQ_TYPE_HEAD,null);
			thread.addHttpHeader("getAvailableSeekRange.dlna.org", "1");
	        thread.setTimeout(2000, 2000);
	        Thread t= new Thread(thread); 
	        t.start();
	        try {
	        	// wait for thread complete its job
	            t.join();
	        } catch (java.lang.InterruptedException e) {
                e.printStackTrace();
	        	Logging.e(TAG," ERROR: Unable to get Seek Range");
	            return null;
	        }
	        if (thread.getStatusCode() != HttpURLConnection.HTTP_OK) {
	        	Logging.e(TAG," ERROR: Unable to get Seek Range response");
	        	streamPosition = null;
	        } else {
	        	String response = thread.getResponseData();
	        	if (response != null && response.trim().length() != 0) {
	        		streamPosition = (VzmStreamPosition)ParserFactory.parse(response, ParserFactory.PARSER_AVAILABLE_SEEK_RANGE);
	        		if (streamPosition == null) {
	            		Logging.e(TAG," ERROR: Unablet to parser response ");
		        		streamPosition = null;
					}
	        	} else {
	        		Logging.e(TAG," ERROR: Invalid or null AvailableSeekRange response ");
	        		streamPosition = null;
				}
	        }
		} else {
    		Logging.e(TAG," ERROR: Invalid Content URL");
    		streamPosition = null;
		}
		return streamPosition;
	}

	/**
	 * Takes effect only if set before the async open finishes, because onVOEvent reads it then.
	 */
	public void setBookMark(int position) {
		Logging.v(TAG," setBookMark() position "+position);
		mBookMarkPosition  = position;
	}

	/**
	 * Returns null when there is no player; the cast matches the only implementation that
	 * initPlayer creates.
	 */
	public VOCommonPlayerImpl getPlayerInstance() {
		if (mVoPlayer == null) {
			Logging.e(TAG," ERROR: Player is null. No Current Playback session");
		}
		return (VOCommonPlayerImpl) mVoPlayer;
	}
	// Content Feeding Headers
	private boolean sendTimeSeekRangeHeader(long seekTime)
	{
		// Asks the server to restart delivery from seekTime. It sends a GET to the content URL
		// with an open-ended TimeSeekRange value "npt=<time>-" built by Utils.getNptTimeFormat and
		// 10000/10000 timeouts. For type 7 it adds every shared header without removing
		// "Del-Cookies". It blocks until the request ends and returns true only on HTTP 200.
		boolean retValue = false;
		Logging.v(TAG,"  sendTimeSeekRangeHeader() ");
		if (mContentUrl == null || mContentUrl.trim().length() == 0) {
			Logging.e(TAG," ERROR: Invalid Content URL");
    		retValue = false;
		} else {
			String nptTimeForm = Utils.getNptTimeFormat(seekTime);
			String HEADER_VALUE = "npt="+nptTimeForm+"-";
	        Logging.v(TAG," TimeSeekRange.dlna.org: "+HEADER_VALUE);
			HttpThread thread = new HttpThread(mContentUrl,HttpThread.REQ_TYPE_GET,null);
			thread.addHttpHeader("TimeSeekRange.dlna.org", HEADER_VALUE);
            thread.setTimeout(10000, 10000);
			if (mStreamType == 7) {
			    Hashtable<String,String> httpHeader = VzmApiImpl.getInstance().getHttpHeaderTable();
			    if (httpHeader != null && httpHeader.size() > 0) {
			        Set<String> keys = httpHeader.keySet();
			        for (String key : keys) {
			            String value = (String)httpHeader.get(key);
			            Logging.v(TAG,"Header = "+key);
			            thread.addHttpHeader(key, value);
			        }
			    } else {
			        Logging.e(TAG,"ERROR httpHeader null or size == 0");
			    }    
			}
	        Thread t= new Thread(thread); 
	        t.start();
	        try {
	        	// wait for thread complete its job
	            t.join();
	        } catch (java.lang.InterruptedException e) {
                e.printStackTrace();
	        	Logging.e(TAG," ERROR: Unable to send TimeSeekRange header");
	            return false;
	        }
	        if (thread.getStatusCode() != HttpURLConnection.HTTP_OK) {
	        	Logging.e(TAG," ERROR: in TimeSeekRange response code = "+thread.getStatusCode());
	    		retValue = false;
		    } else {
		    	retValue = true;
	        }
		}
		return retValue;
		
	}

	private boolean sendPlaySpeedHeader(String url, boolean value)
	{
		// Sends PlaySpeed.dlna.org as "1" when value is true and "0" when false, in a GET to url
		// with 2000/2000 timeouts and every shared header added. It blocks until the request ends
		// and returns true only on HTTP 200; an empty URL or an interrupted wait returns false.
		boolean retValue = false;
		Logging.v(TAG,"  sendPlaySpeedHeader() ");
		if (url == null || url.trim().length() == 0) {
			Logging.e(TAG," ERROR: Invalid Content URL");
    		retValue = false;
		} else {
			String HEADER_VALUE = String.valueOf(value?1:0);
			Logging.v(TAG," PlaySpeed.dlna.org: "+HEADER_VALUE);
			HttpThread thread = new HttpThread(url,HttpThread.REQ_TYPE_GET,null);
			thread.addHttpHeader("PlaySpeed.dlna.org", HEADER_VALUE);
            thread.setTimeout(2000, 2000);
			
			Hashtable<String,String> httpHeader = VzmApiImpl.getInstance().getHttpHeaderTable();
			if (httpHeader != null && httpHeader.size() > 0) {
				Set<String> keys = httpHeader.keySet();
				for (String key : keys) {
					String headerValue = (String)httpHeader.get(key);
					Logging.v(TAG,"Header = "+key);
					thread.addHttpHeader(key, headerValue);
				}
			} else {
				Logging.e(TAG,"ERROR httpHeader null or size == 0");
			}
	        Thread t= new Thread(thread); 
	        t.start();
	        try {
	        	// wait for thread complete its job
	            t.join();
	        } catch (java.lang.InterruptedException e) {
                e.printStackTrace();
	        	Logging.e(TAG," ERROR: Unable to send PlaySpeed header");
	            return false;
	        }
	        if (thread.getStatusCode() != HttpURLConnection.HTTP_OK) {
	        	Logging.e(TAG," ERROR: in PlaySpeed response code = "+thread.getStatusCode());
	    		retValue = false;
		    } else {
		    	retValue = true;
	        }
		}
		return retValue;
	}
}
