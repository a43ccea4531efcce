/*
 * Declares the calls an article list presenter makes on its screen. These cover drawing a view
 * model, removing single rows, showing errors and snackbars, and stopping the refresh indicator
 * and paging listener. The rest open the many screens, browser pages and links an article list
 * leads to. The interface is package-private, so only classes in this package can implement or
 * call it.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.articlelist;

import de.dorderia.nwzkompakt.presentation.model.ArticleListViewModel;

/**
 * What ArticleListPresenter asks of an article list screen.
 */
interface ArticleListView {

    void draw(ArticleListViewModel viewModel);

    void removeItem(int articlePosition);

    void showError();

    void showSnackbar(String message);

    void removeScrollListener();

    void resetCounterNewArticles();

    void hideSwipeRefreshLoadingIndicator();

    void openArticleActivity(String ressortId, String articleId);

    /**
     * Same as the two-argument overload, but it also passes the article's metadata string along.
     */
    void openArticleActivity(String ressortId, String articleId, String articleMetadata);

    void openSubResortFragment(String resort);

    void openLocalAreaFragment(String area);

    void openSubscriptionOverviewFragment();

    void openSpecialLoginFragment();

    void openLogin();

    void openAdLink(String adLink);

    void trackScreenFirebase(String screenName);

    void openForgotPasswordInBrowser();

    void alertPopup();

    void openRegisterFragment();

    void openRegistrationInBrowser();

    void openPushSettingsFragment();

    void openUrlInternally(String url);

    void openArticleById(String articleId);

    void openUrlExternally(String url);
}
