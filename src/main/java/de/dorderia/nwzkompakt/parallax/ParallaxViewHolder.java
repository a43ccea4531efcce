/*
 * Shifts one image inside a list row in proportion to how far the row sits from the list's middle.
 * It also computes teaser image sizes from the display width. animateImage treats the row's parent
 * as the list, so it only acts while the row is attached. The static getParams methods work on
 * their own.
 */
package de.dorderia.nwzkompakt.parallax;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import de.dorderia.nwzkompakt.util.LayoutUtils;

/**
 * A list row whose image moves a little against the scroll direction. ParallaxRecyclerView calls
 * animateImage for every visible row on each scroll step; a row without an image returns 0 from
 * getParallaxImageId.
 */
public abstract class ParallaxViewHolder extends RecyclerView.ViewHolder {

    /**
     * Largest shift of the image, as a share of its height, when the row is at the top or the
     * bottom edge of the list.
     */
    private static final float PARALLAX_SHIFT = 0.08f;

    /**
     * Side margin of a card image, in dp.
     */
    private static final int CARD_MARGIN_DP = 10;

    public ParallaxViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The id of the image view inside the row that moves, or 0 for none.
     */
    public abstract int getParallaxImageId();

    /**
     * Shifts the image by the row's distance from the list's middle: a row in the middle shows
     * its image unshifted.
     */
    public void animateImage() {
        int imageId = getParallaxImageId();
        // A row that is not attached has no View parent to measure against, so nothing moves.
        if (imageId == 0 || !(itemView.getParent() instanceof View)) {
            return;
        }
        View image = itemView.findViewById(imageId);
        int listHeight = ((View) itemView.getParent()).getHeight();
        // Guards the division below: a list that is not laid out yet has height 0.
        if (image == null || listHeight == 0) {
            return;
        }
        float rowCenter = itemView.getTop() + itemView.getHeight() / 2f;
        // Example: a list 1000 px high with a row at top 800 and height 200 gives center 900 and
        // distance 0.4. An image 300 px high then moves up by 0.4*300*0.08 = 9.6 px; a row
        // centered on the list's top edge gives distance -0.5.
        float distanceFromMiddle = (rowCenter - listHeight / 2f) / listHeight;
        image.setTranslationY(-distanceFromMiddle * image.getHeight() * PARALLAX_SHIFT);
    }

    /**
     * Size of a full-width teaser image in 16:9.
     */
    public static RelativeLayout.LayoutParams getParams(Context context) {
        return getParams(context, false);
    }

    /**
     * Size of a teaser image in 16:9; inCard leaves the card's margin on both sides.
     */
    public static RelativeLayout.LayoutParams getParams(Context context, boolean inCard) {
        int width = LayoutUtils.getDisplayWidth(context);
        if (inCard) {
            // Example: a 1080 px display, with dpToPx giving 30 per side, leaves 1020 px, and
            // 1020*9/16 truncates to 573. The width itself stays MATCH_PARENT.
            width -= 2 * LayoutUtils.dpToPx(CARD_MARGIN_DP);
        }
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width * 9 / 16);
    }

    /**
     * Size of the small teaser's image: a third of the display width, in 4:3.
     */
    public static RelativeLayout.LayoutParams getMiniParams(Context context) {
        // Example: a 1080 px display gives width 360 and height 360*3/4 = 270. Both use integer
        // division.
        int width = LayoutUtils.getDisplayWidth(context) / 3;
        return new RelativeLayout.LayoutParams(width, width * 3 / 4);
    }
}
