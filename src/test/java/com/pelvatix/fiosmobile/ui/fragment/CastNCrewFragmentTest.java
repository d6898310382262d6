package com.pelvatix.fiosmobile.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.HydraActivation;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.mm.msv.detail.MovieDetailsActivity;
import com.pelvatix.fiosmobile.ui.Loopback;
import com.pelvatix.fiosmobile.utils.common.ActivityUtils;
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
 * An On Demand movie's details: the Cast & Crew tab lists the people the on-demand service gives
 * for the title.
 */
@RunWith(RobolectricTestRunner.class)
public class CastNCrewFragmentTest {

    private Loopback vod;

    @Before
    public void signedIn() throws Exception {
        vod = new Loopback((path, query, body) -> path.endsWith("/GetAllCastAndCrewByPIDAndPAIDJson")
                ? "{\"CastCrewInfo\":{\"TotalNoOfAssets\":\"1\",\"ContentItems\":["
                + "{\"ID\":\"N1\",\"FName\":\"Ann\",\"LName\":\"Lee\",\"Role\":\"Actor\",\"CharName\":\"Captain\"}]}}"
                : null);
        SsoPersistance.saveCookie(new HttpCookie("wlnvztssoid", "wlnvztssoid=abc"));
        MasterConfigUtils.getBootStrapPrefsFile(RuntimeEnvironment.getApplication()).edit()
                .putString("vod_vod_mobility_service", vod.url("/vod")).commit();
        Blackboard.getInstance().setHydraActivation(new HydraActivation());
    }

    @After
    public void stop() {
        vod.stop();
        Blackboard.getInstance().setHydraActivation(null);
    }

    @Test
    public void castTabListsThePeopleOfTheTitle() throws Exception {
        MyLibraryProduct movie = new MyLibraryProduct();
        movie.setContentItemId("MOV1001");
        movie.setContentType("MOV");
        movie.setTitle("Big Fish");
        movie.setProductSmallImgUrl("/posters/bigfish.jpg");
        Bundle saved = new Bundle(); // as the system recreates the screen: the product comes back from the saved state
        saved.putSerializable("product", movie);
        MovieDetailsActivity details = Robolectric.buildActivity(MovieDetailsActivity.class,
                ActivityUtils.getIntentForAssetDetails("MOV", "MOV1001", false, "P1", "PA1", null, null))
                .create(saved).start().resume().visible().get();

        ViewGroup tabs = (ViewGroup) details.findViewById(R.id.season_count);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("Cast & Crew".equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }
        Loopback.idleUntil(() -> details.findViewById(R.id.cast_n_crew_recycler) != null
                && ((RecyclerView) details.findViewById(R.id.cast_n_crew_recycler)).getChildCount() == 1);
        RecyclerView cast = (RecyclerView) details.findViewById(R.id.cast_n_crew_recycler);

        assertTrue(vod.find("POST /vod/GetAllCastAndCrewByPIDAndPAIDJson ").contains("CID=MOV1001&"));
        assertEquals("Ann Lee", ((TextView) cast.getChildAt(0).findViewById(R.id.cast_title_textview)).getText().toString());
        assertEquals("Captain", ((TextView) cast.getChildAt(0).findViewById(R.id.cast_role_textview)).getText().toString());
    }
}
