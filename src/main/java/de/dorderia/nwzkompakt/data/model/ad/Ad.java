/*
 * Immutable holder for an ad's logo URL, link URL and error text, filled by Gson from the JSON
 * keys logoUrl, linkUrl and the capitalised key Error.
 */
package de.dorderia.nwzkompakt.data.model.ad;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Ad {
    public Ad(String logoUrl, String linkUrl, String error) {
        this.logoUrl = logoUrl;
        this.linkUrl = linkUrl;
        this.error = error;
    }

    @Expose
    @SerializedName("logoUrl")
    public final String logoUrl;

    @Expose
    @SerializedName("linkUrl")
    public final String linkUrl;

    @Expose
    @SerializedName("Error")
    public final String error;
}
