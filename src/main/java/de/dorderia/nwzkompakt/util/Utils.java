/*
 * Gathers static helpers used across the app: launching other apps or their store pages, reading
 * app-private preferences, formatting and parsing dates, hashing the Wi‑Fi hardware address, and
 * pulling article or ressort ids out of web, push and deeplink URLs. The URL helpers chain
 * together: cutArticleIdFromUrl falls back to cutArticleIdFromPushUrl, which for the other flavor
 * defers to cutArticleDocIdFromUrl, and cutRessortIdFromURL only yields a ressort path when no
 * article id is found. doGetRequestForUrlLocationHeader resolves a single redirect on a background
 * thread and reports through GetRedirectUrlListener. All members are static and share no mutable
 * state.
 */
package de.dorderia.nwzkompakt.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;
import android.util.Patterns;
import android.webkit.CookieManager;

import com.facebook.common.util.SecureHashUtil;

import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.Constants;
import de.dorderia.nwzkompakt.component.module.DataModule;

import java.io.IOException;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
	/**
	 * Preferences file name and key holding the boolean that getMonthPassStatus reads; nothing in
	 * this class writes it.
	 */
	private final static String MONTH_PASS_STATUS_PREFERENCES = "monthPassStatusPrefs";
	private final static String MONTH_PASS_STATUS = "monthPassStatus";

	/**
	 * Uses the application context, so callers need no Context of their own; MODE_PRIVATE keeps
	 * the file to this app.
	 */
	public static SharedPreferences getSharedPreferences(String prefName) {
		return App.getApplication().getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}

	/**
	 * Tries the store app's scheme first; if no activity handles it, the same package id is opened
	 * as a store web page, and that second launch is not guarded.
	 */
	public static void openGooglePlay(Context context, String appName) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
		} catch (ActivityNotFoundException anfe) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appName)));
		}
	}

	/**
	 * If the reader package yields no launch intent or starting it throws, the catch sends the
	 * user to that package's store listing instead.
	 */
	public static void openEPaperApp(Context context) {
		try {
			Intent epaperApp = context.getPackageManager().getLaunchIntentForPackage("com.eidosmedia.android.reader.nwz");
			context.startActivity(epaperApp);
		} catch (Exception e) {
			openGooglePlay(context, "com.eidosmedia.android.reader.nwz");
		}
	}

	public static String getDeviceId() {
		return Settings.Secure.getString(App.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * Uses the same minute-precision pattern as getDateInString and getCurrentDateTime, so their
	 * output parses back; unparseable input returns null rather than throwing.
	 */
	public static Date getDatefromString(String date) {
		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMANY);
		try {
			return format.parse(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * DAY_OF_YEAR addition rolls over month and year ends, and a negative count moves the date
	 * back.
	 */
	public static Date addDaysToDate(Date date, int daysToBeAdded) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DAY_OF_YEAR, daysToBeAdded);
		return c.getTime();
	}

	public static String getDateInString(Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMANY);
		return formatter.format(date);
	}

	public static String getCurrentDateTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMANY);
		return formatter.format(new Date());
	}

	/**
	 * Only the interface named wlan0 counts; a missing interface, a null hardware address or any
	 * exception all return an empty string.
	 */
	public static String getMacAddressHashed() {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface networkInterface : interfaces) {
				if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
					byte[] macBytes = networkInterface.getHardwareAddress();
					if (macBytes == null) {
						return "";
					}

					StringBuilder macAddress = new StringBuilder();
					for (byte b : macBytes) {
						// Bytes are not zero-padded, so a byte 0x0A becomes "a" rather than "0a",
						// and the hash depends on this exact text.
						macAddress.append(Integer.toHexString(b & 0xFF) + ":");
					}

					if (macAddress.length() > 0) {
						macAddress.deleteCharAt(macAddress.length() - 1);
					}
					LogUtils.log(macAddress.toString() + "       NOT HASHED");
					LogUtils.log(SecureHashUtil.makeSHA256Hash(macAddress.toString().getBytes()) + "       HASHED");
					return SecureHashUtil.makeSHA256Hash(macAddress.toString().getBytes());
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	/**
	 * Three URL shapes are tried: with "amp" the digits after the last "id" run to a dash, with
	 * "idArticle" they run to a dash, otherwise they run to a dot. For a path ending in
	 * "-id12345.html" the last branch cuts "12345.html" down to "12345".
	 */
	public static String cutArticleIdFromUrl(String articleUrl) {
		if (articleUrl.startsWith("https://www.news.example/impressum/") || articleUrl.startsWith("https://www.newsmedia.example/content/agb/nwz/")) {
			return "";
		}
		String articleIdString = "";
		try {
			if (articleUrl.contains("amp")) {
				articleIdString = articleUrl.substring(articleUrl.lastIndexOf("id") + 2);
				articleIdString = articleIdString.substring(0, articleIdString.indexOf("-"));
			} else if (articleUrl.contains("idArticle")) {
				articleIdString = articleUrl.substring(articleUrl.lastIndexOf("idArticle") + 9);
				articleIdString = articleIdString.substring(0, articleIdString.indexOf("-"));
			} else {
				articleIdString = articleUrl.substring(articleUrl.lastIndexOf("id") + 2);
				articleIdString = articleIdString.substring(0, articleIdString.indexOf("."));
			}
		} catch (Exception ignored) {}

		Long articleId = null;
		try {
			// Parsing as Long rejects non-numeric text and drops leading zeros, so "0012345"
			// becomes "12345".
			articleId = Long.valueOf(articleIdString);
		} catch (Exception ignored) {}

		articleIdString = articleId == null ? "" : String.valueOf(articleId);

		// When the numeric forms fail, the push URL parser gets a chance to find a dotted or
		// doc-style id.
		if (articleIdString.isEmpty()) {
			articleIdString = cutArticleIdFromPushUrl(articleUrl);
		}

		// Ids with a query mark or under five characters are discarded, so "1234" returns empty.
		if (articleIdString != null && (articleIdString.contains("?") || articleIdString.length() < 5)) {
			return "";
		}
		return articleIdString;
	}

	public static String cutRessortIdFromURL(String url) {
		if (url == null || url.isEmpty()) {
			return "";
		}

		String articleId = cutArticleIdFromUrl(url);
		if (articleId == null || articleId.isEmpty()) {
			if (url.endsWith("/")) {
				url = url.substring(0, url.length() - 1);
			}
			if (url.startsWith("www.")) {
				url = "https://" + url;
			}
			if (url.startsWith("https://www.news.example/")) {
				// Index 25 is the length of the site prefix checked above, so only the path after
				// it remains.
				return url.substring(25);
			}
		}
		return "";
	}

	public static String cutArticleIdFromPushUrl(String pushUrl) {
		if (pushUrl == null) {
			return "";
		} else if (isNwzFlavor()) {
			// Three comma-separated digit runs, as in "12,345,678", are returned with dots:
			// "12.345.678".
			Pattern p = Pattern.compile("[0-9]*,[0-9]*,[0-9]*");
			Matcher m = p.matcher(pushUrl);
			if (m.find()) {
				return m.group().replace(",", ".");
			} else {
				// Otherwise only the last path segment is examined; segments over 30 characters
				// are rejected before searching for a dotted id.
				String[] urlSplit = pushUrl.split("/");
				String idParameter = urlSplit[urlSplit.length - 1];

				if (idParameter.length() > 30) {
					return "";
				}

				Pattern p2 = Pattern.compile("[0-9]+\\.[0-9]+\\.[0-9]+");
				Matcher m2 = p2.matcher(idParameter);
				if (m2.find()) {
					return m2.group();
				}
				return "";
			}
		} else {
			return cutArticleDocIdFromUrl(pushUrl);
		}
	}

	/**
	 * Splitting on dash, query and fragment marks first isolates a token like "doc7ab" from
	 * "title-doc7ab?x=1"; failing that, a path segment starting with "doc" is taken.
	 */
	public static String cutArticleDocIdFromUrl(String articleUrl) {
		if (articleUrl != null && articleUrl.contains("-doc")) {
			String[] splits = articleUrl.split("[-?#]");
			for (String part : splits) {
				if (part.startsWith("doc")) {
					return part;
				}
			}
		}
		if (articleUrl != null && articleUrl.contains("doc")) {
			String[] splits = articleUrl.split("/");
			for (String part : splits) {
				if (part.startsWith("doc")) {
					return part;
				}
			}
		}
		return "";
	}

	/**
	 * The id is only read when the "type" query parameter equals "article", ignoring case; any
	 * other type gives an empty string.
	 */
	public static String cutArticleIdFromCustomSchemeUrl(String deeplinkContentURL) {
		String type = getParamValueFromCustomSchemeDeeplinkUrl(deeplinkContentURL, "type");
		String id = "";
		if (type.equalsIgnoreCase("article")) {
			id = getParamValueFromCustomSchemeDeeplinkUrl(deeplinkContentURL, "id");
		}
		return id;
	}

	public static String cutRessortIdFromCustomSchemeUrl(String deeplinkContentURL) {
		String type = getParamValueFromCustomSchemeDeeplinkUrl(deeplinkContentURL, "type");
		String id = "";
		if (type.equalsIgnoreCase("ressort")) {
			id = getParamValueFromCustomSchemeDeeplinkUrl(deeplinkContentURL, "id");
		}
		return id;
	}

	/**
	 * Null and empty parameter values are both mapped to an empty string, so callers can compare
	 * the result without a null check.
	 */
	public static String getParamValueFromCustomSchemeDeeplinkUrl(String deeplinkContentURL, String key) {
		Uri uri = Uri.parse(deeplinkContentURL);
		String value = uri.getQueryParameter(key);
		if (value == null || value.isEmpty()) {
			return "";
		}
		return value;
	}

	/**
	 * Accepts either exactly three dot-separated parts, as "1.2.3", or two dash-separated parts
	 * starting with a digit, as "123-abc". String.split drops trailing empty parts, so "1.2."
	 * yields only two parts and fails.
	 */
	public static boolean isValidArticleId(String id) {
		if (isNwzFlavor()) {
			String[] threeDots = id.split("\\.");
			String[] oneDash = id.split("-");

			boolean correctThreeDots = threeDots.length == 3;
			boolean correctOneDash = oneDash.length == 2 && id.matches("^[0-9].*");

			return correctThreeDots || correctOneDash;
		} else {
			return !cutArticleDocIdFromUrl(id).isEmpty();
		}
	}

	public static boolean isNwzFlavor() {
		return true;
	}

	public static boolean isWKFlavor() {
		return false;
	}

	/**
	 * Both bounds are inclusive: min 1 and max 3 give nextInt(3), i.e. 0 to 2, shifted to 1 to 3.
	 * Random.nextInt throws if max is below min.
	 */
	public static int getRandomInt(int min, int max) {
		return new Random().nextInt((max - min) + 1) + min;
	}

	/**
	 * Reads the WebView cookies for the app host, finds the regwall count cookie, Base64-decodes
	 * its value and parses the text as an int. A missing cookie or any exception while reading,
	 * decoding or parsing yields 0.
	 */
	public static int getRegwallArticleCookieCount() {
		try {
			String cookieString = CookieManager.getInstance().getCookie("https://newsapp.news.example/");
			String[] cookies = cookieString.split(";");

			List<HttpCookie> cookieList = new ArrayList<>();
			for (String cookie : cookies) {
				List<HttpCookie> cookieObjectList = HttpCookie.parse(cookie);
				HttpCookie newCookie = cookieObjectList.get(0);
				cookieList.add(new HttpCookie(newCookie.getName(), newCookie.getValue()));
			}

			for (HttpCookie cookie : cookieList) {
				if (cookie.getName().equals(Constants.COOKIE_REGWALL_ARTICLE_COUNT)) {
					byte[] data = Base64.decode(cookie.getValue(), Base64.DEFAULT);
					return Integer.parseInt(new String(data, StandardCharsets.UTF_8));
				}
			}
		} catch (Exception ignored) {}
		return 0;
	}

	public static boolean getMonthPassStatus(Context context) {
		return context.getSharedPreferences(MONTH_PASS_STATUS_PREFERENCES, Context.MODE_PRIVATE).getBoolean(MONTH_PASS_STATUS, false);
	}

	public static boolean userIsLoggedIn(String userId) {
		// The literal compared here is the value a preferences lookup returns for a missing key,
		// so it counts as logged out.
		return userId != null && !userId.isEmpty() && !userId.equals("nwz.shared.preferences.keyNotFound");
	}

	public static boolean isValidEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * Study groups 1 through 5 inclusive force the study ads; any other value, including 0, leaves
	 * the default slots.
	 */
	public static boolean shouldAlwaysDisplayStudyplusAdsOverridingDefaultAdslots() {
		if (!Utils.isNwzFlavor()) {
			return false;
		}

		int studygroup = App.getComponent().getDataModule().getSharedPreferencesRepository().getAboStudyValue();
		if (studygroup >= 1 && studygroup <= 5) {
			return true;
		}

		return false;
	}

	public static Long getSystemTimeSec() {
		// Integer division truncates, so 1999 ms gives 1 second.
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * Receives the resolved URL; it is called on the executor's worker thread, not the caller's.
	 */
	public interface GetRedirectUrlListener {
		void onRedirectUrlFetched(String redirectUrl);
	}

	/**
	 * Makes one GET without following redirects: for 301, 302 or 303 the Location header is passed
	 * on, which can be null if the header is absent; any other status or an IOException passes
	 * back the original link.
	 */
	public static void doGetRequestForUrlLocationHeader(String link, GetRedirectUrlListener listener) {
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(() -> {
			try {
				URL url = new URL(link);
				// With nwz.api.url set, that server stands in for every host: the link keeps its path.
				String apiUrl = System.getProperty(DataModule.API_URL_PROPERTY);
				if (apiUrl != null && !apiUrl.isEmpty()) {
					url = new URL(new URL(apiUrl), url.getFile());
				}
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setInstanceFollowRedirects(false);
				connection.setRequestMethod("GET");
				connection.connect();

				int status = connection.getResponseCode();
				if (status == HttpURLConnection.HTTP_MOVED_TEMP
						|| status == HttpURLConnection.HTTP_MOVED_PERM
						|| status == HttpURLConnection.HTTP_SEE_OTHER) {
					String redirectUrl = connection.getHeaderField("Location");
					if (listener != null) {
						listener.onRedirectUrlFetched(redirectUrl);
					}
				} else {
					if (listener != null) {
						listener.onRedirectUrlFetched(link);
					}
				}
				connection.disconnect();
			} catch (IOException ex) {
				if (listener != null) {
					listener.onRedirectUrlFetched(link);
				}
				ex.printStackTrace();
			}
		});
		// shutdown only stops new tasks; the submitted request still runs to completion, after
		// which the thread ends.
		executor.shutdown();
	}
}
