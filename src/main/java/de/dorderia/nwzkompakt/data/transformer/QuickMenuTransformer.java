/*
 * Turns an ApiRootQuickMenu into MenuItem objects by serializing its quick-menu items to JSON
 * through jsonModule and parsing that JSON as a MenuItem list, so quick-menu entries share the
 * model type of regular menu entries. A null response, or a null or empty item list, yields a new
 * empty list.
 */
package de.dorderia.nwzkompakt.data.transformer;

import com.google.gson.reflect.TypeToken;

import de.dorderia.nwzkompakt.component.module.JsonModule;
import de.dorderia.nwzkompakt.data.api.model.menu.ApiQuickMenuItem;
import de.dorderia.nwzkompakt.data.api.model.menu.ApiRootQuickMenu;
import de.dorderia.nwzkompakt.data.model.menu.MenuItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * transforms the api object into a common object used by jsonModule
 */
public class QuickMenuTransformer {

  public static List<MenuItem> transform(JsonModule jsonModule, ApiRootQuickMenu apiMenuObj) {
    List<MenuItem> menuItemList = new ArrayList<>();
    if (apiMenuObj != null) {
      List<ApiQuickMenuItem> apiMenuItems = apiMenuObj.getApiMenuItemList();
      if (apiMenuItems != null && !apiMenuItems.isEmpty()) {
        Type listType = new TypeToken<List<MenuItem>>() {
        }.getType();
        menuItemList = jsonModule.fromJson(jsonModule.toJson(apiMenuItems), listType);
      }
    }
    return menuItemList;
  }
}
