/*
 * A backend stub serving files from stubs/backend-data is started for each test, and app_eum_url
 * is pointed at one of its paths before the command runs. Each test then waits until AppUtils
 * knows a code: SSO2-1011 appears only in the served table, while FM0010 is known without it.
 */
package com.pelvatix.fiosmobile.command.impl;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelvatix.backendstub.BackendStub;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.LoopbackService;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.mm.database.MSVDatabase;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/**
 * At the start the app puts its own end-user messages in, then replaces them with the served ones
 * (app_eum_url): the screens show the served table, or the app's own when the download fails.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GetServerErrorCodeCmdTest {

    private BackendStub backend;

    @Before
    public void start() throws Exception {
        // Both tables are emptied first so codes from an earlier test cannot end the waits below
        // at once.
        MSVDatabaseAccessLayer.getInstance().cleanTable(MSVDatabase.getTableName(14));
        MSVDatabaseAccessLayer.getInstance().cleanTable(MSVDatabase.getTableName(25));
        backend = new BackendStub(new File("stubs/backend-data"), 0, 0);
        backend.start();
    }

    @After
    public void stop() {
        backend.stop();
    }

    private void load(String path) throws Exception {
        LoopbackService.config("app_eum_url", "http://127.0.0.1:" + backend.getPort() + path);
        // Run with no listener; the tests watch AppUtils for the result.
        new GetServerErrorCodeCmd(null).execute();
    }

    @Test
    public void theServedMessagesHoldTheCodesTheScreensName() throws Exception {
        load("/eum/endusermessages.json");
        assertTrue(LoopbackService.idleUntil(() -> AppUtils.getCorrectErrorObject("SSO2-1011") != null));

        String generic = FiosTVApplication.getAppContext().getString(R.string.default_error_msg_string);
        // Each code must map to its own message, not to the generic default string.
        for (String code : new String[] {"FM0010", "FM0061", "FM0154", "RMT_1004", "HDMI_TVOUT_BLOCK", "VMS_9209"}) {
            assertNotEquals(code, generic, AppUtils.getErrorObject(code).getErrorMessage());
        }
    }

    @Test
    public void withoutTheServedMessagesTheAppsOwnStay() throws Exception {
        // A path the stub does not serve, so the download fails.
        load("/no-messages-here.json");

        assertTrue(LoopbackService.idleUntil(() -> AppUtils.getCorrectErrorObject("FM0010") != null));
        assertNull(AppUtils.getCorrectErrorObject("SSO2-1011"));
    }
}
