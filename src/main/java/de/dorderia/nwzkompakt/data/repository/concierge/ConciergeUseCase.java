/*
 * Builds concierge greeting data by zipping the concierge fetched by id with the stored first and
 * last name, and passes both names to Concierge.setUsername.
 */
package de.dorderia.nwzkompakt.data.repository.concierge;

import de.dorderia.nwzkompakt.data.model.concierge.Concierge;
import de.dorderia.nwzkompakt.data.repository.sharedpreferences.SharedPreferencesRepository;

import rx.Observable;
import rx.functions.Func3;

public class ConciergeUseCase {

  private final ConciergeRepository conciergeRepository;
  private final SharedPreferencesRepository sharedPreferencesRepository;

  public ConciergeUseCase(ConciergeRepository conciergeRepository,
                          SharedPreferencesRepository sharedPreferencesRepository) {
    this.conciergeRepository = conciergeRepository;
    this.sharedPreferencesRepository = sharedPreferencesRepository;
  }

  /**
   * zip emits once each of the three sources has emitted, and an error from any of them fails the
   * result. A stored first name with a missing last name gives that first name and an empty last
   * name; without a usable first name both names are empty, even when a last name is stored.
   */
  public Observable<Concierge> getConcierge(int conciergeId) {
    return Observable.<Concierge, String, String, Concierge>zip(
        conciergeRepository.getConcierge(conciergeId),
        sharedPreferencesRepository.get("nwz.user.first.name"),
        sharedPreferencesRepository.get("nwz.user.last.name"),
        new Func3<Concierge, String, String, Concierge>() {
          @Override
          public Concierge call(Concierge concierge, String firstName, String lastName) {
            // The last name is stored only with the user data (UserUseCase.getUser), so its not-found
            // marker must not reach the greeting.
            if (firstName != null && !firstName.equals("nwz.shared.preferences.keyNotFound"))
              return Concierge.setUsername(concierge, firstName, lastName == null || lastName.equals("nwz.shared.preferences.keyNotFound") ? "" : lastName);
            else {
              return Concierge.setUsername(concierge, "", "");
            }
          }
        });
  }

}
