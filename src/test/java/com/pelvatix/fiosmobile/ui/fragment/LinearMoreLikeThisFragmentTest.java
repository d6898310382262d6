package com.pelvatix.fiosmobile.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.search.DirectSearchActivity;
import com.pelvatix.fiosmobile.search.models.Suggest;
import com.pelvatix.fiosmobile.ui.Loopback;
import com.pelvatix.fiosmobile.ui.activity.TvListingDetailActivity;
import com.pelvatix.sso.SsoPersistance;

import java.net.HttpCookie;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A program's details from the guide: the More Like This tab lists the titles the service
 * recommends for the program, and a title starts a search for it.
 */
@RunWith(RobolectricTestRunner.class)
public class LinearMoreLikeThisFragmentTest {

    private Loopback services;

    @Before
    public void signedIn() throws Exception {
        services = new Loopback((path, query, body) -> {
            if (path.endsWith("/detail")) {
                return "{\"ProgramInfo\":{\"StatusCode\":\"CE0\",\"StatusReason\":\"OK\",\"Content\":{"
                        + "\"Title\":\"Harbor Patrol\",\"FiosID\":\"P7\",\"ChannelName\":\"NWS\",\"ChannelNumber\":\"4\"}}}";
            } else if (path.endsWith("/mlt")) {
                return "{\"statuscode\":\"0\",\"titles\":[{\"id\":\"M9\",\"title\":\"Open Sea\",\"conttype\":\"movie\"},"
                        + "{\"id\":\"M10\",\"title\":\"Coast Guard\",\"conttype\":\"movie\"}]}";
            }
            return null;
        });
        SsoPersistance.saveCookie(new HttpCookie("wlnvztssoid", "wlnvztssoid=abc"));
        MasterConfigUtils.getBootStrapPrefsFile(RuntimeEnvironment.getApplication()).edit()
                .putString("linear_linear_asset_detail_base_url", services.url("/linear/detail"))
                .putString("linear_more_like_this", services.url("/linear/mlt")).commit();
    }

    @After
    public void stop() {
        services.stop();
    }

    @Test
    public void moreLikeThisTabListsTheTitlesAndATitleIsSearched() throws Exception {
        Program program = new Program();
        program.setFiosId("P7");
        program.setActualServiceId("111");
        program.setChannelNumber(4);
        TvListingDetailActivity details = Robolectric.buildActivity(TvListingDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TvListingDetailActivity.class).putExtra("deep_link", true)
                        .putExtra("launching_from", "tv listing").putExtra("tvlisting_program", program)).setup().get();
        Loopback.idleUntil(() -> "Harbor Patrol".equals(((TextView) details.findViewById(R.id.prog_title)).getText().toString()));

        ViewGroup tabs = (ViewGroup) details.findViewById(R.id.season_count);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("More Like This".equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }
        Loopback.idleUntil(() -> details.findViewById(R.id.linear_more_like_this_recycler) != null
                && ((RecyclerView) details.findViewById(R.id.linear_more_like_this_recycler)).getChildCount() == 2);
        RecyclerView titles = (RecyclerView) details.findViewById(R.id.linear_more_like_this_recycler);

        assertTrue(services.find("POST /linear/mlt ").contains("programId=P7&"));
        assertEquals("Open Sea", ((TextView) titles.getChildAt(0).findViewById(R.id.linear_mlt_title_textview)).getText().toString());
        shadowOf(details).clearNextStartedActivities();
        titles.getChildAt(1).findViewById(R.id.imgLayout).performClick();

        Intent search = shadowOf(details).getNextStartedActivity();
        assertEquals(DirectSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Coast Guard", ((Suggest) search.getSerializableExtra("clicked suggestion")).getText());
    }
}
