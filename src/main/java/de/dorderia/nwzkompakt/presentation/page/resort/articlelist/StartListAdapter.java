/*
 * Builds the start page's flat row list from the view model's resorts and picks a RecyclerView
 * view type for each row. setData throws away the old list, adds a weather row first, then walks
 * the content ports of each resort that has content, wrapping each port's cards in a section
 * header row before them and a more row after them. It then calls showBreakingNewsUniqueOnTop and
 * notifyDataSetChanged. getItemViewTypeForData reads the oldType, id, itemType and layout of the
 * card at a position to choose its view type. The data and viewModel fields written here come from
 * the ArticleListAdapter base class.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.articlelist;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import de.dorderia.nwzkompakt.Constants;
import de.dorderia.nwzkompakt.data.model.resort.ArticleCard;
import de.dorderia.nwzkompakt.data.model.resort.ContentPort;
import de.dorderia.nwzkompakt.data.model.resort.Resort;
import de.dorderia.nwzkompakt.presentation.model.ArticleListViewModel;
import de.dorderia.nwzkompakt.presentation.type.ArticleListTeaserLayoutType;
import de.dorderia.nwzkompakt.presentation.type.ArticleListViewType;

import java.util.ArrayList;
import java.util.List;

/**
 * Start-page variant of ArticleListAdapter that changes only the view-type mapping and how the row
 * list is built.
 */
public class StartListAdapter extends ArticleListAdapter {

    StartListAdapter(Activity activity, ArticleListViewModel viewModel, Context context, View.OnClickListener onClickListener, HorizontalSwipeableAdapter.HorizontalSwipeableInterface horizontalSwipeableInterface) {
        super(activity, viewModel, context, onClickListener, horizontalSwipeableInterface);
    }

    /**
     * Checks run in a fixed order and the first match wins: placeholder oldType markers, then the
     * loading indicator id, then itemType for ads, embeds and StorifyMe, then further oldType
     * markers, and last the teaser layout. For example, a card whose oldType is
     * ARTICLE_BREAKING_NEWS returns ARTICLE_BREAKING_NEWS even when its itemType is the teaser
     * type with the top layout, because that check comes first.
     */
    @Override
    public int getItemViewTypeForData(int i, List<ArticleCard> data) {
        // An i outside data throws from get.
        ArticleCard articleCard = data.get(i);

        // neue Reihenfolge der ViewType's
        if (articleCard.oldType == ArticleListViewType.ARTICLE_MORE.value) {
            return ArticleListViewType.ARTICLE_MORE.value;
        }
        if (articleCard.oldType == ArticleListViewType.ARTICLE_SECTION.value) {
            return ArticleListViewType.ARTICLE_SECTION.value;
        }
        if (articleCard.oldType == ArticleListViewType.ARTICLE_REGION_SELECTION.value) {
            return ArticleListViewType.ARTICLE_REGION_SELECTION.value;
        }
        if (articleCard.oldType == ArticleListViewType.ARTICLE_WEATHER.value) {
            return ArticleListViewType.ARTICLE_WEATHER.value;
        }

        // The loading indicator is recognised only by its literal id, not by any type field.
        if (articleCard.id != null && articleCard.id.equals("loadingIndicatorId")) {
            return ArticleListViewType.LOADING_INDICATOR.value;
        }
        // A null itemType skips every itemType check and falls through to the oldType checks and
        // the default.
        if (articleCard.itemType != null && articleCard.itemType.equals(Constants.TeaserViewType.TYPE_ADS_AD.getName())) {
            return ArticleListViewType.COMMERCIAL_ADS_AD.value;
        }
        if (articleCard.itemType != null && articleCard.itemType.equals(Constants.TeaserViewType.TYPE_ADS_ADVERTORIAL.getName())) {
            return ArticleListViewType.COMMERCIAL_ADS_ADVERTORIAL.value;
        }
        if (articleCard.itemType != null && articleCard.itemType.equals(Constants.TeaserViewType.TYPE_EMBED.getName())) {
            return ArticleListViewType.EMBED_SCRIPT.value;
        }
        if (articleCard.itemType != null && articleCard.itemType.equals(Constants.TeaserViewType.TYPE_STORIFYME.getName())) {
            return ArticleListViewType.STORIFYME_WIDGET.value;
        }
        if (articleCard.oldType == ArticleListViewType.ARTICLE_MY_TOPIC_HEADER.value) {
            return ArticleListViewType.ARTICLE_MY_TOPIC_HEADER.value;
        }
        if (articleCard.oldType == ArticleListViewType.IFRAME_AD.value) {
            return ArticleListViewType.IFRAME_AD.value;
        }

        if (articleCard.oldType == ArticleListViewType.ARTICLE_BREAKING_NEWS.value) {
            // das hat eine hoehere prioritaet als unten!
            return ArticleListViewType.ARTICLE_BREAKING_NEWS.value;
        }
        if (articleCard.oldType == ArticleListViewType.HORIZONTAL_SWIPEABLE.value) {
            // das hat eine hoehere prioritaet als unten!
            return ArticleListViewType.HORIZONTAL_SWIPEABLE.value;
        }
        if (articleCard.oldType == ArticleListViewType.RESSORT_TEASER.value) {
            // das hat eine hoehere prioritaet als unten!
            return ArticleListViewType.RESSORT_TEASER.value;
        }

        // A teaser whose layout is null or matches none of the four known values leaves this block
        // and gets the small-teaser default. The list layout and that default give the same view
        // type.
        if (articleCard.itemType != null && articleCard.itemType.equals(Constants.TeaserViewType.TYPE_TEASER.getName())) {
            if (articleCard.getLayout() != null) {
                if (articleCard.getLayout().equals(ArticleListTeaserLayoutType.ARTICLE_TEASER_TYPE_TOP.value)) {
                    return ArticleListViewType.ARTICLE_BIG_TEASER_TOP.value;
                }
                if (articleCard.getLayout().equals(ArticleListTeaserLayoutType.ARTICLE_TEASER_TYPE_TOP_2.value)) {
                    return ArticleListViewType.ARTICLE_BIG_TEASER_TOP_2.value;
                }
                if (articleCard.getLayout().equals(ArticleListTeaserLayoutType.ARTICLE_TEASER_TYPE_LIST.value)) {
                    return ArticleListViewType.ARTICLE_SMALL_TEASER.value;
                }
                if (articleCard.getLayout().equals(ArticleListTeaserLayoutType.ARTICLE_TEASER_TYPE_DEFAULT.value)) {
                    return ArticleListViewType.ARTICLE_BIG_TEASER.value;
                }
            }
        }

        // das hat die niedrigste Prioritaet, wenn nix anderes passt
        return ArticleListViewType.ARTICLE_SMALL_TEASER.value;
    }

    /**
     * Returns true only when i is 0 to 2 and at least one of the first three cards is breaking
     * news; a shorter list is checked only as far as it goes. For example, i = 1 with breaking
     * news at index 2 gives true, while i = 3 gives false without reading the list.
     */
    private boolean inTop3WithBreakingNews(int i, List<ArticleCard> data) {
        if (i > 2) return false;

        for (int j = 0; j < Math.min(data.size(), 3); j++) {
            if (data.get(j).isBreakingNews()) return true;
        }
        return false;
    }

    /**
     * Rebuilds the whole list from vm instead of appending to it, then tells the adapter that
     * everything changed.
     */
    @Override
    void setData(ArticleListViewModel vm) {
        conciergeHasAllData = false;
        this.viewModel = vm;
        // A new list instance, so no row from the previous call survives.
        data = new ArrayList<>();
        // Wetter
        data.add(new ArticleCard("", ArticleListViewType.ARTICLE_WEATHER.value));

        for (Resort resort : this.viewModel.resorts) {

            // Caps each port at 1000 cards; subList below cuts only ports longer than that.
            int articlesPerRessortMax = 1000;

            // A resort with no items at all gets no rows, not even a section header.
            if (resort.getAllContentPortsItemsCount() == 0) {
                continue;
            }

            // ich will den Ressort-Namen am Start sehen!
            if (resort.id.equals("home")) {
                // The home resort copies each port's ressortId and title onto its cards and turns
                // null into an empty string, so the isEmpty checks below cannot hit null.
                for (ContentPort contentPort : resort.contentPorts) {
                    // subList is a view of the port's own list, so the cards added below are the
                    // model's objects, and flags set on them stay in the model.
                    List<ArticleCard> articles = contentPort.items.subList(0, Math.min(contentPort.items.size(), articlesPerRessortMax));
                    for (int i = 0; i < articles.size(); i++) {
                        ArticleCard card = articles.get(i);
                        card.ressortId = contentPort.ressortId == null ? "" : contentPort.ressortId;
                        card.ressortTitle = contentPort.title == null ? "" : contentPort.title;
                        boolean last = (i == articles.size() - 1);

                        // isLastOfSublist is only ever set to true here and never cleared, so a
                        // card keeps the flag across later rebuilds.
                        if (last) card.isLastOfSublist = true;

                        // The home header is added only before the first card, and only when the
                        // port has a title. Example: a titled port with three cards and a
                        // non-empty ressortId yields a header, the three cards and a more row,
                        // five rows in all.
                        if (i == 0 && !card.ressortTitle.isEmpty()) {
                            data.add(new ArticleCard(card, ArticleListViewType.ARTICLE_SECTION.value));
                        }

                        data.add(card);

                        if (card.isLastOfSublist) {
                            // The more row needs both a title and a ressortId, so a titled port
                            // with a null ressortId gets a header but no more row.
                            if (!card.ressortTitle.isEmpty() && !card.ressortId.isEmpty()) {
                                data.add(new ArticleCard(card, ArticleListViewType.ARTICLE_MORE.value));
                            }
                        }
                    }
                }

            } else {
                // Other resorts copy nothing onto their cards. They always add a header before the
                // first card and a more row after the last, whatever the port's title or id.
                for (ContentPort contentPort : resort.contentPorts) {
                    List<ArticleCard> articles = contentPort.items.subList(0, Math.min(contentPort.items.size(), articlesPerRessortMax));
                    for (int i = 0; i < articles.size(); i++) {
                        ArticleCard card = articles.get(i);

                        boolean last = i == articles.size() - 1;
                        if (last) {
                            card.isLastOfSublist = true;
                        }

                        if (i == 0) {
                            data.add(new ArticleCard(card, ArticleListViewType.ARTICLE_SECTION.value));
                        }

                        data.add(card);

                        if (card.isLastOfSublist) {
                            data.add(new ArticleCard(card, ArticleListViewType.ARTICLE_MORE.value));
                        }
                    }
                }
            }

        }

        // Runs only after every resort has been added, so it sees the complete list.
        showBreakingNewsUniqueOnTop();

        // A full refresh; no changed item ranges are worked out.
        notifyDataSetChanged();
    }

}
