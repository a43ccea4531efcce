/*
 * A single static step turns JSON text into a FirebaseDataHolder, and JsonModule does the parsing.
 */
package de.dorderia.nwzkompakt.data.repository.firebase;

import de.dorderia.nwzkompakt.component.module.JsonModule;
import de.dorderia.nwzkompakt.data.repository.firebase.config.FirebaseConfig;

/**
 * Parses the Remote Config JSON string. Malformed JSON throws, which FirebaseRepository reports as
 * a failed update; an empty string gives a holder with a null config.
 */
public class FirebaseTransformer {

  public static FirebaseDataHolder transform(JsonModule jsonModule, String configJson) {
    // A parse exception propagates to the caller, and no holder is built in that case.
    FirebaseConfig config = jsonModule.fromJson(configJson, FirebaseConfig.class);
    return new FirebaseDataHolder(config);
  }
}
