/*
 * Loads article images into ImageViews with Picasso, showing a placeholder drawable while loading
 * or when no URL is given. The main path crops each downloaded image to a height of at most 90% of
 * its width and darkens its bottom eighth with a gradient. It uses one lazily built Picasso
 * instance so its memory cache is shared, and callers choose whether a load may use caches.
 * setImageWithALPHA instead goes through Picasso's default instance, without cropping or shading.
 */
package de.dorderia.nwzkompakt.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import de.dorderia.nwzkompakt.R;

import okhttp3.OkHttpClient;

public class ImageHelper {

    // Built on the first load through setImage and shared by all later loads.
    private static Picasso picasso;

    /**
     * Loads the image unchanged through the default Picasso instance, so it shares neither the
     * shared instance's cache nor its transformation.
     */
    public static void setImageWithALPHA(ImageView imageView, String imageUrl) {
        Drawable placeholder = AppCompatResources.getDrawable(imageView.getContext(), R.drawable.article_image_placeholder);

        Picasso.with(imageView.getContext())
                .load(imageUrl)
                .placeholder(placeholder)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                    }
                });
    }

    public static void setImage(final ImageView imageView, String imageUrl) {
        setImage(imageView, null, imageUrl, true);
    }

    public static void setImageWithoutCache(ImageView imageView, String imageUrl) {
        setImage(imageView, null, imageUrl, false);
    }

    public static void setImageWithoutCache(ImageView imageView, TextView imageCaption, String imageUrl) {
        setImage(imageView, imageCaption, imageUrl, false);
    }

    /**
     * A null view ends the call with no effect; a null URL shows the local placeholder without any
     * request.
     */
    private static void setImage(final ImageView imageView, final TextView imageCaption, final String imageUrl, boolean useCache) {
        if (imageView == null) {
            return;
        }
        Drawable placeholder = AppCompatResources.getDrawable(imageView.getContext(), R.drawable.article_image_placeholder);
        // The client and Picasso instance are built once, so all calls share their memory cache.
        if (picasso == null) {
            OkHttpClient okHttpClientCustom = new OkHttpClient.Builder().build();
            picasso = new Picasso.Builder(imageView.getContext()).downloader(new OkHttp3Downloader(okHttpClientCustom)).build();
        }

        try {
            if (imageUrl != null) {
                Transformation transformationResized = new Transformation() {

                    @Override
                    public Bitmap transform(Bitmap source) {
                        // The crop keeps the top of the image at 90% of its width, e.g. 1000 wide
                        // gives 900 high; a source less tall than that is kept whole.
                        int targetHeight = Math.min(Math.round(source.getWidth() * 0.9F), source.getHeight());

                        Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), targetHeight);

                        // Picasso expects a transformation that returns a new bitmap to recycle
                        // the source; a crop of the whole image may be the source itself.
                        if (result != source) {
                            source.recycle();
                        }

                        Bitmap resultWithShadow = addShadow(result);
                        // addShadow draws into a new bitmap, so the cropped bitmap is no longer
                        // needed once it returns.
                        result.recycle();

                        return resultWithShadow;
                    }

                    @Override
                    public String key() {
                        // Picasso includes this string in its memory cache key, so it must change
                        // whenever the crop or shadow changes, or cached results made the old way
                        // would be shown.
                        return "transformationcropped height";
                    }
                };
                RequestCreator requestCreator = picasso.load(imageUrl).placeholder(placeholder).transform(transformationResized);
                // bypass memory and network cache
                if (!useCache) {
                    // NO_STORE also keeps this result out of the caches, so later cached loads do
                    // not see it.
                    requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
                    requestCreator.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE);
                }
                requestCreator.into(imageView);
                // Turns off Picasso's debug colour markers that show where each image came from.
                picasso.setIndicatorsEnabled(false);
            } else {
                setImage(imageView, R.drawable.article_image_placeholder);
            }

        } catch (Exception e) {
            // Any exception while building the request falls back to the placeholder resource
            // through the default instance, fitted to the view and decoded as RGB_565 to save
            // memory.
            Picasso.with(imageView.getContext()).load(R.drawable.article_image_placeholder).placeholder(placeholder).fit().config(Bitmap.Config.RGB_565).into(imageView);
        }
    }

    /**
     * Sets the drawable at once on the calling thread, with no Picasso request.
     */
    public static void setImage(final ImageView imageView, int resourceId) {
        Drawable placeholder = AppCompatResources.getDrawable(imageView.getContext(), resourceId);
        imageView.setImageDrawable(placeholder);
    }

    /**
     * Copies the bitmap into a new RGB_565 bitmap, so any transparency is lost, then paints a
     * black gradient over the bottom eighth, from fully transparent to alpha 120. For a 900-high
     * image, h / 8 is 112 in integer division, so the band runs from row 788 to 900. The source is
     * left unchanged and stays the caller's to recycle.
     */
    public static Bitmap addShadow(Bitmap sourceBitmap) {
        Bitmap output;
        int w = sourceBitmap.getWidth();
        int h = sourceBitmap.getHeight();

        output = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(sourceBitmap, 0, 0, null);
        Paint p = new Paint();
        p.setShader(new LinearGradient(0, h - h / 8, 0, h, Color.argb(0, 0, 0, 0), Color.argb(120, 0, 0, 0), Shader.TileMode.CLAMP));
        canvas.drawRect(0, h - h / 8, w, h, p);

        return output;
    }
}
