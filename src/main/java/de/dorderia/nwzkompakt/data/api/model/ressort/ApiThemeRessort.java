/*
 * Read-only Gson pair of id and title, shared by ApiRootRegions and ApiRootRessorts; without
 * setters, its values come only from parsed JSON.
 */
package de.dorderia.nwzkompakt.data.api.model.ressort;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A ressort or region as the user and region lists name it.
 */
public class ApiThemeRessort {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("title")
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
