/*
 * Maps the two submit events of the upload confirmation screen to two links from string resources,
 * and asks the attached view to open them. The view is held only between attach and detach, so an
 * event outside that window is logged and then dropped by the safe call.
 */
package de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.upload_ok

import de.dorderia.nwzkompakt.App
import de.dorderia.nwzkompakt.R
import de.dorderia.nwzkompakt.presentation.mvp.Presenter
import timber.log.Timber

class UploadOkPresenter : Presenter<UploadOkView> {

    private var view: UploadOkView? = null

    override fun attach(view: UploadOkView) {
        this.view = view

    }

    override fun detach() {
        this.view = null
    }


    /**
     * Every event is logged. Any event type other than Submit1 or Submit2 has no further effect.
     */
    fun event(event: UploadOkEvent) {
        Timber.i("--------------------------------------------------------------------------------")
        Timber.i("event: " + event)

        if (event is UploadOkEvent.Submit1) {
            view?.openBrowser(App.getApplication().getString(R.string.advertisement_upload_ok_link1))
        } else if (event is UploadOkEvent.Submit2) {
            view?.openBrowser(App.getApplication().getString(R.string.advertisement_upload_ok_link2))
        }
    }

}
