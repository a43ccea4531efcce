/*
 * Holds the data object of a successful login or register answer. Gson fills the three strings by
 * reflection and leaves any key the JSON lacks as null.
 */
package de.dorderia.nwzkompakt.data.api.model.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiLoginData {

    @Expose
    @SerializedName("tokenId")
    private String tokenId;

    @Expose
    @SerializedName("userId")
    private String userId;

    @Expose
    @SerializedName("userName")
    private String userName;

    public String getTokenId() {
        return tokenId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
