/*
 * Holds a greeting title and the Weather for the concierge header. setUsername fills a {username}
 * placeholder in the title and returns a new Concierge, or returns the same one when there is
 * nothing to fill.
 */
package de.dorderia.nwzkompakt.data.model.concierge;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Concierge {
    public Concierge(String title, Weather weather) {
        this.title = title;
        this.weather = weather;
    }

    @Expose
    @SerializedName("title")
    public final String title;

    @Expose
    @SerializedName("weather")
    public final Weather weather;

    /**
     * A null title falls back to a greeting that contains the placeholder. A first name that is
     * null, empty or the preferences marker string counts as unusable. When the first name is
     * usable, or the title has no comma, the placeholder becomes first and last name joined by a
     * space; otherwise everything from the last comma on is cut. Example: "Guten Tag, {username}"
     * with "A" and "B" gives "Guten Tag, A B", and with an empty first name it gives "Guten Tag".
     */
    public static Concierge setUsername(Concierge concierge, String firstName, String lastName) {
        String title;
        if (concierge == null) {
            return null;
        } else if (concierge.title == null) {
            title = "Guten Tag, {username}"; // Fallback title
        } else {
            title = concierge.title;
        }
        if (title != null && title.contains("{username}")) {
            if (((firstName != null && !firstName.isEmpty() && !firstName.equals("nwz.shared.preferences.keyNotFound")) || title == null) || !title.contains(",")) {
                title = title.replace("{username}", firstName + " " + lastName);
            } else {
                title = title.substring(0, title.lastIndexOf(","));
            }
            return new Concierge(title, concierge.weather);
        } else {
            return concierge;
        }
    }
}
