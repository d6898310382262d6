/*
 * Declares the operations every player backend must implement, plus defaults for the optional
 * ones. A subclass overrides only the defaults it supports. A backend that doesn't gets null for
 * stream position, caption languages and player instance, true from setClosedCaptionParam and
 * false from setCaptionLanguage. The remaining setters are empty.
 */
package com.calbevel.playerapi;

import android.view.SurfaceView;

import com.pelvatix.VzmCaptionParameters;
import com.pelvatix.VzmStreamPosition;
import com.telvinex.OSMPPlayerImpl.VOCommonPlayerImpl;

import java.util.List;

import javax.activity.InvalidActivityException;

abstract class  BasePlayer {	
	/**
	 * The byte argument is the streaming type passed through unchanged from ArrisMediaPlayer.play.
	 */
	abstract void play(String contentURL, SurfaceView sv, byte toPlay);
	abstract void pause();
	abstract void resume(boolean fromSeek);
	abstract void stop();
	abstract void setDisplaySize(int width, int height);
	abstract void setDisplay(SurfaceView sv);
	abstract void setEventListener(ArrisMediaPlayer.onPlayerEventListener listener);
	abstract boolean seekTo(int position);	
	abstract int getDuration();
	abstract int getPosition();	
	abstract void enableClosedCaption(boolean enableCC);
	abstract void setVolume(short volumeLevel);	

	public void setContentDuration(long durationTime) {
		return;
	}
	
	/**
	 * Get current stream position information
	 */
	public VzmStreamPosition getStreamPosition() {
		return null;
	}
	
	/**
	 * Set caption parameters
	 * @param captionParameters Caption parameters
	 * @return true if successfully set
	 */
	public boolean setClosedCaptionParam(VzmCaptionParameters captionParameters) {
		// Reports success by default even though nothing is applied.
		return true;
	}

	/**
	 * Get list of supported languages
	 */
	public List getCaptionLanguages() {
		return null;
	}

	/**
	 * Set caption language
	 */
	public boolean setCaptionLanguage(String language) throws InvalidActivityException {
		// False by default, so callers can tell the language was not set.
		return false;
	}

	public void setLanguage(String language) {}

	public void setFontColor(int color) {}

	public void setFontName(String fontName) {}

	public void setBookMark(int position) {}

	public VOCommonPlayerImpl getPlayerInstance() {
		return null;
	}

	public void destroy() {}
}
