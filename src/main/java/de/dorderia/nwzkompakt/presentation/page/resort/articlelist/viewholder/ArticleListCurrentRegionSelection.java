/*
 * Wraps the region row and keeps its title view. The view is found once, when the holder is built,
 * so binding only has to set text.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.articlelist.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.lib.ui.CustomTextView;

/**
 * The row naming the user's region on top of the local list; tapping it opens the region.
 */
public class ArticleListCurrentRegionSelection extends RecyclerView.ViewHolder {

    public final CustomTextView regionTitle;

    public ArticleListCurrentRegionSelection(View view) {
        super(view);
        // Found by the region_title id; it is null if the inflated layout has no view with that
        // id.
        regionTitle = view.findViewById(R.id.region_title);
    }
}
