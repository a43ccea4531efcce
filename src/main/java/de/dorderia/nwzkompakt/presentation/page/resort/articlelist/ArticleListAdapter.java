/*
 * Turns the cards of an ArticleListViewModel into RecyclerView rows: article teasers, section
 * headers, "show more" links, weather, ads, embedded HTML, story widgets and horizontal carousels.
 * setData builds the flat card list, adds a region-selection row and moves breaking news to the
 * top, then redraws everything. getItemViewType maps each card to a view type, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder sends the holder to a draw method that reads
 * the card at the same position in data. Clicks go to one shared listener, which reads the tag
 * each row stores. setArticleListPresenter must be called before a bookmark is deleted or a story
 * action arrives.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.articlelist;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.storify.android_sdk.StorifyMe;
import com.storify.android_sdk.StorifyMeEventListener;
import com.storify.android_sdk.ui.view.StoriesView;

import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.Constants;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.data.model.ad.StudyplusAd;
import de.dorderia.nwzkompakt.data.model.ad.StudyplusAds;
import de.dorderia.nwzkompakt.data.model.resort.ArticleCard;
import de.dorderia.nwzkompakt.data.model.resort.Resort;
import de.dorderia.nwzkompakt.flavor.FlavorConstants;
import de.dorderia.nwzkompakt.parallax.ParallaxViewHolder;
import de.dorderia.nwzkompakt.presentation.model.ArticleListViewModel;
import de.dorderia.nwzkompakt.presentation.page.resort.articlelist.viewholder.ArticleListAd;
import de.dorderia.nwzkompakt.presentation.page.resort.articlelist.viewholder.ArticleListAdIframe;
import de.dorderia.nwzkompakt.presentation.page.resort.articlelist.viewholder.ArticleListAdvertisingViewHolder;
import de.dorderia.nwzkompakt.presentation.page.resort.articlelist.viewholder.ArticleListBreakingNewsHolder;
import de.dorderia.nwzkompakt.presentation.page.resort.articlelist.viewholder.ArticleListCurrentRegionSelection;
import de.dorderia.nwzkompakt.presentation.page.resort.articlelist.viewholder.ArticleListProgressViewHolder;
import de.dorderia.nwzkompakt.presentation.page.resort.articlelist.viewholder.ArticleListShowMore;
import de.dorderia.nwzkompakt.presentation.page.resort.articlelist.viewholder.ArticleListViewHolder;
import de.dorderia.nwzkompakt.presentation.page.resort.articlelist.viewholder.ArticleSectionHeader;
import de.dorderia.nwzkompakt.presentation.page.resort.articlelist.viewholder.BigTeaserHolder;
import de.dorderia.nwzkompakt.presentation.page.resort.articlelist.viewholder.EmbedScriptViewHolder;
import de.dorderia.nwzkompakt.presentation.page.resort.articlelist.viewholder.HorizontalSwipeableHolder;
import de.dorderia.nwzkompakt.presentation.page.resort.articlelist.viewholder.SmallTeaserHolder;
import de.dorderia.nwzkompakt.presentation.page.resort.articlelist.viewholder.StorifymeHolder;
import de.dorderia.nwzkompakt.presentation.page.resort.articlelist.viewholder.WeatherViewHolder;
import de.dorderia.nwzkompakt.presentation.page.resort.articlelist.viewholder.tag.ArticlePagerFragmentTag;
import de.dorderia.nwzkompakt.presentation.type.ArticleListTeaserLayoutType;
import de.dorderia.nwzkompakt.presentation.type.ArticleListViewType;
import de.dorderia.nwzkompakt.util.ConsentUtils;
import de.dorderia.nwzkompakt.util.ImageHelper;
import de.dorderia.nwzkompakt.util.LayoutUtils;
import de.dorderia.nwzkompakt.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import rx.Observer;

import timber.log.Timber;

/**
 * Adapter over the mutable card list in data; rows are always bound from that list, so every
 * change to it must be followed by a notify call.
 */
class ArticleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static final String SEPARATOR = ",";

    @Deprecated
    static final String LOADING_INDICATOR_ID = "loadingIndicatorId";
    /**
     * Identifier kept for commercial cards; the rows in this class are classified by itemType and
     * oldType instead.
     */
    static final String COMMERCIAL_ID = "commercialId";
    Context context;
    ArticleListViewModel viewModel;
    /**
     * Flat row list; index i of this list is adapter position i. It stays null until setData runs,
     * and getItemCount reports 0 for null.
     */
    List<ArticleCard> data;
    private Resources res;
    /**
     * Reset to false on every setData.
     */
    boolean conciergeHasAllData = false;
    /**
     * Display width read lazily on the first onCreateViewHolder and kept afterwards.
     */
    private Integer imageWidth = null;
    private final View.OnClickListener onClickListener;
    /**
     * Handed to every HorizontalSwipeableHolder so that taps inside a carousel reach the host.
     */
    private HorizontalSwipeableAdapter.HorizontalSwipeableInterface horizontalSwipeableInterface;
    ConsentUtils consentUtils = App.getComponent().getDataModule().getConsentUtils();

    String android_id;
    /**
     * Image layout parameters computed once in the constructor and passed to all teaser and
     * breaking-news holders.
     */
    private RelativeLayout.LayoutParams params, miniParams;
    /**
     * True when the ressort id is "top10" in any letter case; small teasers then show a running
     * rank number.
     */
    private boolean isTopTenList;

    private boolean isResetCounterActive = false;
    private Activity activity;

    /**
     * Cached result of the first successful ad fetch; while it is null, each bind of an ad row
     * starts a new fetch.
     */
    private StudyplusAds studyplusAds = null;
    /**
     * Index into FlavorConstants.AD_ID_ARRAY for the next ad holder created; it is only advanced
     * in getAdId.
     */
    int adSlotPosition = 0;

    private ArticleListPresenter articleListPresenter;

    /**
     * Reads the view model once to set isTopTenList. Any exception while reading the ressort id,
     * for example a missing ressort or a null id, counts as "not the top-ten list".
     */
    ArticleListAdapter(Activity activity, ArticleListViewModel viewModel, Context context, View.OnClickListener onClickListener, HorizontalSwipeableAdapter.HorizontalSwipeableInterface horizontalSwipeableInterface) {
        this.activity = activity;
        this.context = context;
        this.viewModel = viewModel;
        this.horizontalSwipeableInterface = horizontalSwipeableInterface;
        try {
            isTopTenList = viewModel.getRessort().id.toLowerCase().equals("top10");
        } catch (Exception e) {
            isTopTenList = false;
        }

        this.onClickListener = onClickListener;
        params = ParallaxViewHolder.getParams(context);
        miniParams = ParallaxViewHolder.getMiniParams(context);

        // The device id is read here once, at construction.
        android_id = Settings.Secure.getString(App.getApplication().getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }



    public Context getContext() {
        return context;
    }

    /**
     * Only raises the flag; the adapter code here does not read it.
     */
    public void resetCounterNewArticles() {
        isResetCounterActive = true;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Logs the adapter instance so that detaching can be matched to a particular list in the
        // debug log.
        Timber.d("onDetachedFromRecyclerView %s", this);
        super.onDetachedFromRecyclerView(recyclerView);
    }


    @Deprecated
    void addAdCard(List<ArticleCard> listWIthoutAd) {
        if (consentUtils.isAdsActivated()) {
            listWIthoutAd.add(new ArticleCard("", "", "", "", "",
                    "", Constants.TeaserViewType.TYPE_ADS_AD.getName(), false, false, null, null, null, 0, null, "", null, null, ""));
        }
    }

    @Deprecated
    void addAdCard(List<ArticleCard> listWIthoutAd, int positionAdCard) {
        if (consentUtils.isAdsActivated()) {
            listWIthoutAd.add(positionAdCard, new ArticleCard("", "", "", "", "",
                    "", Constants.TeaserViewType.TYPE_ADS_AD.getName(), false, false, null, null, null, 0, null, "", null, null, ""));
        }
    }

    /**
     * Inserts an IFRAME_AD card at positionAdCard, only while consent for that vendor ad slot is
     * active. The row it produces loads the iframe built in drawIframeAd.
     */
    void addAdCardSeedinAlliance(List<ArticleCard> listWIthoutAd, int positionAdCard) {
        if (consentUtils.isVendorSeedingAllianceAdSlotActive()) {
            listWIthoutAd.add(positionAdCard, new ArticleCard("", ArticleListViewType.IFRAME_AD.value));
        }
    }

    /**
     * Replaces the whole row list. The new model is stored, the list is built from its ressort,
     * the region row and the breaking-news copies are placed, and notifyDataSetChanged runs last
     * so the RecyclerView sees only the finished list.
     */
    void setData(ArticleListViewModel responseData) {
        conciergeHasAllData = false;

        this.viewModel = responseData;

        // For the "meine-region" ressort the combined items are copied into a new list without
        // breaking-news cards, so showBreakingNewsUniqueOnTop later finds none and that ressort
        // gets no breaking-news row on top.
        if (this.viewModel.getRessort().id.toLowerCase().equals("meine-region")) {
            this.data = new ArrayList<>();
            for (ArticleCard articleCard : this.viewModel.getRessort().getAllContentPortsItemsCombined()) {
                if (!articleCard.isBreakingNews()) {
                    this.data.add(articleCard);
                }
            }
        } else {
            for (int i = 0; i < this.viewModel.getRessort().getAllContentPortsItemsCount(); i++) {
            }
            // Other ressorts use the combined list including title rows, such as section headers
            // and "more" links.
            this.data = this.viewModel.getRessort().getAllContentPortsItemsCombinedNoValidationPlusTitles();
        }

        // The region row is added only when the concierge flag is set and the list has at least
        // one card. The first-card check keeps a second region row from being stacked on top when
        // the list already starts with one.
        if (this.viewModel.showLocalConcierge && data != null && data.size() > 0 &&
                data.get(0).oldType != ArticleListViewType.ARTICLE_REGION_SELECTION.value) {
            data.add(0, new ArticleCard("", ArticleListViewType.ARTICLE_REGION_SELECTION.value));
        }

        // Runs after the region row is inserted. The weather check therefore sees the region row
        // at index 0, and breaking news ends up above the region row.
        showBreakingNewsUniqueOnTop();

        notifyDataSetChanged();
    }

    /**
     * Swipe-to-remove for a logged-in user. Every card whose ressortTitle equals that of the
     * swiped card is removed, so one swipe hides the whole ressort block. Without a stored user id
     * the row is rebound and a login hint dialog is shown instead.
     */
    public void removeItem(int position) {
        String uniqueID = App.getComponent().getDataModule().getSharedPreferencesRepository().getStringSynchronously("nwz.user.id");
        // A user counts as logged in only if the stored id is non-empty and is not the
        // repository's marker string for a missing key.
        if (uniqueID != null && uniqueID.length() > 0 && !uniqueID.equals("nwz.shared.preferences.keyNotFound")) {
            ArticleCard articleItem = data.get(position);

            // An explicit Iterator is used so that cards can be removed while scanning; calling
            // data.remove inside a for-each loop would throw ConcurrentModificationException.
            Iterator<ArticleCard> data_iter = data.iterator();
            int removedCount = 0;
            while (data_iter.hasNext()) {
                ArticleCard item = data_iter.next();
                // Matching is by ressortTitle, so the swiped card itself and any section header or
                // "more" row that carries the same title are removed together.
                if (articleItem.ressortTitle.equals(item.ressortTitle)) {
                    removedCount++;
                    data_iter.remove();
                }
            }

            // The removed cards need not form one run (a breaking-news copy sits on top), so the
            // whole list is redrawn.
            notifyDataSetChanged();
        } else {
            // A swiped row comes back.
            notifyItemChanged(position);
            //show dialog: inform user that he needs to log in
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("").setMessage(App.getApplication().getString(R.string.alert_function_needs_login)).setNeutralButton(R.string.ok, null);
            AlertDialog simpleAlert = builder.create();

            simpleAlert.show();
        }
    }

    /**
     * Strips loading-indicator cards from a list collected from the previous ressort list, then
     * rebuilds everything through setData. The new response fully replaces the rows; nothing is
     * appended to the old list.
     */
    void addData(ArticleListViewModel responseData) {
        List<ArticleCard> oldData = new ArrayList<>();
        for (Resort resort : viewModel.getRessortList()) {
            oldData.addAll(resort.getAllContentPortsItemsCombined());
        }

        // The Iterator is needed to remove matching cards while walking the list. A card matches
        // when its id equals LOADING_INDICATOR_ID, so id must be non-null here.
        for (Iterator<ArticleCard> it = oldData.iterator(); it.hasNext(); ) {
            ArticleCard articleCard = it.next();
            if (articleCard.id.equals(LOADING_INDICATOR_ID)) {
                it.remove();
            }
        }

        setData(responseData);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {

        // Only ArticleListViewHolder rows get cleanup before being handed back to the pool; the
        // other holder types are recycled as they are.
        if (holder instanceof ArticleListViewHolder) {
            ArticleListViewHolder articleListViewHolder = (ArticleListViewHolder) holder;
            articleListViewHolder.cleanup();
        }

        super.onViewRecycled(holder);
    }

    /**
     * Each value that getItemViewTypeForData can return has a branch here, so the final null
     * branch is reached only by other view types.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Evaluated only once, using the context of the first parent that asks for a row.
        if (imageWidth == null) {
            imageWidth = LayoutUtils.getDisplayWidth(parent.getContext());
        }

        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == ArticleListViewType.COMMERCIAL_ADS_AD.value) {
            View view = inflater.inflate(R.layout.list_item_small_ad, parent, false);
            // getAdId advances the shared slot counter, so each newly created ad holder takes the
            // next ad unit id. A recycled holder keeps the id it was created with.
            viewHolder = new ArticleListAd(view, getAdId(), context, activity);
        } else if (viewType == ArticleListViewType.COMMERCIAL_ADS_ADVERTORIAL.value) {
            // Advertorial rows and IFRAME_AD rows share one layout and one holder type, and both
            // are bound by drawIframeAd.
            View view = inflater.inflate(R.layout.list_item_ad_iframe, parent, false);
            viewHolder = new ArticleListAdIframe(view, context, activity);
        } else if (viewType == ArticleListViewType.EMBED_SCRIPT.value) {
            View view = inflater.inflate(R.layout.list_item_embed_script, parent, false);
            viewHolder = new EmbedScriptViewHolder(view, context);
        } else if (viewType == ArticleListViewType.LOADING_INDICATOR.value) {
            View view = inflater.inflate(R.layout.list_item_progress, parent, false);
            viewHolder = new ArticleListProgressViewHolder(view);
        } else if (viewType == ArticleListViewType.ARTICLE_WEATHER.value) {
            View view = inflater.inflate(R.layout.list_item_weather, parent, false);
            viewHolder = new WeatherViewHolder(view);
        } else if (viewType == ArticleListViewType.ARTICLE_SMALL_TEASER.value) {
            View view = inflater.inflate(R.layout.list_item_article_small_teaser, parent, false);
            viewHolder = new SmallTeaserHolder(view, params, miniParams);
        } else if (viewType == ArticleListViewType.ARTICLE_BIG_TEASER.value ||
                viewType == ArticleListViewType.ARTICLE_BIG_TEASER_TOP.value ||
                viewType == ArticleListViewType.ARTICLE_BIG_TEASER_TOP_2.value) {
            View view = inflater.inflate(R.layout.list_item_article_big_teaser, parent, false);
            viewHolder = new BigTeaserHolder(view, params, miniParams);
        } else if (viewType == ArticleListViewType.ARTICLE_SECTION.value) {
            View view = inflater.inflate(R.layout.list_item_section_header, parent, false);
            viewHolder = new ArticleSectionHeader(view);
        } else if (viewType == ArticleListViewType.ARTICLE_MORE.value) {
            View view = inflater.inflate(R.layout.list_item_article_showmore, parent, false);
            viewHolder = new ArticleListShowMore(view);
        } else if (viewType == ArticleListViewType.ARTICLE_REGION_SELECTION.value) {
            View view = inflater.inflate(R.layout.list_item_currentregion, parent, false);
            viewHolder = new ArticleListCurrentRegionSelection(view);
        } else if (viewType == ArticleListViewType.ARTICLE_MY_TOPIC_HEADER.value) {
            View view = inflater.inflate(R.layout.list_item_mytopic_header, parent, false);
            viewHolder = new ArticleListMyTopicHeader(view);
        } else if (viewType == ArticleListViewType.IFRAME_AD.value) {
            View view = inflater.inflate(R.layout.list_item_ad_iframe, parent, false);
            viewHolder = new ArticleListAdIframe(view, context, activity);
        } else if (viewType == ArticleListViewType.ARTICLE_BREAKING_NEWS.value) {
            View view = inflater.inflate(R.layout.list_item_article_breaking_news, parent, false);
            viewHolder = new ArticleListBreakingNewsHolder(view, params, miniParams);
        } else if (viewType == ArticleListViewType.STORIFYME_WIDGET.value) {
            View view = inflater.inflate(R.layout.list_item_storifyme_widget, parent, false);
            viewHolder = new StorifymeHolder(view);
        } else if (viewType == ArticleListViewType.HORIZONTAL_SWIPEABLE.value) {
            View view = inflater.inflate(R.layout.list_item_horizontal_swipeable, parent, false);
            viewHolder = new HorizontalSwipeableHolder(view, context, horizontalSwipeableInterface);
        } else if (viewType == ArticleListViewType.RESSORT_TEASER.value) {
            View view = inflater.inflate(R.layout.list_item_article_big_teaser, parent, false);
            viewHolder = new BigTeaserHolder(view, params, miniParams);
        } else {
            viewHolder = null;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Calls getItemViewType again for the position, so the holder cast below matches the
        // holder that onCreateViewHolder built for that same type.
        int viewType = getItemViewType(position);
        if (viewType == ArticleListViewType.ARTICLE_BIG_TEASER.value) {
            drawArticleCardDefault((BigTeaserHolder) holder, position);
        } else if (viewType == ArticleListViewType.ARTICLE_BIG_TEASER_TOP.value) {
            drawArticleCardTop((BigTeaserHolder) holder, position);
        } else if (viewType == ArticleListViewType.ARTICLE_BIG_TEASER_TOP_2.value) {
            drawArticleCardTop2((BigTeaserHolder) holder, position);
        } else if (viewType == ArticleListViewType.ARTICLE_SMALL_TEASER.value) {
            drawArticleCard((SmallTeaserHolder) holder, position);
        } else if (viewType == ArticleListViewType.LOADING_INDICATOR.value) {
            drawLoadingIndicator((ArticleListProgressViewHolder) holder);
        } else if (viewType == ArticleListViewType.COMMERCIAL_ADS_AD.value) {
            drawGoogleAdSmall((ArticleListAd) holder, position);
        } else if (viewType == ArticleListViewType.COMMERCIAL_ADS_ADVERTORIAL.value) {
            drawIframeAd((ArticleListAdIframe) holder);
        } else if (viewType == ArticleListViewType.EMBED_SCRIPT.value) {
            drawEmbedScript((EmbedScriptViewHolder) holder, position);
        } else if (viewType == ArticleListViewType.ARTICLE_MORE.value) {
            drawMoreSection((ArticleListShowMore) holder, position);
        } else if (viewType == ArticleListViewType.ARTICLE_WEATHER.value) {
            drawWeather((WeatherViewHolder) holder, position);
        } else if (viewType == ArticleListViewType.ARTICLE_SECTION.value) {
            drawSectionHeader((ArticleSectionHeader) holder, position);
        } else if (viewType == ArticleListViewType.ARTICLE_REGION_SELECTION.value) {
            drawSectionRegion((ArticleListCurrentRegionSelection) holder, position);
        } else if (viewType == ArticleListViewType.ARTICLE_MY_TOPIC_HEADER.value) {
            drawMyTopicsHeader((ArticleListMyTopicHeader) holder, position);
        } else if (viewType == ArticleListViewType.IFRAME_AD.value) {
            drawIframeAd((ArticleListAdIframe) holder);
        } else if (viewType == ArticleListViewType.ARTICLE_BREAKING_NEWS.value) {
            drawBreakingNewsArticleCard((ArticleListBreakingNewsHolder) holder, position);
        } else if (viewType == ArticleListViewType.STORIFYME_WIDGET.value) {
            drawStorifyme((StorifymeHolder) holder, position);
        } else if (viewType == ArticleListViewType.HORIZONTAL_SWIPEABLE.value) {
            drawHorizontalSwipeable((HorizontalSwipeableHolder) holder, position);
        } else if (viewType == ArticleListViewType.RESSORT_TEASER.value) {
            drawRessortTeaser((BigTeaserHolder) holder, position);
        }
    }

    /**
     * In the mode where ads always override the default slots, null is returned and the counter is
     * left alone. Otherwise the id at adSlotPosition is returned, or "" once the array is used up.
     * For example, with three ids in the array the fourth ad holder created gets "", and the
     * counter still moves on to 4.
     */
    private String getAdId() {
        if (Utils.shouldAlwaysDisplayStudyplusAdsOverridingDefaultAdslots()) {
            return null;
        } else {
            String adId = "";
            if (adSlotPosition < FlavorConstants.AD_ID_ARRAY.length) {
                adId = FlavorConstants.AD_ID_ARRAY[adSlotPosition];
            }
            adSlotPosition++;
            return adId;
        }
    }


    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItemViewTypeForData(position, data);
    }

    /**
     * Order of the checks matters. Structural oldType rows (more, section, region, weather) win
     * first. Then the loading id, then the itemType markers for ads, embeds and story widgets,
     * then the remaining oldType rows. Only teaser-type cards are split further by layout. A
     * teaser with layout TOP becomes ARTICLE_BIG_TEASER_TOP. A teaser with an unknown or null
     * layout, and any card matching nothing, falls back to ARTICLE_SMALL_TEASER.
     */
    public int getItemViewTypeForData(int position, List<ArticleCard> data) {
        ArticleCard item = data.get(position);

        if (item.oldType == ArticleListViewType.ARTICLE_MORE.value) {
            return ArticleListViewType.ARTICLE_MORE.value;
        } else if (item.oldType == ArticleListViewType.ARTICLE_SECTION.value) {
            return ArticleListViewType.ARTICLE_SECTION.value;
        } else if (item.oldType == ArticleListViewType.ARTICLE_REGION_SELECTION.value) {
            return ArticleListViewType.ARTICLE_REGION_SELECTION.value;
        } else if (item.oldType == ArticleListViewType.ARTICLE_WEATHER.value) {
            return ArticleListViewType.ARTICLE_WEATHER.value;
        } else if (item.id.equals(LOADING_INDICATOR_ID)) {
            return ArticleListViewType.LOADING_INDICATOR.value;
        } else if (item.itemType != null && item.itemType.equals(Constants.TeaserViewType.TYPE_ADS_AD.getName())) {
            return ArticleListViewType.COMMERCIAL_ADS_AD.value;
        } else if (item.itemType != null && item.itemType.equals(Constants.TeaserViewType.TYPE_ADS_ADVERTORIAL.getName())) {
            return ArticleListViewType.COMMERCIAL_ADS_ADVERTORIAL.value;
        } else if (item.itemType != null && item.itemType.equals(Constants.TeaserViewType.TYPE_EMBED.getName())) {
            return ArticleListViewType.EMBED_SCRIPT.value;
        } else if (item.itemType != null && item.itemType.equals(Constants.TeaserViewType.TYPE_STORIFYME.getName())) {
            return ArticleListViewType.STORIFYME_WIDGET.value;
        } else if (item.oldType == ArticleListViewType.ARTICLE_MY_TOPIC_HEADER.value) {
            return ArticleListViewType.ARTICLE_MY_TOPIC_HEADER.value;
        } else if (item.oldType == ArticleListViewType.ARTICLE_BREAKING_NEWS.value) {
            return ArticleListViewType.ARTICLE_BREAKING_NEWS.value;
        } else if (item.oldType == ArticleListViewType.IFRAME_AD.value) {
            return ArticleListViewType.IFRAME_AD.value;
        } else if (item.oldType == ArticleListViewType.HORIZONTAL_SWIPEABLE.value) {
            return ArticleListViewType.HORIZONTAL_SWIPEABLE.value;
        } else if (item.oldType == ArticleListViewType.RESSORT_TEASER.value) {
            return ArticleListViewType.RESSORT_TEASER.value;
        } else if (item.itemType != null && item.itemType.equals(Constants.TeaserViewType.TYPE_TEASER.getName()) && item.getLayout() != null) {
            if (item.getLayout().equals(ArticleListTeaserLayoutType.ARTICLE_TEASER_TYPE_TOP.value)) {
                return ArticleListViewType.ARTICLE_BIG_TEASER_TOP.value;
            } else if (item.getLayout().equals(ArticleListTeaserLayoutType.ARTICLE_TEASER_TYPE_TOP_2.value)) {
                return ArticleListViewType.ARTICLE_BIG_TEASER_TOP_2.value;
            } else if (item.getLayout().equals(ArticleListTeaserLayoutType.ARTICLE_TEASER_TYPE_LIST.value)) {
                return ArticleListViewType.ARTICLE_SMALL_TEASER.value;
            } else if (item.getLayout().equals(ArticleListTeaserLayoutType.ARTICLE_TEASER_TYPE_DEFAULT.value)) {
                return ArticleListViewType.ARTICLE_BIG_TEASER.value;
            }
        }

        return ArticleListViewType.ARTICLE_SMALL_TEASER.value;
    }

    /**
     * ressortId must be non-null; "home" and "myNews" count as top-news ressorts.
     */
    boolean isTopnewsArticleCard(ArticleCard data) {
        return data.ressortId.equals("home") || data.ressortId.equals("myNews");
    }

    boolean isBookmarksArticleCard(ArticleCard data) {
        return data.ressortId.equals("my_bookmarks");
    }

    /**
     * Clears any click listener left over from the holder's earlier use and colours the spinner.
     */
    private void drawLoadingIndicator(ArticleListProgressViewHolder holder) {
        holder.itemView.setOnClickListener(null);
        LayoutUtils.setProgressColor(holder.progressBar);
    }

    private void drawMyTopicsHeader(ArticleListMyTopicHeader holder, int position) {
        holder.getSettingButton().setOnClickListener(onClickListener);
    }

    /**
     * Writes the adapter position back into the card. The ressortId tag tells the shared click
     * listener which ressort header was tapped.
     */
    private void drawSectionHeader(ArticleSectionHeader holder, int position) {
        ArticleCard item = data.get(position);
        item.position = position;

        holder.textView.setText(item.ressortTitle);
        holder.textView.setTag(item.ressortId);
        holder.textView.setOnClickListener(onClickListener);
    }

    /**
     * Without concierge data the holder is not touched and keeps whatever it last showed.
     */
    private void drawWeather(WeatherViewHolder holder, int position) {
        if (viewModel.concierge == null) {
            return;
        }

        String cityName;

        // Only in the WK flavor is the city taken from the concierge weather; other flavors use a
        // fixed city name.
        if (Utils.isWKFlavor()) {
            cityName = LayoutUtils.fromHtml(preventFromNull(viewModel.concierge.weather.city)).toString();
        } else {
            cityName = "Oldenburg";
        }

        String title = LayoutUtils.fromHtml(preventFromNull(viewModel.concierge.title)).toString();
        // The temperature text is not passed through preventFromNull. Capitalised "Min."/"Max."
        // are lowered, so "Min. 5° Max. 12°" becomes "<city>, min. 5° max. 12°".
        String cityWithTempStr = cityName + ", " + LayoutUtils.fromHtml(viewModel.concierge.weather.temperature).toString();
        cityWithTempStr = cityWithTempStr.replace("Min.", "min.").replace("Max.", "max.");

        holder.fillConcierge(viewModel, title, cityWithTempStr, null, viewModel.concierge.weather.weatherImage, null, null);
    }

    private void drawHorizontalSwipeable(HorizontalSwipeableHolder holder, int position) {
        ArticleCard item = data.get(position);
        holder.setupHorizontalSwipeable(item);
    }

    /**
     * Sets the image twice, first through ImageHelper and then directly by URI. An empty or null
     * pictureUrl leaves the previous image in place.
     */
    private void drawAdvertisement(ArticleListAdvertisingViewHolder holder, int position) {
        ArticleCard item = data.get(position);
        String imageUrl = item.pictureUrl;

        if (imageUrl != null && !imageUrl.isEmpty()) {
            holder.animationImageView.setAnimationOn();
            ImageHelper.setImage(holder.animationImageView, imageUrl);
            Uri picassoImageUri = Uri.parse(imageUrl);
            holder.animationImageView.setImageURI(picassoImageUri);
        }

    }

    /**
     * Builds the German label "MEHR <ressort title> ANZEIGEN". The ressortId tag lets the click
     * listener open that ressort.
     */
    private void drawMoreSection(ArticleListShowMore holder, int position) {
        ArticleCard item = data.get(position);

        holder.resortName.setText("MEHR " + item.ressortTitle + " ANZEIGEN");
        holder.resortName.setTag(item.ressortId);
        holder.resortName.setOnClickListener(onClickListener);
    }

    private void drawSectionRegion(ArticleListCurrentRegionSelection holder, int position) {
        holder.regionTitle.setText(viewModel.localAreaConciergeTitle);
        holder.regionTitle.setOnClickListener(onClickListener);
    }

    /**
     * Two ad modes. In the always-override mode a cached ad list is used, fetched once on the IO
     * scheduler and delivered on the main thread, where the holder is filled. Otherwise the
     * holder's AdManagerAdView gets a new request.
     */
    private void drawGoogleAdSmall(ArticleListAd holder, int position) {

        if (Utils.shouldAlwaysDisplayStudyplusAdsOverridingDefaultAdslots()) {
            if (studyplusAds == null) {
                App.getComponent().getDataModule().getAdUseCase().getStudyplusAds()
                        .subscribeOn(App.getComponent().getThreadingModule().getIoScheduler())
                        .observeOn(App.getComponent().getThreadingModule().getMainScheduler())
                        .subscribe(new Observer<StudyplusAds>() {
                            @Override
                            public void onCompleted() {

                            }

                            // An error leaves studyplusAds null, so the next bind of an ad row
                            // starts a new fetch.
                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(StudyplusAds studyplusAds) {
                                // Cached on the adapter so that later ad rows skip the network
                                // call and only pick a random entry.
                                ArticleListAdapter.this.studyplusAds = studyplusAds;
                                loadStudyplusAd(holder);
                            }
                        });
            } else {
                loadStudyplusAd(holder);
            }
        } else {
            AdManagerAdView adView = holder.adView;

            // Skips the request while an earlier load is still running, so that rebinding the same
            // view during scrolling does not queue several requests.
            if (!adView.isLoading()) {
                // An ad view without a size cannot be requested; this case is logged together with
                // the unit id so the misconfigured slot can be identified.
                if (adView.getAdSize() != null) {
                    AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
                    adView.loadAd(adRequest);
                } else {
                    Timber.w("ad_google adView.getAdSize():%s, adView.getAdUnitId():%s", adView.getAdSize(), adView.getAdUnitId());
                }
            }
        }
    }

    /**
     * studyplusAds must already be set. A random index between 0 and size - 1 picks one ad, and
     * null entries are skipped without loading anything.
     */
    private void loadStudyplusAd(ArticleListAd holder) {
        int position = Utils.getRandomInt(0, studyplusAds.getAds().size() - 1);
        StudyplusAd studyplusAd = studyplusAds.getAds().get(position);
        if (studyplusAd != null) {
            holder.loadStudyPlusAd(studyplusAd.getHtml());
        }
    }

    /**
     * The iframe URL carries the consent state: gdpr is "1" when the vendor slot is active and "0"
     * otherwise, and gdpr_consent is the IAB TCF string stored under IABTCF_TCString in the
     * default shared preferences (empty if none). The iframe is fixed at 320dp height and full
     * width and is wrapped in a minimal page with a device-width viewport.
     */
    private void drawIframeAd(ArticleListAdIframe holder) {
        String url = "https://d.nativendo.de/cds/delivery/feed/aid/3wo3k?gdpr=" +
                (consentUtils.isVendorSeedingAllianceAdSlotActive() ? "1" : "0") + "&gdpr_consent=" +
                PreferenceManager.getDefaultSharedPreferences(App.getApplication())
                        .getString("IABTCF_TCString", "");

        String iframe = "<iframe src=\"" +
                url +
                "\" style=\"border:none;\" height=\"320dp\" width=\"100%\" scrolling=\"yes\"></iframe>\n";

        String script = "<!DOCTYPE html>\n"
                + "<html>\n"
                + "<meta name=\"viewport\" content=\"width=device-width, minimum-scale=1.0, maximum-scale=1.0\">"
                + "<body>\n"
                + iframe
                + "</body>\n"
                + "</html>";

        holder.webView.loadDataWithBaseURL("", script, "text/html", "UTF-8", null);
    }

    /**
     * Both ad row types are bound the same way.
     */
    private void drawGoogleAd(ArticleListAd holder, int position) {
        drawGoogleAdSmall(holder, position);
    }

    /**
     * Binds a small teaser. Every visibility and text is set in both branches, because holders are
     * recycled and would otherwise show the values of the previous card.
     */
    private void drawArticleCard(SmallTeaserHolder holder, int position) {
        ArticleCard item = data.get(position);

        holder.articleCardItemMiniteaser.setVisibility(View.VISIBLE);

        // The plus marker and tinted location background are used only outside the NWZ flavor,
        // even for plus cards.
        if (item.isPlus() && !Utils.isNwzFlavor()) {
            holder.plusarticleholder.setVisibility(View.VISIBLE);
            holder.locationbackground.setBackgroundColor(App.getApplication().getBaseContext().getResources().getColor(R.color.pluscolor));
        } else {
            holder.plusarticleholder.setVisibility(View.GONE);
            holder.locationbackground.setBackgroundColor(App.getApplication().getBaseContext().getResources().getColor(R.color.transparent));
        }

        if (item.pictureUrl != null) {
            Uri picassoImageUri = Uri.parse(item.pictureUrl);
            holder.miniteaserImage.setPicassoURi(picassoImageUri);
            holder.miniteaserImage.setAnimationOn();
        } else {
            holder.miniteaserImage.setPicassoURi(null);
        }

        TextView topic = holder.articleCardItemMiniteaser.findViewById(R.id.miniteaser_topic);
        // The topic line falls back to the catchphrase when topic is empty, and to an empty string
        // when both are missing.
        if (item.topic != null && !item.topic.isEmpty()) {
            topic.setText(LayoutUtils.fromHtml(item.topic));
        } else if (item.catchphrase != null && !item.catchphrase.isEmpty()) {
            topic.setText(LayoutUtils.fromHtml(item.catchphrase));
        } else {
            topic.setText("");
        }
        TextView title = holder.articleCardItemMiniteaser.findViewById(R.id.miniteaser_title);
        title.setText(LayoutUtils.fromHtml(item.title));

        TextView separator = holder.articleCardItemMiniteaser.findViewById(R.id.miniteaser_bottom_separatorline);
        // The separator line is drawn only under the last card of its sublist.
        separator.setVisibility(item.isLastOfSublist ? View.VISIBLE : View.GONE);

        // In the top-ten list the location slot shows the rank instead. Position 0 shows "01",
        // position 9 shows "10".
        if (isTopTenList) {
            holder.itemView.findViewById(R.id.includeItemLocation).setVisibility(View.VISIBLE);

            TextView location = holder.itemView.findViewById(R.id.location);
            location.setText(LayoutUtils.fromHtml(posToCounter(position)));
        }

        // The tag carries ressort id, article id and URL; the shared click listener reads it to
        // open the article.
        ArticlePagerFragmentTag articlePagerFragmentTag = new ArticlePagerFragmentTag(item.ressortId, item.id, item.url);
        holder.itemView.setTag(articlePagerFragmentTag);
        holder.itemView.setOnClickListener(onClickListener);
    }

    /**
     * Position is zero-based, so one is added and the result is padded to two digits: 4 gives
     * "05", 11 gives "12".
     */
    private String posToCounter(int position) {
        return String.format(Locale.GERMAN, "%02d", position + 1);
    }

    private void drawArticleCardDefault(BigTeaserHolder holder, int position) {
        drawArticleCard(holder, position, false, false);
    }

    private void drawArticleCardTop(BigTeaserHolder holder, int position) {
        drawArticleCard(holder, position, true, false);
    }

    private void drawArticleCardTop2(BigTeaserHolder holder, int position) {
        drawArticleCard(holder, position, false, true);
    }

    /**
     * Binds big teasers in two shapes. The top shape has a full-width 4:3 image and a text block
     * pulled up over it. The normal shape has a parallax-sized image with 10dp margins and 8dp
     * rounded corners. Both branches set the same properties so a recycled holder switching shape
     * is fully reset.
     */
    private void drawArticleCard(BigTeaserHolder holder, int position, boolean pIsTopNews, boolean pIsTopNews2) {
        ArticleCard item = data.get(position);
        holder.topLine.setVisibility(View.GONE);
        holder.articleCardMain.setVisibility(View.VISIBLE);

        if (item.isPlus() && !Utils.isNwzFlavor()) {
            holder.plusarticleholder.setVisibility(View.VISIBLE);
            holder.plusArticleHolderRelaunch.setVisibility(View.VISIBLE);

            holder.locationbackground.setBackgroundColor(App.getApplication().getBaseContext().getResources().getColor(R.color.pluscolor));
        } else {
            holder.plusarticleholder.setVisibility(View.GONE);
            if (holder.plusArticleHolderRelaunch != null) {
                holder.plusArticleHolderRelaunch.setVisibility(View.GONE);
            }

            holder.locationbackground.setBackgroundColor(App.getApplication().getBaseContext().getResources().getColor(R.color.transparent));
        }

        // Only the first row gets a 10dp top gap. The else branch resets it to zero, since a
        // recycled holder may carry the gap from position 0.
        if (position == 0) {
            final LinearLayout.LayoutParams newLayoutParams = (LinearLayout.LayoutParams) holder.articleCardMain.getLayoutParams();

            newLayoutParams.setMargins(0, LayoutUtils.dpToPx(10), 0, 0);
            holder.articleCardMain.setLayoutParams(newLayoutParams);
        } else {
            final LinearLayout.LayoutParams newLayoutParams = (LinearLayout.LayoutParams) holder.articleCardMain.getLayoutParams();
            newLayoutParams.setMargins(0, 0, 0, 0);
            holder.articleCardMain.setLayoutParams(newLayoutParams);
        }

        if (pIsTopNews) {
            if (holder.textHolder != null) {
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.textHolder.getLayoutParams();
                // The -50dp top margin pulls the text block up over the lower part of the image,
                // and the expanded background keeps the text readable there.
                layoutParams.setMargins(layoutParams.leftMargin, LayoutUtils.dpToPx(-50), layoutParams.rightMargin, layoutParams.bottomMargin);
                holder.textHolder.setBackground(getContext().getResources().getDrawable(R.drawable.background_teaser_big_expanded_textholder));
            }
            holder.cardview.setRadius(0);
            final int width = LayoutUtils.getDisplayWidth(context);
            // Height is three quarters of the display width; a 1080 px wide display gives an 810
            // px high image.
            final int height = (int) ((double) width * 3 / 4);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            holder.cardarticleImage.setLayoutParams(params);
            // The larger 70dp bottom padding leaves room for the text block that overlaps the
            // image.
            holder.labelsContainer.setPadding(0, holder.labelsContainer.getPaddingTop(), holder.labelsContainer.getPaddingRight(), LayoutUtils.dpToPx(70));
        } else {
            final RelativeLayout.LayoutParams params = ParallaxViewHolder.getParams(context, true);
            params.addRule(RelativeLayout.BELOW, holder.topLine.getId());
            holder.cardarticleImage.setLayoutParams(params);
            if (holder.textHolder != null) {
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.textHolder.getLayoutParams();
                layoutParams.setMargins(LayoutUtils.dpToPx(10), LayoutUtils.dpToPx(10), LayoutUtils.dpToPx(10), LayoutUtils.dpToPx(10));
                holder.textHolder.setBackground(null);
            }
            holder.cardview.setRadius(LayoutUtils.dpToPx(8));
            holder.labelsContainer.setPadding(LayoutUtils.dpToPx(5), holder.labelsContainer.getPaddingTop(), holder.labelsContainer.getPaddingRight(), LayoutUtils.dpToPx(20));
        }


        if (item.pictureUrl != null) {
            Uri picassoImageUri = Uri.parse(item.pictureUrl);
            holder.animationImageView.setPicassoURi(picassoImageUri);
            holder.animationImageView.setAnimationOn();
        } else {
            holder.animationImageView.setPicassoURi(null);
        }

        holder.topic.setText(LayoutUtils.fromHtml(item.topic));
        holder.title.setText(LayoutUtils.fromHtml(item.title));
        holder.location.setVisibility(View.GONE);

        // Builds "author - location" from the first author and the HTML-stripped location. With
        // only one of them present that one is shown alone, and with neither the line is empty.
        if (holder.autorAndLocation != null) {
            holder.autorAndLocation.setVisibility(View.VISIBLE);

            String tempAutor = "";
            if (item.authors != null && item.authors.size() > 0) {
                tempAutor = item.authors.get(0);
            }
            if (item.location != null && item.location.length() > 0) {
                String tempLocation = String.format("%s", LayoutUtils.fromHtml(item.location));
                if (tempAutor.length() > 0) {
                    tempAutor = tempAutor + " - " + tempLocation;
                } else {
                    tempAutor = tempLocation;    // we dont need the " - "
                }
            }

            holder.autorAndLocation.setText(tempAutor);
        }
        if (holder.details != null) {
            if (item.teaser != null && item.teaser.length() > 0) {
                holder.details.setVisibility(View.VISIBLE);
                holder.details.setText(LayoutUtils.fromHtml(item.teaser));
            } else {
                holder.details.setVisibility(View.GONE);
            }
        }

        if (holder.labelsContainer != null) {
            if (item.vignette != null && !item.vignette.isEmpty()) {
                holder.label.setVisibility(View.VISIBLE);
                holder.label.setText(item.vignette);
            } else {
                holder.label.setVisibility(View.GONE);
                if (holder.labelRelaunch != null) {
                    holder.labelRelaunch.setVisibility(View.GONE);
                }
            }
        }
        // itemType is non-null here, because only cards whose itemType equals the teaser type
        // reach the big-teaser view types.
        holder.playButton.setVisibility(item.itemType.equals(Constants.TeaserViewType.TYPE_VIDEO.getName()) ? View.VISIBLE : View.GONE);

        // Unlike small teasers, the tag carries no URL, so the listener has only the ressort and
        // article id.
        ArticlePagerFragmentTag articlePagerFragmentTag = new ArticlePagerFragmentTag(item.ressortId, item.id, null);
        holder.itemView.setTag(articlePagerFragmentTag);
        holder.itemView.setOnClickListener(onClickListener);
    }

    /**
     * Binds a ressort teaser with the normal big-teaser frame. The image does not animate, the
     * catchphrase serves as the topic and the title is set without HTML conversion. Date,
     * location, label, details and play button are hidden.
     */
    private void drawRessortTeaser(BigTeaserHolder holder, int position) {
        ArticleCard item = data.get(position);

        if (holder.plusarticleholder != null) {
            holder.plusarticleholder.setVisibility(View.GONE);
        }
        if (holder.plusArticleHolderRelaunch != null) {
            holder.plusArticleHolderRelaunch.setVisibility(View.GONE);
        }

        final RelativeLayout.LayoutParams params = ParallaxViewHolder.getParams(context, true);
        params.addRule(RelativeLayout.BELOW, holder.topLine.getId());
        holder.cardarticleImage.setLayoutParams(params);
        if (holder.textHolder != null) {
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.textHolder.getLayoutParams();
            layoutParams.setMargins(LayoutUtils.dpToPx(10), LayoutUtils.dpToPx(10), LayoutUtils.dpToPx(10), LayoutUtils.dpToPx(10));
            holder.textHolder.setBackground(null);
        }
        holder.cardview.setRadius(LayoutUtils.dpToPx(8));


        if (item.pictureUrl != null) {
            Uri picassoImageUri = Uri.parse(item.pictureUrl);
            holder.animationImageView.setPicassoURi(picassoImageUri);
            holder.animationImageView.setAnimationOff();
        } else {
            holder.animationImageView.setPicassoURi(null);
        }

        if (item.catchphrase != null && !item.catchphrase.isEmpty()) {
            holder.topic.setText(item.catchphrase);
            holder.topic.setVisibility(View.VISIBLE);
        } else {
            holder.topic.setVisibility(View.GONE);
        }
        holder.title.setText(item.title);

        // The hiding steps are split into separate try blocks. An exception from one view, for
        // example a missing view, then does not skip the later groups, though within the first
        // group it skips the remaining calls.
        try {
            holder.textViewDate.setVisibility(View.GONE);
            holder.location.setVisibility(View.GONE);
            holder.label.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            holder.details.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            holder.playButton.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArticlePagerFragmentTag articlePagerFragmentTag = new ArticlePagerFragmentTag(item.ressortId, item.id, item.url);
        holder.itemView.setTag(articlePagerFragmentTag);
        holder.itemView.setOnClickListener(onClickListener);
    }

    /**
     * True when the row directly above is a breaking-news, weather, carousel or story-widget row;
     * position 0 always gives false.
     */
    private boolean isThisTheFirstTeaser(int position) {
        if (position == 0) {
            return false;
        }
        int localViewType = getItemViewType(position - 1);
        return localViewType == ArticleListViewType.ARTICLE_BREAKING_NEWS.value ||
                localViewType == ArticleListViewType.ARTICLE_WEATHER.value ||
                localViewType == ArticleListViewType.HORIZONTAL_SWIPEABLE.value ||
                localViewType == ArticleListViewType.STORIFYME_WIDGET.value;
    }

    /**
     * Reads the live data list, so the answer changes as rows are inserted at the top.
     */
    protected boolean isThereWeatherTeaserAtFirstPosition() {
        return getItemViewType(0) == ArticleListViewType.ARTICLE_WEATHER.value;
    }

    /**
     * True only for positions 2 and 3, and only when the first row is a breaking-news, weather,
     * carousel or story-widget row.
     */
    private boolean isThisSecondOrThirdTeaser(int position) {
        if (position != 2 && position != 3) {
            return false;
        }
        int localViewType = getItemViewType(0);
        return localViewType == ArticleListViewType.ARTICLE_BREAKING_NEWS.value ||
                localViewType == ArticleListViewType.ARTICLE_WEATHER.value ||
                localViewType == ArticleListViewType.HORIZONTAL_SWIPEABLE.value ||
                localViewType == ArticleListViewType.STORIFYME_WIDGET.value;
    }

    private boolean isThisTeaserFirstForItsRessort(ArticleCard item) {
        return item.positionInResort == 0;
    }

    /*******************************************
     * drawBreakingNewsArticleCard
     */
    private void drawBreakingNewsArticleCard(ArticleListBreakingNewsHolder holder, int position) {
        // The top line is hidden on every bind, so recycled holders do not show it.
        ArticleCard item = data.get(position);

        holder.topLine.setVisibility(View.GONE);

        TextView topic = holder.articleCardMain.findViewById(R.id.topic);
        TextView title = holder.articleCardMain.findViewById(R.id.title);
        if (Utils.isNwzFlavor()) {
            //NWZ Design: Topic Bold, Title regular
            topic.setText(LayoutUtils.fromHtml(item.topic));
            title.setText(LayoutUtils.fromHtml(item.title));
        } else {
            //Oldenburg Design: Topic Bold + Title regular in 1 Line
            topic.setText(LayoutUtils.fromHtml(item.topic) + ": " + LayoutUtils.fromHtml(item.title));
        }

        ArticlePagerFragmentTag articlePagerFragmentTag = new ArticlePagerFragmentTag(item.ressortId, item.id, null);
        holder.itemView.setTag(articlePagerFragmentTag);
        holder.itemView.setOnClickListener(onClickListener);
    }

    /*******************************************
     * drawStorifyme
     */
    private void drawStorifyme(final StorifymeHolder holder, int position) {
        // Without consent for the card's vendor the method returns before any view is created, so
        // the holder keeps its earlier content.
        ArticleCard item = data.get(position);
        if (!App.getComponent().getDataModule().getConsentManagement().hasVendorConsent(item.vendorId)) {
            return;
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // A new StoriesView is built on each bind and replaces whatever the root holds. Its widget
        // id comes from the card, and load starts fetching the widget.
        StoriesView storiesView = new StoriesView(holder.storiesViewRoot.getContext());
        storiesView.setWidgetId(item.widgetId);
        storiesView.setLayoutParams(params);

        holder.storiesViewRoot.removeAllViews();
        holder.storiesViewRoot.addView(storiesView);
        storiesView.load();

        // The listener is set on the SDK's shared instance every time a widget row is bound, and
        // it calls the presenter, which must have been set by then.
        StorifyMe.instance.setEventListener(new StorifyMeEventListener() {
            @Override
            public void onAction(String action, JSONObject data) {
                // This callback will execute on an action taken by the user. The
                // action string tells you what action was taken, and the data object
                // gives you relevant data relating to that specific action
                JSONObject jsonData = data.optJSONObject("data");
                if (jsonData != null) {
                    String url = jsonData.optString("value");
                    // Only values containing "http" are treated as links. When an article id can
                    // be cut from the URL the article opens in the app; otherwise the URL opens
                    // externally.
                    if (url.contains("http")) {

                        if (!Utils.cutArticleIdFromUrl(url).isEmpty()) {
                            articleListPresenter.openArticleById(Utils.cutArticleIdFromUrl(url));
                        } else {
                            articleListPresenter.openUrlExternally(url);
                        }


                    }
                }
                super.onAction(action, data);
            }
        });

    }

    /*******************************************
     * drawEmbedScript
     */
    private void drawEmbedScript(EmbedScriptViewHolder holder, int position) {
        // Wraps the card's script in a small HTML page with a device-width viewport and loads it
        // into the row's WebView.
        ArticleCard item = data.get(position);

        String script = "<!DOCTYPE html>\n"
                + "<html>\n"
                + "<meta name=\"viewport\" content=\"width=device-width, minimum-scale=1.0, maximum-scale=1.0\"> <body>\n"
                + item.script
                + " </body>\n"
                + "</html>";

        String baseUrl = "";
        // The base URL is the hosting CDN only when the script references it, so relative
        // resources from that host resolve. Any other script gets a null base, and a null script
        // keeps the empty base.
        if (item.script != null) {
            if (item.script.contains("https://cdn.julephosting.de")) {
                baseUrl = "https://cdn.julephosting.de";
            } else {
                baseUrl = null;
            }
        }

        holder.webView.loadDataWithBaseURL(baseUrl, script, "text/html", "UTF-8", null);
        // The embed row is tagged like an article, so tapping it outside the web content opens the
        // article through the shared listener.
        ArticlePagerFragmentTag articlePagerFragmentTag = new ArticlePagerFragmentTag(item.ressortId, item.id, null);
        holder.itemView.setTag(articlePagerFragmentTag);
        holder.itemView.setOnClickListener(onClickListener);
    }

    /*******************************************
     * Utility
     */
    private String preventFromNull(String str) {
        return str == null ? "" : str;
    }

    /**
     * The card is removed and the removal is announced before the presenter is told, so the row
     * animates out at once. The presenter must have been set before this is called. The position
     * must be valid or List.remove throws.
     */
    public void deleteBookmark(int position) {
        Timber.d("deleteBookmark %s", position);

        ArticleCard item = data.remove(position);
        notifyItemRemoved(position); //notify item after removed

        articleListPresenter.deleteBookmark(item);
    }

    public void setArticleListPresenter(ArticleListPresenter articleListPresenter) {
        this.articleListPresenter = articleListPresenter;
    }

    /**
     * Copies breaking-news cards to the top of the list and marks the copies as
     * ARTICLE_BREAKING_NEWS rows. The scan runs from the end, so removing the card at index i does
     * not shift the cards still to be visited. Only in the NWZ flavor are the originals removed;
     * other flavors show each breaking story twice, once on top and once in place.
     */
    protected void showBreakingNewsUniqueOnTop() {

        List<ArticleCard> data_breakingNews = new ArrayList<>();

        for (int i = data.size() - 1; i >= 0; i--) {
            if (data.get(i).isBreakingNews()) {

                ArticleCard tempPushArticleCard = new ArticleCard(data.get(i));

                // Deduplication is by id among the copies collected so far. Since the scan goes
                // backwards, the card kept for a repeated id is the one at the highest index.
                boolean isDouble = false;
                for (int j = 0; j < data_breakingNews.size(); j++) {
                    if (data_breakingNews.get(j).id.equals(tempPushArticleCard.id)) {
                        isDouble = true;
                    }
                }

                if (!isDouble) {
                    data_breakingNews.add(tempPushArticleCard);
                }

                //old style (delete all breaking news)
                if (Utils.isNwzFlavor()) {
                    data.remove(i);
                }

            }
        }

        List<ArticleCard> newData_breakingNews = new ArrayList<>(data_breakingNews);

        for (int i = 0; i < newData_breakingNews.size(); i++) {
            // oldType is changed on a new object, so the card gathered in the first loop keeps its
            // original type.
            ArticleCard articleCard = new ArticleCard(newData_breakingNews.get(i));
            articleCard.oldType = ArticleListViewType.ARTICLE_BREAKING_NEWS.value;

            int lastElement;
            // Each copy goes to index 0, or to index 1 when a weather row is first so that it
            // stays on top. The copies were gathered from the end, so the repeated inserts at one
            // index give back the original order. Breaking cards A at 2 and B at 5 are gathered as
            // [B, A]. Inserting B and then A at 0 gives [A, B, ...].
            if (!data.isEmpty() && isThereWeatherTeaserAtFirstPosition()) {
                lastElement = 1;
            } else {
                lastElement = 0;
            }

            data.add(lastElement, articleCard);
        }

    }

}
