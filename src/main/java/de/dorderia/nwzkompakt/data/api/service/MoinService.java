/*
 * Retrofit interface with one call, GET v2/moin, whose answer is parsed straight into Messages.
 */
package de.dorderia.nwzkompakt.data.api.service;

import de.dorderia.nwzkompakt.data.api.model.moin.Messages;

import retrofit2.http.GET;
import rx.Observable;

/**
 * The Moin messages.
 */
public interface MoinService {

    @GET("v2/moin")
    Observable<Messages> getMessages();
}
