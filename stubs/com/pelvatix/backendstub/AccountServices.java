// Stand-in backend (see BackendStub): sign-in (a plain stand-in that accepts the accounts of
// accounts.json and refuses any other), activation, the account (MSV) service and the set-top box
// favourites and DVR (DvrServices) of the remote-control server.
package com.pelvatix.backendstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

class AccountServices {

    /** SSO error of a refused user id or password (the app's SSOLogin.SSO_AUTHENTICATION_ERROR_CODE). */
    private static final String ERR_BAD_CREDENTIALS = "1011";

    private final BackendData data;
    private final Gson gson = new Gson();
    final DvrServices dvr;

    AccountServices(BackendData data) throws java.io.IOException {
        this.data = data;
        dvr = new DvrServices(data);
    }

    /**
     * HTTPS POST /sso/login/step1 (IDToken1 = user id): remembers the user id under a step cookie
     * that the password step sends back.
     */
    void signInUser(BackendStub.Call call) throws Exception {
        String userId = call.param("IDToken1");
        if (userId == null || userId.trim().isEmpty()) {
            call.reply(200, "text/plain", "");
            return;
        }
        String step = data.newToken();
        data.pendingSignIns.put(step, userId.trim());
        call.addHeader("Set-Cookie", "AMAuthCookie=" + step + "; Domain=" + call.hostName() + "; Path=/");
        call.reply(200, "text/plain", "");
    }

    /**
     * HTTPS POST /sso/login/step2 (Cookie AMAuthCookie of step 1, IDToken1 = password): on a
     * match, the wlnvztssoid and dotcomsid session cookies (and VOLRememberMe when RemMe is on)
     * and the account's line of business; otherwise the "Err" header with code 1011.
     */
    void signInPassword(BackendStub.Call call) throws Exception {
        String step = call.cookie("AMAuthCookie");
        String userId = step == null ? null : data.pendingSignIns.remove(step);
        BackendData.Account account = data.account(userId);
        if (account == null || !account.get("password").equals(call.param("IDToken1"))) {
            call.addHeader("Err", ERR_BAD_CREDENTIALS);
            call.reply(200, "text/plain", "");
            return;
        }
        addSessionCookies(call, account.userId());
        if ("on".equals(call.param("RemMe"))) {
            String remember = data.newToken();
            data.rememberMe.put(remember, account.userId());
            call.addHeader("Set-Cookie", "VOLRememberMe=" + remember + "; Domain=" + call.hostName() + "; Path=/");
        }
        call.addHeader("Lob", account.get("lob"));
        call.reply(200, "text/plain", "");
    }

    /** HTTPS POST /sso/refresh (Cookie VOLRememberMe): new session cookies for a remembered user. */
    void refreshCookie(BackendStub.Call call) throws Exception {
        String remember = call.cookie("VOLRememberMe");
        String userId = remember == null ? null : data.rememberMe.get(remember);
        if (userId != null) {
            addSessionCookies(call, userId);
        }
        call.reply(200, "text/plain", "");
    }

    private void addSessionCookies(BackendStub.Call call, String userId) {
        String[] cookies = data.openSession(userId);
        String attributes = "; Domain=" + call.hostName() + "; Path=/";
        call.addHeader("Set-Cookie", "wlnvztssoid=" + cookies[0] + attributes);
        call.addHeader("Set-Cookie", "dotcomsid=" + cookies[1] + attributes);
    }

    /**
     * POST /hydra/activation: activates the device for a signed-in user. The mobilityToken must be
     * the user's mobility token on this device; the reply is the account's entitlements.
     */
    void activate(BackendStub.Call call) throws Exception {
        String deviceId = call.param("deviceId");
        String userId = call.param("userId");
        BackendData.Consumer consumer = data.consumer(call.param("deviceType"));
        BackendData.Account account = data.account(userId);
        if (deviceId == null || consumer == null || account == null || !data.isSignedIn(userId)
                || !consumer.mobilityToken(userId, deviceId).equals(call.param("mobilityToken"))) {
            call.replyStatus(401);
            return;
        }
        data.devices.put(deviceId, new BackendData.Device(account.userId(), consumer.deviceType));
        TimeZone zone = TimeZone.getTimeZone(account.get("timeZone"));
        boolean inHome = GuideServices.isHomeNetwork(call.remoteAddress());

        StringBuilder subscribed = new StringBuilder();
        for (JsonElement e : data.channels.getAsJsonArray("channels")) {
            if (account.subscribes(e.getAsJsonObject())) {
                subscribed.append(BackendData.str(e.getAsJsonObject(), "afsid")).append('|');
            }
        }
        JsonArray boxes = new JsonArray();
        for (JsonElement e : account.stbs()) {
            JsonObject stb = e.getAsJsonObject();
            JsonObject box = new JsonObject();
            box.addProperty("Display", BackendData.str(stb, "display"));
            box.addProperty("StbId", BackendData.str(stb, "stbId"));
            box.addProperty("SerialNum", BackendData.str(stb, "serialNum"));
            box.addProperty("IsDvr", StartServices.flag(stb, "dvr"));
            box.addProperty("IsCloudDvr", StartServices.flag(stb, "cloudDvr"));
            box.addProperty("DeviceModel", BackendData.str(stb, "model"));
            box.addProperty("DeviceModelType", BackendData.str(stb, "modelType"));
            boxes.add(box);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("StatusCode", account.data.get("accessStatus").getAsInt());
        reply.addProperty("Reason", "Success");
        reply.addProperty("AccessToken", data.newToken());
        reply.addProperty("VZ-Token", data.newToken());
        reply.addProperty("UserId", account.userId());
        reply.addProperty("DeviceType", consumer.deviceType);
        reply.addProperty("ZipCode", account.get("zip"));
        reply.addProperty("FipsCode", account.get("fipsCode"));
        reply.addProperty("AID", account.get("aid"));
        reply.addProperty("EPGRegion", account.get("epgRegion"));
        reply.addProperty("FiosRegionId", account.get("fiosRegionId"));
        reply.addProperty("VHOId", account.get("vhoId"));
        reply.addProperty("HeadendId", account.get("headendId"));
        reply.addProperty("OlsonTimezone", zone.getID());
        reply.addProperty("TZOffset", String.valueOf(zone.getOffset(System.currentTimeMillis()) / 1000));
        reply.addProperty("EASTimeSlot", "30");
        reply.addProperty("EASUrl", "http://" + call.hostAndPort() + "/eas/");
        reply.addProperty("KeyPollInterval", "3600");
        reply.addProperty("SessionTimeout", LiveServices.sessionTimeout());
        reply.addProperty("SubscribedChannels", subscribed.toString());
        reply.addProperty("IsDeviceInHome", inHome);
        reply.addProperty("FiosData", inHome);
        reply.addProperty("ConfigOverride", false);
        reply.addProperty("IsQuantumUser", "true".equals(account.get("quantum")) ? 1 : 0);
        reply.addProperty("IsModTV", false);
        reply.addProperty("IPTV", false);
        reply.addProperty("PrePaid", false);
        reply.add("DeviceProfile", boxes);
        call.replyJson(gson.toJson(reply));
    }

    /**
     * POST /msv/{service} with strInputXML=&lt;MSVApp&gt;: the account service. GETMSVPROFILE
     * gives the user's profile, GETUSERPROMOTIONS the promotions still running; the user must be
     * signed in.
     */
    void msvAccount(BackendStub.Call call) throws Exception {
        String body = call.body.startsWith("strInputXML=") ? call.body.substring("strInputXML=".length()) : call.body;
        if (body.startsWith("%3C")) {
            body = BackendStub.Call.decode(body);
        }
        Element request = parseXml(body);
        String event = text(request, "Event");
        BackendData.Account account = data.account(text(request, "strUserID"));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><MSVApp><Event>")
                .append(BackendData.xml(event)).append("</Event>");
        if (account == null || !data.isSignedIn(account.userId())) {
            xml.append("<intResultCode>2</intResultCode><strResultMsg>User is not signed in</strResultMsg>");
        } else if ("GETMSVPROFILE".equals(event)) {
            TimeZone zone = TimeZone.getTimeZone(account.get("timeZone"));
            xml.append("<intResultCode>0</intResultCode><strResultMsg>Success</strResultMsg><userDetails>")
                    .append(element("strUserID", account.userId()))
                    .append(element("strPrimaryUserID", account.get("primaryUserId")))
                    .append(element("strUserType", account.get("userType")))
                    .append(element("strDomain", account.get("domain")))
                    .append("<userAddress>").append(element("strCity", account.get("city")))
                    .append(element("strZipCode", account.get("zip")))
                    .append(element("strTimeZone", String.valueOf(zone.getOffset(System.currentTimeMillis()) / 60000)))
                    .append("</userAddress>")
                    .append(element("hasVASOnlyService", "false"))
                    .append(element("allowPurchase", account.get("allowPurchase")))
                    .append(element("strISStarzEnabled", account.get("starz")))
                    .append("</userDetails>");
        } else if ("GETUSERPROMOTIONS".equals(event)) {
            xml.append("<intResultCode>0</intResultCode><strResultMsg>Success</strResultMsg><promotions>");
            SimpleDateFormat day = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            long now = System.currentTimeMillis();
            for (JsonElement e : account.data.getAsJsonArray("promotions")) {
                JsonObject promotion = e.getAsJsonObject();
                long until = GuideServices.parseUtc(BackendData.str(promotion, "until"));
                if (until > now) {
                    xml.append("<promotion>").append(element("Id", BackendData.str(promotion, "id")))
                            .append(element("Description", BackendData.str(promotion, "description")))
                            .append(element("TotalPurchasesToQualify", BackendData.str(promotion, "purchasesToQualify")))
                            .append(element("PurchasesLeftToQualify", BackendData.str(promotion, "purchasesLeft")))
                            .append(element("ExpiryDate", day.format(new Date(until))))
                            .append("</promotion>");
                }
            }
            xml.append("</promotions>");
        } else {
            xml.append("<intResultCode>1</intResultCode><strResultMsg>Event not offered</strResultMsg>");
        }
        call.replyXml(xml.append("</MSVApp>").toString());
    }

    /**
     * POST /dvr/remote with a brewPage document: the favourite channels of a set-top box
     * (getFavorites, addFavorite, deleteFavorite) and its name (setDvrDisplayName). The device (id)
     * must be activated for the account that owns the box (stbId).
     */
    void remoteControl(BackendStub.Call call) throws Exception {
        Element page = parseXml(call.body);
        String operation = text(page, "opname");
        String stbId = text(page, "stbId");
        BackendData.Device device = data.devices.get(String.valueOf(text(page, "id")));
        BackendData.Account account = data.accountOfStb(stbId);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><brewPage>");
        if (device == null || account == null || !account.userId().equals(device.userId)) {
            xml.append("<errorcode>3</errorcode><errormsg>The set-top box is not on this account</errormsg>");
        } else if ("setDvrDisplayName".equals(operation)) {
            xml.append(SetTopBoxNames.rename(account, stbId, text(page, "serialNum"), text(page, "name")));
        } else if (!"getFavorites".equals(operation) && !"addFavorite".equals(operation)
                && !"deleteFavorite".equals(operation)) {
            if (DvrServices.serves(operation)) { // the box's DVR
                dvr.answer(page, account.stb(stbId), xml);
            } else {
                xml.append("<errorcode>4</errorcode><errormsg>Operation not offered</errormsg>");
            }
        } else {
            synchronized (account) {
                List<Integer> favourites = account.favourites(stbId);
                if (!"getFavorites".equals(operation)) {
                    JsonObject channel = GuideServices.channelByService(data, text(page, "serviceId"));
                    if (channel == null) {
                        call.replyXml(xml.append("<errorcode>5</errorcode><errormsg>Unknown channel</errormsg></brewPage>")
                                .toString());
                        return;
                    }
                    Integer number = channel.get("num").getAsInt();
                    favourites.remove(number);
                    if ("addFavorite".equals(operation)) {
                        favourites.add(number);
                    }
                }
                xml.append("<result code=\"0\" msg=\"Success\"/><favorites>");
                for (JsonElement e : data.channels.getAsJsonArray("channels")) {
                    JsonObject channel = e.getAsJsonObject();
                    if (favourites.contains(channel.get("num").getAsInt())) {
                        xml.append("<ch num=\"").append(channel.get("num").getAsInt())
                                .append("\" stationCallSign=\"").append(BackendData.xml(BackendData.str(channel, "callsign")))
                                .append("\" afsid=\"").append(BackendData.xml(BackendData.str(channel, "afsid")))
                                .append("\" lt=\"").append("1".equals(StartServices.flag(channel, "live")) ? "Y" : "N")
                                .append("\"/>");
                    }
                }
                xml.append("</favorites>");
            }
        }
        call.replyXml(xml.append("</brewPage>").toString());
    }

    private static Element parseXml(String text) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
        return document.getDocumentElement();
    }

    /** Text of the first element of that name under root, or null. */
    static String text(Element root, String name) {
        NodeList nodes = root.getElementsByTagName(name);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }

    private static String element(String name, String value) {
        return "<" + name + ">" + BackendData.xml(value) + "</" + name + ">";
    }
}
