/*
 * Converts ressort API responses into Resort models for list display. Both transform overloads map
 * through a JSON round trip in jsonModule and turn endless scrolling off only for the id
 * "startseite". Each Resort then passes through setPositionOnArticleCards, which rebuilds every
 * content port into display cards. After that, setRessortDataOfArticleCards stamps a running list
 * index and the ressort id and title on each card. The order matters: indices are assigned after
 * the rebuild, so they count display cards, not raw API items.
 */
package de.dorderia.nwzkompakt.data.transformer;

import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.Constants;
import de.dorderia.nwzkompakt.component.module.JsonModule;
import de.dorderia.nwzkompakt.data.api.model.ressort.ApiMeta;
import de.dorderia.nwzkompakt.data.api.model.ressort.ApiMultipleRessorts;
import de.dorderia.nwzkompakt.data.api.model.ressort.ApiRessort;
import de.dorderia.nwzkompakt.data.model.resort.ArticleCard;
import de.dorderia.nwzkompakt.data.model.resort.ContentPort;
import de.dorderia.nwzkompakt.data.model.resort.Meta;
import de.dorderia.nwzkompakt.data.model.resort.MultiResort;
import de.dorderia.nwzkompakt.data.model.resort.Resort;
import de.dorderia.nwzkompakt.presentation.type.ArticleListTeaserLayoutType;
import de.dorderia.nwzkompakt.presentation.type.ArticleListViewType;
import de.dorderia.nwzkompakt.util.ConsentUtils;
import de.dorderia.nwzkompakt.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ResortTransformer {

  public static Resort transform(JsonModule jsonModule, ApiRessort apiResortObj) {
    String json = jsonModule.toJson(apiResortObj);
    Resort resort = jsonModule.fromJson(json, Resort.class);
    // A null id also enables endless scrolling; only the exact id "startseite" disables it.
    resort = Resort.setEndlessScrolling(resort, resort.id == null || !resort.id.equals("startseite"));
    resort = setPositionOnArticleCards(resort);
    setRessortDataOfArticleCards(resort, resort.id, resort.title);
    return resort;
  }

  public static List<Resort> transform(JsonModule jsonModule, ApiMultipleRessorts apiMultipleResorts) {
    String json = jsonModule.toJson(apiMultipleResorts);
    MultiResort multiResort = jsonModule.fromJson(json, MultiResort.class);

    boolean hasEndlessScrolling = multiResort.id == null || !multiResort.id.equals("startseite");

    // Ids are separated by semicolons and titles by commas, and content port i is paired with
    // ids[i] and titles[i]. For example, id "a;b", title "A,B" and two ports give Resort a/A and
    // Resort b/B. With fewer ids or titles than ports, the indexing below throws
    // ArrayIndexOutOfBoundsException.
    String[] ids = multiResort.id.split(";");
    String[] titles = multiResort.title.split(",");

    ApiMeta meta = apiMultipleResorts.getMeta();
    // This one Meta object is shared by every Resort built below.
    Meta metaObj = new Meta(meta.getTitle(), meta.getOms());

    List<Resort> resortList = new ArrayList<>();

    for (int i = 0; i < multiResort.contentPorts.size(); i++) {
      ContentPort contentPort = multiResort.contentPorts.get(i);

      // Each resulting Resort holds exactly one content port.
      List<ContentPort> contentPorts = new ArrayList<>();
      contentPorts.add(contentPort);
      Resort resort = Resort.setEndlessScrolling(metaObj, ids[i], titles[i], contentPorts, hasEndlessScrolling);
      resort = setPositionOnArticleCards(resort);
      setRessortDataOfArticleCards(resort, ids[i], titles[i]);
      resortList.add(resort);
    }

    return resortList;
  }


  public static void setRessortDataOfArticleCards(Resort resort, String ressortId, String ressortTitle) {
    // listIndex runs across all ports rather than restarting per port. Ports with 3 and 2 cards
    // give indices 0 to 4.
    int listIndex = 0;
    for (int j = 0; j < resort.contentPorts.size(); j++) {
      ContentPort port = resort.contentPorts.get(j);

      for (int i = 0; i < port.items.size(); i++) {
        ArticleCard articleCard = port.items.get(i);
        articleCard.listIndex = listIndex;
        articleCard.ressortId = ressortId;
        articleCard.ressortTitle = ressortTitle;
        listIndex++;
      }
    }
  }

  /**
   * Rebuilds each content port into a fresh ContentPort that keeps only the old title and
   * ressortId plus a new list of display cards. Ports whose layout is neither
   * horizontal-swipeable, list nor null still appear, with no cards. The result comes back through
   * Resort.setContentPorts.
   */
  public static Resort setPositionOnArticleCards(Resort resort) {


    ConsentUtils consentUtils = App.getComponent().getDataModule().getConsentUtils();

    List<ContentPort> contentPortList = new ArrayList<>();
    for (ContentPort port : resort.contentPorts) {
      List<ArticleCard> articleCards = new ArrayList<>();
      // Only non-null teaser items are bundled into a single HORIZONTAL_SWIPEABLE card, and all
      // other items are dropped. If there are no teasers, the port gets no card.
      if (port.layout != null && port.layout.equals(ContentPort.ContentportType.CONTENT_PORT_LAYOUT_HORIZONTAL_SWIPEABLE.getName())) {
        //Nur die Teaser-Items werden zu einer horizontal wischbaren Karte zusammengefasst
        List<ArticleCard> teaserArticleCardList = new ArrayList<>();
        if (port.items != null && port.items.size() > 0) {
          for (ArticleCard articleCard : port.items) {
            if (articleCard != null && Constants.TeaserViewType.TYPE_TEASER.getName().equals(articleCard.itemType)) {
              teaserArticleCardList.add(articleCard);
            }
          }
        }
        if (!teaserArticleCardList.isEmpty()) {
          articleCards.add(new ArticleCard("", ArticleListViewType.HORIZONTAL_SWIPEABLE.value, teaserArticleCardList));
        }
      } else if ((port.layout == null || port.layout.equals(ContentPort.ContentportType.CONTENT_PORT_LAYOUT_LIST.getName())) && port.items != null) {
        // i is the display position. A teaser with an id takes i and advances it, while an article
        // or story with an id takes i without advancing. For example, teaser, article, teaser
        // gives positions 0, 1, 1.
        int i = 0;

        for (ArticleCard articleCard : port.items) {

          if (articleCard != null && articleCard.id != null && Constants.TeaserViewType.TYPE_TEASER.getName().equals(articleCard.itemType)) {
            articleCards.add(articleCard.setPosition(articleCard, i++));
          }

          else if (articleCard != null && articleCard.id != null && (Constants.TeaserViewType.TYPE_ARTICLE.getName().equals(articleCard.itemType) || Constants.TeaserViewType.TYPE_STORY.getName().equals(articleCard.itemType))) {
            articleCards.add(articleCard.setPosition(articleCard, i));
          }
          else if (
              articleCard != null && articleCard.itemType != null) {

            // Ad and advertorial items become placeholder cards holding only the item type. They
            // are kept when ads consent is active. Otherwise only plain ads are kept, and only
            // when the Studyplus override applies; advertorials are dropped.
            if (articleCard.itemType.equals(Constants.TeaserViewType.TYPE_ADS_AD.getName()) ||
                articleCard.itemType.equals(Constants.TeaserViewType.TYPE_ADS_ADVERTORIAL.getName())
            ) {

                if (consentUtils.isAdsActivated()) {
                  articleCards.add(new ArticleCard("", articleCard.itemType));
                } else {
                  if (Utils.shouldAlwaysDisplayStudyplusAdsOverridingDefaultAdslots() && articleCard.itemType.equals(Constants.TeaserViewType.TYPE_ADS_AD.getName())) {
                    articleCards.add(new ArticleCard("", articleCard.itemType));
                  }
                }


            } else {

              // Items reaching here have no id. Embeds keep their script and vendor id, and
              // storifyme items keep their widget id and vendor id. Any other type is dropped.
              if (articleCard.itemType.equals(Constants.TeaserViewType.TYPE_EMBED.getName())) {
                articleCards.add(new ArticleCard("", articleCard.itemType, articleCard.script, articleCard.vendorId));

              } else if (articleCard.itemType.equals(Constants.TeaserViewType.TYPE_TEASER.getName())) {

                // A teaser without an id becomes a small teaser, which advances the position
                // counter, or a ressort teaser, which does not.
                if (articleCard.getLayout().equals(ArticleListTeaserLayoutType.ARTICLE_TEASER_TYPE_LIST.value)) {
                  articleCards.add(new ArticleCard("", ArticleListViewType.ARTICLE_SMALL_TEASER.value, articleCard.url, articleCard.image, articleCard.title, articleCard.catchphrase));
                  i++;
                } else {
                  articleCards.add(new ArticleCard("", ArticleListViewType.RESSORT_TEASER.value, articleCard.url, articleCard.image, articleCard.title, articleCard.catchphrase));
                }
              } else if (articleCard.itemType.equals(Constants.TeaserViewType.TYPE_STORIFYME.getName())) {
                articleCards.add(new ArticleCard("", articleCard.itemType, articleCard.widgetId, articleCard.vendorId));
              }
            }
          }
        }
      }
      ContentPort contentPort = new ContentPort(articleCards);
      contentPort.title = port.title;
      contentPort.ressortId = port.ressortId;
      contentPortList.add(contentPort);
    }

    return Resort.setContentPorts(resort, contentPortList);
  }


}
