/*
 * Gson model of one node of the drawer menu; nodes nest through children, and type and url arrive
 * as plain strings for the reader to interpret.
 */
package de.dorderia.nwzkompakt.data.api.model.menu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A menu entry; MenuItemTransformer reads it by these JSON names. Leaves have no children.
 */
public class ApiMenuItem {

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("url")
    public String url;

    @Expose
    @SerializedName("parentId")
    public String parentId;

    /**
     * Null when the key is absent, not an empty list.
     */
    @Expose
    @SerializedName("children")
    public List<ApiMenuItem> children;
}
