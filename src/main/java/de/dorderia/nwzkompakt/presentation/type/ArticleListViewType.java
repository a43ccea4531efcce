/*
 * Gives each article list row type a fixed int, kept in value.
 */
package de.dorderia.nwzkompakt.presentation.type;

/**
 * Row types of the article lists. The values are the RecyclerView view types and are stored in
 * ArticleCard.oldType, so none of them is 0 (a card's default) or -1 (the marker copy).
 */
public enum ArticleListViewType {
    ARTICLE_SMALL_TEASER(1),
    ARTICLE_BIG_TEASER(2),
    ARTICLE_BIG_TEASER_TOP(3),
    ARTICLE_BIG_TEASER_TOP_2(4),
    ARTICLE_SECTION(5),
    ARTICLE_MORE(6),
    ARTICLE_WEATHER(7),
    ARTICLE_REGION_SELECTION(8),
    ARTICLE_MY_TOPIC_HEADER(9),
    ARTICLE_BREAKING_NEWS(10),
    LOADING_INDICATOR(11),
    COMMERCIAL_ADS_AD(12),
    COMMERCIAL_ADS_ADVERTORIAL(13),
    IFRAME_AD(14),
    EMBED_SCRIPT(15),
    STORIFYME_WIDGET(16),
    HORIZONTAL_SWIPEABLE(17),
    RESSORT_TEASER(18);

    /**
     * Each value is the constant's ordinal plus one, from 1 for ARTICLE_SMALL_TEASER to 18 for
     * RESSORT_TEASER. A new constant needs a value no other constant uses, or two row types would
     * share one view type.
     */
    public final int value;

    ArticleListViewType(int value) {
        this.value = value;
    }
}
