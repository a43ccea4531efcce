/*
 * Holds one big teaser card of the Maerkte list and fills it from a BigTeaserModel. The
 * constructor inflates the card layout through the adapter's inflater, copies the adapter's click
 * listener and layout params, and loads the image drawable once. bind then sets the texts, image,
 * tag and listener.
 */
package de.dorderia.nwzkompakt.presentation.page.article.maerkte.MaerkteRecyclerView.model;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.parallax.ParallaxViewHolder;
import de.dorderia.nwzkompakt.presentation.lib.ui.AnimationImageView;
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.MaerkteRecyclerView.MaerkteListAdapter;

public class BigTeaserViewHolder extends ParallaxViewHolder implements BaseViewHolder<BigTeaserModel> {
    private final View cardarticleImage;
    private final AnimationImageView animationImageView;
    private final TextView title;
    private final TextView subTitle;
    private final Drawable imageDrawable;
    private final View.OnClickListener onClickListener;

    public BigTeaserViewHolder(MaerkteListAdapter cardAdapter, ViewGroup parent,int imageDrawableId) {
        super(cardAdapter.mInflator.inflate(R.layout.list_item_maerkte_big_teaser, parent, false));
        this.onClickListener = cardAdapter.onClickListener;
        this.cardarticleImage = itemView.findViewById(R.id.cardarticleImage);
        this.animationImageView = itemView.findViewById(R.id.articleImage);

        // Every card receives the same params object owned by the adapter.
        this.cardarticleImage.setLayoutParams(cardAdapter.params);

        this.title = itemView.findViewById(R.id.maerkte_title);
        this.subTitle = itemView.findViewById(R.id.maerkte_subtitle);
        // The image comes from the constructor's drawable id, not from the bound model, so a
        // recycled holder keeps the image it was created with.
        imageDrawable = cardAdapter.context.getResources().getDrawable(imageDrawableId);
    }

    @Override
    public int getParallaxImageId() {
        return R.id.articleImage;
    }

    @Override
    public void bind(BigTeaserModel model) {

        this.title.setText(model.title);
        this.subTitle.setText(model.subTitle);
        this.animationImageView.setImageDrawable(imageDrawable);
        this.animationImageView.setAnimationOn();

        // Set on each bind so that a recycled card passes its current model to the click listener
        // through the tag.
        this.cardarticleImage.setTag(model);
        this.cardarticleImage.setOnClickListener(onClickListener);
    }

}
