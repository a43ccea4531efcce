/*
 * Retrofit interface whose paths all end with Constants.API_ENDPOINT_MENU_SUFFIX; each call takes
 * no arguments and returns a one-shot RxJava Observable of a Gson root model.
 */
package de.dorderia.nwzkompakt.data.api.service;

import de.dorderia.nwzkompakt.Constants;
import de.dorderia.nwzkompakt.data.api.model.menu.ApiRootMenu;
import de.dorderia.nwzkompakt.data.api.model.menu.ApiRootQuickMenu;
import de.dorderia.nwzkompakt.data.api.model.menu.ApiRootTopmenu;
import de.dorderia.nwzkompakt.data.api.model.menu.MarketInfoResponse;
import de.dorderia.nwzkompakt.data.api.model.user.regions.ApiRootRegions;

import retrofit2.http.GET;
import rx.Observable;

/**
 * Menus and local-area data of the content API.
 */
public interface MenuService {

    /**
     * Answers the nested drawer tree under the JSON key menu.
     */
    @GET("menu" + Constants.API_ENDPOINT_MENU_SUFFIX)
    Observable<ApiRootMenu> getMenu();

    /**
     * Answers flat entries without children.
     */
    @GET("topmenu" + Constants.API_ENDPOINT_MENU_SUFFIX)
    Observable<ApiRootTopmenu> getTopmenu();

    /**
     * Answers parents with children as ApiQuickMenuItem.
     */
    @GET("quickmenu" + Constants.API_ENDPOINT_MENU_SUFFIX)
    Observable<ApiRootQuickMenu> getQuickMenu();

    /**
     * Every region a user can pick.
     */
    @GET("regions" + Constants.API_ENDPOINT_MENU_SUFFIX)
    Observable<ApiRootRegions> getRegions();

    /**
     * The classified-ad print quota.
     */
    @GET("marketinfo" + Constants.API_ENDPOINT_MENU_SUFFIX)
    Observable<MarketInfoResponse> getMarketInfo();
}
