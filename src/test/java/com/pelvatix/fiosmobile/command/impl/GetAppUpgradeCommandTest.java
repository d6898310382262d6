/*
 * Each check() runs the upgrade command against a loopback service whose single message and
 * "SToken" header are built from the retired and signature fields, waits for the listener's
 * success and returns the command's result bundle. The stored message id is reset before and after
 * each test, because the app remembers which message it has offered and a second check with the
 * same id brings no offer.
 */
package com.pelvatix.fiosmobile.command.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.LoopbackService;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * At the start the app asks the startup-check service for messages about its version: an update
 * offer is shown once per message, a retired version must update, and an answer whose "SToken"
 * does not vouch for it signs the user out.
 */
@RunWith(RobolectricTestRunner.class)
public class GetAppUpgradeCommandTest {

    private LoopbackService service;
    /**
     * Volatile because the service's handler reads these on its own thread while the test thread
     * sets them.
     */
    private volatile String retired;
    private volatile String signature;
    private final List<Command> done = new CopyOnWriteArrayList<Command>();

    @Before
    public void serve() throws Exception {
        service = new LoopbackService((exchange, body) -> {
            String link = "http://127.0.0.1/store";
            // Unless signature forces a value, the header is the token helper's answer over the
            // body's fields in order: status 1, device type, version, the retired flag, app type,
            // message id and link, so it always matches the current retired value.
            exchange.getResponseHeaders().add("SToken", signature != null ? signature
                    : CommonUtils.generateHydraTokenResponse("1" + "PHONE" + "9.9" + retired + "FiOS" + "M1" + link));
            return "{\"statuscode\":1,\"messages\":[{\"devicetype\":\"PHONE\",\"appversion\":\"9.9\",\"isretired\":\""
                    + retired + "\",\"apptype\":\"FiOS\",\"messageid\":\"M1\",\"link\":\"" + link
                    + "\",\"messagetag\":\"A new version is out\"}]}";
        });
        LoopbackService.config("app_app_startup_check_url", service.url("/startupcheck"));
        FiosPrefManager.getPreferenceManager(FiosTVApplication.getAppContext()).resetMessageId();
    }

    @After
    public void stop() {
        service.stop();
        FiosPrefManager.getPreferenceManager(FiosTVApplication.getAppContext()).resetMessageId();
    }

    /**
     * Clears done first so idleUntil waits for this run's report and not the last one; an error
     * report fails the test at once.
     */
    private Bundle check() throws InterruptedException {
        done.clear();
        GetAppUpgradeCommand command = new GetAppUpgradeCommand(new CommandListener() {
            @Override
            public void onCommandSuccess(Command c) {
                done.add(c);
            }

            @Override
            public void onCommandError(Command c, Exception e) {
                throw new AssertionError(e);
            }
        }, FiosTVApplication.getAppContext());
        command.execute();
        assertTrue(LoopbackService.idleUntil(() -> !done.isEmpty()));
        return command.getData();
    }

    @Test
    public void updateIsOfferedOnceAndARetiredVersionMustUpdate() throws Exception {
        retired = "false";
        Bundle offer = check();
        String request = service.requests.get(0);
        assertTrue(request, request.startsWith("GET /startupcheck?") && request.contains("platform=Android"));
        assertEquals(1002, offer.getInt("app_update_code"));
        assertEquals("A new version is out", offer.getString("AppUpdateMessage"));
        // Message M1 a second time brings no update code.
        assertFalse(check().containsKey("app_update_code"));

        // A retired version still gets its forced update although M1 was already offered.
        retired = "true";
        Bundle retiredVersion = check();
        assertEquals(1001, retiredVersion.getInt("app_update_code"));
        assertEquals("http://127.0.0.1/store", retiredVersion.getString("AppUpdateLink"));
    }

    @Test
    public void answerThatIsNotVouchedForSignsOut() throws Exception {
        retired = "true";
        // A header that is not the computed token gives 1006 instead of the retired version's
        // 1001.
        signature = "forged";
        assertEquals(1006, check().getInt("app_update_code"));
    }
}
