/*
 * Holds the text view of the show-more row. It is found once, so the adapter only sets the ressort
 * name on each bind.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.articlelist.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.lib.ui.CustomTextView;

/**
 * The "MEHR ... ANZEIGEN" row after a section; tapping it opens the section's ressort.
 */
public class ArticleListShowMore extends RecyclerView.ViewHolder {

    public final CustomTextView resortName;

    public ArticleListShowMore(View view) {
        super(view);
        // Found by the ressortname id. The holder attaches no tap handler itself.
        resortName = view.findViewById(R.id.ressortname);
    }
}
