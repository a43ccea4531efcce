/*
 * An immutable value set as a row's tag, so the tap handler can read which article and link belong
 * to the tapped row.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.articlelist.viewholder.tag;

/**
 * Tag of a tappable article row: which article to open, from which ressort, and the card's link
 * when it has one.
 */
public class ArticlePagerFragmentTag {

    public final String ressortId;
    public final String id;
    public final String url;

    /**
     * The constructor does no checks, so any field may be null or empty.
     */
    public ArticlePagerFragmentTag(String ressortId, String id, String url) {
        this.ressortId = ressortId;
        this.id = id;
        this.url = url;
    }
}
