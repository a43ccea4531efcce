/*
 * Wraps the campaign list; getAds returns the stored list itself, not a copy, and may return null.
 */
package de.dorderia.nwzkompakt.data.model.ad;

import java.util.List;

/**
 * All StudyPlus campaigns, in campaign order.
 */
public class StudyplusAds {
    private final List<StudyplusAd> ads;

    public StudyplusAds(List<StudyplusAd> ads) {
        this.ads = ads;
    }

    public List<StudyplusAd> getAds() {
        return ads;
    }
}
