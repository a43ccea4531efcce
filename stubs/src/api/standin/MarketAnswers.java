/*
 * Stand-in for the classified-ad (market) API: rubrics, photo upload, order, and the print quota.
 * Not the real server: the credentials, rubrics and quota come from standin/market.json; uploaded
 * photos and accepted orders are kept in memory while the stand-in runs.
 */
package api.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static api.standin.ApiStandIn.Reply;
import static api.standin.StandInData.objects;
import static api.standin.StandInData.string;
import static api.standin.StandInData.strings;

final class MarketAnswers {

    private static final String UPLOAD_PATH = "data/tmp_api_uploads/";

    private final String baseUrl;
    private final JsonObject data;
    private final String clientId;
    private final String clientSecret;
    private final Set<Integer> sectionIds = new HashSet<>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private final List<JsonObject> orders = new ArrayList<>();

    MarketAnswers(String baseUrl) {
        this.baseUrl = baseUrl;
        data = StandInData.load("market.json");
        clientId = string(data.getAsJsonObject("client"), "id");
        clientSecret = string(data.getAsJsonObject("client"), "secret");
        collectLeafRubrics(objects(data.getAsJsonObject("categories").getAsJsonArray("data")));
    }

    /**
     * POST api/categories (body {"id", "secret"}): the rubric tree; wrong credentials get 401.
     */
    Reply categories(JsonObject body) {
        if (!clientId.equals(string(body, "id")) || !clientSecret.equals(string(body, "secret"))) {
            return Reply.error(401, "Ungültige Zugangsdaten");
        }
        return Reply.ok(data.getAsJsonObject("categories").deepCopy());
    }

    /**
     * POST api/images (body {"secret", "img": Base64 JPEG}): stores the photo and answers its URL;
     * a body that is no JPEG gets success false.
     */
    synchronized Reply uploadImage(JsonObject body) {
        if (!clientSecret.equals(string(body, "secret"))) {
            return Reply.error(401, "Ungültige Zugangsdaten");
        }
        JsonObject answer = new JsonObject();
        byte[] image;
        try {
            String img = string(body, "img");
            image = img == null ? new byte[0] : Base64.getMimeDecoder().decode(img);
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        boolean isJpeg = image.length > 3 && (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8;
        if (!isJpeg) {
            answer.addProperty("success", false);
            answer.addProperty("message", "Kein JPEG-Bild");
            return Reply.ok(answer);
        }
        String name = "upload-" + (uploads.size() + 1) + "-" + Integer.toHexString(java.util.Arrays.hashCode(image)) + ".jpg";
        uploads.put(name, image);
        answer.addProperty("success", true);
        answer.addProperty("url", baseUrl + UPLOAD_PATH + name);
        return Reply.ok(answer);
    }

    /**
     * GET data/tmp_api_uploads/{name}: an uploaded photo.
     */
    synchronized Reply uploadedImage(String name) {
        byte[] image = uploads.get(name);
        return image == null ? Reply.error(404, "Unbekanntes Bild: " + name) : Reply.bytes("image/jpeg", image);
    }

    /**
     * POST api/orders (SendOrderBody): checks the order and stores it; success false lists what
     * is wrong.
     */
    synchronized Reply order(JsonObject body) {
        if (!clientSecret.equals(string(body, "clientSecret"))) {
            return Reply.error(401, "Ungültige Zugangsdaten");
        }
        List<String> errors = new ArrayList<>();
        JsonElement sectionId = body.get("sectionId");
        if (sectionId == null || !sectionId.isJsonPrimitive() || !sectionIds.contains(sectionId.getAsInt())) {
            errors.add("sectionId ist keine Rubrik");
        }
        JsonElement print = body.get("print");
        if (print == null || !print.isJsonPrimitive() || !print.getAsJsonPrimitive().isBoolean()) {
            errors.add("print fehlt");
        }
        JsonObject structural = body.getAsJsonObject("structuralData");
        JsonObject text = body.getAsJsonObject("text");
        JsonObject user = body.getAsJsonObject("user");
        if (structural == null || text == null || user == null) {
            errors.add("structuralData, text und user sind nötig");
        } else {
            requireText(structural, "title", errors);
            requireText(structural, "message", errors);
            requireText(structural, "address", errors);
            requireText(text, "title", errors);
            requireText(text, "message", errors);
            String mail = string(structural, "mail");
            if (mail == null || !mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                errors.add("structuralData.mail ist keine E-Mail-Adresse");
            }
            String zip = string(structural, "zip");
            if (zip == null || !zip.matches("\\d{5}")) {
                errors.add("structuralData.zip ist keine Postleitzahl");
            }
            if (!strings(data.getAsJsonArray("priceOptions")).contains(string(structural, "priceOption"))) {
                errors.add("structuralData.priceOption ist unbekannt");
            }
            requireText(user, "mail", errors);
            JsonObject images = structural.getAsJsonObject("images");
            if (images != null) {
                for (Map.Entry<String, JsonElement> image : images.entrySet()) {
                    checkUploaded(image.getValue(), "structuralData.images." + image.getKey(), errors);
                }
            }
        }
        JsonObject mainImage = body.getAsJsonObject("mainImage");
        if (mainImage != null) {
            checkUploaded(mainImage.get("url"), "mainImage.url", errors);
        }

        JsonObject answer = new JsonObject();
        if (!errors.isEmpty()) {
            answer.addProperty("success", false);
            answer.add("errors", StandInData.array(errors));
            return Reply.ok(answer);
        }
        JsonObject stored = body.deepCopy();
        stored.remove("clientSecret");
        stored.addProperty("orderId", "order-" + (orders.size() + 1));
        orders.add(stored);
        answer.addProperty("success", true);
        return Reply.ok(answer);
    }

    /**
     * GET marketinfo.json: the print quota (klaz.ads per klaz.interval seconds).
     */
    Reply marketInfo() {
        return Reply.ok(data.getAsJsonObject("marketinfo").deepCopy());
    }

    synchronized List<String> storedOrders() {
        List<String> list = new ArrayList<>();
        for (JsonObject order : orders) {
            list.add(ApiStandIn.GSON.toJson(order));
        }
        return list;
    }

    private void checkUploaded(JsonElement url, String field, List<String> errors) {
        if (url == null || url.isJsonNull()) {
            return;
        }
        String value = url.getAsString();
        if (!value.startsWith(baseUrl + UPLOAD_PATH) || !uploads.containsKey(value.substring((baseUrl + UPLOAD_PATH).length()))) {
            errors.add(field + " ist kein hochgeladenes Bild");
        }
    }

    private static void requireText(JsonObject object, String key, List<String> errors) {
        String value = string(object, key);
        if (value == null || value.trim().isEmpty()) {
            errors.add(key + " fehlt");
        }
    }

    private void collectLeafRubrics(List<JsonObject> rubrics) {
        for (JsonObject rubric : rubrics) {
            List<JsonObject> children = objects(rubric.getAsJsonArray("rubricChilds"));
            if (children.isEmpty()) {
                sectionIds.add(Integer.parseInt(string(rubric, "rubricId")));
            } else {
                collectLeafRubrics(children);
            }
        }
    }
}
