/*
 * Immutable user snapshot built in code from the user endpoint's answer. Nothing here validates or
 * derives any field; every value is kept as given.
 */
package de.dorderia.nwzkompakt.data.model.user;

import de.dorderia.nwzkompakt.data.api.model.user.user.ApiUserDebugData;

/**
 * The logged-in user as the user endpoint describes them. code and message are the response's
 * status; without user data every string is null.
 */
public class User {
    public final int code;
    public final String message;
    public final String userId;
    public final String gp;
    public final String firstName;
    public final String lastName;
    public final String zipcode;
    public final String email;
    public final String city;
    public final boolean isSubscribed;
    public final boolean isAboTypePur;
    public final int aboTypeStudyPlus;
    public final ApiUserDebugData debugData;

    /**
     * Takes all thirteen values by position. The eight String parameters from message to city sit
     * side by side, so a swapped pair such as firstName and lastName still compiles; keep every
     * caller in this exact order.
     */
    public User(int code, String message, String userId, String gp, String firstName, String lastName,
                String zipcode, String email, String city, boolean isSubscribed, boolean isAboTypePur,
                int aboTypeStudyPlus, ApiUserDebugData debugData) {
        this.code = code;
        this.message = message;
        this.userId = userId;
        this.gp = gp;
        this.firstName = firstName;
        this.lastName = lastName;
        this.zipcode = zipcode;
        this.email = email;
        this.city = city;
        this.isSubscribed = isSubscribed;
        this.isAboTypePur = isAboTypePur;
        this.aboTypeStudyPlus = aboTypeStudyPlus;
        this.debugData = debugData;
    }
}
