/*
 * Four HashMaps, guarded by this object's lock, hold what ResortUseCase keeps in memory. The
 * Observable readers take the lock only while reading a map and emit outside it, so downstream
 * work never runs under the lock.
 */
package de.dorderia.nwzkompakt.data.repository.resort;

import de.dorderia.nwzkompakt.data.model.resort.Resort;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * Ressorts kept in memory under the id they were asked for, with the number of pages loaded;
 * apart from them the parts of multi-ressort answers (e.g. the start page's "home") under their
 * own ids. The get members read at subscribe time and complete without an item when nothing is
 * cached, so callers can fall back with switchIfEmpty.
 */
class ResortCache {

  private final Map<String, Resort> resorts = new HashMap<>();
  /**
   * Counts the pages for each id in resorts; save writes both maps together, so the two maps
   * agree.
   */
  private final Map<String, Integer> loadedPages = new HashMap<>();
  /**
   * Filled from every saved list, keyed by each part's own id; a later list with the same part id
   * replaces the earlier part.
   */
  private final Map<String, Resort> parts = new HashMap<>();
  /**
   * Keyed by the exact joined id string, so "a;b" and "b;a" are separate entries.
   */
  private final Map<String, List<Resort>> resortLists = new HashMap<>();

  Observable<Resort> get(final String resortId) {
    // create runs this body on every subscription, so a cache filled after the Observable was
    // built is still seen.
    return Observable.create(subscriber -> {
      Resort resort = getSynchronously(resortId);
      if (resort != null) {
        subscriber.onNext(resort);
      }
      subscriber.onCompleted();
    });
  }

  Observable<Resort> getPart(final String resortId) {
    return Observable.create(subscriber -> {
      Resort part;
      synchronized (this) {
        part = parts.get(resortId);
      }
      if (part != null) {
        subscriber.onNext(part);
      }
      subscriber.onCompleted();
    });
  }

  Observable<List<Resort>> getList(final String resortIds) {
    return Observable.create(subscriber -> {
      List<Resort> resortList;
      synchronized (this) {
        resortList = resortLists.get(resortIds);
      }
      if (resortList != null) {
        subscriber.onNext(resortList);
      }
      subscriber.onCompleted();
    });
  }

  synchronized Resort getSynchronously(String resortId) {
    return resorts.get(resortId);
  }

  synchronized int getLoadedPages(String resortId) {
    Integer pages = loadedPages.get(resortId);
    // Unknown ids count as 0 pages, so a next page worked out from them would be page 1.
    return pages != null ? pages : 0;
  }

  /**
   * Overwrites any earlier entry for the id; pages replaces the stored count rather than adding to
   * it.
   */
  synchronized void save(String resortId, Resort resort, int pages) {
    resorts.put(resortId, resort);
    loadedPages.put(resortId, pages);
  }

  synchronized void saveList(String resortIds, List<Resort> resortList) {
    resortLists.put(resortIds, resortList);
    for (Resort part : resortList) {
      parts.put(part.id, part);
    }
  }

  synchronized void clear() {
    resorts.clear();
    loadedPages.clear();
    parts.clear();
    resortLists.clear();
  }
}
