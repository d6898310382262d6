package com.pelvatix.fiosmobile.mm.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.LoopbackService;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The sports partner's channels: the partner SDK's session waits for an affiliate token, which the
 * app gets from its gatekeeper service and hands on. The SDK's stand-in has no live-event service,
 * so the session then fails its authorisation and the player is told (event 7614); a gatekeeper
 * refusal is event 7616.
 */
@RunWith(RobolectricTestRunner.class)
public class ESPNPlayerWrapperTest {

    private LoopbackService gatekeeper;
    private volatile String answer;
    private final List<Integer> events = new CopyOnWriteArrayList<Integer>();

    @After
    public void stop() {
        gatekeeper.stop();
    }

    private void tune(String network, String reply) throws Exception {
        answer = reply;
        gatekeeper = new LoopbackService((exchange, body) -> answer);
        LoopbackService.config("linear_espn_gk_service", gatekeeper.url("/gatekeeper"));
        Activity activity = Robolectric.buildActivity(HomeActivity.class, new Intent(FiosTVApplication.getAppContext(),
                HomeActivity.class).putExtra("deep_link", true).putExtra("fragment_name", "HLP")).setup().get();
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
        assertTrue(LoopbackService.idleUntil(() -> !events.isEmpty()));
    }

    @Test
    public void gatekeeperTokenGoesToThePartnerSession() throws Exception {
        tune("espn2", "{\"GetTokenRequestJsonResult\":{\"StatusCode\":\"0\",\"OriginalToken\":\"GK-1\","
                + "\"ExpirationTime\":\"12/31/2099 11:00:00 PM\"}}");

        String request = gatekeeper.requests.get(0);
        assertTrue(request, request.startsWith("GET /gatekeeper?DeviceType=")
                && request.contains("&ChannelInfo=espn2&AiringId=espn2&Token="));
        assertEquals("[7614]", events.toString());
    }

    @Test
    public void gatekeeperRefusalStopsTheTune() throws Exception {
        tune("espnu", "{\"GetTokenRequestJsonResult\":{\"StatusCode\":\"403\"}}");

        assertEquals("[7616]", events.toString());
    }
}
