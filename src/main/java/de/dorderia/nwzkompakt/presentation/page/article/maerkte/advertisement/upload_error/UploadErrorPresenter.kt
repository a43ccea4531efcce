/*
 * Keeps the UploadErrorView from attach until detach and turns the single Submit1 event into
 * navigateErrorToPreview on that view, logging each event after a separator line.
 */
package de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.upload_error

import de.dorderia.nwzkompakt.presentation.mvp.Presenter

import timber.log.Timber

class UploadErrorPresenter : Presenter<UploadErrorView> {

    private var view: UploadErrorView? = null

    override fun attach(view: UploadErrorView) {
        this.view = view
    }

    override fun detach() {
        view = null
    }

    fun event(event: UploadErrorEvent) {
        Timber.i("--------------------------------------------------------------------------------")
        Timber.i("event: $event")

        when (event) {
            is UploadErrorEvent.Submit1 -> {
                // Does nothing when no view is attached.
                view?.navigateErrorToPreview()
            }
        }
    }
}
