/*
 * Stand-in (not the vendor's code) for the app event listener of the consent SDK under
 * net.norrorel.sdk, which no registry here serves: requests of the consent layer to the app. Each
 * method does nothing unless overridden.
 */
package net.norrorel.sdk.common.callbacks;

import net.norrorel.sdk.common.CmpError;

public interface CmpLayerAppEventListenerInterface {

    default void onOpenRequest() {
    }

    default void onCloseRequest() {
    }

    default void onError(CmpError error, String message) {
    }
}
