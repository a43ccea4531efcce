/*
 * Immutable snapshot of the user's follows, filled by Gson from the JSON names categories, authors
 * and topics, or built directly with the three lists stored as passed. No list is copied, so
 * changing a passed list changes the snapshot.
 */
package de.dorderia.nwzkompakt.data.model.subscriptions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * What the logged-in user follows: category channels, author names and topic titles, as the server
 * answers after each follow or unfollow.
 */
public class Subscriptions {
    public Subscriptions(List<String> categories, List<String> authors, List<String> topics) {
        this.categories = categories;
        this.authors = authors;
        this.topics = topics;
    }

    @Expose
    @SerializedName("categories")
    public final List<String> categories;

    @Expose
    @SerializedName("authors")
    public final List<String> authors;

    @Expose
    @SerializedName("topics")
    public final List<String> topics;
}
