/*
 * Gson root whose ressorts array fills the list; a missing key leaves it null rather than empty.
 */
package de.dorderia.nwzkompakt.data.api.model.menu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Every ressort the content API offers, in menu order.
 */
public class ApiRootRessortList {

    @Expose
    @SerializedName("ressorts")
    public List<ApiRessort> ressorts;
}
