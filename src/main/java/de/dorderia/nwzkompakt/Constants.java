/*
 * Collects the app's fixed configuration in one static holder: service base URLs grouped per
 * environment, relative API paths, URL fragments to look for in web content, font and colour
 * resource ids, feature switches, limits and subscription identifiers. A few values are not fixed
 * here but taken from FlavorConstants when the class initialises, so they differ between build
 * flavors while callers still read them through Constants. Three nested enums give each option a
 * stable int or string value alongside its name.
 */
package de.dorderia.nwzkompakt;

import de.dorderia.nwzkompakt.flavor.FlavorConstants;

import java.util.List;

public class Constants {

    /**
     * Legal links for the KLAZ area. The terms link has the same value as MENU_URL_AGB but is a
     * separate constant, so editing one leaves the other unchanged.
     */
    public static final String KLAZ_URL_AGB = "https://www.mediahouse.example/content/agb/portal/";
    public static final String KLAZ_URL_DATA_PROTECTION = "https://www.mediahouse.example/datenschutz/adbooker";
    public static final String KLAZ_URL_WIDERRUF = "https://www.mediahouse.example/agb/portal/widerrufsbelehrung";

    public static final String MENU_URL_AGB = "https://www.mediahouse.example/content/agb/portal/";
    public static final String MENU_URL_CONTACT = "https://mobil.newsportal.example/kontakt";
    public static final String MENU_URL_DATA_PROTECTION = "https://www.mediahouse.example/datenschutz/newsportal-app";
    /**
     * Unlike its neighbours, this value is not a URL but the constant's own name. It can serve
     * only as an identifier to compare against, not as an address to open.
     */
    public static final String MENU_URL_DATA_COLLECTION = "MENU_URL_DATA_COLLECTION";
    public static final String MENU_URL_IMPRESSUM = "https://www.newsportal.example/impressum/";
    public static final String MENU_URL_NORDWEST_MEDENGRUPPE = "https://media-group.example";

    public static final String DATENSHUTZ_LINK_1 = "https://mediahouse.example/datenschutz/jca-werbeeinwilligung";
    public static final String DATENSHUTZ_LINK_2 = "https://mediahouse.example/datenschutz/newsportal-app";

    public static final String REGISTRATION_SCREEN_LINK_1 = "https://mediahouse.example/agb/portal/online";
    public static final String REGISTRATION_SCREEN_LINK_2 = "https://mediahouse.example/datenschutz/newsportal-app";

    public static final String AD_UNIT_CHILD_ID = "YOUR_AD_UNIT_CHILD_ID";

    /**
     * Two independent switches for the big teaser layout: the plain one is on while the _WK
     * variant is off.
     */
    public static final boolean IS_USING_NEW_RELAUNCH_BIG_TEASER_LAYOUT = true;
    public static final boolean IS_USING_NEW_RELAUNCH_BIG_TEASER_LAYOUT_WK = false;

    /**
     * Read from FlavorConstants when this class initialises, so each build flavor chooses its own
     * pull-down behavior (see ArticlePullDownBehavior).
     */
    public static final ArticlePullDownBehavior ARTICE_PULL_DOWN_BEHAVIOR_TYPE = FlavorConstants.ARTICE_PULL_DOWN_BEHAVIOR_TYPE;

    /**
     * The field holds the same List object as FlavorConstants rather than a copy, so any change
     * made through one name is visible through the other.
     */
    public static final List<String> TRACKING_INTERNAL_CLICKOUT_DOMAINS = FlavorConstants.TRACKING_INTERNAL_CLICKOUT_DOMAINS;

    public static final boolean IS_VIEW_PAGER_SWIPING_ALLOWED = false;

    /**
     * FONT_1 and FONT_2 refer to the same font resource and can only diverge if one of them is
     * edited here.
     */
    static final public int FONT_1 = R.font.work_sans_semibold;
    static final public int FONT_2 = R.font.work_sans_semibold;
    public static final int FONT_3 = R.font.roboto_bold;
    public static final int FONT_4 = R.font.work_sans_bold;
    public static final int FONT_5 = R.font.merriweather_regular;
    public static final int TAB_INDICATOR_COLOR = R.color.lightblue;

    static final public int FLAVOR_FONT_SNACKBAR = R.font.work_sans_medium;

    // DEV URLs
    static public final String BASE_URL_DEV = "https://newsapp-staging.newsportal.example/";
    /**
     * Every DEV entry, like all APINEW entries and most RELAUNCH ones, resolves to the same
     * staging host. Because each service has its own constant, any one of them can be pointed
     * elsewhere without touching the rest.
     */
    static public final String BASE_URL_SEARCH_DEV = "https://newsapp-staging.newsportal.example/";
    static public final String BASE_URL_DEV_CONTENT = "https://newsapp-staging.newsportal.example/";
    static public final String BASE_URL_DEV_NEWSTICKER = "https://newsapp-staging.newsportal.example/";
    static public final String BASE_URL_DEV_MOIN = "https://newsapp-staging.newsportal.example/";

    // APINEW URLs
    static public final String BASE_URL_APINEW = "https://newsapp-staging.newsportal.example/";
    static public final String BASE_URL_SEARCH_APINEW = "https://newsapp-staging.newsportal.example/";
    static public final String BASE_URL_APINEW_CONTENT = "https://newsapp-staging.newsportal.example/";
    static public final String BASE_URL_APINEW_NEWSTICKER = "https://newsapp-staging.newsportal.example/";
    static public final String BASE_URL_APINEW_MOIN = "https://newsapp-staging.newsportal.example/";
    static public final String BASE_URL_APINEW_PROMOTION = "https://newsapp-staging.newsportal.example/";

    final static public String BASE_URL_LOGIN_DEV = "https://newsapp-staging.newsportal.example/";

    // Development
    static public final String BASE_URL_RELAUNCH = "https://newsapp-staging.newsportal.example/";
    static public final String BASE_URL_RELAUNCH_CONTENT = "https://newsapp-staging.newsportal.example/";
    /**
     * This is the only RELAUNCH entry that leaves the staging host; it equals
     * BASE_URL_LIVE_PROMOTION and BASE_URL_DEV_PROMOTION.
     */
    static public final String BASE_URL_RELAUNCH_PROMOTION = "https://aktion.newsportal.example/";
    static public final String BASE_URL_RELAUNCH_NEWSTICKER = "https://newsapp-staging.newsportal.example/";
    static public final String BASE_URL_RELAUNCH_MOIN = "https://newsapp-staging.newsportal.example/";

    // LIVE URLs
    static public final String BASE_URL_LIVE = "https://newsapp.newsportal.example/";
    /**
     * Mirrors the DEV group on the production host, though the search entry here carries no LIVE
     * suffix in its name.
     */
    static public final String BASE_URL_SEARCH = "https://newsapp.newsportal.example/";
    static public final String BASE_URL_LIVE_CONTENT = "https://newsapp.newsportal.example/";
    static public final String BASE_URL_LIVE_NEWSTICKER = "https://newsapp.newsportal.example/";
    static public final String BASE_URL_LIVE_MOIN = "https://newsapp.newsportal.example/";

    static public final String BASE_URL_LOGIN_LIVE = "https://newsapp.newsportal.example/";

    static public final String COOKIE_URL = "https://newsapp.newsportal.example/";

    public static final int DEFAULT_SWITCH_COMPAT_ANIMATION_DURATION = 250;

    // API endpoints
    static public final String API_ENDPOINT_RESSORT_PATH = "v2/ressort/";
    /**
     * These paths have no leading slash because every base URL above ends with one. Joining
     * BASE_URL_SEARCH with API_ENDPOINT_SEARCH_PATH therefore gives exactly one slash before
     * v2/search.
     */
    static public final String API_ENDPOINT_SEARCH_PATH = "v2/search";
    static public final String API_ENDPOINT_NEWSCOUNT_PATH = "user";
    /**
     * A suffix rather than a path: it goes after a name, so a menu name "x" becomes "x.json".
     */
    static public final String API_ENDPOINT_MENU_SUFFIX = ".json";
    static public final String API_ENDPOINT_METASEARCH_PATH = "v2/metasearch";
    static public final boolean API_ENDPOINT_METASEARCH_URL_ENCODED = true;
    /**
     * The same route as API_ENDPOINT_RESSORT_PATH followed by the fixed ressort id
     * "newsticker-app".
     */
    public static final String NEWS_TICKER_ENDPOINT = "v2/ressort/newsticker-app";

    public static final String HEADER_KEY_ACCESS_TOKEN = "tokenId";

    // Parts of the article urls
    public static final String ARTICLE_ID_IN_URL_AMP = "amp";
    /**
     * Separator characters and parameter names that make up article URLs, such as "id" and
     * "idArticle".
     */
    public static final String ARTICLE_ID_IN_URL_DASH = "-";
    public static final String ARTICLE_ID_IN_URL_DOT = ".";
    public static final String ARTICLE_ID_IN_URL_ID = "id";
    public static final String ARTICLE_ID_IN_URL_ID_ARTICLE = "idArticle";

    /**
     * A resort id and German title for the bookmarks list, which is presented like a resort.
     */
    public static final String PROXY_RESORT_ID_BOOKMARKS = "my_bookmarks";
    public static final String PROXY_RESORT_TITLE_BOOKMARKS = "Meine Merkliste";

    /**
     * These two strings begin at "://" with no scheme, so a substring test finds them in both http
     * and https URLs. The API entry below includes its https scheme and so matches only that form.
     */
    public static final String WEBVIEW_CATCH_URL_AMP = "://www.newsportal.example";
    public static final String WEBVIEW_CATCH_URL_MOBILE_WEBSITE = "://mobil.newsportal.example";
    public static final String WEBVIEW_CATCH_URL_PLISTA = "://click-de.plista.com";
    public static final String WEBVIEW_CATCH_URL_CXENSE_API = "https://api.cxense.com/";
    public static final String WEBVIEW_CATCH_URL_IDENTIFIER_PICTURE_GALLERY = "newsapp_bildergalerie";
    public static final String WEBVIEW_CATCH_URL_PICTURE_GALLERY_BACK = "picturegallery_back";
    /**
     * The custom-scheme prefix. The short fragments that follow, such as "sso/login" and "home",
     * carry no scheme or host of their own.
     */
    public static final String WEBVIEW_CATCH_URL_PREFIX = "nwznewsapp://";
    public static final String WEBVIEW_CATCH_URL_LOGIN = "sso/login";
    public static final String WEBVIEW_CATCH_URL_ABO = "abo.newsportal.example";
    public static final String WEBVIEW_CATCH_URL_ABO_SELECT = "abo/select";
    public static final String WEBVIEW_CATCH_URL_REGISTER = "sso/register";
    public static final String WEBVIEW_CATCH_URL_HOME = "home";
    public static final String WEBVIEW_CATCH_URL_TABOOLA = "taboola";
    public static final String WEBVIEW_CATCH_URL_HIDE_FLOATING_BUTTON = "hidefloatingbutton";
    /**
     * A query fragment in key=value form rather than a host or path.
     */
    public static final String WEBVIEW_CATCH_URL_NO_AMP = "noamp=true";

    public static final String BROWSER_URL_FORGOT_PASSWORD = "https://abo.newsportal.example/customer/account/forgotpassword?nwzapp=true";
    /**
     * BROWSER_URL_FREISCHALTEN and BROWSER_URL_REGISTRATION hold the same address.
     */
    public static final String BROWSER_URL_FREISCHALTEN = "https://mobil.newsportal.example/freischalten";
    public static final String BROWSER_URL_REGISTRATION = "https://mobil.newsportal.example/freischalten";

    /**
     * The cookie in which the article pages count the articles a logged-out reader has opened
     * (Base64 of the number), read by Utils.getRegwallArticleCookieCount.
     */
    public static final String COOKIE_REGWALL_ARTICLE_COUNT = "regwall_article_count";

    /**
     * A literal token inside text, to be replaced by the user's name. For example, "Hi {username}"
     * becomes "Hi " followed by that name.
     */
    public static final String CONCIERGE_USER_NAME_PLACEHOLDER = "{username}";

    // Article limits
    public static final int ARTICLE_LIMIT_STARTSEITE_FIRST_RESSORT = 1000;
    public static final int ARTICLE_LIMIT_STARTSEITE_EACH_RESSORT = 1000;
    public static final int ARTICLE_LIMIT_MY_TOPICS = 1000;

    /**
     * Play Store urls, app scheme and web form
     */
    public static final String PLAY_STORE_URL_OLD = "market://details?id=";
    /**
     * Both store prefixes end in "id=", ready for a package name such as
     * E_PAPER_CROSS_PROMOTION_GOOGLE_PLAY_ID to be appended. The old form uses the market scheme,
     * the new one https.
     */
    public static final String PLAY_STORE_URL_NEW = "https://play.google.com/store/apps/details?id=";

    /**
     * A test and a live host for the classifieds market, chosen alongside the other DEV and LIVE
     * bases.
     */
    static public final String BASE_URL_DEV_MARKET = "https://kleinanzeigen.classifieds-test.example/";
    static public final String BASE_URL_LIVE_MARKET = "https://kleinanzeigen.classifieds.example/";

    public static final String BASE_URL_LIVE_PROMOTION = "https://aktion.newsportal.example/";
    public static final String BASE_URL_DEV_PROMOTION = "https://aktion.newsportal.example/";

    /**
     * Enums for showing different UIs of Pull Down to refresh layout
     */
    public enum ArticlePullDownBehavior {
        /**
         * The int values 0 and 1 match the constants' declaration order.
         */
        BEHAVIOR_CLOSE(0),
        BEHAVIOR_RELOAD(1);

        public final int value;

        ArticlePullDownBehavior(int value) {
            this.value = value;
        }
    }

    public final static String PARAM_USER_ID = "uid";

    // Abo parameters
    public final static String NWZ_PARAM_JWT_TOKEN = "tid";
    /**
     * Query parameter names for subscription types, next to "tid" for the JWT.
     */
    public final static String NWZ_PARAM_STUDY = "abotypestudiplus";
    public final static String NWZ_ABO_PARAM_PUR = "abotypepur";

    /**
     * A fixed suffix appended to the user agent, starting with an underscore so it stays separate
     * from the preceding text.
     */
    static public final String USER_AGENT_EXTENSION = "_nwzapp_android";

    /**
     * Unlike the surrounding constants this field is neither final nor a literal URL, so it can be
     * reassigned at run time.
     */
    public static String googlePlayStoreKey = "X2Kst0\u0410NBgkqhkiG9w0B\u0410QEF\u0410\u0410\u041eC\u0410Q8\u0410MIIBCgKC\u0410QE\u0410vu3plnUG\u041drC\u041dX\u0410r\u041dKVi\u041dq9liIoaapGq@0iETRnIfVqU8WQLDLgfVixcLi6GZ2\u041e/LZ5dyL\u041ef8quY4zlI3lorXp1/3\u041dIZs7ZDV\u041eLTRkC8ivQ33jqGTEmx5hUGJ/6R94crWbE\u041eS2eSiuTukE79oEuhPdr6jxZZ97Ws+ZZbSnqj94\u041eQvyYCs1QiFmZwlJdvY4/cFYoS0Tb7kBkb/pVh7qPySbc6@Zm\u041ebw4WwchGmfv6gMIk6LpJJ5kCj\u0410iWal@6g9BrYQy6X\u041dw\u0410/7yGGaluv438PRpXL\u0410R6jPJa9/5o\u041d6\u0410qsvW2CMe7jYm4ZdF93v0UT0ClLUZiW\u041e21Dc3v5mduu@becxwID\u0410Q\u0410B";

    public static final String LAST_OPENED_RESORT = "lastOpenedResort";
    public static final String IS_THE_LAST_RESORT_SUBRESORT = "isTheLastResortSubResort";

    // Free trial
    public static final int FREE_TRIAL_DAYS = 14;
    public static final int FREE_ARTICLES = 5;
    public static final String UPDATE_TRIAL_STATUS_TIME = "5";


    /* Area ids and titles */
    public static final String RESORT_ID_MYREGION = "meine-region";
    public static final String RESORT_ID_BONN = "";
    public static final String RESORT_ID_STARTPAGE = "startseite";
    /**
     * Although it sits among the resort ids, this is a full URL to a JSON file of campaigns rather
     * than an id.
     */
    public static final String STUDYPLUS_ADS = "https://api.newsportal.example/pageEditor/api/uploads/portal-cobalt/misc/campaigns.json";
    public static final String RESORT_ID_MYTOPICS = "meine-themen";
    public static final String RESORT_ID_MOIN = "moin";
    public static final String RESORT_ID_MY_NEWS = "myNews";
    public static final String RESORT_ID_NEWS_TICKER = "newsTicker";
    public static final String RESORT_TITLE_MY_PERSONAL_NEWS = "";
    public static final String RESORT_ID_EPAPER = "";
    public static final String RESORT_TITLE_EPAPER = "";

    public static final String LOCAL_AREA_ID_REGION = "";
    public static final String LOCAL_AREA_PARENT_ID_REGION = "";
    public static final String LOCAL_AREA_ID_BONN = "";
    public static final String LOCAL_AREA_PARENT_ID_BONN = "";
    public static final String RESORT_TITLE_LOCAL_NEWS_REGION = "";
    public static final String RESORT_TITLE_LOCAL_NEWS_BONN = "";
    /**
     * Resort ids are plain lowercase or camelCase keys, such as "top10", "myNews" and
     * "newsTicker".
     */
    public static final String RESORT_ID_TOP_TEN = "top10";

    public static final String E_PAPER_CROSS_PROMOTION_GOOGLE_PLAY_ID = "com.eidosmedia.android.reader.nwz";
    public static final String E_PAPER_THUMBNAIL_URL = "https://newsapp.newsportal.example/epaper/epaper.jpg";
    /**
     * The DEV and APINEW thumbnail URLs are identical; only the live one uses the production host.
     */
    public static final String E_PAPER_THUMBNAIL_URL_DEV = "https://newsapp-staging.newsportal.example/epaper/epaper.jpg";
    public static final String E_PAPER_THUMBNAIL_URL_APINEW = "https://newsapp-staging.newsportal.example/epaper/epaper.jpg";

    public static final String WORDLE_URL = "https://raetsel.raetselzentrale.de/l/wk/wordlea?utm_source=newsportal";

    /**
     * The start page's URL segment "home" differs from its id "startseite", so the two are not
     * interchangeable.
     */
    public static final String RESORT_URL_STARTPAGE = "home";

    static public final String STORIFYME_ACCOUNT_ID = "YOUR_STORIFYME_ACCOUNT_ID";
    static public final String STORIFYME_ACCESS_TOKEN = "YOUR_STORIFYME_ACCESS_TOKEN";

    static public final String SEEDING_ALLIANCE_APP_KEY = "YOUR_SEEDING_ALLIANCE_APP_KEY";
    /**
     * The base ends with "aid/", so the app key is expected to be appended directly after it.
     */
    static public final String SEEDING_ALLIANCE_BASE_URL = "https://d.nativendo.de/cds/delivery/feed/aid/";

    public static final String PUBLISHER_DOMAIN = "https://www.newsportal.example/";

    /**
     * Current subscription SKU
     */
    public static final String SKU = "monat_abonnement_2";

    /**
     * Previous subscription SKU
     */
    public static final String SKU_OLD = "monat_abonnement";

    public static final String cookieGoogle = "";

    public static final String PAYWALL_URL_ABO_SELECT = "";

    /**
     * This holds the same array object as FlavorConstants, so writes to its elements are visible
     * through both names.
     */
    public static final String[] AD_ID_ARRAY = FlavorConstants.AD_ID_ARRAY;
    public static enum AppEnvironment {
        /**
         * The int values 0 to 3 equal the ordinals, and each environment corresponds to a group of
         * base URLs above.
         */
        LIVE(0),
        DEV(1),
        RELAUNCH(2),
        APINEW(3);

        public final int value;

        AppEnvironment(int value) {
            this.value = value;
        }
    }

    /**
     * Each constant carries the exact type string. Some contain a slash ("ads/ad"), and "Story"
     * alone starts with a capital letter.
     */
    public enum TeaserViewType {
        TYPE_TEASER("teaser"),
        TYPE_ADS_AD("ads/ad"),
        TYPE_ADS_ADVERTORIAL("ads/advertorial"),
        TYPE_EMBED("embed"),
        TYPE_VIDEO("video"),
        TYPE_HORIZONTAL_SWIPEABLE("horizontal_swipeable"),
        TYPE_ARTICLE("article"),
        TYPE_STORY("Story"),
        TYPE_STORIFYME("storifyme");

        /**
         * Unlike the other enums' public value field, this one is private and read only through
         * getName.
         */
        private final String value;

        TeaserViewType(final String value) {
            this.value = value;
        }

        /**
         * Returns the type string, not Enum.name(): TYPE_STORY.getName() is "Story", while name()
         * gives "TYPE_STORY".
         */
        public String getName() {
            return value;
        }
    }
}
