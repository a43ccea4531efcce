/*
 * Root of the MenuService.getQuickMenu answer; the entries sit under the JSON key quickmenu,
 * although the field and getter reuse ApiRootMenu's names.
 */
package de.dorderia.nwzkompakt.data.api.model.menu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The ressorts offered for the quick menu, as parents with their children.
 */
public class ApiRootQuickMenu {

    @Expose
    @SerializedName("quickmenu")
    private List<ApiQuickMenuItem> apiMenuItemList;

    public List<ApiQuickMenuItem> getApiMenuItemList() {
        return apiMenuItemList;
    }
}
