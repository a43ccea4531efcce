/*
 * Stand-in (not the vendor's code) for ConfigUpdateListener of Firebase Remote Config
 * (firebase-config), which no registry here serves: told about real-time config updates.
 */
package com.google.firebase.remoteconfig;

public interface ConfigUpdateListener {

    void onUpdate(ConfigUpdate configUpdate);

    void onError(FirebaseRemoteConfigException error);
}
