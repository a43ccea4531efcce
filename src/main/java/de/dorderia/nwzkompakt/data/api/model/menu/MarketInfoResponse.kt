/*
 * Answer of MenuService.getMarketInfo; ads 3 with interval 86400 means three print ads per day.
 */
package de.dorderia.nwzkompakt.data.api.model.menu

/**
 * Classified-ad quota: klaz.ads print ads are allowed per klaz.interval seconds.
 */
data class MarketInfoResponse(val klaz: Klaz)

data class Klaz(val ads: Int, val interval: Long)
