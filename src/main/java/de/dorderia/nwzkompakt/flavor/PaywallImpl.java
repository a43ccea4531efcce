/*
 * Decides, for the article screens, whether content may be shown or a regwall or the
 * PaywallActivity must be opened. tryOpenArticle checks login credentials on the IO scheduler,
 * then calls back on the main scheduler. attach subscribes an observer to the article-count stream
 * that onLoadUrl feeds. Each emission is checked against the premium flag, the stored login and
 * subscription, and the billing helper. attach and detach nest: attaching over an attached
 * activity saves that activity and its flags on a stack, and detach restores them.
 */
package de.dorderia.nwzkompakt.flavor;

import android.app.Activity;
import android.content.Intent;

import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.component.module.DataModule;
import de.dorderia.nwzkompakt.component.module.ThreadingModule;
import de.dorderia.nwzkompakt.data.model.article.Article;
import de.dorderia.nwzkompakt.data.repository.login.LoginFollowUseCase;
import de.dorderia.nwzkompakt.data.repository.observer.ObserverRepository;
import de.dorderia.nwzkompakt.data.repository.sharedpreferences.SharedPreferencesRepository;
import de.dorderia.nwzkompakt.presentation.model.ArticleViewModel;
import de.dorderia.nwzkompakt.presentation.page.article.article.ArticleView;
import de.dorderia.nwzkompakt.presentation.page.paywall.PaywallActivity;
import de.dorderia.nwzkompakt.util.Utils;

import rx.Observer;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import java.util.Stack;

import timber.log.Timber;

public class PaywallImpl implements Paywall {
    private Observer<Boolean> articleCountObserver;
    private Subscription subscriptionArticleCountObserver;
    /**
     * Set when PaywallActivity is started for the attached activity; a second trigger then
     * finishes the activity instead of starting another paywall.
     */
    private boolean paywallAlreadyPresented;
    private final SharedPreferencesRepository sharedPreferencesRepository;
    private final LoginFollowUseCase loginFollowUseCase;
    private final ObserverRepository observerRepository;
    private final ThreadingModule threadingModule;
    /**
     * Premium flag passed to attach; when true, even a free article shows the paywall unless the
     * user has a login with a subscription or is a billing subscriber.
     */
    private boolean isPremiumContent;
    /**
     * Whether the last article loaded under the attached activity may be read without a
     * subscription.
     */
    private boolean lastArticleFree;
    private Activity attachedActivity;
    /**
     * Attach the activities attached before the attached one again, as they were, the nearest on
     * top: when a screen opened over an article (e.g. an article screen from the paywall's month
     * pass) is detached, the paywall watches that article again.
     */
    private final Stack<Runnable> attachmentsBelow = new Stack<>();

    public PaywallImpl(DataModule dataModule, ThreadingModule threadingModule) {
        sharedPreferencesRepository = dataModule.getSharedPreferencesRepository();
        loginFollowUseCase = dataModule.getLoginFollowUseCase();
        observerRepository = dataModule.getObserverRepository();
        this.threadingModule = threadingModule;
    }

    @Override
    public void info() {
        Timber.d("NWZ Paywall");
    }


    @Override
    public boolean isPushPremium() {
        return isPremiumContent;
    }


    @Override
    public void tryOpenArticle(final ArticleView view, CompositeSubscription compositeSubscription, boolean isFreeArticle, final Paywall.Function onSuccess) {
        if (isFreeArticle) {
            onSuccess.apply();
            return;
        }

        compositeSubscription.add(loginFollowUseCase.userHasValidLoginCredentials()
                .subscribeOn(threadingModule.getIoScheduler())
                .observeOn(threadingModule.getMainScheduler())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Boolean hasValidLoginCredentials) {
                        if (!hasValidLoginCredentials) {
                            final int count = Utils.getRegwallArticleCookieCount();
                            Timber.d("RegwallArticleCookieCount: %s", count);

                            // Example: with no valid login, a count of 19 opens the regwall and 18
                            // does not; in both cases onSuccess still runs afterwards.
                            if (count >= 19) {
                                view.openRegwall();
                            }
                        }
                        onSuccess.apply();
                    }
                }));
    }




    @Override
    public void checkDrawArticle(ArticleViewModel article, Paywall.ArticleFunction onSuccess) {
        onSuccess.apply(article);
    }

    @Override
    public void onLoadUrl(Article article) {
        observerRepository.myArticleCountChangedState(article);
    }


    @Override
    public void attach(Activity activity, boolean isPremiumContent) {
        // The pushed runnable re-attaches the activity below, which resets its flags and
        // resubscribes it, and then puts back its saved flags. attach must run first or the reset
        // would overwrite them.
        if (attachedActivity != null) {
            Activity below = attachedActivity;
            boolean premiumBelow = this.isPremiumContent, presentedBelow = paywallAlreadyPresented, freeBelow = lastArticleFree;
            attachmentsBelow.push(() -> {
                attach(below, premiumBelow);
                paywallAlreadyPresented = presentedBelow;
                lastArticleFree = freeBelow;
            });
        }
        attachedActivity = activity;
        this.isPremiumContent = isPremiumContent;

        // A fresh attachment has shown no paywall and treats the article as free, so a null
        // emission before any article never triggers the paywall.
        paywallAlreadyPresented = false;
        lastArticleFree = true;
        addObserver(activity);
    }

    @Override
    public void detach() {
        removeObserver();
        // Clearing the activity before popping means the restoring attach finds nothing attached
        // and pushes no new entry onto the stack.
        attachedActivity = null;
        if (!attachmentsBelow.isEmpty()) {
            attachmentsBelow.pop().run();
        }
    }


    private void removeObserver() {
        Timber.d("removeObserver()");
        if (subscriptionArticleCountObserver != null) {
            subscriptionArticleCountObserver.unsubscribe();
            // Dropping the observer lets addObserver's null check build a new one bound to the new
            // activity.
            articleCountObserver = null;
        }
    }


    private void addObserver(final Activity activity) {
        // Removing first keeps only one live subscription, bound to the current activity, so an
        // older activity never receives paywall decisions.
        removeObserver();

        Timber.d("addObserver()");

        if (articleCountObserver == null) {
            Timber.d("addObserver: articleCountObserver");
            articleCountObserver = new Observer<Boolean>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(Boolean isFreeArticle) {
                    // null (a page without an article, or the paywall closing): the last article
                    if (isFreeArticle == null) {
                        isFreeArticle = lastArticleFree;
                    }
                    lastArticleFree = isFreeArticle;
                    Timber.d("Freearticle: %s", isFreeArticle);

                    boolean isSubscriber = App.getComponent().getBillingHelper().isUserSubscriber();
                    // Example: a free article with the premium flag off returns; a non-free
                    // article returns only for a stored login with a subscription or trial, or for
                    // a billing subscriber; any other case calls showPaywall.
                    if (
                            (isFreeArticle && !isPremiumContent)
                                    ||
                                    (userLoggedIn() && hasNWZAbo())
                                    ||
                                    isSubscriber
                            ) {
                        return;
                    } else {
                        showPaywall(activity);
                    }
                }
            };
            subscriptionArticleCountObserver = observerRepository.observeMyArticleCountChangedState(articleCountObserver);
        }
    }



    private boolean userLoggedIn() {
        final String loginID = sharedPreferencesRepository.getStringSynchronously("nwz.user.id");
        // Counts as logged in only for a stored id that is non-null, non-empty and not the
        // not-found marker string.
        return loginID != null && loginID.length() > 0 && !loginID.equals("nwz.shared.preferences.keyNotFound");
    }

    private boolean isFourteenDaysTrialActive() {
        // 14 DAYS TRIAL
        return sharedPreferencesRepository.isFourteenDaysTrialActive();
    }

    private boolean hasNWZAbo() {
        // An active trial counts as a subscription even when the stored subscription flag is
        // false.
        if (isFourteenDaysTrialActive()) return true;
        return sharedPreferencesRepository.getBooleanSynchronously("nwz.user.issubscribed");
    }

    /**
     * The trial and remote-disabled checks return before the presented flag is set, so a later
     * emission can still open the paywall once they no longer apply.
     */
    private void showPaywall(Activity activity) {

        // 14 DAYS TRIAL
        if (isFourteenDaysTrialActive()) return;
        // switched off in the remote config
        if (PaywallActivity.isPaywallDisabled()) return;

        if (paywallAlreadyPresented) {
            activity.finish();
            return;
        } else {
            paywallAlreadyPresented = true;
        }
        Timber.d("showPaywall");
        activity.startActivity(new Intent(activity, PaywallActivity.class));
    }

}
