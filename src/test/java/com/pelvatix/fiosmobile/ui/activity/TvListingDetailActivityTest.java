/*
 * Opens a program's details screen against a local loopback whose handler answers each service by
 * the end of the request path. The bootstrap preferences point each service base URL at the
 * loopback, and an SSO cookie is saved first. Each test opens the program through openProgram,
 * which waits until the detail answer's title shows. It then acts on a tab, button or field and
 * checks both the views and the requests the loopback recorded. The airing field is rebuilt before
 * each test and may be replaced before openProgram so the detail answer carries other times.
 */
package com.pelvatix.fiosmobile.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.search.DirectSearchActivity;
import com.pelvatix.fiosmobile.search.models.Suggest;
import com.pelvatix.fiosmobile.ui.Loopback;
import com.pelvatix.fiosmobile.ui.fragment.CastNCrewFragment;
import com.pelvatix.sso.SsoPersistance;

import java.net.HttpCookie;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * A program's details from the guide: they show its description and audio marks; the Cast & Crew
 * tab lists the people of the program, and a person opens their page with their filmography; the
 * More Like This tab lists the titles the service recommends for the program, and a title starts a
 * search for it; More Showtimes says so when the program airs no other time.
 */
@RunWith(RobolectricTestRunner.class)
public class TvListingDetailActivityTest {

    /**
     * Serves every service URL set in the bootstrap preferences; stopped after each test.
     */
    private Loopback services;
    /**
     * JSON text holding StartTime and EndTime, appended to the detail answer. The handler reads
     * the field each time it answers, so a test may overwrite it before opening the program.
     */
    private String airing;

    @Before
    public void signedIn() throws Exception {
        // The program is on now.
        SimpleDateFormat gmt = new SimpleDateFormat("MMM dd yyyy hh:mm:ss:SSSa", Locale.US);
        // The times are written in GMT in the pattern the detail answer uses, for example "Mar 05
        // 2015 08:00:00:500PM".
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        // 43200000 ms is 12 hours, so the airing began 12 hours ago and ends 12 hours from now,
        // whenever the test runs.
        airing = ",\"StartTime\":\"" + gmt.format(new Date(System.currentTimeMillis() - 43200000L))
                + "\",\"EndTime\":\"" + gmt.format(new Date(System.currentTimeMillis() + 43200000L)) + "\"";
        // Matched by path suffix; a path not listed below gets null from the handler.
        services = new Loopback((path, query, body) -> {
            if (path.endsWith("/detail")) {
                // Status CE0 with the fields the tests check: title, FiosID P7, channel 4, the
                // description and a Dolby flag of 1.
                return "{\"ProgramInfo\":{\"StatusCode\":\"CE0\",\"StatusReason\":\"OK\",\"Content\":{"
                        + "\"Title\":\"Harbor Patrol\",\"FiosID\":\"P7\",\"ChannelName\":\"NWS\",\"ChannelNumber\":\"4\""
                        + ",\"Desc\":\"Night shift on the docks.\",\"Dolby\":\"1\""
                        + airing + "}}}";
            } else if (path.endsWith("/GetCastAndCrew")) {
                // Two people, so the cast list waits for exactly two rows; only the first, Ann
                // Lee, has a character name.
                return "{\"CastCrewInfo\":{\"TotalNoOfAssets\":\"2\",\"ContentItems\":["
                        + "{\"ID\":\"N1\",\"FName\":\"Ann\",\"LName\":\"Lee\",\"Role\":\"Actor\",\"CharName\":\"Captain\"},"
                        + "{\"ID\":\"N2\",\"FName\":\"Bob\",\"LName\":\"Ray\",\"Role\":\"Director\"}]}}";
            } else if (path.endsWith("/GetPersonInfo")) {
                // BirthPlace is the value the person's page shows in birthplace_detail.
                return "{\"PersonInfo\":{\"FName\":\"Ann\",\"LName\":\"Lee\",\"BirthDate\":\"1980-02-03\",\"BirthPlace\":\"Dover\"}}";
            } else if (path.endsWith("/GetFilmographyByPersonIDJson")) {
                // One filmography entry, so the person's grid waits for one child.
                return "{\"FilmographyInfo\":{\"StatusCode\":\"0\",\"PersonID\":\"N1\",\"Content\":["
                        + "{\"ID\":\"M9\",\"Title\":\"Deep Water\",\"Type\":\"Movie\",\"Year\":\"2001\"}]}}";
            } else if (path.endsWith("/more")) {
                // An empty content list, which the More Showtimes part shows as no data.
                return "{\"FutureAiringInfo\":{\"content\":[]}}";
            } else if (path.endsWith("/mlt")) {
                // Two recommended titles; the second, Coast Guard, is the one tapped to start a
                // search.
                return "{\"statuscode\":\"0\",\"titles\":[{\"id\":\"M9\",\"title\":\"Open Sea\",\"conttype\":\"movie\"},"
                        + "{\"id\":\"M10\",\"title\":\"Coast Guard\",\"conttype\":\"movie\"}]}";
            }
            return null;
        });
        // Saves an SSO cookie before any screen is built, so code that reads the saved cookie
        // finds one.
        SsoPersistance.saveCookie(new HttpCookie("wlnvztssoid", "wlnvztssoid=abc"));
        // Points each service base URL at the loopback, under a path whose ending the handler
        // matches. commit() writes at once, so the activity built later reads these values.
        MasterConfigUtils.getBootStrapPrefsFile(RuntimeEnvironment.getApplication()).edit()
                .putString("linear_linear_asset_detail_base_url", services.url("/linear/detail"))
                .putString("linear_epg_mobility_service", services.url("/epg"))
                .putString("linear_personinfo_service", services.url("/person"))
                .putString("vod_vod_mobility_service", services.url("/vod"))
                .putString("linear_on_tv_more_show_times_url", services.url("/linear/more"))
                .putString("linear_more_like_this", services.url("/linear/mlt")).commit();
    }

    @After
    public void stop() {
        // Runs after every test, passing or failing, so no loopback is left running.
        services.stop();
    }

    /**
     * Builds the details screen as a deep link from the TV listing for program P7 on channel 4,
     * with service id 111. It returns only once the detail answer has filled the title.
     */
    private static TvListingDetailActivity openProgram() throws Exception {
        Program program = new Program();
        program.setFiosId("P7");
        program.setActualServiceId("111");
        program.setChannelNumber(4);
        TvListingDetailActivity details = Robolectric.buildActivity(TvListingDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TvListingDetailActivity.class).putExtra("deep_link", true)
                        .putExtra("launching_from", "tv listing").putExtra("tvlisting_program", program)).setup().get();
        // The detail request is answered off the main thread. Reading views right after setup
        // could find them empty, so this waits for Harbor Patrol, the answer's Title.
        Loopback.idleUntil(() -> "Harbor Patrol".equals(((TextView) details.findViewById(R.id.prog_title)).getText().toString()));
        return details;
    }

    @Test
    public void detailsShowTheDescriptionAndTheDolbyMark() throws Exception {
        TvListingDetailActivity details = openProgram();
        // The Desc field of the detail answer.
        assertEquals("Night shift on the docks.", ((TextView) details.findViewById(R.id.long_desc)).getText().toString());
        ViewGroup flags = (ViewGroup) details.findViewById(R.id.pgm_ratings_layout);
        boolean dolby = false;
        // Checks every icon in the ratings row for one created from R.drawable.dolby, so the test
        // does not depend on the mark's position.
        for (int i = 0; i < flags.getChildCount(); i++) {
            dolby |= shadowOf(((ImageView) flags.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.dolby;
        }
        assertTrue(dolby);
    }

    @Test
    public void theAiringTimesKeepTheirSecondsWhateverTheirMilliseconds() throws Exception {
        // A start with 500 ms and an end with none, in March 2015. Both must show as whole
        // minutes, 8:00 PM and 8:30 PM, in the time line.
        airing = ",\"StartTime\":\"Mar 05 2015 08:00:00:500PM\",\"EndTime\":\"Mar 05 2015 08:30:00:000PM\"";
        TvListingDetailActivity details = openProgram();
        assertEquals("8:00 PM - 8:30 PM", ((TextView) details.findViewById(R.id.time_text_textview)).getText().toString());
    }

    @Test
    public void castTabListsThePeopleAndAPersonOpensTheirFilmography() throws Exception {
        TvListingDetailActivity details = openProgram();
        // tapTab picks the tab by its label; the Cast & Crew fragment then asks for the cast.
        Loopback.tapTab(details, "Cast & Crew");
        // The recycler exists only once the fragment is attached, hence the null check before
        // counting the two rows.
        Loopback.idleUntil(() -> details.findViewById(R.id.cast_n_crew_recycler) != null
                && ((RecyclerView) details.findViewById(R.id.cast_n_crew_recycler)).getChildCount() == 2);
        RecyclerView cast = (RecyclerView) details.findViewById(R.id.cast_n_crew_recycler);

        assertTrue(details.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof CastNCrewFragment);
        // A recorded request starts with method, path and then the parameters; the trailing &
        // ensures the FiOSID value is P7 and nothing longer.
        assertNotNull(services.find("POST /epg/GetCastAndCrew FiOSID=P7&"));
        View person = cast.getChildAt(0);
        assertEquals("Ann Lee", ((TextView) person.findViewById(R.id.cast_title_textview)).getText().toString());
        assertEquals("Captain", ((TextView) person.findViewById(R.id.cast_role_textview)).getText().toString());

        // The tap on the first person's image starts CastDetailActivity; nextStarted hands back
        // that intent so the page can be built from it.
        person.findViewById(R.id.imgLayout).performClick();
        CastDetailActivity page = Robolectric.buildActivity(CastDetailActivity.class, Loopback.nextStarted(details)).setup().get();
        // The person's page shows once their details are in, with their filmography below.
        Loopback.idleUntil(() -> page.findViewById(R.id.more_like_this_grid) != null
                && ((GridView) page.findViewById(R.id.more_like_this_grid)).getChildCount() == 1);
        GridView films = (GridView) page.findViewById(R.id.more_like_this_grid);

        // The person request carries N1, the ID of the tapped cast entry.
        assertTrue(services.find("POST /person/GetPersonInfo ").contains("PersonID=N1"));
        assertEquals("Dover", ((TextView) page.findViewById(R.id.birthplace_detail)).getText().toString());
        assertEquals("Deep Water", ((TextView) films.getChildAt(0).findViewById(R.id.title_textview)).getText().toString());
    }

    @Test
    public void moreShowtimesWithNoOtherAiringSaysThereIsNone() throws Exception {
        TvListingDetailActivity details = openProgram();
        TextView none = (TextView) details.findViewById(R.id.futureairing_status_text);
        // Waits for both the request and the visible status text, since the text can only show
        // once the empty answer has come back.
        Loopback.idleUntil(() -> services.find("POST /linear/more ") != null && none.getVisibility() == View.VISIBLE);

        assertTrue(services.find("POST /linear/more ").contains("FiOSID=P7&"));
        // The empty content list shows the no_data_available string.
        assertEquals(details.getString(R.string.no_data_available), none.getText().toString());
    }

    @Test
    public void watchOnTvWithNoBoxPairedShowsTheNotConnectedDialogThatOffersPairing() throws Exception {
        // At home on the Wi-Fi, no set-top box paired.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        TvListingDetailActivity details = openProgram();
        GridView buttons = (GridView) details.findViewById(R.id.asset_button_grid);
        // Finds the index of the button whose item id is R.string.tune_tv rather than assuming a
        // fixed place in the grid.
        int watchOnTv = 0;
        while (buttons.getAdapter().getItemId(watchOnTv) != R.string.tune_tv) watchOnTv++;
        // Clicks with the adapter's own view and the tune_tv id, as a user tap would pass them.
        buttons.performItemClick(buttons.getAdapter().getView(watchOnTv, null, buttons), watchOnTv, R.string.tune_tv);

        // The latest dialog is the one the tap opened. With Wi-Fi on and no box paired, its title
        // is the not-connected error and its positive button offers pairing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(details.getString(R.string.err_not_connected_to_stb_title),
                ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(details.getString(R.string.str_pair_device),
                ((Button) dialog.findViewById(R.id.positiveButton)).getText().toString());
    }

    @Test
    public void moreLikeThisTabListsTheTitlesAndATitleIsSearched() throws Exception {
        TvListingDetailActivity details = openProgram();
        Loopback.tapTab(details, "More Like This");
        Loopback.idleUntil(() -> details.findViewById(R.id.linear_more_like_this_recycler) != null
                && ((RecyclerView) details.findViewById(R.id.linear_more_like_this_recycler)).getChildCount() == 2);
        RecyclerView titles = (RecyclerView) details.findViewById(R.id.linear_more_like_this_recycler);

        // The More Like This request carries programId P7.
        assertTrue(services.find("POST /linear/mlt ").contains("programId=P7&"));
        assertEquals("Open Sea", ((TextView) titles.getChildAt(0).findViewById(R.id.linear_mlt_title_textview)).getText().toString());
        // Drops earlier start intents, so the next one read is the one started by the tap on the
        // second title.
        shadowOf(details).clearNextStartedActivities();
        titles.getChildAt(1).findViewById(R.id.imgLayout).performClick();

        Intent search = shadowOf(details).getNextStartedActivity();
        assertEquals(DirectSearchActivity.class.getName(), search.getComponent().getClassName());
        // The search intent carries the tapped title, Coast Guard, as a Suggest under the "clicked
        // suggestion" extra.
        assertEquals("Coast Guard", ((Suggest) search.getSerializableExtra("clicked suggestion")).getText());
    }
}
