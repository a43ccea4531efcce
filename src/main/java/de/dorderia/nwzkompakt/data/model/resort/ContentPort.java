/*
 * Holds one block of a ressort page, read by Gson from JSON: type, layout, background, title,
 * ressort id, footer and a list of ArticleCard items. The nested enum maps constants to the layout
 * strings "list" and "horizontal_swipeable". Because items is final, setItems changes the item
 * list by building a new instance.
 */
package de.dorderia.nwzkompakt.data.model.resort;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContentPort {
    public ContentPort(String type, String layout, String background, String title, String ressortId, String footer, List<ArticleCard> items) {
        this.type = type;
        this.layout = layout;
        this.background = background;
        this.title = title;
        this.ressortId = ressortId;
        this.footer = footer;
        this.items = items;
    }

    /**
     * Wraps a bare item list with every other field null; only title and ressortId can be set
     * later.
     */
    public ContentPort(List<ArticleCard> items) {
        this.type = null;
        this.layout = null;
        this.background = null;
        this.title = null;
        this.ressortId = null;
        this.footer = null;
        this.items = items;
    }

    @Expose
    @SerializedName("type")
    public final String type;

    @Expose
    @SerializedName("layout")
    public final String layout;

    @Expose
    @SerializedName("background")
    public final String background;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("ressortId")
    public String ressortId;

    @Expose
    @SerializedName("footer")
    public final String footer;

    @Expose
    @SerializedName("items")
    public final List<ArticleCard> items;

    /**
     * getName returns the raw string; for example, CONTENT_PORT_LAYOUT_HORIZONTAL_SWIPEABLE gives
     * "horizontal_swipeable".
     */
    public enum ContentportType {
        CONTENT_PORT_LAYOUT_LIST("list"),
        CONTENT_PORT_LAYOUT_HORIZONTAL_SWIPEABLE("horizontal_swipeable");

        private final String value;

        ContentportType(final String value) {
            this.value = value;
        }

        public String getName() {
            return value;
        }
    }

    /**
     * Copies every field of port into a new ContentPort with articles as its items. port itself is
     * unchanged, and a null port throws NullPointerException.
     */
    public static ContentPort setItems(ContentPort port, List<ArticleCard> articles) {
        return new ContentPort(port.type, port.layout, port.background, port.title, port.ressortId, port.footer, articles);
    }
}
