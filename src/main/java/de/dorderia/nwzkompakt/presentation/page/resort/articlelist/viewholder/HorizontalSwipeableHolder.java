/*
 * Binds an article card that carries a nested set of cards into a horizontally scrolling list
 * inside one feed row. The constructor finds the inner RecyclerView once. setupHorizontalSwipeable
 * then gives that list a new horizontal layout manager and a new adapter built with the shared
 * callback interface, and passes the adapter the card's inner cards.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.articlelist.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.data.model.resort.ArticleCard;
import de.dorderia.nwzkompakt.parallax.ParallaxViewHolder;
import de.dorderia.nwzkompakt.presentation.page.resort.articlelist.HorizontalSwipeableAdapter;

public class HorizontalSwipeableHolder extends ParallaxViewHolder {

    /**
     * Passed to every adapter this holder creates, so events from the inner cards reach whoever
     * built the holder.
     */
    private HorizontalSwipeableAdapter.HorizontalSwipeableInterface horizontalSwipeableInterface;

    private RecyclerView recyclerView;
    private HorizontalSwipeableAdapter adapter;

    private ArticleCard articleCard;
    private Context context;

    public HorizontalSwipeableHolder(View itemView, Context context, HorizontalSwipeableAdapter.HorizontalSwipeableInterface horizontalSwipeableInterface) {
        super(itemView);

        this.context = context;

        this.horizontalSwipeableInterface = horizontalSwipeableInterface;

        recyclerView = itemView.findViewById(R.id.horizontal_swipeable_recyclerview);
    }

    /**
     * Each bind replaces both the layout manager and the adapter, so a recycled holder starts from
     * a fresh inner list instead of reusing the previous card's adapter.
     */
    public void setupHorizontalSwipeable(ArticleCard articleCard) {
        this.articleCard = articleCard;

        LinearLayoutManager layoutManager = new LinearLayoutManager(App.getApplication(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new HorizontalSwipeableAdapter(horizontalSwipeableInterface);

        recyclerView.setAdapter(adapter);

        adapter.setData(articleCard.getInnerHorizontalSwipeableCards());
    }

    /**
     * Returns 0 instead of a view id, so the row names no parallax image.
     */
    @Override
    public int getParallaxImageId() {
        return 0;
    }
}
