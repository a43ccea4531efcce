/*
 * Gson model of a quick menu node, shaped like ApiMenuItem but without type and url, nesting
 * through children.
 */
package de.dorderia.nwzkompakt.data.api.model.menu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A quick menu entry; QuickMenuTransformer reads it as a MenuItem by these JSON names.
 */
public class ApiQuickMenuItem {

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("parentId")
    public String parentId;

    /**
     * Stays null, not empty, when the answer has no children key.
     */
    @Expose
    @SerializedName("children")
    public List<ApiQuickMenuItem> children;
}
