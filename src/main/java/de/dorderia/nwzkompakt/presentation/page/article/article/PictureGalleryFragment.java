/*
 * Adds no behaviour of its own; only the arguments it is created with switch ArticleFragment into
 * gallery mode.
 */
package de.dorderia.nwzkompakt.presentation.page.article.article;

/**
 * A picture gallery page: an ArticleFragment that loads the gallery's URL in picture gallery mode.
 */
public class PictureGalleryFragment extends ArticleFragment {

    public static final String TAG = PictureGalleryFragment.class.getName();

    public static PictureGalleryFragment newInstanceForPictureGallery(String url) {
        PictureGalleryFragment fragment = new PictureGalleryFragment();
        // Reuses the arguments that ArticleFragment builds for gallery mode, so both classes read
        // the same keys; the temporary ArticleFragment is dropped.
        fragment.setArguments(ArticleFragment.newInstanceForPictureGallery(url).getArguments());
        return fragment;
    }
}
