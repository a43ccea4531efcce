/*
 * Defines what article screens ask of the paywall: attach it to an activity, check an article
 * before it opens or is drawn, and report loaded urls. The outcome comes back through the two
 * callback types. ArticleActivity calls attach in onCreate and detach in onDestroy.
 */
package de.dorderia.nwzkompakt.flavor;

import android.app.Activity;

import de.dorderia.nwzkompakt.data.model.article.Article;
import de.dorderia.nwzkompakt.presentation.model.ArticleViewModel;
import de.dorderia.nwzkompakt.presentation.page.article.article.ArticleView;

import rx.subscriptions.CompositeSubscription;

/**
 * The flavor's rules for opening articles: regwall on open, paywall when an article is counted.
 * PaywallImpl is this flavor's implementation; DataModule hands it out.
 */
public interface Paywall {

    /**
     * Callback without arguments, e.g. loading the article once it may open.
     */
    interface Function {
        void apply();
    }

    /**
     * Callback that receives the article to draw.
     */
    interface ArticleFunction {
        void apply(ArticleViewModel articleViewModel);
    }

    void info();

    boolean isPushPremium();

    /**
     * onSuccess is the step to run once the article may open. The subscription container is passed
     * along with the view.
     */
    void tryOpenArticle(ArticleView view, CompositeSubscription compositeSubscription, boolean isFreeArticle, Function onSuccess);

    void checkDrawArticle(ArticleViewModel article, ArticleFunction onSuccess);

    void onLoadUrl(Article article);

    /**
     * The premium flag comes from the opening intent; ArticleActivity passes false when it is
     * absent.
     */
    void attach(Activity activity, boolean isPremiumContent);

    /**
     * Called from ArticleActivity.onDestroy, ending the span that attach began.
     */
    void detach();
}
