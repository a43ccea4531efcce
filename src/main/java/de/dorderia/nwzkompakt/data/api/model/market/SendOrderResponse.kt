/*
 * Answer to MarketService.sendOrder; success starts false unless the answer sets it.
 */
package de.dorderia.nwzkompakt.data.api.model.market

data class SendOrderResponse(val success: Boolean = false)
