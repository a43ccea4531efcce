/*
 * Immutable Gson model of a login response: a numeric code, a message, and the user id, token id
 * and user name. The class itself does not interpret code or check any field.
 */
package de.dorderia.nwzkompakt.data.model.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Login {
    public Login(int code, String message, String userId, String tokenId, String userName) {
        this.code = code;
        this.message = message;
        this.userId = userId;
        this.tokenId = tokenId;
        this.userName = userName;
    }

    @Expose
    @SerializedName("code")
    public final int code;

    @Expose
    @SerializedName("message")
    public final String message;

    @Expose
    @SerializedName("userId")
    public final String userId;

    @Expose
    @SerializedName("tokenId")
    public final String tokenId;

    @Expose
    @SerializedName("userName")
    public final String userName;
}
