/*
 * On attach, loads the resort on the io scheduler, loads further pages when needed until the
 * wanted article appears, and maps the cards to ResortPage entries plus a start position. The view
 * draws the result on the main scheduler. onPageSelected then keeps articlePosition and articleId
 * in step with the pager, so a later attach opens on the page last shown. The drawn pages are kept
 * for that lookup, and detach cancels any load still running.
 */
package de.dorderia.nwzkompakt.presentation.page.article.articlepager;

import androidx.viewpager.widget.ViewPager;

import de.dorderia.nwzkompakt.component.module.ThreadingModule;
import de.dorderia.nwzkompakt.data.model.resort.ArticleCard;
import de.dorderia.nwzkompakt.data.model.resort.Resort;
import de.dorderia.nwzkompakt.data.model.resortpager.ResortPage;
import de.dorderia.nwzkompakt.data.repository.resort.ResortUseCase;
import de.dorderia.nwzkompakt.presentation.model.ArticlePagerViewModel;
import de.dorderia.nwzkompakt.presentation.mvp.Presenter;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Loads the resort and turns its articles into pager pages. The page to show is the one with the
 * given article id, else the given position; after a swipe it is the page swiped to.
 */
class ArticlePagerPresenter implements Presenter<ArticlePagerView>, ViewPager.OnPageChangeListener {

	private final ThreadingModule threadingModule;
	private final ResortUseCase resortUseCase;
	private final String resortId;
	/**
	 * The start page inputs; they begin as the constructor's values and are overwritten by
	 * onPageSelected.
	 */
	private int articlePosition;
	private String articleId;
	private List<ResortPage> pages = new ArrayList<>();
	private ArticlePagerView view;
	private CompositeSubscription compositeSubscription;

	/**
	 * @param articleMetadata the list's metadata for the article; the pages do not need it
	 */
	ArticlePagerPresenter(ThreadingModule threadingModule, ResortUseCase resortUseCase, String resortId, int articlePosition, String articleId, String articleMetadata) {
		this.threadingModule = threadingModule;
		this.resortUseCase = resortUseCase;
		this.resortId = resortId;
		this.articlePosition = articlePosition;
		this.articleId = articleId;
	}

	@Override
	public void attach(ArticlePagerView view) {
		this.view = view;
		compositeSubscription = new CompositeSubscription();
		// Each resort emitted by getResort passes through withTheArticle in order, so the view
		// model is built only from the resort that holds the article, or from the last one that
		// could be loaded.
		compositeSubscription.add(resortUseCase.getResort(resortId, null)
				.concatMap(this::withTheArticle)
				.map(this::toViewModel)
				.subscribeOn(threadingModule.getIoScheduler())
				.observeOn(threadingModule.getMainScheduler())
				.subscribe(viewModel -> {
					// Stored so that onPageSelected can map positions of the drawn pages to
					// article ids.
					pages = viewModel.resortPagerList;
					view.draw(viewModel);
				}, throwable -> {
					Timber.e(throwable, "loading resort %s failed", resortId);
					// Any failure while loading, including a failure during paging, ends here
					// instead of drawing a partial list.
					view.showError();
				}));
	}

	@Override
	public void detach() {
		if (compositeSubscription != null) {
			// Cancels the running load so that no draw or showError reaches a detached view;
			// attach creates a fresh CompositeSubscription each time.
			compositeSubscription.unsubscribe();
		}
	}

	/**
	 * The resort as loaded, or with its next pages loaded until one holds the article (a card may
	 * show an article from further down the resort, e.g. on the start page).
	 */
	private Observable<Resort> withTheArticle(Resort resort) {
		// When articleId is null no card matches, and the loop falls through to the check below.
		for (ArticleCard card : resort.getAllContentPortsItemsCombined()) {
			if (card.id.equals(articleId)) {
				return Observable.just(resort);
			}
		}
		// Each next page is checked the same way, so loading stops at the first resort that holds
		// the article or at one without endless scrolling.
		return articleId != null && resort.hasEndlessScrolling
				? resortUseCase.getNextResortPage(resortId).concatMap(this::withTheArticle)
				: Observable.just(resort);
	}

	private ArticlePagerViewModel toViewModel(Resort resort) {
		List<ResortPage> resortPages = new ArrayList<>();
		// The given position is the fallback; a matching card overrides it with that card's index.
		int position = articlePosition;
		for (ArticleCard card : resort.getAllContentPortsItemsCombined()) {
			// With duplicate ids the last match wins, because position is overwritten on every
			// match.
			if (card.id.equals(articleId)) {
				position = resortPages.size();
			}
			resortPages.add(new ResortPage(card.id, resortId, card.itemType));
		}
		// Clamps the position to the list. Example: cards [a, b, c] with articleId c give 2; no
		// match with articlePosition 5 gives min(5, 2) = 2; no cards give min(p, -1) = -1, which
		// max raises to 0.
		return new ArticlePagerViewModel(Math.max(0, Math.min(position, resortPages.size() - 1)), resortPages);
	}

	@Override
	public void onPageSelected(int position) {
		articlePosition = position;
		// A position beyond the drawn pages, such as one before the first draw, clears articleId.
		// The next attach then loads no extra pages and relies on the position alone.
		articleId = position < pages.size() ? pages.get(position).articleId : null;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
