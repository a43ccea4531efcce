package de.dorderia.nwzkompakt.presentation.page.resort.moin

import de.dorderia.nwzkompakt.data.api.model.moin.Messages

/**
 * The Moin messages as the screen draws them.
 */
class MoinViewModel(val messages: Messages)
