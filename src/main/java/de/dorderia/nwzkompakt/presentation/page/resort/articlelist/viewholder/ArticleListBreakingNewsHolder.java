/*
 * Reuses the article row holder unchanged. The adapter can then give breaking news its own view
 * type while binding it through the article row's fields.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.articlelist.viewholder;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Breaking-news row at the top of a list. It uses the article row's views; topic and title sit
 * in articleCardMain.
 */
public class ArticleListBreakingNewsHolder extends ArticleListViewHolder {

    public ArticleListBreakingNewsHolder(View view, RelativeLayout.LayoutParams imageParams, RelativeLayout.LayoutParams miniImageParams) {
        // Both layout params go straight to the parent holder's constructor.
        super(view, imageParams, miniImageParams);
    }
}
