/*
 * Builds its whole view through BaseFragment.inflateWebPage, passing the layout, the web view's id
 * and Constants.WORDLE_URL, and keeps no state of its own.
 */
package de.dorderia.nwzkompakt.presentation.page.wordle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.dorderia.nwzkompakt.Constants;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.lib.BaseFragment;

/**
 * Wordle section: the puzzle page in a web view.
 */
public class WordleFragment extends BaseFragment {
    public static final String TAG = WordleFragment.class.getCanonicalName();

    public WordleFragment() {
        // Required empty public constructor
    }

    /**
     * Sets an empty arguments bundle, as the other screens do, so getArguments does not return
     * null.
     */
    public static WordleFragment newInstance() {
        WordleFragment fragment = new WordleFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateWebPage(inflater, container, R.layout.fragment_wordle, R.id.wordle_webview, Constants.WORDLE_URL);
    }
}
