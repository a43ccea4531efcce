/*
 * Retrofit interface for the classified-ad flow; every call is a POST with a JSON body, so even
 * the rubric list needs the ClientSecret. Photos go up first through uploadImage, and the URLs
 * they answer then go into the SendOrderBody.
 */
package de.dorderia.nwzkompakt.data.api.service;

import de.dorderia.nwzkompakt.data.api.model.market.Categories;
import de.dorderia.nwzkompakt.data.api.model.market.ClientSecret;
import de.dorderia.nwzkompakt.data.api.model.market.SendOrderBody;
import de.dorderia.nwzkompakt.data.api.model.market.SendOrderResponse;
import de.dorderia.nwzkompakt.data.api.model.market.UploadImageBody;
import de.dorderia.nwzkompakt.data.api.model.market.UploadImageResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Classified-ad (market) API: rubrics, photo upload and the order.
 */
public interface MarketService {

    @POST("api/categories")
    Observable<Categories> getCategories(@Body ClientSecret clientSecret);

    /**
     * Takes one photo per call, so nine photos need nine uploads.
     */
    @POST("api/images")
    Observable<UploadImageResponse> uploadImage(@Body UploadImageBody uploadImageBody);

    @POST("api/orders")
    Observable<SendOrderResponse> sendOrder(@Body SendOrderBody sendOrderBody);
}
