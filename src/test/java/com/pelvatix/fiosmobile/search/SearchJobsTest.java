package com.pelvatix.fiosmobile.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.search.callbacks.SearchResponseImpl;
import com.pelvatix.fiosmobile.search.enums.SearchENUM;
import com.pelvatix.fiosmobile.search.managers.SearchBaseManager;
import com.pelvatix.fiosmobile.search.models.AutoSearchModel;
import com.pelvatix.fiosmobile.search.models.Groups;
import com.pelvatix.fiosmobile.search.models.SearchModel;
import com.pelvatix.fiosmobile.search.models.Suggest;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The search jobs against a loopback search service whose address stands in the bootstrap
 * settings, as the master config leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    private HttpServer server;
    private volatile String query;

    private String serve(final String json) throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/search", exchange -> {
            query = exchange.getRequestURI().getQuery();
            byte[] out = json.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        return "http://localhost:" + server.getAddress().getPort() + "/search?";
    }

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    private static void bootstrap(String key, String url) {
        MasterConfigUtils.getBootStrapPrefsFile(FiosTVApplication.getAppContext()).edit().putString(key, url).commit();
    }

    private static void await(AtomicReference<?> ref) throws InterruptedException {
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void autoSuggestionsAreParsedIntoSuggestRows() throws Exception {
        bootstrap("search_search_autosuggestion_url", serve("{\"statuscode\":0,\"suggest\":["
                + "{\"id\":\"Friends\",\"disptype\":\"Title\",\"text\":\"Friends\",\"type\":\"Title\",\"flow\":\"kwt\"},"
                + "{\"disptype\":\"Channel\",\"text\":\"FOX\",\"type\":\"Channel\",\"flow\":\"kwc\"}]}"));
        final AtomicReference<Object[]> answer = new AtomicReference<>();

        SearchBaseManager.getInstance(FiosTVApplication.getAppContext()).getAutoSuggestions("fri",
                (keyWord, data) -> answer.set(new Object[] {keyWord, data}));
        await(answer);

        assertEquals("fri", answer.get()[0]);
        AutoSearchModel model = (AutoSearchModel) answer.get()[1];
        assertEquals(2, model.getSuggest().size());
        Suggest first = model.getSuggest().get(0);
        assertEquals("Friends", first.getId());
        assertEquals("Title", first.getDisptype());
        assertEquals("kwt", first.getFlow());
        assertNull(model.getSuggest().get(1).getId());
        assertEquals("FOX", model.getSuggest().get(1).getText());
        assertTrue(query, query.contains("kw=fri") && query.contains("stype=" + SearchENUM.AUTO_SUGGESTIONS.getValue()));
    }

    @Test
    public void aFailedStatusGivesTheCallbackNoModel() throws Exception {
        bootstrap("search_search_autosuggestion_url", serve("{\"statuscode\":1,\"suggest\":[]}"));
        final AtomicReference<Object[]> answer = new AtomicReference<>();

        SearchBaseManager.getInstance(FiosTVApplication.getAppContext()).getAutoSuggestions("zz",
                (keyWord, data) -> answer.set(new Object[] {keyWord, data}));
        await(answer);

        assertEquals("zz", answer.get()[0]);
        assertNull(answer.get()[1]);
    }

    @Test
    public void partialSearchFillsTitlesAndPeople() throws Exception {
        bootstrap("search_search_partial_url", serve("{\"statuscode\":0,\"groups\":{\"tottitles\":1,\"totpeoples\":1,"
                + "\"titles\":[{\"title\":\"Friends\",\"contenttype\":\"TV\",\"ratings\":\"TV-14\",\"rtcriticscore\":\"80\"}],"
                + "\"people\":[{\"name\":\"Lisa Kudrow\",\"personid\":\"p1\",\"posterid\":\"img1\"}]}}"));
        Suggest suggest = new Suggest();
        suggest.setId("friends");
        final AtomicReference<SearchModel> answer = new AtomicReference<>();

        SearchBaseManager.getInstance(FiosTVApplication.getAppContext()).getPartialSearch(suggest,
                SearchENUM.PARTIAL_KEYWORD, "friends", new SearchResponseImpl<SearchModel>() {
                    @Override
                    public void onSearchSuccess(SearchModel data, Command command) {
                        answer.set(data);
                    }

                    @Override
                    public void onSearchFail(SearchModel data, Command command) {
                    }
                });
        await(answer);

        Groups groups = answer.get().getGroups();
        assertEquals("Friends", groups.getTitles().get(0).getTitle());
        assertEquals("TV-14", groups.getTitles().get(0).getRatings());
        assertEquals("p1", groups.getPeople().get(0).getPersonid());
        assertEquals("img1", groups.getPeople().get(0).getPosterid());
        assertTrue(query, query.contains("stype=" + SearchENUM.PARTIAL_KEYWORD.getValue()));
    }
}
