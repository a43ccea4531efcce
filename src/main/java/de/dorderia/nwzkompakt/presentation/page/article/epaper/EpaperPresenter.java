/*
 * Builds the epaper teaser and forwards taps on the epaper click area to the view. attach stores
 * the view, creates a new subscription container and draws at once, while detach unsubscribes that
 * container, so attach must come first. draw picks the teaser image address from the stored app
 * environment and passes it to the view inside a ResortEpaperViewModel.
 */
package de.dorderia.nwzkompakt.presentation.page.article.epaper;

import android.view.View;

import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.Constants;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.model.ResortEpaperViewModel;
import de.dorderia.nwzkompakt.presentation.mvp.Presenter;

import rx.subscriptions.CompositeSubscription;

/**
 * Business logic for the epaper view.
 */
class EpaperPresenter implements Presenter<EpaperView>, View.OnClickListener {
    private EpaperView view;
    private CompositeSubscription compositeSubscription;

    public EpaperPresenter() {
    }

    @Override
    public void attach(EpaperView view) {
        this.view = view;
        compositeSubscription = new CompositeSubscription();
        draw();
    }

    @Override
    public void detach() {
        compositeSubscription.unsubscribe();
    }

    private void draw() {
        String teaserImageURL = "";

        int environmentId = App.getComponent().getDataModule().getSharedPreferencesRepository().getAppEnvironment();
        // The stored id is used as an enum ordinal, so it must lie inside the enum's range or
        // values() throws an ArrayIndexOutOfBoundsException.
        Constants.AppEnvironment appEnvironment = Constants.AppEnvironment.values()[environmentId];

        switch (appEnvironment)
        {
            case LIVE:
                teaserImageURL = "https://newsapp.example/epaper/epaper.jpg";
                break;
            case APINEW:
            case DEV:
            case RELAUNCH:
                teaserImageURL = "https://newsapp-staging.example/epaper/epaper.jpg";
                break;
        }
        ResortEpaperViewModel epaperViewModel = new ResortEpaperViewModel(teaserImageURL);
        view.draw(epaperViewModel);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.click_area_epaper) {
            view.openGooglePlayEpaperApp();
        }
    }
}
