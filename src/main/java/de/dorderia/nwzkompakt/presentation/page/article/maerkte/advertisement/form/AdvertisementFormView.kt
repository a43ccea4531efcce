/*
 * The form fragment's side of the presenter contract: draw replaces the whole visible state,
 * drawPhotoList shows the photos on their own, and handleEffect carries one-off actions such as
 * navigation.
 */
package de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form

import android.graphics.Bitmap

import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model.AdvertisementFormEffect
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model.AdvertisementFormViewModel

/**
 * What AdvertisementFormPresenter asks of the form fragment.
 */
interface AdvertisementFormView {
    fun draw(viewState: AdvertisementFormViewModel)

    fun drawPhotoList(bitmaps: List<Bitmap>)

    fun handleEffect(effect: AdvertisementFormEffect)

    fun printAdvertisementEnabled(enabled: Boolean)
}
