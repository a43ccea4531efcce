/*
 * Wraps a Picasso request with a placeholder, fit and center crop, and on success may play a short
 * alpha fade. The animation flag is read when the picture arrives, not when the load starts.
 * cleanup undoes setPicassoURi for views reused in lists.
 */
package de.dorderia.nwzkompakt.presentation.lib.ui;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;

import androidx.appcompat.widget.AppCompatImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.dorderia.nwzkompakt.R;

/**
 * Teaser image that loads its picture with Picasso and, while the animation is on, fades the
 * picture in once it has arrived.
 */
public class AnimationImageView extends AppCompatImageView {

    private static final long FADE_IN_MILLIS = 300;

    private boolean isAnimationOn = false;

    public AnimationImageView(Context context) {
        super(context);
    }

    public AnimationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Loads the picture into this view, replacing a request still running for it.
     */
    public void setPicassoURi(Uri uri) {
        // fit waits until the view has been measured, so the picture is scaled to the view's own
        // bounds.
        Picasso.with(getContext())
                .load(uri)
                .placeholder(R.drawable.article_image_placeholder)
                .fit()
                .centerCrop()
                .into(this, new Callback() {
                    @Override
                    public void onSuccess() {
                        // If the animation is switched off before the picture arrives, the fade is
                        // skipped.
                        if (isAnimationOn) {
                            AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
                            fadeIn.setDuration(FADE_IN_MILLIS);
                            startAnimation(fadeIn);
                        }
                    }

                    @Override
                    public void onError() {
                    }
                });
    }

    public void setAnimationOn() {
        isAnimationOn = true;
    }

    public void setAnimationOff() {
        isAnimationOn = false;
        // Also stops a fade that is already running.
        clearAnimation();
    }

    /**
     * Cancels a pending load and drops the picture, so a recycled row shows no old image.
     */
    public void cleanup() {
        // Cancelling first keeps a late result from landing in the view after it has been cleared.
        Picasso.with(getContext()).cancelRequest(this);
        clearAnimation();
        setImageDrawable(null);
    }
}
