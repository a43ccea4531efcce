/*
 * Three fixed price types; ordinal and values() follow the declaration order, so reordering the
 * entries changes which index maps to which type.
 */
package de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model

/**
 * The price types offered in the form, in spinner order. label is shown and sent in the ad text;
 * apiPriceOption is the market API's price option.
 */
enum class PriceType(val label: String, val apiPriceOption: String) {
    HARD_PRICE("Festpreis", "api-price-option-1"),
    SOFT_PRICE("Verhandlungsbasis", "api-price-option-2"),
    NO_PRICE("Keine Angabe", "api-price-option-3")
}
