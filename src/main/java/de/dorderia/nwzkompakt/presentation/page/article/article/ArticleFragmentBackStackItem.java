/*
 * Pairs a URL loaded in the article WebView with its article, if any, so sharing prefers the
 * article's sharing URL over the raw loaded URL.
 */
package de.dorderia.nwzkompakt.presentation.page.article.article;

import de.dorderia.nwzkompakt.data.model.article.Article;

/**
 * One page loaded in an article's WebView: its URL and, when known, its article.
 */
class ArticleFragmentBackStackItem {

    private final String url;
    /**
     * May be null; getShareUrl then returns the URL.
     */
    private final Article article;

    ArticleFragmentBackStackItem(String url, Article article) {
        this.url = url;
        this.article = article;
    }

    /**
     * The article's sharing URL; the loaded URL when there is no article or it has none.
     */
    String getShareUrl() {
        if (article != null && article.sharingUrl != null && !article.sharingUrl.isEmpty()) {
            return article.sharingUrl;
        }
        return url;
    }
}
