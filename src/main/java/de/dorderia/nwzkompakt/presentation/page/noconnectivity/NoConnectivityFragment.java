/*
 * Shows a no-connectivity screen and hands its behaviour to NoConnectivityPresenter, which serves
 * as both the retry click listener and the key listener of the root view. The onboarding flag is
 * read from the arguments in onCreate and given to the presenter. The same flag decides how close
 * leaves the screen: by restarting the app, or by popping the fragment back stack. The presenter
 * is attached in onStart and refresh and detached in onStop, while the listeners exist only
 * between onResume and onPause.
 */
package de.dorderia.nwzkompakt.presentation.page.noconnectivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.lib.BaseActivity;
import de.dorderia.nwzkompakt.presentation.lib.BaseFragment;
import de.dorderia.nwzkompakt.presentation.lib.ui.CustomTextView;

public class NoConnectivityFragment extends BaseFragment implements NoConnectivityView {

    /**
     * The fully qualified class name, usable as a fragment tag.
     */
    public static final String TAG = NoConnectivityFragment.class.getName();

    private static String ARG_OPENED_BY_ONBOARDING = "arg_opened_by_onboarding";

    private View rootView;
    private CustomTextView clickAreaRetry;

    private boolean openedByOnboarding;

    private NoConnectivityPresenter presenter;

    public static NoConnectivityFragment newInstance(boolean openedByOnboarding) {
        Bundle bundle = new Bundle();
        NoConnectivityFragment noConnectivityFragment = new NoConnectivityFragment();
        bundle.putBoolean(ARG_OPENED_BY_ONBOARDING, openedByOnboarding);
        noConnectivityFragment.setArguments(bundle);
        return noConnectivityFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Defaults to false when there are no arguments or the key is absent, such as for an
        // instance not created through newInstance.
        openedByOnboarding = false;

        if (args != null) {
            if (args.containsKey(ARG_OPENED_BY_ONBOARDING))
                openedByOnboarding = args.getBoolean(ARG_OPENED_BY_ONBOARDING);
        }

        // Created once per fragment instance, so the presenter outlives view recreation and the
        // attach and detach cycle below.
        presenter = new NoConnectivityPresenter(openedByOnboarding);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_no_connectivity, container, false);
        clickAreaRetry = rootView.findViewById(R.id.click_area_retry);
        // Damit Keyevents abgefangen werden
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.attach(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        clickAreaRetry.setOnClickListener(presenter);
        rootView.setOnKeyListener(presenter);
    }

    @Override
    public void onPause() {
        clickAreaRetry.setOnClickListener(null);
        rootView.setOnKeyListener(null);
        super.onPause();
    }

    @Override
    public void onStop() {
        // Pairs with attach in onStart, and refresh may attach again in between.
        presenter.detach();
        super.onStop();
    }

    @Override
    public void refresh() {
        // Attaches again without detaching first, so the presenter's attach must cope with being
        // called while already attached.
        presenter.attach(this);
    }

    @Override
    public void close() {
        // In the onboarding case, requireActivity throws IllegalStateException if the fragment is
        // no longer attached, and a host that is not a BaseActivity is left unchanged.
        if (openedByOnboarding) {
            FragmentActivity activity = requireActivity();
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).restartApp();
            }
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                if (fragmentManager != null) {
                    // Pops only when the back stack holds more than one entry; with two entries
                    // the top one is removed, and with one or none the screen stays. popBackStack
                    // is asynchronous, so notifyFragment runs before the pop has been carried out.
                    if (fragmentManager.getBackStackEntryCount() > 1) {
                        fragmentManager.popBackStack();
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).notifyFragment();
                        }
                    }
                }
            }
        }
    }

    /**
     * draw and onError come from NoConnectivityView and do nothing here.
     */
    @Override
    public void draw() {
        // nothing to draw
    }

    @Override
    public void onError() {

    }
}
