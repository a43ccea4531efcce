/*
 * Takes the ressort name from its arguments and uses it as the header text. In onViewCreated it
 * also passes the name as both ressort id and title for the list that the host activity adds into
 * subresort_list_container. The header is built in onCreateView, and the list is requested only
 * afterwards, once its container exists. Back calls the activity's onBackPressed, so it follows
 * whatever back handling the activity has.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.subresort;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.lib.BaseActivity;
import de.dorderia.nwzkompakt.presentation.lib.BaseFragment;

/**
 * A ressort's list in its own screen over the pager (a section, a "more" row, a drawer entry or a
 * deep link): a header with back arrow and the ressort's name, and the ressort's
 * ArticleListFragment, which BaseActivity.openArticleListInSubResortFragment puts below it.
 */
public class SubResortFragment extends BaseFragment {

    public static final String TAG = SubResortFragment.class.getCanonicalName();

    private static final String ARG_SUB_RESORT_NAME = "subResortName";

    /**
     * Kept in the arguments, so the name survives a recreation of the fragment.
     */
    public static SubResortFragment newInstance(String subResortName) {
        Bundle args = new Bundle();
        args.putString(ARG_SUB_RESORT_NAME, subResortName);
        SubResortFragment fragment = new SubResortFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subresort, container, false);
        TextView title = view.findViewById(R.id.subresort_title);
        // A missing argument gives null, which leaves the title empty.
        title.setText(getSubResortName());
        view.findViewById(R.id.subresort_back).setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is added once; after a recreation the fragment manager restores it.
        if (savedInstanceState == null && getActivity() instanceof BaseActivity) {
            // This runs in onViewCreated because the container must exist before the activity adds
            // the list into it.
            FrameLayout listContainer = view.findViewById(R.id.subresort_list_container);
            ((BaseActivity) getActivity()).openArticleListInSubResortFragment(listContainer, getSubResortName(), getSubResortName());
        }
    }

    private String getSubResortName() {
        // Null only for a fragment built without arguments; newInstance always sets them.
        return getArguments() != null ? getArguments().getString(ARG_SUB_RESORT_NAME) : null;
    }
}
