/*
 * Routes taps on Maerkte teaser cards either to the advertisement creation page or to a tracked
 * external link. attach stores the view, makes a new subscription container and asks the view to
 * draw, and detach unsubscribes it. Advertisement creation is offered only in the nwz flavor. It
 * also requires a logged-in user with some form of subscription, and everyone else gets an alert.
 */
package de.dorderia.nwzkompakt.presentation.page.article.maerkte;

import android.view.View;

import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.component.module.ThreadingModule;
import de.dorderia.nwzkompakt.data.repository.sharedpreferences.SharedPreferencesRepository;
import de.dorderia.nwzkompakt.presentation.mvp.Presenter;
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.MaerkteRecyclerView.model.BigTeaserModel;
import de.dorderia.nwzkompakt.util.Utils;

import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Business logic for the Maerkte fragment.
 * Is used by {@link MaerkteFragment}
 */
class MaerktePresenter implements Presenter<MaerkteView>, View.OnClickListener {
    private MaerkteView view;
    private CompositeSubscription compositeSubscription;

    private final ThreadingModule threadingModule;
    private final SharedPreferencesRepository sharedPreferencesRepository;

    MaerktePresenter(ThreadingModule threadingModule,
                     SharedPreferencesRepository sharedPreferencesRepository) {
        this.threadingModule = threadingModule;
        this.sharedPreferencesRepository = sharedPreferencesRepository;
    }

    @Override
    public void attach(MaerkteView view) {
        this.view = view;
        compositeSubscription = new CompositeSubscription();
        draw();
    }

    private void draw() {
        view.draw();
    }

    @Override
    public void detach() {
        compositeSubscription.unsubscribe();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cardarticleImage) {
            // BigTeaserViewHolder.bind stores the card's BigTeaserModel as this view's tag, which
            // makes the cast hold.
            final BigTeaserModel model = (BigTeaserModel) v.getTag();
            Timber.d("R.id.cardarticleImage was clicked");
            if(Utils.isNwzFlavor() && isCreateAdvertisement(v, model))
            {
                tryOpenCreateAdvertisement();
            } else {
                // Every other link passes through the tracking module, and the view opens whatever
                // address the module returns.
                String clickoutURL = App.getComponent().getTrackingModule().handleInternalClickout(model.linkUrl);
                view.openBrowser(clickoutURL);
            }
        }
    }

    private boolean isCreateAdvertisement(View v, BigTeaserModel model) {
        // Compares resolved text. A card is the advertisement entry when its link equals the text
        // of maerkte_link00, just as the fragment's draw builds links with getString.
        return v.getContext().getString(R.string.maerkte_link00).equals(model.linkUrl);
    }


    private boolean userLoggedIn() {
        String userNr = App.getComponent().getDataModule().getSharedPreferencesRepository().getStringSynchronously("nwz.user.id");
        // A missing id, an empty id and the repository's key-not-found marker all count as logged
        // off.
        return userNr != null && userNr.length() > 0 && !userNr.equals("nwz.shared.preferences.keyNotFound");
    }

    private void tryOpenCreateAdvertisement() {
        boolean isActiveBillingSubscriber = App.getComponent().getBillingHelper().isUserSubscriber();
        boolean fourteenDaysTrialActive = sharedPreferencesRepository.isFourteenDaysTrialActive();
        boolean isSubscribed = sharedPreferencesRepository.getBooleanSynchronously("nwz.user.issubscribed");

        // Billing subscription, stored subscription flag or an active trial each grant access
        boolean userHasSubscription = isActiveBillingSubscriber || isSubscribed || fourteenDaysTrialActive;

        // Both conditions are required. A logged-in user with only an active trial opens the page,
        // while a subscribed user without a stored id sees the alert.
        if(userLoggedIn() && userHasSubscription) {
            view.openCreateAdvertisement();

        } else {
            view.showSubscriptionAlert();
        }
    }
}
