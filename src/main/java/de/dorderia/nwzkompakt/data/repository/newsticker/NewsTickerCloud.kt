/*
 * Fetches the news ticker ressort from NewsTickerService and turns each API root object into a
 * Resort with ResortTransformer.
 */
package de.dorderia.nwzkompakt.data.repository.newsticker

import de.dorderia.nwzkompakt.component.module.JsonModule
import de.dorderia.nwzkompakt.data.api.model.ressort.ApiRootRessort
import de.dorderia.nwzkompakt.data.api.service.NewsTickerService
import de.dorderia.nwzkompakt.data.model.resort.Resort
import de.dorderia.nwzkompakt.data.transformer.ResortTransformer
import rx.Observable

class NewsTickerCloud(private val newsTickerService: NewsTickerService) {

    private lateinit var jsonModule: JsonModule

    fun getNewsTickerRessort(jsonModule: JsonModule): Observable<Resort> {
        // The module is kept in a field because toResort reads it later, when each response
        // arrives. Each call overwrites it, so a chain that is still running uses the module from
        // the latest call.
        this.jsonModule = jsonModule
        return newsTickerService.getNewsTickerRessort().map { toResort(it) }
    }

    private fun toResort(apiRootRessort: ApiRootRessort): Resort {
        // Only the nested ressort of the root object is transformed; any other root fields are
        // dropped.
        return ResortTransformer.transform(jsonModule, apiRootRessort.ressort)
    }

}
