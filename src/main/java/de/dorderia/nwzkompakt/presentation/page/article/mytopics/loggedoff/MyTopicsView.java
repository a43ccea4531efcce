/*
 * Screen contract for the logged-off topics page: draw a topic list or show an error.
 */
package de.dorderia.nwzkompakt.presentation.page.article.mytopics.loggedoff;

import de.dorderia.nwzkompakt.presentation.model.SubscribeChannelViewModel;

public interface MyTopicsView {

	void draw(SubscribeChannelViewModel topicsViewModel);

	void showError();
}
