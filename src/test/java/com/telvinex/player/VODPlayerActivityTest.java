/*
 * Robolectric tests of VODPlayerActivity along three paths. In the first, a DVR recording is
 * played through DVRUtils, its open-playback request goes to a Loopback HTTP server, and the
 * PlaybackURI that server returns must reach the player as a local broadcast. In the second, a
 * downloaded title's native-player fragment must survive the screen being made anew. In the third,
 * a destroyed player must no longer be referenced by the VmsMobilityController singleton. The
 * tests either take the intent DVRUtils started from Robolectric's record of started activities or
 * build one by hand, then drive the activity through an ActivityController. Some of the singletons
 * and static flags changed along the way are put back by the @After method and a finally block.
 */
package com.telvinex.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.Loopback;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.ui.fragment.HLSVODFragment;
import com.pelvatix.fiosmobile.ui.fragment.NativePlayerFragment;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.data.VMSConstants;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * A recording of the in-home media server played on the phone: the play request opens the app's
 * player screen, which asks the box to open the playback and hands the stream address it gets to
 * the player (whose engine is a stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class VODPlayerActivityTest {
    /**
     * The HTTP server for the first test; JUnit makes a new instance per test method, so in the
     * other tests it stays null, which is why stop checks it before closing.
     */
    private Loopback box;

    /**
     * Puts back the blackboard's base URL and turns SSL requests on again after each test, so a
     * test run after the first does not inherit the loopback address or plain-HTTP requests.
     */
    @After
    public void stop() {
        if (box != null) {
            box.close();
        }
        VmsBlackboard.getInstance().setBaseUrl(null);
        VMSConstants.ENABLE_VMS_SSL_REQUEST = true;
    }

    @Test
    public void aBoxRecordingIsOpenedOnTheBoxAndItsStreamGoesToThePlayer() throws Exception {
        VMSConstants.ENABLE_VMS_SSL_REQUEST = false;
        FiosTVApplication.getInstance().getPrefManager().setBooleanPrefValue("hydra_activation_IsDeviceInHome", true);
        VmsBlackboard.getInstance().setClientId("client-7");
        // The handler answers any path starting with "/DVR/" with status 0 and the playback URI
        // the player must receive; any other path gets null from the handler.
        box = new Loopback(q -> q.startsWith("/DVR/")
                ? "{\"StatusCode\":0,\"Reason\":\"OK\",\"PlaybackURI\":\"http://box/rec/77.m3u8\"}" : null);
        VmsBlackboard.getInstance().setBaseUrl(box.url().substring("http://".length()));
        DVRProgram recording = new DVRProgram(2);
        recording.setDvrID(77);
        recording.setName("Late Movie");

        DVRUtils.playDvrRecording(recording, RuntimeEnvironment.getApplication());
        // Robolectric does not launch a started activity; its shadow records the intent, which is
        // taken here and used below to build the screen.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final List<Intent> toPlayer = new ArrayList<Intent>();
        // The receiver is registered before the activity exists, so the broadcast carrying the
        // stream address cannot arrive before anyone listens; its action is "com.mmi.VideoInfo"
        // followed by the play intent's IntentInfo extra, so it hears only broadcasts with that
        // exact action.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                toPlayer.add(intent);
            }
        }, new IntentFilter("com.mmi.VideoInfo" + play.getStringExtra("IntentInfo")));
        ActivityController<VODPlayerActivity> screen = Robolectric.buildActivity(VODPlayerActivity.class, play).setup();
        VODPlayerActivity player = screen.get();
        // While the stream is awaited nothing has failed, so the player offers no Retry.
        assertFalse(player.findViewById(R.id.con_retry).isShown());
        // Loopback.runUntil is given the condition that the receiver has collected at least one
        // intent; the checks below read the first one.
        Loopback.runUntil(() -> !toPlayer.isEmpty());

        // The fileName extra must be exactly the PlaybackURI the box returned.
        assertEquals("http://box/rec/77.m3u8", toPlayer.get(0).getStringExtra("fileName"));
        // The first recorded request is the open-playback call; everything after its first space
        // is parsed as its JSON body.
        String request = box.requests.get(0);
        JSONObject open = new JSONObject(request.substring(request.indexOf(' ') + 1));
        assertEquals(77, open.getInt("DvrID"));
        // The expected service name comes from the app's string resource, so the check follows
        // whatever that resource holds.
        assertEquals(FiosTVApplication.getAppContext().getString(R.string.vms_method_OpenPlayback),
                open.getString("ServiceName"));

        // Turned to the other orientation, the screen is made anew and still takes a touch.
        screen.recreate().get().onUserInteraction();
    }

    @Test
    public void aDownloadedTitleStillPlaysWhenItsScreenIsMadeAnew() {
        MyLibraryProduct movie = new MyLibraryProduct();
        movie.setTitle("Paper Kites");
        movie.setLength("93");
        // Built by hand as for a downloaded title: the player type goes as the enum's ordinal, and
        // fileName is a local file path rather than a stream URL.
        Intent play = new Intent(RuntimeEnvironment.getApplication(), VODPlayerActivity.class)
                .putExtra("PlayerType", HLSVODFragment.ePlayerType.NATIVE_PLAYER.ordinal())
                .putExtra("vod_data", movie).putExtra("fileName", "/data/downloads/vod/paper_kites.mp4");
        ActivityController<VODPlayerActivity> screen = Robolectric.buildActivity(VODPlayerActivity.class, play).setup();

        // Turned to the other orientation, the screen is made anew with its player, which still starts the title.
        VODPlayerActivity player = screen.recreate().get();
        // The fragment is read back from the recreated activity's fragment manager; the cast
        // throws if the container holds a fragment of another type.
        NativePlayerFragment restored = (NativePlayerFragment) player.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        // The surface callback is driven by hand with a null holder; the check after it expects no
        // error dialog to have been shown by then.
        restored.surfaceCreated(null);
        assertNull(ShadowDialog.getLatestDialog());
        // Called directly so that the title view is filled from the vod_data extra before it is
        // read.
        player.updateMediaControlsInfo();
        assertEquals("Paper Kites", ((TextView) player.findViewById(R.id.ProgramTitle)).getText().toString());
    }

    @Test
    public void aClosedPlayerIsNoLongerHeldByTheMediaServersController() throws Exception {
        // a flow with the media server's notifications
        MasterConfigUtils.getBootStrapPrefsFile(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("app_enable_quantum_flow", true).commit();
        try {
            DVRProgram recording = new DVRProgram(2);
            recording.setDvrID(77);
            DVRUtils.playDvrRecording(recording, RuntimeEnvironment.getApplication());
            ActivityController<VODPlayerActivity> screen = Robolectric.buildActivity(VODPlayerActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
            // finish alone does not run the lifecycle under Robolectric, so the controller then
            // drives pause, stop and destroy itself.
            screen.get().finish();
            screen.pause().stop().destroy();

            // The private listener field is read by reflection; assertNotSame passes for any other
            // value, null included, so the test demands only that the destroyed activity is not
            // the one held.
            assertNotSame(screen.get(), ReflectionHelpers.getField(VmsMobilityController.getInstance(), "vmsNotificationListener"));
        } finally {
            MasterConfigUtils.getBootStrapPrefsFile(RuntimeEnvironment.getApplication()).edit()
                    .remove("app_enable_quantum_flow").commit();
        }
    }
}
