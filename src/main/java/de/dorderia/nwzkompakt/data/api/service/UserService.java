/*
 * Retrofit interface for account data. login and register post form fields and return
 * ApiRootLogin, while the other calls carry the token in the header named by
 * Constants.HEADER_KEY_ACCESS_TOKEN and use paths below Constants.API_ENDPOINT_NEWSCOUNT_PATH.
 * Retrofit leaves that header out when the token is null. follow, unfollow and getSubscriptions
 * all answer Subscriptions, so a caller can replace its copy with each answer.
 */
package de.dorderia.nwzkompakt.data.api.service;

import de.dorderia.nwzkompakt.Constants;
import de.dorderia.nwzkompakt.data.api.model.login.ApiRootLogin;
import de.dorderia.nwzkompakt.data.api.model.user.bookmarks.ApiRootBookmarks;
import de.dorderia.nwzkompakt.data.api.model.user.ressorts.ApiRootRessorts;
import de.dorderia.nwzkompakt.data.api.model.user.user.ApiRootUser;
import de.dorderia.nwzkompakt.data.model.register.Benefits;
import de.dorderia.nwzkompakt.data.model.subscriptions.Subscriptions;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Login, registration and everything stored per user. The user is named by the access token in
 * the tokenId header. Login and register answer wrong input with HTTP 200 and an error code in
 * the body; the per-user calls answer an unknown token with HTTP 401.
 */
public interface UserService {

    /**
     * Form-encoded, so username and password travel in the request body, not the URL; Retrofit
     * leaves out a field whose value is null.
     */
    @FormUrlEncoded
    @POST("login")
    Observable<ApiRootLogin> login(@Field("username") String username, @Field("password") String password);

    /**
     * Retrofit sends newsletter as the text true or false.
     */
    @FormUrlEncoded
    @POST("register")
    Observable<ApiRootLogin> register(@Field("firstName") String firstName, @Field("lastName") String lastName,
                                      @Field("email") String email, @Field("password") String password,
                                      @Field("newsletter") boolean newsletter);

    /**
     * Needs no token and answers the Benefits model.
     */
    @GET("register/advantages")
    Observable<Benefits> getAdvantages();

    /**
     * On an HTTP error status such as 401, the Observable fails with Retrofit's HttpException
     * instead of emitting an ApiRootUser.
     */
    @GET(Constants.API_ENDPOINT_NEWSCOUNT_PATH)
    Observable<ApiRootUser> getUser(@Header(Constants.HEADER_KEY_ACCESS_TOKEN) String tokenId);

    @GET(Constants.API_ENDPOINT_NEWSCOUNT_PATH + "/bookmarks")
    Observable<ApiRootBookmarks> getBookmarks(@Header(Constants.HEADER_KEY_ACCESS_TOKEN) String tokenId);

    /**
     * Replaces the user's bookmarks with the given list and answers the stored list.
     */
    @POST(Constants.API_ENDPOINT_NEWSCOUNT_PATH + "/bookmarks")
    Observable<ApiRootBookmarks> postBookmarks(@Header(Constants.HEADER_KEY_ACCESS_TOKEN) String tokenId,
                                               @Body ApiRootBookmarks.Bookmarks bookmarks);

    /**
     * Answers ApiRootRessorts, whose entries carry both id and title.
     */
    @GET(Constants.API_ENDPOINT_NEWSCOUNT_PATH + "/ressorts")
    Observable<ApiRootRessorts> getUserRessorts(@Header(Constants.HEADER_KEY_ACCESS_TOKEN) String tokenId);

    /**
     * Answers the same Subscriptions model that follow and unfollow return.
     */
    @GET(Constants.API_ENDPOINT_NEWSCOUNT_PATH + "/subscriptions")
    Observable<Subscriptions> getSubscriptions(@Header(Constants.HEADER_KEY_ACCESS_TOKEN) String tokenId);

    /**
     * type is SubscriptionType.getName(); value the category or author channel or the topic id.
     * Answers what the user follows afterwards.
     */
    @FormUrlEncoded
    @POST(Constants.API_ENDPOINT_NEWSCOUNT_PATH + "/follow")
    Observable<Subscriptions> follow(@Header(Constants.HEADER_KEY_ACCESS_TOKEN) String tokenId,
                                     @Field("type") String type, @Field("value") String value);

    /**
     * Takes the same form fields as follow; the answer lists what is still followed.
     */
    @FormUrlEncoded
    @POST(Constants.API_ENDPOINT_NEWSCOUNT_PATH + "/unfollow")
    Observable<Subscriptions> unfollow(@Header(Constants.HEADER_KEY_ACCESS_TOKEN) String tokenId,
                                       @Field("type") String type, @Field("value") String value);
}
