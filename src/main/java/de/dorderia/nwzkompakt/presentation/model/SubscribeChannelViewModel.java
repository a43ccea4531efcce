/*
 * Immutable holder of the row list for a subscription screen.
 */
package de.dorderia.nwzkompakt.presentation.model;

import de.dorderia.nwzkompakt.presentation.page.article.articlesubscription.ArticleSubscriptionListItem;

import java.util.List;

/**
 * The rows of a subscription list (categories, authors, topics).
 */
public class SubscribeChannelViewModel {
	public final List<ArticleSubscriptionListItem> listItems;

	public SubscribeChannelViewModel(List<ArticleSubscriptionListItem> listItems) {
		this.listItems = listItems;
	}
}
