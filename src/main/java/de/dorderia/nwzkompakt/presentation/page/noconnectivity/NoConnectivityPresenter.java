/*
 * Reacts to the retry click and, in onboarding mode, to the back key; both end in retry, which
 * checks the network and either closes the view or reports the error.
 */
package de.dorderia.nwzkompakt.presentation.page.noconnectivity;

import android.view.KeyEvent;
import android.view.View;

import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.mvp.Presenter;
import de.dorderia.nwzkompakt.util.NetworkUtils;

/**
 * Retry on the offline screen: closes it when the connection is back. Opened by onboarding, the
 * back key retries too, so the start cannot be left half done.
 */
class NoConnectivityPresenter implements Presenter<NoConnectivityView>, View.OnClickListener, View.OnKeyListener {

    private final boolean openedByOnboarding;

    /**
     * Null before attach and after detach, and retry then does nothing.
     */
    private NoConnectivityView view;

    NoConnectivityPresenter(boolean openedByOnboarding) {
        this.openedByOnboarding = openedByOnboarding;
    }

    @Override
    public void attach(NoConnectivityView view) {
        this.view = view;
        view.draw();
    }

    @Override
    public void detach() {
        view = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.click_area_retry) {
            retry();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false leaves other keys, and back outside onboarding, to normal handling.
        if (keyCode != KeyEvent.KEYCODE_BACK || !openedByOnboarding) {
            return false;
        }
        // Only key-up retries, so a single press, which brings a down and an up, retries once;
        // both are consumed by returning true.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            retry();
        }
        return true;
    }

    private void retry() {
        if (view == null) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(App.getApplication())) {
            view.close();
        } else {
            view.onError();
        }
    }
}
