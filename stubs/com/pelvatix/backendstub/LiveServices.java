// Stand-in backend (see BackendStub): the live TV services, from live.json, channels.json and the
// clock: the channels' stream addresses, their HLS playlists and AES keys, the DRM device
// registration, the VZ token refresh, programme details and cast, "more like this", channel logos and posters.
package com.pelvatix.backendstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * A channel of a tier in live.json's "protectedTiers" streams only DRM protected (dmurl, dturl),
 * any other only as AES-128 HLS (surl, murl). A live playlist holds the segments of the last
 * seconds; each "keySeconds" period of a channel has its own key.
 */
class LiveServices {

    /** Seconds between the Unix and GPS epochs (the app's GPSUnixTimeConversion). */
    private static final long GPS_EPOCH_SECONDS = 315964800L;
    /** A VZ token lasts this long. */
    private static final long SESSION_SECONDS = TimeUnit.HOURS.toSeconds(12);

    private final BackendData data;
    private final GuideServices guide;
    private final JsonObject live;
    /** The On Demand people, and the guide's cast (cast.json): the series ids of the shows each of them is in. */
    private final VodServices.Catalog catalog;
    private final JsonObject credits;
    private final Gson gson = new Gson();
    /** Devices registered for protected playback: device id to the user's registration XML. */
    final Map<String, String> drmDevices = new ConcurrentHashMap<String, String>();
    /** The partners' stream sessions (PartnerServices): session key to the call sign of its channel. */
    final Map<String, String> partnerSessions = new ConcurrentHashMap<String, String>();

    LiveServices(BackendData data, GuideServices guide, VodServices.Catalog catalog) throws IOException {
        this.data = data;
        this.guide = guide;
        this.catalog = catalog;
        live = data.read("live.json");
        credits = data.read("cast.json").getAsJsonObject("credits");
    }

    /** The end of a session that starts now, in GPS seconds (activation's SessionTimeout). */
    static String sessionTimeout() {
        return String.valueOf(System.currentTimeMillis() / 1000 + SESSION_SECONDS - GPS_EPOCH_SECONDS);
    }

    /** Whether the channel streams only with DRM rights. */
    boolean isProtected(JsonObject channel) {
        for (JsonElement tier : live.getAsJsonArray("protectedTiers")) {
            if (tier.getAsString().equals(BackendData.str(channel, "tier"))) {
                return true;
            }
        }
        return false;
    }

    /** Adds the channel's stream addresses, on the stand-in's address, to a guide channel. */
    void addStreams(JsonObject ch, JsonObject channel, BackendStub.Call call) {
        String base = "http://" + call.hostAndPort() + "/live/";
        String callSign = BackendData.str(channel, "callsign");
        if (isProtected(channel)) {
            ch.addProperty("dmurl", base + "drm/" + callSign + "/mobile.m3u8");
            ch.addProperty("dturl", base + "drm/" + callSign + "/tablet.m3u8");
        } else {
            ch.addProperty("surl", base + "hls/" + callSign + "/index.m3u8");
            ch.addProperty("murl", base + "hls/" + callSign + "/index.m3u8");
        }
    }

    /**
     * GET /live/hls/{callsign}/index.m3u8: the variants; /live/hls/{callsign}/{variant}.m3u8: the
     * live window of that variant's segments, each after the key of its period. A protected channel's
     * only with a partner's stream session of the channel (sessionKey).
     */
    void playlist(BackendStub.Call call) throws Exception {
        String[] parts = call.path().split("/");
        JsonObject channel = parts.length == 5 ? channelBySign(parts[3]) : null;
        if (channel == null || isProtected(channel) && !parts[3].equals(partnerSessions.get(String.valueOf(call.param("sessionKey"))))) {
            call.replyStatus(404);
            return;
        }
        String callSign = parts[3];
        String name = parts[4].replace(".m3u8", "");
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n");
        if ("index".equals(name)) {
            for (JsonElement e : live.getAsJsonArray("variants")) {
                JsonObject variant = e.getAsJsonObject();
                m3u8.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(variant.get("bandwidth").getAsInt())
                        .append(",RESOLUTION=").append(BackendData.str(variant, "resolution")).append('\n')
                        .append(BackendData.str(variant, "name")).append(".m3u8\n");
            }
        } else if (variant(name) != null) {
            int seconds = live.get("segmentSeconds").getAsInt();
            long last = System.currentTimeMillis() / 1000 / seconds;
            long first = last - live.get("playlistSegments").getAsInt() + 1;
            m3u8.append("#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:").append(seconds)
                    .append("\n#EXT-X-MEDIA-SEQUENCE:").append(first).append('\n');
            long period = -1;
            for (long segment = first; segment <= last; segment++) {
                if (keyPeriod(segment * seconds) != period) {
                    period = keyPeriod(segment * seconds);
                    m3u8.append("#EXT-X-KEY:METHOD=AES-128,URI=\"http://").append(call.hostAndPort())
                            .append("/live/keys/").append(callSign).append('/').append(period).append("\"\n");
                }
                m3u8.append("#EXTINF:").append(seconds).append(".0,\n").append(name).append('/').append(segment).append(".ts\n");
            }
        } else {
            call.replyStatus(404);
            return;
        }
        call.reply(200, "application/vnd.apple.mpegurl", m3u8.toString());
    }

    /** GET /live/keys/{callsign}/{period}: the 16-byte AES key of a key period that has begun. */
    void key(BackendStub.Call call) throws Exception {
        String[] parts = call.path().split("/");
        JsonObject channel = parts.length == 5 ? channelBySign(parts[3]) : null;
        long period;
        try {
            period = Long.parseLong(parts[parts.length - 1]);
        } catch (NumberFormatException e) {
            period = Long.MAX_VALUE;
        }
        if (channel == null || isProtected(channel) || period > keyPeriod(System.currentTimeMillis() / 1000)) {
            call.replyStatus(403);
            return;
        }
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(
                (BackendData.str(live, "keySecret") + "|" + parts[3] + "|" + period).getBytes(StandardCharsets.UTF_8)), 16);
        call.replyBytes("application/octet-stream", key);
    }

    /**
     * POST /live/drm/register?deviceId=..&amp;vztoken=.. (the DRM client's registration, its
     * registration XML as body): a device activated for the user of the XML is registered.
     */
    void registerDrm(BackendStub.Call call) throws Exception {
        String deviceId = call.param("deviceId");
        BackendData.Device device = deviceId == null ? null : data.devices.get(deviceId);
        if (device == null || call.param("vztoken") == null || !call.body.contains("<id>" + device.userId + "</id>")) {
            call.replyStatus(403);
            return;
        }
        drmDevices.put(deviceId, call.body);
        call.reply(200, "text/xml", "<registration><deviceId>" + BackendData.xml(deviceId) + "</deviceId><status>0</status></registration>");
    }

    /**
     * POST /hydra/token: a new VZ token for a device activated for a signed-in user (the mobility
     * token checked as at activation); every value is a string.
     */
    void refreshToken(BackendStub.Call call) throws Exception {
        String deviceId = call.param("deviceId");
        String userId = call.param("userId");
        BackendData.Consumer consumer = data.consumer(call.param("deviceType"));
        BackendData.Account account = data.account(userId);
        JsonObject reply = new JsonObject();
        if (deviceId == null || consumer == null || account == null || !data.devices.containsKey(deviceId)
                || !data.isSignedIn(userId) || !consumer.mobilityToken(userId, deviceId).equals(call.param("mobilityToken"))) {
            reply.addProperty("StatusCode", "14");
            reply.addProperty("Reason", "The device could not be verified");
        } else {
            StringBuilder subscribed = new StringBuilder();
            for (JsonElement e : data.channels.getAsJsonArray("channels")) {
                if (account.subscribes(e.getAsJsonObject())) {
                    subscribed.append(BackendData.str(e.getAsJsonObject(), "afsid")).append('|');
                }
            }
            reply.addProperty("StatusCode", "0");
            reply.addProperty("Reason", "Success");
            reply.addProperty("VZ-Token", data.newToken());
            reply.addProperty("SubscribedChannels", subscribed.toString());
            reply.addProperty("SessionTimeout", sessionTimeout());
        }
        call.replyJson(gson.toJson(reply));
    }

    /** POST /linear/detail (fiosid): the details of a showing, as the guide gave its id. */
    void programDetail(BackendStub.Call call) throws Exception {
        GuideServices.Airing airing = guide.airing(call.param("fiosid"));
        JsonObject info = new JsonObject();
        if (airing == null) {
            info.addProperty("StatusCode", "CE1");
            info.addProperty("StatusReason", "No programme " + call.param("fiosid"));
        } else {
            JsonObject show = airing.show;
            boolean movie = "movies".equals(airing.category());
            JsonObject content = new JsonObject();
            content.addProperty("FiosID", airing.id());
            content.addProperty("Title", BackendData.str(show, "title"));
            content.addProperty("EpisodeTitle", airing.episode());
            content.addProperty("Season", BackendData.str(show, "season"));
            content.addProperty("EpisodeNumber", airing.episodeNumber());
            content.addProperty("Desc", BackendData.str(show, "desc"));
            content.addProperty("Category", BackendData.str(show, "cat"));
            content.addProperty("Genres", BackendData.str(show, "genre"));
            content.addProperty(movie ? "MPAARating" : "TvRating", BackendData.str(show, "rating"));
            if (!movie) {
                content.addProperty("SeriesID", BackendData.str(show, "series"));
            }
            content.addProperty("isNew", show.has("new") && show.get("new").getAsBoolean() ? "Y" : "N");
            content.addProperty("CC", "Y");
            content.addProperty("isHD", StartServices.flag(airing.channel, "hd"));
            content.addProperty("ChannelName", BackendData.str(airing.channel, "name"));
            content.addProperty("ChannelNumber", BackendData.str(airing.channel, "num"));
            content.addProperty("CallSign", BackendData.str(airing.channel, "callsign"));
            content.addProperty("Fsid", BackendData.str(airing.channel, "fsid"));
            content.addProperty("AFSID", BackendData.str(airing.channel, "afsid"));
            content.addProperty("StartTime", GuideServices.utc("MMM dd yyyy hh:mm:ss:SSSa", airing.start));
            content.addProperty("EndTime", GuideServices.utc("MMM dd yyyy hh:mm:ss:SSSa", airing.end));
            info.addProperty("StatusCode", "CE0");
            info.addProperty("StatusReason", "Success");
            info.add("Content", content);
        }
        JsonObject reply = new JsonObject();
        reply.add("ProgramInfo", info);
        call.replyJson(gson.toJson(reply));
    }

    /**
     * POST /linear/GetCastAndCrew (FiOSID): the people credited with the showing's series, each in
     * their role in the On Demand casts; none for an unknown showing.
     */
    void castAndCrew(BackendStub.Call call) throws Exception {
        GuideServices.Airing airing = guide.airing(call.param("FiOSID"));
        JsonArray entries = new JsonArray();
        for (Map.Entry<String, JsonElement> credit : credits.entrySet()) {
            if (airing != null && credit.getValue().getAsJsonArray().contains(airing.show.get("series"))) {
                JsonArray entry = new JsonArray();
                entry.add(credit.getKey());
                entry.add(catalog.role(credit.getKey()));
                entry.add("");
                entries.add(entry);
            }
        }
        JsonObject reply = catalog.castCrew(entries);
        if (airing != null) {
            reply.getAsJsonObject("CastCrewInfo").addProperty("ContID", airing.id());
            reply.getAsJsonObject("CastCrewInfo").addProperty("Name", BackendData.str(airing.show, "title"));
        }
        call.replyJson(gson.toJson(reply));
    }

    /**
     * POST /linear/mlt (programId): other shows of the line-up in the showing's genre, then in its
     * category, one entry a series, at most live.json's "moreLikeThis".
     */
    void moreLikeThis(BackendStub.Call call) throws Exception {
        GuideServices.Airing airing = guide.airing(call.param("programId"));
        JsonObject reply = new JsonObject();
        if (airing == null) {
            reply.addProperty("statuscode", "1");
            reply.addProperty("statusdescription", "No programme " + call.param("programId"));
            call.replyJson(gson.toJson(reply));
            return;
        }
        JsonArray titles = new JsonArray();
        Set<String> listed = new HashSet<String>();
        listed.add(BackendData.str(airing.show, "series"));
        for (String field : new String[] {"genre", "cat"}) {
            for (JsonElement c : data.channels.getAsJsonArray("channels")) {
                for (JsonElement s : c.getAsJsonObject().getAsJsonArray("shows")) {
                    JsonObject show = s.getAsJsonObject();
                    String id = BackendData.str(show, "series");
                    if (titles.size() < live.get("moreLikeThis").getAsInt()
                            && BackendData.str(show, field).equals(BackendData.str(airing.show, field)) && listed.add(id)) {
                        boolean movie = "Movies".equals(BackendData.str(show, "cat"));
                        JsonObject title = new JsonObject();
                        title.addProperty("id", id);
                        title.addProperty("seriesid", id);
                        title.addProperty("title", BackendData.str(show, "title"));
                        title.addProperty("conttype", movie ? "movie" : "tvshow");
                        title.addProperty(movie ? "mparating" : "tvrating", BackendData.str(show, "rating"));
                        title.addProperty("desc", BackendData.str(show, "desc"));
                        title.addProperty("posterurllrg", GuideServices.poster("http://" + call.hostAndPort(), show));
                        titles.add(title);
                    }
                }
            }
        }
        reply.addProperty("statuscode", "0");
        reply.addProperty("statusdescription", "Success");
        reply.add("titles", titles);
        call.replyJson(gson.toJson(reply));
    }

    /**
     * GET /images/logos/{kind}/{fsid}_{s|m|l}.png (kind cdn, light or hr: hr takes {fsid}.png) and
     * /images/posters/{category}/{H|V}/{size}/{series or showing id}.jpg: a plain PNG in a colour
     * of live.json's "colors" picked by the channel or show.
     */
    void image(BackendStub.Call call) throws Exception {
        String[] parts = call.path().split("/");
        String name = parts[parts.length - 1].replaceAll("(_[sml])?\\.(png|jpg)$", "");
        int width;
        int height;
        String owner = null;
        if (parts.length == 5 && "logos".equals(parts[2])) {
            JsonObject channel = GuideServices.channelByService(data, name);
            owner = channel == null ? null : BackendData.str(channel, "fsid");
            width = 120;
            height = 60;
        } else if (parts.length == 7 && "posters".equals(parts[2])) {
            owner = show(name) != null ? name : null;
            width = "V".equals(parts[4]) ? 180 : 320;
            height = "V".equals(parts[4]) ? 240 : 180;
        } else {
            width = height = 0;
        }
        if (owner == null) {
            call.replyStatus(404);
            return;
        }
        JsonArray colors = live.getAsJsonArray("colors");
        Color color = Color.decode(colors.get(Math.abs(owner.hashCode() % colors.size())).getAsString());
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        call.replyBytes("image/png", png.toByteArray());
    }

    /** The show of a series id, or of a showing id (fsid and start), or null. */
    private JsonObject show(String id) {
        for (JsonElement c : data.channels.getAsJsonArray("channels")) {
            for (JsonElement s : c.getAsJsonObject().getAsJsonArray("shows")) {
                if (id.equals(BackendData.str(s.getAsJsonObject(), "series"))) {
                    return s.getAsJsonObject();
                }
            }
        }
        GuideServices.Airing airing = guide.airing(id);
        return airing == null ? null : airing.show;
    }

    private JsonObject channelBySign(String callSign) {
        for (JsonElement e : data.channels.getAsJsonArray("channels")) {
            if (BackendData.str(e.getAsJsonObject(), "callsign").equals(callSign)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject variant(String name) {
        for (JsonElement e : live.getAsJsonArray("variants")) {
            if (BackendData.str(e.getAsJsonObject(), "name").equals(name)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private long keyPeriod(long unixSeconds) {
        return unixSeconds / live.get("keySeconds").getAsInt();
    }
}
