/*
 * Retrofit interface for ads. The splash and ressort calls hand back the raw ResponseBody, which
 * the caller parses and must close, while the StudyPlus answer is converted to ApiStudyplusAds
 * directly.
 */
package de.dorderia.nwzkompakt.data.api.service;

import de.dorderia.nwzkompakt.Constants;
import de.dorderia.nwzkompakt.data.api.model.ad.ApiStudyplusAds;

import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Path;
import rx.Observable;

/**
 * Ads. Splash and ressort ads answer a JSON array of ApiAd, read by AdCloud from the raw body.
 * The StudyPlus campaigns live on their own host (Constants.STUDYPLUS_ADS), so that call ignores
 * the base URL.
 */
public interface AdService {

    @GET("v2/ad/splash")
    Observable<ResponseBody> getSplashAd();

    /**
     * Retrofit URL-encodes ressortId into one path segment.
     */
    @GET("v2/ad/ressort/{ressortId}")
    Observable<ResponseBody> getResortAd(@Path("ressortId") String ressortId);

    @GET(Constants.STUDYPLUS_ADS)
    Observable<ApiStudyplusAds> getStudyplusAds();
}
