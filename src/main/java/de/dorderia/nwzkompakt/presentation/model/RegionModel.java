/*
 * Immutable pair of a region's id and its display title.
 */
package de.dorderia.nwzkompakt.presentation.model;

/**
 * A region the user can choose, as the region selection rows bind it.
 */
public class RegionModel {

    private final String id;
    private final String title;

    public RegionModel(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
