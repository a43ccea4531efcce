/*
 * Immutable page data of one ressort answer, filled by Gson under the JSON names title and oms or
 * built directly.
 */
package de.dorderia.nwzkompakt.data.model.resort;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Page data of a ressort answer: its title and the ad-targeting key (oms).
 */
public class Meta {
    public Meta(String title, String oms) {
        this.title = title;
        this.oms = oms;
    }

    @Expose
    @SerializedName("title")
    public final String title;

    @Expose
    @SerializedName("oms")
    public final String oms;
}
