/*
 * Package-private callbacks; draw takes no arguments, so the fragment builds its rows from data it
 * holds itself.
 */
package de.dorderia.nwzkompakt.presentation.page.article.maerkte;

/**
 * What MaerktePresenter asks of the Maerkte fragment.
 */
interface MaerkteView {

    void draw();

    void openWebview(String url, String title);

    void openBrowser(String uri);

    void openCreateAdvertisement();

    void showSubscriptionAlert();

    void showPaywall();
}
