/*
 * Stand-in for the content API (ressorts, start page, articles, search, news ticker, menus, Moin,
 * concierge, ads) and for the remote config, push inbox and short-link services. Not the real
 * servers: every answer is built from the request and the data files standin/articles.json,
 * ressorts.json, menus.json, ads.json, moin.json, concierge.json, remoteconfig.json, push.json and
 * shortlinks.json.
 */
package api.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import static api.standin.ApiStandIn.Call;
import static api.standin.ApiStandIn.Reply;
import static api.standin.StandInData.bool;
import static api.standin.StandInData.integer;
import static api.standin.StandInData.objects;
import static api.standin.StandInData.string;
import static api.standin.StandInData.strings;

final class ContentAnswers {

    private static final ZoneId ZONE = ZoneId.of("Europe/Berlin");

    /** Newest first. */
    private final List<JsonObject> articles = new ArrayList<>();
    private final Map<String, JsonObject> articlesById = new LinkedHashMap<>();
    private final Map<String, JsonObject> ressorts = new LinkedHashMap<>();
    private final JsonObject startseite;
    private final int pageSize;
    private final List<String> layouts;
    private final JsonObject menus;
    private final JsonObject ads;
    private final JsonObject moin;
    private final JsonObject concierge;
    private final JsonObject remoteConfig;
    private final JsonObject push;
    private final JsonObject shortLinks;

    /** token -> the category channels that user follows (empty for no or an unknown token). */
    private Function<String, Set<String>> followedCategories = token -> Collections.emptySet();

    ContentAnswers() {
        articles.addAll(objects(StandInData.load("articles.json").getAsJsonArray("articles")));
        articles.sort(Comparator.comparing((JsonObject a) -> string(a, "issueDate")).reversed());
        for (JsonObject article : articles) {
            articlesById.put(string(article, "articleId"), article);
        }
        JsonObject ressortData = StandInData.load("ressorts.json");
        for (JsonObject ressort : objects(ressortData.getAsJsonArray("ressorts"))) {
            ressorts.put(string(ressort, "id"), ressort);
        }
        startseite = ressortData.getAsJsonObject("startseite");
        pageSize = integer(ressortData, "pageSize", 10);
        layouts = strings(ressortData.getAsJsonArray("layouts"));
        menus = StandInData.load("menus.json");
        ads = StandInData.load("ads.json");
        moin = StandInData.load("moin.json");
        concierge = StandInData.load("concierge.json");
        remoteConfig = StandInData.load("remoteconfig.json");
        push = StandInData.load("push.json");
        shortLinks = StandInData.load("shortlinks.json");
    }

    void setFollowedCategories(Function<String, Set<String>> followedCategories) {
        this.followedCategories = followedCategories;
    }

    // ---- ressorts -------------------------------------------------------------------------

    /**
     * GET v2/ressort/{id}?page=N: {"ressort": {...}}. Page 1 carries the ressort's top ports and
     * inserts; every page carries one list port with the page's articles (empty past the end).
     * "startseite" answers the whole start page as one ressort, with no further pages.
     */
    Reply ressort(Call c, String id) {
        int page = c.page();
        String token = c.header("tokenId");
        if ("startseite".equals(id)) {
            JsonArray ports = new JsonArray();
            if (page == 1) {
                startPorts(token).forEach(ports::add);
            }
            return Reply.ok(rootRessort(ressortObject(id, string(startseite, "title"), meta(startseite), ports)));
        }
        JsonObject def = ressorts.get(id);
        if (def == null) {
            return Reply.error(404, "Unbekanntes Ressort: " + id);
        }
        JsonArray ports = new JsonArray();
        if (page == 1 && def.has("top")) {
            Set<String> used = new HashSet<>();
            for (JsonObject portDef : objects(def.getAsJsonArray("top"))) {
                ports.add(buildPort(portDef, used, token));
            }
        }
        ports.add(listPort(def, page, token, true));
        return Reply.ok(rootRessort(ressortObject(id, string(def, "title"), meta(def), ports)));
    }

    /**
     * GET v2/ressort/{ids}?multi=true&page=N: several ressorts in one answer, one content port per
     * ressort; ids and titles are joined by ";" and ",". "startseite" answers the start page, whose
     * first part is "home"; it has no page 2.
     */
    Reply multipleRessorts(Call c, String ids) {
        int page = c.page();
        String token = c.header("tokenId");
        List<String> partIds = new ArrayList<>();
        List<String> partTitles = new ArrayList<>();
        JsonArray ports = new JsonArray();
        JsonObject meta;
        if ("startseite".equals(ids)) {
            meta = meta(startseite);
            if (page == 1) {
                for (JsonObject port : startPorts(token)) {
                    String title = string(port, "title");
                    partIds.add(string(port, "ressortId"));
                    partTitles.add(title == null || title.isEmpty() ? string(startseite, "title") : title);
                    ports.add(port);
                }
            }
        } else {
            meta = new JsonObject();
            meta.addProperty("title", "Meine Ressorts");
            meta.addProperty("oms", "meine-ressorts");
            for (String id : ids.split(";")) {
                JsonObject def = ressorts.get(id);
                if (def == null) {
                    return Reply.error(404, "Unbekanntes Ressort: " + id);
                }
                JsonObject port = listPort(def, page, token, false);
                port.addProperty("title", string(def, "title"));
                partIds.add(id);
                partTitles.add(string(def, "title"));
                ports.add(port);
            }
        }
        JsonObject multi = ressortObject(partIds.isEmpty() ? ids : String.join(";", partIds),
                partTitles.isEmpty() ? string(startseite, "title") : String.join(",", partTitles), meta, ports);
        return Reply.ok(multi);
    }

    /**
     * GET v2/article/{id}: the article with its metadata (ressort, topics).
     */
    Reply article(String id) {
        JsonObject a = articlesById.get(id);
        if (a == null) {
            return Reply.error(404, "Unbekannter Artikel: " + id);
        }
        JsonObject article = new JsonObject();
        article.addProperty("articleId", id);
        article.addProperty("articleType", string(a, "articleType"));
        article.addProperty("docId", string(a, "docId"));
        article.addProperty("sharingUrl", string(a, "sharingUrl"));
        article.addProperty("issueDate", string(a, "issueDate"));
        article.addProperty("issueDateTimestamp", String.valueOf(epochSeconds(string(a, "issueDate"))));
        article.addProperty("lastMod", string(a, "lastMod"));
        article.addProperty("lastModTimestamp", String.valueOf(epochSeconds(string(a, "lastMod"))));
        article.addProperty("teaser", string(a, "teaser"));
        article.addProperty("catchphrase", string(a, "catchphrase"));
        article.addProperty("pictureUrl", string(a, "pictureUrl"));
        article.addProperty("url", string(a, "url"));
        article.addProperty("title", string(a, "title"));
        article.addProperty("plus", bool(a, "plus"));
        article.addProperty("breakingNews", bool(a, "breakingNews"));
        if (a.has("eventBegin")) {
            article.addProperty("eventBegin", string(a, "eventBegin"));
        }

        String ressortId = string(a, "ressort");
        JsonObject metaRessort = new JsonObject();
        metaRessort.addProperty("ressortId", ressortId);
        metaRessort.addProperty("title", ressortTitle(ressortId));
        JsonArray ressortPath = new JsonArray();
        ressortPath.add(ressortId);
        for (JsonObject def : ressorts.values()) {
            if (strings(def.getAsJsonArray("includes")).contains(ressortId)) {
                ressortPath.add(string(def, "id"));
            }
        }
        metaRessort.add("ressorts", ressortPath);
        JsonObject metadata = new JsonObject();
        metadata.add("ressort", metaRessort);
        metadata.add("topics", a.getAsJsonObject("topics").deepCopy());
        article.add("metadata", metadata);
        return Reply.ok(article);
    }

    /**
     * GET v2/search?q=..&page=N: articles whose title, teaser, catchphrase or place contain every
     * word of q (any case).
     */
    Reply search(Call c) {
        String q = required(c, "q");
        String[] words = q.toLowerCase(Locale.GERMANY).trim().split("\\s+");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject a : articles) {
            String text = (string(a, "title") + " " + string(a, "teaser") + " " + string(a, "catchphrase") + " "
                    + string(a, "location")).toLowerCase(Locale.GERMANY);
            boolean all = true;
            for (String word : words) {
                all &= text.contains(word);
            }
            if (all) {
                hits.add(a);
            }
        }
        return Reply.ok(rootRessort(resultRessort("search", "Suche", "Suche: " + q, hits, c)));
    }

    /**
     * GET v2/metasearch?q=..&page=N: articles tagged with q as a category channel or name, an
     * author, or a topic id or title.
     */
    Reply metasearch(Call c) {
        String q = required(c, "q").trim();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject a : articles) {
            if (isTagged(a, q)) {
                hits.add(a);
            }
        }
        return Reply.ok(rootRessort(resultRessort("metasearch", q, q, hits, c)));
    }

    private boolean isTagged(JsonObject a, String q) {
        for (JsonObject category : objects(a.getAsJsonArray("categories"))) {
            if (q.equalsIgnoreCase(string(category, "channel")) || q.equalsIgnoreCase(string(category, "name"))) {
                return true;
            }
        }
        for (String author : strings(a.getAsJsonArray("authors"))) {
            if (q.equalsIgnoreCase(author)) {
                return true;
            }
        }
        for (Map.Entry<String, JsonElement> kind : a.getAsJsonObject("topics").entrySet()) {
            for (JsonObject topic : objects(kind.getValue().getAsJsonArray())) {
                if (q.equalsIgnoreCase(string(topic, "id")) || q.equalsIgnoreCase(string(topic, "title"))) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- menus, Moin, concierge -----------------------------------------------------------

    /**
     * GET menu.json / topmenu.json / quickmenu.json: {name: [...]}.
     */
    Reply menu(String name) {
        JsonObject root = new JsonObject();
        root.add(name, menus.get(name).deepCopy());
        return Reply.ok(root);
    }

    /**
     * GET regions.json: every region a user can pick, under data.regions.regions.
     */
    Reply regions() {
        return Reply.ok(regionsRoot(menus.getAsJsonArray("regions").deepCopy()));
    }

    static JsonObject regionsRoot(JsonArray regionList) {
        JsonObject regions = new JsonObject();
        regions.add("regions", regionList);
        JsonObject data = new JsonObject();
        data.add("regions", regions);
        JsonObject root = new JsonObject();
        root.addProperty("code", 200);
        root.add("data", data);
        return root;
    }

    /**
     * GET v2/moin: the messages, newest date first.
     */
    Reply moin() {
        List<JsonObject> messages = objects(moin.getAsJsonArray("messages").deepCopy());
        messages.sort(Comparator.comparing((JsonObject m) -> string(m, "date")).reversed());
        JsonArray list = new JsonArray();
        messages.forEach(list::add);
        JsonObject root = new JsonObject();
        root.add("messages", list);
        return Reply.ok(root);
    }

    /**
     * GET v2/concierge/{id}: greeting for the time of day (Europe/Berlin) and the weather for id.
     */
    Reply concierge(String id) {
        try {
            Integer.parseInt(id);
        } catch (NumberFormatException e) {
            throw new ApiStandIn.BadRequest("Concierge-Id ist keine Zahl: " + id);
        }
        int hour = LocalTime.now(ZONE).getHour();
        String greeting = hour < 11 ? "morning" : hour < 18 ? "day" : "evening";
        JsonObject weatherById = concierge.getAsJsonObject("weather");
        JsonObject weather = weatherById.has(id) ? weatherById.getAsJsonObject(id) : weatherById.getAsJsonObject("default");
        JsonObject answer = new JsonObject();
        answer.addProperty("title", string(concierge.getAsJsonObject("greetings"), greeting));
        answer.add("weather", weather.deepCopy());
        return Reply.ok(answer);
    }

    // ---- ads ------------------------------------------------------------------------------

    /**
     * GET v2/ad/splash: a JSON array of ads.
     */
    Reply splashAd() {
        return Reply.ok(ads.getAsJsonArray("splash").deepCopy());
    }

    /**
     * GET v2/ad/ressort/{id}: the ressort's ads, or one entry with "Error" for a ressort without.
     */
    Reply ressortAd(String id) {
        JsonObject byRessort = ads.getAsJsonObject("ressorts");
        if (byRessort.has(id)) {
            return Reply.ok(byRessort.getAsJsonArray(id).deepCopy());
        }
        JsonObject none = new JsonObject();
        none.addProperty("Error", "Keine Anzeige für Ressort " + id);
        JsonArray list = new JsonArray();
        list.add(none);
        return Reply.ok(list);
    }

    /**
     * GET pageEditor/api/uploads/portal-cobalt/misc/campaigns.json: the StudyPlus campaigns.
     */
    Reply studyplusCampaigns() {
        JsonObject root = new JsonObject();
        root.add("studiPlus", ads.getAsJsonObject("studiPlus").deepCopy());
        return Reply.ok(root);
    }

    // ---- remote config, push, short links -------------------------------------------------

    /**
     * GET remoteconfig: {key: value as a JSON string}.
     */
    Reply remoteConfig() {
        JsonObject answer = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : remoteConfig.getAsJsonObject("values").entrySet()) {
            JsonElement value = entry.getValue();
            boolean isString = value.isJsonPrimitive() && value.getAsJsonPrimitive().isString();
            answer.addProperty(entry.getKey(), isString ? value.getAsString() : ApiStandIn.GSON.toJson(value));
        }
        return Reply.ok(answer);
    }

    JsonObject remoteConfigValues() {
        return remoteConfig.getAsJsonObject("values");
    }

    Reply pushChannels() {
        return Reply.ok(push.getAsJsonArray("channels").deepCopy());
    }

    /**
     * GET push/notifications: newest first.
     */
    Reply pushNotifications() {
        List<JsonObject> notifications = objects(push.getAsJsonArray("notifications").deepCopy());
        notifications.sort(Comparator.comparing((JsonObject n) -> string(n, "createdAt")).reversed());
        JsonArray list = new JsonArray();
        notifications.forEach(list::add);
        return Reply.ok(list);
    }

    /**
     * GET s/{code}: 302 to the short link's target.
     */
    Reply shortLink(String code) {
        String target = string(shortLinks.getAsJsonObject("links"), code);
        return target == null ? Reply.error(404, "Unbekannter Kurzlink: " + code) : Reply.redirect(target);
    }

    // ---- lookups for UserAnswers ----------------------------------------------------------

    String ressortTitle(String id) {
        JsonObject def = ressorts.get(id);
        return def == null ? id : string(def, "title");
    }

    // ---- building blocks ------------------------------------------------------------------

    private List<JsonObject> startPorts(String token) {
        Set<String> used = new HashSet<>();
        List<JsonObject> ports = new ArrayList<>();
        for (JsonObject portDef : objects(startseite.getAsJsonArray("ports"))) {
            ports.add(buildPort(portDef, used, token));
        }
        return ports;
    }

    /**
     * A port from its definition: "from" items take the newest articles of a ressort not used
     * yet on this page, "article" items one article, anything else is copied as it is.
     */
    private JsonObject buildPort(JsonObject portDef, Set<String> used, String token) {
        JsonObject port = new JsonObject();
        for (String key : new String[]{"type", "layout", "background", "title", "ressortId", "footer"}) {
            if (portDef.has(key)) {
                port.add(key, portDef.get(key).deepCopy());
            }
        }
        JsonArray items = new JsonArray();
        for (JsonObject spec : objects(portDef.getAsJsonArray("items"))) {
            String type = spec.has("type") ? string(spec, "type") : "teaser";
            if (spec.has("from")) {
                String from = string(spec, "from");
                List<JsonObject> source = "*".equals(from) ? articles : articlesOf(ressorts.get(from));
                int count = integer(spec, "count", 1);
                for (JsonObject a : source) {
                    if (count == 0) {
                        break;
                    }
                    if (used.add(string(a, "articleId"))) {
                        items.add(card(a, string(spec, "layout"), type, token));
                        count--;
                    }
                }
            } else if (spec.has("article")) {
                JsonObject a = articlesById.get(string(spec, "article"));
                if (a != null) {
                    items.add(card(a, string(spec, "layout"), type, token));
                }
            } else {
                items.add(spec.deepCopy());
            }
        }
        port.add("items", items);
        return port;
    }

    /**
     * The list port of one page of a ressort. Teaser layouts follow the ressort's "layouts" or
     * the common pattern; with topFirst the first card of page 1 is "top". The inserts go into
     * page 1 at their positions.
     */
    private JsonObject listPort(JsonObject def, int page, String token, boolean topFirst) {
        List<JsonObject> all = articlesOf(def);
        int size = integer(def, "pageSize", pageSize);
        List<String> pattern = def.has("layouts") ? strings(def.getAsJsonArray("layouts")) : layouts;
        boolean top = topFirst && !def.has("layouts");
        List<JsonElement> items = new ArrayList<>();
        int from = (page - 1) * size;
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            String layout = top && i == 0 ? "top" : pattern.get(i % pattern.size());
            items.add(card(all.get(i), layout, "teaser", token));
        }
        if (page == 1 && def.has("inserts")) {
            List<JsonObject> inserts = objects(def.getAsJsonArray("inserts"));
            inserts.sort(Comparator.comparingInt(insert -> integer(insert, "at", 0)));
            for (JsonObject insert : inserts) {
                items.add(Math.min(integer(insert, "at", 0), items.size()), insert.getAsJsonObject("item").deepCopy());
            }
        }
        JsonObject port = new JsonObject();
        port.addProperty("type", "ressort");
        port.addProperty("layout", "list");
        port.addProperty("ressortId", string(def, "id"));
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        port.add("items", array);
        return port;
    }

    /**
     * The articles of a ressort, newest first: those of the ressort itself and of its "includes"
     * ("*" = every ressort), only plus articles when "plusOnly".
     */
    private List<JsonObject> articlesOf(JsonObject def) {
        Set<String> ids = new HashSet<>(strings(def.getAsJsonArray("includes")));
        ids.add(string(def, "id"));
        boolean plusOnly = bool(def, "plusOnly");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : articles) {
            if ((ids.contains("*") || ids.contains(string(a, "ressort"))) && (!plusOnly || bool(a, "plus"))) {
                list.add(a);
            }
        }
        return list;
    }

    private JsonObject resultRessort(String id, String title, String metaTitle, List<JsonObject> hits, Call c) {
        int page = c.page();
        String token = c.header("tokenId");
        JsonArray items = new JsonArray();
        int from = (page - 1) * pageSize;
        for (int i = from; i < Math.min(hits.size(), from + pageSize); i++) {
            items.add(card(hits.get(i), "list", "teaser", token));
        }
        JsonObject port = new JsonObject();
        port.addProperty("type", "ressort");
        port.addProperty("layout", "list");
        port.addProperty("ressortId", id);
        port.add("items", items);
        JsonArray ports = new JsonArray();
        ports.add(port);
        JsonObject meta = new JsonObject();
        meta.addProperty("title", metaTitle);
        meta.addProperty("oms", id);
        return ressortObject(id, title, meta, ports);
    }

    /**
     * A list card for an article; category "subscribed" tells whether the token's user follows
     * that channel.
     */
    private JsonObject card(JsonObject a, String layout, String type, String token) {
        Set<String> followed = followedCategories.apply(token);
        JsonObject card = new JsonObject();
        card.addProperty("id", string(a, "articleId"));
        card.addProperty("type", type);
        card.addProperty("layout", layout);
        card.addProperty("title", string(a, "title"));
        card.addProperty("topic", string(a, "catchphrase"));
        card.addProperty("catchphrase", string(a, "catchphrase"));
        card.addProperty("teaser", string(a, "teaser"));
        card.addProperty("date", string(a, "issueDate"));
        card.addProperty("location", string(a, "location"));
        card.addProperty("pictureUrl", string(a, "pictureUrl"));
        card.addProperty("url", string(a, "url"));
        card.addProperty("plus", bool(a, "plus"));
        card.addProperty("breakingNews", bool(a, "breakingNews"));
        if (a.has("vignette")) {
            card.addProperty("vignette", string(a, "vignette"));
        }
        if (a.has("eventBegin")) {
            card.addProperty("eventBegin", string(a, "eventBegin"));
        }
        JsonArray categories = new JsonArray();
        for (JsonObject category : objects(a.getAsJsonArray("categories"))) {
            JsonObject copy = category.deepCopy();
            copy.addProperty("subscribed", followed.contains(string(category, "channel")));
            categories.add(copy);
        }
        card.add("categories", categories);
        card.add("authors", a.getAsJsonArray("authors").deepCopy());
        return card;
    }

    private static JsonObject ressortObject(String id, String title, JsonObject meta, JsonArray ports) {
        JsonObject ressort = new JsonObject();
        ressort.addProperty("id", id);
        ressort.addProperty("title", title);
        ressort.add("meta", meta);
        ressort.add("contentPorts", ports);
        return ressort;
    }

    private static JsonObject rootRessort(JsonObject ressort) {
        JsonObject root = new JsonObject();
        root.add("ressort", ressort);
        return root;
    }

    private static JsonObject meta(JsonObject def) {
        JsonObject meta = new JsonObject();
        meta.addProperty("title", string(def, "title"));
        meta.addProperty("oms", string(def, "oms"));
        return meta;
    }

    private static String required(Call c, String name) {
        String value = c.query(name);
        if (value == null || value.trim().isEmpty()) {
            throw new ApiStandIn.BadRequest("Parameter fehlt: " + name);
        }
        return value;
    }

    private static long epochSeconds(String isoLocal) {
        return LocalDateTime.parse(isoLocal).atZone(ZONE).toEpochSecond();
    }
}
