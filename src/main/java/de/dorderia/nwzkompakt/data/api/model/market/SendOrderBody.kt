/*
 * Body of MarketService.sendOrder; the ad's title and message travel twice, once in text and once
 * in structuralData.
 */
package de.dorderia.nwzkompakt.data.api.model.market

/**
 * A classified-ad order. sectionId is the sub-category's rubricId; clientSecret is filled in by
 * MarketCloud just before sending.
 */
data class SendOrderBody(
        val expressInsertionKey: String?,
        val mainImage: MainImages,
        val print: Boolean,
        val sectionId: Int,
        val structuralData: StructuralData,
        val text: Text,
        val user: User) {
    /**
     * Declared outside the constructor, so equals and toString ignore it and copy() resets it to
     * null.
     */
    var clientSecret: String? = null
}
