/*
 * The ressortId and title of one entry of ApiRootRessortList; absent keys leave them null.
 */
package de.dorderia.nwzkompakt.data.api.model.menu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiRessort {

    @Expose
    @SerializedName("ressortId")
    public String ressortId;

    @Expose
    @SerializedName("title")
    public String title;
}
