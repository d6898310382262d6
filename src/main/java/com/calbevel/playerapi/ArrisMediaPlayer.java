/*
 * Singleton facade that routes playback, caption and display calls to one BasePlayer chosen in the
 * constructor. The constructor sets usingNativePlayerHack from whether a settings file exists on
 * external storage. It then builds a VoPlayerWrapper and marks the type as VO_PLAYER. Transport
 * and position methods check that mPlayer is non-null. Caption, font, volume and language methods
 * check mPlayerType instead and return defaults for other types. play checks the URL against the
 * player type before delegating.
 */
package com.calbevel.playerapi;

import android.content.Context;
import android.os.Environment;
import android.view.SurfaceView;

import com.calbevel.dtcp.DtcpAgent;
import com.calbevel.utils.Logging;
import com.calbevel.utils.Utils;
import com.pelvatix.VzmCaptionParameters;
import com.pelvatix.VzmStreamPosition;
import com.telvinex.OSMPPlayerImpl.VOCommonPlayerImpl;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.EventListener;
import java.util.List;

import javax.activity.InvalidActivityException;

public class ArrisMediaPlayer{

	private static final String TAG = ArrisMediaPlayer.class.toString();
	private Context mContext;
	private BasePlayer mPlayer = null;
	private NativePlayer mNativePlayer;
	private static ArrisMediaPlayer instance = null;
	private VoPlayerWrapper mVoPlayerWrapper;
	private onPlayerEventListener mOnPlayerEventListener;
	
	/**
	 * Codes stored in mPlayerType to tell which backend mPlayer holds.
	 */
	private final byte NATIVE_PLAYER = 1;	
	private final byte VO_PLAYER = 2;		
	private byte mPlayerType; 
	
	private ArrisMediaPlayer() {

	}
	
	private DtcpAgent mDtcpAgent;
	
	/**
	 * Name of a file in the external storage root whose presence sets usingNativePlayerHack.
	 */
	String NATIVE_PLAYER_HACK =  "native_player_hack.cfg";
	boolean usingNativePlayerHack;

	private ArrisMediaPlayer(Context cxt){
		mContext = cxt;
		final String DEBUG_DIR = Environment.getExternalStorageDirectory().toString();
		final String settingsFile = DEBUG_DIR + "/" + NATIVE_PLAYER_HACK;
		if (Utils.isFileExists(settingsFile, true))
		{
			Logging.v(TAG, "###xxx-- Using Native player hack -----");
			usingNativePlayerHack = true;
		}
		else
		{
			usingNativePlayerHack = false;
		}

		mVoPlayerWrapper = new VoPlayerWrapper(cxt);		
		mPlayer = mVoPlayerWrapper;
		mPlayerType = VO_PLAYER;
	}

	/**
	 * Not synchronized; the first context wins and later arguments are ignored.
	 */
	public static ArrisMediaPlayer getInstance(Context cxt) {
		if(instance == null) {
			instance = new ArrisMediaPlayer(cxt);
		}
		return instance;
	}
	
	
	public void play(String mContentURL, SurfaceView  sv, byte streamingType) throws MalformedURLException {
		if (mContentURL.contains(".ts") ||
				mContentURL.contains("http://")) {
			sv.getHolder();
			if (mPlayerType == VO_PLAYER){
				mPlayer.play(mContentURL, sv, streamingType);
			}

		} else {
			// This check is case-insensitive, so "clip.MP4" matches too; with VO_PLAYER such a URL
			// always throws.
			if (mContentURL.toLowerCase().contains(".mp4")) {
				if (mPlayerType == VO_PLAYER){
					throw new MalformedURLException(
					"video doesn't match player.");
				}
			}
			else {
				try {
					// Built only to check the syntax; the object is discarded and a parse failure
					// propagates to the caller.
					new URL(mContentURL);
				} catch (MalformedURLException me) {
					throw me;
				}
				// A NATIVE_PLAYER type is rejected here unless the settings file enabled the hack.
				if (mPlayerType == NATIVE_PLAYER &&  (usingNativePlayerHack == false) ) {
					throw new MalformedURLException(
					"video doesn't match player.");
				}
			}
			Logging.v(TAG, "Play start");
			// Reached for an .mp4 URL on a non-VO player and for any other parseable URL that
			// passed the type check.
			mPlayer.play(mContentURL, sv, streamingType);
		}
	}

	public void pause() {
		Logging.v(TAG, "pause");
		if(mPlayer != null) {
			mPlayer.pause();
		}
	}

	public void resume(boolean fromSeek) {
		Logging.v(TAG, " resume");
		if(mPlayer != null) {
			mPlayer.resume(fromSeek);
		}
	}

	public void stop() {
		Logging.v(TAG, " Stop");
		if(mPlayer != null) {
			mPlayer.stop();
		}
	}

	/**
	 * Release the player.
	 */
	public void release()
	{
		Logging.v(TAG, "release()");
		if(mPlayer != null) {
			// mPlayer is not cleared afterwards, so later calls still go to the same destroyed
			// object.
			mPlayer.destroy();
		}
	}

	public void setDisplaySize(int width, int height) {
		Logging.v(TAG, " setDisplaySize");
		if(mPlayer != null) {
			mPlayer.setDisplaySize(width, height);
		}
	}
	
	public void setDisplay(SurfaceView sv) {
		if(mPlayer != null) {
			mPlayer.setDisplay(sv);
		}
	}
	
	public void setDtcpAgent(DtcpAgent dtcpAgent)
	{
		mDtcpAgent = dtcpAgent;
	}

	public void setEventListener(onPlayerEventListener listener) {
		if(mPlayer != null) {
			mPlayer.setEventListener(listener);
		}
		// Kept even when no player exists yet; only the delegate call delivers events.
		mOnPlayerEventListener = listener;
	}

	public boolean seekTo(int position)
	{
		Logging.v(TAG, " seekTo");
		if(mPlayer != null) {
			return mPlayer.seekTo(position);
		}
		// False means there was no player to seek.
		return false;
	}

	public void setVolume(short volumeLevel) {
		// Only the VO player receives the volume; other types ignore it.
		if (mPlayerType == VO_PLAYER){	
			mPlayer.setVolume(volumeLevel);
		}
	}
	
	public void mute(boolean isMute)
	{
	}

	public void enableClosedCaption(boolean enableCC) {
		Logging.v(TAG, "enableClosedCaption: " + enableCC);
		if(mPlayer != null) {
			mPlayer.enableClosedCaption(enableCC);
		}
	}		
	
	public boolean setClosedCaptionParam(VzmCaptionParameters captionParameters){
		boolean result = false;
		// Returns false for any non-VO type without calling the player.
		if(mPlayerType == VO_PLAYER){
			result = mPlayer.setClosedCaptionParam(captionParameters);	
		}
		return result;
	}
	
	public List<String> getCaptionLanguages() {
		// Stays null, not an empty list, when the type is not VO.
		List<String> supportedLanguages = null;
		if(mPlayerType == VO_PLAYER){
			supportedLanguages = mPlayer.getCaptionLanguages();
		}
		return supportedLanguages;
	}

	public boolean setCaptionLanguage(String language) throws InvalidActivityException {
		boolean result = false;
		if (mPlayerType == VO_PLAYER){	
			result = mPlayer.setCaptionLanguage(language);
		}
		return result;
	}
	
	public void setLanguage(String language) {
		if (mPlayerType == VO_PLAYER){	
			mPlayer.setLanguage(language);
		}
	}
	
	public void setFontColor(int color) {
		if (mPlayerType == VO_PLAYER){	
			mPlayer.setFontColor(color);
		}
	}
	
	public void setFontName(String fontName) {
		if (mPlayerType == VO_PLAYER){	
			mPlayer.setFontName(fontName);
		}
	}
	
	public void setBookMark(int position) {
		if (mPlayerType == VO_PLAYER){				
			mPlayer.setBookMark(position);
		}
	}

	public int getPosition()
	{
		if(mPlayer != null) {
			return mPlayer.getPosition();
		}
		// Zero when no player exists, the same value a player at the start would report.
		return 0;
	}
	
	public int getDuration() {
		if(mPlayer != null) {
			return mPlayer.getDuration();
		}
		return 0;
	}
	
	public void setContentDuration(long durationTime) {
		if(mPlayer != null) {
			mPlayer.setContentDuration(durationTime);
		}
	}
	
	public VzmStreamPosition getStreamPosition() {
		// Delegates directly; players that don't override it return null through the BasePlayer
		// default.
		return mPlayer.getStreamPosition();
	}

	public VOCommonPlayerImpl getPlayerInstance() {
		if (mPlayerType == VO_PLAYER){				
			return mPlayer.getPlayerInstance();
		}
		// Null for any type other than VO.
		return null;
	}
	
	//////// ------ Listener interface ------------
	public interface onPlayerEventListener  extends EventListener {
		/**
		 * NativePlayer sends eventType 0 for errors (what, extra), 1 when prepared, 2 for a video
		 * size change (width, height), 3 when a seek finishes while not playing, 4 for info (what,
		 * extra) and 5 at completion.
		 */
		public abstract void onPlayerEvent(int eventType, int param1, int param2);
	}
}
