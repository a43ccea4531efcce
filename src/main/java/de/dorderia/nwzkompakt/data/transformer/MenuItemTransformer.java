/*
 * Converts menu API responses into app model lists. The top-menu and menu overloads serialize the
 * API item list to JSON through jsonModule and parse that JSON back as a list of the model type,
 * so fields are matched by their JSON names. Both return a new empty list when the response, or
 * its item list, is null or empty. The ressort overload skips JSON and collects the ressort ids
 * directly.
 */
package de.dorderia.nwzkompakt.data.transformer;

import com.google.gson.reflect.TypeToken;

import de.dorderia.nwzkompakt.component.module.JsonModule;
import de.dorderia.nwzkompakt.data.api.model.menu.ApiMenuItem;
import de.dorderia.nwzkompakt.data.api.model.menu.ApiRessort;
import de.dorderia.nwzkompakt.data.api.model.menu.ApiRootMenu;
import de.dorderia.nwzkompakt.data.api.model.menu.ApiRootRessortList;
import de.dorderia.nwzkompakt.data.api.model.menu.ApiRootTopmenu;
import de.dorderia.nwzkompakt.data.api.model.menu.ApiTopmenuItem;
import de.dorderia.nwzkompakt.data.model.menu.MenuItem;
import de.dorderia.nwzkompakt.data.model.menu.TopmenuItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * transforms the api object into a common object used by jsonModule
 */
public class MenuItemTransformer {
  public static List<TopmenuItem> transform(JsonModule jsonModule, ApiRootTopmenu apiMenuObj) {
    List<TopmenuItem> topmenuItemList = new ArrayList<>();
    if (apiMenuObj != null) {
      List<ApiTopmenuItem> apiTopmenuItemList = apiMenuObj.getApiTopmenuItemList();
      if (apiTopmenuItemList != null && !apiTopmenuItemList.isEmpty()) {
        // The anonymous TypeToken subclass keeps the full List<TopmenuItem> type at runtime, which
        // erasure would otherwise drop, so the parser builds TopmenuItem elements.
        Type listType = new TypeToken<List<TopmenuItem>>() {
        }.getType();
        topmenuItemList = jsonModule.fromJson(jsonModule.toJson(apiTopmenuItemList), listType);
      }
    }
    return topmenuItemList;
  }

  public static List<MenuItem> transform(JsonModule jsonModule, ApiRootMenu apiMenuObj) {
    List<MenuItem> menuItemList = new ArrayList<>();
    if (apiMenuObj != null) {
      List<ApiMenuItem> apiMenuItems = apiMenuObj.getApiMenuItemList();
      if (apiMenuItems != null && !apiMenuItems.isEmpty()) {

        // Same technique as above, with MenuItem as the element type.
        Type listType = new TypeToken<List<MenuItem>>() {
        }.getType();
        menuItemList = jsonModule.fromJson(jsonModule.toJson(apiMenuItems), listType);
      }
    }
    return menuItemList;
  }

  public static List<String> transform(JsonModule jsonModule, ApiRootRessortList apiResRessortsObj) {
    List<String> ressortList = new ArrayList<>();

    // Ids are added in response order, and duplicates are kept. Unlike the other overloads there
    // is no null check on the response or its list.
    for (ApiRessort ressort : apiResRessortsObj.ressorts) {
      ressortList.add(ressort.ressortId);
    }

    return ressortList;

  }

}
