/*
 * T is the model type that a holder draws in bind.
 */
package de.dorderia.nwzkompakt.presentation.page.article.maerkte.MaerkteRecyclerView.model;

/**
 * A holder of the Maerkte list that draws one model.
 */
public interface BaseViewHolder<T> {

    void bind(T model);
}
