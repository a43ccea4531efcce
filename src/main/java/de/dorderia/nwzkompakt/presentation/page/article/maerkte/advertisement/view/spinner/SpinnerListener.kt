/*
 * Passes a Spinner's selection position on to the given lambda, filtering out some callbacks. A
 * counter swallows one callback, and the enabled flag blocks the rest while the listener is
 * disabled.
 */
package de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.view.spinner

import android.view.View
import android.widget.AdapterView

class SpinnerListener(private val onItemSelected: (Int) -> Unit) : AdapterView.OnItemSelectedListener {

    // the first selection callback after creation or disable() is ignored
    private var selectionCount: Int = 0
    private var enabled = true


    fun disable() {
        enabled = false
        selectionCount = 0
    }

    /**
     * The counter is left as it is, so after disable() and then enable(), the next callback is
     * still skipped.
     */
    fun enable() {
        enabled = true
    }


    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Post-increment: at count 0 the test sees 0 and returns, leaving 1, so every later call
        // gets past this check.
        if (selectionCount++ < 1) {
            return
        }

        if (enabled) {
            onItemSelected(position)
        }
    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {}

}
