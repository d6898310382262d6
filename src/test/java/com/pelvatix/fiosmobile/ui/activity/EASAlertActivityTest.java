/*
 * Opens EASAlertActivity with an alert message in its intent and serves the alert's stream from a
 * local Loopback server. Each test brings up the video surface by calling the surface holder's
 * callbacks by hand. It then sends the local broadcast whose action is com.mmi.VideoInfo followed
 * by the launch intent's IntentInfo value; the broadcast carries the stream URL. The player is
 * read by reflection from the fragment in fragment_container to check the path it was given. The
 * server starts before each test and stops after it.
 */
package com.pelvatix.fiosmobile.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.EASMessage;
import com.pelvatix.fiosmobile.mm.player.VerizonMediaPlayer;
import com.pelvatix.fiosmobile.ui.Loopback;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The emergency alert screen, as the EAS receiver opens it: it shows the alert, plays the alert's
 * stream once the stream info arrives, and a local alert closes itself when its time is up.
 */
@RunWith(RobolectricTestRunner.class)
public class EASAlertActivityTest {

    /** The server of the alert's stream. */
    private Loopback stream;

    @Before
    public void serveTheStream() throws Exception {
        // Answers the playlist path with a minimal M3U header and returns null for any other path.
        stream = new Loopback((path, query, body) -> path.equals("/eas/audio.m3u8") ? "#EXTM3U\n" : null);
    }

    @After
    public void stop() {
        stream.stop();
    }

    @Test
    public void showsTheAlertAndALocalOneClosesWhenItsTimeIsUp() throws Exception {
        EASMessage message = new EASMessage();
        message.setEasAlertText("Flood warning for the county.");
        // A local alert, not a national one: the kind the test expects to close on its own timer.
        message.setIsNationalAlert(false);
        // With a remaining time of 2, the screen must still be open after 119 s and finished after
        // 121 s, so it closes at about 120 s.
        message.setEasTimeRemaining(2);
        message.setiPadAudioStreamURL(stream.url("/eas/audio.m3u8"));
        // The IntentInfo value 77 is the suffix of the broadcast action sent below.
        EASAlertActivity alert = Robolectric.buildActivity(EASAlertActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EASAlertActivity.class)
                        .putExtra("com.pelvatix.fiosmobile.easMessage", message).putExtra("KEY_EAS_FROM_VMS", false)
                        .putExtra("IntentInfo", "77")).setup().get();
        assertEquals("Flood warning for the county.", ((TextView) alert.findViewById(R.id.eas_alert_text)).getText().toString());

        // The video surface comes up, and the stream info for this alert arrives.
        SurfaceView surface = (SurfaceView) alert.findViewById(R.id.eas_SurfaceView);
        // The surface view never creates its surface by itself here, so the callbacks are driven
        // by hand with a 320x240 size.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 320, 240);
        }
        // The action ends in 77, matching the IntentInfo given at launch; the extras name the
        // stream file and a start time of 0.
        LocalBroadcastManager.getInstance(alert).sendBroadcast(new Intent("com.mmi.VideoInfo77")
                .putExtra("fileName", stream.url("/eas/audio.m3u8")).putExtra("startTime", 0));
        shadowOf(Looper.getMainLooper()).idle();
        // mPlayer is private to the player fragment and is read by reflection.
        VerizonMediaPlayer player = ReflectionHelpers.getField(
                alert.getSupportFragmentManager().findFragmentById(R.id.fragment_container), "mPlayer");
        assertEquals(stream.url("/eas/audio.m3u8"), player.getVideoPath());

        // This advances the looper's clock, not real time; 119 s is just short of the alert's end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertFalse(alert.isFinishing());
        // Two more seconds bring the total to 121 s, past the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(alert.isFinishing());
    }

    @Test
    public void theAlertsStreamPlaysWhenItsInfoArrivesAfterTheNetworkDropped() throws Exception {
        EASMessage message = new EASMessage();
        message.setEasAlertText("Flood warning for the county.");
        // This national alert has no stream URL in its message; the URL arrives only through the
        // broadcast.
        message.setIsNationalAlert(true);
        EASAlertActivity alert = Robolectric.buildActivity(EASAlertActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EASAlertActivity.class)
                        .putExtra("com.pelvatix.fiosmobile.easMessage", message).putExtra("KEY_EAS_FROM_VMS", false)
                        .putExtra("IntentInfo", "78")).setup().get();
        SurfaceView surface = (SurfaceView) alert.findViewById(R.id.eas_SurfaceView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Only surfaceCreated is called here; no size change follows it.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }

        // The phone loses its network before the stream info comes.
        shadowOf((ConnectivityManager) alert.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The action ends in 78, matching this test's IntentInfo, and it is sent after the network
        // was dropped.
        LocalBroadcastManager.getInstance(alert).sendBroadcast(new Intent("com.mmi.VideoInfo78")
                .putExtra("fileName", stream.url("/eas/audio.m3u8")).putExtra("startTime", 0));
        shadowOf(Looper.getMainLooper()).idle();
        VerizonMediaPlayer player = ReflectionHelpers.getField(
                alert.getSupportFragmentManager().findFragmentById(R.id.fragment_container), "mPlayer");
        // The player still gets the stream's path even though there is no active network.
        assertEquals(stream.url("/eas/audio.m3u8"), player.getVideoPath());
    }
}
