/*
 * Maps user-related API responses to app values. The User overload copies code and message, and,
 * when a data block exists, the profile, subscription and debug fields. The ressort, region and
 * bookmark overloads read nested lists straight out of the response, and the ressort and bookmark
 * overloads return the response's own list object. The unread-count overload maps through a JSON
 * round trip in jsonModule.
 */
package de.dorderia.nwzkompakt.data.transformer;

import de.dorderia.nwzkompakt.component.module.JsonModule;
import de.dorderia.nwzkompakt.data.api.model.old.unreadarticles.ApiUnreadArticlesCount;
import de.dorderia.nwzkompakt.data.api.model.ressort.ApiThemeRessort;
import de.dorderia.nwzkompakt.data.api.model.user.bookmarks.ApiRootBookmarks;
import de.dorderia.nwzkompakt.data.api.model.user.regions.ApiRootRegions;
import de.dorderia.nwzkompakt.data.api.model.user.ressorts.ApiRootRessorts;
import de.dorderia.nwzkompakt.data.api.model.user.user.ApiRootUser;
import de.dorderia.nwzkompakt.data.api.model.user.user.ApiUserData;
import de.dorderia.nwzkompakt.data.api.model.user.user.ApiUserDebugData;
import de.dorderia.nwzkompakt.data.model.unreadarticles.UnreadArticlesCount;
import de.dorderia.nwzkompakt.data.model.user.User;

import java.util.ArrayList;
import java.util.List;

public class UserTransformer {


  public static User transform(JsonModule jsonModule, ApiRootUser apiRootUserObj) {

    int code = apiRootUserObj.getCode();
    String message = apiRootUserObj.getMessage();

    User user;

    ApiUserData apiUserData = apiRootUserObj.getData();

    // Without data, the User gets null strings, false flags, a zero study-plus value and no debug
    // data.
    if (apiUserData != null) {

      boolean userIsSubscribed = apiUserData.getIsSubscribed();
      String userDataFirstName = apiUserData.getUserFirstName();
      String userDataID = apiUserData.getUserId();
      String userDataGp = apiUserData.getUserGp();
      String userDataLastName = apiUserData.getUserLastName();
      String userDataZipcode = apiUserData.getUserZipcode();
      String userDataEmail = apiUserData.getUserEmail();
      String userDataCity = apiUserData.getUserDataCity();
      boolean userAboType = apiUserData.isAboTypePur();
      int userAboTypeStudyPlus = apiUserData.getAboTypeStudiPlusValue();
      ApiUserDebugData apiUserDebugData = apiUserData.getDebugData();

      // The constructor takes the user id and gp before the first name, unlike the order the
      // values are read above.
      user =
          new User(code, message, userDataID, userDataGp, userDataFirstName,
              userDataLastName, userDataZipcode, userDataEmail, userDataCity,
              userIsSubscribed, userAboType, userAboTypeStudyPlus, apiUserDebugData);

    } else {
      user =
          new User(code, message, null, null,
              null, null, null, null,
              null, false, false, 0, null);
    }

    return user;
  }


  public static List<ApiThemeRessort> transform(JsonModule jsonModule, ApiRootRessorts apiRootUserRessorts) {
    // Returns the nested list itself, so changes to the result also change the response object.
    return apiRootUserRessorts.data.ressorts.ressortIds;
  }

  public static List<String> transform(JsonModule jsonModule, ApiRootRegions apiRootUserRegions) {

    List<String> regionsList = new ArrayList<>();
    // A null regions list yields the single default "oldenburg", while an empty list yields an
    // empty result.
    if (apiRootUserRegions.data.regions.getRegions() != null) {

      for (ApiThemeRessort apiThemeRessort : apiRootUserRegions.data.regions.getRegions()) {
        // Only the region ids are kept, in response order.
        regionsList.add(apiThemeRessort.getId());
      }
    } else {
      regionsList.add("oldenburg");
    }
    return regionsList;

  }


  public static List<String> transform(JsonModule jsonModule, ApiRootBookmarks apiRootBookmarks) {
    return apiRootBookmarks.data.bookmarks.artikel;
  }

  public static UnreadArticlesCount transform(JsonModule jsonModule, ApiUnreadArticlesCount apiUnreadArticlesCount) {
    // Fields are matched by their JSON names when the count is parsed back as an
    // UnreadArticlesCount.
    String json = jsonModule.toJson(apiUnreadArticlesCount);
    return jsonModule.fromJson(json, UnreadArticlesCount.class);
  }
}
