// Stand-in backend (see BackendStub): the service desk of Help (feedback and issue pages for the
// app's web view), the log file upload and the analytics log.
package com.pelvatix.backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GET /servicedesk/feedback and /servicedesk/issues[/new] give the pages the app opens in its web
 * view; they take the app's loadUserData and loadLogUrl calls into their forms. POST to the same
 * paths keeps a feedback or an issue, refusing an empty text. POST /servicedesk/logs takes the
 * app's log file (FileUploadUtil), POST /logging/json its analytics records. Everything is kept
 * while the stand-in runs.
 */
class ServiceDeskServices {

    private final BackendData data;
    final List<String> feedback = new ArrayList<String>();
    final Map<String, List<String>> issues = new ConcurrentHashMap<String, List<String>>();
    final Map<String, String> logs = new ConcurrentHashMap<String, String>();
    final JsonArray records = new JsonArray();

    ServiceDeskServices(BackendData data) {
        this.data = data;
    }

    void feedback(BackendStub.Call call) throws Exception {
        if ("POST".equals(call.exchange.getRequestMethod())) {
            String text = call.param("comment");
            if (text == null || text.trim().isEmpty()) {
                call.reply(400, "text/html; charset=utf-8", page("Feedback", "<p>Please enter your feedback.</p>" + form("")));
                return;
            }
            synchronized (feedback) {
                feedback.add(text.trim() + " [" + call.param("userData") + "]");
            }
            call.reply(200, "text/html; charset=utf-8", page("Feedback", "<p>Thank you, your feedback was sent.</p>"));
        } else {
            call.reply(200, "text/html; charset=utf-8", page("Feedback", form("")));
        }
    }

    /** The issues of one device (deviceId), and new ones with the log file the app uploaded. */
    void issues(BackendStub.Call call) throws Exception {
        if ("POST".equals(call.exchange.getRequestMethod())) {
            String text = call.param("comment");
            if (text == null || text.trim().isEmpty()) {
                call.reply(400, "text/html; charset=utf-8", page("Report an Issue", "<p>Please describe the issue.</p>" + form("/issues")));
                return;
            }
            String log = call.param("logUrl");
            List<String> list = issues.computeIfAbsent(String.valueOf(call.param("deviceId")), k -> new ArrayList<String>());
            synchronized (list) {
                list.add(text.trim() + (logs.containsKey(String.valueOf(log)) ? " (log " + log + ")" : ""));
                call.reply(200, "text/html; charset=utf-8", page("Report an Issue", "<p>Issue " + list.size() + " was created.</p>"));
            }
        } else if (call.path().endsWith("/new")) {
            call.reply(200, "text/html; charset=utf-8", page("Report an Issue", form("/issues")));
        } else {
            StringBuilder list = new StringBuilder("<ol>");
            for (String issue : issues.getOrDefault(String.valueOf(call.param("deviceId")), new ArrayList<String>())) {
                list.append("<li>").append(BackendData.xml(issue)).append("</li>");
            }
            call.reply(200, "text/html; charset=utf-8", page("My Issues", list + "</ol>" + form("/issues")));
        }
    }

    /**
     * POST /servicedesk/logs: a multipart file part, the file name without ".txt" in header FN
     * (FM_type_device_yyyyMMddHHmmss_version) and in T the SHA-256 of FN and the time shifted right
     * by 4. Answers {"Status":"AP0"}, or 403 for a wrong token.
     */
    void logs(BackendStub.Call call) throws Exception {
        String name = call.header("FN");
        String[] parts = name == null ? new String[0] : name.split("_");
        String time = parts.length < 2 ? "" : parts[parts.length - 2];
        if (!time.matches("\\d{14}") || !sha256(name + (Long.parseLong(time) >> 4)).equals(call.header("T"))) {
            call.reply(403, "application/json", "{\"Status\":\"AP1\",\"Message\":\"Token refused\"}");
            return;
        }
        int start = call.body.indexOf("\r\n\r\n");
        int end = call.body.lastIndexOf("\r\n--");
        logs.put(name + ".txt", start < 0 || end < start ? "" : call.body.substring(start + 4, end));
        call.replyJson("{\"Status\":\"AP0\"}");
    }

    /** POST /logging/json: a JSON array of analytics records, from a device its Token vouches for. */
    void analyticsLog(BackendStub.Call call) throws Exception {
        BackendData.Consumer consumer = data.consumer(call.header("DeviceTypeId"));
        String deviceId = call.header("DeviceId");
        if (consumer == null || deviceId == null || !consumer.consumerToken(deviceId).equals(call.header("Token"))) {
            call.replyStatus(401);
            return;
        }
        JsonArray posted;
        try {
            posted = JsonParser.parseString(call.body).getAsJsonArray();
        } catch (RuntimeException e) {
            call.replyStatus(400);
            return;
        }
        synchronized (records) {
            records.addAll(posted);
        }
        call.replyJson("{\"status\":\"OK\"}");
    }

    private static String form(String path) {
        return "<form method=\"post\" action=\"/servicedesk" + (path.isEmpty() ? "/feedback" : path) + "\">"
                + "<textarea name=\"comment\" required></textarea><input type=\"hidden\" id=\"userData\" name=\"userData\">"
                + "<input type=\"hidden\" id=\"logUrl\" name=\"logUrl\"><input type=\"hidden\" id=\"deviceId\" name=\"deviceId\">"
                + "<button type=\"submit\">Send</button></form>";
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title><script>"
                + "function loadUserData(d){document.getElementById('userData').value=d;"
                + "var m=/deviceid=([^|]*)/.exec(d);if(m)document.getElementById('deviceId').value=m[1];}"
                + "function loadLogUrl(n){document.getElementById('logUrl').value=n;}"
                + "</script></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    private static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
