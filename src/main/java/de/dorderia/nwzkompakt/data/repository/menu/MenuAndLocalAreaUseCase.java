/*
 * Each method maps one MenuService call into app models, with JsonModule doing the parsing through
 * the transformers. Nothing is cached here. Errors from the service, or exceptions thrown inside a
 * map step, reach the subscriber as onError.
 */
package de.dorderia.nwzkompakt.data.repository.menu;

import de.dorderia.nwzkompakt.component.module.JsonModule;
import de.dorderia.nwzkompakt.data.api.model.menu.MarketInfoResponse;
import de.dorderia.nwzkompakt.data.api.model.ressort.ApiThemeRessort;
import de.dorderia.nwzkompakt.data.api.service.MenuService;
import de.dorderia.nwzkompakt.data.model.menu.MenuItem;
import de.dorderia.nwzkompakt.data.model.menu.QuickMenu;
import de.dorderia.nwzkompakt.data.model.menu.TopmenuItem;
import de.dorderia.nwzkompakt.data.transformer.MenuItemTransformer;
import de.dorderia.nwzkompakt.data.transformer.QuickMenuTransformer;

import java.util.List;

import rx.Observable;

/**
 * Menus (drawer top menu and base menu, quick menu), the ressort and region lists and the
 * classified-ad print quota, from the content API.
 */
public class MenuAndLocalAreaUseCase {

  private final MenuService menuService;
  private final JsonModule jsonModule;

  public MenuAndLocalAreaUseCase(MenuService menuService, JsonModule jsonModule) {
    this.menuService = menuService;
    this.jsonModule = jsonModule;
  }

  /**
   * Uses the same transformer name as listBaseMenu; the overload is chosen by the root type, so
   * the two results differ in element type.
   */
  public Observable<List<TopmenuItem>> listTopMenu() {
    return menuService.getTopmenu()
        .map(apiRootTopmenu -> MenuItemTransformer.transform(jsonModule, apiRootTopmenu));
  }

  public Observable<List<MenuItem>> listBaseMenu() {
    return menuService.getMenu()
        .map(apiRootMenu -> MenuItemTransformer.transform(jsonModule, apiRootMenu));
  }

  /**
   * Each answer's transformed parent list is wrapped, as it is, into a new QuickMenu.
   */
  public Observable<QuickMenu> getQuickMenu() {
    return menuService.getQuickMenu()
        .map(apiRootQuickMenu -> new QuickMenu(QuickMenuTransformer.transform(jsonModule, apiRootQuickMenu)));
  }

  /**
   * Every region a user can pick.
   */
  public Observable<List<ApiThemeRessort>> listRegions() {
    // If data or regions is missing, the call throws inside map, and the subscriber receives that
    // as onError.
    return menuService.getRegions()
        .map(apiRootRegions -> apiRootRegions.data.regions.getRegions());
  }

  public Observable<MarketInfoResponse> getMarketInfo() {
    return menuService.getMarketInfo();
  }
}
