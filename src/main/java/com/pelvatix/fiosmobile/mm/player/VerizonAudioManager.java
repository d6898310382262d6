/*
 * Keeps one lazily created AudioManager and focus listener in static fields, so requestAudioFocus
 * and releaseAudioFocus pass the same listener to the platform. abandonAudioFocus releases only
 * the focus requested with that listener. release clears both fields, so the next request creates
 * new ones.
 */
package com.pelvatix.fiosmobile.mm.player;

import android.content.Context;
import android.media.AudioManager;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

public class VerizonAudioManager {
	private static AudioManager mAudioManager = null;
	private static AudioManager.OnAudioFocusChangeListener mAFChangeListener;
	
/**
 * The context is used only on the first call; later calls return the cached manager.
 */
private static AudioManager getVerizonAudioManager(Context context) {
	if (mAudioManager == null) {
		mAudioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
	}
	return mAudioManager;
}

private static AudioManager.OnAudioFocusChangeListener getOnAudioFocusChangeListener() {
	if (mAFChangeListener == null) {
		mAFChangeListener = new AudioManager.OnAudioFocusChangeListener() {
			// Focus changes are ignored; playback is not paused or ducked here.
			public void onAudioFocusChange(int focusChange) {
			}
		};
	}
	return mAFChangeListener;
}

public static void requestAudioFocus() {
	// Requests lasting focus for the music stream; a refusal is only logged.
	int result = VerizonAudioManager.getVerizonAudioManager(
			FiosTVApplication.getAppContext()).requestAudioFocus(
					VerizonAudioManager.getOnAudioFocusChangeListener(),
			AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
		MsvLog.d("MSCPlayer",
				"Something else is not giving audio focus, multiple sounds will be played");
	}
}

public static void releaseAudioFocus() {

	// Without a prior request this only resets the fields.
	if (null != mAudioManager && null != mAFChangeListener) {
		mAudioManager.abandonAudioFocus(mAFChangeListener);
	}
	mAudioManager = null;
	mAFChangeListener = null;
}
}
