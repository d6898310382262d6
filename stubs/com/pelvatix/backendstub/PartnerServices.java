// Stand-in backend (see BackendStub): the partner networks' services (partner.json, the guide and
// the clock): the premium partner's geo, entitlement and schedule services, and the operator's
// gatekeeper that gives the sports partner's affiliate token, and the sports partner's live-event and
// authorisation service.
package com.pelvatix.backendstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * POST /partner/geo places the caller by its address (partner.json "geo": address ranges and their
 * zip code); an unknown address gets &lt;geo/&gt;. POST /partner/entitlement (network, zipcode)
 * opens a stream session (the channel's stream of LiveServices) of a network whose market (zip
 * code prefixes) holds the zip code. GET
 * /partner/schedule (network, zipcode) gives what the network's channel shows now. GET
 * /partner/gatekeeper (DeviceType, DeviceId, ChannelInfo, Token: the device's consumer token) gives
 * an affiliate token, valid an hour, for a sports partner's network. GET /partner/liveevent (network,
 * affiliateToken: one that the gatekeeper issued for the network and that has not expired) gives the
 * network's live event, what its channel shows now, and the stream session of the channel's stream;
 * an unknown network is 404, a missing, unknown or expired token 401. A stream session lets
 * LiveServices serve the channel's stream. A channel's partner is its "partner" in channels.json, its
 * network id its "network".
 */
class PartnerServices {

    private final BackendData data;
    private final GuideServices guide;
    private final LiveServices live;
    private final JsonObject partner;
    /** The affiliate tokens that the gatekeeper issued: token to its network and expiry. */
    private final Map<String, AffiliateToken> affiliateTokens = new ConcurrentHashMap<String, AffiliateToken>();

    PartnerServices(BackendData data, GuideServices guide, LiveServices live) throws IOException {
        this.data = data;
        this.guide = guide;
        this.live = live;
        partner = data.read("partner.json");
    }

    private static final class AffiliateToken {
        final String network;
        final long expires;

        AffiliateToken(String network, long expires) {
            this.network = network;
            this.expires = expires;
        }
    }

    /** The channel of a partner network, or null. */
    private JsonObject channel(String network, String partnerName) {
        for (JsonElement e : data.channels.getAsJsonArray("channels")) {
            JsonObject channel = e.getAsJsonObject();
            if (BackendData.str(channel, "network").equalsIgnoreCase(String.valueOf(network))
                    && partnerName.equals(BackendData.str(channel, "partner"))) {
                return channel;
            }
        }
        return null;
    }

    void geo(BackendStub.Call call) throws Exception {
        JsonObject range = BackendData.addressRange(partner.getAsJsonArray("geo"), call.remoteAddress());
        call.replyXml(range == null ? "<geo/>" : "<geo><user><zipcode>" + BackendData.xml(BackendData.str(range, "zipcode"))
                + "</zipcode></user></geo>");
    }

    void entitlement(BackendStub.Call call) throws Exception {
        String network = call.param("network");
        String zip = String.valueOf(call.param("zipcode"));
        JsonObject markets = partner.getAsJsonObject("markets");
        boolean entitled = false;
        if (channel(network, "DISNEY") != null && markets.has(network)) {
            for (JsonElement prefix : markets.getAsJsonArray(network)) {
                entitled |= zip.startsWith(prefix.getAsString());
            }
        }
        if (!entitled) {
            call.replyXml("<entitlement><errors><error code=\"403\">" + BackendData.xml(network)
                    + " is not available in " + BackendData.xml(zip) + "</error></errors></entitlement>");
            return;
        }
        String session = data.newToken();
        String callSign = BackendData.str(channel(network, "DISNEY"), "callsign");
        live.partnerSessions.put(session, callSign);
        call.replyXml("<entitlement><tormezo sid=\"" + session.substring(0, 12) + "\"><host>http://" + call.hostAndPort()
                + "/live/hls/" + callSign + "/index.m3u8</host><sessionKey>"
                + session + "</sessionKey></tormezo></entitlement>");
    }

    void schedule(BackendStub.Call call) throws Exception {
        JsonObject channel = channel(call.param("network"), "DISNEY");
        if (channel == null) {
            call.replyStatus(404);
            return;
        }
        GuideServices.Airing airing = guide.airingAt(channel, System.currentTimeMillis());
        call.replyXml("<schedule><video id=\"" + airing.id() + "\"><title>" + BackendData.xml(BackendData.str(airing.show, "title"))
                + "</title><description>" + BackendData.xml(BackendData.str(airing.show, "desc")) + "</description></video></schedule>");
    }

    void gatekeeper(BackendStub.Call call) throws Exception {
        BackendData.Consumer consumer = data.consumer(call.param("DeviceType"));
        String deviceId = call.param("DeviceId");
        JsonObject result = new JsonObject();
        if (consumer == null || deviceId == null || !consumer.consumerToken(deviceId).equals(call.param("Token"))) {
            result.addProperty("StatusCode", "401");
        } else if (channel(call.param("ChannelInfo"), "ESPN") == null) {
            result.addProperty("StatusCode", "403");
        } else {
            String token = data.newToken();
            long expires = System.currentTimeMillis() + 3600000L;
            affiliateTokens.put(token, new AffiliateToken(call.param("ChannelInfo"), expires));
            result.addProperty("StatusCode", "0");
            result.addProperty("OriginalToken", token);
            result.addProperty("ExpirationTime", GuideServices.utc("MM/dd/yyyy hh:mm:ss a", expires));
        }
        JsonObject reply = new JsonObject();
        reply.add("GetTokenRequestJsonResult", result);
        call.replyJson(reply.toString());
    }

    void liveEvent(BackendStub.Call call) throws Exception {
        String network = call.param("network");
        JsonObject channel = channel(network, "ESPN");
        AffiliateToken token = affiliateTokens.get(String.valueOf(call.param("affiliateToken")));
        JsonObject reply = new JsonObject();
        if (channel == null) {
            reply.addProperty("error", "no live event on network " + network);
            call.reply(404, "application/json; charset=utf-8", reply.toString());
            return;
        }
        if (token == null || !token.network.equalsIgnoreCase(network) || token.expires < System.currentTimeMillis()) {
            reply.addProperty("error", "affiliate token refused");
            call.reply(401, "application/json; charset=utf-8", reply.toString());
            return;
        }
        GuideServices.Airing airing = guide.airingAt(channel, System.currentTimeMillis());
        String session = data.newToken();
        String callSign = BackendData.str(channel, "callsign");
        live.partnerSessions.put(session, callSign);
        JsonObject event = new JsonObject();
        event.addProperty("id", airing.id());
        event.addProperty("name", BackendData.str(airing.show, "title"));
        JsonObject stream = new JsonObject();
        stream.addProperty("playbackUrl", "http://" + call.hostAndPort() + "/live/hls/" + callSign + "/index.m3u8?sessionKey=" + session);
        stream.addProperty("authCookieName", "sessionKey");
        stream.addProperty("token", session);
        stream.addProperty("ttl", "3600");
        stream.addProperty("domain", call.hostName());
        reply.add("event", event);
        reply.add("stream", stream);
        call.replyJson(reply.toString());
    }
}
