// Stand-in backend (see BackendStub): the channel guide of the Watch Now screen, the TV listings
// grid and the dashboard's "on now" and "up next" cards, computed from channels.json and the clock.
package com.pelvatix.backendstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.InetAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Each channel of channels.json plays its "shows" in turn from midnight (the line-up's time zone),
 * starting over each day; a show's episode of the day is picked from its "episodes".
 */
class GuideServices {

    private static final long MINUTE = 60000L;

    private final BackendData data;
    private final Gson gson = new Gson();
    /** Gives the guide's channels their stream addresses. */
    LiveServices live;

    GuideServices(BackendData data) {
        this.data = data;
    }

    /** One showing of a show on a channel. */
    static class Airing {
        final JsonObject channel;
        final JsonObject show;
        final long start;
        final long end;
        final long day;

        Airing(JsonObject channel, JsonObject show, long start, long end, long day) {
            this.channel = channel;
            this.show = show;
            this.start = start;
            this.end = end;
            this.day = day;
        }

        String id() {
            return BackendData.str(channel, "fsid") + utc("yyyyMMddHHmm", start);
        }

        String episode() {
            JsonArray episodes = show.getAsJsonArray("episodes");
            return episodes == null || episodes.size() == 0 ? null
                    : episodes.get((int) (day % episodes.size())).getAsString();
        }

        /** The episode's number in its season (its place in the show's episodes), or null. */
        String episodeNumber() {
            JsonArray episodes = show.getAsJsonArray("episodes");
            return episodes == null ? null : String.valueOf(day % episodes.size() + 1);
        }

        /** The show's category without spaces, lower case ("TV Shows" gives "tvshows"). */
        String category() {
            return BackendData.str(show, "cat").replace(" ", "").toLowerCase(Locale.US);
        }
    }

    /** The showings on a channel that overlap [from, to). */
    List<Airing> airings(JsonObject channel, long from, long to) {
        ZoneId zone = ZoneId.of(BackendData.str(data.channels, "timeZone"));
        JsonArray shows = channel.getAsJsonArray("shows");
        List<Airing> list = new ArrayList<Airing>();
        for (LocalDate day = Instant.ofEpochMilli(from).atZone(zone).toLocalDate().minusDays(1); ; day = day.plusDays(1)) {
            long t = day.atStartOfDay(zone).toInstant().toEpochMilli();
            long dayEnd = day.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli();
            if (t >= to) {
                return list;
            }
            for (int i = 0; t < dayEnd && t < to; i++) {
                JsonObject show = shows.get(i % shows.size()).getAsJsonObject();
                long end = Math.min(dayEnd, t + show.get("minutes").getAsInt() * MINUTE);
                if (end > from) {
                    list.add(new Airing(channel, show, t, end, day.toEpochDay()));
                }
                t = end;
            }
        }
    }

    Airing airingAt(JsonObject channel, long time) {
        return airings(channel, time, time + 1).get(0);
    }

    /** The showing of a guide programme id (the channel's fsid and its start, yyyyMMddHHmm GMT), or null. */
    Airing airing(String id) {
        if (id == null || id.length() <= 12) {
            return null;
        }
        JsonObject channel = channelByService(data, id.substring(0, id.length() - 12));
        try {
            Airing airing = channel == null ? null
                    : airingAt(channel, parseUtc(id.substring(id.length() - 12), "yyyyMMddHHmm"));
            return airing != null && airing.id().equals(id) ? airing : null;
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    /**
     * GET /linear/tvlisting (query) and POST /linear/subscribed (form): the region's channels for
     * a time slot. chonly T gives the channels only, F and V the channels with their showings in
     * the slot (dt, yyyyMMddHHmmss GMT, for dur minutes), each with the title of the show after it
     * (upnext). Filters: loc OH (channels allowed out of home), view HD, cat (category of a showing
     * in the slot), chlist (channel numbers or service ids, "|"-separated). Sorted by num or nam;
     * pgno and chcount page the list. Sent gzipped.
     */
    void channelGuide(BackendStub.Call call) throws Exception {
        if (!servesRegion(data, call.param("regid"))) {
            call.replyStatus(404);
            return;
        }
        String chOnly = call.param("chonly") == null ? "F" : call.param("chonly");
        long now = System.currentTimeMillis();
        long slotStart = call.param("dt") == null ? now - now % (30 * MINUTE) : parseUtc(call.param("dt"), "yyyyMMddHHmmss");
        long slotEnd = slotStart + intParam(call, "dur", 30) * MINUTE;
        boolean outOfHome = "OH".equalsIgnoreCase(call.param("loc"));
        boolean hdOnly = "HD".equalsIgnoreCase(call.param("view"));
        String category = call.param("cat") == null ? "all" : call.param("cat").replace(" ", "").toLowerCase(Locale.US);
        Set<String> wanted = new HashSet<String>();
        if (call.param("chlist") != null && !call.param("chlist").trim().isEmpty()) {
            wanted.addAll(Arrays.asList(call.param("chlist").split("\\|")));
        }
        // fav: the favourite channel numbers, ","-separated (the dashboard's favourites card).
        if (call.param("fav") != null && !call.param("fav").trim().isEmpty()) {
            wanted.addAll(Arrays.asList(call.param("fav").split(",")));
        }

        List<JsonObject> lineup = new ArrayList<JsonObject>();
        for (JsonElement e : data.channels.getAsJsonArray("channels")) {
            JsonObject channel = e.getAsJsonObject();
            if ((outOfHome && !channel.get("ooh").getAsBoolean()) || (hdOnly && !channel.get("hd").getAsBoolean())
                    || (!wanted.isEmpty() && !wanted.contains(BackendData.str(channel, "num"))
                            && !wanted.contains(BackendData.str(channel, "afsid")))) {
                continue;
            }
            if (!"all".equals(category)) {
                boolean matches = false;
                for (Airing airing : airings(channel, slotStart, slotEnd)) {
                    matches |= category.equals(airing.category());
                }
                if (!matches) {
                    continue;
                }
            }
            lineup.add(channel);
        }
        Collections.sort(lineup, !"nam".equals(call.param("sort")) ? BY_NUMBER : new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return BackendData.str(a, "name").compareToIgnoreCase(BackendData.str(b, "name"));
            }
        });

        int page = intParam(call, "pgno", 0);
        int count = intParam(call, "chcount", 9999);
        int first = page > 0 ? Math.min(lineup.size(), (page - 1) * count) : 0;
        int last = page > 0 ? Math.min(lineup.size(), first + count) : lineup.size();
        JsonArray list = new JsonArray();
        for (JsonObject channel : lineup.subList(first, last)) {
            JsonObject ch = new JsonObject();
            ch.addProperty("Id", BackendData.str(channel, "fsid"));
            ch.addProperty("fsid", BackendData.str(channel, "fsid"));
            ch.addProperty("afsid", BackendData.str(channel, "afsid"));
            ch.addProperty("csin", BackendData.str(channel, "callsign"));
            ch.addProperty("nam", BackendData.str(channel, "name"));
            ch.addProperty("num", channel.get("num").getAsInt());
            ch.addProperty("ntwid", BackendData.str(channel, "network"));
            ch.addProperty("hd", StartServices.flag(channel, "hd"));
            ch.addProperty("livtv", StartServices.flag(channel, "live"));
            ch.addProperty("lcl", StartServices.flag(channel, "local"));
            ch.addProperty("type", channel.has("partner") ? BackendData.str(channel, "partner") : "linear");
            if ("DC".equals(BackendData.str(channel, "partner"))) {
                // A local channel whose out-of-home stream is the direct stream (LocationServices).
                ch.addProperty("ipurl", "NBCDC");
                ch.addProperty("pm", "1");
            }
            live.addStreams(ch, channel, call);
            if (!"T".equalsIgnoreCase(chOnly)) {
                JsonArray programs = new JsonArray();
                for (Airing airing : airings(channel, slotStart, slotEnd)) {
                    JsonObject p = program(airing);
                    p.addProperty("upnext", BackendData.str(airingAt(channel, airing.end).show, "title"));
                    programs.add(p);
                }
                ch.add("programs", programs);
            }
            list.add(ch);
        }

        JsonObject meta = metadata(lineup, data.channels.getAsJsonArray("channels").size(), first, last, slotStart, slotEnd);
        JsonObject reply = new JsonObject();
        reply.add("MetaData", meta);
        reply.add("Channels", list);
        call.replyGzip("application/json; charset=utf-8", gson.toJson(reply));
    }

    /** The paging and time-slot metadata of a guide reply: lineup[first, last) is sent. */
    private static JsonObject metadata(List<JsonObject> lineup, int lineupCount, int first, int last, long slotStart, long slotEnd) {
        JsonObject meta = new JsonObject();
        meta.addProperty("lineupCount", lineupCount);
        meta.addProperty("channelCount", lineup.size());
        meta.addProperty("startIndex", first);
        meta.addProperty("endIndex", Math.max(first, last - 1));
        if (last > first) {
            meta.addProperty("startChannel", lineup.get(first).get("num").getAsInt());
            meta.addProperty("endChannel", lineup.get(last - 1).get("num").getAsInt());
        }
        int min = Integer.MAX_VALUE, max = 0, minHd = Integer.MAX_VALUE, maxHd = 0;
        for (JsonObject channel : lineup) {
            int num = channel.get("num").getAsInt();
            min = Math.min(min, num);
            max = Math.max(max, num);
            if (channel.get("hd").getAsBoolean()) {
                minHd = Math.min(minHd, num);
                maxHd = Math.max(maxHd, num);
            }
        }
        meta.addProperty("minChannel", min == Integer.MAX_VALUE ? 0 : min);
        meta.addProperty("maxChannel", max);
        meta.addProperty("minHdChannel", minHd == Integer.MAX_VALUE ? 0 : minHd);
        meta.addProperty("maxHdChannel", maxHd);
        meta.addProperty("startTime", Long.parseLong(utc("yyyyMMddHHmmss", slotStart)));
        meta.addProperty("endTime", Long.parseLong(utc("yyyyMMddHHmmss", slotEnd)));
        return meta;
    }

    /**
     * GET /linear/epg (the guide grid): the channels of a view of the region's line-up and, unless
     * ChannelOnly=true, their showings from StartDateTime (yyyyMMddHHmmss GMT, from its half hour)
     * for Duration minutes. View All, LTV (channels watchable at Location IH or OH), FAV (channel
     * numbers in ChannelList) or SUB (service ids in ChannelList), "|"-separated; isHD=true keeps the
     * HD channels. A programme page holds ChannelCount channels from channel number StartChannel.
     */
    void epgGrid(BackendStub.Call call) throws Exception {
        JsonObject reply = new JsonObject();
        if (!servesRegion(data, call.param("RegionId"))) {
            reply.addProperty("StatusCode", "TV01");
            reply.addProperty("StatusReason", "No line-up for region " + call.param("RegionId"));
            call.replyJson(gson.toJson(reply));
            return;
        }
        boolean channelOnly = Boolean.parseBoolean(call.param("ChannelOnly"));
        boolean inHome = !"OH".equalsIgnoreCase(call.param("Location"));
        String view = String.valueOf(call.param("View"));
        Set<String> listed = new HashSet<String>();
        if (call.param("ChannelList") != null) {
            listed.addAll(Arrays.asList(call.param("ChannelList").split("\\|")));
        }
        List<JsonObject> lineup = new ArrayList<JsonObject>();
        for (JsonElement e : data.channels.getAsJsonArray("channels")) {
            JsonObject channel = e.getAsJsonObject();
            if ((Boolean.parseBoolean(call.param("isHD")) && !channel.get("hd").getAsBoolean())
                    || ("LTV".equals(view) && !watchable(channel, inHome))
                    || ("FAV".equals(view) && !listed.contains(BackendData.str(channel, "num")))
                    || ("SUB".equals(view) && !listed.contains(BackendData.str(channel, "afsid")))) {
                continue;
            }
            lineup.add(channel);
        }
        Collections.sort(lineup, BY_NUMBER);

        long now = System.currentTimeMillis();
        long slotStart = call.param("StartDateTime") == null ? now : parseUtc(call.param("StartDateTime"), "yyyyMMddHHmmss");
        slotStart -= slotStart % (30 * MINUTE);
        long slotEnd = slotStart + intParam(call, "Duration", 240) * MINUTE;
        int first = 0;
        int last = lineup.size();
        if (!channelOnly) {
            int startChannel = intParam(call, "StartChannel", 0);
            while (first < lineup.size() && lineup.get(first).get("num").getAsInt() < startChannel) {
                first++;
            }
            last = Math.min(last, first + Math.max(0, intParam(call, "ChannelCount", last)));
        }
        JsonArray list = new JsonArray();
        for (int i = first; i < last; i++) {
            JsonObject channel = lineup.get(i);
            JsonObject ch = new JsonObject();
            ch.addProperty("nam", BackendData.str(channel, "name"));
            ch.addProperty("num", channel.get("num").getAsInt());
            ch.addProperty("afsid", BackendData.str(channel, "afsid"));
            ch.addProperty("fsid", BackendData.str(channel, "fsid"));
            ch.addProperty("csin", BackendData.str(channel, "callsign"));
            ch.addProperty("index", i);
            ch.addProperty("ishd", StartServices.flag(channel, "hd"));
            ch.addProperty("livtv", watchable(channel, inHome) ? "1" : "0");
            ch.addProperty("islcl", StartServices.flag(channel, "local"));
            if (!channelOnly) {
                JsonArray programs = new JsonArray();
                for (Airing airing : airings(channel, slotStart, slotEnd)) {
                    JsonObject p = program(airing);
                    JsonElement series = p.remove("serid");
                    if (!"movies".equals(airing.category())) {
                        p.add("sid", series);
                    }
                    p.add("isnew", p.remove("isNew"));
                    programs.add(p);
                }
                ch.add("programs", programs);
            }
            list.add(ch);
        }
        reply.addProperty("StatusCode", "TV00");
        reply.addProperty("StatusReason", "Success");
        reply.add("Metadata", metadata(lineup, lineup.size(), first, last, slotStart, slotEnd));
        reply.add("Channels", list);
        call.replyGzip("application/json; charset=utf-8", gson.toJson(reply));
    }

    private static final Comparator<JsonObject> BY_NUMBER = new Comparator<JsonObject>() {
        @Override
        public int compare(JsonObject a, JsonObject b) {
            return Integer.compare(a.get("num").getAsInt(), b.get("num").getAsInt());
        }
    };

    /** Whether a channel may be watched live in the home (IH) or out of it (OH). */
    private static boolean watchable(JsonObject channel, boolean inHome) {
        return channel.get("live").getAsBoolean() && (inHome || channel.get("ooh").getAsBoolean());
    }

    private static JsonObject program(Airing airing) {
        JsonObject show = airing.show;
        boolean movie = "movies".equals(airing.category());
        JsonObject p = new JsonObject();
        p.addProperty("Id", airing.id());
        p.addProperty("fid", airing.id());
        p.addProperty("ttl", BackendData.str(show, "title"));
        p.addProperty("epttl", airing.episode());
        p.addProperty("desc", BackendData.str(show, "desc"));
        p.addProperty("cat", BackendData.str(show, "cat"));
        p.addProperty("genre", BackendData.str(show, "genre"));
        p.addProperty(movie ? "mprat" : "tvrat", BackendData.str(show, "rating"));
        p.addProperty("serid", BackendData.str(show, "series"));
        p.addProperty("isNew", show.has("new") && show.get("new").getAsBoolean() ? "Y" : "N");
        p.addProperty("cc", "Y");
        p.addProperty("stim", Long.parseLong(utc("yyyyMMddHHmmss", airing.start)));
        p.addProperty("etim", Long.parseLong(utc("yyyyMMddHHmmss", airing.end)));
        return p;
    }

    /**
     * POST /dashboard/cards: a dashboard card for the activated device (devId, devType) of the
     * user (uId) whose mobilityToken matches. cards N lists what is on now on the account's
     * channels, L what comes next; qualifiers 2 keeps the channels allowed out of home. pn and
     * cnt page the list.
     */
    void dashboard(BackendStub.Call call) throws Exception {
        String deviceId = call.param("devId");
        String userId = call.param("uId");
        BackendData.Consumer consumer = data.consumer(call.param("devType"));
        BackendData.Account account = data.account(userId);
        BackendData.Device device = deviceId == null ? null : data.devices.get(deviceId);
        JsonObject reply = new JsonObject();
        String card = call.param("cards");
        if (consumer == null || account == null || device == null || !device.userId.equals(account.userId())
                || !consumer.mobilityToken(userId, deviceId).equals(call.param("mobilityToken"))) {
            reply.addProperty("Status", "401");
            reply.addProperty("StatusDescription", "The device could not be verified");
        } else if (!"N".equals(card) && !"L".equals(card)) {
            reply.addProperty("Status", "1");
            reply.addProperty("StatusDescription", "Card not offered");
        } else {
            long now = System.currentTimeMillis();
            boolean outOfHome = intParam(call, "qualifiers", 1) == 2;
            List<JsonObject> items = new ArrayList<JsonObject>();
            for (JsonElement e : data.channels.getAsJsonArray("channels")) {
                JsonObject channel = e.getAsJsonObject();
                if (account.subscribes(channel) && (!outOfHome || channel.get("ooh").getAsBoolean())) {
                    Airing airing = airingAt(channel, now);
                    items.add(cardItem("N".equals(card) ? airing : airingAt(channel, airing.end), account.get("timeZone"),
                            "http://" + call.hostAndPort()));
                }
            }
            int page = Math.max(1, intParam(call, "pn", 1));
            int count = Math.max(1, intParam(call, "cnt", 25));
            int first = Math.min(items.size(), (page - 1) * count);
            JsonArray list = new JsonArray();
            for (JsonObject item : items.subList(first, Math.min(items.size(), first + count))) {
                list.add(item);
            }
            reply.addProperty("Status", "0");
            reply.addProperty("StatusDescription", "Success");
            reply.addProperty("totalwatchonnowcount", "N".equals(card) ? items.size() : 0);
            reply.addProperty("totalwatchonlatercount", "L".equals(card) ? items.size() : 0);
            reply.addProperty("newondemandcount", 0);
            reply.add("N".equals(card) ? "watchonnowdetails" : "watchonlaterdetails", list);
        }
        call.replyJson(gson.toJson(reply));
    }

    /** A show's poster at the stand-in's address (base): /images/posters/{Movies|TVShows}/V/Lrg/{series}.jpg. */
    static String poster(String base, JsonObject show) {
        return base + "/images/posters/" + ("Movies".equals(BackendData.str(show, "cat")) ? "Movies" : "TVShows")
                + "/V/Lrg/" + BackendData.str(show, "series") + ".jpg";
    }

    /** A card's programme; with the stand-in's address (images), its show's poster from /images/posters/. */
    static JsonObject cardItem(Airing airing, String timeZone, String images) {
        JsonObject channel = airing.channel;
        JsonObject show = airing.show;
        String dashboardTime = "M/d/yyyy hh:mm:ss a";
        JsonObject item = new JsonObject();
        item.addProperty("title", BackendData.str(show, "title"));
        item.addProperty("episodetitle", airing.episode());
        item.addProperty("desc", BackendData.str(show, "desc"));
        item.addProperty("contenttype", BackendData.str(show, "cat"));
        item.addProperty("genres", BackendData.str(show, "genre"));
        item.addProperty("rating", BackendData.str(show, "rating"));
        item.addProperty("seriesid", BackendData.str(show, "series"));
        item.addProperty("isnew", show.has("new") && show.get("new").getAsBoolean() ? "Y" : "N");
        item.addProperty("language", "en");
        item.addProperty("fiosid", airing.id());
        item.addProperty("starttime", utc(dashboardTime, airing.start));
        item.addProperty("endtime", utc(dashboardTime, airing.end));
        item.addProperty("timezone", timeZone);
        item.addProperty("callsign", BackendData.str(channel, "callsign"));
        item.addProperty("channelname", BackendData.str(channel, "name"));
        item.addProperty("channelnumber", BackendData.str(channel, "num"));
        item.addProperty("fiosserviceid", BackendData.str(channel, "fsid"));
        item.addProperty("ishd", StartServices.flag(channel, "hd"));
        if (images != null) {
            String poster = poster(images, show);
            item.addProperty("poster_sml", poster);
            item.addProperty("poster_lrg", poster);
        }
        JsonObject flags = new JsonObject();
        flags.addProperty("ishd", StartServices.flag(channel, "hd"));
        flags.addProperty("inhome", StartServices.flag(channel, "live"));
        flags.addProperty("outofhome", StartServices.flag(channel, "ooh"));
        item.add("mobflags", flags);
        return item;
    }

    /** Whether the region has the line-up of channels.json. */
    static boolean servesRegion(BackendData data, String regionId) {
        for (JsonElement region : data.channels.getAsJsonArray("regions")) {
            if (region.getAsString().equals(regionId)) {
                return true;
            }
        }
        return false;
    }

    /** The channel of a service id (afsid or fsid), or null. */
    static JsonObject channelByService(BackendData data, String serviceId) {
        for (JsonElement e : data.channels.getAsJsonArray("channels")) {
            JsonObject channel = e.getAsJsonObject();
            if (BackendData.str(channel, "afsid").equals(serviceId) || BackendData.str(channel, "fsid").equals(serviceId)) {
                return channel;
            }
        }
        return null;
    }

    /** Whether a request comes from the home network: a loopback or private address. */
    static boolean isHomeNetwork(InetAddress address) {
        // -Dbackend.outOfHome=true: every caller is out of home.
        return !Boolean.getBoolean("backend.outOfHome")
                && (address.isLoopbackAddress() || address.isSiteLocalAddress() || address.isLinkLocalAddress());
    }

    /** An ISO-8601 instant ("2030-01-01T00:00:00Z") in epoch milliseconds. */
    static long parseUtc(String instant) {
        return Instant.parse(instant).toEpochMilli();
    }

    static long parseUtc(String text, String pattern) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.parse(text).getTime();
    }

    /** The time as the pattern writes it, in GMT. */
    static String utc(String pattern, long time) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(time));
    }

    private static int intParam(BackendStub.Call call, String name, int def) {
        String value = call.param(name);
        try {
            return value == null ? def : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
