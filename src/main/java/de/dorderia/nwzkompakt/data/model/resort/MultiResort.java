/*
 * Immutable answer that carries several ressorts at once, filled by Gson or built directly.
 * Nothing here checks that the number of content ports matches the number of ids in id, so callers
 * pair them by index.
 */
package de.dorderia.nwzkompakt.data.model.resort;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Several ressorts in one answer: id holds their ids joined by ";", title their titles joined by
 * ",", and content port i belongs to ressort i.
 */
public class MultiResort {
    public MultiResort(String id, String title, List<ContentPort> contentPorts) {
        this.id = id;
        this.title = title;
        this.contentPorts = contentPorts;
    }

    @Expose
    @SerializedName("id")
    public final String id;

    @Expose
    @SerializedName("title")
    public final String title;

    @Expose
    @SerializedName("contentPorts")
    public final List<ContentPort> contentPorts;
}
