/*
 * Keeps the empty frame that receives the stories view. It is looked up once when the holder is
 * built.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.articlelist.viewholder;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import de.dorderia.nwzkompakt.R;

/**
 * Row holding a StorifyMe stories widget; the adapter puts the StoriesView into storiesViewRoot.
 */
public class StorifymeHolder extends RecyclerView.ViewHolder {

    public final FrameLayout storiesViewRoot;

    public StorifymeHolder(View view) {
        super(view);
        // Because the holder outlives single binds, the same frame serves every row later bound to
        // it.
        storiesViewRoot = view.findViewById(R.id.stories_view_root);
    }
}
