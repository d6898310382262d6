/*
 * The test signs in as user type A with terms still required, and a loopback service answers
 * GETUSERTOS with status N and SETUSERTOS with result 0. prepareSSOWithTOS then shows the terms
 * dialog; the caller's handler must hear nothing until Accept is clicked, after which it gets arg1
 * 0 and the second request sent is SETUSERTOS. reset() restores the required flag, the validation
 * switch, the user type and the activity context so later tests start from the same state.
 */
package com.pelvatix.fiosmobile.command.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.mm.Loopback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Before a purchase or a bookmark, an account holder who has not accepted the terms of service
 * is shown them; accepting them is sent to the activation service and lets the request go on.
 */
@RunWith(RobolectricTestRunner.class)
public class SetUserTOSCmdTest {

    private final FragmentActivity screenBefore = FiosTVApplication.getActivityContext();

    private FiosPrefManager prefs() {
        return FiosTVApplication.getInstance().getPrefManager();
    }

    @After
    public void reset() {
        prefs().setTosValidationRequired(true);
        FiosTVApplication.getInstance().getSSOWebUtils().doTOSValidation = true;
        FiosTVApplication.getInstance().getMsvUserProfile().setUserType(null);
        FiosTVApplication.setActivityContext(screenBefore);
    }

    @Test
    public void acceptedTermsAreSentAndTheRequestGoesOn() throws Exception {
        Loopback.signIn();
        FiosTVApplication.getInstance().getMsvUserProfile().setUserType("A");
        prefs().setTosValidationRequired(true);
        // Any other request gets null.
        try (Loopback msv = new Loopback(q -> q.contains("<Event>GETUSERTOS</Event>")
                ? "<MSVApp><intResultCode>0</intResultCode><UserTOS><strTOSStatus>N</strTOSStatus></UserTOS></MSVApp>"
                : q.contains("<Event>SETUSERTOS</Event>") ? "<MSVApp><intResultCode>0</intResultCode></MSVApp>" : null)) {
            Loopback.bootstrap("vod_activation_mgr_service", msv.url() + "/tos");
            FragmentActivity details = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            FiosTVApplication.setActivityContext(details);
            List<Message> answers = new CopyOnWriteArrayList<Message>();
            // The handler keeps a copy from Message.obtain because the message it is handed is
            // recycled once dispatch returns.
            Handler caller = new Handler(Looper.getMainLooper(), msg -> answers.add(Message.obtain(msg)));

            FiosTVApplication.getInstance().getSSOWebUtils().prepareSSOWithTOS(caller,
                    FiosTVApplication.getInstance(), details, 0, false);
            // Waits until the latest dialog is the terms dialog, recognised by its accept button.
            Loopback.runUntil(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.btnAccept) != null);
            Dialog terms = ShadowDialog.getLatestDialog();
            // Nothing reaches the caller while the terms wait for an answer.
            assertTrue(answers.isEmpty());
            terms.findViewById(R.id.btnAccept).performClick();
            Loopback.runUntil(() -> !answers.isEmpty());

            assertEquals(0, answers.get(0).arg1);
            // Index 0 is the GETUSERTOS query; index 1 is the acceptance.
            assertTrue(msv.requests.get(1), msv.requests.get(1).contains("<Event>SETUSERTOS</Event>"));
            assertFalse(prefs().isTosValidationRequired());
        }
    }
}
