/*
 * Immutable Gson model of an author with a name, a channel and a subscription flag; changing the
 * flag means building a new instance.
 */
package de.dorderia.nwzkompakt.data.model.article;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Author {
    public Author(String name, String channel, boolean subscribed) {
        this.name = name;
        this.channel = channel;
        this.subscribed = subscribed;
    }

    @Expose
    @SerializedName("name")
    public final String name;

    @Expose
    @SerializedName("channel")
    public final String channel;

    @Expose
    @SerializedName("subscribed")
    public final boolean subscribed;

    /**
     * Uses only its argument, not this: returns a new Author with newAuthor's name and channel and
     * the given flag.
     */
    public Author setSubscribed(Author newAuthor, boolean subscribed) {
        return new Author(newAuthor.name, newAuthor.channel, subscribed);
    }
}
