/*
 * Shows the subscribers' benefits page: onCreateView passes its layout, web view id and the fixed
 * page URL from resources to inflateWebPage, which builds the view.
 */
package de.dorderia.nwzkompakt.presentation.page.article.abo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.lib.BaseFragment;

/**
 * Gewinnspiele section: the subscribers' benefits and prize draws page in a web view.
 */
public class AboVorteilsweltFragment extends BaseFragment {
    public static final String TAG = AboVorteilsweltFragment.class.getCanonicalName();

    public AboVorteilsweltFragment() {
        // Required empty public constructor
    }

    public static AboVorteilsweltFragment newInstance() {
        AboVorteilsweltFragment fragment = new AboVorteilsweltFragment();
        // An empty Bundle is set so the fragment always has arguments, the same as the other
        // sections created through newInstance.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateWebPage(inflater, container, R.layout.fragment_abo_vorteilswelt, R.id.abo_vorteilswelt_webview, getString(R.string.abo_vorteilswelt_page_url));
    }
}
