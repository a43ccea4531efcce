/*
 * Gson model of one entry of ApiContentPort.items; a single flat class covers every card type, so
 * any key a card's JSON lacks is left null, false or 0.
 */
package de.dorderia.nwzkompakt.data.api.model.ressort;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.dorderia.nwzkompakt.data.model.article.Category;
import de.dorderia.nwzkompakt.data.model.resort.Label;

import java.util.List;

/**
 * One card of a content port (teaser, ad, embed, StorifyMe widget ...); the names are those of
 * ArticleCard.
 */
public class ApiArticleCard {

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("pictureUrl")
    public String pictureUrl;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("topic")
    public String topic;

    /**
     * Kept as the raw string; no date is parsed here.
     */
    @Expose
    @SerializedName("date")
    public String date;

    @Expose
    @SerializedName("location")
    public String location;

    @Expose
    @SerializedName("type")
    public String type;

    /**
     * Primitive, so a card without this key reads as false.
     */
    @Expose
    @SerializedName("breakingNews")
    public boolean breakingNews;

    /**
     * Parsed straight into the app's Label model, so renaming Label's fields changes what Gson
     * reads here.
     */
    @Expose
    @SerializedName("labels")
    public List<Label> labels;

    /**
     * Parsed straight into the app's Category model, so Category's field names decide what is
     * read.
     */
    @Expose
    @SerializedName("categories")
    public List<Category> categories;

    @Expose
    @SerializedName("authors")
    public List<String> authors;

    /**
     * Primitive like breakingNews; an absent key means false.
     */
    @Expose
    @SerializedName("plus")
    public boolean plus;

    @Expose
    @SerializedName("teaser")
    public String teaser;

    @Expose
    @SerializedName("script")
    public String script;

    @Expose
    @SerializedName("layout")
    public String layout;

    /**
     * Raw string, like date.
     */
    @Expose
    @SerializedName("eventBegin")
    public String eventBegin;

    @Expose
    @SerializedName("url")
    public String url;

    @Expose
    @SerializedName("catchphrase")
    public String catchphrase;

    /**
     * A number, not a string; an absent key reads as 0.
     */
    @Expose
    @SerializedName("widget")
    public long widget;

    @Expose
    @SerializedName("vendorId")
    public String vendorId;

    @Expose
    @SerializedName("image")
    public String image;

    @Expose
    @SerializedName("vignette")
    public String vignette;
}
