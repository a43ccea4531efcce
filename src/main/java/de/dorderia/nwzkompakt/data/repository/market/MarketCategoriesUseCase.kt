/*
 * Forwards each step of placing a classified ad to MarketCloud, without caching or transforming
 * anything.
 */
package de.dorderia.nwzkompakt.data.repository.market

import de.dorderia.nwzkompakt.data.api.model.market.Categories
import de.dorderia.nwzkompakt.data.api.model.market.SendOrderBody
import de.dorderia.nwzkompakt.data.api.model.market.SendOrderResponse
import de.dorderia.nwzkompakt.data.api.model.market.UploadImageResponse
import rx.Observable

/**
 * The classified-ad flow's server calls: the rubrics, a photo upload (base64 JPEG, answered with
 * its URL) and the order.
 */
class MarketCategoriesUseCase(private val marketCloud: MarketCloud) {

    fun getCategories(): Observable<Categories> {
        return marketCloud.getCategories()
    }

    /**
     * img is passed through as it is; nothing here encodes, resizes or checks it.
     */
    fun uploadImage(img: String): Observable<UploadImageResponse> {
        return marketCloud.uploadImage(img)
    }

    /**
     * The body goes out unchanged, and the result or error comes straight from MarketCloud.
     */
    fun sendOrder(sendOrderBody: SendOrderBody): Observable<SendOrderResponse> {
        return marketCloud.sendOrder(sendOrderBody)
    }
}
