/*
 * Bundles what one article page shows: the article, its resort, its position and the total count
 * as text, the source URL, and flags for gallery, internal and live-ticker pages. The only derived
 * value, articleHasSubscribableItems, is computed once in the constructor from the article's topic
 * metadata and is never updated afterwards.
 */
package de.dorderia.nwzkompakt.presentation.model;

import de.dorderia.nwzkompakt.data.model.article.Article;
import de.dorderia.nwzkompakt.data.model.article.Metadata;
import de.dorderia.nwzkompakt.data.model.article.MetadataTopic;
import de.dorderia.nwzkompakt.data.model.article.MetadataTopics;
import de.dorderia.nwzkompakt.data.model.resort.Resort;

import java.util.List;

public class ArticleViewModel {
	public final Article article;
	public final Resort resort;
	public final String articlePosition;
	public final String allArticlesCount;
	public final boolean isSingleArticle;
	public final String url;
	public final boolean isPictureGallery;
	public final boolean isInternUrl;
	public final boolean isLiveTicker;
	public final String liveTickerHeadline;
	public final boolean articleHasSubscribableItems;


	public ArticleViewModel(Article article, Resort resort, String articlePosition, String allArticlesCount, boolean isSingleArticle, String url, boolean isPictureGallery, boolean isInternUrl, boolean isLiveTicker, String liveTickerHeadline) {
		this.article = article;
		this.resort = resort;
		this.articlePosition = articlePosition;
		this.allArticlesCount = allArticlesCount;
		this.isSingleArticle = isSingleArticle;
		this.url = url;
		this.isPictureGallery = isPictureGallery;
		this.isInternUrl = isInternUrl;
		this.isLiveTicker = isLiveTicker;
		this.liveTickerHeadline = liveTickerHeadline;
		this.articleHasSubscribableItems = hasSubscribableItems(article);
	}

	/**
	 * A null article, metadata or topics object gives false. Otherwise the result is true when at
	 * least one of the author, location, orgs, person or series lists has an entry.
	 */
	private boolean hasSubscribableItems(Article article) {
		boolean result = false;
		if(article != null) {
			Metadata metadata = article.metadata;
			if(metadata != null) {
				MetadataTopics topics = metadata.topics;
				if(topics != null) {
					List<MetadataTopic> author = topics.author;
					List<MetadataTopic> location = topics.location;
					List<MetadataTopic> orgs = topics.orgs;
					List<MetadataTopic> person = topics.person;
					List<MetadataTopic> series = topics.series;

					// Each null check pairs with its isEmpty through &&, which binds tighter than
					// ||. For example, an empty author list and a series list holding one topic
					// give true.
					if(author != null && !author.isEmpty() || location != null && !location.isEmpty() || orgs != null && !orgs.isEmpty() || person != null && !person.isEmpty() || series != null && !series.isEmpty()) {
						result = true;
					}
				}
			}
		}
		return result;
	}
}
