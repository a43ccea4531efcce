package de.dorderia.nwzkompakt.data.repository;

/**
 * Where a repository takes its data from.
 */
public enum DataSourceStrategy {
  /**
   * Always asks the server, and caches the answer.
   */
  CLOUD_ONLY,
  /**
   * Answers from the in-memory cache; asks the server (and caches) only when nothing is cached.
   */
  CACHE_FIRST
}
