/*
 * Routes every playback call from the screens to one PlayerWrapper picked by setMediaPlayerType,
 * so callers can drive several streaming back ends through a single object. A wrapper must first
 * be created by setMediaPlayerType. Until then, and after destroyPlayer, every delegating method
 * does nothing and every getter returns 0, null or false. Audio focus is requested through
 * VerizonAudioManager in play and resume, and is released only in destroyPlayer. Switching types
 * destroys the previous wrapper first, so this object never holds two underlying players.
 */
package com.pelvatix.fiosmobile.mm.player;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.securemedia.playerapi.SMMediaPlayer;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.net.MalformedURLException;

public class VerizonMediaPlayer {
	
	/**
	 * These are the player type codes accepted by setMediaPlayerType. Only values 1 to 4 choose
	 * distinct wrappers there, and any other value gets a MotoPlayerWrapper.
	 */
	public static final int MMS_PLAYER = 1;
	public static final int ESPN_PLAYER = 2;
	public static final int DISNEY_PLAYER = 3;
	public static final int VMS_PLAYER = 4;
	public static final int NBCU_PLAYER = 5;
	public static final int IP_FEED_PLAYER = 11;
	public static final int UN_KNOWN = -1;
	
	public static final int MSG_SHOW_CONTROLLER = 1;
	public static final int MSG_HIDE_CONTROLLER = 2;
	public static final int MSG_UPDATE_UI = 3;
	public static final int MSG_SHOW_CONTROLLER_UI = 12;
	/**
	 * This is the current back end. It is null before the first setMediaPlayerType and after
	 * destroyPlayer, which is the condition every delegating method checks.
	 */
	private PlayerWrapper mPlayerWrapper = null;
	/**
	 * Holds the value last passed to setMediaPlayerType, not the kind of wrapper actually built.
	 * Passing 5 builds a MotoPlayerWrapper, yet getMediaPlayerType then returns 5.
	 */
	private int mediaPlayerType = UN_KNOWN;
	
	public VerizonMediaPlayer() { }

	public void setMediaPlayerType(int MediaType) {
		// The old wrapper is torn down before the reference is overwritten, so its player is not
		// left running.
		if (mPlayerWrapper != null) {
			mPlayerWrapper.destroyPlayer();
		}
		if (MediaType == MMS_PLAYER) {
			mPlayerWrapper = new MotoPlayerWrapper();
		} else if (MediaType == ESPN_PLAYER) {
			mPlayerWrapper = new ESPNPlayerWrapper();
		} else if (MediaType == DISNEY_PLAYER) {
			mPlayerWrapper = new DisneyPlayerWrapper();
		} else if (MediaType == VMS_PLAYER) {
			mPlayerWrapper = new VMSPlayerWrapper();
		} else {
			// Unrecognised types fall back to the Moto player
			mPlayerWrapper = new MotoPlayerWrapper();
		}
		mediaPlayerType = MediaType;
	}

	/**
	 * Basic initialisation with only a context and a stream path. It does nothing until a type has
	 * been set.
	 */
	public void init(Context ctx, String strVideoPath) {
		if (mPlayerWrapper != null) {
			mPlayerWrapper.init(ctx, strVideoPath);
		}
	}
	
	/**
	 * This overload is for back ends that render into a SurfaceHolder and caption container
	 * supplied by the caller. The listener and channel flag go straight to the wrapper.
	 */
	public void init(Context ctx, String strVideoPath, SurfaceHolder surfaceHolder, 
			RelativeLayout disneyCCContainer, ProgressBar progressBar, PlayeEventListener eventListener,
			boolean isABCChannel) {
		if (mPlayerWrapper != null) {
			mPlayerWrapper.initDisneyPlayerSDK(ctx, strVideoPath, surfaceHolder, disneyCCContainer, 
					eventListener, isABCChannel);
		}
	}
	
	public void initNBCUSDK(Activity activity, FrameLayout videoFrame,
			String chName) {
		if (mPlayerWrapper != null) {
			mPlayerWrapper.initNBCUSDK(activity, videoFrame, chName);
		}
	}

	/**
	 * duration, bookmarkPos and drmPort are passed through unchanged. A bad videoPath shows up as
	 * the MalformedURLException declared here.
	 */
	public void play(String videoPath, SurfaceView mSurfaceView, 
			long duration,int bookmarkPos,int drmPort) throws MalformedURLException {
		if (mPlayerWrapper != null) {
			// Audio focus is taken before the wrapper starts output. pause and stop leave it held.
			VerizonAudioManager.requestAudioFocus();
			mPlayerWrapper.play(videoPath, mSurfaceView,duration,bookmarkPos,drmPort);
		}
	}

	public void stop() {
		if (mPlayerWrapper != null) {
			mPlayerWrapper.stop();
		}
	}

	public void resume() {
		if (mPlayerWrapper != null) {
			VerizonAudioManager.requestAudioFocus();
			mPlayerWrapper.resume();
		}
	}

	public void pause() {
		if (mPlayerWrapper != null) {
			mPlayerWrapper.pause();
		}
	}
	
	public void enableClosedCaption(boolean isEnable) {
		if (mPlayerWrapper != null) {
			mPlayerWrapper.enableClosedCaption(isEnable);
		}
	}

	public synchronized void destroyPlayer() {
		if (mPlayerWrapper != null) {
			mPlayerWrapper.destroyPlayer();
		}

		// After this, every call is a no-op until setMediaPlayerType builds a new wrapper.
		mPlayerWrapper = null;
		
		// Audio focus is released even when no wrapper existed.
		VerizonAudioManager.releaseAudioFocus();
	}

	public void setCDNCookie(String cookieName, String cookieValue,
			String cookieExpires, String cookiePath, String cookieDomain) {
		if (mPlayerWrapper != null) {
			mPlayerWrapper.setCDNCookie(cookieName, cookieValue, cookieExpires, cookiePath, 
					cookieDomain);
		}
	}

	public void setDisplaySize(int width, int height) {
		if (mPlayerWrapper != null) {
			mPlayerWrapper.setDisplaySize(width, height);
		}
	}

	public void setPresentationDelay(int millis) {
		if (mPlayerWrapper != null) {
			mPlayerWrapper.setPresentationDelay(millis);
		}
	}

	public void setPlayerListner(PlayeEventListener motoStreamingContentActivity) {
		if (mPlayerWrapper != null) {
			mPlayerWrapper.setPlayerListner(motoStreamingContentActivity);
		}
	}

	/**
	 * Like the other getters, this falls back to 0 when there is no wrapper, so a caller cannot
	 * tell that case apart from a real position of 0.
	 */
	public long getPosition() {
		return mPlayerWrapper != null ? mPlayerWrapper.getPosition() : 0;
	}

	public void setVideoPath(String mVideoPath) {
		if (mPlayerWrapper != null) {
			mPlayerWrapper.setVideoPath(mVideoPath);
		}
	}
	
	public String getVideoPath() {
		return mPlayerWrapper != null ? mPlayerWrapper.getVideoPath() : null;
	}

	public void setDisplay(SurfaceView mSurfaceView) {
		if (mPlayerWrapper != null) {
			mPlayerWrapper.setDisplay(mSurfaceView);
		}
	}
	
	public void notifySurfaceChanged() {
		if (mPlayerWrapper != null) {
			mPlayerWrapper.notifySurfaceChanged();
		}
	}

	public long getDuration() {
		return mPlayerWrapper != null ? mPlayerWrapper.getDuration() : 0;
	}

	public void seekTo(long seekPos) {
		if (mPlayerWrapper != null) {
			mPlayerWrapper.seekTo(seekPos);
		}
	}
	
	public int getAudioTrackSize() {
		return mPlayerWrapper != null ? mPlayerWrapper.getAudioTrackSize() : 0;
	}
	
	/**
	 * This is the only method here that catches failures. An exception from the wrapper is logged
	 * and sent to Crashlytics as a non-fatal report instead of reaching the caller.
	 */
	public void queryAudioTrack() {
		 if(mPlayerWrapper != null) {
			 try {
				mPlayerWrapper.queryAudioTrack();
			} catch (Exception e) {
				MsvLog.e("VerizonMediaPlayer", "Exception while querying audio track :: "+e.getMessage());
				Crashlytics.logException(e);
			}
		 }
	}
	
	public String getAudioTrackDisplay(int position) {
		return mPlayerWrapper != null ? mPlayerWrapper.getAudioTrackDisplay(position) : null;
	}

	public int getAudioTrackID(int selectedOption) {
		return mPlayerWrapper != null ? mPlayerWrapper.getAudioTrackID(selectedOption) : 0;
	}
	
	public void selectAudioTrack(int selectedOption) {
		if (mPlayerWrapper != null) {
			mPlayerWrapper.selectAudioTrack(selectedOption);
		}
	}
	
	/**
	 * Unlike queryAudioTrack, exceptions thrown by the wrapper propagate to the caller here.
	 */
	public void queryCCTrack() {
		if (mPlayerWrapper != null) {
			mPlayerWrapper.queryCCTrack();
		}
	}
	
	public int getCCTrackSize() {
		 return mPlayerWrapper != null ? mPlayerWrapper.getCCTrackSize() : 0;
	}
	
	public String getCCTrackDisplay(int selectedOption) {
		return mPlayerWrapper != null ? mPlayerWrapper.getCCTrackDisplay(selectedOption) : null;
	}

	public boolean getCCTrackPlaying(int selectedOption) {
		return mPlayerWrapper != null ? mPlayerWrapper.getCCTrackPlaying(selectedOption) : false;
	}
	
	public int getCCTrackID(int selectedOption) {
		return mPlayerWrapper != null ? mPlayerWrapper.getCCTrackID(selectedOption) : 0;
	}
	
	public void selectCCTrack(int selectedOption) {
		if (mPlayerWrapper != null) {
			mPlayerWrapper.selectCCTrack(selectedOption);
		}
	}
	
	public void selectClosedCaptionType(boolean isSelected) {
		if (mPlayerWrapper != null) {
			mPlayerWrapper.selectClosedCaptionType(isSelected);
		}
	}
	
	/**
	 * The underlying player is exposed as Object, so callers must cast it to the type that matches
	 * the current wrapper.
	 */
	public Object getPlayer() {
		return mPlayerWrapper != null ? mPlayerWrapper.getPlayer() : null;
	}

	public int getMediaPlayerType() {
		return mediaPlayerType;
	}

	public void initESPNPlayerSDK(Activity activity,
			String networkId, PlayeEventListener listener) {
		if (mPlayerWrapper != null) {
			mPlayerWrapper.initESPNPlayerSDK(activity, networkId, listener);
		}
	}
	
	public void updateVideoAspectRatio(int width, int height) {
		if (mPlayerWrapper != null) {
			mPlayerWrapper.updateVideoAspectRatio(width, height);
		}
	}
	
	public int getStartTime() {
		return mPlayerWrapper != null ? mPlayerWrapper.getStartTime() :0 ;
	}
	
	public void setVoRequestListner(SMMediaPlayer.onVOEventListener listner){
		if (mPlayerWrapper != null) {
			mPlayerWrapper.setVoRequestListner(listner);
		}
	}

	public boolean getAudioTrackPlaying(int selectedOption) {
		return mPlayerWrapper != null ? mPlayerWrapper.getAudioTrackPlaying(selectedOption) : false;
	}
}
