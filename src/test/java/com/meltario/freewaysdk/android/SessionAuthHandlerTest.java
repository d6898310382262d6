/*
 * The test puts a fresh AuthService on the auth manager's static field and parses an authorisation
 * reply whose revalidateBefore lies thirty days ahead. It then reads back the stored verifier
 * timer, which should be half of that span.
 */
package com.meltario.freewaysdk.android;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The authorisation reply: its revalidation time sets when the verifier runs next.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionAuthHandlerTest {

    @Test
    public void aReplyValidForThirtyDaysSchedulesTheNextCheckInFifteen() throws Exception {
        VerizonAuthManager.authService = new AuthService(RuntimeEnvironment.getApplication());
        // In seconds, since revalidateBefore is built from epoch seconds: 2,592,000 seconds, whose
        // half is 1,296,000.
        long thirtyDays = 30L * 24 * 3600;
        long revalidateBefore = System.currentTimeMillis() / 1000 + thirtyDays;

        new SessionAuthHandler(null).parseAuthResponse(new JSONObject("{\"sdAuthResp\":[{\"authRespCode\":1200,"
                + "\"instanceId\":\"i1\",\"revalidateBefore\":" + revalidateBefore + "}]}"));

        // The delta of 60 absorbs the seconds that pass between computing revalidateBefore and the
        // handler reading its own clock.
        assertEquals(thirtyDays / 2, VerizonAuthManager.authService.getLong(StorageKey.VERIFIER_TIMER), 60);
    }
}
