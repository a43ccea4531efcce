/*
 * Reading goes from data to bookmarks to artikel, and any level whose key is missing is null, so a
 * reader checks each step.
 */
package de.dorderia.nwzkompakt.data.api.model.user.bookmarks;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's bookmarked article ids under data.bookmarks.artikel. Bookmarks is also the body that
 * writes the list.
 */
public class ApiRootBookmarks {

    @Expose
    @SerializedName("data")
    public Data data;

    public static class Data {
        @Expose
        @SerializedName("bookmarks")
        public Bookmarks bookmarks;
    }

    /**
     * Has a constructor for sending; the list passed in is stored as it is, not copied.
     */
    public static class Bookmarks {
        @Expose
        @SerializedName("artikel")
        public List<String> artikel;

        public Bookmarks(List<String> artikel) {
            this.artikel = artikel;
        }
    }
}
