/*
 * Before each test an activation with the token VZ-1 is put on the Blackboard and the streamable
 * status code is cleared, because lookUp waits until that code is no longer null. The loopback
 * service always answers StatusCode "0" with transaction id T-5; only its "SToken" header changes,
 * computed over "0T-5" when signed and over "1T-5" otherwise, so the unsigned header no longer
 * matches the body. One answer thus serves both the accepted and the refused case.
 */
package com.pelvatix.fiosmobile.command.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.LoopbackService;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.HydraActivation;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Out of home, the IP location service says whether the device's address may stream; its answer
 * counts only when the "SToken" header vouches for it.
 */
@RunWith(RobolectricTestRunner.class)
public class GetIPLocationInfoCommandTest {

    private LoopbackService location;
    private volatile boolean signed;

    @Before
    public void activated() throws Exception {
        HydraActivation activation = new HydraActivation();
        activation.setVZToken("VZ-1");
        Blackboard.getInstance().setHydraActivation(activation);
        location = new LoopbackService((exchange, body) -> {
            exchange.getResponseHeaders().add("SToken",
                    CommonUtils.generateHydraTokenResponse(signed ? "0" + "T-5" : "1" + "T-5"));
            return "{\"StatusCode\":\"0\",\"Reason\":\"Success\",\"IsStreamableIP\":\"0\",\"TransId\":\"T-5\"}";
        });
        location.sendHeaderNamesAs("SToken");
        LoopbackService.config("app_geo_location_url", location.url("/iplocation"));
        VmsBlackboard.getInstance().setIsStreamableStatusCode(null);
    }

    @After
    public void stop() {
        location.stop();
        Blackboard.getInstance().setHydraActivation(null);
        // Cleared again so a code left by this test cannot end a later test's wait at once.
        VmsBlackboard.getInstance().setIsStreamableStatusCode(null);
    }

    private String lookUp() throws InterruptedException {
        // Run without a listener; the result is read only from VmsBlackboard.
        new GetIPLocationInfoCommand().execute();
        assertTrue(LoopbackService.idleUntil(() -> VmsBlackboard.getInstance().getIsStreamableStatusCode() != null));
        return VmsBlackboard.getInstance().getIsStreamableStatusCode();
    }

    @Test
    public void vouchedAnswerLetsTheAddressStream() throws Exception {
        signed = true;
        assertEquals("0", lookUp());
        String request = location.requests.get(0);
        // The lookup is a POST carrying a token and the activation's vztoken.
        assertTrue(request, request.startsWith("POST /iplocation") && request.contains("token=")
                && request.contains("vztoken=VZ-1"));
    }

    @Test
    public void theListenerHearsThatTheLookUpIsDone() throws Exception {
        signed = true;
        final List<Command> done = new CopyOnWriteArrayList<Command>();
        new GetIPLocationInfoCommand(new CommandListener() {
            @Override
            public void onCommandSuccess(Command command) {
                done.add(command);
            }

            @Override
            public void onCommandError(Command command, Exception exception) {
            }
        }).execute();
        assertTrue(LoopbackService.idleUntil(() -> !done.isEmpty()));
        assertEquals("0", VmsBlackboard.getInstance().getIsStreamableStatusCode());
    }

    @Test
    public void answerWithAWrongTokenDoesNotCount() throws Exception {
        signed = false;
        // The refused answer leaves an empty code rather than the served "0".
        assertEquals("", lookUp());
    }
}
