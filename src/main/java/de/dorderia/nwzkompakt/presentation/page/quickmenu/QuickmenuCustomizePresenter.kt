/*
 * Drives the quick menu customize screen. attach subscribes to the quick menu; every emission
 * first hands the menu and the preferences to QuickmenuController.initQuickmenuList and then draws
 * it. detach drops the view and clears the subscription, which leaves the composite usable for the
 * next attach. onClick acts only while a view is attached.
 */
package de.dorderia.nwzkompakt.presentation.page.quickmenu

import android.view.View
import de.dorderia.nwzkompakt.App
import de.dorderia.nwzkompakt.R
import de.dorderia.nwzkompakt.component.module.ThreadingModule
import de.dorderia.nwzkompakt.data.repository.sharedpreferences.SharedPreferencesRepository
import de.dorderia.nwzkompakt.presentation.model.QuickmenuCustomizeViewModel
import de.dorderia.nwzkompakt.presentation.mvp.Presenter
import de.dorderia.nwzkompakt.presentation.page.main.livedata.MainViewModel
import de.dorderia.nwzkompakt.presentation.util.addTo
import de.dorderia.nwzkompakt.presentation.util.subscribeBy
import io.reactivex.rxjava3.functions.Action
import rx.subscriptions.CompositeSubscription
import timber.log.Timber

/**
 * Loads the quick menu configuration for the customize screen and handles its save and close
 * buttons: closing with unsaved changes asks whether to save them first.
 */
class QuickmenuCustomizePresenter(
    private val mainViewModel: MainViewModel,
    private val threadingModule: ThreadingModule,
    private val sharedPreferencesRepository: SharedPreferencesRepository,
    private val isOpenedFromMain: Boolean
) : Presenter<QuickmenuCustomizeView> {

    private var view: QuickmenuCustomizeView? = null
    private val compositeSubscription = CompositeSubscription()

    override fun attach(view: QuickmenuCustomizeView) {
        this.view = view
        App.getComponent().dataModule.menuAndLocalAreaUseCase.quickMenu
            .subscribeOn(threadingModule.ioScheduler)
            .observeOn(threadingModule.mainScheduler)
            .subscribeBy(
                onError = { Timber.e(it) },
                onNext = { quickMenu ->
                    QuickmenuController.initQuickmenuList(sharedPreferencesRepository, quickMenu)
                    this.view?.draw(QuickmenuCustomizeViewModel(quickMenu))
                })
            .addTo(compositeSubscription)
    }

    override fun detach() {
        view = null
        compositeSubscription.clear()
    }

    fun onClick(v: View) {
        // Taken once, so the save and close actions below keep acting on this view even if detach
        // clears the field before the dialog is answered.
        val view = view ?: return
        when (v.id) {
            R.id.button_save -> {
                // Saved before close, so the state is written while the screen is still there.
                view.saveState()
                view.close()
            }
            R.id.button_close -> if (view.isSettingsChanged()) {
                // Yes saves and then closes; no closes without saving. Unchanged settings close at
                // once, and other ids are ignored.
                view.doubleCheckChoice(Action {
                    view.saveState()
                    view.close()
                }, Action { view.close() })
            } else {
                view.close()
            }
        }
    }
}
