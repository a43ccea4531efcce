/*
 * Gson fills these fields by reflection from the ad JSON, so they need no setters, and a key
 * missing from an entry leaves its field null.
 */
package de.dorderia.nwzkompakt.data.api.model.ad;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the ad array the splash and ressort ad endpoints answer. "Error" is capitalised in
 * the JSON.
 */
public class ApiAd {

    @Expose
    @SerializedName("logoUrl")
    private String logoUrl;

    @Expose
    @SerializedName("linkUrl")
    private String linkUrl;

    @Expose
    @SerializedName("Error")
    private String error;

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getError() {
        return error;
    }
}
