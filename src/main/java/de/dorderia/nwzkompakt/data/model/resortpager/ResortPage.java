/*
 * Immutable triple naming one pager page: the article, its ressort and its type. All three are
 * stored as passed, without checks.
 */
package de.dorderia.nwzkompakt.data.model.resortpager;

/**
 * One page of the article pager: the article and the ressort it is shown in.
 */
public class ResortPage {
    public final String articleId;
    public final String resortId;
    public final String articleType;

    public ResortPage(String articleId, String resortId, String articleType) {
        this.articleId = articleId;
        this.resortId = resortId;
        this.articleType = articleType;
    }
}
