/*
 * Immutable holder for one campaign: the five strings are stored exactly as passed, without any
 * checks, so any of them may be null.
 */
package de.dorderia.nwzkompakt.data.model.ad;

/**
 * One StudyPlus campaign rectangle. view is the address of the ad page that the list's web view
 * loads; click, tracking, time and returnValue are passed on as the campaign sends them.
 */
public class StudyplusAd {
    public final String click;
    public final String returnValue;
    public final String time;
    public final String tracking;
    public final String view;

    public StudyplusAd(String click, String returnValue, String time, String tracking, String view) {
        this.click = click;
        this.returnValue = returnValue;
        this.time = time;
        this.tracking = tracking;
        this.view = view;
    }

    /**
     * The address of the ad page to load into the web view.
     */
    public String getHtml() {
        // Returns view unchanged, so a null view reaches the caller as null.
        return view;
    }
}
