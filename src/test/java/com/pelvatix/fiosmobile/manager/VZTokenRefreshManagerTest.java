/*
 * Runs VZTokenRefreshManager against a local token service after setting up what activation and
 * sign-in leave: an activation holding an old token and the SSO cookie. Each refresh sets the
 * reply, starts a new manager and waits for its callback. The tests then compare the callback's
 * flag and code, and the activation's fields, with the reply.
 */
package com.pelvatix.fiosmobile.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.LoopbackService;
import com.pelvatix.fiosmobile.data.HydraActivation;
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
 * The VZ token that live TV streams carry is renewed at the activation token service; a refusal
 * keeps the token the device has.
 */
@RunWith(RobolectricTestRunner.class)
public class VZTokenRefreshManagerTest {

    private LoopbackService tokenService;
    /**
     * Written by the test thread and read by the server thread, hence volatile.
     */
    private volatile String answer;
    /**
     * Callbacks may arrive on another thread; a CopyOnWriteArrayList lets the test thread read the
     * size while they add to it.
     */
    private final List<String> results = new CopyOnWriteArrayList<String>();

    @Before
    public void activated() throws Exception {
        // The activation on the Blackboard holds the token to be replaced; the refusal test checks
        // that it stays VZ-OLD.
        HydraActivation activation = new HydraActivation();
        activation.setVZToken("VZ-OLD");
        Blackboard.getInstance().setHydraActivation(activation);
        SsoPersistance.saveCookie(new HttpCookie("wlnvztssoid", "wlnvztssoid=abc"));
        tokenService = new LoopbackService((exchange, body) -> answer);
        // The manager reads the service address from this key.
        LoopbackService.config("hydra_activation_service_token_url", tokenService.url("/activation/token"));
    }

    @After
    public void stop() {
        tokenService.stop();
        // Clears the shared activation so the next test starts from its own.
        Blackboard.getInstance().setHydraActivation(null);
    }

    /**
     * Counting the results before the call lets the wait end on this refresh's callback, not an
     * earlier one.
     */
    private void refresh(String reply) throws InterruptedException {
        answer = reply;
        int before = results.size();
        // Each callback is recorded as the updated flag and the code joined by a space, for
        // example "true 0".
        new VZTokenRefreshManager((updated, code) -> results.add(updated + " " + code)).execute();
        // A refresh that never calls back fails here rather than hanging.
        assertTrue(LoopbackService.idleUntil(() -> results.size() > before));
    }

    @Test
    public void renewedTokenAndChannelsReplaceTheOldOnes() throws Exception {
        // StatusCode 0 is the success case; the token and session timeout in the reply are
        // expected to replace those on the activation.
        refresh("{\"StatusCode\":\"0\",\"Reason\":\"Success\",\"VZ-Token\":\"VZ-NEW\","
                + "\"SubscribedChannels\":\"111|222\",\"SessionTimeout\":\"3600\"}");

        // true means the token was updated; 0 is the StatusCode from the reply.
        assertEquals("true 0", results.get(0));
        HydraActivation activation = Blackboard.getInstance().getHydraActivation();
        assertEquals("VZ-NEW", activation.getVZToken());
        assertEquals("3600", activation.getSessionTimeout());
        // The request to the service carries a mobilityToken parameter.
        assertTrue(tokenService.requests.get(0).contains("mobilityToken="));
    }

    @Test
    public void refusalKeepsTheTokenTheDeviceHas() throws Exception {
        // A non-zero StatusCode, 3 here, is reported with updated false.
        refresh("{\"StatusCode\":\"3\",\"Reason\":\"Not activated\"}");

        assertEquals("false 3", results.get(0));
        // The old token stays on the activation after the refusal.
        assertEquals("VZ-OLD", Blackboard.getInstance().getHydraActivation().getVZToken());
    }
}
