/*
 * Answer of UserService.getUser; a reader checks code first, because getData() is null on the
 * error path and code reads 0 when its key is absent.
 */
package de.dorderia.nwzkompakt.data.api.model.user.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the user endpoint: code 200 with data for a valid token, otherwise an error code and
 * message without data.
 */
public class ApiRootUser {

    @Expose
    @SerializedName("code")
    private int code;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("data")
    private ApiUserData data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ApiUserData getData() {
        return data;
    }
}
