/*
 * Stand-in for the content and market APIs (and for the other HTTP services the app calls: remote
 * config, trial store, push inbox, short links). It is NOT the real servers: a small in-process
 * HTTP server (JDK com.sun.net.httpserver + Gson) that computes every answer from the request and
 * from the data files in stubs/data/standin/*.json. State written by requests (tokens, bookmarks,
 * follows, new users, trials, uploads, orders) lives in memory until stop() or the next start().
 */
package api.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Start with {@code ApiStandIn.start(0)} (0 = any free port); it answers its base URL
 * "http://127.0.0.1:<port>/" and sets the System property nwz.api.url to it, which points every
 * base URL of the app here. {@code stop()} shuts it down and clears the property.
 */
public final class ApiStandIn {

    public static final String URL_PROPERTY = "nwz.api.url";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static HttpServer server;
    private static ExecutorService executor;
    private static MarketAnswers market;
    private static ContentAnswers content;
    private static UserAnswers users;

    private ApiStandIn() {
    }

    /**
     * Starts a fresh stand-in (a running one is stopped first, so all state starts from the data
     * files again) and answers its base URL.
     */
    public static synchronized String start(int port) {
        stop();
        HttpServer httpServer;
        try {
            httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String baseUrl = "http://127.0.0.1:" + httpServer.getAddress().getPort() + "/";

        content = new ContentAnswers();
        users = new UserAnswers(content);
        market = new MarketAnswers(baseUrl);

        executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "api-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        httpServer.setExecutor(executor);
        httpServer.createContext("/", exchange -> handle(exchange, baseUrl, content, users, market));
        httpServer.start();
        server = httpServer;

        System.setProperty(URL_PROPERTY, baseUrl);
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        market = null;
        content = null;
        users = null;
        System.clearProperty(URL_PROPERTY);
    }

    /**
     * The classified-ad orders accepted since start, as JSON, oldest first.
     */
    public static synchronized List<String> storedOrders() {
        return market == null ? new ArrayList<>() : market.storedOrders();
    }

    /**
     * For tests only: gives the account with this e-mail address on the running stand-in its
     * subscription state, which GET user answers from then on. Every shipped account starts
     * without one.
     */
    public static synchronized void setSubscription(String email, boolean isSubscribed, boolean aboTypePur,
                                                    int aboTypeStudiPlus) {
        users.setSubscription(email, isSubscribed, aboTypePur, aboTypeStudiPlus);
    }

    /**
     * The values GET remoteconfig answers (key -> JSON value), live: a change applies to the next
     * fetch, until the next start().
     */
    public static synchronized JsonObject remoteConfigValues() {
        return content == null ? null : content.remoteConfigValues();
    }

    private static void handle(HttpExchange exchange, String baseUrl, ContentAnswers content,
                               UserAnswers users, MarketAnswers market) throws IOException {
        Reply reply;
        try {
            Call call = Call.read(exchange, baseUrl);
            reply = route(call, content, users, market);
        } catch (BadRequest e) {
            reply = Reply.error(400, e.getMessage());
        } catch (RuntimeException e) {
            reply = Reply.error(500, String.valueOf(e));
        }
        reply.write(exchange);
    }

    private static Reply route(Call c, ContentAnswers content, UserAnswers users, MarketAnswers market) {
        String p = c.path;

        // content API
        if (p.startsWith("v2/ressort/")) {
            String id = p.substring("v2/ressort/".length());
            return c.get() ? ("true".equals(c.query("multi")) ? content.multipleRessorts(c, id) : content.ressort(c, id)) : Reply.notAllowed();
        }
        if (p.startsWith("v2/article/")) {
            return c.get() ? content.article(p.substring("v2/article/".length())) : Reply.notAllowed();
        }
        if (p.startsWith("v2/concierge/")) {
            return c.get() ? content.concierge(p.substring("v2/concierge/".length())) : Reply.notAllowed();
        }
        if (p.startsWith("v2/ad/ressort/")) {
            return c.get() ? content.ressortAd(p.substring("v2/ad/ressort/".length())) : Reply.notAllowed();
        }
        if (p.startsWith("s/")) {
            return c.get() ? content.shortLink(p.substring(2)) : Reply.notAllowed();
        }
        if (p.startsWith("trial/")) {
            String deviceId = p.substring("trial/".length());
            if (c.get()) {
                return users.trial(deviceId);
            }
            return "PUT".equals(c.method) ? users.putTrial(deviceId, c.json()) : Reply.notAllowed();
        }
        if (p.startsWith("data/tmp_api_uploads/")) {
            return c.get() ? market.uploadedImage(p.substring("data/tmp_api_uploads/".length())) : Reply.notAllowed();
        }

        switch (p) {
            case "v2/search":
                return c.get() ? content.search(c) : Reply.notAllowed();
            case "v2/metasearch":
                return c.get() ? content.metasearch(c) : Reply.notAllowed();
            case "v2/moin":
                return c.get() ? content.moin() : Reply.notAllowed();
            case "menu.json":
            case "topmenu.json":
            case "quickmenu.json":
                return c.get() ? content.menu(p.substring(0, p.length() - ".json".length())) : Reply.notAllowed();
            case "regions.json":
                return c.get() ? content.regions() : Reply.notAllowed();
            case "marketinfo.json":
                return c.get() ? market.marketInfo() : Reply.notAllowed();
            case "v2/ad/splash":
                return c.get() ? content.splashAd() : Reply.notAllowed();
            case "pageEditor/api/uploads/portal-cobalt/misc/campaigns.json":
                return c.get() ? content.studyplusCampaigns() : Reply.notAllowed();
            case "remoteconfig":
                return c.get() ? content.remoteConfig() : Reply.notAllowed();
            case "push/channels":
                return c.get() ? content.pushChannels() : Reply.notAllowed();
            case "push/notifications":
                return c.get() ? content.pushNotifications() : Reply.notAllowed();

            // login and user API
            case "login":
                return c.post() ? users.login(c.form()) : Reply.notAllowed();
            case "register":
                return c.post() ? users.register(c.form()) : Reply.notAllowed();
            case "register/advantages":
                return c.get() ? users.advantages() : Reply.notAllowed();
            case "user":
                return c.get() ? users.user(c.header("tokenId")) : Reply.notAllowed();
            case "user/bookmarks":
                if (c.get()) {
                    return users.bookmarks(c.header("tokenId"));
                }
                return c.post() ? users.putBookmarks(c.header("tokenId"), c.json()) : Reply.notAllowed();
            case "user/ressorts":
                return c.get() ? users.ressorts(c.header("tokenId")) : Reply.notAllowed();
            case "user/subscriptions":
                return c.get() ? users.subscriptions(c.header("tokenId")) : Reply.notAllowed();
            case "user/follow":
                return c.post() ? users.follow(c.header("tokenId"), c.form(), true) : Reply.notAllowed();
            case "user/unfollow":
                return c.post() ? users.follow(c.header("tokenId"), c.form(), false) : Reply.notAllowed();

            // market API
            case "api/categories":
                return c.post() ? market.categories(c.json()) : Reply.notAllowed();
            case "api/images":
                return c.post() ? market.uploadImage(c.json()) : Reply.notAllowed();
            case "api/orders":
                return c.post() ? market.order(c.json()) : Reply.notAllowed();
            default:
                return Reply.error(404, "Unbekannter Pfad: /" + p);
        }
    }

    /**
     * Thrown for a request the stand-in cannot read (bad body, bad parameter): answered with 400.
     */
    static final class BadRequest extends RuntimeException {
        BadRequest(String message) {
            super(message);
        }
    }

    /**
     * One request: method, path without the leading "/", decoded query parameters, headers and
     * body.
     */
    static final class Call {
        final String method;
        final String path;
        final Map<String, String> query;
        final HttpExchange exchange;
        final byte[] body;
        final String baseUrl;

        private Call(HttpExchange exchange, String baseUrl, byte[] body) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod().toUpperCase();
            String rawPath = exchange.getRequestURI().getPath();
            this.path = rawPath.startsWith("/") ? rawPath.substring(1) : rawPath;
            this.query = parsePairs(exchange.getRequestURI().getRawQuery());
            this.body = body;
            this.baseUrl = baseUrl;
        }

        static Call read(HttpExchange exchange, String baseUrl) throws IOException {
            try (InputStream in = exchange.getRequestBody()) {
                return new Call(exchange, baseUrl, readAll(in));
            }
        }

        boolean get() {
            return "GET".equals(method);
        }

        boolean post() {
            return "POST".equals(method);
        }

        String query(String name) {
            return query.get(name);
        }

        /**
         * The "page" parameter, 1 when absent; a page below 1 or not a number is a bad request.
         */
        int page() {
            String page = query("page");
            if (page == null || page.isEmpty()) {
                return 1;
            }
            try {
                int value = Integer.parseInt(page);
                if (value < 1) {
                    throw new BadRequest("page beginnt bei 1");
                }
                return value;
            } catch (NumberFormatException e) {
                throw new BadRequest("page ist keine Zahl: " + page);
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        Map<String, String> form() {
            return parsePairs(new String(body, StandardCharsets.UTF_8));
        }

        JsonObject json() {
            try {
                JsonElement element = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (!element.isJsonObject()) {
                    throw new BadRequest("JSON-Objekt erwartet");
                }
                return element.getAsJsonObject();
            } catch (RuntimeException e) {
                if (e instanceof BadRequest) {
                    throw e;
                }
                throw new BadRequest("Ungültiges JSON: " + e.getMessage());
            }
        }

        private static Map<String, String> parsePairs(String raw) {
            Map<String, String> pairs = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) {
                return pairs;
            }
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                pairs.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
            return pairs;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * One answer: status, content type, body and an optional Location header.
     */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final String location;

        private Reply(int status, String contentType, byte[] body, String location) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
            this.location = location;
        }

        static Reply json(int status, Object value) {
            String text = value instanceof JsonElement ? GSON.toJson((JsonElement) value) : GSON.toJson(value);
            return new Reply(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8), null);
        }

        static Reply ok(Object value) {
            return json(200, value);
        }

        /**
         * {"code": status, "message": message} with the same HTTP status.
         */
        static Reply error(int status, String message) {
            return json(status, codeAndMessage(status, message));
        }

        static Reply notAllowed() {
            return error(405, "Methode nicht erlaubt");
        }

        static Reply redirect(String location) {
            return new Reply(302, "text/plain; charset=utf-8", new byte[0], location);
        }

        static Reply bytes(String contentType, byte[] body) {
            return new Reply(200, contentType, body, null);
        }

        static JsonObject codeAndMessage(int code, String message) {
            JsonObject object = new JsonObject();
            object.addProperty("code", code);
            object.addProperty("message", message);
            return object;
        }

        void write(HttpExchange exchange) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            if (location != null) {
                exchange.getResponseHeaders().set("Location", location);
            }
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            exchange.close();
        }
    }
}
