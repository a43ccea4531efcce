/*
 * Lets whoever holds subscription rows be handed a new list through setData, or be called through
 * updateData, which takes no rows.
 */
package de.dorderia.nwzkompakt.presentation.topics;

import de.dorderia.nwzkompakt.presentation.page.article.articlesubscription.ArticleSubscriptionListItem;

import java.util.List;

/**
 * A list of subscription rows that can be given new rows.
 */
public interface ArticleSubscriptionCallback {

	void setData(List<ArticleSubscriptionListItem> data);

	void updateData();
}
