/*
 * Header row data. The secondary constructor builds a header without a date, which the adapter
 * shows as empty text.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.moin

import androidx.annotation.LayoutRes

/**
 * A header row of the Moin list: the list's opening header, or a message's date header. The
 * layout is the row's layout; headerType tells the kinds apart.
 */
class HeaderDataImpl(val date: String?, val headerType: Int, @LayoutRes val layout: Int) {

    constructor(headerType: Int, @LayoutRes layout: Int) : this(null, headerType, layout)
}
