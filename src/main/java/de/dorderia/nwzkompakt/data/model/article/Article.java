/*
 * Holds one article as Gson reads it from JSON, with a nested Metadata that gives its ressort and
 * topic lists. Every field except docId is final, so an Article does not change after it is built.
 * The full constructor copies each value, while the id-only constructor leaves the rest null or
 * false. isPlus combines the plus flag with the ressort id found in the metadata.
 */
package de.dorderia.nwzkompakt.data.model.article;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Article {
    public Article(String articleId, String articleType, String docId, String sharingUrl, String issueDateTimestamp, String teaser, String catchphrase, String lastMod, String lastModTimestamp, String pictureUrl, String date, String articleUrl, String title, Metadata metadata, boolean breakingNews, boolean plus, String eventBegin) {
        this.articleId = articleId;
        this.articleType = articleType;
        this.docId = docId;
        this.sharingUrl = sharingUrl;
        this.plus = plus;
        this.issueDateTimestamp = issueDateTimestamp;
        this.teaser = teaser;
        this.catchphrase = catchphrase;
        this.lastMod = lastMod;
        this.lastModTimestamp = lastModTimestamp;
        this.pictureUrl = pictureUrl;
        this.date = date;
        this.articleUrl = articleUrl;
        this.title = title;
        this.metadata = metadata;
        this.breakingNews = breakingNews;
        this.eventBegin = eventBegin;
    }

    /**
     * Builds a placeholder known only by its id: all other final fields are set to null or false,
     * and docId, which is not assigned here, keeps its default null.
     */
    public Article(String articleId) {
        this.articleId = articleId;
        articleType = null;
        sharingUrl = null;
        issueDateTimestamp = null;
        teaser = null;
        catchphrase = null;
        lastMod = null;
        lastModTimestamp = null;
        pictureUrl = null;
        date = null;
        articleUrl = null;
        title = null;
        metadata = null;
        plus = false;
        breakingNews = false;
        eventBegin = null;
    }

    @Expose
    @SerializedName("articleId")
    public final String articleId;

    @Expose
    @SerializedName("articleType")
    public final String articleType;

    /**
     * docId is the only non-final field, so callers may set it after construction.
     */
    @Expose
    @SerializedName("docId")
    public String docId;

    @Expose
    @SerializedName("sharingUrl")
    public final String sharingUrl;

    @Expose
    @SerializedName("issueDateTimestamp")
    public final String issueDateTimestamp;

    @Expose
    @SerializedName("teaser")
    public final String teaser;

    @Expose
    @SerializedName("catchphrase")
    public final String catchphrase;

    @Expose
    @SerializedName("lastMod")
    public final String lastMod;

    @Expose
    @SerializedName("lastModTimestamp")
    public final String lastModTimestamp;

    @Expose
    @SerializedName("pictureUrl")
    public final String pictureUrl;

    /**
     * The JSON key is issueDate, not date, and for articleUrl below it is url, so renaming either
     * field must keep its annotation.
     */
    @Expose
    @SerializedName("issueDate")
    public final String date;

    @Expose
    @SerializedName("url")
    public final String articleUrl;

    @Expose
    @SerializedName("title")
    public final String title;

    @Expose
    @SerializedName("metadata")
    public final Metadata metadata;

    @Expose
    @SerializedName("plus")
    public final boolean plus;

    @Expose
    @SerializedName("breakingNews")
    public final boolean breakingNews;

    @Expose
    @SerializedName("eventBegin")
    public final String eventBegin;

    public boolean isBreakingNews() {
        return breakingNews;
    }

    /**
     * The article counts as plus when the flag is set or when metadata.ressort.ressortId equals
     * "/plus". Each link is null-checked, so a missing metadata or ressort just yields the flag.
     * Example: plus false with ressortId "/plus" gives true, and with ressortId "/sport" gives
     * false.
     */
    public boolean isPlus() {
        return plus || (metadata != null && metadata.ressort != null && metadata.ressort.ressortId != null && metadata.ressort.ressortId.equals("/plus"));
    }

    /**
     * eventBegin is not part of the text, and the booleans are printed in quotes like the strings.
     */
    @Override public String toString() {
        return "Article{" +
          "articleId='" + articleId + '\'' +
          ", articleType='" + articleType + '\'' +
          ", docId='" + docId + '\'' +
          ", sharingUrl='" + sharingUrl + '\'' +
          ", issueDateTimestamp='" + issueDateTimestamp + '\'' +
          ", teaser='" + teaser + '\'' +
          ", catchphrase='" + catchphrase + '\'' +
          ", lastMod='" + lastMod + '\'' +
          ", lastModTimestamp='" + lastModTimestamp + '\'' +
          ", pictureUrl='" + pictureUrl + '\'' +
          ", date='" + date + '\'' +
          ", articleUrl='" + articleUrl + '\'' +
          ", title='" + title + '\'' +
          ", metadata=" + metadata +
          ", plus='" + plus + '\'' +
          ", breakingNews='" + breakingNews + '\'' +
          '}';
    }
}
