package de.dorderia.nwzkompakt.presentation.page.resort.newsticker

import de.dorderia.nwzkompakt.data.model.resort.Resort

/**
 * The news ticker's ressort as the screen draws it.
 */
class NewsTickerViewModel(val ressort: Resort)
