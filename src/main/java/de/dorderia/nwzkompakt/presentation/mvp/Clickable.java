/*
 * Immutable pair of a clicked view's id and its tag.
 */
package de.dorderia.nwzkompakt.presentation.mvp;

/**
 * What a presenter needs to know about a clicked view: its id and its tag.
 */
public class Clickable {

    public final int id;
    public final Object tag;

    public Clickable(int id, Object tag) {
        this.id = id;
        this.tag = tag;
    }
}
