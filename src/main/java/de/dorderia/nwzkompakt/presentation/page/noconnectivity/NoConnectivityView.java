/*
 * The offline screen's side: it draws once on attach, then gets close or onError after each retry.
 */
package de.dorderia.nwzkompakt.presentation.page.noconnectivity;

/**
 * What NoConnectivityPresenter asks of the offline screen.
 */
interface NoConnectivityView {

    /**
     * The connection is back: leave the offline screen.
     */
    void close();

    void draw();

    /**
     * Still no connection.
     */
    void onError();
}
