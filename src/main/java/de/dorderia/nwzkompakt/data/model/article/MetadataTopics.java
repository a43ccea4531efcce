/*
 * Immutable Gson model that sorts an article's topics into five lists of MetadataTopic: person,
 * location, author, series and orgs. Each list comes from the JSON key of the same name, and the
 * constructor stores the given list references. Nothing here replaces a null list with an empty
 * one.
 */
package de.dorderia.nwzkompakt.data.model.article;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MetadataTopics {
    public MetadataTopics(List<MetadataTopic> person, List<MetadataTopic> location, List<MetadataTopic> author, List<MetadataTopic> series, List<MetadataTopic> orgs) {
        this.person = person;
        this.location = location;
        this.author = author;
        this.series = series;
        this.orgs = orgs;
    }

    @Expose
    @SerializedName("person")
    public final List<MetadataTopic> person;

    @Expose
    @SerializedName("location")
    public final List<MetadataTopic> location;

    @Expose
    @SerializedName("author")
    public final List<MetadataTopic> author;

    @Expose
    @SerializedName("series")
    public final List<MetadataTopic> series;

    @Expose
    @SerializedName("orgs")
    public final List<MetadataTopic> orgs;
}
