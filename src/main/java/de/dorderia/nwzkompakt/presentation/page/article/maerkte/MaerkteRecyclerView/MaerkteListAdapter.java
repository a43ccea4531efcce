/*
 * Binds a shared list of BigTeaserModel cards to BigTeaserViewHolder rows. Each holder receives
 * the adapter itself, so it can use the inflater, the click listener, the parallax layout params
 * and the context exposed as public fields. Every model is cast to BigTeaserModel, so the list
 * must hold only that kind.
 */
package de.dorderia.nwzkompakt.presentation.page.article.maerkte.MaerkteRecyclerView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import de.dorderia.nwzkompakt.parallax.ParallaxViewHolder;
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.MaerkteRecyclerView.model.BaseModel;
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.MaerkteRecyclerView.model.BigTeaserModel;
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.MaerkteRecyclerView.model.BigTeaserViewHolder;

import java.util.List;

/**
 * Shows the market cards. The list is filled in place by MaerkteFragment.draw, which then calls
 * notifyDataChanged.
 */
public class MaerkteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final LayoutInflater mInflator;
    public final View.OnClickListener onClickListener;
    public final RelativeLayout.LayoutParams params;
    public final Context context;

    /**
     * Held by reference, not copied, so the caller's in-place changes appear after
     * notifyDataChanged.
     */
    private final List<BaseModel> models;

    public MaerkteListAdapter(List<BaseModel> models, Context context, View.OnClickListener onClickListener) {
        this.models = models;
        this.context = context;
        this.onClickListener = onClickListener;
        this.mInflator = LayoutInflater.from(context);
        // Computed once from the context and shared by every holder.
        this.params = ParallaxViewHolder.getParams(context);
    }

    /**
     * BigTeaserViewHolder fixes its image when it is created, so the drawable id is the view type:
     * a holder is only reused for a card with the same image.
     */
    @Override
    public int getItemViewType(int position) {
        return ((BigTeaserModel) models.get(position)).drawableId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the drawable id that getItemViewType returned, handed to the new holder as
        // its image.
        return new BigTeaserViewHolder(this, parent, viewType);
    }

    /**
     * Casts both the holder and the model, so a row of any other type throws ClassCastException.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BigTeaserViewHolder) holder).bind((BigTeaserModel) models.get(position));
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Delegates to notifyDataSetChanged, so every row is rebound and no item positions are
     * compared.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }
}
