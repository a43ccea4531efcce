/*
 * Immutable Gson model of the weather shown with a Concierge: city, temperature, description and
 * an image reference. All are kept as strings exactly as received, and no parsing or unit
 * conversion happens here.
 */
package de.dorderia.nwzkompakt.data.model.concierge;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Weather {
    public Weather(String city, String temperature, String description, String weatherImage) {
        this.city = city;
        this.temperature = temperature;
        this.description = description;
        this.weatherImage = weatherImage;
    }

    @Expose
    @SerializedName("city")
    public final String city;

    @Expose
    @SerializedName("temperature")
    public final String temperature;

    @Expose
    @SerializedName("description")
    public final String description;

    @Expose
    @SerializedName("weatherImage")
    public final String weatherImage;
}
