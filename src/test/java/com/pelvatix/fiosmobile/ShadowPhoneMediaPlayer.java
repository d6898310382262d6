package com.pelvatix.fiosmobile;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's media player: Robolectric's, which also knows the size of the video it has prepared
 * (1280x720) and tells the size listener before onPrepared, as a phone's player does. Robolectric's
 * own shadow never reports a size, so a player that waits for it (MSCPlayer) never started.
 * Registered for every test in robolectric.properties.
 */
@Implements(MediaPlayer.class)
public class ShadowPhoneMediaPlayer extends ShadowMediaPlayer {

    @RealObject
    private MediaPlayer phonePlayer;

    @Override
    public void invokePreparedListener() {
        ReflectionHelpers.setField(this, "videoWidth", 1280);
        ReflectionHelpers.setField(this, "videoHeight", 720);
        MediaPlayer.OnVideoSizeChangedListener size = ReflectionHelpers.getField(phonePlayer, "mOnVideoSizeChangedListener");
        if (size != null) {
            size.onVideoSizeChanged(phonePlayer, 1280, 720);
        }
        super.invokePreparedListener();
    }
}
