/*
 * Holds a nullable reference to a QuotaView between attach and detach and maps each QuotaEvent to
 * one view call: Submit1 navigates to the form, and Submit2 opens a fixed https address.
 */
package de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.quota

import de.dorderia.nwzkompakt.presentation.mvp.Presenter

import timber.log.Timber

class QuotaPresenter : Presenter<QuotaView> {

    private var view: QuotaView? = null

    override fun attach(view: QuotaView) {
        this.view = view
    }

    override fun detach() {
        view = null
    }

    fun event(event: QuotaEvent) {
        Timber.i("--------------------------------------------------------------------------------")
        Timber.i("event: $event")

        // The ?. calls drop any event that arrives after detach.
        when (event) {
            is QuotaEvent.Submit1 -> {
                view?.navigateQuotaToForm()
            }
            is QuotaEvent.Submit2 -> {
                view?.openBrowser("https://classifieds.example/Basisdaten/Preselect/3023")
            }
        }
    }
}
