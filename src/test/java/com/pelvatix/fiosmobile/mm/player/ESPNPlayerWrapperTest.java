/*
 * ESPN player tests drive the ESPN path of VerizonMediaPlayer against a BackendStub. Before each
 * test, the live-event and gatekeeper service settings are pointed at the stub; some tests then
 * replace the gatekeeper with a LoopbackService of their own. The tune helper listens for the
 * init-done local broadcast to capture the playback URL. It then starts the SDK and idles until an
 * event or a stream arrives. After each test, both servers are stopped and the static gatekeeper
 * token map is cleared, so tokens do not carry over into the next test.
 */
package com.pelvatix.fiosmobile.mm.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.SurfaceView;

import com.pelvatix.backendstub.BackendStub;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.LoopbackService;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The sports partner's channels: the partner SDK's session waits for an affiliate token, which the
 * app gets from its gatekeeper service and hands on; the partner's live-event service (the backend
 * stand-in's) authorises the network's stream with it, which the app then plays. A token that the
 * gatekeeper did not issue is refused (event 7614); a gatekeeper refusal is event 7616.
 */
@RunWith(RobolectricTestRunner.class)
public class ESPNPlayerWrapperTest {

    /**
     * A new stub is started before each test and stopped after it.
     */
    private BackendStub backend;
    private LoopbackService gatekeeper;
    /**
     * The reply is volatile because the service's handler thread reads it.
     */
    private volatile String answer;
    private final List<Integer> events = new CopyOnWriteArrayList<Integer>();
    /**
     * Playback URLs taken from init-done broadcasts, in order of arrival.
     */
    private final List<String> streams = new CopyOnWriteArrayList<String>();

    @Before
    public void partnerService() throws Exception {
        backend = new BackendStub(new File("stubs/backend-data"), 0, 0);
        backend.start();
        LoopbackService.config("linear_espn_live_event_service", "http://127.0.0.1:" + backend.getPort() + "/partner/liveevent");
        LoopbackService.config("linear_espn_gk_service", "http://127.0.0.1:" + backend.getPort() + "/partner/gatekeeper");
    }

    @After
    public void stop() {
        if (gatekeeper != null) {
            gatekeeper.stop();
        }
        backend.stop();
        // The token map is static, so a token cached by one test would otherwise be reused by the
        // next.
        ESPNPlayerWrapper.gatekeeperTokenHashMap.clear();
    }

    /** A gatekeeper of the test's own that answers with the reply given. */
    private void gatekeeper(String reply) throws Exception {
        answer = reply;
        // Every request gets the same reply, whatever it asks.
        gatekeeper = new LoopbackService((exchange, body) -> answer);
        // This replaces the gatekeeper URL set in @Before with this service's /gatekeeper path.
        LoopbackService.config("linear_espn_gk_service", gatekeeper.url("/gatekeeper"));
    }

    /** Tunes the network as the player fragment does, until the stream to play or an event comes. */
    private VerizonMediaPlayer tune(Activity activity, String network) throws Exception {
        // The receiver is registered before the SDK starts, so an init-done broadcast sent during
        // init is not missed.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                streams.add(intent.getStringExtra(ESPNPlayerWrapper.ESPN_KEY_PLAYBACK_URL));
            }
        }, new IntentFilter(ESPNPlayerWrapper.ESPN_ACTION_INIT_DONE));
        VerizonMediaPlayer player = new VerizonMediaPlayer();
        player.setMediaPlayerType(VerizonMediaPlayer.ESPN_PLAYER);
        player.initESPNPlayerSDK(activity, network, new PlayeEventListener() {
            @Override
            public void onPlayerEvent(int eid, int param1, int param2) {
                events.add(eid);
            }

            @Override
            public void onMediaObjectReceive(Object object, String zipCode) {
            }
        });
        // idleUntil must return true, so a tune that produces neither an event nor a stream fails
        // here.
        assertTrue(LoopbackService.idleUntil(() -> !events.isEmpty() || !streams.isEmpty()));
        return player;
    }

    private static Activity home() {
        // HomeActivity is opened as a deep link with fragment_name "HLP" and serves as the
        // activity the player needs.
        return Robolectric.buildActivity(HomeActivity.class, new Intent(FiosTVApplication.getAppContext(),
                HomeActivity.class).putExtra("deep_link", true).putExtra("fragment_name", "HLP")).setup().get();
    }

    @Test
    public void theAuthorisedStreamOfTheNetworkPlays() throws Exception {
        Activity activity = home();
        VerizonMediaPlayer player = tune(activity, "SPCT");
        // A successful tune raises no events before playback.
        assertEquals("[]", events.toString());
        String stream = streams.get(0);
        // The SPCT network maps to the SPCTHD playlist on the stub and carries a session key.
        assertTrue(stream, stream.startsWith("http://127.0.0.1:" + backend.getPort() + "/live/hls/SPCTHD/index.m3u8?sessionKey="));

        // play targets a new SurfaceView; event 7 is then awaited.
        player.play(stream, new SurfaceView(activity), 0, 0, 0);
        assertTrue(events.toString(), LoopbackService.idleUntil(() -> events.contains(7)));
    }

    /** The player reaches the stream: one of a session that the stand-in did not give ends in the player's error. */
    @Test
    public void aStreamThatItsServerRefusesEndsInThePlayersError() throws Exception {
        Activity activity = home();
        VerizonMediaPlayer player = tune(activity, "SPCT");

        // The regex replaces everything from sessionKey= to the end of the URL, so only the key
        // changes.
        player.play(streams.get(0).replaceAll("sessionKey=.*", "sessionKey=unknown"), new SurfaceView(activity), 0, 0, 0);
        // Event 3 must arrive, and event 7 must not.
        assertTrue(events.toString(), LoopbackService.idleUntil(() -> events.contains(3)));
        assertTrue(events.toString(), !events.contains(7));
    }

    @Test
    public void aTokenTheGatekeeperDidNotIssueIsRefused() throws Exception {
        gatekeeper("{\"GetTokenRequestJsonResult\":{\"StatusCode\":\"0\",\"OriginalToken\":\"GK-1\","
                + "\"ExpirationTime\":\"12/31/2099 11:00:00 PM\"}}");
        tune(home(), "SPCT");

        // The first recorded request begins with the method and path. The query names the network
        // as both the channel and the airing id, followed by the token.
        String request = gatekeeper.requests.get(0);
        assertTrue(request, request.startsWith("GET /gatekeeper?DeviceType=")
                && request.contains("&ChannelInfo=SPCT&AiringId=SPCT&Token="));
        // Exactly one event, 7614, is raised, and no stream is broadcast.
        assertEquals("[7614]", events.toString());
        assertTrue(streams.isEmpty());
    }

    @Test
    public void gatekeeperRefusalStopsTheTune() throws Exception {
        // A non-zero gatekeeper status of 403 produces event 7616 alone; this test uses the espnu
        // network.
        gatekeeper("{\"GetTokenRequestJsonResult\":{\"StatusCode\":\"403\"}}");
        tune(home(), "espnu");

        assertEquals("[7616]", events.toString());
    }
}
