/*
 * Maps each teaser layout to its feed string. Compare feed values with value, not name(): name()
 * gives ARTICLE_TEASER_TYPE_TOP_2 where the feed has top_2.
 */
package de.dorderia.nwzkompakt.presentation.type;

/**
 * Values of a teaser card's "layout" field in the feed.
 */
public enum ArticleListTeaserLayoutType {
    ARTICLE_TEASER_TYPE_TOP("top"),
    ARTICLE_TEASER_TYPE_TOP_2("top_2"),
    ARTICLE_TEASER_TYPE_LIST("list"),
    ARTICLE_TEASER_TYPE_DEFAULT("default");

    public final String value;

    ArticleListTeaserLayoutType(String value) {
        this.value = value;
    }
}
