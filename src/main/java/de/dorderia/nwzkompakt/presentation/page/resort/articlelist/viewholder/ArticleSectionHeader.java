/*
 * Holds the single text view of a section header row in the article list.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.articlelist.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.lib.ui.CustomTextView;

public class ArticleSectionHeader extends RecyclerView.ViewHolder {

    public CustomTextView textView;

    public ArticleSectionHeader(View view) {
        super(view);

        textView = view.findViewById(R.id.itemDismissRessortText);
    }
}
