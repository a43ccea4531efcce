/*
 * Shows, for one article, a list of subscription choices that the user can toggle and then save. A
 * presenter built in onCreate from the article id and data-module dependencies is attached in
 * onStart and on refresh, and detached in onStop. While attached it drives the view through draw,
 * progress, error and close calls. The presenter also receives all clicks: those of the done and
 * subscribe buttons while resumed, and those of each list row through the adapter. The adapter is
 * created on the first draw and stored on the presenter; later draws update it.
 */
package de.dorderia.nwzkompakt.presentation.page.article.articlesubscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.lib.BaseFragment;
import de.dorderia.nwzkompakt.presentation.model.SubscribeChannelViewModel;
import de.dorderia.nwzkompakt.util.LayoutUtils;

public class ArticleSubscriptionFragment extends BaseFragment implements ArticleSubscriptionView
{
	public static final String	TAG = ArticleSubscriptionFragment.class.getName();

	/**
	 * Public so that callers can name the argument; newInstance stores the article id under it and
	 * onCreate reads it back.
	 */
	public static final String ARTICLE_ID = "articleId";


	// views
	private RecyclerView recyclerView;
	private ImageView subscriptionFab;
    private ImageView doneAndSave;
	private ProgressBar progressBar;
	private RelativeLayout progressLayout;

	// presenter
	private ArticleSubscriptionPresenter presenter;

	// -----------------------------------------------------------------------------
	// #region Activity LifeCycle
	// -----------------------------------------------------------------------------

	public static ArticleSubscriptionFragment newInstance(String articleId) {
		Bundle bundle = new Bundle();
		bundle.putString(ARTICLE_ID, articleId);

		ArticleSubscriptionFragment fragment = new ArticleSubscriptionFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter is created once per fragment instance, and the article id comes from the
		// arguments so it survives recreation.
		presenter = new ArticleSubscriptionPresenter(App.getComponent().getThreadingModule(),
				App.getComponent().getDataModule().getArticleRepository(),
				App.getComponent().getDataModule().getLoginFollowUseCase(),
				App.getComponent().getDataModule().getUserUseCase(),
				App.getComponent().getDataModule().getSharedPreferencesRepository(),
				getArguments().getString(ARTICLE_ID));
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_subscribe_channel, container, false);

		recyclerView = view.findViewById(R.id.recyclerview);
		subscriptionFab = view.findViewById(R.id.click_area_subscribe);
		doneAndSave = view.findViewById(R.id.done);
		progressLayout = view.findViewById(R.id.progress_layout);
		progressBar = view.findViewById(R.id.progressbar);
		// The progress bar is tinted here and again in showProgress, each time it is shown.
		LayoutUtils.setProgressColor(progressBar);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		presenter.attach(this);
	}


	@Override
	public void onResume() {
		super.onResume();
		// Button clicks reach the presenter only between onResume and onPause; onPause removes the
		// listeners so a paused screen no longer forwards taps.
		doneAndSave.setOnClickListener(presenter);
		subscriptionFab.setOnClickListener(presenter);
	}

	@Override
	public void onPause() {
		doneAndSave.setOnClickListener(null);
		subscriptionFab.setOnClickListener(null);
		super.onPause();
	}

	@Override
	public void onStop() {
		presenter.detach();
		super.onStop();
	}
	
	// #endregion


	// -----------------------------------------------------------------------------
	// #region Activity View
	// -----------------------------------------------------------------------------

	@Override
	public void refresh() {
		presenter.attach(this);
	}

	@Override
	public void draw(SubscribeChannelViewModel viewModel) {
		createList(viewModel);
	}

	@Override
	public void showError() {
		// Fragment.getString throws if the fragment is no longer attached to a context, for
		// instance when an error arrives late; the catch drops the toast in that case.
		try {
			Toast.makeText(getContext(), getString(R.string.error_loading_subscriptions_failed), Toast.LENGTH_SHORT).show();
		} catch ( Exception e ) {}
	}

	@Override
	public void close() {
		// Closing finishes the whole host activity, not just this fragment.
		getActivity().finish();
	}

	@Override
	public void showProgress() {
		progressLayout.setVisibility(View.VISIBLE);
		LayoutUtils.setProgressColor(progressBar);
	}

	@Override
	public void hideProgress() {
		progressLayout.setVisibility(View.GONE);
	}

	@Override
	public void showLoginError() {
		Toast.makeText(getContext(), getString(R.string.login_to_proceed), Toast.LENGTH_SHORT).show();
	}

	// #endregion


	// -----------------------------------------------------------------------------
	// #region Utils
	// -----------------------------------------------------------------------------

	private void createList(SubscribeChannelViewModel viewModel) {
		// The presenter holds the adapter, so whether a draw is the first one is decided by
		// presenter.adapter being null.
		if ( presenter.adapter == null ) {
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
			recyclerView.setLayoutManager(linearLayoutManager);
			// The presenter doubles as the rows' click listener, so icon taps and button taps go
			// to the same handler.
			ArticleSubscriptionAdapter adapter = new ArticleSubscriptionAdapter(presenter);
			recyclerView.setAdapter(adapter);

			// Data is set before the adapter is handed to the presenter, so the initial list is
			// bound through the empty-list branch of setData.
			adapter.setData(viewModel.listItems);

			presenter.adapter = adapter;
		} else {
			// Later draws go through setData's diff, so only rows whose selection changed are
			// redrawn when the list size stays the same.
			presenter.adapter.setData(viewModel.listItems);
		}
	}


	// #endregion


}
