// Stand-in for the OSMP player SDK's VOCommonPlayerImpl: no decoding or rendering; it fetches the stream's playlist, keeps the player's state and a playback clock, and raises the player's events.
package com.telvinex.OSMPPlayerImpl;

import static com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT;
import static com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
import static com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS;

import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayerAssetSelection;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID;
import com.telvinex.OSMPPlayer.VOOSMPDRMInit;
import com.telvinex.OSMPPlayer.VOOSMPInitParam;
import com.telvinex.OSMPPlayer.VOOSMPOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_STATUS;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * open() accepts a URL, or a path to a file that exists, and finishes asynchronously
 * (VO_OSMP_SRC_CB_OPEN_FINISHED, then VO_OSMP_SRC_CB_PROGRAM_CHANGED). An http(s) source is fetched
 * first, off the main thread, as a player reaches its playlist: one that its server does not answer
 * with 200 (refused, unreachable or another status) ends the open with VO_OSMP_SRC_CB_CONNECTION_FAIL
 * instead, and the player keeps no source. The first start() buffers
 * (VO_OSMP_CB_VIDEO_START_BUFFER, VO_OSMP_CB_VIDEO_STOP_BUFFER), then raises the video and audio
 * render starts; a seek raises VO_OSMP_CB_SEEK_COMPLETE with the new position;
 * with a duration from the open parameters, VO_OSMP_CB_PLAY_COMPLETE comes when the clock reaches
 * it. The content has no subtitle tracks.
 */
public class VOCommonPlayerImpl implements VOCommonPlayer {

    private final VOCommonPlayerJavaImpl mJavaImpl = new VOCommonPlayerJavaImpl();
    private VO_OSMP_STATUS mStatus = VO_OSMP_STATUS.VO_OSMP_STATUS_INIT;
    private String mSource;
    private long mDuration;
    /** Position at mPlayingSince, or the frozen position while not playing. */
    private long mPosition;
    /** Uptime at which playing (re)started, -1 while not playing. */
    private long mPlayingSince = -1;
    private boolean mRenderStarted;
    /** Counts the opens, so that the fetch of a source that was closed or replaced finishes nothing. */
    private int mOpens;

    private final Runnable mCompletion = new Runnable() {
        @Override
        public void run() {
            mPosition = mDuration;
            mPlayingSince = -1;
            mStatus = VO_OSMP_STATUS.VO_OSMP_STATUS_STOPPED;
            mJavaImpl.deliver(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_PLAY_COMPLETE, 0, 0);
        }
    };

    @Override
    public VO_OSMP_RETURN_CODE init(VOOSMPType.VO_OSMP_PLAYER_ENGINE engine, VOOSMPInitParam param) {
        return engine == null || param == null ? VO_OSMP_ERR_ARGUMENT : VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE open(String url, VOOSMPType.VO_OSMP_SRC_FLAG flag, VOOSMPType.VO_OSMP_SRC_FORMAT format,
            VOOSMPOpenParam param) {
        if (url == null || url.isEmpty() || format == null || (!url.contains("://") && !new File(url).exists())) {
            return VO_OSMP_ERR_ARGUMENT;
        }
        mJavaImpl.remove(mCompletion);
        mSource = url;
        mDuration = param == null ? 0 : Math.max(0, param.getDuration());
        mPosition = 0;
        mPlayingSince = -1;
        mRenderStarted = false;
        mStatus = VO_OSMP_STATUS.VO_OSMP_STATUS_LOADING;
        final int open = ++mOpens;
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            finishOpen(open, true);
            return VO_OSMP_ERR_NONE;
        }
        new Thread("OSMP open") {
            @Override
            public void run() {
                final boolean reached = reach(url);
                mJavaImpl.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishOpen(open, reached);
                    }
                }, 0);
            }
        }.start();
        return VO_OSMP_ERR_NONE;
    }

    /** A GET of the source answered with 200. */
    private static boolean reach(String url) {
        try {
            HttpURLConnection playlist = (HttpURLConnection) new URL(url).openConnection();
            int status = playlist.getResponseCode();
            playlist.disconnect();
            return status == HttpURLConnection.HTTP_OK;
        } catch (IOException unreachable) {
            return false;
        }
    }

    private void finishOpen(int open, boolean reached) {
        if (open != mOpens || mSource == null) {
            return;
        }
        if (!reached) {
            mSource = null;
            mStatus = VO_OSMP_STATUS.VO_OSMP_STATUS_INIT;
            mJavaImpl.post(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_CONNECTION_FAIL, 0, 0);
            return;
        }
        mJavaImpl.post(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_OPEN_FINISHED, VO_OSMP_ERR_NONE.getValue(), 0);
        mJavaImpl.post(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_PROGRAM_CHANGED, 0, 0);
    }

    @Override
    public VO_OSMP_RETURN_CODE start() {
        if (mSource == null) {
            return VO_OSMP_ERR_STATUS;
        }
        if (mStatus != VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING) {
            mStatus = VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING;
            mPlayingSince = SystemClock.uptimeMillis();
            if (!mRenderStarted) {
                mRenderStarted = true;
                mJavaImpl.post(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_START_BUFFER, 0, 0);
                mJavaImpl.post(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_STOP_BUFFER, 0, 0);
                mJavaImpl.post(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_RENDER_START, 0, 0);
                mJavaImpl.post(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_AUDIO_RENDER_START, 0, 0);
            }
            scheduleCompletion();
        }
        return VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE pause() {
        if (mStatus != VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING) {
            return VO_OSMP_ERR_STATUS;
        }
        mPosition = getPosition();
        mPlayingSince = -1;
        mJavaImpl.remove(mCompletion);
        mStatus = VO_OSMP_STATUS.VO_OSMP_STATUS_PAUSED;
        return VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE stop() {
        if (mSource == null) {
            return VO_OSMP_ERR_STATUS;
        }
        mJavaImpl.remove(mCompletion);
        mPosition = 0;
        mPlayingSince = -1;
        mStatus = VO_OSMP_STATUS.VO_OSMP_STATUS_STOPPED;
        return VO_OSMP_ERR_NONE;
    }

    /** Drops the source and any event not yet delivered. */
    @Override
    public VO_OSMP_RETURN_CODE close() {
        mJavaImpl.removeAll();
        mSource = null;
        mDuration = 0;
        mPosition = 0;
        mPlayingSince = -1;
        mStatus = VO_OSMP_STATUS.VO_OSMP_STATUS_INIT;
        return VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE destroy() {
        close();
        mJavaImpl.setListener(null);
        return VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_STATUS getPlayerStatus() {
        return mStatus;
    }

    @Override
    public long getPosition() {
        if (mPlayingSince < 0) {
            return mPosition;
        }
        long position = mPosition + SystemClock.uptimeMillis() - mPlayingSince;
        return mDuration > 0 ? Math.min(position, mDuration) : position;
    }

    @Override
    public long setPosition(long position) {
        if (mSource == null || position < 0 || (mDuration > 0 && position > mDuration)) {
            return -1;
        }
        mPosition = position;
        if (mPlayingSince >= 0) {
            mPlayingSince = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
        mJavaImpl.post(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_SEEK_COMPLETE, (int) position, 0);
        return position;
    }

    @Override
    public long getDuration() {
        return mDuration;
    }

    private void scheduleCompletion() {
        mJavaImpl.remove(mCompletion);
        if (mDuration > 0) {
            mJavaImpl.postDelayed(mCompletion, Math.max(0, mDuration - mPosition));
        }
    }

    @Override
    public String getVersion(VOOSMPType.VO_OSMP_MODULE_TYPE module) {
        return "stand-in";
    }

    @Override
    public VO_OSMP_RETURN_CODE setOnEventListener(VOCommonPlayerListener listener) {
        mJavaImpl.setListener(listener);
        return VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setVolume(float volume) {
        return volume < 0f || volume > 1f ? VO_OSMP_ERR_ARGUMENT : VO_OSMP_ERR_NONE;
    }

    /** No subtitle tracks: the stand-in reads no stream. */
    @Override
    public int getSubtitleCount() {
        return 0;
    }

    @Override
    public VOCommonPlayerAssetSelection.VOOSMPAssetProperty getSubtitleProperty(int index) {
        return null;
    }

    @Override
    public VO_OSMP_RETURN_CODE selectSubtitle(int index) {
        return index < 0 || index >= getSubtitleCount() ? VO_OSMP_ERR_ARGUMENT : VO_OSMP_ERR_NONE;
    }

    // The settings below only shape decoding, rendering, networking or DRM, which the stand-in
    // does not do; they are accepted as given.

    @Override
    public VO_OSMP_RETURN_CODE commitSelection() {
        return VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setView(SurfaceView view) {
        return VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setViewSize(int width, int height) {
        return VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setVideoAspectRatio(VOOSMPType.VO_OSMP_ASPECT_RATIO ratio) {
        return VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setBitrateThreshold(int upper, int lower) {
        return VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setInitialBufferingTime(int time) {
        return VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE enableLiveStreamingDVRPosition(boolean enable) {
        return VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setLicenseContent(byte[] data) {
        return VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setPreAgreedLicense(String key) {
        return VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setDRMLibrary(String libName, String apiName) {
        return VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setDRMInitData(VOOSMPDRMInit init) {
        return VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE enableAudioEffect(boolean enable) {
        return VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setDeviceCapabilityByFile(String path) {
        return VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setHTTPRetryTimeout(int seconds) {
        return VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setHTTPHeader(String name, String value) {
        return VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE enableSubtitle(boolean enable) {
        return VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setPreferredSubtitleLanguage(String[] languages) {
        return VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setSubtitleTypeface(Typeface typeface) {
        return VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setSubtitleFontBold(boolean bold) {
        return VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setSubtitleFontItalic(boolean italic) {
        return VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setSubtitleFontSizeScale(int percent) {
        return VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setSubtitleFontColor(int color) {
        return VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setSubtitleFontOpacity(int opacity) {
        return VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setSubtitleFontBackgroundColor(int color) {
        return VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setSubtitleFontBackgroundOpacity(int opacity) {
        return VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setSubtitleWindowBackgroundColor(int color) {
        return VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setSubtitleWindowBackgroundOpacity(int opacity) {
        return VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setSubtitleFontEdgeColor(int color) {
        return VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setSubtitleFontEdgeOpacity(int opacity) {
        return VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE setSubtitleFontEdgeType(int type) {
        return VO_OSMP_ERR_NONE;
    }
}
