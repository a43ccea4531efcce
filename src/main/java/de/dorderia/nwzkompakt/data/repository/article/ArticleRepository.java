/*
 * Thin wrapper over ContentService for single articles. It adds no caching, so every result
 * depends on what the service's Observable does.
 */
package de.dorderia.nwzkompakt.data.repository.article;

import de.dorderia.nwzkompakt.data.api.service.ContentService;
import de.dorderia.nwzkompakt.data.model.article.Article;

import rx.Observable;

/**
 * Single articles from the content API. An id the server does not know ends in an error (HTTP
 * 404).
 */
public class ArticleRepository {

  private final ContentService contentService;

  public ArticleRepository(ContentService contentService) {
    this.contentService = contentService;
  }

  /**
   * Returned unchanged, so the service's errors reach the subscriber.
   */
  public Observable<Article> getArticle(String articleId) {
    return contentService.getArticle(articleId);
  }
}
