/*
 * Read-only Gson model of a ressort's meta block; without setters, title and oms come only from
 * parsed JSON.
 */
package de.dorderia.nwzkompakt.data.api.model.ressort;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiMeta {

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("oms")
    private String oms;

    public String getTitle() {
        return title;
    }

    public String getOms() {
        return oms;
    }
}
