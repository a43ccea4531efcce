/*
 * Holds the settings button of the header row, looked up once when the holder is made, so that
 * binding can reach it without another lookup.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.articlelist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import de.dorderia.nwzkompakt.R;

/**
 * Header row of "myNews" with the button that opens the choice of ressorts.
 */
class ArticleListMyTopicHeader extends RecyclerView.ViewHolder {

    private final View settingButton;

    ArticleListMyTopicHeader(View view) {
        super(view);
        settingButton = view.findViewById(R.id.mytopic_header_settings);
    }

    View getSettingButton() {
        return settingButton;
    }
}
