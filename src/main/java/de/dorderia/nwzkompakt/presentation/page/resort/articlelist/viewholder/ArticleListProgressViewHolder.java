/*
 * Keeps the progress bar of the loading row, looked up once when the holder is built.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.articlelist.viewholder;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import de.dorderia.nwzkompakt.R;

/**
 * The loading row shown while the next page is on its way.
 */
public class ArticleListProgressViewHolder extends RecyclerView.ViewHolder {

    public final ProgressBar progressBar;

    public ArticleListProgressViewHolder(View view) {
        super(view);
        // Found by id. The holder adds no behaviour of its own to the bar.
        progressBar = view.findViewById(R.id.progressbar);
    }
}
