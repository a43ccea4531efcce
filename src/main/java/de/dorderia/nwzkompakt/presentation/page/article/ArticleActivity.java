/*
 * Picks the article content from the intent extras and adds it to main_container. It also wires
 * the fake action bar, whose views are held in inherited fields. The paywall is attached with the
 * intent's isPremium flag before any content is added and detached in onDestroy, so it spans the
 * activity's whole life. Back presses are handled in layers. The shown fragments call the action
 * bar methods to set position, count and bookmark state.
 */
package de.dorderia.nwzkompakt.presentation.page.article;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.Constants;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.flavor.Paywall;
import de.dorderia.nwzkompakt.presentation.lib.BaseActivity;
import de.dorderia.nwzkompakt.presentation.page.article.article.ArticleFragment;
import de.dorderia.nwzkompakt.presentation.page.article.articlepager.ArticlePagerFragment;

/**
 * Shows articles under a fake action bar (back, "position/count", bookmark, share): the pager over
 * a resort's articles when a resort is given, else one ArticleFragment for an article id or a URL.
 * The Moin's "moin" is no resort: its articles are shown alone.
 * The paywall watches the pages loaded here from onCreate to onDestroy.
 */
public class ArticleActivity extends BaseActivity {

    private Paywall paywall;
    /**
     * The title of a web page opened with a header ("webview_header"); null for articles.
     */
    private String webViewTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);

        // These fields are inherited, not declared here. They must be set before any fragment
        // calls the action bar methods.
        actionBar = findViewById(R.id.fake_action_bar);
        fragmentContainer = findViewById(R.id.fragment_container);
        fakeActionBarBackButton = findViewById(R.id.click_area_back);
        fakeActionBarResortName = findViewById(R.id.fake_action_bar_title);
        fakeActionBarPosition = findViewById(R.id.fake_action_bar_position);
        fakeActionBarCount = findViewById(R.id.fake_action_bar_count);
        fakeActionBarBookmark = findViewById(R.id.click_area_bookmark);
        fakeActionBarShare = findViewById(R.id.click_area_share);

        paywall = App.getComponent().getDataModule().getPaywall();
        // A missing isPremium extra counts as false.
        paywall.attach(this, getIntent().getBooleanExtra("isPremium", false));

        if (getIntent().getBooleanExtra("webview_header", false)) {
            webViewTitle = getIntent().getStringExtra("title");
            // Set before any content opens, so the header title is already in place when a
            // fragment later updates the bar. The setActionBarText override keeps it.
            setActionBarText(webViewTitle);
        }

        // the fragment manager restores the shown fragment itself
        if (savedInstanceState == null) {
            openContent();
        }
    }

    private void openContent() {
        // A resort wins over an article id: an intent carrying both opens the pager and passes the
        // article id on to it.
        String resortId = getIntent().getStringExtra("resortId");
        String articleId = getIntent().getStringExtra("articleId");
        String url = getIntent().getStringExtra("url");

        Fragment fragment;
        String tag;
        // For the moin resort this check fails, so the article id or the url decides instead.
        if (resortId != null && !resortId.isEmpty() && !resortId.equals(Constants.RESORT_ID_MOIN)) {
            // tabId defaults to 0, and the metadata extra may be null.
            fragment = ArticlePagerFragment.newInstance(resortId, getIntent().getIntExtra("tabId", 0), articleId, getIntent().getStringExtra(ArticlePagerFragment.ARTICLE_METADATA));
            tag = ArticlePagerFragment.TAG;
        } else if (articleId != null && !articleId.isEmpty()) {
            fragment = ArticleFragment.newInstance(articleId);
            tag = ArticleFragment.TAG;
        } else if (url != null && !url.isEmpty()) {
            fragment = ArticleFragment.newInstanceForSingleUrl(url);
            tag = ArticleFragment.TAG;
        } else {
            // With nothing to show, the activity closes without adding a fragment; the paywall is
            // already attached and onDestroy detaches it.
            finish();
            return;
        }
        // commit is asynchronous, so the fragment is not yet attached when onCreate returns.
        getSupportFragmentManager().beginTransaction().add(R.id.main_container, fragment, tag).commit();
    }

    @Override
    protected void onDestroy() {
        // Ends the paywall span before the base class tears down.
        paywall.detach();
        super.onDestroy();
    }

    /**
     * Back first goes back inside the shown article's WebView, then closes what was opened on top
     * (an article from a link, a gallery, the login, the regwall), then the activity.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment top = getTopFragment();
        // Each content type first gets the chance to consume back inside its WebView. A true
        // result ends handling here.
        if (top instanceof ArticleFragment && ((ArticleFragment) top).letWebViewGoBackAndReturnSuccess()) {
            return;
        }
        if (top instanceof ArticlePagerFragment && ((ArticlePagerFragment) top).letWebViewGoBackAndReturnSuccess()) {
            return;
        }
        // Next, one entry is popped from the back stack; popBackStack runs asynchronously.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return;
        }
        // The activity closes only when there is nothing left to undo.
        super.onBackPressed();
    }

    /**
     * Shows the position and the count of the article, e.g. "3" and "/12". A web page opened with a
     * header keeps its title.
     */
    @Override
    public void setActionBarText(String ressortName, String pageRessort, String pageCount) {
        // When a header title exists, it replaces the ressort name.
        super.setActionBarText(webViewTitle != null ? webViewTitle : ressortName, pageRessort, pageCount);
        fakeActionBarPosition.setText(pageRessort);
        // Example: pageRessort "3" and pageCount "12" show "3" and "/12". A null or empty count
        // shows nothing rather than a lone slash.
        fakeActionBarCount.setText(pageCount == null || pageCount.isEmpty() ? "" : "/" + pageCount);
    }

    public void setBookmarkButtonListener(View.OnClickListener onClickListener) {
        fakeActionBarBookmark.setOnClickListener(onClickListener);
        // The button becomes visible only once a listener is set. Until then it keeps the layout's
        // visibility.
        fakeActionBarBookmark.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the bookmark button as set.
     */
    public void enableActionBarBookmark() {
        fakeActionBarBookmark.setSelected(true);
    }

    /**
     * Shows the bookmark button as not set.
     */
    public void disableActionBarBookmark() {
        fakeActionBarBookmark.setSelected(false);
    }

    /**
     * Shows whether the article is among the user's loaded bookmarks.
     */
    public void showArtikelBookmarkState(String articleId) {
        // The answer depends on the bookmark list the user use case holds at this moment.
        if (App.getComponent().getDataModule().getUserUseCase().getUserBookmarks().isArticleBookmarked(articleId)) {
            enableActionBarBookmark();
        } else {
            disableActionBarBookmark();
        }
    }

    /**
     * @return the pager's 1-based position, or "" when no pager is shown
     */
    public String getCurrentArticlePosition() {
        Fragment pager = getSupportFragmentManager().findFragmentByTag(ArticlePagerFragment.TAG);
        // Looked up by tag, so a single ArticleFragment, or no fragment at all, gives an empty
        // string.
        return pager instanceof ArticlePagerFragment ? ((ArticlePagerFragment) pager).getCurrentPagePosition() : "";
    }
}
