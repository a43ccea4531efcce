/*
 * Gson fills the API fields by their serialized names, and the constructors build items in code,
 * always without parentId or children. Identity rests on id alone: equals and hashCode ignore
 * title, type, url and both flags. Items sharing an id therefore collapse into one entry in sets
 * and maps.
 */
package de.dorderia.nwzkompakt.data.model.menu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One entry of the ressort menu or the quick menu. Leaf entries have no children (null), parents
 * list theirs. isTopmenuItem and isClicked are app state and are not sent by the API.
 */
public class MenuItem {

    @Expose
    @SerializedName("id")
    public final String id;

    @Expose
    @SerializedName("title")
    public final String title;

    /**
     * "intern" and "extern" mark links that open url instead of a ressort.
     */
    @Expose
    @SerializedName("type")
    public final String type;

    @Expose
    @SerializedName("url")
    public final String url;

    @Expose
    @SerializedName("parentId")
    public final String parentId;

    @Expose
    @SerializedName("children")
    public final List<MenuItem> children;

    public boolean isTopmenuItem;

    public boolean isClicked;

    /**
     * Builds a leaf: parentId and children are always null here, whatever type is passed.
     */
    public MenuItem(String id, String title, String type, String url, boolean isTopmenuItem) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.url = url;
        this.parentId = null;
        this.children = null;
        this.isTopmenuItem = isTopmenuItem;
    }

    public MenuItem(String id, String title) {
        this(id, title, null, null, false);
    }

    /**
     * Two items are the same ressort when their ids match, so a saved list can drop duplicates.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MenuItem)) {
            return false;
        }
        MenuItem other = (MenuItem) o;
        // Compares ids with null handled, so two items with null ids are equal. Example:
        // MenuItem("12", "Sport") equals MenuItem("12", "Lokalsport").
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null id hashes to 0, so every item without an id shares one
        // bucket.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        return "MenuItem{id='" + id + "', title='" + title + "'}";
    }
}
