/*
 * Mirrors the nested campaign JSON down to each rectangle's string fields, which are all nullable.
 * Gson fills Kotlin classes by reflection, so a missing key can still leave a non-null property
 * null.
 */
package de.dorderia.nwzkompakt.data.api.model.ad

/**
 * The StudyPlus campaign file: studiPlus.campaigns, each with its rectangle ad.
 */
data class ApiStudyplusAds(val studiPlus: ApiStudiPlus)

data class ApiStudiPlus(val campaigns: List<ApiStudyplusCampaign>)

data class ApiStudyplusCampaign(val content: ApiStudyplusContent)

data class ApiStudyplusContent(val rectangle: ApiStudyplusRectangle)

data class ApiStudyplusRectangle(
        val click: String?,
        val returnValue: String?,
        val time: String?,
        val tracking: String?,
        val view: String?)
