/*
 * Answer of UserService.getUserRessorts; ressortIds holds ApiThemeRessort objects that carry both
 * id and title, not bare id strings, and each level may be null.
 */
package de.dorderia.nwzkompakt.data.api.model.user.ressorts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.dorderia.nwzkompakt.data.api.model.ressort.ApiThemeRessort;

import java.util.List;

/**
 * The ressorts the user picked, under data.ressorts.ressortIds.
 */
public class ApiRootRessorts {

    @Expose
    @SerializedName("data")
    public Data data;

    public static class Data {
        @Expose
        @SerializedName("ressorts")
        public Ressorts ressorts;
    }

    public static class Ressorts {
        @Expose
        @SerializedName("ressortIds")
        public List<ApiThemeRessort> ressortIds;
    }
}
