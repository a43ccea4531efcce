/*
 * Fetches ads through AdService and turns them into domain models. Splash and resort ads arrive as
 * raw bodies holding a JSON array, and the first element of that array becomes an Ad. Studyplus
 * ads arrive already parsed and are flattened into one StudyplusAd per campaign.
 */
package de.dorderia.nwzkompakt.data.repository.ad

import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import de.dorderia.nwzkompakt.component.module.JsonModule
import de.dorderia.nwzkompakt.data.api.model.ad.ApiAd
import de.dorderia.nwzkompakt.data.api.model.ad.ApiStudyplusAds
import de.dorderia.nwzkompakt.data.api.service.AdService
import de.dorderia.nwzkompakt.data.model.ad.Ad
import de.dorderia.nwzkompakt.data.model.ad.StudyplusAd
import de.dorderia.nwzkompakt.data.model.ad.StudyplusAds
import de.dorderia.nwzkompakt.data.transformer.AdTransformer
import okhttp3.ResponseBody
import rx.Observable

class AdCloud
constructor(private val jsonModule: JsonModule,
            private val adService: AdService) {

    fun getSplashAd(): Observable<Ad> {
        return adService.getSplashAd()
                .map { responseBody: ResponseBody -> transform(responseBody) }
    }

    fun getResortAd(resortId: String): Observable<Ad> {
        return adService.getResortAd(resortId)
                .map { responseBody: ResponseBody -> transform(responseBody) }
    }

    // Falls back to an empty ad when the response cannot be parsed
    private fun transform(responseBody: ResponseBody): Ad {
        // An empty array also ends up in the catch, because apiAds[0] throws there;
        // responseBody.string() consumes the body, so it can be read only once.
        try {
            val jsonString = responseBody.string()
            val elementArray = JsonParser().parse(jsonString).asJsonArray
            // The parsed array is written back to a string so that jsonModule can deserialize it
            // into a typed list of ApiAd.
            val array = jsonModule.toJson(elementArray)

            val apiAds = jsonModule.fromJson<List<ApiAd>>(array, object : TypeToken<List<ApiAd>>() {}.type)
            return AdTransformer.transform(jsonModule, apiAds[0])
        } catch (exception: Exception) {
            return Ad(null, null, null)
        }
    }

    fun getStudiplusAds(): Observable<StudyplusAds> {
        return adService.getStudyplusAds()
                .map { transformStudyplusAds(it) }
    }

    private fun transformStudyplusAds(apiStudyplusAds: ApiStudyplusAds): StudyplusAds {
        return transform(apiStudyplusAds)
    }

    fun transform(apiStudiplusAds: ApiStudyplusAds): StudyplusAds {
        return StudyplusAds(
                apiStudiplusAds.studiPlus.campaigns.map { (content) ->
                    val (click, returnValue, time, tracking, view) = content.rectangle
                    StudyplusAd(
                            click,
                            returnValue,
                            time,
                            tracking,
                            view)
                })
    }
}
