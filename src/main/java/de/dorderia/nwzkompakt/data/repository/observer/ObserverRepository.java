/*
 * Five PublishSubjects act as an in-process event bus shared by everyone who holds this instance.
 * Screens call the publish methods, and other screens subscribe through the observe methods. Each
 * subject lives as long as this object, so an observer stays attached until its Subscription is
 * unsubscribed.
 */
package de.dorderia.nwzkompakt.data.repository.observer;

import de.dorderia.nwzkompakt.data.model.article.Article;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

/**
 * App-wide states that screens publish and observe. Nothing is replayed: an observer sees only
 * what is published after it subscribed. Observers are called on the main thread; the article
 * count observer at once, on the thread that publishes (the article screen's and the paywall
 * screen's, i.e. the main thread).
 */
public class ObserverRepository {

  private final PublishSubject<Boolean> loginState = PublishSubject.create();
  private final PublishSubject<Boolean> articleCountChangedState = PublishSubject.create();
  private final PublishSubject<Boolean> continueReadingAfterPaywallState = PublishSubject.create();
  private final PublishSubject<Boolean> paywallPageClosedContinueReadingState = PublishSubject.create();
  private final PublishSubject<Boolean> localAreaState = PublishSubject.create();

  /**
   * observeOn puts delivery on the main thread's queue. The observer therefore runs after the
   * publishing call returns, even when that call is itself made on the main thread.
   */
  private static Subscription observe(PublishSubject<Boolean> subject, Observer<Boolean> observer) {
    return subject.observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
  }

  // login state

  public void subjectLoginState(boolean loggedIn) {
    loginState.onNext(loggedIn);
  }

  /**
   * Observers receive the flags passed to subjectLoginState.
   */
  public Subscription observeUserState(Observer<Boolean> observer) {
    return observe(loginState, observer);
  }

  // article count

  /**
   * Publishes whether the loaded article may be read without a subscription: a plus article may
   * not, any other may. null (a plain web page, or the paywall screen closing) is published as
   * null: the observing screen answers for its last article again, so the article screen checks
   * once more whether the reader may go on.
   */
  public void myArticleCountChangedState(Article article) {
    // Example: a plus article publishes false, any other article publishes true, and a null
    // article publishes null.
    articleCountChangedState.onNext(article == null ? null : !article.isPlus());
  }

  public Subscription observeMyArticleCountChangedState(Observer<Boolean> observer) {
    // There is no observeOn here, unlike in observe, so the observer runs inside
    // myArticleCountChangedState before that method returns.
    return articleCountChangedState.subscribe(observer);
  }

  // continue reading after the paywall

  public void myContinueReadingAfterPaywallState(boolean continueReading) {
    continueReadingAfterPaywallState.onNext(continueReading);
  }

  public Subscription observeMyContinueReadingAfterPaywallState(Observer<Boolean> observer) {
    return observe(continueReadingAfterPaywallState, observer);
  }

  public void pcePaywallPageClosedContinueReading(boolean continueReading) {
    paywallPageClosedContinueReadingState.onNext(continueReading);
  }

  // local area

  /**
   * Tells the local-area screens to load again (after a login the user's regions may differ).
   */
  public void refreshLocalAreaState() {
    // Always publishes true; the value only signals that a reload is due.
    localAreaState.onNext(true);
  }
}
