/*
 * Stand-in for the login/user part of the content API (login, register, user data by token,
 * bookmarks, user ressorts, follows) and for the trial store per device. Not the real
 * servers: the accounts come from standin/users.json; tokens, new accounts, bookmarks, follows and
 * trials are kept in memory while the stand-in runs.
 */
package api.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static api.standin.ApiStandIn.Reply;
import static api.standin.StandInData.bool;
import static api.standin.StandInData.integer;
import static api.standin.StandInData.objects;
import static api.standin.StandInData.string;
import static api.standin.StandInData.strings;

final class UserAnswers {

    private static final DateTimeFormatter TRIAL_TIME = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");

    /** The subscription types a follow takes, with the list each one is kept in. */
    private static final Map<String, String> FOLLOW_LISTS = Map.of(
            "category", "categories", "author", "authors", "topic", "topics");

    private final ContentAnswers content;
    private final List<JsonObject> users;
    private final JsonArray advantages;
    private final Map<String, JsonObject> usersByToken = new HashMap<>();
    private final Map<String, String> trialStartByDevice = new HashMap<>();

    UserAnswers(ContentAnswers content) {
        this.content = content;
        JsonObject data = StandInData.load("users.json");
        users = objects(data.getAsJsonArray("users"));
        advantages = data.getAsJsonArray("advantages");
        content.setFollowedCategories(this::followedCategories);
    }

    /**
     * POST login (form username, password): code 200 with a new token, or an error code in the
     * body for missing or wrong credentials.
     */
    synchronized Reply login(Map<String, String> form) {
        String username = form.getOrDefault("username", "").trim();
        String password = form.getOrDefault("password", "");
        if (username.isEmpty() || password.isEmpty()) {
            return Reply.ok(Reply.codeAndMessage(400, "Bitte E-Mail-Adresse und Passwort angeben."));
        }
        JsonObject user = userByEmail(username);
        if (user == null || !password.equals(string(user, "password"))) {
            return Reply.ok(Reply.codeAndMessage(401, "E-Mail-Adresse oder Passwort ist falsch."));
        }
        return Reply.ok(loginAnswer(user, "Anmeldung erfolgreich."));
    }

    /**
     * POST register (form firstName, lastName, email, password, newsletter): adds the account and
     * logs it in; a taken e-mail address gets code 409.
     */
    synchronized Reply register(Map<String, String> form) {
        String firstName = form.getOrDefault("firstName", "").trim();
        String lastName = form.getOrDefault("lastName", "").trim();
        String email = form.getOrDefault("email", "").trim();
        String password = form.getOrDefault("password", "");
        if (firstName.isEmpty() || lastName.isEmpty() || email.isEmpty()) {
            return Reply.ok(Reply.codeAndMessage(400, "Bitte füllen Sie alle Felder aus."));
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Reply.ok(Reply.codeAndMessage(400, "Bitte geben Sie eine gültige E-Mail-Adresse an."));
        }
        if (!password.isEmpty() && password.length() < 8) {
            return Reply.ok(Reply.codeAndMessage(400, "Das Passwort muss mindestens 8 Zeichen haben."));
        }
        if (userByEmail(email) != null) {
            return Reply.ok(Reply.codeAndMessage(409, "Diese E-Mail-Adresse ist bereits registriert."));
        }
        int nextId = 0;
        for (JsonObject existing : users) {
            nextId = Math.max(nextId, Integer.parseInt(string(existing, "id")));
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(nextId + 1));
        user.addProperty("email", email);
        user.addProperty("password", password);
        user.addProperty("gp", "");
        user.addProperty("firstName", firstName);
        user.addProperty("lastName", lastName);
        user.addProperty("zipcode", "");
        user.addProperty("city", "");
        user.addProperty("isSubscribed", false);
        user.addProperty("aboTypePur", false);
        user.addProperty("aboTypeStudiPlus", 0);
        user.addProperty("newsletter", "true".equals(form.get("newsletter")));
        user.add("ressorts", new JsonArray());
        user.add("bookmarks", new JsonArray());
        JsonObject subscriptions = new JsonObject();
        for (String list : FOLLOW_LISTS.values()) {
            subscriptions.add(list, new JsonArray());
        }
        user.add("subscriptions", subscriptions);
        users.add(user);
        return Reply.ok(loginAnswer(user, "Registrierung erfolgreich."));
    }

    Reply advantages() {
        JsonObject answer = new JsonObject();
        answer.add("advantages", advantages.deepCopy());
        return Reply.ok(answer);
    }

    /**
     * GET user (header tokenId): the account and subscription state; an unknown token gets code
     * 401 without data.
     */
    synchronized Reply user(String token) {
        JsonObject user = usersByToken.get(token);
        if (user == null) {
            return Reply.ok(Reply.codeAndMessage(401, "Ungültiger oder abgelaufener Token."));
        }
        JsonObject account = new JsonObject();
        for (String key : new String[]{"id", "gp", "firstName", "lastName", "zipcode", "email"}) {
            account.addProperty(key, string(user, key));
        }
        JsonObject address = new JsonObject();
        address.addProperty("city", string(user, "city"));
        JsonObject debug = new JsonObject();
        JsonObject data = new JsonObject();
        data.addProperty("isSubscribed", bool(user, "isSubscribed"));
        data.add("user", account);
        data.add("userData", address);
        data.addProperty("aboTypePur", bool(user, "aboTypePur"));
        data.addProperty("aboTypeStudiPlus", integer(user, "aboTypeStudiPlus", 0));
        data.add("debugData", debug);
        JsonObject answer = Reply.codeAndMessage(200, "OK");
        answer.add("data", data);
        return Reply.ok(answer);
    }

    synchronized void setSubscription(String email, boolean isSubscribed, boolean aboTypePur, int aboTypeStudiPlus) {
        JsonObject user = userByEmail(email);
        if (user == null) {
            throw new IllegalArgumentException("Kein Konto für " + email);
        }
        user.addProperty("isSubscribed", isSubscribed);
        user.addProperty("aboTypePur", aboTypePur);
        user.addProperty("aboTypeStudiPlus", aboTypeStudiPlus);
    }

    synchronized Reply bookmarks(String token) {
        JsonObject user = usersByToken.get(token);
        return user == null ? unauthorized() : Reply.ok(bookmarksAnswer(user));
    }

    /**
     * POST user/bookmarks (body {"artikel": [...]}): the list replaces the stored one (duplicates
     * dropped, order kept).
     */
    synchronized Reply putBookmarks(String token, JsonObject body) {
        JsonObject user = usersByToken.get(token);
        if (user == null) {
            return unauthorized();
        }
        JsonElement artikel = body.get("artikel");
        if (artikel == null || !artikel.isJsonArray()) {
            throw new ApiStandIn.BadRequest("\"artikel\" (Liste der Artikel-Ids) fehlt");
        }
        Set<String> ids = new LinkedHashSet<>();
        for (JsonElement id : artikel.getAsJsonArray()) {
            if (!id.isJsonPrimitive() || !id.getAsJsonPrimitive().isString()) {
                throw new ApiStandIn.BadRequest("Ungültige Artikel-Id: " + id);
            }
            if (!id.getAsString().isEmpty()) {
                ids.add(id.getAsString());
            }
        }
        user.add("bookmarks", StandInData.array(new ArrayList<>(ids)));
        return Reply.ok(bookmarksAnswer(user));
    }

    synchronized Reply ressorts(String token) {
        JsonObject user = usersByToken.get(token);
        if (user == null) {
            return unauthorized();
        }
        JsonArray list = new JsonArray();
        for (String id : strings(user.getAsJsonArray("ressorts"))) {
            JsonObject entry = new JsonObject();
            entry.addProperty("id", id);
            entry.addProperty("title", content.ressortTitle(id));
            list.add(entry);
        }
        JsonObject ressorts = new JsonObject();
        ressorts.add("ressortIds", list);
        JsonObject data = new JsonObject();
        data.add("ressorts", ressorts);
        JsonObject answer = Reply.codeAndMessage(200, "OK");
        answer.add("data", data);
        return Reply.ok(answer);
    }

    synchronized Reply subscriptions(String token) {
        JsonObject user = usersByToken.get(token);
        return user == null ? unauthorized() : Reply.ok(user.getAsJsonObject("subscriptions").deepCopy());
    }

    /**
     * POST user/follow or user/unfollow (form type = category | author | topic, value): adds or
     * removes the value and answers what the user follows afterwards.
     */
    synchronized Reply follow(String token, Map<String, String> form, boolean follow) {
        JsonObject user = usersByToken.get(token);
        if (user == null) {
            return unauthorized();
        }
        String list = FOLLOW_LISTS.get(form.getOrDefault("type", ""));
        String value = form.getOrDefault("value", "").trim();
        if (list == null) {
            throw new ApiStandIn.BadRequest("type muss category, author oder topic sein");
        }
        if (value.isEmpty()) {
            throw new ApiStandIn.BadRequest("value fehlt");
        }
        JsonObject subscriptions = user.getAsJsonObject("subscriptions");
        List<String> values = strings(subscriptions.getAsJsonArray(list));
        if (follow && !values.contains(value)) {
            values.add(value);
        } else if (!follow) {
            values.remove(value);
        }
        subscriptions.add(list, StandInData.array(values));
        return Reply.ok(subscriptions.deepCopy());
    }

    /**
     * GET trial/{deviceId}: {"startTime": "dd.MM.yyyy HH:mm"}, or 404 when the device has no
     * trial.
     */
    synchronized Reply trial(String deviceId) {
        String startTime = trialStartByDevice.get(deviceId);
        if (startTime == null) {
            return Reply.error(404, "Kein Testzeitraum für dieses Gerät");
        }
        return Reply.ok(trialAnswer(startTime));
    }

    /**
     * PUT trial/{deviceId} (body {"startTime": "dd.MM.yyyy HH:mm"}): stores the trial start.
     */
    synchronized Reply putTrial(String deviceId, JsonObject body) {
        String startTime = string(body, "startTime");
        if (deviceId.isEmpty() || startTime == null) {
            throw new ApiStandIn.BadRequest("Geräte-Id und startTime nötig");
        }
        try {
            LocalDateTime.parse(startTime, TRIAL_TIME);
        } catch (DateTimeParseException e) {
            throw new ApiStandIn.BadRequest("startTime nicht im Format dd.MM.yyyy HH:mm: " + startTime);
        }
        trialStartByDevice.put(deviceId, startTime);
        return Reply.ok(trialAnswer(startTime));
    }

    // ---- helpers --------------------------------------------------------------------------

    private synchronized Set<String> followedCategories(String token) {
        JsonObject user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            return Collections.emptySet();
        }
        return new HashSet<>(strings(user.getAsJsonObject("subscriptions").getAsJsonArray("categories")));
    }

    private JsonObject userByEmail(String email) {
        for (JsonObject user : users) {
            if (email.toLowerCase(Locale.ROOT).equals(string(user, "email").toLowerCase(Locale.ROOT))) {
                return user;
            }
        }
        return null;
    }

    private JsonObject loginAnswer(JsonObject user, String message) {
        String token = "tok-" + UUID.randomUUID();
        usersByToken.put(token, user);
        JsonObject data = new JsonObject();
        data.addProperty("tokenId", token);
        data.addProperty("userId", string(user, "id"));
        data.addProperty("userName", string(user, "firstName"));
        JsonObject answer = Reply.codeAndMessage(200, message);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject bookmarksAnswer(JsonObject user) {
        JsonObject bookmarks = new JsonObject();
        bookmarks.add("artikel", user.getAsJsonArray("bookmarks").deepCopy());
        JsonObject data = new JsonObject();
        data.add("bookmarks", bookmarks);
        JsonObject answer = Reply.codeAndMessage(200, "OK");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject trialAnswer(String startTime) {
        JsonObject answer = new JsonObject();
        answer.addProperty("startTime", startTime);
        return answer;
    }

    private static Reply unauthorized() {
        return Reply.error(401, "Nicht angemeldet");
    }
}
