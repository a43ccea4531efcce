package de.dorderia.nwzkompakt.data.api.service;

import de.dorderia.nwzkompakt.Constants;
import de.dorderia.nwzkompakt.data.api.model.ressort.ApiRootRessort;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Search API. Both answers are a ressort whose list holds the matching articles; page counts from
 * 1, null asks for the first page.
 */
public interface SearchService {

    /**
     * Full-text search over title, teaser and catchphrase.
     */
    @GET(Constants.API_ENDPOINT_SEARCH_PATH)
    Observable<ApiRootRessort> search(@Query("q") String searchTerm, @Query("page") Integer page);

    /**
     * Articles tagged with a category or author channel or a topic id. The query is sent as
     * given, so the caller encodes it.
     */
    @GET(Constants.API_ENDPOINT_METASEARCH_PATH)
    Observable<ApiRootRessort> metasearch(@Query(value = "q", encoded = Constants.API_ENDPOINT_METASEARCH_URL_ENCODED) String query, @Query("page") Integer page);
}
