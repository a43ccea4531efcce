/*
 * Loads the followed topic ids, draws them as rows, and keeps two lists: the ids as loaded and an
 * editable copy handed to the host. saveToCloud compares the two and unfollows, one after another,
 * each id that left the copy. subscribe runs that work on the io scheduler, apart from the
 * screen's lifecycle. Each load replaces both lists, so the host's edits only count after the load
 * that drew the screen.
 */
package de.dorderia.nwzkompakt.presentation.topics;

import de.dorderia.nwzkompakt.component.module.ThreadingModule;
import de.dorderia.nwzkompakt.data.enums.SubscriptionType;
import de.dorderia.nwzkompakt.data.model.article.MetadataTopic;
import de.dorderia.nwzkompakt.data.model.subscriptions.Subscriptions;
import de.dorderia.nwzkompakt.data.repository.login.LoginFollowUseCase;
import de.dorderia.nwzkompakt.data.repository.user.UserUseCase;
import de.dorderia.nwzkompakt.presentation.model.SubscribeChannelViewModel;
import de.dorderia.nwzkompakt.presentation.mvp.Presenter;
import de.dorderia.nwzkompakt.presentation.page.article.articlesubscription.ArticleSubscriptionListItem;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Loads the topics the user follows. The host removes topics from getUserrootTopics() as the user
 * removes them from the list; saveToCloud unfollows the removed ones.
 */
public class TopicPresenter implements Presenter<TopicView> {

	private final ThreadingModule threadingModule;
	private final UserUseCase userUseCase;
	private final LoginFollowUseCase loginFollowUseCase;
	/**
	 * The ids as last loaded; saveToCloud compares the host's copy against them.
	 */
	private List<String> loadedTopics = new ArrayList<>();
	private UserRootTopics userRootTopics = new UserRootTopics(new ArrayList<>());
	private CompositeSubscription compositeSubscription;

	TopicPresenter(ThreadingModule threadingModule, UserUseCase userUseCase, LoginFollowUseCase loginFollowUseCase) {
		this.threadingModule = threadingModule;
		this.userUseCase = userUseCase;
		this.loginFollowUseCase = loginFollowUseCase;
	}

	@Override
	public void attach(TopicView view) {
		// A fresh composite on every attach, since an RxJava 1 composite that has been
		// unsubscribed unsubscribes anything added to it later.
		compositeSubscription = new CompositeSubscription();
		compositeSubscription.add(userUseCase.getSubscriptions()
				.subscribeOn(threadingModule.getIoScheduler())
				.observeOn(threadingModule.getMainScheduler())
				.subscribe(subscriptions -> {
					// A response without topics draws an empty list.
					loadedTopics = subscriptions.topics != null ? subscriptions.topics : new ArrayList<>();
					// A copy, so the host's removals change only userRootTopics; sharing
					// loadedTopics here would make saveToCloud find nothing removed.
					userRootTopics = new UserRootTopics(new ArrayList<>(loadedTopics));
					List<ArticleSubscriptionListItem> items = new ArrayList<>();
					for (String topicId : loadedTopics) {
						items.add(new ArticleSubscriptionListItem(new MetadataTopic(topicId, topicId), true));
					}
					view.draw(new SubscribeChannelViewModel(items));
				}, throwable -> {
					Timber.e(throwable, "loading the user's topics failed");
					view.showError();
				}));
	}

	@Override
	public void detach() {
		if (compositeSubscription != null) {
			compositeSubscription.unsubscribe();
		}
	}

	public UserRootTopics getUserrootTopics() {
		return userRootTopics;
	}

	/**
	 * Unfollows the loaded topics that are no longer in getUserrootTopics().
	 */
	public Observable<Subscriptions> saveToCloud() {
		List<Observable<Subscriptions>> unfollows = new ArrayList<>();
		for (String topicId : loadedTopics) {
			// Read at call time, so call this after the host's removals. Loaded a, b, c with a, c
			// left gives one unfollow, for b; ids added to the copy are not followed.
			if (!userRootTopics.data.getTopics().getTopics().contains(topicId)) {
				unfollows.add(loginFollowUseCase.unfollow(SubscriptionType.TOPIC, topicId));
			}
		}
		// concat subscribes to the unfollows in loaded order, each after the previous one
		// completes, and an error ends the rest. With nothing removed it completes without
		// emitting.
		return Observable.concat(Observable.from(unfollows));
	}

	/**
	 * Runs the save in the background; it is not tied to the screen, which closes at once.
	 */
	public void subscribe(Observable<Subscriptions> save) {
		// There is no observeOn, so the log callbacks run on the io scheduler. The subscription is
		// kept nowhere, so detach does not stop it.
		save.subscribeOn(threadingModule.getIoScheduler())
				.subscribe(subscriptions -> Timber.d("topics saved"), throwable -> Timber.e(throwable, "saving the topics failed"));
	}
}
