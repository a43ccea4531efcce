/*
 * Card data whose fields are final and set only in the constructor.
 */
package de.dorderia.nwzkompakt.presentation.page.article.maerkte.MaerkteRecyclerView.model;

/**
 * A market card: title, subtitle, the link it opens and the id of its image drawable.
 */
public class BigTeaserModel extends BaseModel {
    public final String title;
    public final String subTitle;
    public final String linkUrl;
    /**
     * Also serves as MaerkteListAdapter's view type, so only cards that share an image share
     * holders.
     */
    public final int drawableId;

    public BigTeaserModel(String title, String subTitle, String linkUrl, int drawableId) {
        this.title = title;
        this.subTitle = subTitle;
        this.linkUrl = linkUrl;
        this.drawableId = drawableId;
    }
}
