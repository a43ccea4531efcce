/*
 * Mapped by Gson from the login and register answers. A missing code leaves the int at 0, not 200,
 * and getData is null whenever the answer carries no data, so check the code before reading it.
 */
package de.dorderia.nwzkompakt.data.api.model.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of login and register: code 200 with data on success, otherwise an error code and
 * message without data.
 */
public class ApiRootLogin {

    @Expose
    @SerializedName("code")
    private int code;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("data")
    private ApiLoginData data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ApiLoginData getData() {
        return data;
    }
}
