/*
 * Shows the topic subscription list for logged-off users. The presenter is created in onCreate,
 * attached in onStart and on refresh, and detached in onStop. draw receives a
 * SubscribeChannelViewModel and feeds its list items to an ArticleSubscriptionAdapter. That
 * adapter is stored on the presenter and is also given the presenter when it is built.
 */
package de.dorderia.nwzkompakt.presentation.page.article.mytopics.loggedoff;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.lib.BaseFragment;
import de.dorderia.nwzkompakt.presentation.model.SubscribeChannelViewModel;
import de.dorderia.nwzkompakt.presentation.page.article.articlesubscription.ArticleSubscriptionAdapter;

/**
 * Fragment for the topics page shown to logged-off users.
 */
public class MyTopicsFragment extends BaseFragment implements MyTopicsView {
    public static final String TAG = MyTopicsFragment.class.getCanonicalName();

    private MyTopicsPresenter presenter;


    public MyTopicsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment MyTopicsFragment.
     */
    public static MyTopicsFragment newInstance() {
        Bundle args = new Bundle();

        MyTopicsFragment fragment = new MyTopicsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new MyTopicsPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mytopics_loggedoff, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.attach(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        presenter.detach();
        super.onStop();
    }

    @Override
    public void refresh() {
        // presenter is used here without a null check, so refresh needs onCreate to have run
        // first.
        presenter.attach(this);
    }

    @Override
    public void draw(SubscribeChannelViewModel topicsViewModel) {
        // The adapter is created and wired to the RecyclerView only on the first draw, and later
        // calls just replace its data. getView must be non-null here, which holds once
        // onCreateView has returned.
        if(presenter.adapter == null)
        {
            RecyclerView recyclerView = getView().findViewById(R.id.recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

            presenter.adapter = new ArticleSubscriptionAdapter(presenter);
            recyclerView.setAdapter(presenter.adapter);
            presenter.adapter.setData(topicsViewModel.listItems);
        }
        else
        {
            presenter.adapter.setData(topicsViewModel.listItems);
        }
    }

    /**
     * Errors leave the current list unchanged and show nothing.
     */
    @Override
    public void showError() {

    }
}
