/*
 * Screen calls of the subscription presenter: showProgress and hideProgress bracket each request,
 * and close ends the screen.
 */
package de.dorderia.nwzkompakt.presentation.page.article.articlesubscription;

import de.dorderia.nwzkompakt.presentation.model.SubscribeChannelViewModel;

public interface ArticleSubscriptionView {

	void draw(SubscribeChannelViewModel viewModel);

	void refresh();

	void showError();

	void close();

	void showProgress();

	void hideProgress();

	void showLoginError();
}
