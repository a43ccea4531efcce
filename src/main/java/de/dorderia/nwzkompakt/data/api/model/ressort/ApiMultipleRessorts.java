/*
 * Gson root of ContentService.getMultipleRessorts; meta is private behind getMeta, while the other
 * fields are public.
 */
package de.dorderia.nwzkompakt.data.api.model.ressort;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Several ressorts in one answer (start page, the user's own ressorts): id holds their ids joined
 * by ";", title their titles joined by ",", and content port i belongs to ressort i.
 */
public class ApiMultipleRessorts {

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("title")
    public String title;

    /**
     * With ids a;b and titles A,B, contentPorts[1] pairs with b and B, so splitting both strings
     * must keep their order.
     */
    @Expose
    @SerializedName("contentPorts")
    public List<ApiContentPort> contentPorts;

    @Expose
    @SerializedName("meta")
    private ApiMeta meta;

    public ApiMeta getMeta() {
        return meta;
    }
}
