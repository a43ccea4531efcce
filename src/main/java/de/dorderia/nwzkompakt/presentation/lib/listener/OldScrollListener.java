package de.dorderia.nwzkompakt.presentation.lib.listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The article lists' former paging listener, replaced by NewOnScrollListener. Only a field of
 * ArticleListFragment still names it; it does nothing.
 */
public class OldScrollListener extends RecyclerView.OnScrollListener {
}
