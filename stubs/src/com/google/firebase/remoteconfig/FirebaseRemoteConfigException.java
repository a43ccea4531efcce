/*
 * Stand-in (not the vendor's code) for FirebaseRemoteConfigException of Firebase Remote Config
 * (firebase-config), which no registry here serves. A failure of Remote Config; FirebaseException
 * itself is the real one from firebase-common.
 */
package com.google.firebase.remoteconfig;

import com.google.firebase.FirebaseException;

public class FirebaseRemoteConfigException extends FirebaseException {

    public FirebaseRemoteConfigException(String message) {
        super(message);
    }

    public FirebaseRemoteConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
