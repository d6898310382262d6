package com.pelvatix.fiosmobile.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.LoopbackService;
import com.pelvatix.fiosmobile.data.EASMessage;
import com.pelvatix.fiosmobile.data.HydraActivation;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.receivers.AutoRefreshReceiver;
import com.pelvatix.fiosmobile.ui.activity.EASAlertActivity;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Emergency alerts: the poll alarm starts the EAS service, which reads the alert feed of the
 * device's county; a running alert not yet shown opens the alert screen, and the next poll is set.
 */
@RunWith(RobolectricTestRunner.class)
public class EasServiceTest {

    private LoopbackService feed;

    @After
    public void stop() {
        feed.stop();
        Blackboard.getInstance().setHydraActivation(null);
    }

    /** The poll alarm goes off; returns the number of alerts broadcast so far. */
    private long poll(FiosTVApplication app) throws InterruptedException {
        new AutoRefreshReceiver().onReceive(app, new Intent("com.pelvatix.fiosmobile.START_EAS_SERVICE"));
        EasService service = Robolectric.buildService(EasService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        assertTrue(LoopbackService.idleUntil(() -> shadowOf(service).isStoppedBySelf()));
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.pelvatix.fiosmobile.EASALERT".equals(i.getAction())).count();
    }

    /** The county's feed answers an alert that ends at the given GPS time (seconds since 6 Jan 1980). */
    private FiosTVApplication feedEndingAt(long end) throws Exception {
        feed = new LoopbackService((exchange, body) -> "{\"EAS\":{\"EASMessage\":{\"AlertText\":\"Flood warning\","
                + "\"AlertPriority\":\"1\",\"IPadAudioStreamURL\":\"http://127.0.0.1/eas.m3u8\",\"Sequence\":\"7\","
                + "\"EventEndTime\":\"" + end + "\",\"ExceptionChannels\":\"0\"}}}");
        HydraActivation activation = new HydraActivation();
        activation.setEASUrl(feed.url("/eas/"));
        activation.setFipsCode("34_023");
        FiosTVApplication.getInstance().getPrefManager().setBooleanPrefValue("hydra_activation_IsDeviceInHome", true);
        Blackboard.getInstance().setHydraActivation(activation);
        MasterConfigUtils.getBootStrapPrefsFile(FiosTVApplication.getAppContext()).edit()
                .putInt("app_eas_poll_time", 300).commit();
        CommonUtils.setLastAlertSequence(-1);
        return FiosTVApplication.getInstance();
    }

    @Test
    public void runningAlertOpensTheAlertScreenOnce() throws Exception {
        // GPS time an hour from now.
        FiosTVApplication app = feedEndingAt(System.currentTimeMillis() / 1000 + 3600 - 315964800L);

        assertEquals(1, poll(app));

        assertEquals("GET /eas/34_023.Json\n", feed.requests.get(0));
        Intent alert = shadowOf(app).getNextStartedActivity();
        while (!EASAlertActivity.class.getName().equals(alert.getComponent().getClassName())) {
            alert = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("Flood warning", ((EASMessage) alert.getSerializableExtra("com.pelvatix.fiosmobile.easMessage"))
                .getEasAlertText());
        // The screen comes up and takes the stream info that the receiver hands on.
        Robolectric.buildActivity(EASAlertActivity.class, alert).setup();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        // The same alert at the next poll is not shown again.
        assertEquals(1, poll(app));
        assertEquals(2, feed.requests.size());
    }

    @Test
    public void alertWhoseTimeIsOverIsNotShownAndThePollGoesOn() throws Exception {
        FiosTVApplication app = feedEndingAt(System.currentTimeMillis() / 1000 - 60 - 315964800L);

        assertEquals(0, poll(app));

        assertEquals(1, feed.requests.size());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
