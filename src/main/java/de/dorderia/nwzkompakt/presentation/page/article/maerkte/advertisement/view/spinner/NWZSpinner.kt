/*
 * Lets the screen work in item indexes without the hint: update swaps in a new adapter only when
 * the items or the hint really change, and the one platform listener set in init shifts every
 * position before passing it on.
 */
package de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.view.spinner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.appcompat.widget.AppCompatSpinner

/**
 * Spinner of plain texts with an optional hint as its first entry. The hint can be selected (it is
 * then the selectedItem), but the listeners count positions from the first real item, so the hint
 * is reported as -1.
 */
class NWZSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatSpinner(context, attrs) {

    /**
     * The last items and hint given to update, kept only to detect repeated calls.
     */
    private var items: List<String> = emptyList()
    private var hint: String? = null
    private val listeners = mutableListOf<AdapterView.OnItemSelectedListener>()

    init {
        // This is the only platform listener; callers register through addOnItemSelectedListener,
        // and a later setOnItemSelectedListener call would replace this forwarding.
        super.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // With a hint and items [A, B] the entries are [hint, A, B], so positions 0, 1 and
                // 2 are reported as -1, 0 and 1; id is passed on unshifted.
                val index = if (hint != null) position - 1 else position
                listeners.forEach { it.onItemSelected(parent, view, index, id) }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                listeners.forEach { it.onNothingSelected(parent) }
            }
        })
    }

    /**
     * Shows items, led by hint when it is not null. The form redraws on every change of its state,
     * so the same items and hint leave the spinner and its selection as they are.
     */
    fun update(items: List<String>, hint: String?) {
        // List == compares contents, so a new but equal list also returns early.
        if (items == this.items && hint == this.hint) {
            return
        }
        this.items = items
        this.hint = hint
        val entries = if (hint != null) listOf(hint) + items else items
        val arrayAdapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, entries)
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        adapter = arrayAdapter
    }

    /**
     * Listeners are called in the order they were added and are never removed.
     */
    fun addOnItemSelectedListener(listener: AdapterView.OnItemSelectedListener) {
        listeners.add(listener)
    }
}
