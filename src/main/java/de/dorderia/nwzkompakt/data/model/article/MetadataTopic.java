/*
 * Immutable pair of a topic id and a title, used as the element type of every list in
 * MetadataTopics.
 */
package de.dorderia.nwzkompakt.data.model.article;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MetadataTopic {
    public MetadataTopic(String id, String title) {
        this.id = id;
        this.title = title;
    }

    @Expose
    @SerializedName("id")
    public final String id;

    @Expose
    @SerializedName("title")
    public final String title;
}
