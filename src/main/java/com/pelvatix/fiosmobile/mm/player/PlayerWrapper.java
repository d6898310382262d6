package com.pelvatix.fiosmobile.mm.player;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.securemedia.playerapi.SMMediaPlayer;

import java.net.MalformedURLException;

/**
 * Player wrapper class which connect the SDK player with player view.
 * 
 * 
 */
public interface PlayerWrapper {

	/**
	 * Init disney player.
	 * 
	 * @param context activity context.
	 * @param videoPath video url.
	 * @param surfaceHolder surface view
	 * @param layout closed caption container layout.
	 * @param listner player call back listner.
	 * @param isCCOn channel flag.
	 */
	public void initDisneyPlayerSDK(Context context, String videoPath,
		SurfaceHolder surfaceHolder, RelativeLayout layout,
		PlayeEventListener listner, boolean isCCOn);
	
	/**
	 * set the CDN cookie param.
	 * @param eIDCookieName
	 * @param eIDCookieVale
	 * @param year
	 * @param vcc
	 * @param uep
	 */
	public void setCDNCookie(String eIDCookieName, String eIDCookieVale,
            String year, String vcc, String uep);
	
	/**
	 * Initialize espn player sdk.
	 * @param context activity context.
	 * @param networkId network id.
	 * @param listner player call back listner.
	 */

	public void initESPNPlayerSDK(Activity context, String networkId,
			PlayeEventListener listner);
	/**
	 * Sets up playback in the given Activity with a container layout and a string argument.
	 * MotoPlayerWrapper only logs in this method and ignores every argument. Implementations are
	 * free to treat the three values differently, so callers should not rely on it having any
	 * effect on an SMMediaPlayer instance. Player-level calls such as play, seekTo and the caption
	 * setters still route through init and the SDK player, not through this method.
	 */
	public void initNBCUSDK(Activity context, FrameLayout layout,
			String videoPath);
	
	/**
	 * Play the video api.
	 * @param videoURL video url.
	 * @param videoSurface video surface view.
	 * @param startTime duration of the video.
	 * @param timeStamp bookmark position.
	 * @param port DRM port.
	 * @throws MalformedURLException
	 */
	public void play(String videoURL, SurfaceView videoSurface,
			long startTime, long timeStamp, int port)
			throws MalformedURLException;

	/**
	 * stop video playing api.
	 */
	public void stop();

	/**
	 * Resume the video playing.
	 */
	public void resume();

	/**
	 * pause the video playing.
	 */
	public void pause();

	/**
	 * release the player.
	 */
	public void destroyPlayer();
	
	/**
	 * update the player resource for aspect ratio 
	 * @param decoderWidth
	 * @param decoderHeight
	 */
	public void updateVideoAspectRatio(int decoderWidth, int decoderHeight);

	/**
	 * set player width and height depending upon the display size.
	 * @param displayWidth
	 * @param displayHeight
	 */

	public void setDisplaySize(int displayWidth, int displayHeight);

	/**
	 * set video path to resume the video.
	 * @param videoPath video url.
	 */
	public void setVideoPath(String videoPath);

	/**
	 * get video path 
	 * @return video url.
	 */
	public String getVideoPath();

	/**
	 * Get the player object.
	 * @return player object.
	 */
	public Object getPlayer();

	/**
	 * enable closed caption
	 * @param enable boolean
	 */
	public void enableClosedCaption(boolean enable);

	/**
	 * get video playing time.
	 * @return playing position.
	 */
	public long getPosition();

	/**
	 * set surface view.
	 * @param videoSurface surface holder.
	 */
	public void setDisplay(SurfaceView videoSurface);

	/**
	 * get duration time of running channel.
	 * @return duration
	 */
	public long getDuration();

	/**
	 * seek to the particular time.
	 * @param milliSec seek time.
	 */
	public void seekTo(long milliSec);

	/**
	 * set video presentation delay. 
	 * @param delay presentation delay.
	 */
	public void setPresentationDelay(final int delay);

	/**
	 * Set player call back listener
	 * @param listener player listener.
	 */
	public void setPlayerListner(PlayeEventListener listener);

	/**
	 * get audio track size
	 * @return track size.
	 */
	public int getAudioTrackSize();

	/**
	 * query all the audio track 
	 */
	public void queryAudioTrack();

	/**
	 * get audio track display name.
	 * @param selectedOption
	 * @return track name.
	 */
	public String getAudioTrackDisplay(int selectedOption);

	/**
	 * get audio track id
	 * @param selectedOption
	 * @return track id.
	 */
	public int getAudioTrackID(int selectedOption);

	/**
	 * select the audio track
	 * @param selectedOption track id
	 */
	public void selectAudioTrack(int selectedOption);

	/**
	 * query the closed caption track
	 */
	public void queryCCTrack();

	/**
	 * get the cc track size.
	 * @return cc track size.
	 */
	public int getCCTrackSize();

	/**
	 * get the closed caption track name
	 * @param subTrackSize
	 * @return cc track name.
	 */
	public String getCCTrackDisplay(int subTrackSize);

	/**
	 * Choose active cc.
	 * @param subTrackSize 
	 * @return cc active.
	 */
	public boolean getCCTrackPlaying(int subTrackSize);

	/**
	 * get cc id.
	 * @param subTrackSize
	 */
	public int getCCTrackID(int subTrackSize);

	/**
	 * select cc track.
	 * @param subTrackSize track id.
	 */
	public void selectCCTrack(int subTrackSize);

	/**
	 * select closed caption type
	 * @param isTrue caption type.
	 */
	public void selectClosedCaptionType(boolean isTrue);
	
	/**
	 * get audio Tract active
	 * @param nTrack track id
	 * @return active status.
	 */
	public boolean getAudioTrackPlaying(final int nTrack);


    /**
     * notify surface view changed.
     */
    public void notifySurfaceChanged();
    
    /**
     * Initialize the player with the video url.
     * 
     * @param context activity context.
     * @param videoUrl video url.
     */
    public void init(Context context, String videoUrl);


	/**
	 * Set the listener for VO requests from the player SDK.
	 *
	 * @param listner VO event listener.
	 */
	public void setVoRequestListner(SMMediaPlayer.onVOEventListener listner);

	/**
	 * get the start time of the stream's playable window.
	 * @return start time, 0 when the stream starts at its beginning.
	 */
	public int getStartTime();
}
