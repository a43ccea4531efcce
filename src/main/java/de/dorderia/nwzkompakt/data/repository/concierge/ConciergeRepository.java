/*
 * Pass-through from the concierge request to ContentService; nothing is cached here, so each call
 * goes to the service again.
 */
package de.dorderia.nwzkompakt.data.repository.concierge;

import de.dorderia.nwzkompakt.data.api.service.ContentService;
import de.dorderia.nwzkompakt.data.model.concierge.Concierge;

import rx.Observable;

/**
 * The concierge row (greeting and weather) from the content API.
 */
public class ConciergeRepository {

  private final ContentService contentService;

  public ConciergeRepository(ContentService contentService) {
    this.contentService = contentService;
  }

  /**
   * The id is forwarded untouched; no range is checked here.
   */
  public Observable<Concierge> getConcierge(int id) {
    return contentService.getConcierge(id);
  }
}
