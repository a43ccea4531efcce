/*
 * Each method moves to one screen of the ad flow; only navigateToPreview carries data, the
 * validated form values in its effect.
 */
package de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement

import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model.AdvertisementFormEffect

/**
 * Moves between the screens of the ad flow; implemented by AdvertisementActivity.
 */
interface NavigationController {
    fun navigateToPreview(effect: AdvertisementFormEffect.NavigateToPreview)

    fun navigateQuotaToForm()

    fun navigateToUploadOk()

    fun navigateToUploadError()
}
