/*
 * Builds the subscription section's view by passing its layout, web view id and a URL to
 * inflateWebPage. The URL is the non-empty exclusive URL from the fragment's arguments, or else
 * the subscription page URL from resources.
 */
package de.dorderia.nwzkompakt.presentation.page.article.abo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.lib.BaseFragment;

/**
 * Abo section: the subscription page in a web view, or the exclusive URL that
 * BaseActivity.openAboFragment puts into the arguments.
 */
public class AboFragment extends BaseFragment {
    public static final String TAG = AboFragment.class.getCanonicalName();

    /**
     * Key under which getPageUrl reads the exclusive URL from the arguments.
     */
    private static final String ARG_EXCLUSIVE_URL = "exclusiveurl";

    public AboFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments always exist, because openAboFragment adds the exclusive URL to them.
     */
    public static AboFragment newInstance() {
        AboFragment fragment = new AboFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateWebPage(inflater, container, R.layout.fragment_abo, R.id.abo_webview, getPageUrl());
    }

    private String getPageUrl() {
        // requireArguments throws IllegalStateException when no arguments are set, so the fragment
        // must be created through newInstance or be given arguments some other way.
        String exclusiveUrl = requireArguments().getString(ARG_EXCLUSIVE_URL);
        // A URL of length zero counts as absent, so both null and a zero-length value fall back to
        // the resource URL.
        if (exclusiveUrl != null && exclusiveUrl.length() > 0) {
            return exclusiveUrl;
        }
        return getString(R.string.abo_page_url);
    }
}
