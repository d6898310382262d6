package com.pelvatix.fiosmobile.epgprogdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.mm.Loopback;
import com.pelvatix.fiosmobile.tvlisting.TVLisitngUtils;
import com.pelvatix.fiosmobile.ui.activity.TvListingDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A guide programme's details screen, opened as the guide opens it: the programme's details come
 * from the linear asset detail service and fill the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EPGProgDetailCmdTest {

    @Test
    public void theGuideProgrammesDetailsFillItsScreen() throws Exception {
        try (Loopback linear = new Loopback(q -> !q.startsWith("/detail") ? null
                : "{\"ProgramInfo\":{\"StatusCode\":\"CE0\",\"StatusReason\":\"OK\",\"Content\":{\"Title\":\"Evening News\","
                + "\"Desc\":\"The day's stories.\",\"FiosID\":\"F100\",\"ChannelNumber\":\"505\",\"Fsid\":\"FS1\"}}}")) {
            Loopback.bootstrap("linear_linear_asset_detail_base_url", linear.url() + "/detail");
            Program program = new Program();
            program.setName("Evening News");
            program.setFiosId("F100");
            program.setFsid("FS1");
            TVLisitngUtils.launchTVLDetails(null, RuntimeEnvironment.getApplication(), program);
            Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

            TvListingDetailActivity activity = Robolectric.buildActivity(TvListingDetailActivity.class, details).setup().get();
            final TextView description = (TextView) activity.findViewById(R.id.long_desc);
            Loopback.runUntil(() -> "The day's stories.".contentEquals(description.getText()));

            assertEquals("The day's stories.", description.getText().toString());
            assertTrue(linear.requests.get(0), linear.requests.get(0).contains("fiosid=F100&"));
        }
    }
}
