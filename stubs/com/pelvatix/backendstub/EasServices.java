// Stand-in backend (see BackendStub): the emergency alert (EAS) feed of each county, from eas.json
// and the clock.
package com.pelvatix.backendstub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;

/**
 * GET /eas/{fips}.Json (the activation's EASUrl, the FIPS code and ".Json"): the county's alert
 * issued last, as EAS.EASMessage, with its times in GPS seconds (seconds since 6 January 1980) and
 * the minutes it has left; an empty EASMessage when the county has none. An alert of eas.json is
 * issued once at "issued", or every day at "daily" (the line-up's time zone, a new sequence number
 * a day), and lasts "minutes"; its end may have passed. 25_017 is the county of the app's EAS test
 * mode (the testing screen).
 */
class EasServices {

    /** Seconds between the Unix and GPS epochs. */
    private static final long GPS_EPOCH = 315964800L;

    private final BackendData data;
    private final JsonObject alerts;
    private final Gson gson = new Gson();

    EasServices(BackendData data) throws IOException {
        this.data = data;
        alerts = data.read("eas.json");
    }

    void feed(BackendStub.Call call) throws Exception {
        String name = call.path().substring(call.path().lastIndexOf('/') + 1);
        if (!name.endsWith(".Json")) {
            call.replyStatus(404);
            return;
        }
        String fips = name.substring(0, name.length() - ".Json".length());
        ZoneId zone = ZoneId.of(BackendData.str(data.channels, "timeZone"));
        ZonedDateTime now = ZonedDateTime.now(zone);
        JsonObject message = new JsonObject();
        ZonedDateTime latest = null;
        for (JsonElement e : alerts.getAsJsonArray("alerts")) {
            JsonObject alert = e.getAsJsonObject();
            ZonedDateTime issued = alert.has("issued") ? ZonedDateTime.parse(BackendData.str(alert, "issued")).withZoneSameInstant(zone)
                    : now.with(LocalTime.parse(BackendData.str(alert, "daily")));
            if (issued.isAfter(now) && !alert.has("issued")) {
                issued = issued.minusDays(1);
            }
            if (!fips.equals(BackendData.str(alert, "fips")) || issued.isAfter(now) || latest != null && !issued.isAfter(latest)) {
                continue;
            }
            latest = issued;
            long start = issued.toEpochSecond();
            long end = start + alert.get("minutes").getAsLong() * 60;
            message.addProperty("AlertText", BackendData.str(alert, "text"));
            message.addProperty("AlertPriority", BackendData.str(alert, "priority"));
            String audio = "http://" + call.hostAndPort() + BackendData.str(alert, "audio");
            message.addProperty("AudioStreamURL", audio);
            message.addProperty("IPadAudioStreamURL", audio);
            message.addProperty("IsNationalAlert", String.valueOf(alert.get("national").getAsBoolean()));
            message.addProperty("EAS_Time_Remaining", String.valueOf(Math.max(0, end - now.toEpochSecond()) / 60));
            message.addProperty("Sequence", String.valueOf(issued.toLocalDate().toEpochDay() * 100 + alert.get("id").getAsInt()));
            message.addProperty("EventStartTime", String.valueOf(start - GPS_EPOCH));
            message.addProperty("EventEndTime", String.valueOf(end - GPS_EPOCH));
            message.addProperty("ExceptionChannels", BackendData.str(alert, "exceptionChannels"));
        }
        JsonObject eas = new JsonObject();
        eas.add("EASMessage", message);
        JsonObject reply = new JsonObject();
        reply.add("EAS", eas);
        call.replyJson(gson.toJson(reply));
    }
}
