// Stand-in backend (see BackendStub): the services the app's start asks before and around sign-in:
// master config, end-user messages, WAN address, pages, EULA status, outage, app upgrade, TVL list.
package com.pelvatix.backendstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

class StartServices {

    private final BackendData data;
    private final Gson gson = new Gson();

    StartServices(BackendData data) {
        this.data = data;
    }

    /**
     * GET /masterconfig/{environment}/config.json: the environment's master config (BackendData.config)
     * with every "{http}" and "{https}" replaced by the address the request came to, so each service
     * key points back here ("{host}" by its host name).
     */
    void masterConfig(BackendStub.Call call) throws Exception {
        if (!call.path().endsWith("/config.json")) {
            call.replyStatus(404);
            return;
        }
        String environment = call.path().split("/")[2];
        String http = "http://" + call.hostAndPort();
        String https = "https://" + call.hostName() + ":" + data.tlsPort;
        replyTagged(call, gson.toJson(withAddresses(data.config(environment), http, https)).replace("{host}", call.hostName()));
    }

    private static JsonElement withAddresses(JsonElement e, String http, String https) {
        if (e.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), withAddresses(entry.getValue(), http, https));
            }
            return copy;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            return new JsonPrimitive(e.getAsString().replace("{https}", https).replace("{http}", http));
        }
        return e;
    }

    /** GET /eum/endusermessages.json: the message tables in the app's EUM format. */
    void endUserMessages(BackendStub.Call call) throws Exception {
        JsonObject eum = new JsonObject();
        eum.add("ErrorMessages", messageList(data.messages.getAsJsonArray("residential")));
        eum.add("SMB", messageList(data.messages.getAsJsonArray("smb")));
        call.replyJson(gson.toJson(eum));
    }

    private static JsonObject messageList(JsonArray rows) {
        JsonArray list = new JsonArray();
        for (JsonElement row : rows) {
            JsonArray r = row.getAsJsonArray();
            JsonObject attributes = new JsonObject();
            attributes.addProperty("ErrorCode", r.get(0).getAsString());
            JsonObject message = new JsonObject();
            message.add("@attributes", attributes);
            message.addProperty("ErrorTitle", r.get(1).getAsString());
            message.addProperty("ErrorMessage", r.get(2).getAsString());
            list.add(message);
        }
        JsonObject holder = new JsonObject();
        holder.add("ErrorMessage", list);
        return holder;
    }

    /** GET /ip: the address the request came from, as plain text. */
    void wanAddress(BackendStub.Call call) throws Exception {
        call.reply(200, "text/plain", call.remoteAddress().getHostAddress());
    }

    /** GET /pages/{name}: a page of service.json's "pages" as HTML (EULA, promotion, help links), with its "link" if it has one. */
    void page(BackendStub.Call call) throws Exception {
        String name = call.path().substring("/pages/".length());
        JsonObject page = data.service.getAsJsonObject("pages").getAsJsonObject(name);
        if (page == null) {
            call.replyStatus(404);
            return;
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>");
        html.append(BackendData.xml(BackendData.str(page, "title"))).append("</title></head><body><h1>")
                .append(BackendData.xml(BackendData.str(page, "title"))).append("</h1>");
        if (name.startsWith("eula")) {
            html.append("<p>Version ").append(eulaVersion()).append("</p>");
        }
        for (JsonElement paragraph : page.getAsJsonArray("text")) {
            html.append("<p>").append(BackendData.xml(paragraph.getAsString())).append("</p>");
        }
        if (page.has("link")) { // a link the app's web view takes itself, such as the IPTV page's sign-out
            JsonArray link = page.getAsJsonArray("link");
            html.append("<p><a href=\"").append(BackendData.xml(link.get(0).getAsString())).append("\">")
                    .append(BackendData.xml(link.get(1).getAsString())).append("</a></p>");
        }
        call.reply(200, "text/html; charset=utf-8", html.append("</body></html>").toString());
    }

    private int eulaVersion() {
        return data.service.getAsJsonObject("eula").get("version").getAsInt();
    }

    /**
     * GET /legal/eula/GetEulaStatus and /SetEulaStatus with deviceType, deviceId and consumerKey
     * (the consumer token of the device). Get tells whether the device has yet to accept the
     * current EULA; Set records that it accepted it.
     */
    void eulaStatus(BackendStub.Call call) throws Exception {
        String deviceId = call.param("deviceId");
        BackendData.Consumer consumer = data.consumer(call.param("deviceType"));
        JsonObject reply = new JsonObject();
        if (deviceId == null || consumer == null || !consumer.consumerToken(deviceId).equals(call.param("consumerKey"))) {
            reply.addProperty("CEStatusCode", "1001");
            reply.addProperty("CEStatusMessage", "The device could not be verified");
        } else if (call.path().endsWith("/SetEulaStatus")) {
            data.eulaAccepted.put(deviceId, eulaVersion());
            reply.addProperty("CEStatusCode", "0");
            reply.addProperty("CEStatusMessage", "EULA accepted");
        } else if (call.path().endsWith("/GetEulaStatus")) {
            Integer accepted = data.eulaAccepted.get(deviceId);
            reply.addProperty("CEStatusCode", "0");
            reply.addProperty("CEStatusMessage", "Success");
            reply.addProperty("IsNewEULA", String.valueOf(accepted == null || accepted < eulaVersion()));
        } else {
            call.replyStatus(404);
            return;
        }
        call.replyJson(gson.toJson(reply));
    }

    /** GET /outage/info: the outage of service.json whose window holds the current time, else {}. */
    void outage(BackendStub.Call call) throws Exception {
        long now = System.currentTimeMillis();
        JsonObject current = new JsonObject();
        for (JsonElement e : data.service.getAsJsonArray("outages")) {
            JsonObject outage = e.getAsJsonObject();
            if (GuideServices.parseUtc(BackendData.str(outage, "from")) <= now
                    && now < GuideServices.parseUtc(BackendData.str(outage, "until"))) {
                current.addProperty("eventId", BackendData.str(outage, "eventId"));
                current.add("isNationalOutage", outage.get("national"));
                current.add("vhos", outage.get("vhos"));
                current.addProperty("title", BackendData.str(outage, "title"));
                current.addProperty("message", BackendData.str(outage, "message"));
                break;
            }
        }
        replyTagged(call, gson.toJson(current));
    }

    /**
     * GET /appstartup/messages: the app's version against the current release. The "vtoken"
     * header must be the device's hydra token over the query; the reply carries "SToken", the
     * hydra token over the reply's status code and first message.
     */
    void appUpgrade(BackendStub.Call call) throws Exception {
        String deviceId = call.param("deviceid");
        BackendData.Consumer consumer = data.consumer(call.param("devicetypenoid"));
        JsonObject reply = new JsonObject();
        JsonArray messages = new JsonArray();
        if (deviceId == null || consumer == null
                || !consumer.hydraToken(deviceId, call.rawQuery()).equals(call.header("vtoken"))) {
            reply.addProperty("statuscode", 0);
            reply.addProperty("reason", "UNABLE_TO_AUTHENTICATE");
        } else {
            JsonObject release = data.service.getAsJsonObject("release");
            String version = call.param("appversion");
            boolean retired = compareVersions(version, BackendData.str(release, "minimum")) < 0;
            if (retired || compareVersions(version, BackendData.str(release, "latest")) < 0) {
                JsonObject message = new JsonObject();
                message.addProperty("devicetype", call.param("platform"));
                message.addProperty("appversion", BackendData.str(release, "latest"));
                message.addProperty("isretired", String.valueOf(retired));
                message.addProperty("apptype", call.param("appname"));
                message.addProperty("messageid", "upgrade-" + BackendData.str(release, "latest"));
                message.addProperty("link", BackendData.str(release, "link"));
                message.addProperty("messagetag", BackendData.str(release, retired ? "retiredMessage" : "message"));
                messages.add(message);
                reply.addProperty("statuscode", 1);
                reply.addProperty("reason", "UPGRADE_AVAILABLE");
            } else {
                reply.addProperty("statuscode", 0);
                reply.addProperty("reason", "UP_TO_DATE");
            }
            StringBuilder signed = new StringBuilder().append(reply.get("statuscode").getAsInt());
            if (messages.size() > 0) {
                JsonObject first = messages.get(0).getAsJsonObject();
                for (String field : new String[] {"devicetype", "appversion", "isretired", "apptype", "messageid", "link"}) {
                    String value = BackendData.str(first, field);
                    if (value != null && !value.isEmpty()) {
                        signed.append(value);
                    }
                }
            }
            call.addHeader("SToken", consumer.hydraToken(deviceId, signed.toString()));
        }
        reply.add("messages", messages);
        call.replyJson(gson.toJson(reply));
    }

    /** Compares dotted version numbers ("6.7" against "6.10"); a missing version counts as oldest. */
    static int compareVersions(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? leadingNumber(x[i]) : 0;
            int q = i < y.length ? leadingNumber(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int leadingNumber(String part) {
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
    }

    /**
     * GET /tvl/{environment}/?regionid=R: where each channel of the region's line-up may be
     * played ("1" when it may).
     */
    void tvlChannels(BackendStub.Call call) throws Exception {
        if (!GuideServices.servesRegion(data, call.param("regionid"))) {
            call.replyStatus(404);
            return;
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : data.channels.getAsJsonArray("channels")) {
            JsonObject channel = e.getAsJsonObject();
            JsonObject tvl = new JsonObject();
            tvl.addProperty("num", BackendData.str(channel, "num"));
            tvl.addProperty("fsid", BackendData.str(channel, "fsid"));
            tvl.addProperty("afsid", BackendData.str(channel, "afsid"));
            tvl.addProperty("isltv", flag(channel, "live"));
            tvl.addProperty("ih", flag(channel, "live"));
            tvl.addProperty("ooh", flag(channel, "ooh"));
            tvl.addProperty("ea", flag(channel, "live"));
            tvl.addProperty("tvc", flag(channel, "live"));
            tvl.addProperty("isplayonvms", flag(channel, "live"));
            tvl.addProperty("isplayondvr", flag(channel, "dvr"));
            tvl.addProperty("dma", "0");
            // isoo: out of home the channel plays through the premium partner's SDK.
            tvl.addProperty("isoo", "DISNEY".equals(BackendData.str(channel, "partner")) ? flag(channel, "ooh") : "0");
            list.add(tvl);
        }
        JsonObject reply = new JsonObject();
        reply.add("Channels", list);
        replyTagged(call, gson.toJson(reply));
    }

    static String flag(JsonObject channel, String name) {
        JsonElement e = channel.get(name);
        return e != null && e.getAsBoolean() ? "1" : "0";
    }

    /** Replies with an ETag of the body, or 304 when the client already holds that body. */
    private static void replyTagged(BackendStub.Call call, String json) throws Exception {
        String tag = "\"" + BackendData.hash(json) + "\"";
        call.addHeader("ETag", tag);
        if (tag.equals(call.header("If-None-Match"))) {
            call.replyStatus(304);
        } else {
            call.replyJson(json);
        }
    }
}
