/*
 * Holds an ad row shown in a NestedWebView. The constructor sets that WebView up once. It gets a
 * CustomWebViewClient that also takes its touch events and calls back into this holder, plus a
 * plain WebChromeClient, cookies, JavaScript, DOM storage and the app's user-agent marker. Of the
 * callbacks only openInBrowser acts; webViewClientOpenArticle only logs.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.articlelist.viewholder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import androidx.recyclerview.widget.RecyclerView;

import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.lib.BaseActivity;
import de.dorderia.nwzkompakt.presentation.lib.web.CustomWebViewClient;
import de.dorderia.nwzkompakt.presentation.page.article.article.ArticleViewWebInterface;

import timber.log.Timber;

public class ArticleListAdIframe extends RecyclerView.ViewHolder implements ArticleViewWebInterface {

    private Activity activity;
    /**
     * Public. This class sets the WebView up but never loads a page into it.
     */
    public NestedWebView webView;

    public ArticleListAdIframe(View view, Context context, Activity activity) {
        super(view);

        this.activity = activity;
        webView = view.findViewById(R.id.adholder_webview);

        // The same client object handles both page navigation and touches.
        CustomWebViewClient articleWebViewClient = new CustomWebViewClient(this);
        webView.setWebViewClient(articleWebViewClient);
        webView.setOnTouchListener(articleWebViewClient);
        webView.setWebChromeClient(new WebChromeClient());


        // A process-wide setting that turns on cookies for all WebViews, not only this one.
        CookieManager.getInstance().setAcceptCookie(true);

        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // Zoom is off. Built-in zoom controls are enabled, but their on-screen buttons are hidden
        // further down.
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // HTTP resources inside an HTTPS page are blocked.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        webSettings.setDisplayZoomControls(false);

        // Anpassung useragent
        String userAgent = webSettings.getUserAgentString();
        // Appended without a check. Each holder sets up its own WebView once, in the constructor,
        // so the marker appears once per WebView.
        userAgent = userAgent + " _nwzapp_android";
        webSettings.setUserAgentString(userAgent);
        // Ende Anpassung useragent
    }

    @Override
    public void handleDialerLink(String url) {
    }

    @Override
    public void handleMailToLink(String url) {

    }

    @Override
    public void openNativeLogin() {

    }

    @Override
    public void showErrorPage() {

    }

    @Override
    public void openHome() {

    }

    /**
     * Only logs; no article is opened in the app.
     */
    @Override
    public void webViewClientOpenArticle(String currentUrl) {
           Timber.d("*** webViewClientOpenArticle %s ***", currentUrl);
    }

    @Override
    public void webViewClientOpenPictureGalleryFragment(String currentUrl) {

    }

    @Override
    public void webViewClientShowProgress() {

    }

    @Override
    public void webViewClientHideProgress() {

    }

    @Override
    public void webViewClientHideFloatingButton() {

    }

    @Override
    public void webViewClientOnBackPressed() {
    }

    @Override
    public boolean isInternUrl() {
        return false;
    }

    /**
     * Logs the URL, then opens it only through a BaseActivity; exceptions are printed and
     * swallowed.
     */
    @Override
    public void openInBrowser(String url) {
        Timber.d("*** openInBrowser %s ***", url);
        try {
            if (activity != null && activity instanceof BaseActivity) {
                ((BaseActivity) activity).openBrowser(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
