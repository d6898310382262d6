/*
 * Before each test the app gets fine location permission and a GPS fix at 40.5, -74.25, and the
 * stored geo response is cleared. geoService builds a loopback service that records the position
 * headers it receives and signs its fixed answer in "stoken" over the body's ooc, anonymous, ip
 * and dmaID values and the expiry it also sends, or over 0 in place of that expiry. A signed
 * answer is stored and then used by the direct stream command; a mis-signed one is reported as
 * tampered and nothing is stored. The listener records the command on success and the error
 * message on failure.
 */
package com.pelvatix.fiosmobile.geotoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.LoopbackService;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.HydraActivation;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.sso.SsoPersistance;

import java.net.HttpCookie;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A local channel watched out of home: the geo token service vouches for the device's position
 * (its answer is signed in the "stoken" header), and the token buys the channel's direct stream.
 */
@RunWith(RobolectricTestRunner.class)
public class GeoTokenCommandTest {

    private LoopbackService geoService;
    /**
     * Each entry is the request's geo-lat and geo-long headers joined by a space.
     */
    private final List<String> geoRequest = new CopyOnWriteArrayList<String>();
    /**
     * Holds the command on success or the exception's message on error, so either can be checked
     * from one list.
     */
    private final List<Object> outcomes = new CopyOnWriteArrayList<Object>();
    private final CommandListener listener = new CommandListener() {
        @Override
        public void onCommandSuccess(Command c) {
            outcomes.add(c);
        }

        @Override
        public void onCommandError(Command c, Exception e) {
            outcomes.add(e.getMessage());
        }
    };

    @Before
    public void deviceWithAFix() throws Exception {
        shadowOf(FiosTVApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) FiosTVApplication.getAppContext()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.5);
        fix.setLongitude(-74.25);
        shadowOf(locations).simulateLocation(fix);
        // Cleared so the null check after a refused answer sees only this test's outcome.
        Blackboard.getInstance().setGeoLocationResponse(null);
    }

    @After
    public void stop() {
        geoService.stop();
        Blackboard.getInstance().setGeoLocationResponse(null);
    }

    /** The geo token service; its answer is signed over the expiry it sends, or a wrong one. */
    private void geoService(boolean signed) throws Exception {
        geoService = new LoopbackService((exchange, body) -> {
            geoRequest.add(exchange.getRequestHeaders().getFirst("geo-lat") + " "
                    + exchange.getRequestHeaders().getFirst("geo-long"));
            // Seconds since the epoch plus 600, ten minutes ahead, so the token is not yet expired
            // when the test checks it.
            String expiry = String.valueOf(System.currentTimeMillis() / 1000 + 600);
            exchange.getResponseHeaders().add("stoken", CommonUtils.generateHydraTokenResponse(
                    "false" + "false" + "10.0.0.1" + "501" + (signed ? expiry : "0")));
            exchange.getResponseHeaders().add("expiry-time", expiry);
            return "{\"tid\":\"t1\",\"geotoken\":\"GT-1\",\"ip\":\"10.0.0.1\",\"ooc\":\"false\","
                    + "\"anonymous\":\"false\",\"dmaID\":\"501\"}";
        });
        geoService.sendHeaderNamesAs("stoken", "expiry-time");
        LoopbackService.config("app_gturl", geoService.url("/geo"));
    }

    @Test
    public void vouchedPositionBuysTheDirectStream() throws Exception {
        geoService(true);
        new GeoTokenCommand(listener).execute();
        assertTrue(LoopbackService.idleUntil(() -> !outcomes.isEmpty()));

        assertTrue(outcomes.get(0) instanceof GeoTokenCommand);
        // The simulated fix reached the service in the geo-lat and geo-long headers.
        assertEquals("40.5 -74.25", geoRequest.get(0));
        assertEquals("GT-1", Blackboard.getInstance().getGeoLocationResponse().getGeoToken());
        assertFalse(GeoUtils.isGeoTokenExpired());

        HydraActivation activation = new HydraActivation();
        activation.setVZToken("VZ-1");
        Blackboard.getInstance().setHydraActivation(activation);
        // The direct stream command needs an activation token and the SSO cookie besides the geo
        // token.
        SsoPersistance.saveCookie(new HttpCookie("wlnvztssoid", "wlnvztssoid=abc"));
        LoopbackService streams = new LoopbackService((exchange, body) ->
                "{\"status\":{\"code\":\"5000\"},\"streamUrl\":\"http://cdn.example/live/A7.m3u8\"}");
        LoopbackService.config("linear_dc_stream_url", streams.url("/dc/stream"));
        try {
            NBCDirectConnectCmd direct = new NBCDirectConnectCmd(listener, "A7");
            direct.execute();
            // The second outcome is the direct command's report; the first is still the geo token
            // command's.
            assertTrue(LoopbackService.idleUntil(() -> outcomes.size() == 2));

            assertEquals("http://cdn.example/live/A7.m3u8", direct.getPlaybackURL());
            String request = streams.requests.get(0);
            // The request body names the channel as ci and carries the stored geo token.
            assertTrue(request, request.contains("\"ci\":\"A7\"") && request.contains("\"geoToken\":\"GT-1\""));
        } finally {
            streams.stop();
            Blackboard.getInstance().setHydraActivation(null);
        }
    }

    @Test
    public void answerWithAWrongSignatureIsRefused() throws Exception {
        geoService(false);
        new GeoTokenCommand(listener).execute();
        assertTrue(LoopbackService.idleUntil(() -> !outcomes.isEmpty()));

        // The error message is the tampered constant.
        assertEquals(GeoUtils.GEO_API_TAMPERED, outcomes.get(0));
        assertNull(Blackboard.getInstance().getGeoLocationResponse());
        // With no stored response the token counts as expired.
        assertTrue(GeoUtils.isGeoTokenExpired());
    }
}
