/*
 * The calls the presenter makes on the customize screen: draw the menu, report and save changes,
 * close, and ask yes or no with an action for each answer.
 */
package de.dorderia.nwzkompakt.presentation.page.quickmenu

import de.dorderia.nwzkompakt.presentation.model.QuickmenuCustomizeViewModel
import io.reactivex.rxjava3.functions.Action

/**
 * What QuickmenuCustomizePresenter asks of the quick menu customize screen.
 */
interface QuickmenuCustomizeView {
    fun draw(vm: QuickmenuCustomizeViewModel)
    fun isSettingsChanged(): Boolean
    fun saveState()
    fun close()
    fun doubleCheckChoice(actionYes: Action?, actionNo: Action?)
}
