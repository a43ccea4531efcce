/*
 * Stand-in (not the vendor's code) for the event listener of the StorifyMe SDK
 * (com.storify.android_sdk), which no registry here serves. Told about each action a user takes in
 * a story; does nothing unless overridden.
 */
package com.storify.android_sdk;

import org.json.JSONObject;

public class StorifyMeEventListener {

    public void onAction(String action, JSONObject data) {
    }
}
