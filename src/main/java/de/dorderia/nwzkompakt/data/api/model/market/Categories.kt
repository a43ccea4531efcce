/*
 * Rubric tree answered by MarketService.getCategories; every field defaults to empty, so a data
 * class built without arguments has no rubrics.
 */
package de.dorderia.nwzkompakt.data.api.model.market

/**
 * The classified-ad rubrics: data[0] is the root, its rubricChilds the categories and theirs the
 * sub-categories, whose rubricId is the order's sectionId.
 */
data class Categories(val data: List<Rubric> = emptyList())

data class Rubric(
        val rubricId: String = "",
        val rubricTitle: String = "",
        val rubricChilds: List<Rubric> = emptyList())
