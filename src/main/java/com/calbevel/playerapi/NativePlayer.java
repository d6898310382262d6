/*
 * Adapts Android's MediaPlayer to the BasePlayer contract and turns its callbacks into numbered
 * events for every registered listener. The constructor creates the MediaPlayer. play points it at
 * the source and display, registers this object for all callbacks, then prepares asynchronously.
 * Each callback loops over mListeners and calls onPlayerEvent with a fixed code. stop releases the
 * MediaPlayer and sets the field to null, after which the guarded methods do nothing and play
 * cannot start again on this object.
 */
package com.calbevel.playerapi;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceView;

import com.calbevel.utils.Logging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NativePlayer extends BasePlayer implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnVideoSizeChangedListener,
		MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {
	private static final String TAG = NativePlayer.class.toString();
	private MediaPlayer mMediaPlayer = null;
	/**
	 * Static: the first context passed to any instance is kept for all later instances, and later
	 * arguments are ignored.
	 */
	private static Context mCxt = null;
	List<ArrisMediaPlayer.onPlayerEventListener> mListeners = null;

	NativePlayer(Context cxt) { 
		if(mCxt == null) {
			mCxt = cxt;
		}
		if(mListeners == null) {
			mListeners = new ArrayList<ArrisMediaPlayer.onPlayerEventListener>();
		}
		mMediaPlayer  = new MediaPlayer();
	}
	
	
	@Override
	void play(String contentURL, SurfaceView  sv, byte streamingType) {
		Logging.i(TAG, "Play start");
		if (mMediaPlayer != null) {
			final Uri video = Uri.parse(contentURL);
			try {
				mMediaPlayer.setDataSource(mCxt, video);
				mMediaPlayer.setScreenOnWhilePlaying(true);
				mMediaPlayer.setDisplay(sv.getHolder());
				mMediaPlayer.setOnCompletionListener(this);
				mMediaPlayer.setOnPreparedListener(this);
				mMediaPlayer.setOnVideoSizeChangedListener(this);
				mMediaPlayer.setOnSeekCompleteListener(this); 
				mMediaPlayer.setOnInfoListener(this);  
				mMediaPlayer.setOnErrorListener(this);
				mMediaPlayer.setOnBufferingUpdateListener(this);				
				// Returns at once and does not start playback; event 1 is sent once preparation
				// finishes. Setup failures are printed and reported as event 0.
				mMediaPlayer.prepareAsync();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				// Calls onError directly, so listeners get event (0, MEDIA_ERROR_UNKNOWN, 0) in
				// the same form as an error raised by MediaPlayer.
				onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			} catch (SecurityException e) {
				e.printStackTrace();
				onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			} catch (IOException e) {
				e.printStackTrace();
				onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	}

	
	@Override
	void pause() {
		if (mMediaPlayer != null) {			
			 mMediaPlayer.pause();		}		
	}

	@Override
	void resume(boolean fromSeek) {
		// fromSeek is ignored; start() continues from the paused or prepared state.
		Logging.i(TAG, "resume");
		if (mMediaPlayer != null) {
			Logging.i(TAG, "start");			
			mMediaPlayer.start();
		}	
	}

	@Override
	void stop() {
		Logging.i(TAG, "Stop");
		if (mMediaPlayer != null) {			
			mMediaPlayer.stop();
			mMediaPlayer.release();
			// A released MediaPlayer cannot be reused, so the field is cleared and every guarded
			// method becomes a no-op.
			mMediaPlayer = null;
		}
	}	

	@Override
	void setDisplaySize(int width, int height) {
		Logging.i(TAG, "setDisplaySize empty");
	}
	
	@Override
	void setDisplay(SurfaceView sv) {
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplay(sv.getHolder());
		}
	}
	
	@Override
	void setEventListener(ArrisMediaPlayer.onPlayerEventListener listener) {
		// Listeners accumulate and none are removed here; adding the same one twice delivers each
		// event twice.
		mListeners.add(listener);
	}
	

	@Override
	boolean seekTo(int position) {
		if (mMediaPlayer != null) {
			mMediaPlayer.seekTo(position);
			Logging.i(TAG, "seekTo");
		}
		// Returns true whether or not a MediaPlayer exists; completion arrives later through
		// onSeekComplete.
		return true;
	}	
	
	@Override
	int getPosition() {
		int position = 0;
		if (mMediaPlayer != null) {
			position = mMediaPlayer.getCurrentPosition();
		}
		return position;
	}
	
	@Override
	public int getDuration() {
		int duration = 0;
		if (mMediaPlayer != null) {
			duration = mMediaPlayer.getDuration();
		}
		return duration;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		for (ArrisMediaPlayer.onPlayerEventListener listener: mListeners) {
			listener.onPlayerEvent(5, 0, 0);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		Logging.i(TAG, "onPrepared");
		for (ArrisMediaPlayer.onPlayerEventListener listener: mListeners) {
			Logging.i(TAG, "ArrisMediaPlayer()");
			listener.onPlayerEvent(1, 0, 0);			
		}	
	}
	
	@Override
	public void onVideoSizeChanged(MediaPlayer mp,int width, int height) 
	{ 	
		for (ArrisMediaPlayer.onPlayerEventListener listener: mListeners) {
			listener.onPlayerEvent(2, width, height);
		}
	}
	
	
	@Override
	public void onSeekComplete(MediaPlayer mp)
	{

		// Event 3 is sent only when playback is not running after the seek, for example a seek
		// while paused; during playback nothing is reported.
		if (!mMediaPlayer.isPlaying()) {		
			for (ArrisMediaPlayer.onPlayerEventListener listener: mListeners) {
				listener.onPlayerEvent(3, 0, 0);
			}
		}		
	}		
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra)
	{
	
		for (ArrisMediaPlayer.onPlayerEventListener listener: mListeners) {
			listener.onPlayerEvent(4, what, extra);
		}
		// Returning false tells MediaPlayer the info was not handled.
		return false;
	}	

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)		
	{
		for (ArrisMediaPlayer.onPlayerEventListener listener: mListeners) {
			listener.onPlayerEvent(0, what, extra);
		}
		// For errors raised by MediaPlayer itself, returning false makes it also call
		// onCompletion, so listeners see event 0 followed by event 5.
		return false;
	}	
			

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent)
	{
		// Buffering percentages are not passed to listeners.
		return;
	}


	@Override
	void setVolume(short volumeLevel)
	{
		return;
	}
	
	
	@Override
	void enableClosedCaption(boolean enableCC) {
		// Captions are not supported by this backend; the call only logs.
		Logging.i(TAG, "enableCloseCaption empty");
	}
}
