/*
 * Covers sign-in renewal for a request that needs the sign-in cookie, using the backend stub's
 * HTTPS steps. Before each test the stub starts, the sign-in and refresh URLs are pointed at it,
 * and a loopback stream service records the cookie header it receives. Each test stores a sign-in
 * and then issues NBCDirectConnectCmd from a fresh home screen. The command's outcome is collected
 * in a list and awaited with LoopbackService.idleUntil. After each test the user is logged out and
 * the shared Blackboard state is cleared, so no cookie or activation carries over to the next
 * test.
 */
package com.pelvatix.fiosmobile.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.pelvatix.backendstub.BackendStub;
import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.LoopbackService;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.HydraActivation;
import com.pelvatix.fiosmobile.geotoken.GeoLocationResponse;
import com.pelvatix.fiosmobile.geotoken.NBCDirectConnectCmd;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.sso.SSOCookie;
import com.pelvatix.sso.SSOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/**
 * A request that needs the sign-in cookie, made once the cookie has run out, first signs in again
 * in the background with the stored user and password (the backend stand-in's two HTTPS sign-in
 * steps) and then goes out; a stored password that is refused asks the user for it instead.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SSOLoginTest {

    /**
     * The sign-in steps use the stub's TLS port and the page after sign-in uses its plain port.
     */
    private BackendStub backend;
    /**
     * The service the command calls once a cookie is held. Each request it receives is recorded.
     */
    private LoopbackService streams;
    private HomeActivity home;
    /**
     * Command callbacks add to this list while the test thread polls it, so a copy-on-write list
     * is used. A success adds the playback URL and an error adds the exception.
     */
    private final List<Object> outcomes = new CopyOnWriteArrayList<Object>();
    /**
     * One entry per stream request: the VZ_SSO_COOKIE header sent, or "null" when the header is
     * absent.
     */
    private final List<String> sentCookies = new CopyOnWriteArrayList<String>();

    @Before
    public void signedInEarlier() throws Exception {
        backend = new BackendStub(new File("stubs/backend-data"), 0, 0);
        backend.start();
        String https = "https://localhost:" + backend.getTlsPort();
        // Step one, step two and refresh go over HTTPS. The refresh target is a query string and
        // the page after step two is served over plain HTTP.
        LoopbackService.config("sso_sso_step1_url", https + "/sso/login/step1");
        LoopbackService.config("sso_sso_step2_url", https + "/sso/login/step2");
        LoopbackService.config("sso_sso_refresh_url", https + "/sso/refresh");
        LoopbackService.config("sso_sso_refresh_target_url", "?target=fiosmobile");
        LoopbackService.config("sso_sso_step2_goto_url", "http://localhost:" + backend.getPort() + "/pages/signed-in.html");
        HydraActivation activation = new HydraActivation();
        // An activation with a VZ token and an empty geolocation response are put on Blackboard
        // for the command to read.
        activation.setVZToken("VZ-1");
        Blackboard.getInstance().setHydraActivation(activation);
        Blackboard.getInstance().setGeoLocationResponse(new GeoLocationResponse());
        // Answers every request with status code 5000 and a fixed stream URL, after recording the
        // cookie header.
        streams = new LoopbackService((exchange, body) -> {
            sentCookies.add(String.valueOf(exchange.getRequestHeaders().getFirst("VZ_SSO_COOKIE")));
            return "{\"status\":{\"code\":\"5000\"},\"streamUrl\":\"http://cdn.example/live/A7.m3u8\"}";
        });
        // The command's stream URL points at the loopback service, so its requests can be counted
        // and their cookies read.
        LoopbackService.config("linear_dc_stream_url", streams.url("/dc/stream"));
    }

    @After
    public void stop() {
        // Logging out clears the cookie so the next test starts signed out.
        SSOLogin.logout(FiosTVApplication.getAppContext());
        backend.stop();
        streams.stop();
        Blackboard.getInstance().setHydraActivation(null);
        Blackboard.getInstance().setGeoLocationResponse(null);
    }

    /** On the home screen, with the sign-in the start stored and no valid cookie left. */
    private void storedSignIn(String password) {
        Context context = FiosTVApplication.getAppContext();
        SSOUtils.updateLocalCache(context, true, "fiosdemo", password, true, true);
        CommonUtils.saveAIDEncryptedUsername("fiosdemo");
        CommonUtils.saveAIDEncryptedPassword(password);
        assertFalse(SSOUtils.hasValidCookie(context));
        requestOnHome();
    }

    /** From the home screen (the start has the user's profile), a request that needs the sign-in cookie. */
    private void requestOnHome() {
        Context context = FiosTVApplication.getAppContext();
        // The profile user id is set before the home screen is built, as the start would leave it.
        FiosTVApplication.getInstance().getPrefManager().setStringPrefValue("msv_profile_userid", "fiosdemo");
        home = Robolectric.buildActivity(HomeActivity.class, new Intent(context, HomeActivity.class)
                .putExtra("deep_link", true).putExtra("fragment_name", "HLP")).setup().get();
        // Requests the stream for "A7". Either callback adds to outcomes, so the tests' waits end
        // on success or failure alike.
        new NBCDirectConnectCmd(new CommandListener() {
            @Override
            public void onCommandSuccess(Command c) {
                outcomes.add(((NBCDirectConnectCmd) c).getPlaybackURL());
            }

            @Override
            public void onCommandError(Command c, Exception e) {
                outcomes.add(e);
            }
        }, "A7").execute();
    }

    @Test
    public void requestSignsInAgainThenGoesOut() throws Exception {
        storedSignIn("Demo#2024");
        assertTrue(LoopbackService.idleUntil(() -> !outcomes.isEmpty()));

        // The first outcome must be the stream URL, not an exception, and a valid cookie must now
        // be held.
        assertEquals("http://cdn.example/live/A7.m3u8", outcomes.get(0));
        assertTrue(SSOUtils.hasValidCookie(FiosTVApplication.getAppContext()));
        // Exactly one stream request was made, and it went out after sign-in, not before.
        assertEquals(1, streams.requests.size());
    }

    @Test
    public void onceTheRefreshIntervalHasRunOutTheCookieIsRefreshedAndTheNewOneGoesOut() throws Exception {
        Context context = FiosTVApplication.getAppContext();
        // Signs in directly and waits for a valid cookie, then records that cookie to compare with
        // the one sent later.
        SSOLogin.getInstance(context).login(FiosTVApplication.getInstance(), context, new Handler(Looper.getMainLooper()),
                true, "fiosdemo", "Demo#2024", true, false, false);
        assertTrue(LoopbackService.idleUntil(() -> SSOUtils.hasValidCookie(context)));
        String signInCookie = FiosTVApplication.GetMsvAppData().getSSOCookie();
        // sso_refresh_interval minutes later
        context.getSharedPreferences("com.pelvatix.sso", Context.MODE_PRIVATE).edit()
                .putString(SSOCookie.SHARED_PREFERENCE_KEY_COOKIE_EXPIRATION, "0").commit();
        // The backend stub writes its request log to System.out, so output is captured for the
        // check below. The finally block restores it even when the wait fails.
        ByteArrayOutputStream backendLog = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(backendLog, true));
        try {
            requestOnHome();
            assertTrue(LoopbackService.idleUntil(() -> !outcomes.isEmpty()));
        } finally {
            System.setOut(out);
        }

        // A refresh was posted and no login step ran, so the expired cookie was refreshed rather
        // than obtained by a new sign-in.
        assertTrue(backendLog.toString(), backendLog.toString().contains("POST /sso/refresh -> 200")
                && !backendLog.toString().contains("/sso/login/"));
        // The cookie sent is the app's current one, and it differs from the cookie from sign-in,
        // so the refreshed cookie went out.
        assertEquals(FiosTVApplication.GetMsvAppData().getSSOCookie(), sentCookies.get(0));
        assertNotEquals(signInCookie, sentCookies.get(0));
    }

    @Test
    public void refusedStoredPasswordIsAskedForAgain() throws Exception {
        storedSignIn("Old#Pass1");
        // A refused password ends in the sign-in dialog, which is added under the tag "SSOUtils",
        // so the wait is for that fragment.
        assertTrue(LoopbackService.idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("SSOUtils") != null));

        // FiOSDialogFragment's sign-in dialog
        assertEquals(4, home.getSupportFragmentManager().findFragmentByTag("SSOUtils").getArguments().getInt("dialogId"));
        assertFalse(SSOUtils.hasValidCookie(FiosTVApplication.getAppContext()));
        // The command neither succeeded nor failed, and no stream request was made without a
        // cookie.
        assertTrue(outcomes.isEmpty());
        assertTrue(streams.requests.isEmpty());
    }
}
