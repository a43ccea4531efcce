/*
 * Each of the three levels is null when its key is missing, so a reader checks data, then regions,
 * then getRegions().
 */
package de.dorderia.nwzkompakt.data.api.model.user.regions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.dorderia.nwzkompakt.data.api.model.ressort.ApiThemeRessort;

import java.util.List;

/**
 * Regions under data.regions.regions: all regions, or the user's own ones.
 */
public class ApiRootRegions {

    @Expose
    @SerializedName("data")
    public Data data;

    public static class Data {
        @Expose
        @SerializedName("regions")
        public Regions regions;
    }

    /**
     * The innermost list is private behind a getter, while the data and regions levels above it
     * are public fields.
     */
    public static class Regions {
        @Expose
        @SerializedName("regions")
        private List<ApiThemeRessort> regions;

        public List<ApiThemeRessort> getRegions() {
            return regions;
        }
    }
}
