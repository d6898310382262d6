/*
 * Adapts the secure media SDK player to the app's PlayerWrapper interface. init creates the SDK
 * player, or reuses one that already exists, and registers this wrapper as its event listener;
 * most other methods forward to it only when it exists, returning 0, false or null otherwise.
 * onPlayerEvent remaps SDK event ids to the app's ids for the listener given to setPlayerListner.
 * When the SDK reports that opening finished, it applies the caption settings saved in
 * preferences. destroyPlayer drops the context and player, so the next init builds a fresh player,
 * and the Disney, NBCU and ESPN init hooks do nothing here.
 */
package com.pelvatix.fiosmobile.mm.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.securemedia.playerapi.SMMediaPlayer;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.manager.CCPrefManager;
import com.pelvatix.fiosmobile.ui.view.FiOSTypefaceManager;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.net.MalformedURLException;

public class MotoPlayerWrapper implements PlayerWrapper, SMMediaPlayer.onPlayerEventListener {

	private static final String TAG = MotoPlayerWrapper.class.getSimpleName();
	// Preference opacity values are 0..255, the player expects a percentage.
	private static final int BYTE_MAX = 255;
	// Preference text size divided by this gives the player's font scale.
	private static final float MID_FONT_SIZE = 13.0F;
	public SMMediaPlayer mPlayer = null;
	public Context mContext = null;
	private String mStrVideoPath = "";
	public PlayeEventListener mListener = null;
	/**
	 * Set only by SDK event 112 with param1 0, and cleared by stop and destroyPlayer;
	 * enableClosedCaption applies caption styling only while this is true.
	 */
	private boolean isOpenFinished = false;

	@Override
	public void init(Context ctx, String strVideoPath) {
		MsvLog.i(TAG, "Initializing Motorola Secure Player SDK.");
		// A context already held is kept even when a different ctx is passed; only destroyPlayer
		// clears it.
		if (mContext == null) {
			mContext = ctx;
		}

		// Once a player exists it is reused, so strVideoPath reaches the SDK only on the first
		// init after construction or destroyPlayer, though the path is still stored below.
		if (mPlayer == null) {
			// If either exception is caught, mPlayer stays null and every forwarding method below
			// does nothing.
			try {
				mPlayer = new SMMediaPlayer(mContext, strVideoPath);

			} catch (MalformedURLException e) {
				MsvLog.i(TAG,
						"MalformedURLException in Initializing Motorola Secure Player SDK.");
			} catch (Exception e) {
				MsvLog.e("MotoPlayerWrapper: init",e);
			}
		}
		if (mPlayer != null) {
			mPlayer.setEventListener(this);
		}
		mStrVideoPath = strVideoPath;
	}

	@Override
	public void setPresentationDelay(int nDelay) {
		if (mPlayer != null)
			mPlayer.setPresentationDelay(nDelay);
	}

	@Override
	public void initDisneyPlayerSDK(Context ctx, String strVideoPath,
			SurfaceHolder surface, RelativeLayout videoLayer,
			PlayeEventListener listener, boolean isHCContent) {
	}

	/**
	 * Only the URL and surface reach the SDK; the duration, bookmark and port arguments are not
	 * used here.
	 */
	@Override
	public void play(String strVideoURL, SurfaceView video,
			long nDurationInSecs, long nBookmarkPosInMilliSeconds, int port)
			throws MalformedURLException {
		if (mPlayer != null) {
			mPlayer.play(strVideoURL, video);
		}
	}

	@Override
	public void stop() {

		// Casting null does not throw, so this is a plain null check; mContext must be an
		// Activity, because runOnUiThread is reached through the same cast.
		if ((Activity) mContext == null) {
			MsvLog.d(TAG, "Player context is null");
			return;
		}

		((Activity) mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// mPlayer is read when the runnable runs, so if destroyPlayer has run by then, the
				// SDK stop is skipped.
				if (mPlayer != null) {
					mPlayer.stop();
				}
				MsvLog.d(TAG, "Player stopped");
			}
		});
		// Cleared at once, possibly before the posted SDK stop has run.
		isOpenFinished = false;
	}

	@Override
	public void resume() {
		if (mPlayer != null) {
			mPlayer.resume();
		}

	}

	@Override
	public void pause() {
		if (mPlayer != null) {
			mPlayer.pause();
		}
	}

	@Override
	public void destroyPlayer() {
		if (mPlayer != null) {
			// Only the surface is detached; the SDK player is not stopped here before the
			// reference is dropped.
			mPlayer.setDisplay(null);
		}
		this.mContext = null;
		this.mPlayer = null;
		isOpenFinished = false;
	}

	@Override
	public void setDisplaySize(int nWidth, int nHeight) {
		try {
			if (mPlayer != null) {
				mPlayer.setDisplaySize(nWidth, nHeight);
			}
		} catch (Exception e) {
			MsvLog.e("MotoPlayerWrapper",e);
		}

	}

	@Override
	public void setVideoPath(String videoPath) {
		mStrVideoPath = videoPath;

	}

	@Override
	public String getVideoPath() {
		return mStrVideoPath;
	}

	@Override
	public void enableClosedCaption(boolean enable) {
		if (null != mPlayer) {
			mPlayer.enableClosedCaption(enable);
			// Turning captions on applies the saved styling only after opening finished; before
			// that, event 112 calls this method again with the saved on/off preference. Turning
			// captions off only forwards to the SDK.
			if (isOpenFinished && enable)
				setCCSettingOnPlayer(enable);
		}

	}

	@Override
	public long getPosition() {
		return mPlayer != null ? mPlayer.getPosition() : 0;
	}

	@Override
	public void setDisplay(SurfaceView videoSurface) {
		if (mPlayer != null) {
			mPlayer.setDisplay(videoSurface);
		}
	}

	@Override
	public long getDuration() {
		return mPlayer != null ? mPlayer.getDuration() : 0;
	}

	@Override
	public void seekTo(long milliSec) {
		if (mPlayer != null) {
			// The cast to int keeps only the low 32 bits, so positions past Integer.MAX_VALUE
			// milliseconds, about 24.8 days, wrap.
			mPlayer.seekTo((int) milliSec);
		}
	}

	@Override
	public void setPlayerListner(PlayeEventListener playerListener) {
		mListener = playerListener;
	}

	@Override
	public int getAudioTrackSize() {
		return mPlayer != null ? mPlayer.getAudioTrackSize() : 0;
	}

	@Override
	public void queryAudioTrack() {
		if (mPlayer != null) {
			try {
				// Exceptions here are logged and sent to Crashlytics instead of being thrown to
				// the caller.
				mPlayer.queryAudioTrack();
			}catch (Exception ex){
				MsvLog.e("MotoPlayerWrapper","Exception while querying audio track :: "+ex.getMessage());
				Crashlytics.logException(ex);

			}
		}
	}

	@Override
	public String getAudioTrackDisplay(int nTrack) {
		return mPlayer != null ? mPlayer.getAudioTrackDisplay(nTrack) : null;
	}

	@Override
	public int getAudioTrackID(int nTrack) {
		return mPlayer != null ? mPlayer.getAudioTrackID(nTrack) : 0;
	}

	@Override
	public void selectAudioTrack(int nTrack) {
		if (mPlayer != null) {
			mPlayer.selectAudioTrack(nTrack);
		}
	}

	@Override
	public void queryCCTrack() {
		if (mPlayer != null) {
			mPlayer.queryCCTrack();
		}
	}

	@Override
	public int getCCTrackSize() {
		return mPlayer != null ? mPlayer.getCCTrackSize() : 0;
	}

	@Override
	public String getCCTrackDisplay(int nIndex) {
		return mPlayer != null ? mPlayer.getCCTrackDisplay(nIndex) : null;
	}

	@Override
	public boolean getCCTrackPlaying(int nIndex) {
		return mPlayer != null ? mPlayer.getCCTrackPlaying(nIndex) : false;
	}

	@Override
	public int getCCTrackID(int nIndex) {
		return mPlayer != null ? mPlayer.getCCTrackID(nIndex) : 0;
	}

	@Override
	public void selectCCTrack(int nTrack) {
		if (mPlayer != null) {
			mPlayer.selectCCTrack(nTrack);
		}
	}

	@Override
	public void selectClosedCaptionType(boolean type) {
		if (null != mPlayer) {
			mPlayer.selectClosedCaptionType(type);
		}
	}

	@Override
	public boolean getAudioTrackPlaying(int nIndex) {
		return mPlayer != null ? mPlayer.getAudioTrackPlaying(nIndex) : false;
	}

	/**
	 * Translates SDK player event ids into the app's player event ids.
	 */
	@Override
	public void onPlayerEvent(int eid, int param1, int param2, Object objArg1) {
		// With no listener set, every event is dropped, including 112, so isOpenFinished stays
		// false and captions are not configured.
		if (mListener != null) {

			if (eid == 101) {
				mListener.onPlayerEvent(1, param1, param2);
			} else if (eid == 102) {
				// Event 102 carries a sub-code in param1: 103, 104 and 105 become app event 2 with
				// param1 15, 14 and 13, and param2 is passed through; any other sub-code is
				// dropped.
				switch (param1) {
				case 103:
					mListener.onPlayerEvent(2, 15, param2);

					break;
				case 104:
					mListener.onPlayerEvent(2, 14, param2);
					break;
				case 105:
					mListener.onPlayerEvent(2, 13, param2);
					break;
				default:
					break;
				}

			} else if (eid == 0) {
				mListener.onPlayerEvent(3, param1, param2);
			} else if (eid == 5) {
				mListener.onPlayerEvent(4, param1, param2);
			} else if (eid == 3) {
				mListener.onPlayerEvent(5, param1, param2);
			} else if (eid == 106) {
				mListener.onPlayerEvent(6, param1, param2);
			} else if (eid == 2) {
				mListener.onPlayerEvent(11, param1, param2);
			} else if (eid == 107) {
				mListener.onPlayerEvent(7, param1, param2);
			} else if (eid == 108) {
				mListener.onPlayerEvent(8, param1, param2);
			} else if (eid == 109) {
				mListener.onPlayerEvent(12, param1, param2);
			} else if (eid == 201) {
				mListener.onPlayerEvent(9, param1, param2);
			} else if (eid == 110) {
				mListener.onPlayerEvent(10, param1, param2);
			} else if (eid == 1) {
				mListener.onPlayerEvent(16, param1, param2);
			} else if (eid == 4) {
				mListener.onPlayerEvent(17, param1, param2);
			} else if (eid == 6) {
				mListener.onPlayerEvent(100, param1, param2);
			} else if (eid == 112 && param1 == 0) {
				isOpenFinished = true;
				enableClosedCaption(FiosTVApplication.getInstance().getPrefManager().getPlayerCCOnOffStatus());
				mListener.onPlayerEvent(101, param1, param2);
			}
		}
	}

	@Override
	public Object getPlayer() {
		return mPlayer != null ? mPlayer.getPlayer() : null;
	}

	@Override
	public void setCDNCookie(String name, String cookie, String expires,
			String domain, String path) {
		if (mPlayer != null) {
			mPlayer.setCDNCookie(name, cookie, expires, domain, path);
		}
	}

	@Override
	public void setVoRequestListner(SMMediaPlayer.onVOEventListener voRequestListner) {
		if (mPlayer != null) {
			mPlayer.setVOEventListener(voRequestListner);
		}

	}

	private void setCCSettingOnPlayer(boolean isTrue) {

		if (mPlayer != null) {
			mPlayer.enableClosedCaption(isTrue);
			if (isTrue) {
				// mContext can be null only after destroyPlayer, which also nulls mPlayer, so the
				// check above keeps this from running without a context.
				CCPrefManager preferenceManager = new CCPrefManager(mContext);

				Typeface typeface = FiOSTypefaceManager.obtaintTypeface(
						mContext, preferenceManager.getCcFontVal());
				mPlayer.setSubtitleFontColor(preferenceManager
						.getCcTextColorVal());
				mPlayer.setSubtitleBackgroundColor(preferenceManager
						.getCcBgColorVal());
				// Integer arithmetic turns 0..255 into 0..100, for example 128 * 100 = 12800, and
				// 12800 / 255 = 50.
				mPlayer.setSubtitleFontOpacity((preferenceManager
						.getFontOpacityVal() * 100) / BYTE_MAX);
				mPlayer.setSubtitleBackgroundOpacity((preferenceManager
						.getCcBgOpacityVal() * 100) / BYTE_MAX);
				mPlayer.setSubtitleFontEdgeType(preferenceManager
						.getCcEdgeTypeVal());
				// The division by a float gives the font scale, so a saved size of 26 becomes 2.0
				// and 13 becomes 1.0.
				mPlayer.setSubtitleFontSize((preferenceManager
						.getCcTextSizeVal()) / MID_FONT_SIZE);
				mPlayer.setSubtitleTypeface(typeface);

			}
		}
	}

	@Override
	public void notifySurfaceChanged() {
		if (mPlayer != null) {
			mPlayer.notifySurfaceChanged();
		}
	}

	@Override
	public void initNBCUSDK(Activity context, FrameLayout videoLayer, String chName) {
		MsvLog.i(TAG, "initNBCUSDK");

	}

	@Override
	public void initESPNPlayerSDK(Activity context, String videoId,
			PlayeEventListener listener) {
	}

	@Override
	public void updateVideoAspectRatio(int width, int height) {
		if (mPlayer != null) {
			mPlayer.updateVideoAspectRatio(width, height);
		}
	}

	@Override
	public int getStartTime() {
		// Always 0: this player reports every stream as starting at its beginning.
		return 0;
	}
}
