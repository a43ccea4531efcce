/*
 * Looks up the views of a small teaser row once, in the constructor, and exposes them as fields so
 * a binder can fill them directly. It also applies the supplied mini image size to the image
 * holder, and on cleanup it releases the animated image.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.articlelist.viewholder;

import android.view.View;
import android.widget.RelativeLayout;

import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.parallax.ParallaxViewHolder;
import de.dorderia.nwzkompakt.presentation.lib.ui.AnimationImageView;

public class SmallTeaserHolder extends ParallaxViewHolder {

    public View articleCardItemMiniteaser;
    public AnimationImageView miniteaserImage;
    public final View plusarticleholder;
    public final View locationbackground;
    public View cardarticleImage;

    public SmallTeaserHolder(View itemView, RelativeLayout.LayoutParams imageParams, RelativeLayout.LayoutParams miniImageParams) {
        super(itemView);

        articleCardItemMiniteaser = itemView.findViewById(R.id.articleCardItemMiniteaser);
        // The mini image is looked up inside articleCardItemMiniteaser, so that container must
        // exist in the row layout or this lookup fails.
        miniteaserImage = articleCardItemMiniteaser.findViewById(R.id.articleImageMini);
        plusarticleholder = itemView.findViewById(R.id.plusarticleholder);
        locationbackground = itemView.findViewById(R.id.includeItemLocation);
        // The image holder is optional in the layout; when it is present, miniImageParams sizes
        // the mini image for every row built with these params.
        RelativeLayout imageHolder = articleCardItemMiniteaser.findViewById(R.id.miniteaser_image_holder);
        if (imageHolder != null) {
            imageHolder.setLayoutParams(miniImageParams);
        }

        cardarticleImage = itemView.findViewById(R.id.cardarticleImage);
    }

    /**
     * Delegates to the image view's own cleanup and does nothing if the image was not found in the
     * layout.
     */
    public void cleanup() {
        if(miniteaserImage != null) miniteaserImage.cleanup();
    }


    /**
     * Points the parallax effect at the same mini image view that miniteaserImage holds.
     */
    @Override
    public int getParallaxImageId() {
        return R.id.articleImageMini;
    }
}
