/*
 * Holds one resort read from JSON with Gson: an id, a title, meta data and an ordered list of
 * content ports, each carrying article cards. The static helpers build changed copies instead of
 * writing the final fields. The list methods flatten the ports' cards in port order, either
 * filtered to supported teaser types, unfiltered, or with section header cards injected.
 */
package de.dorderia.nwzkompakt.data.model.resort;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.dorderia.nwzkompakt.Constants;
import de.dorderia.nwzkompakt.presentation.type.ArticleListViewType;

import java.util.ArrayList;
import java.util.List;

public class Resort {

  @Expose
  @SerializedName("id")
  public final String id;

  @Expose
  @SerializedName("title")
  public final String title;

  @Expose
  @SerializedName("contentPorts")
  public final List<ContentPort> contentPorts;

  @Expose
  @SerializedName("meta")
  public final Meta meta;

  public boolean hasEndlessScrolling;

  public String searchTerm;

  public Resort(Meta meta, String id, String title, List<ContentPort> contentPorts,
                boolean hasEndlessScrolling) {
    this.id = id;
    this.title = title;
    this.contentPorts = contentPorts;
    this.hasEndlessScrolling = hasEndlessScrolling;
    this.meta = meta;
  }

  /**
   * Returns a new Resort instead of changing the final list; the copy keeps meta, id, title and
   * the scrolling flag but not searchTerm, which the constructor has no parameter for, so it
   * starts as null.
   */
  public static Resort setContentPorts(Resort resort, List<ContentPort> contentPorts) {
    return new Resort(resort.meta, resort.id, resort.title, contentPorts, resort.hasEndlessScrolling);
  }

  public static Resort setEndlessScrolling(Resort resort, boolean hasEndlessScrolling) {
    return new Resort(resort.meta, resort.id, resort.title, resort.contentPorts, hasEndlessScrolling);
  }

  public static Resort setEndlessScrolling(Meta meta, String resortId, String resortTitle,
                                           List<ContentPort> contentPorts, boolean hasEndlessScrolling) {
    return new Resort(meta, resortId, resortTitle, contentPorts, hasEndlessScrolling);
  }

  @Override
  public String toString() {
    return "Resort{" +
        "id='" + id + '\'' +
        ", title='" + title + '\'' +
        ", contentPorts=" + contentPorts +
        ", hasEndlessScrolling=" + hasEndlessScrolling +
        '}';
  }

  /**
   * Keeps cards in port order, only those with a non-null id whose itemType equals the name of the
   * teaser, article or story view type; a card with a null itemType is dropped.
   */
  public List<ArticleCard> getAllContentPortsItemsCombined() {
    List<ArticleCard> items = new ArrayList<>();
    for (ContentPort contentPort : contentPorts) {
      for (ArticleCard articleCard : contentPort.items) {
        // Das hier sind die einzigen Karten, die wir anzeigen wollen
        boolean isSupportedCard = articleCard.itemType != null && (articleCard.itemType.equals(Constants.TeaserViewType.TYPE_TEASER.getName())
            || articleCard.itemType.equals(Constants.TeaserViewType.TYPE_ARTICLE.getName())
            || articleCard.itemType.equals(Constants.TeaserViewType.TYPE_STORY.getName()));
        if (articleCard.id != null && isSupportedCard) {
          items.add(articleCard);
        }
      }
    }

    return items;
  }

  public List<ArticleCard> getAllContentPortsItemsCombinedNoValidation() {
    List<ArticleCard> items = new ArrayList<>();
    for (ContentPort contentPort : contentPorts) {
      items.addAll(contentPort.items);
    }
    return items;
  }

  /**
   * Writes each card's ressortId and ressortTitle in place from its port (null becomes an empty
   * string), so the cards inside contentPorts change too. Before the first card of a port with a
   * non-empty title, a section entry built from that card is added; ports titled "Sport" and null
   * with two and one cards give four entries: section, card, card, card.
   */
  public List<ArticleCard> getAllContentPortsItemsCombinedNoValidationPlusTitles() {
    List<ArticleCard> items = new ArrayList<>();
    for (ContentPort contentPort : contentPorts) {
      for (int i = 0; i < contentPort.items.size(); i++) {
        final ArticleCard articleCard = contentPort.items.get(i);
        articleCard.ressortId = contentPort.ressortId == null ? "" : contentPort.ressortId;
        articleCard.ressortTitle = contentPort.title == null ? "" : contentPort.title;
        if (i == 0 && !(articleCard.ressortTitle.isEmpty())) {
          //inject title entry before first item in each contentport
          items.add(new ArticleCard(articleCard, ArticleListViewType.ARTICLE_SECTION.value));
        }
        items.add(articleCard);
      }
    }
    return items;
  }

  /**
   * Counts every card with no filtering and no section entries; a port of three cards where one
   * has a null id counts 3, while getAllContentPortsItemsCombined returns 2.
   */
  public int getAllContentPortsItemsCount() {
    int count = 0;
    for (ContentPort contentPort : contentPorts) {
      count += contentPort.items.size();
    }
    return count;
  }

  public void setSearchTerm(String searchTerm) {
    this.searchTerm = searchTerm;
  }


}
