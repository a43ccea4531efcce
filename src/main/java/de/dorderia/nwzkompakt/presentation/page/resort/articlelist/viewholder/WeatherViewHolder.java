/*
 * Shows a concierge strip on a white background with optional left text, right text and a right
 * image. fillConcierge first hides every part and clears the click listeners, because a recycled
 * holder may still show an earlier row. It then shows each part whose input is present, tags the
 * image with the ressort id and title, and chooses between showing or hiding the spacer views. The
 * container's click listener is set last.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.articlelist.viewholder;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.legacy.widget.Space;

import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.parallax.ParallaxViewHolder;
import de.dorderia.nwzkompakt.presentation.model.ArticleListViewModel;
import de.dorderia.nwzkompakt.util.ImageHelper;
import de.dorderia.nwzkompakt.util.LayoutUtils;

public class WeatherViewHolder extends ParallaxViewHolder {
    private Resources res;
    View conciergeContainer;
    TextView conciergeLeftText;
    TextView conciergeRightText;
    ImageView conciergeRightImage;

    public WeatherViewHolder(View v) {
        super(v);

        v.setBackgroundColor(Color.WHITE);

        conciergeLeftText = v.findViewById(R.id.concierge_main_text_top);
        conciergeRightText = v.findViewById(R.id.concierge_main_text_bottom);
        conciergeRightImage = v.findViewById(R.id.concierge_image_right);
        conciergeContainer = v.findViewById(R.id.container);
    }

    @Override
    public int getParallaxImageId() {
        return 0;
    }

    public void fillConcierge(ArticleListViewModel viewModel, String leftText, String rightText,
        String textForLocation, String rightImageUrl, Integer rightImageResource, View.OnClickListener rightImageClickListener
    ) {

        // always make the right image click listener disabled
        conciergeLeftText.setVisibility(View.GONE);
        // Resetting every part before filling keeps text, images or listeners from an earlier bind
        // from carrying over into this row.
        conciergeRightText.setVisibility(View.GONE);
        conciergeRightImage.setVisibility(View.GONE);
        conciergeRightImage.setOnClickListener(null);
        conciergeContainer.setOnClickListener(null);

        // Null or empty text keeps the view hidden. The text is parsed as HTML, and selecting the
        // view gives it the selected state a TextView needs for marquee scrolling.
        if (leftText != null && !leftText.isEmpty()) {
            conciergeLeftText.setVisibility(View.VISIBLE);
            conciergeLeftText.setText(LayoutUtils.fromHtml(leftText));
            conciergeLeftText.setSelected(true);
        }

        if (rightText != null && !rightText.isEmpty()) {
            conciergeRightText.setVisibility(View.VISIBLE);
            conciergeRightText.setText(LayoutUtils.fromHtml(rightText));
        }

        // A URL takes precedence over a drawable resource, so if both are given only the URL is
        // loaded. The tag joins the ressort id and title, for example id 7 and title Wetter give
        // "7, Wetter".
        if (rightImageUrl != null) {
            ImageHelper.setImageWithALPHA(conciergeRightImage, rightImageUrl);
            conciergeRightImage.setVisibility(View.VISIBLE);
            String information = viewModel.getRessort().id + ", " + viewModel.getRessort().title;
            conciergeRightImage.setTag(information);
            conciergeRightImage.setOnClickListener(rightImageClickListener);
        }
        else if (rightImageResource != null) {
            ImageHelper.setImage(conciergeRightImage, rightImageResource);
            conciergeRightImage.setVisibility(View.VISIBLE);
            String information = viewModel.getRessort().id + ", " + viewModel.getRessort().title;
            conciergeRightImage.setTag(information);
            conciergeRightImage.setOnClickListener(rightImageClickListener);
        }

        Space topSpace = conciergeContainer.findViewById(R.id.concierge_top_space);
        Space bottomSpace = conciergeContainer.findViewById(R.id.concierge_bottom_space);
        // The spacers are shown only when all four right-side inputs are null, which gives a row
        // that has only left text extra vertical padding.
        if (rightText == null && rightImageUrl == null && rightImageResource == null && rightImageClickListener == null) {
            topSpace.setVisibility(View.VISIBLE);
            bottomSpace.setVisibility(View.VISIBLE);
        }
        else {
            topSpace.setVisibility(View.GONE);
            bottomSpace.setVisibility(View.GONE);
        }

        // The container gets the same listener as the image even when no image is shown; a null
        // listener leaves the container with no click handler.
        conciergeContainer.setOnClickListener(rightImageClickListener);
    }
}
