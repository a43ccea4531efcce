/*
 * Both events are stateless objects, so each one is a single shared instance.
 */
package de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.quota

/**
 * Submit1: write an online-only ad; Submit2: book a paid ad on the market's web site.
 */
sealed class QuotaEvent {
    object Submit1 : QuotaEvent()

    object Submit2 : QuotaEvent()
}
