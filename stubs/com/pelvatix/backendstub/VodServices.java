// Stand-in backend (see BackendStub): the On Demand (VOD) services, answering from vod.json. The
// catalogue (lists, filters, curated rows, networks, title details, cast, filmography, seasons,
// episodes, more like this) in the JSON shapes of the app's parsers; the MSV XML services of the
// catalogue, purchases, devices, terms, ratings, resume points and the watch list, kept per account
// while it runs; placeholder images and media. Purchases are billing: they are answered unpaid,
// unless a test's own call (markPaid) paid for the title.
package com.pelvatix.backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

public class VodServices {

    /** Items per page of a list (the app's page size on phones). */
    private static final int PAGE_SIZE = 20;
    /** MSV result codes the app reads. */
    private static final int OK = 0;
    private static final int NOT_SIGNED_IN = 2;
    private static final int UNKNOWN = 4;
    private static final int DEVICE_LIMIT = 2025;
    private static final int NOT_ENTITLED = 4028;
    private static final int NOT_PAID = 4105;
    private static final int ALREADY_OWNED = 5036;
    /** Hours a rental can be watched. */
    private static final int RENTAL_HOURS = 48;
    /** Bytes a second at which a media file is sent. */
    private static final int MEDIA_RATE = 8 * 1024;

    /** "user|productId" pairs a test paid for; the billing stand-in answers every other purchase unpaid. */
    private static final Set<String> PAID = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    /** A test's own call: the user's next purchase of this product is paid. */
    public static void markPaid(String userId, String productId) {
        PAID.add(userId.toLowerCase(Locale.US) + "|" + productId);
    }

    final BackendData data;
    final Catalog catalog;
    private final Map<String, Library> libraries = new ConcurrentHashMap<String, Library>();
    private final byte[] posterPng = png(new Color(0x46, 0x5a, 0x78));

    VodServices(BackendData data) throws IOException {
        this.data = data;
        catalog = new Catalog(data.read("vod.json"));
    }

    /**
     * The catalogue of vod.json, indexed. Titles are movies ("type" MOV) and series (TVS, with
     * "seasons" of "episodes"); an episode is found by its id like a title, and knows its series
     * ("series") and season ("season"). A title on a network is a subscription title of that
     * network's branding; one without is sold at list price ("rent" and "buy", SD and HD). Each
     * price is a product, id R|P-SD|HD-titleId.
     */
    static class Catalog {
        final JsonObject root;
        final List<JsonObject> titles = new ArrayList<JsonObject>();
        private final Map<String, JsonObject> byId = new LinkedHashMap<String, JsonObject>();
        private final Map<String, JsonObject> networks = new LinkedHashMap<String, JsonObject>();
        private final Map<String, JsonObject> people = new LinkedHashMap<String, JsonObject>();

        Catalog(JsonObject root) {
            this.root = root;
            for (JsonElement e : root.getAsJsonArray("networks")) {
                networks.put(BackendData.str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
            }
            for (JsonElement e : root.getAsJsonArray("people")) {
                people.put(BackendData.str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
            }
            for (JsonElement e : root.getAsJsonArray("titles")) {
                JsonObject title = e.getAsJsonObject();
                titles.add(title);
                byId.put(BackendData.str(title, "id"), title);
                for (JsonObject season : list(title.getAsJsonArray("seasons"))) {
                    List<JsonObject> episodes = list(season.getAsJsonArray("episodes"));
                    for (JsonObject episode : episodes) {
                        episode.addProperty("series", BackendData.str(title, "id"));
                        episode.addProperty("season", season.get("number").getAsInt());
                        episode.addProperty("number", episodes.indexOf(episode) + 1);
                        byId.put(BackendData.str(episode, "id"), episode);
                    }
                }
            }
        }

        /** A title or episode by its id or its provider asset id (PAID), or null. */
        JsonObject title(String id) {
            JsonObject title = id == null ? null : byId.get(id);
            if (title == null && id != null) {
                for (JsonObject t : byId.values()) {
                    if (id.equals(BackendData.str(t, "paid"))) {
                        return t;
                    }
                }
            }
            return title;
        }

        /** The titles of a type (MOV, TVS; null for all). */
        List<JsonObject> titles(String type) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject t : titles) {
                if (type == null || type.equals(BackendData.str(t, "type"))) {
                    list.add(t);
                }
            }
            return list;
        }

        boolean isEpisode(JsonObject title) {
            return title.has("series");
        }

        /** The series of an episode; a title itself otherwise. */
        JsonObject seriesOf(JsonObject title) {
            return isEpisode(title) ? byId.get(BackendData.str(title, "series")) : title;
        }

        JsonObject network(String id) {
            return id == null ? null : networks.get(id);
        }

        /** The networks, the premium ones only when asked. */
        List<JsonObject> networks(boolean premiumOnly) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject n : networks.values()) {
                if (!premiumOnly || n.get("premium").getAsBoolean()) {
                    list.add(n);
                }
            }
            return list;
        }

        /** The network of a title (its series' for an episode), or null. */
        JsonObject networkOf(JsonObject title) {
            return network(BackendData.str(seriesOf(title), "network"));
        }

        /** The branding of a title's network, "" for a title sold at list price. */
        String branding(JsonObject title) {
            JsonObject network = networkOf(title);
            return network == null ? "" : BackendData.str(network, "branding");
        }

        JsonObject person(String id) {
            return people.get(id);
        }

        String personName(JsonObject person) {
            return BackendData.str(person, "first") + " " + BackendData.str(person, "last");
        }

        /** The genre names of a title, in its order ("Drama, Action"). */
        String genreNames(JsonObject title) {
            List<String> names = new ArrayList<String>();
            for (JsonElement id : seriesOf(title).getAsJsonArray("genres")) {
                for (JsonObject genre : list(root.getAsJsonArray("genres"))) {
                    if (id.getAsString().equals(BackendData.str(genre, "id"))) {
                        names.add(BackendData.str(genre, "name"));
                    }
                }
            }
            return String.join(", ", names);
        }

        boolean hasGenre(JsonObject title, String genreId) {
            for (JsonElement id : seriesOf(title).getAsJsonArray("genres")) {
                if (id.getAsString().equalsIgnoreCase(genreId)) {
                    return true;
                }
            }
            return false;
        }

        /** The curated rows ("featured"), each with its "titles" (none in a row of networks). */
        List<JsonObject> featured() {
            return list(root.getAsJsonArray("featured"));
        }

        /** A curated row by id, or null. */
        JsonObject row(String id) {
            for (JsonObject row : featured()) {
                if (BackendData.str(row, "id").equals(id)) {
                    return row;
                }
            }
            return null;
        }

        /** The names of the cast entries of a title ([person, role, character]) with the role, or all roles but those. */
        String castNames(JsonObject title, String role, boolean only) {
            List<String> names = new ArrayList<String>();
            for (JsonElement e : seriesOf(title).getAsJsonArray("cast")) {
                JsonArray entry = e.getAsJsonArray();
                if (role.equals(entry.get(1).getAsString()) == only) {
                    names.add(personName(person(entry.get(0).getAsString())));
                }
            }
            return String.join(", ", names);
        }

        /** A person's role in the first cast of the catalogue that names them, or "". */
        String role(String personId) {
            for (JsonObject title : titles) {
                for (JsonElement e : title.getAsJsonArray("cast")) {
                    if (e.getAsJsonArray().get(0).getAsString().equals(personId)) {
                        return e.getAsJsonArray().get(1).getAsString();
                    }
                }
            }
            return "";
        }

        /** The CastCrewInfo reply of cast entries ([person, role, character]), all on one page. */
        JsonObject castCrew(JsonArray entries) {
            JsonArray items = new JsonArray();
            for (JsonElement e : entries) {
                JsonArray entry = e.getAsJsonArray();
                JsonObject person = person(entry.get(0).getAsString());
                JsonObject item = new JsonObject();
                item.addProperty("ID", BackendData.str(person, "id"));
                item.addProperty("NameID", BackendData.str(person, "id"));
                item.addProperty("FName", BackendData.str(person, "first"));
                item.addProperty("LName", BackendData.str(person, "last"));
                item.addProperty("CharName", entry.get(2).getAsString());
                item.addProperty("Role", entry.get(1).getAsString());
                item.addProperty("IsPrim", items.size() < 2 ? "Y" : "N");
                item.addProperty("Sml2ImgUrl", "/people/" + BackendData.str(person, "id") + ".png");
                items.add(item);
            }
            JsonObject info = listInfo(items);
            info.add("ContentItems", info.remove("Content"));
            JsonObject reply = new JsonObject();
            reply.add("CastCrewInfo", info);
            return reply;
        }

        /** The price of a product id, e.g. R-SD-MOV1001; null if the title has no such price. */
        String price(String productId) {
            String[] parts = productId == null ? new String[0] : productId.split("-", 3);
            JsonObject title = parts.length == 3 ? title(parts[2]) : null;
            JsonObject prices = title == null ? null : title.getAsJsonObject("R".equals(parts[0]) ? "rent" : "P".equals(parts[0]) ? "buy" : "none");
            return prices == null ? null : BackendData.str(prices, parts[1].toLowerCase(Locale.US));
        }

        /** The account's VOD data of vod.json (terms, device limit, registered devices), or null. */
        JsonObject account(String userId) {
            JsonObject accounts = root.getAsJsonObject("accounts");
            for (Map.Entry<String, JsonElement> e : accounts.entrySet()) {
                if (e.getKey().equalsIgnoreCase(userId)) {
                    return e.getValue().getAsJsonObject();
                }
            }
            return null;
        }

        /** A list item (FeaturedMovie) of a title. */
        JsonObject item(JsonObject title) {
            JsonObject series = seriesOf(title);
            JsonObject item = new JsonObject();
            String id = BackendData.str(title, "id");
            item.addProperty("ID", id);
            item.addProperty("CID", id);
            item.addProperty("PID", BackendData.str(title, "pid"));
            item.addProperty("PAID", BackendData.str(title, "paid"));
            item.addProperty("Title", BackendData.str(title, "title"));
            item.addProperty("Name", BackendData.str(title, "title"));
            item.addProperty("Type", BackendData.str(title, "type"));
            if ("TVS".equals(BackendData.str(title, "type"))) {
                item.addProperty("SeriesID", id);
                item.addProperty("TVRating", BackendData.str(title, "rating"));
            } else {
                item.addProperty("Duration", title.get("runtime").getAsString());
            }
            // The lists read each item's rating, a series' too, from RatingMPAA (FeaturedMovie's default).
            item.addProperty("RatingMPAA", BackendData.str(title, "rating"));
            item.addProperty("Genres", genreNames(title));
            item.addProperty("StarRating", title.get("stars").getAsString());
            item.addProperty("OrgRelDate", BackendData.str(series, "released"));
            item.addProperty("Branding", branding(title));
            item.addProperty("isHD", series.get("hd").getAsBoolean());
            String poster = "/posters/" + id + ".png";
            item.addProperty("SmlImgUrl", poster);
            item.addProperty("MedImgUrl", poster);
            item.addProperty("LrgImgUrl", poster);
            item.addProperty("ThumbnailURL", poster);
            JsonObject network = networkOf(title);
            item.addProperty("NTWSmlLogoUrl", "/networks/" + (network == null ? "ONDEMAND" : BackendData.str(network, "id")) + ".png");
            return item;
        }

        /** A list item of a network (the Premium and Networks grids). */
        JsonObject networkItem(JsonObject network) {
            JsonObject item = new JsonObject();
            String logo = "/networks/" + BackendData.str(network, "id") + ".png";
            item.addProperty("ID", BackendData.str(network, "id"));
            item.addProperty("Name", BackendData.str(network, "name"));
            item.addProperty("Title", BackendData.str(network, "name"));
            item.addProperty("Branding", BackendData.str(network, "branding"));
            item.addProperty("MedImgUrl", logo);
            item.addProperty("SmlImgUrl", logo);
            item.addProperty("LrgImgUrl", logo);
            return item;
        }

        /** The details (MyLibraryProduct) of a title or episode. */
        JsonObject details(JsonObject title) {
            JsonObject series = seriesOf(title);
            JsonObject d = item(title);
            d.remove("ID");
            d.addProperty("Id", BackendData.str(title, "id"));
            d.addProperty("Desc", BackendData.str(title, "desc"));
            d.addProperty("Type", isEpisode(title) || "TVS".equals(BackendData.str(title, "type")) ? "TVS" : "MOV");
            d.addProperty("Genres", genreNames(title));
            d.addProperty("Actors", castNames(title, "Director", false));
            d.addProperty("Directors", castNames(title, "Director", true));
            d.addProperty("ReleaseYear", series.get("year").getAsString());
            d.addProperty("RatingMPAA", BackendData.str(series, "rating"));
            d.addProperty("Studio", BackendData.str(series, "studio"));
            d.addProperty("isHD", series.get("hd").getAsBoolean() ? "True" : "False");
            d.addProperty("Dolby", false);
            d.addProperty("IsUVEnabled", "N");
            d.addProperty("IsDMAEnabled", "N");
            if (title.has("runtime")) {
                d.addProperty("RunTime", title.get("runtime").getAsString());
            }
            if (isEpisode(title)) {
                d.addProperty("Title", BackendData.str(title, "title"));
                d.addProperty("PID", BackendData.str(series, "pid"));
                d.addProperty("SeriesID", BackendData.str(series, "id"));
                d.addProperty("SerName", BackendData.str(series, "title"));
                d.addProperty("EpisodeID", title.get("number").getAsString());
                d.addProperty("SeasonID", title.get("season").getAsString());
                d.addProperty("StarRating", title.get("stars").getAsString());
            }
            String id = BackendData.str(title, "id");
            for (String offer : new String[] {"rent", "buy"}) {
                JsonObject prices = title.getAsJsonObject(offer);
                for (String format : new String[] {"SD", "HD"}) {
                    String price = prices == null ? null : BackendData.str(prices, format.toLowerCase(Locale.US));
                    String prefix = "rent".equals(offer) ? "Rnt" + format : "Pur" + format;
                    d.addProperty(prefix + "Price", price == null ? "" : price);
                    d.addProperty(prefix + "ProdID", price == null ? "" : ("rent".equals(offer) ? "R-" : "P-") + format + "-" + id);
                }
            }
            d.addProperty("RntVwWind", String.valueOf(RENTAL_HOURS));
            return d;
        }

        static List<JsonObject> list(JsonArray array) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (int i = 0; array != null && i < array.size(); i++) {
                list.add(array.get(i).getAsJsonObject());
            }
            return list;
        }
    }

    /** What an account does with On Demand while the stand-in runs. */
    private static class Library {
        boolean termsAccepted;
        int deviceLimit;
        final Map<String, JsonObject> devices = new LinkedHashMap<String, JsonObject>();
        final Set<String> watchList = new LinkedHashSet<String>();
        /** Owned titles: title id to {productId, rental, until, mediaId, transaction, date}. */
        final Map<String, JsonObject> owned = new LinkedHashMap<String, JsonObject>();
        final Map<String, String> ratings = new LinkedHashMap<String, String>();
        final Map<String, String> resumePoints = new LinkedHashMap<String, String>();
    }

    /** The account's library, made from vod.json on first use. */
    private Library library(String userId) {
        String key = userId.toLowerCase(Locale.US);
        Library library = libraries.get(key);
        if (library == null) {
            library = new Library();
            JsonObject account = catalog.account(userId);
            if (account != null) {
                library.termsAccepted = account.get("termsAccepted").getAsBoolean();
                library.deviceLimit = account.get("deviceLimit").getAsInt();
                for (JsonObject device : Catalog.list(account.getAsJsonArray("devices"))) {
                    library.devices.put(BackendData.str(device, "id"), device);
                }
            }
            Library earlier = libraries.putIfAbsent(key, library);
            library = earlier != null ? earlier : library;
        }
        return library;
    }

    /** Requests under /vod/: the JSON catalogue (mobility), site sections, images and media; the rest are MSV XML services. */
    void serve(BackendStub.Call call) throws Exception {
        String path = call.path();
        String name = path.substring(path.lastIndexOf('/') + 1);
        // The search's people cards name an image right after the base, with no slash: /vod/imagesCelebrities/Sml2/{id}.
        if (path.startsWith("/vod/images")) {
            call.send(200, "image/png", path.startsWith("/vod/images/networks/") ? logoPng(name) : posterPng);
        } else if (path.startsWith("/vod/media/")) {
            media(call, name);
        } else if (path.equals("/vod/sitesections")) {
            call.replyJson(catalog.root.getAsJsonArray("siteSections").toString());
        } else if (path.startsWith("/vod/mobility/")) {
            JsonObject reply = mobility(call, name);
            if (reply == null) {
                call.replyStatus(404);
            } else {
                call.replyJson(reply.toString());
            }
        } else if (path.matches("/vod/(catalog|authcatalog|devices|activation)")) {
            msv(call);
        } else {
            call.replyStatus(404);
        }
    }

    private JsonObject mobility(BackendStub.Call call, String name) {
        switch (name) {
            case "GetAssetsByCategoryIDJson":
                return categoryPage(call);
            case "GetAssetsByFilterJson":
                return filteredPage(call);
            case "GetCuratedAssetsForCategoryIDJson":
                return curatedRows(call);
            case "GetPremiumNetworksCuratedIDJson":
                return networkRows(call);
            case "GetAssetDetailsJson":
                return details(call);
            case "GetAllCastAndCrewByPIDAndPAIDJson":
                return cast(call);
            case "GetFilmographyByPersonIDJson":
                return filmography(call);
            case "GetPersonInfo":
                return personInfo(call);
            case "GetTVSeasonDetailsBySeriesIDJson":
                return seasons(call);
            case "GetEpisodeListForSeasonJson":
                return episodes(call);
            case "GetMyLibraryMyBookmarkJson":
                return myLibrary(call);
            case "MoreLikeThis":
                return moreLikeThis(call);
            default:
                return null;
        }
    }

    /**
     * GetAssetsByCategoryIDJson (CatID, ContentType, Network, PageNumber): a page of the movies
     * (MOVIES) or series (TVSHOWS) of a category (a genre or curated row) and network, newest
     * first, with the genre and network menus; or the premium networks (PREMIUM) or all networks
     * (NETWORKS).
     */
    private JsonObject categoryPage(BackendStub.Call call) {
        String contentType = String.valueOf(call.param("ContentType"));
        List<JsonObject> items = new ArrayList<JsonObject>();
        String type = "TVSHOWS".equals(contentType) ? "TVS" : "MOV";
        JsonObject reply = new JsonObject();
        if ("PREMIUM".equals(contentType) || "NETWORKS".equals(contentType)) {
            for (JsonObject network : catalog.networks("PREMIUM".equals(contentType))) {
                items.add(catalog.networkItem(network));
            }
            type = "NTW";
        } else {
            Map<String, String> filter = new LinkedHashMap<String, String>();
            filter.put("Genre", call.param("CatID"));
            filter.put("Network", call.param("Network"));
            for (JsonObject title : select(catalog.titles(type), filter)) {
                items.add(listItem(title, contentType));
            }
            JsonObject network = catalog.network(call.param("Network"));
            if (network == null) {
                reply.add("TopLevelMenu", menus(catalog.titles(type), true));
            }
            reply.add("NtwTopLevelMenu", menus(network == null ? catalog.titles(type)
                    : select(catalog.titles(type), filter), false));
        }
        reply.add("ODAssets", assets(page(call, items, call.param("CatID"), contentType, type), catalog.network(call.param("Network"))));
        return reply;
    }

    /**
     * GetAssetsByFilterJson (ContentType, FilterSortValues "Genre|x,HDSD|x,StarRating|x,MPARating|x,
     * SortBy|x,Network|x,SortOrder|ASC", PageNumber): a page of the titles that pass the filters,
     * in the order asked for.
     */
    private JsonObject filteredPage(BackendStub.Call call) {
        String contentType = String.valueOf(call.param("ContentType"));
        String type = "TVSHOWS".equals(contentType) ? "TVS" : "MOV";
        Map<String, String> filter = new LinkedHashMap<String, String>();
        String values = call.param("FilterSortValues");
        for (String pair : values == null ? new String[0] : values.split(",")) {
            int bar = pair.indexOf('|');
            if (bar > 0) {
                filter.put(pair.substring(0, bar).trim(), pair.substring(bar + 1).trim());
            }
        }
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject title : select(catalog.titles(type), filter)) {
            items.add(listItem(title, contentType));
        }
        JsonObject reply = new JsonObject();
        reply.add("ODAssets", assets(page(call, items, filter.get("Genre"), contentType, type), catalog.network(filter.get("Network"))));
        return reply;
    }

    /** An item of the movie and TV show lists, which name their titles by the list's content type (MOVIES, TVSHOWS). */
    private JsonObject listItem(JsonObject title, String contentType) {
        JsonObject item = catalog.item(title);
        item.addProperty("Type", contentType);
        return item;
    }

    /** "All" in any spelling, "0" or nothing: the filter takes every title. */
    private static boolean all(String value) {
        return value == null || value.isEmpty() || "0".equals(value) || "all".equalsIgnoreCase(value) || "null".equals(value);
    }

    /**
     * The titles that pass the filters, sorted. Genre is a genre id, a curated row's id or a
     * network's id; HDSD is HD, SD or Free (a title of a network that is not premium); StarRating
     * the least stars; MPARating a rating; Network a network id or branding. SortBy names a title
     * (A-Z), star rating or the release date (default); SortOrder ASC or DESC (default).
     */
    List<JsonObject> select(List<JsonObject> titles, Map<String, String> filter) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        String genre = filter.get("Genre");
        JsonObject row = all(genre) ? null : catalog.row(genre);
        JsonObject genreNetwork = all(genre) ? null : catalog.network(genre);
        String network = filter.get("Network");
        for (JsonObject title : titles) {
            String rating = BackendData.str(title, "rating");
            JsonObject titleNetwork = catalog.networkOf(title);
            boolean pass = true;
            if (row != null) {
                pass = row.getAsJsonArray("titles").contains(title.get("id"));
            } else if (genreNetwork != null) {
                pass = genreNetwork == titleNetwork;
            } else if (!all(genre) && isGenre(genre)) {
                pass = catalog.hasGenre(title, genre);
            }
            if ("HD".equalsIgnoreCase(filter.get("HDSD"))) {
                pass &= title.get("hd").getAsBoolean();
            } else if ("Free".equalsIgnoreCase(filter.get("HDSD"))) {
                pass &= titleNetwork != null && !titleNetwork.get("premium").getAsBoolean();
            }
            if (!all(filter.get("StarRating"))) {
                pass &= title.get("stars").getAsInt() >= number(filter.get("StarRating"));
            }
            if (!all(filter.get("MPARating"))) {
                pass &= filter.get("MPARating").equalsIgnoreCase(rating);
            }
            if (!all(network)) {
                pass &= titleNetwork != null && (network.equals(BackendData.str(titleNetwork, "id"))
                        || network.equalsIgnoreCase(BackendData.str(titleNetwork, "branding")));
            }
            if (pass) {
                out.add(title);
            }
        }
        String sortBy = String.valueOf(filter.get("SortBy")).toLowerCase(Locale.US);
        Comparator<JsonObject> order;
        if (sortBy.contains("title") || sortBy.contains("a-z") || sortBy.contains("name")) {
            order = Comparator.comparing(t -> BackendData.str(t, "title").toLowerCase(Locale.US));
        } else if (sortBy.contains("rating") || sortBy.contains("star")) {
            order = Comparator.comparing(t -> t.get("stars").getAsInt());
        } else {
            order = Comparator.comparing(t -> BackendData.str(t, "released"));
        }
        boolean ascending = "ASC".equalsIgnoreCase(filter.get("SortOrder"));
        Collections.sort(out, ascending ? order : order.reversed());
        return out;
    }

    private boolean isGenre(String id) {
        for (JsonObject genre : Catalog.list(catalog.root.getAsJsonArray("genres"))) {
            if (BackendData.str(genre, "id").equalsIgnoreCase(id)) {
                return true;
            }
        }
        return false;
    }

    private static int number(String text) {
        StringBuilder digits = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (Character.isDigit(c)) {
                digits.append(c);
            }
        }
        return digits.length() == 0 ? 0 : Integer.parseInt(digits.toString());
    }

    /** One page (PageNumber, from 1) of a list, as a category. */
    private static JsonObject page(BackendStub.Call call, List<JsonObject> items, String id, String name, String type) {
        int pages = Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int page = Math.min(pages, Math.max(1, number(String.valueOf(call.param("PageNumber")))));
        JsonArray contents = new JsonArray();
        for (JsonObject item : items.subList((page - 1) * PAGE_SIZE, Math.min(items.size(), page * PAGE_SIZE))) {
            contents.add(item);
        }
        JsonObject category = new JsonObject();
        category.addProperty("ID", all(id) ? "ALL" : id);
        category.addProperty("Name", name);
        category.addProperty("Type", type);
        category.addProperty("PageCnt", String.valueOf(pages));
        category.addProperty("PageNumber", String.valueOf(page));
        category.addProperty("TotalNoOfAssets", String.valueOf(items.size()));
        category.addProperty("NoOfAssetsInFile", String.valueOf(contents.size()));
        category.add("ContentItems", contents);
        return category;
    }

    /** ODAssets: one entry holding the categories, with the network's images when there is one. */
    private static JsonArray assets(JsonObject category, JsonObject network) {
        JsonObject asset = new JsonObject();
        asset.addProperty("StatusCode", "0");
        JsonArray categories = new JsonArray();
        if (category != null) {
            categories.add(category);
        }
        asset.add("Category", categories);
        if (network != null) {
            String logo = "/networks/" + BackendData.str(network, "id") + ".png";
            asset.addProperty("Name", BackendData.str(network, "name"));
            asset.addProperty("NTWImgUrl", logo);
            asset.addProperty("NTWSmlImgUrl", logo);
            asset.addProperty("NTWLogoUrl", logo);
            if (category != null) {
                category.addProperty("NTWLogoUrl", logo);
                category.addProperty("NTWImgUrl", logo);
                category.addProperty("NTWSmlImgUrl", logo);
            }
        }
        JsonArray array = new JsonArray();
        array.add(asset);
        return array;
    }

    /** The filter menus: the genres the titles have ("All" first), then, when asked, the networks. */
    private JsonArray menus(List<JsonObject> titles, boolean withNetworks) {
        JsonArray menus = new JsonArray();
        JsonArray genres = new JsonArray();
        genres.add(menuItem("0", "All"));
        for (JsonObject genre : Catalog.list(catalog.root.getAsJsonArray("genres"))) {
            for (JsonObject title : titles) {
                if (catalog.hasGenre(title, BackendData.str(genre, "id"))) {
                    genres.add(menuItem(BackendData.str(genre, "id"), BackendData.str(genre, "name")));
                    break;
                }
            }
        }
        menus.add(menu("GENRE", "Genre", genres));
        if (withNetworks) {
            JsonArray networks = new JsonArray();
            networks.add(menuItem("0", "All"));
            for (JsonObject network : catalog.networks(false)) {
                networks.add(menuItem(BackendData.str(network, "id"), BackendData.str(network, "name")));
            }
            menus.add(menu("NETWORK", "Networks", networks));
        }
        return menus;
    }

    private static JsonObject menu(String id, String name, JsonArray items) {
        JsonObject menu = menuItem(id, name);
        menu.add("SubMenuItem", items);
        return menu;
    }

    private static JsonObject menuItem(String value, String name) {
        JsonObject item = new JsonObject();
        item.addProperty("ID", value);
        item.addProperty("Name", name);
        item.addProperty("Description", name);
        item.addProperty("FilterValue", value);
        return item;
    }

    /**
     * GetCuratedAssetsForCategoryIDJson (CatID FEATURED): the curated rows of vod.json; a row
     * without titles (PRM, NTW) holds the premium networks (PRM) or all networks, as their pages do.
     */
    private JsonObject curatedRows(BackendStub.Call call) {
        JsonArray categories = new JsonArray();
        for (JsonObject row : catalog.featured()) {
            List<JsonObject> items = new ArrayList<JsonObject>();
            String type = "NTW";
            if (!row.has("titles")) {
                for (JsonObject network : catalog.networks("PRM".equals(BackendData.str(row, "id")))) {
                    items.add(catalog.networkItem(network));
                }
            } else {
                for (JsonElement id : row.getAsJsonArray("titles")) {
                    items.add(catalog.item(catalog.title(id.getAsString())));
                }
                type = BackendData.str(catalog.title(row.getAsJsonArray("titles").get(0).getAsString()), "type");
            }
            JsonObject category = page(call, items, BackendData.str(row, "id"), BackendData.str(row, "name"), type);
            categories.add(category);
        }
        return odAssets(categories, null);
    }

    /** GetPremiumNetworksCuratedIDJson (NtwID): a network's movies and series, one row each. */
    private JsonObject networkRows(BackendStub.Call call) {
        JsonObject network = catalog.network(call.param("NtwID"));
        JsonArray categories = new JsonArray();
        if (network != null) {
            for (String type : new String[] {"MOV", "TVS"}) {
                Map<String, String> filter = new LinkedHashMap<String, String>();
                filter.put("Network", BackendData.str(network, "id"));
                List<JsonObject> items = new ArrayList<JsonObject>();
                for (JsonObject title : select(catalog.titles(type), filter)) {
                    items.add(catalog.item(title));
                }
                if (!items.isEmpty()) {
                    categories.add(page(call, items, BackendData.str(network, "id"), "MOV".equals(type) ? "Movies" : "TV Shows", type));
                }
            }
        }
        return odAssets(categories, network);
    }

    private static JsonObject odAssets(JsonArray categories, JsonObject network) {
        JsonArray assets = assets(null, network);
        assets.get(0).getAsJsonObject().add("Category", categories);
        JsonObject reply = new JsonObject();
        reply.add("ODAssets", assets);
        return reply;
    }

    /**
     * GetAssetDetailsJson: the details of a title or episode (CID, else PAID), or of a series
     * (ContentType TVS with SeriesID), with the signed-in user's rating. StatusCode 1 when unknown.
     */
    private JsonObject details(BackendStub.Call call) {
        JsonObject title = requested(call);
        JsonObject details = new JsonObject();
        details.addProperty("StatusCode", title == null ? "1" : "0");
        if (title != null) {
            details.add("Content", catalog.details(title));
            if (title.has("preview")) {
                // vod.json "preview": the title's media file of format "preview"
                details.getAsJsonObject("Content").addProperty("PrevURL",
                        "http://" + call.hostAndPort() + "/vod/media/" + BackendData.str(title, "id") + ".preview");
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("ODAssetDetails", details);
        return reply;
    }

    /** The title a request names by CID, else PAID, else SeriesID; null if none. */
    private JsonObject requested(BackendStub.Call call) {
        for (String name : new String[] {"CID", "PAID", "SeriesID"}) {
            JsonObject title = catalog.title(call.param(name));
            if (title != null) {
                return title;
            }
        }
        return null;
    }

    /** GetAllCastAndCrewByPIDAndPAIDJson (CID or PAID, or SeriesID): the cast and crew of the title (its series'). */
    private JsonObject cast(BackendStub.Call call) {
        JsonObject title = requested(call);
        JsonObject reply = catalog.castCrew(title == null ? new JsonArray() : catalog.seriesOf(title).getAsJsonArray("cast"));
        JsonObject info = reply.getAsJsonObject("CastCrewInfo");
        if (title != null) {
            info.addProperty("PID", BackendData.str(title, "pid"));
            info.addProperty("PAID", BackendData.str(title, "paid"));
            info.addProperty("ContID", BackendData.str(title, "id"));
            info.addProperty("Name", BackendData.str(title, "title"));
        }
        return reply;
    }

    /** GetFilmographyByPersonIDJson (PersonID): the titles the person is in. StatusCode 1 for an unknown person. */
    private JsonObject filmography(BackendStub.Call call) {
        JsonObject person = catalog.person(call.param("PersonID"));
        JsonObject info = new JsonObject();
        info.addProperty("StatusCode", person == null ? "1" : "0");
        JsonArray content = new JsonArray();
        if (person != null) {
            info.addProperty("PersonID", BackendData.str(person, "id"));
            info.addProperty("BirthPlace", BackendData.str(person, "birthPlace"));
            for (JsonObject title : catalog.titles) {
                for (JsonElement e : title.getAsJsonArray("cast")) {
                    if (e.getAsJsonArray().get(0).getAsString().equals(BackendData.str(person, "id"))) {
                        JsonObject item = catalog.item(title);
                        item.addProperty("Year", title.get("year").getAsString());
                        item.addProperty("RatingMPAA", BackendData.str(title, "rating"));
                        item.addProperty("isHD", title.get("hd").getAsBoolean() ? "True" : "False");
                        content.add(item);
                        break;
                    }
                }
            }
        }
        info.add("Content", content);
        JsonObject reply = new JsonObject();
        reply.add("FilmographyInfo", info);
        return reply;
    }

    /** GetPersonInfo (PersonID): name, birth date and place. */
    private JsonObject personInfo(BackendStub.Call call) {
        JsonObject person = catalog.person(call.param("PersonID"));
        JsonObject info = new JsonObject();
        if (person != null) {
            info.addProperty("FName", BackendData.str(person, "first"));
            info.addProperty("LName", BackendData.str(person, "last"));
            info.addProperty("BirthDate", BackendData.str(person, "born"));
            info.addProperty("BirthPlace", BackendData.str(person, "birthPlace"));
            info.addProperty("LrgImgUrl", "/people/" + BackendData.str(person, "id") + ".png");
        }
        JsonObject reply = new JsonObject();
        reply.add("PersonInfo", info);
        return reply;
    }

    /** GetTVSeasonDetailsBySeriesIDJson (SeriesID): the series' seasons. */
    private JsonObject seasons(BackendStub.Call call) {
        JsonObject series = catalog.title(call.param("SeriesID"));
        JsonArray content = new JsonArray();
        for (JsonObject season : Catalog.list(series == null ? null : series.getAsJsonArray("seasons"))) {
            JsonObject item = new JsonObject();
            item.addProperty("SeasonID", season.get("number").getAsString());
            item.addProperty("SeriesID", BackendData.str(series, "id"));
            content.add(item);
        }
        JsonObject details = listInfo(content);
        JsonObject reply = new JsonObject();
        reply.add("ODAssetDetails", details);
        return reply;
    }

    /** GetEpisodeListForSeasonJson (SeriesID, SeasonNumber): the season's episodes. */
    private JsonObject episodes(BackendStub.Call call) {
        JsonObject series = catalog.title(call.param("SeriesID"));
        JsonArray content = new JsonArray();
        for (JsonObject season : Catalog.list(series == null ? null : series.getAsJsonArray("seasons"))) {
            if (season.get("number").getAsString().equals(call.param("SeasonNumber"))) {
                for (JsonObject episode : Catalog.list(season.getAsJsonArray("episodes"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("Id", BackendData.str(episode, "id"));
                    item.addProperty("Name", BackendData.str(episode, "title"));
                    item.addProperty("Desc", BackendData.str(episode, "desc"));
                    int seconds = episode.get("runtime").getAsInt();
                    item.addProperty("EpisodeID", episode.get("number").getAsString());
                    item.addProperty("RunTime", String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
                    item.addProperty("StarRating", episode.get("stars").getAsString());
                    item.addProperty("PID", BackendData.str(series, "pid"));
                    item.addProperty("PAID", BackendData.str(episode, "paid"));
                    item.addProperty("SeriesID", BackendData.str(series, "id"));
                    content.add(item);
                }
            }
        }
        JsonObject details = listInfo(content);
        details.addProperty("SeasonID", call.param("SeasonNumber"));
        details.addProperty("StatusCode", series == null ? "1" : "0");
        JsonObject reply = new JsonObject();
        reply.add("ODAssetDetails", details);
        return reply;
    }

    private static JsonObject listInfo(JsonArray content) {
        JsonObject info = new JsonObject();
        info.addProperty("PageNo", "1");
        info.addProperty("PageCnt", "1");
        info.addProperty("TotalNoOfAssets", String.valueOf(content.size()));
        info.addProperty("NoOfAssetsInFile", String.valueOf(content.size()));
        info.add("Content", content);
        return info;
    }

    /** A title's poster at the stand-in's address: /vod/images/posters/{id}.png. */
    static String poster(BackendStub.Call call, JsonObject title) {
        return "http://" + call.hostAndPort() + "/vod/images/posters/" + BackendData.str(title, "id") + ".png";
    }

    /**
     * MoreLikeThis (Title): titles sharing a genre with the named one, best rated first, with
     * the posters' full addresses.
     */
    private JsonObject moreLikeThis(BackendStub.Call call) {
        JsonObject named = null;
        for (JsonObject title : catalog.titles) {
            if (BackendData.str(title, "title").equalsIgnoreCase(String.valueOf(call.param("Title")))) {
                named = title;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("statuscode", named == null ? "1" : "0");
        reply.addProperty("statusdescription", named == null ? "Title not found" : "Success");
        List<JsonObject> like = new ArrayList<JsonObject>();
        for (JsonObject title : catalog.titles) {
            boolean shared = false;
            for (JsonElement genre : named == null ? new JsonArray() : named.getAsJsonArray("genres")) {
                shared |= catalog.hasGenre(title, genre.getAsString());
            }
            if (shared && title != named) {
                like.add(title);
            }
        }
        Collections.sort(like, Comparator.comparing((JsonObject t) -> t.get("stars").getAsInt()).reversed());
        JsonArray items = new JsonArray();
        for (JsonObject title : like) {
            String poster = poster(call, title);
            JsonObject item = new JsonObject();
            item.addProperty("contentItemID", BackendData.str(title, "id"));
            item.addProperty("contentTitle", BackendData.str(title, "title"));
            item.addProperty("contentType", BackendData.str(title, "type"));
            item.addProperty("providerId", BackendData.str(title, "pid"));
            item.addProperty("providerAssetId", BackendData.str(title, "paid"));
            item.addProperty("seriesid", "TVS".equals(BackendData.str(title, "type")) ? BackendData.str(title, "id") : null);
            item.addProperty("rating", BackendData.str(title, "rating"));
            item.addProperty("genres", catalog.genreNames(title));
            item.addProperty("releaseyear", title.get("year").getAsString());
            item.addProperty("branding", catalog.branding(title));
            item.addProperty("desc", BackendData.str(title, "desc"));
            item.addProperty("ishd", title.get("hd").getAsBoolean() ? "Y" : "N");
            if (title.has("runtime")) {
                item.addProperty("duration", title.get("runtime").getAsString());
            }
            item.addProperty("poster_sml", poster);
            item.addProperty("poster_med", poster);
            item.addProperty("poster_lrg", poster);
            items.add(item);
        }
        reply.add("vodTitles", items);
        return reply;
    }

    /**
     * GetMyLibraryMyBookmarkJson (UserID, RequestType B: the watch list, R: rentals, P:
     * purchases): the signed-in user's titles.
     */
    private JsonObject myLibrary(BackendStub.Call call) {
        String userId = call.param("UserID");
        JsonObject reply = new JsonObject();
        if (userId == null || !data.isSignedIn(userId)) {
            reply.addProperty("StatusCode", "2");
            return reply;
        }
        Library library = library(userId);
        String type = String.valueOf(call.param("RequestType"));
        JsonArray list = new JsonArray();
        synchronized (library) {
            if ("B".equals(type)) {
                for (String id : library.watchList) {
                    list.add(libraryEntry(catalog.title(id), null));
                }
            } else {
                for (Map.Entry<String, JsonObject> e : library.owned.entrySet()) {
                    if (e.getValue().get("rental").getAsBoolean() == "R".equals(type)) {
                        list.add(libraryEntry(catalog.title(e.getKey()), e.getValue()));
                    }
                }
            }
        }
        reply.addProperty("StatusCode", "0");
        reply.add("B".equals(type) ? "WatchList" : "R".equals(type) ? "Rentals" : "Purchases", list);
        return reply;
    }

    private JsonObject libraryEntry(JsonObject title, JsonObject owned) {
        JsonObject d = catalog.details(title);
        JsonObject entry = new JsonObject();
        entry.addProperty("ContentItemId", BackendData.str(title, "id"));
        String[][] keys = {{"ContentTitle", "Title"}, {"ContentDescription", "Desc"}, {"Pid", "PID"}, {"Paid", "PAID"},
                {"Genres", "Genres"}, {"Actors", "Actors"}, {"Directors", "Directors"}, {"RatingMPAA", "RatingMPAA"},
                {"ReleaseYear", "ReleaseYear"}, {"SmallimgUrl", "SmlImgUrl"}, {"LargeimgUrl", "LrgImgUrl"},
                {"ThumbnailUrl", "MedImgUrl"}};
        for (String[] key : keys) {
            entry.addProperty(key[0], BackendData.str(d, key[1]));
        }
        entry.addProperty("IsTV", "TVS".equals(BackendData.str(d, "Type")) ? "Y" : "N");
        entry.addProperty("OfferType", catalog.branding(title).isEmpty() ? "PR" : "SUB");
        if (owned != null) {
            entry.addProperty("ProductID", BackendData.str(owned, "productId"));
            entry.addProperty("Price", catalog.price(BackendData.str(owned, "productId")));
            entry.addProperty("PurchaseType", owned.get("rental").getAsBoolean() ? "RENT" : "PURCHASE");
            entry.addProperty("MediaId", BackendData.str(owned, "mediaId"));
            entry.addProperty("strPurchaseTransactionID", BackendData.str(owned, "transaction"));
            entry.addProperty("dtmTransactionDate", BackendData.str(owned, "date"));
            if (owned.has("until")) {
                entry.addProperty("dtmExpiryDate", BackendData.str(owned, "until"));
            }
            entry.addProperty("MediaFormat", BackendData.str(owned, "productId").substring(2, 4));
        }
        return entry;
    }

    /**
     * GET /vod/media/{contentId}.{format}: the title's media file (a placeholder of its text), for an
     * entitled download, or its preview (format "preview") if it has one.
     */
    private void media(BackendStub.Call call, String name) throws IOException {
        JsonObject title = catalog.title(name.contains(".") ? name.substring(0, name.indexOf('.')) : name);
        if (title == null || name.endsWith(".preview") && !title.has("preview")) {
            call.replyStatus(404);
            return;
        }
        StringBuilder text = new StringBuilder();
        while (text.length() < 64 * 1024) {
            text.append(BackendData.str(title, "title")).append(": ").append(BackendData.str(title, "desc")).append('\n');
        }
        byte[] media = text.toString().getBytes(StandardCharsets.UTF_8);
        // A paused download resumes with "Range: bytes=N-": the rest of the file (206).
        String range = call.header("Range");
        int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : 0;
        if (from > 0 && from < media.length) {
            call.addHeader("Content-Range", "bytes " + from + "-" + (media.length - 1) + "/" + media.length);
        } else {
            from = 0;
        }
        try {
            // Sent at a line rate (MEDIA_RATE bytes a second), so that the download takes a while, as a real one does.
            call.send(from > 0 ? 206 : 200, "video/mp4", Arrays.copyOfRange(media, from, media.length), MEDIA_RATE);
        } catch (IOException gone) {
            // the download was stopped (cancelled or paused) before its end
        }
    }

    /**
     * The MSV XML services (strInputXML=&lt;MSVApp&gt;) of the catalogue, auth catalogue, device
     * and activation manager addresses, by Event. The user (strUserID) must be signed in.
     */
    private void msv(BackendStub.Call call) throws Exception {
        Element request = msvRequest(call);
        String event = text(request, "Event");
        String userId = text(request, "strUserID");
        StringBuilder reply = new StringBuilder();
        int code;
        if ("GETADSUPPORTURLBYALTCODE".equals(event) && (userId == null || userId.isEmpty())) {
            // A download asks anonymously (its token request): only what every account may download.
            code = mediaUrl(call, request, null, reply);
        } else if (userId == null || !data.isSignedIn(userId)) {
            code = NOT_SIGNED_IN;
        } else {
            Library library = library(userId);
            synchronized (library) {
                code = msvEvent(call, event, request, userId, library, reply);
            }
        }
        call.replyXml("<?xml version=\"1.0\" encoding=\"utf-8\"?><MSVApp><Event>" + BackendData.xml(event) + "</Event>"
                + "<intResultCode>" + code + "</intResultCode><strMessage>" + message(code) + "</strMessage>"
                + reply + "</MSVApp>");
    }

    private static String message(int code) {
        switch (code) {
            case OK:
                return "Success.";
            case NOT_SIGNED_IN:
                return "User is not signed in";
            case DEVICE_LIMIT:
                return "The account has reached its limit of registered devices";
            case NOT_ENTITLED:
                return "The title is not available to this account";
            case NOT_PAID:
                return "The payment was not authorized";
            case ALREADY_OWNED:
                return "The title is already owned";
            default:
                return "Request not offered";
        }
    }

    private int msvEvent(BackendStub.Call call, String event, Element request, String userId, Library library, StringBuilder reply) {
        String deviceId = text(request, "DeviceID");
        switch (String.valueOf(event)) {
            case "GETUSERTOS":
                reply.append("<UserTOS><strTOSStatus>").append(library.termsAccepted ? "Y" : "N").append("</strTOSStatus></UserTOS>");
                return OK;
            case "SETUSERTOS":
                library.termsAccepted = "Y".equals(text(request, "userTOSStatus"));
                reply.append("<UserTOS><strTOSStatus>").append(library.termsAccepted ? "Y" : "N").append("</strTOSStatus></UserTOS>");
                return OK;
            case "GETALLDEVICES":
                for (JsonObject device : library.devices.values()) {
                    reply.append("<Device>").append(element("strDeviceID", BackendData.str(device, "id")))
                            .append(element("strDeviceDescription", BackendData.str(device, "description")))
                            .append(element("eDeviceType", BackendData.str(device, "type")))
                            .append(element("strDeviceLocation", BackendData.str(device, "location")))
                            .append(element("isPortableDevice", String.valueOf(device.get("portable").getAsBoolean())))
                            .append("</Device>");
                }
                return OK;
            case "ADDDEVICE": {
                String id = text(request, "deviceID");
                if (id == null || id.isEmpty()) {
                    return UNKNOWN;
                }
                if (!library.devices.containsKey(id) && library.devices.size() >= library.deviceLimit) {
                    return DEVICE_LIMIT;
                }
                JsonObject device = new JsonObject();
                device.addProperty("id", id);
                device.addProperty("description", text(request, "deviceDescription"));
                device.addProperty("type", text(request, "deviceTypeID"));
                device.addProperty("location", text(request, "deviceLocation"));
                device.addProperty("portable", "true".equalsIgnoreCase(text(request, "isPortableDevice")));
                library.devices.put(id, device);
                return OK;
            }
            case "DELETEDEVICE":
                return library.devices.remove(text(request, "deviceID")) == null ? UNKNOWN : OK;
            case "PURCHASENEW":
                return purchase(request, userId, library, reply);
            case "GETADSUPPORTURLBYALTCODE":
                return mediaUrl(call, request, library, reply);
            case "GETNPTVALUE": {
                String point = library.resumePoints.get(text(request, "contentItemId"));
                reply.append(element("NPTValue", point == null ? "0" : point));
                return OK;
            }
            case "SETNPTVALUE":
                library.resumePoints.put(text(request, "contentItemId"), text(request, "NPTValue"));
                return OK;
            case "SETUSERRATINGS": {
                String id = text(request, "contentItemID");
                if (catalog.title(id) == null) {
                    return UNKNOWN;
                }
                library.ratings.put(id, text(request, "strRating"));
                reply.append("<Result><intResultCode>0</intResultCode></Result>");
                return OK;
            }
            case "GETUSERRATINGS":
                reply.append("<Result><intResultCode>0</intResultCode></Result>");
                for (Map.Entry<String, String> e : library.ratings.entrySet()) {
                    reply.append("<userRating>").append(element("contentItemID", e.getKey()))
                            .append(element("strRating", e.getValue())).append("</userRating>");
                }
                return OK;
            case "ADDTOWATCHLIST":
            case "REMOVEFROMWATCHLIST": {
                String id = text(request, "contentItemID");
                if (catalog.title(id) == null) {
                    return UNKNOWN;
                }
                if ("ADDTOWATCHLIST".equals(event)) {
                    library.watchList.add(id);
                } else {
                    library.watchList.remove(id);
                }
                return OK;
            }
            default:
                return UNKNOWN;
        }
    }

    /** GETADSUPPORTURLBYALTCODE (mediaFormat, contentItemID): the address of an entitled title's media file. */
    private int mediaUrl(BackendStub.Call call, Element request, Library library, StringBuilder reply) {
        JsonObject title = catalog.title(text(request, "contentItemID"));
        if (title == null || !entitled(library, title)) {
            return NOT_ENTITLED;
        }
        String format = String.valueOf(text(request, "mediaFormat"));
        reply.append(element("mediaDownloadUrl", "http://" + call.hostAndPort() + "/vod/media/"
                + BackendData.str(title, "id") + "." + format.toLowerCase(Locale.US)));
        return OK;
    }

    /** Whether the account (null: any account) may play a title: one of a network's (subscription) titles, or one it owns. */
    private boolean entitled(Library library, JsonObject title) {
        if (!catalog.branding(title).isEmpty()) {
            return true;
        }
        if (library == null) {
            return false;
        }
        JsonObject owned = library.owned.get(BackendData.str(title, "id"));
        return owned != null && (!owned.has("untilMillis") || owned.get("untilMillis").getAsLong() > System.currentTimeMillis());
    }

    /**
     * PURCHASENEW (productID, NetPrice): billing. The product must exist at that price and not be
     * owned already; then the purchase is unpaid unless a test marked it paid, and a paid one is
     * added to the library (a rental for RENTAL_HOURS).
     */
    private int purchase(Element request, String userId, Library library, StringBuilder reply) {
        String productId = text(request, "productID");
        String price = catalog.price(productId);
        if (price == null || !price.equals(text(request, "NetPrice"))) {
            return UNKNOWN;
        }
        String titleId = productId.split("-", 3)[2];
        JsonObject owned = library.owned.get(titleId);
        boolean rental = productId.startsWith("R-");
        if (owned != null && entitled(library, catalog.title(titleId)) && (rental || !owned.get("rental").getAsBoolean())) {
            return ALREADY_OWNED;
        }
        if (!PAID.remove(userId.toLowerCase(Locale.US) + "|" + productId)) {
            return NOT_PAID;
        }
        long now = System.currentTimeMillis();
        owned = new JsonObject();
        owned.addProperty("productId", productId);
        owned.addProperty("rental", rental);
        owned.addProperty("mediaId", "M-" + titleId);
        owned.addProperty("transaction", data.newToken());
        owned.addProperty("date", GuideServices.utc("yyyy-MM-dd'T'HH:mm:ss", now));
        if (rental) {
            long until = now + TimeUnit.HOURS.toMillis(RENTAL_HOURS);
            owned.addProperty("untilMillis", until);
            owned.addProperty("until", GuideServices.utc("yyyy-MM-dd'T'HH:mm:ss", until));
        }
        library.owned.put(titleId, owned);
        reply.append(element("strPurchaseTransID", BackendData.str(owned, "transaction")))
                .append("<purchasedAssets><Assets><string>").append(BackendData.xml(BackendData.str(owned, "mediaId")))
                .append("</string></Assets></purchasedAssets>");
        return OK;
    }

    /**
     * The watch list events of the account service (POST /msv/account): ADDTOWATCHLIST and
     * REMOVEFROMWATCHLIST are answered here; false for the account's other events.
     */
    boolean watchList(BackendStub.Call call) throws Exception {
        String event = text(msvRequest(call), "Event");
        if (!"ADDTOWATCHLIST".equals(event) && !"REMOVEFROMWATCHLIST".equals(event)) {
            return false;
        }
        msv(call);
        return true;
    }

    private static Element msvRequest(BackendStub.Call call) throws Exception {
        String body = call.body.startsWith("strInputXML=") ? call.body.substring("strInputXML=".length()) : call.body;
        if (body.startsWith("%3C")) {
            body = BackendStub.Call.decode(body);
        }
        if (!body.startsWith("<") && call.param("strInputXML") != null) {
            body = call.param("strInputXML");
        }
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
    }

    /** Text of the first element of that name under root, or null. */
    private static String text(Element root, String name) {
        NodeList nodes = root.getElementsByTagName(name);
        Node node = nodes.getLength() == 0 ? null : nodes.item(0);
        return node == null ? null : node.getTextContent().trim();
    }

    private static String element(String name, String value) {
        return "<" + name + ">" + BackendData.xml(value) + "</" + name + ">";
    }

    /** A network's logo ({id}.png): a plain image in a hue of its own, spread by the golden ratio from the id's hash. */
    private static byte[] logoPng(String name) {
        double hue = name.replace(".png", "").hashCode() * 0.618033988749895;
        return png(Color.getHSBColor((float) (hue - Math.floor(hue)), 0.7f, 0.8f));
    }

    /** A plain placeholder image: a small solid rectangle of one colour. */
    private static byte[] png(Color color) {
        BufferedImage image = new BufferedImage(48, 72, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
