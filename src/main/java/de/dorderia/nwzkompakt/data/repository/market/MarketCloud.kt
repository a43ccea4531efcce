/*
 * Forwards market requests to MarketService and attaches fixed client credentials to each one.
 * Category lookups get a ClientSecret with an id and a secret, and image uploads wrap the image
 * string together with the secret. Orders have the secret written into the caller's body.
 */
package de.dorderia.nwzkompakt.data.repository.market

import de.dorderia.nwzkompakt.data.api.model.market.Categories
import de.dorderia.nwzkompakt.data.api.model.market.ClientSecret
import de.dorderia.nwzkompakt.data.api.model.market.SendOrderBody
import de.dorderia.nwzkompakt.data.api.model.market.SendOrderResponse
import de.dorderia.nwzkompakt.data.api.model.market.UploadImageBody
import de.dorderia.nwzkompakt.data.api.model.market.UploadImageResponse
import de.dorderia.nwzkompakt.data.api.service.MarketService
import rx.Observable

class MarketCloud
constructor(private val marketService: MarketService) {

    fun getCategories(): Observable<Categories> {
        return marketService.getCategories(clientSecret())
    }

    private fun clientSecret(): ClientSecret {
        return ClientSecret("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET")
    }

    fun uploadImage(img: String): Observable<UploadImageResponse> {
        val body = uploadImageBody(img)
        return marketService.uploadImage(body)
    }

    private fun uploadImageBody(img: String): UploadImageBody {
        return UploadImageBody("YOUR_CLIENT_SECRET", img)
    }

    fun sendOrder(sendOrderBody: SendOrderBody): Observable<SendOrderResponse> {
        // This mutates the passed body, so the caller's object still holds the secret after the
        // call.
        sendOrderBody.clientSecret = "YOUR_CLIENT_SECRET"
        return marketService.sendOrder(sendOrderBody)
    }
}
