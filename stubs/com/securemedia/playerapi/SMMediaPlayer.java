// Stand-in for the SecureMedia player API's SMMediaPlayer: plays through the OSMP player stand-in and reports its events as this API's player event ids.
package com.securemedia.playerapi;

import android.content.Context;
import android.graphics.Typeface;
import android.view.SurfaceView;

import com.telvinex.OSMPPlayer.VOCommonPlayerAssetSelection;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOOSMPOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPPlayerImpl.VOCommonPlayerImpl;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Event ids given to onPlayerEventListener: 112 open finished (param1 0 on success, after which
 * playback starts), 0 error, 107 video render start, 109 / 108 buffering start / stop, 3 seek
 * complete, 5 play complete, 2 video size changed (width, height), 201 HTTP download failed. Every
 * player event also goes, unchanged, to the onVOEventListener. Audio tracks: none are reported.
 */
public class SMMediaPlayer implements VOCommonPlayerListener {

    public interface onPlayerEventListener {
        void onPlayerEvent(int eventId, int param1, int param2, Object obj);
    }

    public interface onVOEventListener {
        int onVOEvent(VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID id, int param1, int param2, Object obj);
    }

    private final VOCommonPlayerImpl mPlayer = new VOCommonPlayerImpl();
    private onPlayerEventListener mEventListener;
    private onVOEventListener mVOEventListener;

    /** url is the content to come; it is checked here and opened by play(). */
    public SMMediaPlayer(Context context, String url) throws MalformedURLException {
        checkUrl(url);
        mPlayer.setOnEventListener(this);
    }

    private static void checkUrl(String url) throws MalformedURLException {
        if (url != null && url.contains("://")) {
            new URL(url);
        }
    }

    public void setEventListener(onPlayerEventListener listener) {
        mEventListener = listener;
    }

    public void setVOEventListener(onVOEventListener listener) {
        mVOEventListener = listener;
    }

    /** The player object itself, for the QoS monitor. */
    public Object getPlayer() {
        return mPlayer;
    }

    public void play(String url, SurfaceView surface) throws MalformedURLException {
        checkUrl(url);
        mPlayer.setView(surface);
        VO_OSMP_RETURN_CODE result = mPlayer.open(url, VOOSMPType.VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC,
                VOOSMPType.VO_OSMP_SRC_FORMAT.VO_OSMP_SRC_FFSTREAMING_HLS, new VOOSMPOpenParam());
        if (result != VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
            fire(0, result.getValue(), 0);
        }
    }

    public void pause() {
        mPlayer.pause();
    }

    public void resume() {
        mPlayer.start();
    }

    public void stop() {
        mPlayer.stop();
    }

    public void seekTo(int position) {
        mPlayer.setPosition(position);
    }

    public long getPosition() {
        return mPlayer.getPosition();
    }

    public long getDuration() {
        return mPlayer.getDuration();
    }

    public void setDisplay(SurfaceView surface) {
        mPlayer.setView(surface);
    }

    public void setDisplaySize(int width, int height) {
        mPlayer.setViewSize(width, height);
    }

    /** Nothing is drawn by the player stand-in, so there is no picture to fit. */
    public void updateVideoAspectRatio(int width, int height) {
    }

    public void setPresentationDelay(int delay) {
        mPlayer.setInitialBufferingTime(delay);
    }

    /** Nothing is drawn by the player stand-in, so a new surface needs no work. */
    public void notifySurfaceChanged() {
    }

    /** The CDN's auth cookie goes with every request for the stream. */
    public void setCDNCookie(String name, String value, String expires, String domain, String path) {
        mPlayer.setHTTPHeader("Cookie", name + "=" + value);
    }

    public void enableClosedCaption(boolean enable) {
        mPlayer.enableSubtitle(enable);
    }

    /** Chooses between the caption kinds; the player stand-in has only its subtitle tracks. */
    public void selectClosedCaptionType(boolean type) {
    }

    public void queryCCTrack() {
    }

    public int getCCTrackSize() {
        return mPlayer.getSubtitleCount();
    }

    /** The track's language, or null when there is no such track. */
    public String getCCTrackDisplay(int index) {
        VOCommonPlayerAssetSelection.VOOSMPAssetProperty property = mPlayer.getSubtitleProperty(index);
        if (property != null) {
            for (int i = 0; i < property.getPropertyCount(); i++) {
                if ("language".equals(property.getKey(i))) {
                    return String.valueOf(property.getValue(i));
                }
            }
        }
        return null;
    }

    public int getCCTrackID(int index) {
        return index >= 0 && index < getCCTrackSize() ? index : -1;
    }

    public boolean getCCTrackPlaying(int index) {
        return false;
    }

    public void selectCCTrack(int index) {
        if (mPlayer.selectSubtitle(index) == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
            mPlayer.commitSelection();
        }
    }

    public void queryAudioTrack() {
    }

    public int getAudioTrackSize() {
        return 0;
    }

    public String getAudioTrackDisplay(int index) {
        return null;
    }

    public int getAudioTrackID(int index) {
        return -1;
    }

    public boolean getAudioTrackPlaying(int index) {
        return false;
    }

    public void selectAudioTrack(int index) {
    }

    public void setSubtitleFontColor(int color) {
        mPlayer.setSubtitleFontColor(color);
    }

    public void setSubtitleBackgroundColor(int color) {
        mPlayer.setSubtitleFontBackgroundColor(color);
    }

    public void setSubtitleFontOpacity(int percent) {
        mPlayer.setSubtitleFontOpacity(percent);
    }

    public void setSubtitleBackgroundOpacity(int percent) {
        mPlayer.setSubtitleFontBackgroundOpacity(percent);
    }

    public void setSubtitleFontEdgeType(int type) {
        mPlayer.setSubtitleFontEdgeType(type);
    }

    /** A scale, 1.0 being the normal size. */
    public void setSubtitleFontSize(float scale) {
        mPlayer.setSubtitleFontSizeScale(Math.round(scale * 100));
    }

    public void setSubtitleTypeface(Typeface typeface) {
        mPlayer.setSubtitleTypeface(typeface);
    }

    @Override
    public VO_OSMP_RETURN_CODE onVOEvent(VO_OSMP_CB_EVENT_ID id, int param1, int param2, Object obj) {
        onVOEventListener voListener = mVOEventListener;
        if (voListener != null) {
            voListener.onVOEvent(id, param1, param2, obj);
        }
        switch (id) {
            case VO_OSMP_SRC_CB_OPEN_FINISHED:
                if (param1 == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue()) {
                    mPlayer.start();
                    fire(112, 0, 0);
                } else {
                    fire(0, param1, 0);
                }
                break;
            case VO_OSMP_CB_VIDEO_RENDER_START:
                fire(107, param1, param2);
                break;
            case VO_OSMP_CB_VIDEO_START_BUFFER:
                fire(109, param1, param2);
                break;
            case VO_OSMP_CB_VIDEO_STOP_BUFFER:
                fire(108, param1, param2);
                break;
            case VO_OSMP_CB_SEEK_COMPLETE:
                fire(3, param1, param2);
                break;
            case VO_OSMP_CB_PLAY_COMPLETE:
                fire(5, param1, param2);
                break;
            case VO_OSMP_CB_VIDEO_SIZE_CHANGED:
                fire(2, param1, param2);
                break;
            case VO_OSMP_SRC_CB_IO_HTTP_DOWNLOAD_FAIL:
                fire(201, param1, param2);
                break;
            case VO_OSMP_CB_ERROR:
            case VO_OSMP_SRC_CB_CONNECTION_FAIL:
            case VO_OSMP_SRC_CB_CONNECTION_LOSS:
            case VO_OSMP_SRC_CB_CONNECTION_REJECTED:
            case VO_OSMP_SRC_CB_CONNECTION_TIMEOUT:
            case VO_OSMP_SRC_CB_DOWNLOAD_FAIL:
            case VO_OSMP_SRC_CB_DRM_FAIL:
            case VO_OSMP_SRC_CB_PLAYLIST_PARSE_ERR:
                fire(0, param1, param2);
                break;
            default:
                break;
        }
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VO_OSMP_RETURN_CODE onVOSyncEvent(VO_OSMP_CB_SYNC_EVENT_ID id, int param1, int param2, Object obj) {
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    private void fire(int eventId, int param1, int param2) {
        onPlayerEventListener listener = mEventListener;
        if (listener != null) {
            listener.onPlayerEvent(eventId, param1, param2, null);
        }
    }
}
