/*
 * Holds one ad row of the article list, which shows either a Google Ad Manager banner or a
 * web-based study ad. When an ad unit is given, the constructor binds the layout's containers and
 * also creates a 300x250 AdManagerAdView centred in adHolder, whose listener logs load failures.
 * loadStudyPlusAd switches which container is visible and loads the given string into the study
 * WebView. That WebView uses a CustomWebViewClient that calls back into this holder's
 * ArticleViewWebInterface methods, and of those only openInBrowser does anything.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.articlelist.viewholder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.lib.BaseActivity;
import de.dorderia.nwzkompakt.presentation.lib.web.CustomWebViewClient;
import de.dorderia.nwzkompakt.presentation.page.article.article.ArticleViewWebInterface;

import timber.log.Timber;

public class ArticleListAd extends RecyclerView.ViewHolder implements ArticleViewWebInterface {

    private Activity activity;
    public RelativeLayout adHolder;  // Google
    public LinearLayout adHolderDefaultContainer;
    public LinearLayout studyplusAdContainer;
    public WebView studyplusAdWebview;
    /**
     * Null when no ad unit was given. This class creates and places the banner but never loads it.
     */
    public AdManagerAdView adView;

    public ArticleListAd(View view, String adunit, Context context, Activity activity) {
        super(view);

        this.activity = activity;
        adHolder = view.findViewById(R.id.adholder);
        adHolderDefaultContainer = view.findViewById(R.id.default_ad_container);
        studyplusAdContainer = view.findViewById(R.id.studyplus_ad_container);
        studyplusAdWebview = view.findViewById(R.id.studyplus_ad_webview);

        // With a null adunit no banner view is created and adHolder stays empty.
        if (adunit != null) {
            adView = new AdManagerAdView(context);
            adView.setAdUnitId(adunit);
            // A fixed size in dp; the banner is not sized to the screen width.
            AdSize adSize = new AdSize(300, 250);
            adView.setAdSize(adSize);
            RelativeLayout.LayoutParams relativeparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            relativeparams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            relativeparams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            adHolder.addView(adView, relativeparams);

            // Only load failures are acted on, by logging them; every other callback just passes
            // to the base listener.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Timber.w("ad_google onAdFailedToLoad: %s", loadAdError);

                    super.onAdFailedToLoad(loadAdError);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }
            });
        }
    }

    /**
     * Hides the default container and shows the study container, so only one of the two is
     * visible. script goes straight to loadUrl, so it must be something loadUrl accepts, such as a
     * URL.
     */
    public void loadStudyPlusAd(String script) {
        adHolderDefaultContainer.setVisibility(View.GONE);
        studyplusAdContainer.setVisibility(View.VISIBLE);

        // The client and settings are set before loadUrl so the first load already runs with
        // JavaScript, the custom client and the changed user agent.
        setCustomWebViewClientForStudyplusAd(studyplusAdWebview);
        studyplusAdWebview.loadUrl(script);
    }

    private void setCustomWebViewClientForStudyplusAd(final WebView webView) {
        CustomWebViewClient articleWebViewClient = new CustomWebViewClient(this);
        webView.setWebViewClient(articleWebViewClient);
        webView.setOnTouchListener(articleWebViewClient);

        webView.setWebChromeClient(new WebChromeClient());

        // CookieManager is a process-wide singleton, so this turns on cookies for every WebView in
        // the app, not just this one.
        CookieManager.getInstance().setAcceptCookie(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Anpassung useragent
        String userAgent = webSettings.getUserAgentString();
        // Appended to the WebView's current user agent string, once: a rebind finds it there.
        if (!userAgent.endsWith(" _nwzapp_android")) {
            userAgent = userAgent + " _nwzapp_android";
        }
        webSettings.setUserAgentString(userAgent);
        // Ende Anpassung useragent
    }

    /**
     * Inserts ",000000000" right after the first occurrence of the text that follows the first
     * slash. Example: "a/b/c" splits into a, b and c; s is "b", found at index 2, so the insert
     * goes at 3, giving "a/b,000000000/c". Null or slash-free input is returned unchanged, and so
     * is "a/", because split drops the trailing empty part. Since indexOf searches from the start,
     * "bb/b/c" gets the insert after its first "b".
     */
    @Deprecated
    private String updateAdId(String adid) {
        if (adid != null && adid.contains("/")) {
            String[] arrSlash = adid.split("/");
            if (arrSlash.length > 1) {
                String s = arrSlash[1];
                int p = adid.indexOf(s);
                adid = new StringBuilder(adid).insert(p + s.length(), ",000000000").toString();

            }
        }
        return adid;
    }

    /**
     * The web-interface callbacks from here on do nothing in this holder, so dialer, mail, login,
     * navigation and progress requests from the ad page have no effect.
     */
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

    @Override
    public void webViewClientOpenArticle(String currentUrl) {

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
     * Opens the link only when the holder was given a BaseActivity; otherwise nothing happens. Any
     * exception from openBrowser is printed and swallowed.
     */
    @Override
    public void openInBrowser(String url) {
        try {
            if (activity != null && activity instanceof BaseActivity) {
                ((BaseActivity) activity).openBrowser(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
