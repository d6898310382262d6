// Stand-in backend (see BackendStub): the data it serves from stubs/backend-data, the state that
// sign-in and activation build up, and the token scheme it shares with the app's CommonUtils.
package com.pelvatix.backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Data files: config.json (master config, "{http}" and "{https}" standing for the stand-in's own
 * addresses), config-{environment}.json (what one environment's master config sets over
 * config.json, key by key in each section), accounts.json (device consumer keys and the accounts),
 * channels.json (the line-up and each channel's daily programme rotation), eum.json (end-user
 * messages), service.json (app release, EULA version, outages, pages).
 */
class BackendData {

    /** An SSO session lasts this long; the app refreshes its cookie well before. */
    private static final long SESSION_MILLIS = TimeUnit.HOURS.toMillis(12);

    final File dir;
    final int tlsPort;
    final JsonObject config;
    final JsonObject channels;
    final JsonObject messages;
    final JsonObject service;
    /** Each environment's config-{environment}.json. */
    private final Map<String, JsonObject> configOverrides = new HashMap<String, JsonObject>();
    private final Map<String, Consumer> consumers = new HashMap<String, Consumer>();
    private final Map<String, Account> accounts = new HashMap<String, Account>();

    /** First sign-in step: the step cookie's value to the user id it was given. */
    final Map<String, String> pendingSignIns = new ConcurrentHashMap<String, String>();
    /** SSO cookie values (wlnvztssoid and dotcomsid) to their session. */
    private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
    /** Remember-me cookie values to the user id. */
    final Map<String, String> rememberMe = new ConcurrentHashMap<String, String>();
    /** Activated devices by device id. */
    final Map<String, Device> devices = new ConcurrentHashMap<String, Device>();
    /** EULA version each device accepted. */
    final Map<String, Integer> eulaAccepted = new ConcurrentHashMap<String, Integer>();

    private final SecureRandom random = new SecureRandom();

    BackendData(File dir, int tlsPort) throws IOException {
        this.dir = dir;
        this.tlsPort = tlsPort;
        config = read("config.json");
        channels = read("channels.json");
        messages = read("eum.json");
        service = read("service.json");
        for (String name : dir.list()) {
            if (name.startsWith("config-") && name.endsWith(".json")) {
                configOverrides.put(name.substring("config-".length(), name.length() - ".json".length()), read(name));
            }
        }
        JsonObject accountData = read("accounts.json");
        for (Map.Entry<String, JsonElement> e : accountData.getAsJsonObject("consumers").entrySet()) {
            JsonObject c = e.getValue().getAsJsonObject();
            consumers.put(e.getKey(), new Consumer(e.getKey(), c.get("key").getAsString(), c.get("secret").getAsString()));
        }
        for (JsonElement e : accountData.getAsJsonArray("accounts")) {
            Account account = new Account(e.getAsJsonObject());
            accounts.put(account.userId().toLowerCase(), account);
        }
    }

    JsonObject read(String name) throws IOException {
        byte[] bytes = Files.readAllBytes(new File(dir, name).toPath());
        return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The master config of an environment: config.json with what its config-{environment}.json sets. */
    JsonObject config(String environment) {
        JsonObject merged = config.deepCopy();
        if (configOverrides.containsKey(environment)) {
            for (Map.Entry<String, JsonElement> section : configOverrides.get(environment).entrySet()) {
                JsonObject into = merged.getAsJsonObject(section.getKey());
                if (into == null) {
                    merged.add(section.getKey(), into = new JsonObject());
                }
                for (Map.Entry<String, JsonElement> e : section.getValue().getAsJsonObject().entrySet()) {
                    into.add(e.getKey(), e.getValue());
                }
            }
        }
        return merged;
    }

    /** The consumer key and secret of a device type ("AndroidPhone"...), or null. */
    Consumer consumer(String deviceType) {
        return deviceType == null ? null : consumers.get(deviceType);
    }

    /** The account of a user id (sign-in ids ignore case), or null. */
    Account account(String userId) {
        return userId == null ? null : accounts.get(userId.toLowerCase());
    }

    /** Every account of accounts.json. */
    Iterable<Account> accounts() {
        return accounts.values();
    }

    /** The account that owns a set-top box, or null. */
    Account accountOfStb(String stbId) {
        for (Account account : accounts.values()) {
            if (account.stb(stbId) != null) {
                return account;
            }
        }
        return null;
    }

    /** The account of an activation id (the "aid" that activation gives the app), or null. */
    Account accountOfAid(String aid) {
        for (Account account : accounts.values()) {
            if (account.get("aid").equals(aid)) {
                return account;
            }
        }
        return null;
    }

    /** Starts an SSO session for the user: the values of its wlnvztssoid and dotcomsid cookies. */
    String[] openSession(String userId) {
        long expires = System.currentTimeMillis() + SESSION_MILLIS;
        String[] cookies = {newToken(), newToken()};
        for (String cookie : cookies) {
            sessions.put(cookie, new Session(userId, expires));
        }
        return cookies;
    }

    /** Whether the user holds an SSO session that has not expired. */
    boolean isSignedIn(String userId) {
        long now = System.currentTimeMillis();
        for (Session session : sessions.values()) {
            if (session.expires > now && session.userId.equalsIgnoreCase(userId)) {
                return true;
            }
        }
        return false;
    }

    /** A random token of 32 hex digits. */
    String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return hex(bytes);
    }

    /**
     * SHA-256 of the parts joined with "|", as lowercase hex; a null part joins as "null" (the
     * app's CommonUtils hashes the same way).
     */
    static String hash(String... parts) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                text.append('|');
            }
            text.append(parts[i]);
        }
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    static String str(JsonObject object, String name) {
        JsonElement e = object.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The first range ("from" and "to" addresses) of the list that holds the address, or null. */
    static JsonObject addressRange(JsonArray ranges, InetAddress address) throws IOException {
        long n = number(address);
        for (JsonElement e : ranges) {
            JsonObject range = e.getAsJsonObject();
            if (number(InetAddress.getByName(str(range, "from"))) <= n && n <= number(InetAddress.getByName(str(range, "to")))) {
                return range;
            }
        }
        return null;
    }

    private static long number(InetAddress address) {
        long n = 0;
        for (byte b : address.getAddress()) {
            n = n << 8 | (b & 0xff);
        }
        return n;
    }

    /** Escapes text for an XML element or attribute. */
    static String xml(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The app's consumer credentials of one device type, and the tokens made with them. */
    static class Consumer {
        final String deviceType;
        final String key;
        final String secret;

        Consumer(String deviceType, String key, String secret) {
            this.deviceType = deviceType;
            this.key = key;
            this.secret = secret;
        }

        /** CommonUtils.generateToken: SHA-256(deviceId|consumerKey|consumerSecret). */
        String consumerToken(String deviceId) {
            return hash(deviceId, key, secret);
        }

        /** CommonUtils.generateMobilityToken: SHA-256(userId|deviceId|consumerKey|consumerSecret). */
        String mobilityToken(String userId, String deviceId) {
            return hash(userId, deviceId, key, secret);
        }

        /**
         * CommonUtils.generateHydraToken (request "vtoken") and generateHydraTokenResponse (reply
         * "SToken"): SHA-256(deviceType|deviceId|consumerKey|consumerSecret|payload).
         */
        String hydraToken(String deviceId, String payload) {
            return hash(deviceType, deviceId, key, secret, payload);
        }
    }

    /** One account of accounts.json, with the favourites it keeps per set-top box. */
    static class Account {
        final JsonObject data;
        private final Map<String, List<Integer>> favourites = new HashMap<String, List<Integer>>();

        Account(JsonObject data) {
            this.data = data;
            JsonObject fav = data.getAsJsonObject("favorites");
            if (fav != null) {
                for (Map.Entry<String, JsonElement> e : fav.entrySet()) {
                    List<Integer> numbers = new ArrayList<Integer>();
                    for (JsonElement n : e.getValue().getAsJsonArray()) {
                        numbers.add(n.getAsInt());
                    }
                    favourites.put(e.getKey(), numbers);
                }
            }
        }

        String userId() {
            return str(data, "userId");
        }

        String get(String name) {
            return str(data, name);
        }

        JsonArray stbs() {
            return data.getAsJsonArray("stbs");
        }

        JsonObject stb(String stbId) {
            for (JsonElement e : stbs()) {
                if (e.getAsJsonObject().get("stbId").getAsString().equals(stbId)) {
                    return e.getAsJsonObject();
                }
            }
            return null;
        }

        /** Whether the account's package holds the channel's tier. */
        boolean subscribes(JsonObject channel) {
            for (JsonElement tier : data.getAsJsonArray("tiers")) {
                if (tier.getAsString().equals(str(channel, "tier"))) {
                    return true;
                }
            }
            return false;
        }

        /** The favourite channel numbers of a set-top box (a live list: lock on the account). */
        synchronized List<Integer> favourites(String stbId) {
            List<Integer> numbers = favourites.get(stbId);
            if (numbers == null) {
                numbers = new ArrayList<Integer>();
                favourites.put(stbId, numbers);
            }
            return numbers;
        }
    }

    static class Session {
        final String userId;
        final long expires;

        Session(String userId, long expires) {
            this.userId = userId;
            this.expires = expires;
        }
    }

    /** A device activated for a user. */
    static class Device {
        final String userId;
        final String deviceType;

        Device(String userId, String deviceType) {
            this.userId = userId;
            this.deviceType = deviceType;
        }
    }
}
