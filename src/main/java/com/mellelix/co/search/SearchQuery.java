/*
 * Adds getType() as a second name for the inherited getMediaType(), giving the same value.
 */
package com.mellelix.co.search;

/**
 * The same query as scraper2.SearchQuery, where the media type is also read as getType()
 * (0 = movie, anything else = show).
 */
public class SearchQuery extends com.mellelix.co.scraper2.SearchQuery {

    public int getType() {
        return getMediaType();
    }
}
