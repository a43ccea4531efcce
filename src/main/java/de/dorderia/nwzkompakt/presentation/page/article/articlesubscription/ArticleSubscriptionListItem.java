/*
 * Its fields are final; the subscription presenter builds one per row, and onClick reads it back
 * from a clicked view's tag to decide what to toggle.
 */
package de.dorderia.nwzkompakt.presentation.page.article.articlesubscription;

/**
 * One row of the subscription list: a Category, an Author or a MetadataTopic, and whether the user
 * follows it.
 */
public class ArticleSubscriptionListItem {
	public final Object object;
	public final boolean isSelected;

	public ArticleSubscriptionListItem(Object object, boolean isSelected) {
		this.object = object;
		this.isSelected = isSelected;
	}

	public boolean isSelected() {
		return isSelected;
	}
}
