/*
 * Retrofit interface with one call and no arguments; the ticker reuses ApiRootRessort, so the
 * ressort parsing serves it unchanged.
 */
package de.dorderia.nwzkompakt.data.api.service;

import de.dorderia.nwzkompakt.Constants;
import de.dorderia.nwzkompakt.data.api.model.ressort.ApiRootRessort;

import retrofit2.http.GET;
import rx.Observable;

/**
 * The news ticker, answered as one ressort.
 */
public interface NewsTickerService {

    @GET(Constants.NEWS_TICKER_ENDPOINT)
    Observable<ApiRootRessort> getNewsTickerRessort();
}
