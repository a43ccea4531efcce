/*
 * Builds and cleans the URLs the app opens or shares. updateUrlWithAllParamsNeeded chains the
 * helpers and reads its state from the app's data module on each call. It appends platform, abo
 * and token parameters for the nwz flavor, a user id when one is stored, and then the consent flag
 * and consent-tool anchor. maybeAddParameter is the shared building block and chooses between '?'
 * and '&'.
 */
package de.dorderia.nwzkompakt.util;

import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.component.module.DataModule;
import de.dorderia.nwzkompakt.data.repository.sharedpreferences.SharedPreferencesRepository;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import timber.log.Timber;

public class UrlUtils {

    /**
     * Returns the URL unchanged if either argument is null or empty, or if the URL already
     * contains the parameter text anywhere. Example: "a.de/x" with "ci=true" gives
     * "a.de/x?ci=true"; adding "uid=5" then gives "a.de/x?ci=true&uid=5".
     */
    public static String maybeAddParameter(String url, String parameter) {
        if (url == null || parameter == null || url.isEmpty() || parameter.isEmpty() || url.contains(parameter)) {
            return url;
        }
        if(url.contains("?")) {
            url = url + "&" + parameter;
        } else {
            url = url + "?" + parameter;
        }
        return url;
    }

    public static String addAnchor(String url, String anchor) {
        if (url == null || anchor == null || url.isEmpty() || anchor.isEmpty()) {
            return url;
        }
        return url + "#" + anchor;
    }

    /**
     * For the nwz flavor the URL must not be null; other flavors get it back as given.
     */
    public static String editShareUrl(String url) {
        return Utils.isNwzFlavor()
                ? getUrlWithoutParams(url.replace("-newsappv2","").replace("mobil.dorderia.de", "www.dorderia.de"))
                : url;
    }

    public static String getUrlWithoutParams(String url) {
        // alle params der url entfernen
        if(url.contains("?")) {
            // Removing the tail that starts at the first '?' cuts everything from there on, anchor
            // included; e.g. "a.de/b?x=1#c" becomes "a.de/b".
            url = url.replace(url.substring(url.indexOf("?")), "");
        }
        // alle anker der url entfernen
        if(url.contains("#")) {
            url = url.replace(url.substring(url.indexOf("#")), "");
        }
        return url;
    }

    public static String updateUrlWithAllParamsNeeded(String url) {
        String updatedUrl = url;

        updatedUrl = UrlUtils.maybeAddParameter(updatedUrl, "platform=android");

        final DataModule dataModule = App.getComponent().getDataModule();
        final SharedPreferencesRepository sharedPreferencesRepository = dataModule.getSharedPreferencesRepository();
        if (Utils.isNwzFlavor()) {
            // abo params nur im app flavor nwz
            boolean abotypepur = sharedPreferencesRepository.isAboPureExisting();
            updatedUrl = UrlUtils.maybeAddParameter(updatedUrl, "abotypepur=" + abotypepur);
            String abotypestudiplus = String.valueOf(sharedPreferencesRepository.getAboStudyValue());
            updatedUrl = UrlUtils.maybeAddParameter(updatedUrl, "abotypestudiplus=" + abotypestudiplus);
            updatedUrl = maybeAddJwtTokenParam(updatedUrl, sharedPreferencesRepository);
        }
        String nwzUserId = sharedPreferencesRepository.getStringSynchronously("nwz.user.id");
        // The stored id is added only if it is non-empty and differs from the repository's
        // not-found marker string.
        if (nwzUserId != null && !nwzUserId.isEmpty() && !nwzUserId.equals("nwz.shared.preferences.keyNotFound")) {
            updatedUrl = UrlUtils.maybeAddParameter(updatedUrl, "uid=" + nwzUserId);
        }
        // Must stay last: it appends the '#' anchor, and any parameter added after it would land
        // inside the fragment.
        updatedUrl = maybeAddCmpParam(updatedUrl);

        Timber.i("updateUrlWithAllParamsNeeded - url: %s", updatedUrl);
        return updatedUrl;
    }

    public static String maybeAddCmpParam(String url) {
        final DataModule dataModule = App.getComponent().getDataModule();
        final ConsentUtils consentUtils = dataModule.getConsentUtils();

        return UrlUtils.addAnchor(UrlUtils.maybeAddParameter(url,"ci=true"), consentUtils.getCMPParameter());
    }

    public static String maybeAddJwtTokenParam(String url, SharedPreferencesRepository sharedPreferencesRepository) {
        // A tid parameter is added only to URLs that an article id can be cut from. Any failure
        // while hashing, such as a NullPointerException from a missing token, is printed, and the
        // URL is returned without tid.
        String articleId = Utils.cutArticleIdFromUrl(url);
        if (articleId != null && !articleId.isEmpty()) {
            try {
                String nwzAccessToken = sharedPreferencesRepository.getStringSynchronously("nwz.login.access.token");
                String nwzTokenid = getSha1Hash(nwzAccessToken);
                url = UrlUtils.maybeAddParameter(url,"tid=" + nwzTokenid);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return url;
    }


    public static String getSha1Hash(String text) throws NoSuchAlgorithmException {
        MessageDigest crypt = MessageDigest.getInstance("SHA-1");
        // ISO-8859-1 gives one byte per character, and characters outside it become '?' before
        // hashing; the result is 40 lowercase hex characters.
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        crypt.update(bytes, 0, bytes.length);
        byte[] digest = crypt.digest();
        return convertToHex(digest);
    }

    /**
     * Writes each byte as two lowercase hex digits, high half first, so the loop body runs twice
     * per byte. Values 0-9 add 48 to reach '0'-'9' and 10-15 add 87 to reach 'a'-'f', so byte 0xAF
     * becomes "af".
     */
    private static String convertToHex(byte[] hash) {
        StringBuilder buffer = new StringBuilder();
        for (byte element : hash) {
            int halfByte = element >>> 4 & 0xF;
            int halvesDone = 0;
            do {
                if (halfByte >= 0 && halfByte <= 9) {
                    buffer.append((char) (halfByte + 48));
                } else {
                    buffer.append((char) (halfByte + 87));
                }
                halfByte = element & 0xF;
            }
            while (halvesDone++ < 1);
        }
        return buffer.toString();
    }

}
