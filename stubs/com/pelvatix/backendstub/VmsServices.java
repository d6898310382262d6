// Stand-in for the media server platform service: which software release each of the account's
// DVR boxes runs (stubs/backend-data/accounts.json, "release"). Part of the backend stand-in.
package com.pelvatix.backendstub;

import com.google.gson.JsonObject;

class VmsServices {
    private final BackendData data;

    VmsServices(BackendData data) {
        this.data = data;
    }

    /**
     * GET /vms/platforminfo?platformdevid=STB: the box's release; statuscode 1 for a box that no
     * account has, or one with no media server release.
     */
    void platformInfo(BackendStub.Call call) throws Exception {
        String stbId = call.param("platformdevid");
        BackendData.Account account = stbId == null ? null : data.accountOfStb(stbId);
        JsonObject stb = account == null ? null : account.stb(stbId);
        JsonObject reply = new JsonObject();
        if (stb == null || !stb.has("release")) {
            reply.addProperty("statuscode", "1");
            reply.addProperty("reason", "No media server platform for " + stbId);
        } else {
            JsonObject info = new JsonObject();
            info.addProperty("Release", stb.get("release").getAsString());
            info.addProperty("PlatformDevId", stbId);
            reply.addProperty("statuscode", "0");
            reply.add("data", info);
        }
        call.replyJson(reply.toString());
    }
}
