/*
 * Shows the user's followed topics in a grid and removes a tapped topic from the shown list. The
 * fragment creates a TopicPresenter in onCreate, attaches it in onStart and detaches it in onStop,
 * and the presenter answers through draw or showError. Clicks on rows and buttons all come to
 * onClick, which tells them apart by the view's tag. onClick passes each result to the host
 * activity, which has to implement OnListFragmentInteractionListener for any click to count.
 */
package de.dorderia.nwzkompakt.presentation.topics;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.lib.BaseFragment;
import de.dorderia.nwzkompakt.presentation.model.SubscribeChannelViewModel;
import de.dorderia.nwzkompakt.presentation.page.article.articlesubscription.ArticleSubscriptionAdapter;
import de.dorderia.nwzkompakt.presentation.page.article.articlesubscription.ArticleSubscriptionListItem;
import de.dorderia.nwzkompakt.presentation.topics.dummy.DummyContent;

import java.util.ArrayList;
import java.util.List;

/**
 * The topics the user follows. A tap on a topic's icon removes it from the list; the host hears of
 * each removal and of the "done" and close buttons.
 */
public class TopicFragment extends BaseFragment implements TopicView, View.OnClickListener {

	public static final String TAG = TopicFragment.class.getName();

	/**
	 * Column count for the grid, read in onCreateView with 1 as the default; create the fragment
	 * through newInstance so the arguments are set.
	 */
	private static final String ARG_COLUMN_COUNT = "column-count";

	public interface OnListFragmentInteractionListener {
		void onFragmentInteraction(View v);

		void itemRemoved(int position);

		void onListFragmentInteraction(DummyContent.DummyItem item);
	}

	private TopicPresenter presenter;
	private OnListFragmentInteractionListener listener;
	private ArticleSubscriptionAdapter adapter;
	/**
	 * The rows as shown. They are replaced, never edited in place, so a list already given to the
	 * adapter keeps its contents.
	 */
	private List<ArticleSubscriptionListItem> items = new ArrayList<>();
	private View progressLayout;

	public static TopicFragment newInstance(int columnCount) {
		Bundle args = new Bundle();
		args.putInt(ARG_COLUMN_COUNT, columnCount);
		TopicFragment fragment = new TopicFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A host that does not implement the listener leaves it null, and onClick then ignores
		// every click, removals included.
		if (context instanceof OnListFragmentInteractionListener) {
			listener = (OnListFragmentInteractionListener) context;
		}
	}

	@Override
	public void onDetach() {
		listener = null;
		super.onDetach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		presenter = new TopicPresenter(App.getComponent().getThreadingModule(),
				App.getComponent().getDataModule().getUserUseCase(),
				App.getComponent().getDataModule().getLoginFollowUseCase());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_subscribe_channel, container, false);
		RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
		recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getArguments().getInt(ARG_COLUMN_COUNT, 1)));
		adapter = new ArticleSubscriptionAdapter(this);
		recyclerView.setAdapter(adapter);
		progressLayout = view.findViewById(R.id.progress_layout);
		view.findViewById(R.id.done).setOnClickListener(this);
		view.findViewById(R.id.click_area_subscribe).setOnClickListener(this);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Every start loads the topics again and draw replaces items, so removals made before a
		// stop are no longer shown after the next start.
		presenter.attach(this);
	}

	@Override
	public void onStop() {
		// Detached before super.onStop, so no draw or showError arrives for a stopped fragment.
		presenter.detach();
		super.onStop();
	}

	/**
	 * The host reaches getUserrootTopics and saveToCloud through this.
	 */
	public TopicPresenter getPresenter() {
		return presenter;
	}

	@Override
	public void draw(SubscribeChannelViewModel viewModel) {
		progressLayout.setVisibility(View.GONE);
		items = viewModel.listItems;
		adapter.setData(items);
	}

	@Override
	public void showError() {
		progressLayout.setVisibility(View.GONE);
		Toast.makeText(getContext(), R.string.error_loading_subscriptions_failed, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		if (listener == null) {
			return;
		}
		// A view whose tag equals a row acts as that row's remove control; any other view, such as
		// done or the subscribe area, goes to onFragmentInteraction.
		int position = items.indexOf(v.getTag());
		if (position >= 0) {
			// Copied first so the list the adapter was last given stays unchanged. Positions index
			// the current list: with rows a, b, c, tapping b reports 1 and leaves a, c; tapping c
			// then also reports 1. A parallel list kept in the same order therefore stays in step
			// when the host removes the same index.
			items = new ArrayList<>(items);
			items.remove(position);
			adapter.setData(items);
			listener.itemRemoved(position);
		} else {
			listener.onFragmentInteraction(v);
		}
	}
}
