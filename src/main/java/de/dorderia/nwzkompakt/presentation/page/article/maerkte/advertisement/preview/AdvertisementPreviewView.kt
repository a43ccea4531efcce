/*
 * The preview fragment's side of the presenter contract: drawing the ad and its photos, paging the
 * photo pager, reading full-size photos for the upload, showing or hiding a loading screen, and
 * moving on to the result screens.
 */
package de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.preview

import android.graphics.Bitmap

import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.PhotoListModel
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.preview.model.AdvertisementPreviewViewModel

/**
 * What AdvertisementPreviewPresenter asks of the preview fragment.
 */
interface AdvertisementPreviewView {
    fun draw(viewModel: AdvertisementPreviewViewModel)

    fun drawPhotoList(bitmaps: List<Bitmap>)

    fun enablePrintInfo(enabled: Boolean)

    fun displayMessage(message: String)

    fun photoPreviewArrowScroll(direction: Int)

    /**
     * The photo under key at full size, for the upload.
     */
    fun getOriginalBitmap(key: String, photoListModel: PhotoListModel): Bitmap?

    fun navigateToUploadOk()

    fun navigateToUploadError()

    fun navigateBack()

    fun showLoadingScreen()

    fun hideLoadingScreen()
}
