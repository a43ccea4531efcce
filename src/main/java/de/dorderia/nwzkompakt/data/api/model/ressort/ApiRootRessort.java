/*
 * Thin wrapper around the answer's top-level ressort object, which is null when that key is
 * absent.
 */
package de.dorderia.nwzkompakt.data.api.model.ressort;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the ressort, search and news ticker endpoints: one ressort.
 */
public class ApiRootRessort {

    @Expose
    @SerializedName("ressort")
    public ApiRessort ressort;
}
