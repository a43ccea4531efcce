package de.dorderia.nwzkompakt.presentation.page.resort.moin

import de.dorderia.nwzkompakt.data.api.model.moin.Section

/**
 * One section row of a Moin message.
 */
class SectionData(val section: Section)
