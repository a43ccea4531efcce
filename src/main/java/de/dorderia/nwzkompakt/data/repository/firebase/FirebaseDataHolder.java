/*
 * Immutable wrapper around one parsed config; config is null when the JSON held nothing to parse.
 */
package de.dorderia.nwzkompakt.data.repository.firebase;

import de.dorderia.nwzkompakt.data.repository.firebase.config.FirebaseConfig;

/**
 * The parsed remote configuration as FirebaseRepository keeps it.
 */
public class FirebaseDataHolder {

  public final FirebaseConfig config;

  public FirebaseDataHolder(FirebaseConfig config) {
    this.config = config;
  }
}
