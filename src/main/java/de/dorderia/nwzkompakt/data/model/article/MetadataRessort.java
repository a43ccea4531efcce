/*
 * Immutable Gson model of a ressort: its id, a title and a list of ressort strings. Article.isPlus
 * treats the id "/plus" as marking plus content.
 */
package de.dorderia.nwzkompakt.data.model.article;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MetadataRessort {
    public MetadataRessort(String ressortId, String title, List<String> ressorts) {
        this.ressortId = ressortId;
        this.title = title;
        this.ressorts = ressorts;
    }

    @Expose
    @SerializedName("ressortId")
    public final String ressortId;

    @Expose
    @SerializedName("title")
    public final String title;

    @Expose
    @SerializedName("ressorts")
    public final List<String> ressorts;
}
