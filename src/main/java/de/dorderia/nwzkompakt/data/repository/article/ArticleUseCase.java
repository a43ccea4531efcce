/*
 * Forwards article requests to ArticleRepository one to one; it neither caches nor changes the
 * result or its errors.
 */
package de.dorderia.nwzkompakt.data.repository.article;

import de.dorderia.nwzkompakt.data.model.article.Article;

import rx.Observable;

/**
 * What the screens ask about single articles.
 */
public class ArticleUseCase {

  private final ArticleRepository articleRepository;

  public ArticleUseCase(ArticleRepository articleRepository) {
    this.articleRepository = articleRepository;
  }

  public Observable<Article> getArticle(String articleId) {
    return articleRepository.getArticle(articleId);
  }
}
