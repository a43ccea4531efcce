/*
 * Retrofit interface returning RxJava 1 Observables, each of which makes its request once per
 * subscription; the ressort paths build on Constants.API_ENDPOINT_RESSORT_PATH, the others on
 * fixed v2 routes.
 */
package de.dorderia.nwzkompakt.data.api.service;

import de.dorderia.nwzkompakt.Constants;
import de.dorderia.nwzkompakt.data.api.model.ressort.ApiMultipleRessorts;
import de.dorderia.nwzkompakt.data.api.model.ressort.ApiRootRessort;
import de.dorderia.nwzkompakt.data.model.article.Article;
import de.dorderia.nwzkompakt.data.model.concierge.Concierge;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Content API: ressort pages, single articles and the concierge (greeting and weather).
 * page counts from 1; null asks for the first page.
 */
public interface ContentService {

    /**
     * Retrofit leaves out the page query when page is null, which is how the first page is asked
     * for; page 2 sends page=2.
     */
    @GET(Constants.API_ENDPOINT_RESSORT_PATH + "{ressortId}")
    Observable<ApiRootRessort> getRessort(@Path("ressortId") String ressortId, @Query("page") Integer page);

    /**
     * Several ressorts in one answer. ressortIds are joined by ";"; "startseite" gives the start
     * page, whose first part has the id "home".
     */
    @GET(Constants.API_ENDPOINT_RESSORT_PATH + "{ressortIds}?multi=true")
    Observable<ApiMultipleRessorts> getMultipleRessorts(@Path("ressortIds") String ressortIds, @Query("page") Integer page);

    /**
     * articleId becomes one encoded path segment, and the answer maps straight onto the app's
     * Article model with no Api wrapper.
     */
    @GET("v2/article/{articleId}")
    Observable<Article> getArticle(@Path("articleId") String articleId);

    /**
     * The int id is written into the path as decimal text, so 5 gives v2/concierge/5.
     */
    @GET("v2/concierge/{id}")
    Observable<Concierge> getConcierge(@Path("id") int id);
}
