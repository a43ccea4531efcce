/*
 * Builds a Login from an ApiRootLogin response, always copying its code and message and, only when
 * the response carries a data block, its token id, user id and user name.
 */
package de.dorderia.nwzkompakt.data.transformer;

import de.dorderia.nwzkompakt.component.module.JsonModule;
import de.dorderia.nwzkompakt.data.api.model.login.ApiLoginData;
import de.dorderia.nwzkompakt.data.api.model.login.ApiRootLogin;
import de.dorderia.nwzkompakt.data.model.login.Login;

public class LoginTransformer {
  public static Login transform(JsonModule jsonModule, ApiRootLogin apiRootLogin) {
    int code = apiRootLogin.getCode();
    String message = apiRootLogin.getMessage();

    Login login;
    ApiLoginData apiLoginData = apiRootLogin.getData();

    // Without a data block the Login still carries code and message, with the three identity
    // fields null.
    if (apiLoginData != null) {

      String tokenId = apiLoginData.getTokenId();
      String userId = apiLoginData.getUserId();
      String userName = apiLoginData.getUserName();

      // The constructor takes the user id before the token id.
      login = new Login(code, message, userId, tokenId, userName);
    } else {
      login = new Login(code, message, null, null, null);
    }

    return login;
  }

}
