package de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model

import de.dorderia.nwzkompakt.data.api.model.market.Categories

/**
 * The state of the advertisement form, drawn by AdvertisementFormFragment.draw.
 */
data class AdvertisementFormViewModel(
    val originalCategories: Categories?,
    val categoriesState: CategoryState,
    val priceTypes: List<String>,
    val priceAmountEnabled: Boolean,
    val termsAccepted: Boolean,
    val printEnabled: Boolean,
    val descriptionLimitText: String,
    val errorState: ErrorState,
    val isLoading: Boolean,
    val images: List<String>
)
