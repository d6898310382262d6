// Stand-in for the OSMP player SDK's VOCommonPlayer interface (the calls the app and its SDKs make).
package com.telvinex.OSMPPlayer;

import android.graphics.Typeface;
import android.view.SurfaceView;

import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;

public interface VOCommonPlayer {

    VO_OSMP_RETURN_CODE init(VOOSMPType.VO_OSMP_PLAYER_ENGINE engine, VOOSMPInitParam param);

    VO_OSMP_RETURN_CODE open(String url, VOOSMPType.VO_OSMP_SRC_FLAG flag, VOOSMPType.VO_OSMP_SRC_FORMAT format,
            VOOSMPOpenParam param);

    VO_OSMP_RETURN_CODE start();

    VO_OSMP_RETURN_CODE pause();

    VO_OSMP_RETURN_CODE stop();

    VO_OSMP_RETURN_CODE close();

    VO_OSMP_RETURN_CODE destroy();

    VOOSMPType.VO_OSMP_STATUS getPlayerStatus();

    long getPosition();

    /** Returns the new position, or -1 when the seek is refused. */
    long setPosition(long position);

    long getDuration();

    String getVersion(VOOSMPType.VO_OSMP_MODULE_TYPE module);

    VO_OSMP_RETURN_CODE setOnEventListener(VOCommonPlayerListener listener);

    VO_OSMP_RETURN_CODE setView(SurfaceView view);

    VO_OSMP_RETURN_CODE setViewSize(int width, int height);

    VO_OSMP_RETURN_CODE setVideoAspectRatio(VOOSMPType.VO_OSMP_ASPECT_RATIO ratio);

    VO_OSMP_RETURN_CODE setBitrateThreshold(int upper, int lower);

    VO_OSMP_RETURN_CODE setInitialBufferingTime(int time);

    VO_OSMP_RETURN_CODE enableLiveStreamingDVRPosition(boolean enable);

    VO_OSMP_RETURN_CODE setLicenseContent(byte[] data);

    VO_OSMP_RETURN_CODE setPreAgreedLicense(String key);

    VO_OSMP_RETURN_CODE setDRMLibrary(String libName, String apiName);

    VO_OSMP_RETURN_CODE setDRMInitData(VOOSMPDRMInit init);

    VO_OSMP_RETURN_CODE enableAudioEffect(boolean enable);

    VO_OSMP_RETURN_CODE setDeviceCapabilityByFile(String path);

    VO_OSMP_RETURN_CODE setHTTPRetryTimeout(int seconds);

    VO_OSMP_RETURN_CODE setHTTPHeader(String name, String value);

    VO_OSMP_RETURN_CODE setVolume(float volume);

    VO_OSMP_RETURN_CODE enableSubtitle(boolean enable);

    VO_OSMP_RETURN_CODE setPreferredSubtitleLanguage(String[] languages);

    int getSubtitleCount();

    VOCommonPlayerAssetSelection.VOOSMPAssetProperty getSubtitleProperty(int index);

    VO_OSMP_RETURN_CODE selectSubtitle(int index);

    VO_OSMP_RETURN_CODE commitSelection();

    VO_OSMP_RETURN_CODE setSubtitleTypeface(Typeface typeface);

    VO_OSMP_RETURN_CODE setSubtitleFontBold(boolean bold);

    VO_OSMP_RETURN_CODE setSubtitleFontItalic(boolean italic);

    VO_OSMP_RETURN_CODE setSubtitleFontSizeScale(int percent);

    VO_OSMP_RETURN_CODE setSubtitleFontColor(int color);

    VO_OSMP_RETURN_CODE setSubtitleFontOpacity(int opacity);

    VO_OSMP_RETURN_CODE setSubtitleFontBackgroundColor(int color);

    VO_OSMP_RETURN_CODE setSubtitleFontBackgroundOpacity(int opacity);

    VO_OSMP_RETURN_CODE setSubtitleWindowBackgroundColor(int color);

    VO_OSMP_RETURN_CODE setSubtitleWindowBackgroundOpacity(int opacity);

    VO_OSMP_RETURN_CODE setSubtitleFontEdgeColor(int color);

    VO_OSMP_RETURN_CODE setSubtitleFontEdgeOpacity(int opacity);

    VO_OSMP_RETURN_CODE setSubtitleFontEdgeType(int type);
}
