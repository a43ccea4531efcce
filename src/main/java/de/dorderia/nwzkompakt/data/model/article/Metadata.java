/*
 * Groups an article's ressort and its topics; Article.isPlus reads ressort.ressortId from here and
 * null-checks both this object and ressort.
 */
package de.dorderia.nwzkompakt.data.model.article;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Metadata {
    public Metadata(MetadataRessort ressort, MetadataTopics topics) {
        this.ressort = ressort;
        this.topics = topics;
    }

    @Expose
    @SerializedName("ressort")
    public final MetadataRessort ressort;

    @Expose
    @SerializedName("topics")
    public final MetadataTopics topics;
}
