/*
 * Hosts a horizontal pager of article pages within one resort, driven by a presenter built in
 * onCreate from the fragment arguments. The presenter is attached in onStart and on refresh, and
 * detached in onStop and onDetach; while attached it calls draw with a view model. The first draw
 * builds the adapter and opens the pager at the requested position, while later draws only move to
 * that position and push fresh data. Back presses can be routed to the visible page's web view,
 * which is found by the tag the pager adapter gives its fragments.
 */
package de.dorderia.nwzkompakt.presentation.page.article.articlepager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.lib.BaseFragment;
import de.dorderia.nwzkompakt.presentation.model.ArticlePagerViewModel;
import de.dorderia.nwzkompakt.presentation.page.article.article.ArticleFragment;
import de.dorderia.nwzkompakt.presentation.page.article.article.ArticlePagerViewGroup;

import timber.log.Timber;

public class ArticlePagerFragment extends BaseFragment implements ArticlePagerView
{
	public static final String	TAG = ArticlePagerFragment.class.getName();

	/**
	 * Bundle keys; newInstance and onCreate must use the same constant for each value, or onCreate
	 * reads defaults instead of the passed arguments.
	 */
	private static final String	ARTICLE_POSITION = "tabId";
	private static final String	RESORT_ID = "resortId";
	public static final String ARTICLE_METADATA = "ARTICLE_METADATA";
	private static final String ARTICLE_POSITION_BY_ARTICLE_ID = "tabIdArticleId";


	// views
	private ArticlePagerViewGroup articleViewGroup;

	// adapter
	private ArticlePagerAdapter viewPagerAdapter;

	// presenter
	private ArticlePagerPresenter presenter;

	// -----------------------------------------------------------------------------
	// #region Activity LifeCycle
	// -----------------------------------------------------------------------------

	public static ArticlePagerFragment newInstance(String resortId, int articlePosition, String articleId, String articleMetadata) {
		// Values go into the arguments Bundle rather than constructor fields, because the
		// framework recreates fragments with the no-argument constructor and restores only the
		// arguments.
		Bundle bundle = new Bundle();
		bundle.putString(RESORT_ID, resortId);
		bundle.putInt(ARTICLE_POSITION, articlePosition);
		bundle.putString(ARTICLE_POSITION_BY_ARTICLE_ID, articleId);
		bundle.putString(ARTICLE_METADATA, articleMetadata);

		ArticlePagerFragment fragment = new ArticlePagerFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing article id arrives as null through the explicit default, and a missing
		// position as 0, since getInt defaults to 0.
		presenter = new ArticlePagerPresenter(App.getComponent().getThreadingModule()
				,App.getComponent().getDataModule().getResortUseCase()
				,getArguments().getString(RESORT_ID)
				,getArguments().getInt(ARTICLE_POSITION)
				,getArguments().getString(ARTICLE_POSITION_BY_ARTICLE_ID, null)
				,getArguments().getString(ARTICLE_METADATA));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_article_pager, container, false);
		articleViewGroup = view.findViewById(R.id.article_viewpager);
		return view;
	}

	@Override
	public void onDestroy() {
		Timber.d("onDestroy");
		// The adapter exists only after the first draw, so the pager is detached from it only when
		// one was installed.
		if (viewPagerAdapter != null) {
            articleViewGroup.setAdapter(null);
		}
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		presenter.detach();
		super.onDetach();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Attaching in onStart and detaching in onStop keeps presenter callbacks limited to the
		// time the fragment is started.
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
	
	// #endregion


	// -----------------------------------------------------------------------------
	// #region Activity View
	// -----------------------------------------------------------------------------

	@Override
	public void refresh() {
		// A refresh is requested by attaching the presenter again rather than through a separate
		// reload call.
		presenter.attach(this);
	}

	@Override
	public void showError() {
	}

	@Override
	public void draw(ArticlePagerViewModel viewModel) {
		
		// Only the first draw builds the adapter; later draws skip straight to positioning and
		// updating data.
		if ( viewPagerAdapter == null ) {

			initViewPager(viewModel);
			// The restored item is seeded before setAdapter, so the pager starts on the requested
			// article instead of page 0.
			articleViewGroup.mRestoredCurItem = viewModel.articlePosition;

			articleViewGroup.setPageMargin(0);

			viewPagerAdapter.setData(viewModel.resortPagerList);
			articleViewGroup.setAdapter(viewPagerAdapter);
			articleViewGroup.setOffscreenPageLimit(0);
		}

		// Every draw, not only the first, jumps to the view model's position and reinstalls the
		// presenter as page-change listener.
		articleViewGroup.setCurrentItem(viewModel.articlePosition);
		articleViewGroup.setOnPageChangeListener(presenter);

		// On the first draw this sets the same list a second time, after the adapter is already
		// attached.
		viewPagerAdapter.setData(viewModel.resortPagerList);
	}
	
	// #endregion


	// -----------------------------------------------------------------------------
	// #region Getter
	// -----------------------------------------------------------------------------

	@Override
	public int getArticleCount() {
		// Before the first draw there is no adapter, so the count is 0.
		return (viewPagerAdapter != null ? viewPagerAdapter.getCount() : 0);
	}
	
	// #endregion


	// -----------------------------------------------------------------------------
	// #region Utils
	// -----------------------------------------------------------------------------
	
	private void initViewPager(ArticlePagerViewModel viewModel) {
		if(getActivity() != null) {
			// The pages are nested fragments, so the adapter uses the child fragment manager, and
			// page lookups by tag search that manager.
			viewPagerAdapter = new ArticlePagerAdapter(getChildFragmentManager());
		}
	}

	/**
	 * Returns true only when the visible page is an ArticleFragment whose web view reports it went
	 * back; otherwise false, leaving the back press to the caller.
	 */
	public boolean letWebViewGoBackAndReturnSuccess() {
		Fragment visibleFragment = getCurrentVisibleFragmentFromViewPager();
		if ( visibleFragment instanceof ArticleFragment ) {
			ArticleFragment articleFragment = ((ArticleFragment) visibleFragment);
			return articleFragment.letWebViewGoBackAndReturnSuccess();
		}
		return false;
	}

	// the pager adapter tags its fragments as "android:switcher:<pagerId>:<position>"
	private Fragment getCurrentVisibleFragmentFromViewPager() {
		// If no fragment is registered under this tag, for example before the page is created, the
		// lookup yields null and the back handling above returns false.
		return getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.article_viewpager + ":" + articleViewGroup.getCurrentItem() );
	}

	/**
	 * Converts the zero-based pager index to one-based text, so item 0 gives "1"; an empty string
	 * before the view exists.
	 */
	public String getCurrentPagePosition() {
		if (articleViewGroup != null) {
			return String.valueOf(articleViewGroup.getCurrentItem()+1);
		}
		return "";
	}
	
	// #endregion


}
