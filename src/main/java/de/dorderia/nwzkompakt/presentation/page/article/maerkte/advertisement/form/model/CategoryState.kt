package de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model

/**
 * Category titles for the two spinners. subLevelCategories is keyed by the index of the top-level
 * category; -1 means no category is selected.
 */
data class CategoryState(
    val topLevelCategories: List<String> = emptyList(),
    val selectedCategoryIndex: Int = -1,
    val subLevelCategories: Map<Int, List<String>> = emptyMap(),
    val selectedSubCategoryIndex: Int = 0
)
