/*
 * Builds one center-cropped ImageView per bitmap when the pager asks for a page, and removes it
 * again when the pager lets go of that page. The object the pager tracks for each page is the
 * ImageView itself.
 */
package de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.preview

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

/**
 * One page per photo in the preview's pager.
 */
class PreviewAdapter(private val bitmaps: List<Bitmap>) : PagerAdapter() {

    override fun getCount(): Int = bitmaps.size

    /**
     * An identity check, since instantiateItem returns the very view it added.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(container.context)
        // CENTER_CROP fills the page and trims the overflowing sides of photos with other
        // proportions.
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.setImageBitmap(bitmaps[position])
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}
