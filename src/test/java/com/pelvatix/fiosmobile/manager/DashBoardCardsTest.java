/*
 * Tests the dashboard card managers against LoopbackService, whose handler maps each request and
 * its body to a response string and whose requests list keeps each request as text. Each service
 * URL is written into the master config with LoopbackService.config before a card is fetched.
 * Every card reports through a listener lambda that appends msg.obj to updates, and the test waits
 * on LoopbackService.idleUntil until the expected updates or requests have arrived. The card
 * managers come from getInstance, except FavoriteCardDataManager, which is built per test. That is
 * why stop() resets the Twitter header, the favourite mapping, the box lists, the on-demand
 * singleton and the stored dashboard data after each test.
 */
package com.pelvatix.fiosmobile.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.LoopbackService;
import com.pelvatix.fiosmobile.data.DashBoardOlympicsOnNowDetails;
import com.pelvatix.fiosmobile.data.DashBoardOlympicsTonightDetails;
import com.pelvatix.fiosmobile.data.DashBoardOlympicsUpNextDetails;
import com.pelvatix.fiosmobile.data.DashBoardOnDemandItem;
import com.pelvatix.fiosmobile.data.DashBoardTwitterItem;
import com.pelvatix.fiosmobile.data.HydraActivation;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGChannel;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Dashboard cards that the start does not load: the on-demand and Olympics cards from the dashboard
 * service, the trending-on-Twitter card, which signs in to the Twitter gateway before its feed, and
 * the favourites card, which shows what is on the set-top box's favourite channels.
 */
@RunWith(RobolectricTestRunner.class)
public class DashBoardCardsTest {

    private LoopbackService service;
    /**
     * Copy-on-write, so listener callbacks can add to it while the test's wait conditions read it.
     */
    private final List<Object> updates = new CopyOnWriteArrayList<Object>();

    @After
    public void stop() {
        service.stop();
        // Clears the token this test's sign-in stored, so the next Twitter fetch signs in again.
        TwitterFeedsManager.sAuthorizationHeader = null;
        // Removes the STB1 favourites added by the favourites test, so they do not leak into other
        // tests.
        MSVDatabaseAccessLayer.getInstance().removeStbFavoriteChannelMapping("STB1", 1);
        CommonUtils.saveSettopBoxList(FiosTVApplication.getAppContext(), null);
        FiosTVApplication.getInstance().getUserProfile().copyAllStbList();
        FiosTVApplication.allStbList.clear();
        FiosTVApplication.activeStbList.clear();
        // The sandbox, and so the card's singleton with its minute-long cache, outlives this class.
        ReflectionHelpers.setStaticField(DashBoardOnDemandManager.class, "mDashBoardOnDemandManager", null);
        CommonUtils.clearDashboardCardsData();
    }

    @Test
    public void onDemandCardComesFromTheServiceAndIsKeptForAMinute() throws Exception {
        service = new LoopbackService((exchange, body) -> "{\"Status\":\"0\",\"newondemanddetails\":["
                + "{\"title\":\"Film A\",\"pid\":\"P1\"},{\"title\":\"Film B\",\"pid\":\"P2\"}]}");
        LoopbackService.config("dashboard_my_dashboard_service_url", service.url("/dashboard"));
        Blackboard.getInstance().setDeviceInHome(false);
        DashBoardOnDemandManager cards = DashBoardOnDemandManager.getInstance();
        cards.setDashBoardDashBoardDataUpdateListener(msg -> updates.add(msg.obj));
        // Qualifier 2 and page 1 appear in the request as qualifiers=2 and pn=1.
        cards.setQualifierParam(2);
        cards.setPageNumber(1);
        CommonUtils.setDashboardFetchTime(); // the dashboard was loaded in this half hour

        cards.fetchDashBoardData(msg -> updates.add(msg.obj));
        assertTrue(LoopbackService.idleUntil(() -> !updates.isEmpty()));
        // msg.obj is the list of on-demand items; the second item is Film B, as the answer lists
        // it.
        List<DashBoardOnDemandItem> items = (List<DashBoardOnDemandItem>) updates.get(0);
        assertEquals("Film B", items.get(1).getTitle());
        String request = service.requests.get(0);
        // The card parameters are sent in the POST body, together with cards=D for the on-demand
        // card.
        assertTrue(request, request.startsWith("POST /dashboard") && request.contains("cards=D")
                && request.contains("qualifiers=2") && request.contains("pn=1"));

        // Asked again within the minute, the card is served from what was fetched.
        cards.fetchDashBoardData(msg -> updates.add(msg.obj));
        // No waiting here: the cached list reaches the listener inside the call. The result is 2
        // updates but still 1 request.
        assertEquals(2, updates.size());
        assertEquals(items, updates.get(1));
        assertEquals(1, service.requests.size());
    }

    @Test
    public void failedRefreshKeepsTheOnDemandCardForTheMinute() throws Exception {
        // A one-element array lets the handler lambda read an answer that the test replaces later.
        String[] answer = {"{\"Status\":\"0\",\"newondemanddetails\":[{\"title\":\"Film A\",\"pid\":\"P1\"}]}"};
        service = new LoopbackService((exchange, body) -> answer[0]);
        LoopbackService.config("dashboard_my_dashboard_service_url", service.url("/dashboard"));
        Blackboard.getInstance().setDeviceInHome(false);
        DashBoardOnDemandManager cards = DashBoardOnDemandManager.getInstance();
        cards.setDashBoardDashBoardDataUpdateListener(msg -> updates.add(msg.obj));
        cards.setPageNumber(1);
        CommonUtils.setDashboardFetchTime();
        cards.fetchDashBoardData(msg -> updates.add(msg.obj));
        assertTrue(LoopbackService.idleUntil(() -> updates.size() == 1));

        // A refresh that the service refuses does not replace the card fetched before it.
        answer[0] = "{\"Status\":\"1\",\"newondemanddetails\":[]}";
        // Refresh makes the manager ask the service despite its cache; the refused answer (Status
        // "1") still produces an update.
        cards.setRefresh(true);
        cards.fetchDashBoardData(msg -> updates.add(msg.obj));
        assertTrue(LoopbackService.idleUntil(() -> updates.size() == 2));
        cards.setRefresh(false);
        // With refresh off, the cached list is delivered at once and equals the first list, so the
        // refused answer did not overwrite it.
        cards.fetchDashBoardData(msg -> updates.add(msg.obj));
        assertEquals(updates.get(0), updates.get(2));
    }

    @Test
    public void twitterCardSignsInThenReadsTheTrendingShowsAndCountsTheView() throws Exception {
        HydraActivation activation = new HydraActivation();
        activation.setEPGRegion("91629");
        Blackboard.getInstance().setHydraActivation(activation);
        List<String> authorizations = new CopyOnWriteArrayList<String>();
        service = new LoopbackService((exchange, body) -> {
            // Records each request's Authorization header in arrival order, or "null" when it has
            // none.
            authorizations.add(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
            // Routes by path: the token endpoint returns a bearer token, the feed returns one
            // show, and the event post gets an empty object.
            switch (exchange.getRequestURI().getPath()) {
                case "/twitter/oauth2/token":
                    return "{\"token_type\":\"Bearer\",\"access_token\":\"T-1\"}";
                case "/feed":
                    return "{\"Status\":\"0\",\"twitterdetails\":[{\"title\":\"Late Show\",\"tmsid\":\"TMS7\","
                            + "\"fiosid\":\"F7\",\"_embedded\":{\"hashtag\":{\"items\":[{\"type\":\"ALT\",\"text\":\"#late\"},"
                            + "{\"type\":\"PRIMARY\",\"text\":\"#LateShow\"}]}}}]}";
                default:
                    return "{}";
            }
        });
        // The token and event paths are relative to the Twitter base URL, so requests go to
        // /twitter/oauth2/token and /twitter/events.
        LoopbackService.config("dashboard_twitter_base_url", service.url("/twitter"));
        LoopbackService.config("dashboard_twitter_token_url", "oauth2/token");
        LoopbackService.config("dashboard_twitter_event_url", "events");
        LoopbackService.config("dashboard_twitter_feed_hydra_url", service.url("/feed"));
        TwitterFeedsManager twitter = TwitterFeedsManager.getInstance();
        twitter.seDashBoardDataUpdateListener(msg -> updates.add(msg.obj));
        twitter.setPageNumber(1);

        twitter.fetchDashBoardTwitterFeeds();
        // Waits for both the card update and the third request, because the view event can arrive
        // after the card is shown.
        assertTrue(LoopbackService.idleUntil(() -> !updates.isEmpty() && service.requests.size() == 3));

        assertEquals("Late Show", ((List<DashBoardTwitterItem>) updates.get(0)).get(0).getTitle());
        // The hashtag map is keyed by tmsid and keeps the PRIMARY item's text, not the ALT item
        // listed before it.
        assertEquals("#LateShow", twitter.getTwitterHashtagList().get("TMS7"));
        // Request order is sign-in, then feed, then event. The feed carries the activation's EPG
        // region as regionid=91629.
        assertTrue(service.requests.get(0), service.requests.get(0).contains("grant_type=client_credentials"));
        assertTrue(service.requests.get(1), service.requests.get(1).contains("regionid=91629"));
        String event = service.requests.get(2);
        assertTrue(event, event.startsWith("POST /twitter/events") && event.contains("\"event_type\":\"view\""));
        // The view is counted with the token the sign-in gave.
        assertEquals("Bearer T-1", authorizations.get(2));
    }
    @Test
    public void favouritesCardShowsWhatIsOnTheBoxsFavouriteChannels() throws Exception {
        HydraActivation activation = new HydraActivation();
        activation.setEPGRegion("91629");
        Blackboard.getInstance().setHydraActivation(activation);
        SettopBox box = new SettopBox();
        box.setStbId("STB1");
        box.setRegionId("91629");
        box.setDVREnabled(true);
        // The favourites card needs the box in the saved list and in the in-memory lists that
        // copyAllStbList fills.
        CommonUtils.saveSettopBoxList(FiosTVApplication.getAppContext(), Collections.singletonList(box));
        FiosTVApplication.getInstance().getUserProfile().copyAllStbList();
        List<EPGChannel> favourites = new ArrayList<EPGChannel>();
        for (int number : new int[] {505, 506}) {
            EPGChannel channel = new EPGChannel();
            channel.setNumber(number);
            favourites.add(channel);
        }
        // Stores channels 505 and 506 as STB1's favourites; these numbers are the fav parameter of
        // the listing request.
        MSVDatabaseAccessLayer.getInstance().addFavoriteChannel(favourites, "STB1", 1);
        service = new LoopbackService((exchange, body) -> {
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            return "{\"MetaData\":{\"lineupCount\":2},\"Channels\":[{\"nam\":\"NWS\",\"num\":505,\"afsid\":\"A505\","
                    + "\"programs\":[{\"ttl\":\"Late News\",\"stim\":20240305200000,\"etim\":20240305203000}]},"
                    + "{\"nam\":\"SPT\",\"num\":506,\"afsid\":\"A506\",\"programs\":[]}]}";
        });
        LoopbackService.config("linear_tvlisting_service_url", service.url("/linear/tvlisting"));
        RecentFavoriteManager card = RecentFavoriteManager.getInstance();
        card.setDataupdateListener(msg -> updates.add(msg.obj));

        // Both channels are shown, in the service's order, including SPT with no programs.
        card.fetchFavChannels();
        assertTrue(LoopbackService.idleUntil(() -> !updates.isEmpty()));

        List<HydraChannel> shown = (List<HydraChannel>) updates.get(0);
        assertEquals("NWS", shown.get(0).getName());
        assertEquals(2, shown.size());
        String request = service.requests.get(0);
        // The listing is fetched by GET with the region from the activation and the favourite
        // numbers comma-separated at the end of the query.
        assertTrue(request, request.startsWith("GET /linear/tvlisting?chonly=F&regid=91629")
                && request.endsWith("&fav=505,506\n"));
    }
    @Test
    public void favouritesChangedWhileTheirProgramsWaitAreTheOnesFetched() throws Exception {
        HydraActivation activation = new HydraActivation();
        activation.setEPGRegion("91629");
        Blackboard.getInstance().setHydraActivation(activation);
        service = new LoopbackService((exchange, body) -> {
            // The channel name echoes the requested fav number, so the name shows which favourites
            // list was fetched.
            String number = exchange.getRequestURI().getQuery().replaceAll(".*fav=", "");
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            return "{\"Channels\":[{\"nam\":\"C" + number + "\",\"num\":" + number + ",\"programs\":[]}]}";
        });
        LoopbackService.config("linear_tvlisting_service_url", service.url("/linear/tvlisting"));
        FavoriteCardDataManager card = new FavoriteCardDataManager();
        card.setDataupdateListener((slot, msg) -> updates.add(msg.obj));
        // The app's background tasks run one at a time: a busy one holds back both builds, so the
        // first list's program fetch is still waiting when the second list is built.
        CountDownLatch busy = new CountDownLatch(1);
        // Blocks the serial executor for up to 10 s, so the builds for both favourite lists queue
        // behind it.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                busy.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // released
            }
        });
        // Two updates in a row: first channel 505, then channel 506.
        for (int number : new int[] {505, 506}) {
            EPGChannel channel = new EPGChannel();
            channel.setNumber(number);
            card.updateFavChannels(Collections.singletonList(channel));
        }
        // Releases the executor, so the queued work now runs in order.
        busy.countDown();
        assertTrue(LoopbackService.idleUntil(() -> !updates.isEmpty()));

        // C506 shows that the programs were fetched for the latest favourites list, not for the
        // one queued first.
        assertEquals("C506", card.getmFavList().get(0).getName());
    }
    @Test
    public void olympicsCardsReadTheirOwnListsFromTheService() throws Exception {
        service = new LoopbackService((exchange, body) -> {
            // The card code is taken from the body's cards= parameter, and the answer uses the
            // list key that card reads, so a card reading the wrong key gets no title.
            String card = body.replaceAll(".*cards=([A-Z]+).*", "$1");
            String list = "ONO".equals(card) ? "onnowolympics" : "UNO".equals(card) ? "upnextolympics" : "tonightolympics";
            return "{\"Status\":\"0\",\"" + list + "\":[{\"title\":\"" + card + " event\"}]}";
        });
        LoopbackService.config("dashboard_my_dashboard_service_url", service.url("/dashboard"));
        DashBoardOlympicsOnNowManager onNow = DashBoardOlympicsOnNowManager.getInstance();
        onNow.setPageNumber(1);
        // Refresh makes each card ask the service rather than use a cached answer.
        onNow.setRefresh(true);
        onNow.fetchDashBoardOnNowData(msg -> updates.add(msg.obj));
        DashBoardOlympicsUpNextManager upNext = DashBoardOlympicsUpNextManager.getInstance();
        upNext.setPageNumber(1);
        upNext.setRefresh(true);
        upNext.fetchDashBoardData(msg -> updates.add(msg.obj));
        DashBoardOlympicsTonightManager tonight = DashBoardOlympicsTonightManager.getInstance();
        tonight.setPageNumber(1);
        tonight.setRefresh(true);
        tonight.fetchDashBoardData(msg -> updates.add(msg.obj));
        // The three cards finish in any order, so their titles are sorted before the compare.
        assertTrue(LoopbackService.idleUntil(() -> updates.size() == 3));

        List<String> titles = new ArrayList<String>();
        // The class of each update tells which card produced it and which getter holds its items.
        for (Object update : updates) {
            if (update instanceof DashBoardOlympicsOnNowDetails) {
                titles.add(((DashBoardOlympicsOnNowDetails) update).getDashBoardWatchOnNowItems().get(0).getTitle());
            } else if (update instanceof DashBoardOlympicsUpNextDetails) {
                titles.add(((DashBoardOlympicsUpNextDetails) update).getmDashBoardLaterItems().get(0).getTitle());
            } else {
                titles.add(((DashBoardOlympicsTonightDetails) update).getmDashBoardLaterItems().get(0).getTitle());
            }
        }
        Collections.sort(titles);
        assertEquals("[ONO event, TNO event, UNO event]", titles.toString());
    }
}
