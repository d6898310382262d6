// Stand-in backend (see BackendStub): the dashboard's On Demand card (cards D), the newest titles of
// the On Demand catalogue (vod.json); the other cards are the guide's (GuideServices.dashboard).
package com.pelvatix.backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * POST /dashboard/cards with cards D, for the activated device (devId, devType) of the user (uId)
 * whose mobilityToken matches: the catalogue's movies and series, newest release first, paged by
 * pn and cnt.
 */
class DashboardServices {

    private final BackendData data;
    private final GuideServices guide;
    private final VodServices.Catalog catalog;

    DashboardServices(BackendData data, GuideServices guide, VodServices vod) {
        this.data = data;
        this.guide = guide;
        this.catalog = vod.catalog;
    }

    void cards(BackendStub.Call call) throws Exception {
        if (!"D".equals(call.param("cards"))) {
            guide.dashboard(call);
            return;
        }
        String userId = call.param("uId");
        String deviceId = call.param("devId");
        BackendData.Consumer consumer = data.consumer(call.param("devType"));
        BackendData.Device device = deviceId == null ? null : data.devices.get(deviceId);
        JsonObject reply = new JsonObject();
        if (consumer == null || device == null || !device.userId.equalsIgnoreCase(String.valueOf(userId))
                || !consumer.mobilityToken(userId, deviceId).equals(call.param("mobilityToken"))) {
            reply.addProperty("Status", "401");
            reply.addProperty("StatusDescription", "The device could not be verified");
            call.replyJson(reply.toString());
            return;
        }
        List<JsonObject> titles = new ArrayList<JsonObject>(catalog.titles);
        titles.sort((a, b) -> BackendData.str(b, "released").compareTo(BackendData.str(a, "released")));
        int page = Math.max(1, number(call.param("pn"), 1));
        int count = Math.max(1, number(call.param("cnt"), 25));
        JsonArray list = new JsonArray();
        for (JsonObject title : titles.subList(Math.min(titles.size(), (page - 1) * count), Math.min(titles.size(), page * count))) {
            JsonObject asset = catalog.item(title);
            JsonObject item = new JsonObject();
            item.addProperty("assetid", BackendData.str(title, "id"));
            item.addProperty("pid", BackendData.str(title, "pid"));
            item.addProperty("paid", BackendData.str(title, "paid"));
            item.addProperty("title", BackendData.str(title, "title"));
            item.addProperty("contenttype", BackendData.str(title, "type"));
            item.addProperty("desc", BackendData.str(title, "desc"));
            item.addProperty("rating", BackendData.str(title, "rating"));
            item.addProperty("genres", BackendData.str(asset, "Genres"));
            item.addProperty("ishd", title.get("hd").getAsBoolean() ? "Y" : "N");
            item.addProperty("releaseyear", BackendData.str(title, "year"));
            item.addProperty("duration", title.has("runtime") ? BackendData.str(title, "runtime") : null);
            item.addProperty("seriesid", "TVS".equals(BackendData.str(title, "type")) ? BackendData.str(title, "id") : null);
            item.addProperty("branding", BackendData.str(asset, "Branding"));
            item.addProperty("poster_sml", BackendData.str(asset, "SmlImgUrl"));
            item.addProperty("poster_lrg", BackendData.str(asset, "LrgImgUrl"));
            list.add(item);
        }
        reply.addProperty("Status", "0");
        reply.addProperty("StatusDescription", "Success");
        reply.addProperty("newondemandcount", list.size());
        reply.addProperty("totalnewondemandcount", String.valueOf(titles.size()));
        reply.add("newondemanddetails", list);
        call.replyJson(reply.toString());
    }

    private static int number(String text, int def) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
