package com.pelvatix.fiosmobile.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.GetMainMenuListCmd;
import com.pelvatix.fiosmobile.manager.ExpandableMenuManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.ui.Loopback;
import com.pelvatix.fiosmobile.ui.activity.DashboardViewAllActivity;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The dashboard (menu key DSB) shows the cards the master config enables; "View All" on the On Now
 * card opens every show on now in a screen of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class DashBoardFragmentTest {

    private Loopback cards;

    @Before
    public void dashboardOn() throws Exception {
        cards = new Loopback((path, query, body) -> {
            StringBuilder items = new StringBuilder();
            for (int i = 1; i <= 6; i++) {
                items.append(i > 1 ? "," : "").append("{\"title\":\"Show ").append(i)
                        .append("\",\"fiosid\":\"F").append(i).append("\",\"fiosserviceid\":\"").append(100 + i)
                        .append("\",\"channelnumber\":\"").append(i).append("\",\"channelname\":\"CH").append(i)
                        .append("\",\"contenttype\":\"Series\",\"starttime\":\"1/1/2030 06:00:00 AM\",")
                        .append("\"endtime\":\"1/1/2030 07:00:00 AM\"}");
            }
            return "{\"Status\":\"0\",\"totalwatchonnowcount\":6,\"watchonnowdetails\":[" + items + "]}";
        });
        MasterConfigUtils.getBootStrapPrefsFile(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("dashboard_enable_dashboard", true).putBoolean("dashboard_enable_db_on_now", true)
                .putString("dashboard_my_dashboard_service_url", cards.url("/dashboard/cards")).commit();
        // The start's last step stores the main menu, which gets its Dashboard row from the flag.
        final boolean[] stored = new boolean[1];
        new GetMainMenuListCmd(new CommandListener() {
            @Override
            public void onCommandSuccess(Command command) {
                stored[0] = true;
            }

            @Override
            public void onCommandError(Command command, Exception exception) {
            }
        }).execute();
        Loopback.idleUntil(() -> stored[0]);
        ExpandableMenuManager.cleanup();
    }

    @After
    public void stop() {
        cards.stop();
    }

    @Test
    public void viewAllShowsEveryShowOnNow() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HomeActivity.class).putExtra("deep_link", true).putExtra("fragment_name", "DSB")).setup().get();
        Loopback.idleUntil(() -> home.findViewById(R.id.dashboard_onnow_watch_now_listview) != null
                && ((RecyclerView) home.findViewById(R.id.dashboard_onnow_watch_now_listview)).getAdapter() != null);
        assertTrue(home.getCurrentFragment() instanceof DashBoardFragment);
        assertNotNull(cards.find("cards=N"));

        home.findViewById(R.id.view_all_btn).performClick();
        Intent viewAll = shadowOf(home).getNextStartedActivity();
        while (viewAll.getComponent() == null) {
            viewAll = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(DashboardViewAllActivity.class.getName(), viewAll.getComponent().getClassName());
        DashboardViewAllActivity all = Robolectric.buildActivity(DashboardViewAllActivity.class, viewAll).setup().get();
        RecyclerView list = (RecyclerView) all.findViewById(R.id.dashboard_onnow_watch_now_listview);
        Loopback.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);

        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("Show 1", ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.movie_title))
                .getText().toString());
    }
}
