/*
 * Implemented by the screen that owns the WebView, so the web view client reaches that screen only
 * through these calls. Each link handler receives its target as a URL string.
 */
package de.dorderia.nwzkompakt.presentation.page.article.article;

/**
 * What CustomWebViewClient reports to the screen that owns the WebView: progress, errors and the
 * links it routes (mail, phone, browser, picture gallery, login, home, articles).
 */
public interface ArticleViewWebInterface {

    void webViewClientShowProgress();

    void webViewClientHideProgress();

    void showErrorPage();

    void handleMailToLink(String url);

    void handleDialerLink(String url);

    void openInBrowser(String url);

    /**
     * @return true if the page is one of the app's own pages, whose links the user opens in the
     * browser
     */
    boolean isInternUrl();

    void webViewClientOpenPictureGalleryFragment(String url);

    void openNativeLogin();

    void openHome();

    void webViewClientHideFloatingButton();

    void webViewClientOnBackPressed();

    void webViewClientOpenArticle(String url);
}
