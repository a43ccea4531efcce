/*
 * Wraps the two UserService calls that the register screen needs. The registration answer is
 * mapped by LoginTransformer, the same step that LoginRepository uses, so both flows produce the
 * same Login shape.
 */
package de.dorderia.nwzkompakt.data.repository.register;

import de.dorderia.nwzkompakt.component.module.JsonModule;
import de.dorderia.nwzkompakt.data.api.service.UserService;
import de.dorderia.nwzkompakt.data.model.login.Login;
import de.dorderia.nwzkompakt.data.model.register.Benefits;
import de.dorderia.nwzkompakt.data.transformer.LoginTransformer;

import rx.Observable;

/**
 * Registration of a new account. The server answers like a login: code 200 with user id and token
 * on success, otherwise its error code and message.
 */
public class RegisterUseCase {

  private final UserService userService;
  private final JsonModule jsonModule;

  public RegisterUseCase(UserService userService, JsonModule jsonModule) {
    this.userService = userService;
    this.jsonModule = jsonModule;
  }

  /**
   * What a free account offers, for the register screen.
   */
  public Observable<Benefits> getAdvantages() {
    // The server's Benefits object is passed through; nothing here fills or caches it.
    return userService.getAdvantages();
  }

  /**
   * @param newsletter whether the user wants the newsletter
   */
  public Observable<Login> register(String firstName, String lastName, String email, String password, boolean newsletter) {
    // All five values go to the server unchanged, with no field checked or trimmed here; transport
    // failures arrive as onError.
    return userService.register(firstName, lastName, email, password, newsletter)
        .map(apiRootLogin -> LoginTransformer.transform(jsonModule, apiRootLogin));
  }
}
