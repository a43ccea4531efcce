/*
 * Root of the MenuService.getMenu answer; the list sits under the JSON key menu, and the getter
 * returns null when that key is missing.
 */
package de.dorderia.nwzkompakt.data.api.model.menu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The ressort menu of the drawer.
 */
public class ApiRootMenu {

    @Expose
    @SerializedName("menu")
    private List<ApiMenuItem> apiMenuItemList;

    public List<ApiMenuItem> getApiMenuItemList() {
        return apiMenuItemList;
    }
}
