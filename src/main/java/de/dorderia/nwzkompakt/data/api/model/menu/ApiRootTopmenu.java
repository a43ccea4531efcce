/*
 * Root of the MenuService.getTopmenu answer; the items sit under the JSON key topmenu, and the
 * getter returns null when that key is missing.
 */
package de.dorderia.nwzkompakt.data.api.model.menu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The top menu of the drawer.
 */
public class ApiRootTopmenu {

    @Expose
    @SerializedName("topmenu")
    private List<ApiTopmenuItem> apiTopmenuItemList;

    public List<ApiTopmenuItem> getApiTopmenuItemList() {
        return apiTopmenuItemList;
    }
}
