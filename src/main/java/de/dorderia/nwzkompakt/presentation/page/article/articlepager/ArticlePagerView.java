/*
 * ArticlePagerPresenter calls draw with the pages and the start position, or showError when
 * loading fails.
 */
package de.dorderia.nwzkompakt.presentation.page.article.articlepager;

import de.dorderia.nwzkompakt.presentation.model.ArticlePagerViewModel;

public interface ArticlePagerView {

	void draw(ArticlePagerViewModel viewModel);

	int getArticleCount();

	void refresh();

	void showError();
}
