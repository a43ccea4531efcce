/*
 * Inflates the wall and wires its three buttons to the hosting BaseActivity: register opens in the
 * browser, while login and close both go back first.
 */
package de.dorderia.nwzkompakt.presentation.page.regwall;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.os.Bundle;

import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.lib.BaseActivity;
import de.dorderia.nwzkompakt.presentation.lib.BaseFragment;

/**
 * Shown over an article when a logged-out reader has read the free number of articles: it asks
 * them to register or log in. Closing it goes back to the article.
 */
public class RegwallFragment extends BaseFragment {

    public static final String TAG = RegwallFragment.class.getName();

    public static RegwallFragment newInstance() {
        return new RegwallFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_regwall, container, false);
        // The host is taken once, when the view is made, and used by all three listeners.
        BaseActivity activity = (BaseActivity) getActivity();
        view.findViewById(R.id.regwall_button_register).setOnClickListener(v -> activity.openRegistrationInBrowser());
        view.findViewById(R.id.regwall_button_login).setOnClickListener(v -> {
            // Back first, then the login, so the wall is gone before the login opens.
            activity.goBack();
            activity.openLoginFragment(false);
        });
        view.findViewById(R.id.regwall_button_close).setOnClickListener(v -> activity.goBack());
        return view;
    }
}
