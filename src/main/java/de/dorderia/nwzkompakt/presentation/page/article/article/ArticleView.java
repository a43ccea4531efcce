/*
 * Declares the calls that the article presenter and the paywall make on the article screen. These
 * cover drawing and refreshing the article, progress and error feedback, the subscriptions button,
 * the bookmark state, and sharing by URL or by article. They also cover opening ressorts, separate
 * articles, the special login and the regwall, and the web view's own back history.
 * updateFakeActionBarTitle takes the same view model type as draw.
 */
package de.dorderia.nwzkompakt.presentation.page.article.article;

import de.dorderia.nwzkompakt.data.model.article.Article;
import de.dorderia.nwzkompakt.presentation.model.ArticleViewModel;

/**
 * The article page as ArticlePresenter and the paywall drive it. ArticleFragment implements it.
 */
public interface ArticleView {

    void initUpdateOfFakeActionBarTitle();

    void updateFakeActionBarTitle(ArticleViewModel avm);

    void draw(ArticleViewModel viewModel);

    void refresh();

    void showError();

    void showToast(String message);

    void showProgress();

    void hideProgress();

    void showSubscriptionsButton();

    void hideSubscriptionsButton();

    void openArticleSubscriptionFragment(String articleId);

    void actionBarBackButtonClick();

    void actionBarBookmarkButtonState(boolean isBookmarkSet);

    void openSpecialLoginFragment();

    void alertPopup();

    void shareUrl(String url);

    void shareArticle(Article article);

    void showErrorShareFailed();

    /**
     * @return true if the web view went back inside its own history
     */
    boolean webViewGoBackSuccess();

    void loadUrl(String url, Article article);

    void openRessortById(String resortId);

    boolean launchedThisFragmentInPager();

    void openArticleInSeparateFragment(String articleId);

    /**
     * @return the 1-based pager position as text, or "" outside a pager
     */
    String getCurrentItemPosition();

    void openRegwall();
}
