/*
 * Reads the search term from shared preferences once, when the view is created, shows it in the
 * header, and adds an ArticleListFragment under SEARCH_RESORT_ID with the term as its second
 * argument. The list is a child fragment, so it is kept and restored together with this fragment.
 * Back goes through the hosting BaseActivity.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.lib.BaseActivity;
import de.dorderia.nwzkompakt.presentation.lib.BaseFragment;
import de.dorderia.nwzkompakt.presentation.page.resort.articlelist.ArticleListFragment;

/**
 * The results for the drawer's search term (stored under "nwz.menu.search.term"): a header with
 * the term, and an ArticleListFragment that loads the search as a ressort.
 */
public class SearchResultFragment extends BaseFragment {

    public static final String TAG = SearchResultFragment.class.getCanonicalName();

    /**
     * The ressort id under which ArticleListFragment loads search results.
     */
    public static final String SEARCH_RESORT_ID = "search";

    private static final String PREFS_KEY_SEARCH_TERM = "nwz.menu.search.term";
    private static final String KEY_NOT_FOUND = "nwz.shared.preferences.keyNotFound";

    public static SearchResultFragment newInstance() {
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        // Read synchronously while the view is built; the header shows even when the term is
        // empty.
        String searchTerm = getSearchTerm();
        TextView title = view.findViewById(R.id.search_result_title);
        title.setText(getString(R.string.resort_search_result_title, searchTerm));
        view.findViewById(R.id.search_result_back).setOnClickListener(v -> {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).goBack();
            }
        });
        // The list is added only on first creation, because after a recreation the child fragment
        // manager restores it. With no term, no list is added and only the header shows.
        if (savedInstanceState == null && !searchTerm.isEmpty()) {
            // commitAllowingStateLoss commits even if the host's state has already been saved.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.search_result_list_container,
                            ArticleListFragment.newInstanceForSinglePage(SEARCH_RESORT_ID, searchTerm),
                            ArticleListFragment.TAG)
                    .commitAllowingStateLoss();
        }
        return view;
    }

    private String getSearchTerm() {
        String searchTerm = App.getComponent().getDataModule().getSharedPreferencesRepository()
                .getStringSynchronously(PREFS_KEY_SEARCH_TERM);
        // A missing value or the KEY_NOT_FOUND marker becomes the empty term, which suppresses the
        // list. Otherwise surrounding spaces are cut, so "  rathaus " searches for "rathaus".
        if (searchTerm == null || searchTerm.equals(KEY_NOT_FOUND)) {
            return "";
        }
        return searchTerm.trim();
    }
}
