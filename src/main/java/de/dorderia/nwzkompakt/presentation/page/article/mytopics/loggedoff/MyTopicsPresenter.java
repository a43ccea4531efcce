/*
 * Presenter for the logged-off topics page. attach draws an empty model and keeps no reference to
 * the view, so detach has nothing to release.
 */
package de.dorderia.nwzkompakt.presentation.page.article.mytopics.loggedoff;

import android.view.View;

import de.dorderia.nwzkompakt.presentation.model.SubscribeChannelViewModel;
import de.dorderia.nwzkompakt.presentation.mvp.Presenter;
import de.dorderia.nwzkompakt.presentation.page.article.articlesubscription.ArticleSubscriptionAdapter;

import java.util.ArrayList;

/**
 * A logged-off user follows no topics: attach draws an empty list, and a tap on a row does
 * nothing. The adapter is the one MyTopicsFragment builds on its first draw.
 */
class MyTopicsPresenter implements Presenter<MyTopicsView>, View.OnClickListener {

	ArticleSubscriptionAdapter adapter;

	@Override
	public void attach(MyTopicsView view) {
		// A new empty list on every attach, so each draw starts from nothing.
		view.draw(new SubscribeChannelViewModel(new ArrayList<>()));
	}

	@Override
	public void detach() {
	}

	@Override
	public void onClick(View v) {
	}
}
