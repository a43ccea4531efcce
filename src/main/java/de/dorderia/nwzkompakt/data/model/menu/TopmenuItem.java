/*
 * Immutable top-menu entry, filled by Gson through the serialized names or built by the
 * constructor. Unlike MenuItem it has no children, no parent and no equality by id, so two entries
 * compare by reference.
 */
package de.dorderia.nwzkompakt.data.model.menu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An entry of the top menu, shown above the ressorts in the drawer.
 */
public class TopmenuItem {
    public TopmenuItem(String id, String title, String type, String url) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.url = url;
    }

    @Expose
    @SerializedName("id")
    public final String id;

    @Expose
    @SerializedName("title")
    public final String title;

    @Expose
    @SerializedName("type")
    public final String type;

    @Expose
    @SerializedName("url")
    public final String url;
}
