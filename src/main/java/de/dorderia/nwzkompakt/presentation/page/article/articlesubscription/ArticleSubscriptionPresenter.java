/*
 * Both loading and toggling go through show. attach zips the article with the user's
 * subscriptions, and a toggle sends a follow or unfollow request; either way the resulting
 * subscriptions are mapped to rows and drawn. The article fetched in attach is kept in a field
 * because toViewModel needs it, so rows can only be built after that load has set it. Every
 * request first checks the login and calls showLoginError instead when the user is logged out.
 * detach cancels all pending requests.
 */
package de.dorderia.nwzkompakt.presentation.page.article.articlesubscription;

import android.view.View;

import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.component.module.ThreadingModule;
import de.dorderia.nwzkompakt.data.enums.SubscriptionType;
import de.dorderia.nwzkompakt.data.model.article.Article;
import de.dorderia.nwzkompakt.data.model.article.Author;
import de.dorderia.nwzkompakt.data.model.article.Category;
import de.dorderia.nwzkompakt.data.model.article.Metadata;
import de.dorderia.nwzkompakt.data.model.article.MetadataTopic;
import de.dorderia.nwzkompakt.data.model.article.MetadataTopics;
import de.dorderia.nwzkompakt.data.model.subscriptions.Subscriptions;
import de.dorderia.nwzkompakt.data.repository.article.ArticleRepository;
import de.dorderia.nwzkompakt.data.repository.login.LoginFollowUseCase;
import de.dorderia.nwzkompakt.data.repository.sharedpreferences.SharedPreferencesRepository;
import de.dorderia.nwzkompakt.data.repository.user.UserUseCase;
import de.dorderia.nwzkompakt.presentation.model.SubscribeChannelViewModel;
import de.dorderia.nwzkompakt.presentation.mvp.Presenter;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Lists what an article can be followed by: its ressort as category, its authors and its topics,
 * each marked as followed or not by the user's subscriptions. A tap on a row's icon follows or
 * unfollows it; "done" and the subscribe button close the screen.
 */
public class ArticleSubscriptionPresenter implements Presenter<ArticleSubscriptionView>, View.OnClickListener {

	public ArticleSubscriptionAdapter adapter;

	private final ThreadingModule threadingModule;
	private final ArticleRepository articleRepository;
	private final LoginFollowUseCase loginFollowUseCase;
	private final UserUseCase userUseCase;
	private final String articleId;
	private Article article;
	private ArticleSubscriptionView view;
	private CompositeSubscription compositeSubscription;

	/**
	 * @param sharedPreferencesRepository not needed: the use cases read the stored login themselves
	 */
	public ArticleSubscriptionPresenter(ThreadingModule threadingModule, ArticleRepository articleRepository, LoginFollowUseCase loginFollowUseCase,
										UserUseCase userUseCase, SharedPreferencesRepository sharedPreferencesRepository, String articleId) {
		this.threadingModule = threadingModule;
		this.articleRepository = articleRepository;
		this.loginFollowUseCase = loginFollowUseCase;
		this.userUseCase = userUseCase;
		this.articleId = articleId;
	}

	@Override
	public void attach(ArticleSubscriptionView view) {
		this.view = view;
		// Created before the login check, so detach finds a container to cancel even when attach
		// returns early.
		compositeSubscription = new CompositeSubscription();
		if (!loginFollowUseCase.isUserLoggedIn()) {
			view.showLoginError();
			return;
		}
		// zip waits for both the article and the subscriptions. The article is stored as a side
		// effect, and only the subscriptions go on to show; if either source fails, show's error
		// handler runs.
		show(Observable.zip(articleRepository.getArticle(articleId), userUseCase.getSubscriptions(), (article, subscriptions) -> {
			this.article = article;
			return subscriptions;
		}));
	}

	@Override
	public void detach() {
		if (compositeSubscription != null) {
			compositeSubscription.unsubscribe();
		}
	}

	@Override
	public void onClick(View v) {
		// The done button and the subscribe area only close the screen; following happens per row.
		if (v.getId() == R.id.done || v.getId() == R.id.click_area_subscribe) {
			view.close();
		} else if (v.getTag() instanceof ArticleSubscriptionListItem) {
			toggle((ArticleSubscriptionListItem) v.getTag());
		}
	}

	private void toggle(ArticleSubscriptionListItem item) {
		if (!loginFollowUseCase.isUserLoggedIn()) {
			view.showLoginError();
			return;
		}
		SubscriptionType type;
		String value;
		boolean followed;
		// Categories and authors carry their own subscribed flag and are followed by their
		// channel.
		if (item.object instanceof Category) {
			type = SubscriptionType.CATEGORY;
			value = ((Category) item.object).channel;
			followed = ((Category) item.object).subscribed;
		} else if (item.object instanceof Author) {
			type = SubscriptionType.AUTHOR;
			value = ((Author) item.object).channel;
			followed = ((Author) item.object).subscribed;
		} else {
			// Any object that is neither a Category nor an Author is cast to MetadataTopic; a
			// topic is followed by its title, and the row's isSelected tells whether it is
			// followed.
			type = SubscriptionType.TOPIC;
			value = ((MetadataTopic) item.object).title;
			followed = item.isSelected();
		}
		// The Subscriptions that follow or unfollow returns redraw every row, so the list reflects
		// the server's answer rather than a local flip.
		show(followed ? loginFollowUseCase.unfollow(type, value) : loginFollowUseCase.follow(type, value));
	}

	/**
	 * Draws the article's rows as the given subscriptions mark them.
	 */
	private void show(Observable<Subscriptions> subscriptions) {
		// Both subscriber branches call hideProgress, so the progress shown here is cleared on
		// success and on error.
		view.showProgress();
		// Each request joins the same CompositeSubscription, so a quick second tap runs alongside
		// the first, and the result that arrives last stays drawn.
		compositeSubscription.add(subscriptions
				.map(this::toViewModel)
				.subscribeOn(threadingModule.getIoScheduler())
				.observeOn(threadingModule.getMainScheduler())
				.subscribe(viewModel -> {
					view.hideProgress();
					view.draw(viewModel);
				}, throwable -> {
					Timber.e(throwable, "subscriptions of article %s failed", articleId);
					view.hideProgress();
					view.showError();
				}));
	}

	private SubscribeChannelViewModel toViewModel(Subscriptions subscriptions) {
		List<ArticleSubscriptionListItem> items = new ArrayList<>();
		// Needs the article that attach's zip stored; null metadata yields an empty list of rows.
		Metadata metadata = article.metadata;
		// The ressort row is added only when the metadata, the ressort and its title all exist.
		if (metadata != null && metadata.ressort != null && metadata.ressort.title != null) {
			// Matched by ressort id although the row shows the title; for example, categories
			// ["42"] with ressortId "42" mark the row as followed.
			boolean followed = contains(subscriptions.categories, metadata.ressort.ressortId);
			items.add(new ArticleSubscriptionListItem(new Category(metadata.ressort.title, metadata.ressort.ressortId, followed), followed));
		}
		MetadataTopics topics = metadata != null ? metadata.topics : null;
		if (topics != null) {
			if (topics.author != null) {
				// authors are followed by name, as the list cards name them
				for (MetadataTopic author : topics.author) {
					boolean followed = contains(subscriptions.authors, author.title);
					// The author's title serves as both name and channel, so toggle later sends
					// the title as the value.
					items.add(new ArticleSubscriptionListItem(new Author(author.title, author.title, followed), followed));
				}
			}
			// topics too, so the list of followed topics can name them
			for (List<MetadataTopic> list : new List[]{topics.person, topics.location, topics.orgs, topics.series}) {
				if (list != null) {
					for (MetadataTopic topic : list) {
						// Topic rows keep the MetadataTopic itself, so their followed state lives
						// only in the item's isSelected.
						items.add(new ArticleSubscriptionListItem(topic, contains(subscriptions.topics, topic.title)));
					}
				}
			}
		}
		return new SubscribeChannelViewModel(items);
	}

	private static boolean contains(List<String> values, String value) {
		// A null list or a null value counts as not followed instead of throwing.
		return values != null && value != null && values.contains(value);
	}
}
