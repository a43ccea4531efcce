/*
 * Gson model of the getUser data block; the getters flatten the nested user and userData objects,
 * whose fields are package-private, so code outside this package reaches those values only through
 * these getters.
 */
package de.dorderia.nwzkompakt.data.api.model.user.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's account ("user"), address data ("userData") and subscription state.
 */
public class ApiUserData {

    /**
     * Primitive, so a missing key reads as not subscribed.
     */
    @Expose
    @SerializedName("isSubscribed")
    private boolean isSubscribed;

    @Expose
    @SerializedName("user")
    private ApiUser user;

    @Expose
    @SerializedName("userData")
    private ApiUserAddress userData;

    @Expose
    @SerializedName("aboTypePur")
    private boolean aboTypePur;

    /**
     * StudyPlus group: 0 for none, 1 to 5 for a StudyPlus subscription.
     */
    @Expose
    @SerializedName("aboTypeStudiPlus")
    private int aboTypeStudiPlus;

    @Expose
    @SerializedName("debugData")
    private ApiUserDebugData debugData;

    public boolean getIsSubscribed() {
        return isSubscribed;
    }

    /**
     * Each user getter answers null when the user object is absent, so a missing block gives null
     * values instead of an exception.
     */
    public String getUserId() {
        return user == null ? null : user.id;
    }

    public String getUserGp() {
        return user == null ? null : user.gp;
    }

    public String getUserFirstName() {
        return user == null ? null : user.firstName;
    }

    public String getUserLastName() {
        return user == null ? null : user.lastName;
    }

    public String getUserZipcode() {
        return user == null ? null : user.zipcode;
    }

    public String getUserEmail() {
        return user == null ? null : user.email;
    }

    /**
     * Null when userData is absent or has no city.
     */
    public String getUserDataCity() {
        return userData == null ? null : userData.city;
    }

    public boolean isAboTypePur() {
        return aboTypePur;
    }

    /**
     * Raw group value: 0 means no StudyPlus, while 3, for example, means a StudyPlus subscription
     * in group 3.
     */
    public int getAboTypeStudiPlusValue() {
        return aboTypeStudiPlus;
    }

    public ApiUserDebugData getDebugData() {
        return debugData;
    }

    /**
     * Field names match the JSON keys; the fields are package-private, so the getters above are
     * how other packages read them.
     */
    public static class ApiUser {
        @Expose
        @SerializedName("id")
        String id;

        @Expose
        @SerializedName("gp")
        String gp;

        @Expose
        @SerializedName("firstName")
        String firstName;

        @Expose
        @SerializedName("lastName")
        String lastName;

        @Expose
        @SerializedName("zipcode")
        String zipcode;

        @Expose
        @SerializedName("email")
        String email;
    }

    /**
     * Only city is read from the address block; Gson skips the block's other keys.
     */
    public static class ApiUserAddress {
        @Expose
        @SerializedName("city")
        String city;
    }
}
