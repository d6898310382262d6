// Stand-in backend (see BackendStub): My Stuff's library and bookmarks, as the on-demand mobility
// service's GetMyLibraryMyBookmarkJson serves them to the app's metadata sync. Each account keeps
// its watch list (seeded from mystuff.json) and its rentals and purchases in memory; those two
// stay empty, since the billing stand-in answers unpaid.
package com.pelvatix.backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MyStuffServices {

    private final BackendData data;
    private final int pageSize;
    /** Per user id: the titles rented (R), bought (P) and bookmarked (B). */
    private final Map<String, Map<String, List<JsonObject>>> lists = new HashMap<String, Map<String, List<JsonObject>>>();

    MyStuffServices(BackendData data) throws IOException {
        this.data = data;
        JsonObject file = data.read("mystuff.json");
        pageSize = file.get("pageSize").getAsInt();
        for (Map.Entry<String, JsonElement> e : file.getAsJsonObject("watchLists").entrySet()) {
            for (JsonElement title : e.getValue().getAsJsonArray()) {
                list(e.getKey(), "B").add(title.getAsJsonObject());
            }
        }
    }

    /** The titles of one kind (R, P or B) of a user (a live list: lock on this service). */
    synchronized List<JsonObject> list(String userId, String requestType) {
        Map<String, List<JsonObject>> kinds = lists.get(userId.toLowerCase());
        if (kinds == null) {
            kinds = new HashMap<String, List<JsonObject>>();
            lists.put(userId.toLowerCase(), kinds);
        }
        List<JsonObject> list = kinds.get(requestType);
        if (list == null) {
            list = new ArrayList<JsonObject>();
            kinds.put(requestType, list);
        }
        return list;
    }

    /**
     * POST .../GetMyLibraryMyBookmarkJson (form UserID, RequestType R rentals, P purchases or B
     * the watch list, PageNumber from 1): a page of the signed-in user's titles; 401 for a user
     * without a session.
     */
    void libraryAndBookmarks(BackendStub.Call call) throws Exception {
        BackendData.Account account = data.account(call.param("UserID"));
        String type = String.valueOf(call.param("RequestType"));
        if (account == null || !data.isSignedIn(account.userId())) {
            call.replyStatus(401);
            return;
        }
        JsonObject reply = new JsonObject();
        if (!"R".equals(type) && !"P".equals(type) && !"B".equals(type)) {
            reply.addProperty("StatusCode", "1");
            reply.addProperty("StatusReason", "RequestType not offered");
            call.replyJson(reply.toString());
            return;
        }
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(call.param("PageNumber")));
        } catch (RuntimeException e) {
            // the first page
        }
        JsonArray titles = new JsonArray();
        synchronized (this) {
            List<JsonObject> all = list(account.userId(), type);
            for (int i = (page - 1) * pageSize; i < Math.min(all.size(), page * pageSize); i++) {
                titles.add(all.get(i));
            }
        }
        reply.addProperty("StatusCode", "0");
        reply.add("R".equals(type) ? "Rentals" : "P".equals(type) ? "Purchases" : "WatchList", titles);
        call.replyJson(reply.toString());
    }
}
