/*
 * Holds the views of a large teaser card. Title, topic, label, labels container and plus-article
 * holder each come twice, a plain set and a relaunch set, found under separate ids. The
 * constructor looks up every view once and places the image frame below the top line.
 * getParallaxImageId tells the parallax base class which image to move.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.articlelist.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.parallax.ParallaxViewHolder;
import de.dorderia.nwzkompakt.presentation.lib.ui.AnimationImageView;
import de.dorderia.nwzkompakt.presentation.lib.ui.CustomTextView;

public class BigTeaserHolder extends ParallaxViewHolder {

    /**
     * The only non-final view field. The image, the plus-article holders and the location
     * background are looked up inside it rather than in the whole view.
     */
    public View articleCardMain;
    public final View plusarticleholder;
    public final ConstraintLayout textHolderRelaunchRoot;
    public final View locationbackground;
    public final RelativeLayout articleImageContainer;
    public final AnimationImageView animationImageView;
    public final TextView titleRelaunch;
    public final TextView topicRelaunch;
    public final TextView location;
    public final ImageView playButton;
    public final TextView title;
    public final TextView topic;
    public final CardView cardview;
    public final CustomTextView details, autorAndLocation;
    public final TextView label, labelRelaunch;
    public final View plusArticleHolderRelaunch;
    public final LinearLayout labelsContainer, labelsContainerRelaunch;
    public final ConstraintLayout textHolderRoot;
    public final View articleImageOverlay;
    public final RelativeLayout textHolder;
    public final View topLine;
    public final FrameLayout cardarticleImage;
    public final CustomTextView textViewDate;

    /**
     * articleCardMain must exist. imageParams gains a BELOW rule and is applied to cardarticleImage.
     */
    public BigTeaserHolder(View view, RelativeLayout.LayoutParams imageParams, RelativeLayout.LayoutParams miniImageParams) {
        super(view);

        topLine = view.findViewById(R.id.topline);

        cardarticleImage = view.findViewById(R.id.cardarticleImage);

        articleCardMain = view.findViewById(R.id.articleCardMain);

        animationImageView = articleCardMain.findViewById(R.id.articleImage);

        // Both plus-article holders are searched only inside articleCardMain; a plain and a
        // relaunch variant sit side by side, as with title, topic and labels below.
        plusarticleholder = articleCardMain.findViewById(R.id.plusarticleholder);
        plusArticleHolderRelaunch = articleCardMain.findViewById(R.id.plusarticleholder_relaunch);

        locationbackground = articleCardMain.findViewById(R.id.locationholder);

        // The image frame goes below the top line only when both the top line and the image exist;
        // cardarticleImage itself is not null-checked.
        if (topLine != null && animationImageView != null) {
            imageParams.addRule(RelativeLayout.BELOW, topLine.getId());
            cardarticleImage.setLayoutParams(imageParams);
        }

        // These views are looked up in the whole item view, not in articleCardMain, so they may
        // sit outside the main card.
        textViewDate = view.findViewById(R.id.time);
        details = view.findViewById(R.id.details);
        autorAndLocation = view.findViewById(R.id.author_and_location);
        textHolder = view.findViewById(R.id.textHolder);
        cardview = view.findViewById(R.id.cardview);
        labelsContainer = view.findViewById(R.id.labels_container);
        labelsContainerRelaunch = view.findViewById(R.id.labels_container_relaunch);
        label = view.findViewById(R.id.label);
        labelRelaunch = view.findViewById(R.id.label_relaunch);
        textHolderRoot = view.findViewById(R.id.include_item_maincard_textholder_root);
        textHolderRelaunchRoot = view.findViewById(R.id.include_item_maincard_textholder_relaunch_root);

        articleImageContainer = view.findViewById(R.id.articleImage_container);

        title = view.findViewById(R.id.title);
        titleRelaunch = view.findViewById(R.id.title_relaunch);
        topic = view.findViewById(R.id.topic);
        topicRelaunch = view.findViewById(R.id.topic_relaunch);
        location = view.findViewById(R.id.location);
        playButton = view.findViewById(R.id.playButton);

        articleImageOverlay = view.findViewById(R.id.articleImage_overlay);
    }

    /**
     * Returns the large image id while articleCardMain is visible, otherwise the mini image id;
     * this holder itself looks up no view with the mini id.
     */
    @Override
    public int getParallaxImageId() {
        if (articleCardMain != null && articleCardMain.getVisibility() == View.VISIBLE) {
            return R.id.articleImage; // das grosse
        } else {
            // Miniteaser
            return R.id.articleImageMini;
        }
    }

    /**
     * Releases only the large image, and only if the layout contained it.
     */
    public void cleanup() {
        if (animationImageView != null) {
            animationImageView.cleanup();
        }
    }

}
