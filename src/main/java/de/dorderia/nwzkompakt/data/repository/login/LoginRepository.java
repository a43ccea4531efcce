/*
 * Turns a username and password into a Login. UserService performs the call, and LoginTransformer,
 * given JsonModule, maps the raw answer.
 */
package de.dorderia.nwzkompakt.data.repository.login;

import de.dorderia.nwzkompakt.component.module.JsonModule;
import de.dorderia.nwzkompakt.data.api.service.UserService;
import de.dorderia.nwzkompakt.data.model.login.Login;
import de.dorderia.nwzkompakt.data.transformer.LoginTransformer;

import rx.Observable;

/**
 * Logs in at the server. Wrong credentials are no error: the Login then carries the server's code
 * and message, and no user id or token.
 */
public class LoginRepository {

  private final UserService userService;
  private final JsonModule jsonModule;

  public LoginRepository(UserService userService, JsonModule jsonModule) {
    this.userService = userService;
    this.jsonModule = jsonModule;
  }

  /**
   * map only transforms items, so transport failures still arrive as onError; only the server's
   * refusal becomes a Login. The credentials pass through unmodified.
   */
  public Observable<Login> login(String username, String password) {
    return userService.login(username, password)
        .map(apiRootLogin -> LoginTransformer.transform(jsonModule, apiRootLogin));
  }
}
