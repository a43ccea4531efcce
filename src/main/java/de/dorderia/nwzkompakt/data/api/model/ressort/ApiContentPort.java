/*
 * Gson model of one block of cards; type, layout and background are plain strings, and items keeps
 * the order of the JSON array.
 */
package de.dorderia.nwzkompakt.data.api.model.ressort;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A block of cards within a ressort answer; the names are those of ContentPort.
 */
public class ApiContentPort {

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("layout")
    public String layout;

    @Expose
    @SerializedName("background")
    public String background;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("ressortId")
    public String ressortId;

    @Expose
    @SerializedName("footer")
    public String footer;

    /**
     * Null, not empty, when the block has no items key.
     */
    @Expose
    @SerializedName("items")
    public List<ApiArticleCard> items;
}
