package de.dorderia.nwzkompakt.presentation.page.article.maerkte.MaerkteRecyclerView.model;

/**
 * One row of the Maerkte list.
 */
public abstract class BaseModel {
}
