/*
 * Generic contract for presenters, typed by the view they hold.
 */
package de.dorderia.nwzkompakt.presentation.mvp;

/**
 * A presenter holds its view between attach and detach; the fragments call both from their
 * lifecycle (attach in onStart, detach in onStop).
 */
public interface Presenter<V> {

    void attach(V view);

    void detach();
}
