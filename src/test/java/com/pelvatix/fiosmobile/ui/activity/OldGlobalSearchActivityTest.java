/*
 * Builds the legacy search screen with no network, hands it one parsed search answer through
 * SearchDataCommand's success callback, and lets the main looper run. It then re-creates the
 * activity and checks that the titles tab of the new instance still lists the title from that
 * answer.
 */
package com.pelvatix.fiosmobile.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.Gson;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.impl.SearchDataCommand;
import com.pelvatix.fiosmobile.mm.msv.data.DashboardDataModel;
import com.pelvatix.fiosmobile.mm.msv.data.SearchDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The legacy search screen: its tabs survive the system re-creating it (rotation, process restore).
 */
@RunWith(RobolectricTestRunner.class)
public class OldGlobalSearchActivityTest {

    @Test
    public void aResultTabKeepsItsResultsWhenTheScreenIsRecreated() {
        // offline, so the dashboard tabs fetch nothing
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // setup() takes the activity through create, start, resume and visible, so its tabs and
        // views exist before the command delivers results to it.
        ActivityController<OldGlobalSearchActivity> screen = Robolectric.buildActivity(OldGlobalSearchActivity.class).setup();
        // The screen is passed both as context and as listener. Calling onParseSuccess directly
        // skips any network fetch. The JSON holds one title and one channel, each with a count of
        // 1.
        new SearchDataCommand(screen.get(), null, "harbor", 0, "", true, true, screen.get()).onParseSuccess(new Gson().fromJson(
                "{availtitlescount:1,titles:[{title:'Harbor Patrol',posterid:'P1'}],availchancount:1,channels:[{title:'Harbor 10',number:'10'}]}",
                SearchDataModel.class));
        shadowOf(Looper.getMainLooper()).idle();

        // recreate() destroys the activity and builds a new instance from its saved state, so
        // screen.get() then returns the new one. The idle lets the work it posts rebuild the tabs.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // Reads from the re-created instance; row 0 must be the DashboardDataModel made from the
        // only title in the answer.
        ListView titles = (ListView) screen.get().findViewById(R.id.titles_listview);
        assertEquals("Harbor Patrol", ((DashboardDataModel) titles.getAdapter().getItem(0)).getTitle());
    }
}
