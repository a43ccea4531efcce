/*
 * The screen side of TopicPresenter: draw after loading, showError on failure.
 */
package de.dorderia.nwzkompakt.presentation.topics;

import de.dorderia.nwzkompakt.presentation.model.SubscribeChannelViewModel;

public interface TopicView {

	void draw(SubscribeChannelViewModel viewModel);

	void showError();
}
