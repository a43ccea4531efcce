/*
 * Holds the views of an article card that shows either a large image card or a mini teaser, and
 * tells the parallax base class which image to animate based on which card is visible. The
 * constructor applies miniImageParams to the mini image holder. When the top line and the main
 * image both exist, it also places the main image frame below the top line.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.articlelist.viewholder;

import android.view.View;
import android.widget.RelativeLayout;

import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.parallax.ParallaxViewHolder;
import de.dorderia.nwzkompakt.presentation.lib.ui.AnimationImageView;

public class ArticleListViewHolder extends ParallaxViewHolder {


    public final View topLine;
    public AnimationImageView miniteaserImage;
    public View articleCardItemMiniteaser;
    public View articleCardMain, articleCardItemShowmemore;
    public final AnimationImageView animationImageView;
    public View cardarticleImage;

    /**
     * imageParams gains a BELOW rule and miniImageParams is set as-is. Both instances are applied
     * to this holder's views.
     */
    public ArticleListViewHolder(View view, RelativeLayout.LayoutParams imageParams, RelativeLayout.LayoutParams miniImageParams) {
        super(view);
        topLine = view.findViewById(R.id.topline);

        articleCardItemMiniteaser = view.findViewById(R.id.articleCardItemMiniteaser);
        // articleCardItemMiniteaser and articleCardMain are searched without null checks, so the
        // layout must contain both.
        miniteaserImage = articleCardItemMiniteaser.findViewById(R.id.articleImageMini);

        RelativeLayout imageHolder = articleCardItemMiniteaser.findViewById(R.id.miniteaser_image_holder);
        if (imageHolder != null) {
            imageHolder.setLayoutParams(miniImageParams);
        }

        cardarticleImage = view.findViewById(R.id.cardarticleImage);

        articleCardMain = view.findViewById(R.id.articleCardMain);
        animationImageView = articleCardMain.findViewById(R.id.articleImage);

        if (topLine != null && animationImageView != null) {
            // addRule overwrites the BELOW slot, so repeating it with the same id leaves the
            // params unchanged. cardarticleImage is not null-checked, so it must exist whenever
            // topLine and the image do.
            imageParams.addRule(RelativeLayout.BELOW, topLine.getId());
            cardarticleImage.setLayoutParams(imageParams);
        }
    }

    /**
     * Follows visibility: the large image id while articleCardMain is visible, otherwise the mini
     * teaser image id.
     */
    @Override
    public int getParallaxImageId() {
        if (articleCardMain != null && articleCardMain.getVisibility() == View.VISIBLE) {
            return R.id.articleImage; // das grosse
        } else {
            // Miniteaser
            return R.id.articleImageMini;
        }
    }

    /**
     * Each image is released only if the layout contained it.
     */
    public void cleanup() {
        if (miniteaserImage != null) {
            miniteaserImage.cleanup();
        }
        if (animationImageView != null) {
            animationImageView.cleanup();
        }
    }

}
