// Stand-in backend (see BackendStub): the search service. Suggestions as the user types, partial
// and keyword results across the guide's programmes (channels.json and the clock), its channels,
// the On Demand titles and people (vod.json, the guide's cast in cast.json), a person's
// filmography, voice search results and the voice search token, in the JSON shapes of the app's
// search parsers.
package com.pelvatix.backendstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A search finds the names that hold the query, ignoring case: programmes (the shows of the
 * channels of the caller's region, "regid"), channels (name, call sign or number), people and On
 * Demand titles. "kw" is the query, "stype" the kind of search; "pagesize" and "pagenumber" page
 * each list. Nothing found, or a kind of search it does not know, is answered with statuscode 1.
 */
class SearchServices {

    /** The showings of a programme are listed from now on for this long. */
    private static final long LISTED_HOURS = 24;
    /** A voice token lasts this long (the app's SearchConstants.TOKEN_EXPIRES, in minutes). */
    private static final long TOKEN_MINUTES = 15;
    private static final long MINUTE = 60000L;

    private final BackendData data;
    private final GuideServices guide;
    /** The On Demand catalogue: its titles (movies and series) and the people of their casts. */
    private final VodServices.Catalog catalog;
    /** The guide's cast: the series ids of the shows each person of the catalogue is in. */
    private final JsonObject credits;
    private final Gson gson = new Gson();

    SearchServices(BackendData data, GuideServices guide, VodServices.Catalog catalog) throws IOException {
        this.data = data;
        this.guide = guide;
        this.catalog = catalog;
        credits = data.read("cast.json").getAsJsonObject("credits");
    }

    /** A show of a channel's rotation. */
    private static class Programme {
        final JsonObject channel;
        final JsonObject show;

        Programme(JsonObject channel, JsonObject show) {
            this.channel = channel;
            this.show = show;
        }
    }

    /** What the queries find, each thing once. */
    private class Found {
        final List<Programme> programmes = new ArrayList<Programme>();
        final List<JsonObject> channels = new ArrayList<JsonObject>();
        final List<JsonObject> people = new ArrayList<JsonObject>();
        final List<JsonObject> vod = new ArrayList<JsonObject>();

        Found(List<String> queries, String regionId) {
            boolean lineup = GuideServices.servesRegion(data, regionId);
            for (String query : queries) {
                String q = query == null ? "" : query.trim().toLowerCase(Locale.US);
                if (q.isEmpty()) {
                    continue;
                }
                for (JsonElement e : lineup ? data.channels.getAsJsonArray("channels") : new JsonArray()) {
                    JsonObject channel = e.getAsJsonObject();
                    if ((holds(channel, "name", q) || holds(channel, "callsign", q) || BackendData.str(channel, "num").equals(q))
                            && !channels.contains(channel)) {
                        channels.add(channel);
                    }
                    for (JsonElement show : channel.getAsJsonArray("shows")) {
                        if (holds(show.getAsJsonObject(), "title", q) && !has(show.getAsJsonObject())) {
                            programmes.add(new Programme(channel, show.getAsJsonObject()));
                        }
                    }
                }
                for (JsonElement person : catalog.root.getAsJsonArray("people")) {
                    if (catalog.personName(person.getAsJsonObject()).toLowerCase(Locale.US).contains(q)
                            && !people.contains(person.getAsJsonObject())) {
                        people.add(person.getAsJsonObject());
                    }
                }
                for (JsonObject title : catalog.titles) {
                    if (holds(title, "title", q) && !vod.contains(title)) {
                        vod.add(title);
                    }
                }
            }
        }

        private boolean has(JsonObject show) {
            for (Programme p : programmes) {
                if (p.show == show) {
                    return true;
                }
            }
            return false;
        }
    }

    private static boolean holds(JsonObject object, String name, String query) {
        String value = BackendData.str(object, name);
        return value != null && value.toLowerCase(Locale.US).contains(query);
    }

    /** GET search_search_autosuggestion_url (stype ast): the names that hold kw, as suggestions. */
    void suggest(BackendStub.Call call) throws Exception {
        Found found = new Found(Collections.singletonList(call.param("kw")), call.param("regid"));
        Set<String> titles = new LinkedHashSet<String>();
        for (Programme p : found.programmes) {
            titles.add(BackendData.str(p.show, "title"));
        }
        for (JsonObject v : found.vod) {
            titles.add(BackendData.str(v, "title"));
        }
        JsonArray suggest = new JsonArray();
        for (String title : titles) {
            suggest.add(suggestion(title, "Title", "kwt"));
        }
        for (JsonObject channel : found.channels) {
            suggest.add(suggestion(BackendData.str(channel, "name"), "Channel", "kwc"));
        }
        for (JsonObject person : found.people) {
            suggest.add(suggestion(catalog.personName(person), "People", "kwp"));
        }
        int size = intParam(call.param("pagesize"), 50);
        JsonArray list = new JsonArray();
        for (int i = 0; i < Math.min(size, suggest.size()); i++) {
            list.add(suggest.get(i));
        }
        if (list.size() == 0) {
            refuse(call);
            return;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("statuscode", 0);
        reply.add("suggest", list);
        call.replyJson(gson.toJson(reply));
    }

    private static JsonObject suggestion(String name, String kind, String flow) {
        JsonObject s = new JsonObject();
        s.addProperty("id", name);
        s.addProperty("disptype", kind);
        s.addProperty("text", name);
        s.addProperty("type", kind);
        s.addProperty("flow", flow);
        return s;
    }

    /**
     * GET search_search_partial_url: the titles, channels and people that hold kw as "groups"
     * (stype psm), or one of them for its View All page (pst titles, psc channels, psp people).
     */
    void partial(BackendStub.Call call) throws Exception {
        String kind = String.valueOf(call.param("stype"));
        Found found = new Found(Collections.singletonList(call.param("kw")), call.param("regid"));
        long now = System.currentTimeMillis();
        List<JsonObject> titles = new ArrayList<JsonObject>();
        List<JsonObject> channels = new ArrayList<JsonObject>();
        List<JsonObject> people = new ArrayList<JsonObject>();
        if ("psm".equals(kind) || "pst".equals(kind)) {
            for (Programme p : found.programmes) {
                titles.add(title(p, call));
            }
            for (JsonObject v : found.vod) {
                titles.add(title(v, call));
            }
        }
        if ("psm".equals(kind) || "psc".equals(kind)) {
            for (JsonObject channel : found.channels) {
                channels.add(channel(channel, now));
            }
        }
        if ("psm".equals(kind) || "psp".equals(kind)) {
            for (JsonObject person : found.people) {
                people.add(person(person));
            }
        }
        if (titles.isEmpty() && channels.isEmpty() && people.isEmpty()) {
            refuse(call);
            return;
        }
        int number = intParam(call.param("pagenumber"), 1);
        int size = intParam(call.param("pagesize"), 50);
        JsonObject groups = new JsonObject();
        groups.addProperty("tottitles", titles.size());
        groups.addProperty("totchannels", channels.size());
        groups.addProperty("totpeoples", people.size());
        groups.add("titles", page(titles, number, size));
        groups.add("channels", page(channels, number, size));
        groups.add("people", page(people, number, size));
        groups.addProperty("titlecnt", groups.getAsJsonArray("titles").size());
        groups.addProperty("channelcnt", groups.getAsJsonArray("channels").size());
        groups.addProperty("pplcnt", groups.getAsJsonArray("people").size());
        JsonObject reply = new JsonObject();
        reply.addProperty("statuscode", 0);
        reply.add("groups", groups);
        call.replyJson(gson.toJson(reply));
    }

    /**
     * GET search_search_keyword_url: stype kwt the programmes (with their showings) and On Demand
     * titles that hold kw, kwc the channels (the one of "fsids" when given), kwp the people, kwpf
     * the filmography of the person whose id kw is.
     */
    void keyword(BackendStub.Call call) throws Exception {
        String kind = String.valueOf(call.param("stype"));
        if ("kwpf".equals(kind)) {
            filmography(call);
            return;
        }
        Found found = new Found(Collections.singletonList(call.param("kw")), call.param("regid"));
        String serviceId = call.param("fsids");
        if ("kwc".equals(kind) && serviceId != null && !serviceId.isEmpty()) {
            JsonObject channel = GuideServices.channelByService(data, serviceId);
            found.channels.clear();
            if (channel != null && GuideServices.servesRegion(data, call.param("regid"))) {
                found.channels.add(channel);
            }
        }
        results(call, found, "kwt".equals(kind), "kwc".equals(kind), "kwp".equals(kind),
                intParam(call.param("pagenumber"), 1), intParam(call.param("pagesize"), 50));
    }

    /**
     * POST search_search_voice_url: the voice search criteria (JSON) that the app builds from what
     * the voice SDK understood. The values of its "entities", else its "phrase", are searched as
     * programmes, On Demand titles and people.
     */
    void voice(BackendStub.Call call) throws Exception {
        JsonObject criteria = JsonParser.parseString(call.body).getAsJsonObject();
        List<String> queries = new ArrayList<String>();
        JsonArray entities = criteria.getAsJsonArray("entities");
        for (JsonElement e : entities == null ? new JsonArray() : entities) {
            queries.add(BackendData.str(e.getAsJsonObject(), "value"));
        }
        if (queries.isEmpty()) {
            queries.add(BackendData.str(criteria, "phrase"));
        }
        Found found = new Found(queries, BackendData.str(criteria, "regid"));
        results(call, found, true, false, true, intParam(BackendData.str(criteria, "pagenumber"), 1),
                intParam(BackendData.str(criteria, "pagesize"), 50));
    }

    /** Keyword and voice results: the asked-for kinds of what was found, one page of each. */
    private void results(BackendStub.Call call, Found found, boolean titles, boolean channels, boolean people,
                         int number, int size) throws Exception {
        long now = System.currentTimeMillis();
        List<JsonObject> linear = new ArrayList<JsonObject>();
        List<JsonObject> vod = new ArrayList<JsonObject>();
        List<JsonObject> stations = new ArrayList<JsonObject>();
        List<JsonObject> persons = new ArrayList<JsonObject>();
        for (Programme p : titles ? found.programmes : Collections.<Programme>emptyList()) {
            linear.add(linearTitle(p, now, call));
        }
        for (JsonObject v : titles ? found.vod : Collections.<JsonObject>emptyList()) {
            vod.add(vodTitle(v, call));
        }
        for (JsonObject channel : channels ? found.channels : Collections.<JsonObject>emptyList()) {
            stations.add(channel(channel, now));
        }
        for (JsonObject person : people ? found.people : Collections.<JsonObject>emptyList()) {
            persons.add(person(person));
        }
        if (linear.isEmpty() && vod.isEmpty() && stations.isEmpty() && persons.isEmpty()) {
            refuse(call);
            return;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("statuscode", 0);
        reply.addProperty("statusdescription", "Success");
        reply.addProperty("tottitles", linear.size() + vod.size());
        reply.addProperty("totlinearcnt", linear.size());
        reply.addProperty("totvodcnt", vod.size());
        reply.addProperty("totchannels", stations.size());
        reply.addProperty("totpeoples", persons.size());
        reply.addProperty("totlistitems", 0);
        reply.addProperty("listitemcnt", 0);
        reply.add("lineartitles", page(linear, number, size));
        reply.add("vodtitles", page(vod, number, size));
        reply.add("channels", page(stations, number, size));
        reply.add("people", page(persons, number, size));
        reply.addProperty("lineartitlecnt", reply.getAsJsonArray("lineartitles").size());
        reply.addProperty("vodtitlecnt", reply.getAsJsonArray("vodtitles").size());
        reply.addProperty("channelcnt", reply.getAsJsonArray("channels").size());
        reply.addProperty("pplcnt", reply.getAsJsonArray("people").size());
        call.replyJson(gson.toJson(reply));
    }

    /** The person whose id kw is, with the programmes and On Demand titles of their cast list. */
    private void filmography(BackendStub.Call call) throws Exception {
        JsonObject person = call.param("kw") == null ? null : catalog.person(call.param("kw"));
        if (person == null) {
            refuse(call);
            return;
        }
        Set<String> shows = new LinkedHashSet<String>();
        for (JsonElement show : credits.has(call.param("kw")) ? credits.getAsJsonArray(call.param("kw")) : new JsonArray()) {
            shows.add(show.getAsString());
        }
        JsonArray films = new JsonArray();
        for (JsonElement e : data.channels.getAsJsonArray("channels")) {
            for (JsonElement show : e.getAsJsonObject().getAsJsonArray("shows")) {
                if (shows.contains(BackendData.str(show.getAsJsonObject(), "series"))) {
                    JsonObject film = title(new Programme(e.getAsJsonObject(), show.getAsJsonObject()), call);
                    film.addProperty("chnlcallsign", BackendData.str(e.getAsJsonObject(), "callsign"));
                    films.add(film);
                }
            }
        }
        for (JsonObject v : catalog.titles) {
            for (JsonElement entry : v.getAsJsonArray("cast")) {
                if (entry.getAsJsonArray().get(0).getAsString().equals(BackendData.str(person, "id"))) {
                    films.add(title(v, call));
                }
            }
        }
        JsonObject p = person(person);
        p.addProperty("birthplace", BackendData.str(person, "birthPlace"));
        p.add("filmography", films);
        JsonArray people = new JsonArray();
        people.add(p);
        JsonObject reply = new JsonObject();
        reply.addProperty("statuscode", "0");
        reply.addProperty("statusdescription", "Success");
        reply.addProperty("pplcnt", 1);
        reply.addProperty("totpeoples", 1);
        reply.addProperty("tottitles", films.size());
        reply.add("people", people);
        call.replyJson(gson.toJson(reply));
    }

    /**
     * POST search_search_token_url: a voice search token for the device ("did") of the account
     * whose activation id ("aid") the request gives, and its expiry in epoch milliseconds. No
     * speech server answers here, so the reply names none.
     */
    void token(BackendStub.Call call) throws Exception {
        JsonObject request = JsonParser.parseString(call.body).getAsJsonObject();
        String deviceId = BackendData.str(request, "did");
        if (deviceId == null || deviceId.isEmpty() || data.accountOfAid(BackendData.str(request, "aid")) == null) {
            JsonObject reply = new JsonObject();
            reply.addProperty("statuscode", 1);
            reply.addProperty("statusdescription", "Unknown account");
            call.replyJson(gson.toJson(reply));
            return;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("statuscode", 0);
        reply.addProperty("statusdescription", "Success");
        reply.addProperty("accesstoken", data.newToken());
        reply.addProperty("transid", BackendData.str(request, "transid"));
        reply.addProperty("expires", System.currentTimeMillis() + TOKEN_MINUTES * MINUTE);
        call.replyJson(gson.toJson(reply));
    }

    /** A programme as a title: its series, name, kind, rating and poster (the guide's). */
    private static JsonObject title(Programme p, BackendStub.Call call) {
        JsonObject t = new JsonObject();
        t.addProperty("id", BackendData.str(p.show, "series"));
        t.addProperty("seriesid", BackendData.str(p.show, "series"));
        t.addProperty("title", BackendData.str(p.show, "title"));
        t.addProperty("contenttype", "Movies".equals(BackendData.str(p.show, "cat")) ? "MOVIE" : "SERIES");
        t.addProperty("ratings", BackendData.str(p.show, "rating"));
        t.addProperty("genres", BackendData.str(p.show, "genre"));
        t.addProperty("desc", BackendData.str(p.show, "desc"));
        t.addProperty("fsid", BackendData.str(p.channel, "fsid"));
        poster(t, GuideServices.poster("http://" + call.hostAndPort(), p.show));
        return t;
    }

    /** An On Demand title as a title, with its poster (the catalogue's). */
    private static JsonObject title(JsonObject v, BackendStub.Call call) {
        JsonObject t = new JsonObject();
        t.addProperty("id", BackendData.str(v, "id"));
        t.addProperty("title", BackendData.str(v, "title"));
        t.addProperty("contenttype", "TVS".equals(BackendData.str(v, "type")) ? "SERIES" : "MOVIE");
        t.addProperty("ratings", BackendData.str(v, "rating"));
        t.addProperty("releaseyear", BackendData.str(v, "year"));
        t.addProperty("pid", BackendData.str(v, "pid"));
        t.addProperty("paid", BackendData.str(v, "paid"));
        poster(t, VodServices.poster(call, v));
        return t;
    }

    /** The poster's address in the sizes that the result cards and the filmography show. */
    private static void poster(JsonObject t, String url) {
        t.addProperty("largeposter", url);
        t.addProperty("smlposter", url);
    }

    /** A programme with its showings from now on, on its channel. */
    private JsonObject linearTitle(Programme p, long now, BackendStub.Call call) {
        JsonObject t = title(p, call);
        JsonArray lineups = new JsonArray();
        for (GuideServices.Airing airing : guide.airings(p.channel, now, now + LISTED_HOURS * 60 * MINUTE)) {
            if (airing.show == p.show) {
                JsonObject lineup = new JsonObject();
                lineup.addProperty("fiosid", airing.id());
                lineup.addProperty("fsid", BackendData.str(p.channel, "fsid"));
                lineup.addProperty("chnlcallsign", BackendData.str(p.channel, "callsign"));
                lineup.addProperty("starttime", airing.start / 1000);
                lineup.addProperty("endtime", airing.end / 1000);
                lineup.addProperty("ratings", BackendData.str(p.show, "rating"));
                JsonObject flags = new JsonObject();
                flags.addProperty("ishd", String.valueOf(p.channel.get("hd").getAsBoolean()));
                flags.addProperty("isnew", String.valueOf(p.show.has("new") && p.show.get("new").getAsBoolean()));
                lineup.add("flags", flags);
                lineup.add("mobflags", mobflags(p.channel));
                lineups.add(lineup);
            }
        }
        if (lineups.size() > 0) {
            t.add("starttime", lineups.get(0).getAsJsonObject().get("starttime"));
            t.add("endtime", lineups.get(0).getAsJsonObject().get("endtime"));
        }
        t.add("lineupinfo", lineups);
        return t;
    }

    /** An On Demand title with the one offer that opens its details. */
    private JsonObject vodTitle(JsonObject v, BackendStub.Call call) {
        JsonObject t = title(v, call);
        JsonObject offer = new JsonObject();
        offer.addProperty("assetid", BackendData.str(v, "id"));
        offer.addProperty("cid", BackendData.str(v, "id"));
        offer.addProperty("pid", BackendData.str(v, "pid"));
        offer.addProperty("paid", BackendData.str(v, "paid"));
        offer.addProperty("ratings", BackendData.str(v, "rating"));
        offer.addProperty("releaseyear", BackendData.str(v, "year"));
        offer.addProperty("seriesid", "TVS".equals(BackendData.str(v, "type")) ? BackendData.str(v, "id") : null);
        offer.addProperty("branding", catalog.branding(v));
        JsonArray lineups = new JsonArray();
        lineups.add(offer);
        t.add("lineupinfo", lineups);
        return t;
    }

    /** A channel and what it shows now. */
    private JsonObject channel(JsonObject channel, long now) {
        GuideServices.Airing on = guide.airings(channel, now, now + 1).get(0);
        JsonObject c = new JsonObject();
        c.addProperty("fsid", BackendData.str(channel, "fsid"));
        c.addProperty("callsign", BackendData.str(channel, "callsign"));
        c.addProperty("channumber", BackendData.str(channel, "num"));
        c.addProperty("prgtitle", BackendData.str(on.show, "title"));
        c.addProperty("desc", BackendData.str(on.show, "desc"));
        c.addProperty("starttime", on.start / 1000);
        c.addProperty("endtime", on.end / 1000);
        c.addProperty("timezone", BackendData.str(data.channels, "timeZone"));
        c.add("mobflags", mobflags(channel));
        return c;
    }

    private static JsonObject mobflags(JsonObject channel) {
        JsonObject flags = new JsonObject();
        flags.addProperty("inhome", String.valueOf(channel.get("live").getAsBoolean()));
        flags.addProperty("oohome", String.valueOf(channel.get("ooh").getAsBoolean()));
        flags.addProperty("ishd", String.valueOf(channel.get("hd").getAsBoolean()));
        return flags;
    }

    private JsonObject person(JsonObject person) {
        JsonObject p = new JsonObject();
        p.addProperty("name", catalog.personName(person));
        p.addProperty("personid", BackendData.str(person, "id"));
        p.addProperty("posterid", BackendData.str(person, "id"));
        return p;
    }

    /** Page "number" (from 1) of "size" items. */
    private static JsonArray page(List<JsonObject> items, int number, int size) {
        JsonArray page = new JsonArray();
        int first = Math.max(0, (number - 1) * Math.max(1, size));
        for (int i = first; i < Math.min(items.size(), first + Math.max(1, size)); i++) {
            page.add(items.get(i));
        }
        return page;
    }

    /** The answer when nothing is found. */
    private void refuse(BackendStub.Call call) throws Exception {
        JsonObject reply = new JsonObject();
        reply.addProperty("statuscode", 1);
        reply.addProperty("statusdescription", "No results found");
        call.replyJson(gson.toJson(reply));
    }

    private static int intParam(String value, int def) {
        try {
            return value == null ? def : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
