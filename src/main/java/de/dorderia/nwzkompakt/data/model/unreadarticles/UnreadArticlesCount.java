/*
 * Immutable holder for one unread-article count, read by Gson under the JSON name count or built
 * directly.
 */
package de.dorderia.nwzkompakt.data.model.unreadarticles;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Number of articles the user has not read yet, filled from the API object by its JSON names.
 */
public class UnreadArticlesCount {
    public UnreadArticlesCount(int count) {
        this.count = count;
    }

    @Expose
    @SerializedName("count")
    public final int count;
}
