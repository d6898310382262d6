// Stand-in for the outside social service behind the dashboard's trending card (twitter.json): an
// app-only token for a registered consumer, the region's trending programmes and the card's usage events.
package com.pelvatix.backendstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * HTTPS POST /twitter/oauth2/token (grant_type=client_credentials, the consumer's key and secret as
 * Basic credentials) gives a bearer token. POST /twitter/trending (regionid) lists the trending
 * hashtags of twitter.json, most tweeted first, each with the programme it tags: the showing of
 * that show on the region's channels that is on now, else the next one today. POST
 * /twitter/events keeps the usage events sent with a bearer token.
 */
class TwitterServices {

    private static final long DAY = 24 * 60 * 60000L;

    private final BackendData data;
    private final GuideServices guide;
    private final JsonObject twitter;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    final JsonArray events = new JsonArray();
    private final Gson gson = new Gson();

    TwitterServices(BackendData data, GuideServices guide) throws IOException {
        this.data = data;
        this.guide = guide;
        twitter = data.read("twitter.json");
    }

    /** Whether the request carries the Basic credentials of a registered consumer. */
    private boolean consumer(BackendStub.Call call) {
        String auth = call.header("Authorization");
        if (auth == null || !auth.startsWith("Basic ")) {
            return false;
        }
        String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
        for (JsonElement e : twitter.getAsJsonArray("consumers")) {
            JsonObject c = e.getAsJsonObject();
            if (pair.equals(BackendData.str(c, "key") + ":" + BackendData.str(c, "secret"))) {
                return true;
            }
        }
        return false;
    }

    private boolean bearer(BackendStub.Call call) {
        String auth = call.header("Authorization");
        return auth != null && auth.toLowerCase().startsWith("bearer ") && tokens.contains(auth.substring(7).trim());
    }

    void token(BackendStub.Call call) throws Exception {
        if (!consumer(call) || !"client_credentials".equals(call.param("grant_type"))) {
            call.reply(403, "application/json", "{\"errors\":[{\"code\":99,\"message\":\"Unable to verify your credentials\"}]}");
            return;
        }
        String token = data.newToken();
        tokens.add(token);
        JsonObject reply = new JsonObject();
        reply.addProperty("token_type", "bearer");
        reply.addProperty("access_token", token);
        call.replyJson(gson.toJson(reply));
    }

    void trending(BackendStub.Call call) throws Exception {
        if (!consumer(call) && !bearer(call)) {
            call.replyStatus(401);
            return;
        }
        JsonObject reply = new JsonObject();
        if (!GuideServices.servesRegion(data, call.param("regionid"))) {
            reply.addProperty("Status", "1");
            reply.addProperty("StatusDescription", "No line-up for region " + call.param("regionid"));
            call.replyJson(gson.toJson(reply));
            return;
        }
        List<JsonObject> trends = new ArrayList<JsonObject>();
        for (JsonElement e : twitter.getAsJsonArray("trends")) {
            trends.add(e.getAsJsonObject());
        }
        trends.sort((a, b) -> Integer.compare(b.get("tweets").getAsInt(), a.get("tweets").getAsInt()));
        long now = System.currentTimeMillis();
        JsonArray list = new JsonArray();
        for (JsonObject trend : trends) {
            GuideServices.Airing next = null;
            for (JsonElement c : data.channels.getAsJsonArray("channels")) {
                for (GuideServices.Airing airing : guide.airings(c.getAsJsonObject(), now, now + DAY)) {
                    if (BackendData.str(airing.show, "title").equals(BackendData.str(trend, "show"))
                            && (next == null || airing.start < next.start)) {
                        next = airing;
                    }
                }
            }
            if (next == null) {
                continue;
            }
            JsonObject item = GuideServices.cardItem(next, BackendData.str(data.channels, "timeZone"), null);
            item.addProperty("tmsid", BackendData.str(next.show, "series"));
            JsonObject text = new JsonObject();
            text.addProperty("type", "PRIMARY");
            text.addProperty("text", BackendData.str(trend, "hashtag"));
            JsonArray items = new JsonArray();
            items.add(text);
            JsonObject self = new JsonObject();
            self.addProperty("href", "https://" + call.hostAndPort() + "/twitter/hashtags/" + BackendData.str(trend, "hashtag"));
            JsonObject links = new JsonObject();
            links.add("self", self);
            JsonObject hashtag = new JsonObject();
            hashtag.add("_links", links);
            hashtag.add("items", items);
            JsonObject embedded = new JsonObject();
            embedded.add("hashtag", hashtag);
            item.add("_embedded", embedded);
            list.add(item);
        }
        reply.addProperty("Status", "0");
        reply.addProperty("StatusDescription", "Success");
        reply.addProperty("totaltwittercount", list.size());
        reply.add("twitterdetails", list);
        call.replyJson(gson.toJson(reply));
    }

    void events(BackendStub.Call call) throws Exception {
        if (!bearer(call)) {
            call.replyStatus(401);
            return;
        }
        JsonArray posted = JsonParser.parseString(call.body).getAsJsonObject().getAsJsonArray("events");
        synchronized (events) {
            events.addAll(posted);
        }
        call.replyJson("{}");
    }
}
