/*
 * Gson model holding one int; when the count key is absent, the field stays at its default zero.
 */
package de.dorderia.nwzkompakt.data.api.model.old.unreadarticles;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Count of unread articles; UserTransformer copies it by its JSON names.
 */
public class ApiUnreadArticlesCount {

    @Expose
    @SerializedName("count")
    public int count;
}
