/*
 * Keeps the one view an advertising row binds. It is looked up once when the holder is made, so
 * every later bind reuses it.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.articlelist.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.lib.ui.AnimationImageView;

/**
 * Row showing an advertising picture.
 */
public class ArticleListAdvertisingViewHolder extends RecyclerView.ViewHolder {

    public final AnimationImageView animationImageView;

    public ArticleListAdvertisingViewHolder(View view) {
        super(view);
        // Looked up by the articleImage id in the row's layout; findViewById returns null if the
        // layout has no view with that id.
        animationImageView = view.findViewById(R.id.articleImage);
    }
}
