/*
 * Stand-in (not the vendor's code) for the StorifyMe SDK entry point (com.storify.android_sdk),
 * which no registry here serves. Holds the one event listener the app sets; with no stories
 * service behind the stand-in, no action is ever reported to it.
 */
package com.storify.android_sdk;

public final class StorifyMe {

    public static final StorifyMe instance = new StorifyMe();

    private StorifyMeEventListener eventListener;

    private StorifyMe() {
    }

    /**
     * Replaces the listener set before.
     */
    public void setEventListener(StorifyMeEventListener eventListener) {
        this.eventListener = eventListener;
    }
}
