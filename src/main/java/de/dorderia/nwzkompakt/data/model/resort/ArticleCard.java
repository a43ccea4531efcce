/*
 * Describes one item in a ressort feed: an article teaser, a card that carries a script or widget
 * id, or a horizontal row that holds other cards. Gson fills the exposed fields from JSON. The
 * constructors build cards in code from an Article, from another card, or from an id with a type.
 * Each constructor sets every final field and leaves the non-final ones at their declared defaults
 * unless it assigns them. The copying constructors differ in what they carry over, and
 * isBreakingNews depends on the app flavor.
 */
package de.dorderia.nwzkompakt.data.model.resort;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.dorderia.nwzkompakt.data.model.article.Article;
import de.dorderia.nwzkompakt.data.model.article.Category;
import de.dorderia.nwzkompakt.util.Utils;

import java.util.List;

public class ArticleCard {
    @Expose
    @SerializedName("id")
    public final String id;

    @Expose
    @SerializedName("pictureUrl")
    public final String pictureUrl;

    public String ressortId = null;
    public String ressortTitle = null;
    public boolean isLastOfSublist = false;

    @Expose
    @SerializedName("title")
    public final String title;

    @Expose
    @SerializedName("topic")
    public final String topic;

    @Expose
    @SerializedName("date")
    public final String date;

    @Expose
    @SerializedName("location")
    public final String location;

    /**
     * The JSON key is type; this string field is separate from the int oldType.
     */
    @Expose
    @SerializedName("type")
    public final String itemType;

    @Expose
    @SerializedName("breakingNews")
    public final boolean breakingNews;

    @Expose
    @SerializedName("labels")
    public final List<Label> labels;

    @Expose
    @SerializedName("categories")
    public final List<Category> categories;

    @Expose
    @SerializedName("authors")
    public final List<String> authors;

    public final int positionInResort; // -1 -> not set

    /**
     * Both start at -1 and no constructor changes them, so callers assign them after construction.
     */
    public int listIndex = -1;
    public int position = -1;

    @Expose
    @SerializedName("plus")
    public final boolean plus;

    @Expose
    @SerializedName("teaser")
    public final String teaser;

    @Expose
    @SerializedName("script")
    public final String script;

    /**
     * Private and non-final, read only through getLayout; every copying constructor passes it on.
     */
    @Expose
    @SerializedName("layout")
    private String layout;

    @Expose
    @SerializedName("eventBegin")
    public String eventBegin;

    /**
     * Defaults to 0. The constructors that take an int type store it, and the (card, String)
     * constructor sets -1.
     */
    public int oldType;

    @Expose
    @SerializedName("url")
    public String url;

    @Expose
    @SerializedName("catchphrase")
    public String catchphrase;

    /**
     * The JSON key is widget; in code only the (id, type, widgetId, vendorId) constructor sets it.
     */
    @Expose
    @SerializedName("widget")
    public long widgetId;

    @Expose
    @SerializedName("vendorId")
    public String vendorId;

    @Expose
    @SerializedName("image")
    public String image;

    @Expose
    @SerializedName("vignette")
    public String vignette;

    /**
     * Maps an Article to a card. catchphrase becomes topic, articleType becomes itemType, and
     * location is the empty string, not null. Lists, script and layout are null, and
     * positionInResort is -1. sharingUrl, metadata and the article's url are not carried over, so
     * isPlus here reads only the plus flag, without the "/plus" ressort check.
     */
    public ArticleCard(Article newArticle) {
        this.id = newArticle.articleId;
        this.pictureUrl = newArticle.pictureUrl;
        this.title = newArticle.title;
        this.topic = newArticle.catchphrase;
        this.date = newArticle.date;
        this.location = "";
        this.itemType = newArticle.articleType;
        this.breakingNews = newArticle.breakingNews;
        this.labels = null;
        this.categories = null;
        this.authors = null;
        this.positionInResort = -1;
        this.plus = newArticle.plus;
        this.teaser = newArticle.teaser;
        this.script = null;
        this.layout = null;
        this.eventBegin = newArticle.eventBegin;
    }

    /**
     * Stores url and catchphrase in their own fields, leaves topic null and sets itemType to the
     * empty string. It sets horizontalSwipeableCards to null explicitly.
     */
    public ArticleCard(String itemId, int oldItemType, String url, String pictureUrl, String title, String catchphrase) {
        this.oldType = oldItemType;
        this.id = itemId;
        this.pictureUrl = pictureUrl;
        this.title = title;
        this.topic = null;
        this.date = null;
        this.location = null;
        this.itemType = "";
        this.labels = null;
        this.categories = null;
        this.authors = null;
        this.positionInResort = -1;
        this.plus = false;
        this.breakingNews = false;
        this.teaser = null;
        this.script = null;
        this.horizontalSwipeableCards = null;
        this.layout = null;
        this.url = url;
        this.catchphrase = catchphrase;
    }

    /**
     * Builds a row card whose only content is itemList, which getInnerHorizontalSwipeableCards
     * returns. The list reference is stored, so later changes to that list show through the card.
     * All display fields are null.
     */
    public ArticleCard(String itemId, int oldItemType, List<ArticleCard> itemList) {
        this.oldType = oldItemType;
        this.id = itemId;
        this.pictureUrl = null;
        this.title = null;
        this.topic = null;
        this.date = null;
        this.location = null;
        this.itemType = null;
        this.labels = null;
        this.categories = null;
        this.authors = null;
        this.positionInResort = -1;
        this.plus = false;
        this.breakingNews = false;
        this.teaser = null;
        this.script = null;
        this.horizontalSwipeableCards = itemList;
        this.layout = null;
    }

    /**
     * Copies display fields only. Labels, categories, authors and script are dropped,
     * positionInResort is reset to -1, and the ressort fields, oldType, url, catchphrase, vignette
     * and widget fields keep their defaults. Example: a card with positionInResort 3 and a
     * vignette copies to one with -1 and a null vignette, so isBreakingNews can change when
     * Utils.isNwzFlavor() is false.
     */
    public ArticleCard(ArticleCard c) {
        this.id = c.id;
        this.pictureUrl = c.pictureUrl;
        this.title = c.title;
        this.topic = c.topic;
        this.date = c.date;
        this.location = c.location;
        this.itemType = c.itemType;
        this.breakingNews = c.breakingNews;
        this.labels = null;
        this.categories = null;
        this.authors = null;
        this.positionInResort = -1;
        this.plus = c.plus;
        this.teaser = c.teaser;
        this.script = null;
        this.layout = c.layout;
        this.eventBegin = c.eventBegin;
    }

    /**
     * Fuller copy with a new oldType. It keeps the lists, positionInResort and the ressort fields,
     * but script is null, and url, catchphrase, vignette, image, vendorId and widgetId are not
     * copied.
     */
    public ArticleCard(ArticleCard c, int oldItemType) {
        this.oldType = oldItemType;
        this.id = c.id;
        this.pictureUrl = c.pictureUrl;
        this.title = c.title;
        this.topic = c.topic;
        this.date = c.date;
        this.location = c.location;
        this.itemType = c.itemType;
        this.breakingNews = c.breakingNews;
        this.plus = c.plus;
        this.labels = c.labels;
        this.categories = c.categories;
        this.authors = c.authors;
        this.positionInResort = c.positionInResort;
        this.ressortId = c.ressortId;
        this.ressortTitle = c.ressortTitle;
        this.isLastOfSublist = c.isLastOfSublist;
        this.teaser = c.teaser;
        this.script = null;
        this.layout = c.layout;
        this.eventBegin = c.eventBegin;
    }

    // Copies the card with oldType reset to -1; the string argument is not used
    public ArticleCard(ArticleCard c, String marker) {
        this.itemType = c.itemType;
        this.id = c.id;
        this.pictureUrl = c.pictureUrl;
        this.title = c.title;
        this.topic = c.topic;
        this.date = c.date;
        this.location = c.location;
        // Carries over the same fields as the (card, int) copy, with -1 in place of a passed
        // oldType.
        this.oldType = -1;
        this.breakingNews = c.breakingNews;
        this.plus = c.plus;
        this.labels = c.labels;
        this.categories = c.categories;
        this.authors = c.authors;
        this.positionInResort = c.positionInResort;
        this.ressortId = c.ressortId;
        this.ressortTitle = c.ressortTitle;
        this.isLastOfSublist = c.isLastOfSublist;
        this.teaser = c.teaser;
        this.script = null;
        this.layout = c.layout;
        this.eventBegin = c.eventBegin;
    }

    /**
     * Uses only its argument: returns a new card built through the full constructor with
     * positionInResort set to index and vignette kept. Fields the full constructor does not take
     * start at their defaults in the result, including ressortId, ressortTitle, isLastOfSublist,
     * oldType, url, catchphrase, image, vendorId and widgetId.
     */
    public ArticleCard setPosition(ArticleCard oldArticle, int index) {
        return new ArticleCard(oldArticle.id, oldArticle.pictureUrl, oldArticle.title, oldArticle.topic, oldArticle.date, oldArticle.location, oldArticle.itemType, oldArticle.breakingNews, oldArticle.plus, oldArticle.labels, oldArticle.categories, oldArticle.authors, index, oldArticle.teaser, oldArticle.vignette, oldArticle.script, oldArticle.layout, oldArticle.eventBegin);
    }

    /**
     * Bare card with only an id: oldType stays 0, positionInResort is -1, and everything else is
     * null or false.
     */
    public ArticleCard(String itemId) {
        this.id = itemId;
        this.pictureUrl = null;
        this.title = null;
        this.topic = null;
        this.date = null;
        this.location = null;
        this.itemType = null;
        this.breakingNews = false;
        this.labels = null;
        this.categories = null;
        this.authors = null;
        this.positionInResort = -1;
        this.plus = false;
        this.teaser = null;
        this.script = null;
        this.layout = null;
    }

    /**
     * Same as the id-only card, but with oldType set.
     */
    public ArticleCard(String itemId, int oldItemType) {
        this.oldType = oldItemType;
        this.id = itemId;
        this.pictureUrl = null;
        this.title = null;
        this.topic = null;
        this.date = null;
        this.location = null;
        this.itemType = null;
        this.labels = null;
        this.categories = null;
        this.authors = null;
        this.positionInResort = -1;
        this.plus = false;
        this.breakingNews = false;
        this.teaser = null;
        this.script = null;
        this.layout = null;
    }

    /**
     * An id plus a string type, with no oldType; the next two constructors add a script or a
     * widget id, each with a vendorId.
     */
    public ArticleCard(String itemId, String itemType) {
        this.id = itemId;
        this.pictureUrl = null;
        this.title = null;
        this.topic = null;
        this.date = null;
        this.location = null;
        this.itemType = itemType;
        this.breakingNews = false;
        this.labels = null;
        this.categories = null;
        this.authors = null;
        this.positionInResort = -1;
        this.plus = false;
        this.teaser = null;
        this.script = null;
        this.layout = null;
    }

    public ArticleCard(String itemId, String itemType, String script, String vendorId) {
        this.id = itemId;
        this.pictureUrl = null;
        this.title = null;
        this.topic = null;
        this.date = null;
        this.location = null;
        this.itemType = itemType;
        this.breakingNews = false;
        this.labels = null;
        this.categories = null;
        this.authors = null;
        this.positionInResort = -1;
        this.plus = false;
        this.teaser = null;
        this.script = script;
        this.vendorId = vendorId;
        this.layout = null;
    }

    public ArticleCard(String itemId, String itemType, long widgetId, String vendorId) {
        this.widgetId = widgetId;
        this.id = itemId;
        this.pictureUrl = null;
        this.title = null;
        this.topic = null;
        this.date = null;
        this.location = null;
        this.itemType = itemType;
        this.breakingNews = false;
        this.labels = null;
        this.categories = null;
        this.authors = null;
        this.positionInResort = -1;
        this.plus = false;
        this.teaser = null;
        this.script = null;
        this.layout = null;
        this.vendorId = vendorId;
    }

    /**
     * The full constructor, which setPosition uses. index becomes positionInResort, and vignette
     * is stored; no other constructor sets vignette. url, catchphrase, image, vendorId and
     * widgetId are not parameters and keep their defaults.
     */
    public ArticleCard(String itemId, String pictureUrl, String title, String topic, String date, String location,
                       String itemType, boolean breakingNews, boolean hasAttributePlus,
                       List<Label> labels, List<Category> categories, List<String> authors, int index, String teaser, String vignette, String script, String layout, String eventBegin) {
        this.id = itemId;
        this.pictureUrl = pictureUrl;
        this.title = title;
        this.topic = topic;
        this.plus = hasAttributePlus;
        this.date = date;
        this.location = location;
        this.itemType = itemType;
        this.breakingNews = breakingNews;
        this.labels = labels;
        this.categories = categories;
        this.authors = authors;
        this.positionInResort = index;
        this.teaser = teaser;
        this.vignette = vignette;
        this.script = script;
        this.layout = layout;
        this.eventBegin = eventBegin;
    }

    /**
     * Its null initializer runs before every constructor body, so only the (id, oldType, list)
     * constructor leaves it non-null.
     */
    private List<ArticleCard> horizontalSwipeableCards = null;

    /**
     * Under Utils.isNwzFlavor() the breakingNews flag decides. Otherwise the vignette decides: it
     * matches if it contains "eilmeldung" after lower-casing, and a null vignette gives false.
     * Example: the vignette "EILMELDUNG" returns true outside that flavor even when breakingNews
     * is false.
     */
    public boolean isBreakingNews() {
        if (Utils.isNwzFlavor()) {
            return this.breakingNews;
        } else {
            return this.vignette != null && this.vignette.toLowerCase().contains("eilmeldung");
        }
    }

    public boolean isPlus() {
        return this.plus;
    }

    public List<ArticleCard> getInnerHorizontalSwipeableCards() {
        return horizontalSwipeableCards;
    }

    public String getLayout() {
        return layout;
    }
}
