package com.pelvatix.fiosmobile.utils.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvatix.fiosmobile.LoopbackService;

import java.io.IOException;
import java.lang.reflect.Field;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Usage and error metrics are kept on the device and sent as one JSON array to the log service when
 * a start-up API fails; the records are dropped only once the service has taken them.
 */
@RunWith(RobolectricTestRunner.class)
public class HydraAnalyticsTest {

    private LoopbackService logService;

    @After
    public void stop() {
        logService.stop();
    }

    @Test
    public void metricsAreSentAtTheNextStartUpFailureUntilTheServiceTakesThem() throws Exception {
        logService = new LoopbackService((exchange, body) -> "");
        LoopbackService.config("logging_log_json_url", logService.url("/log/json"));
        HydraAnalytics analytics = HydraAnalytics.getInstance();
        // The singleton outlives the app folder of an earlier test: let it find this test's one.
        Field buffer = HydraAnalytics.class.getDeclaredField("jsonStringFile");
        buffer.setAccessible(true);
        buffer.set(analytics, null);
        logService.status = 503;

        analytics.logTwitterAPIFailure("Authentication", new IOException("timed out"));
        analytics.logErrorMetrics("Hydra Activation", "HA-500", "Activation failed");
        assertTrue(LoopbackService.idleUntil(() -> logService.requests.size() == 1));
        Thread.sleep(200);
        assertTrue(analytics.getJsonStringFileSize() > 0); // refused: kept for the next upload

        logService.status = 200;
        analytics.logErrorMetrics("EUM", "EUM-1", "End user messages failed");
        assertTrue(LoopbackService.idleUntil(() -> logService.requests.size() == 2
                && analytics.getJsonStringFileSize() == 0));

        String upload = logService.requests.get(1);
        assertTrue(upload, upload.startsWith("POST /log/json\n"));
        JSONArray records = new JSONArray(upload.substring(upload.indexOf('\n') + 1));
        assertEquals(3, records.length());
        assertEquals("Start Up API", records.getJSONObject(1).getString("mod"));
        assertTrue(records.getJSONObject(2).getString("msg").contains("apiName:EUM"));
    }
}
