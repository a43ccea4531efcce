/*
 * Gson model wrapped by ApiRootRessort; unlike ApiMultipleRessorts, it exposes meta as a public
 * field, and contentPorts stays null when the key is absent.
 */
package de.dorderia.nwzkompakt.data.api.model.ressort;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A ressort page as the API sends it. ResortTransformer reads it through its JSON, so the names
 * here are those of Resort.
 */
public class ApiRessort {

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("contentPorts")
    public List<ApiContentPort> contentPorts;

    @Expose
    @SerializedName("meta")
    public ApiMeta meta;
}
