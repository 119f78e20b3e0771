/*
 * Bean for one title shown in a grid, filled from TMDB results; no field is checked or converted,
 * so a caller that needs a full image URL or a four-digit year must derive it.
 */
package com.mellelix.co.model;

/**
 * One title of a grid. id is the TMDB id; type is 0 for a movie and 1 for a TV show.
 * thumb holds the raw TMDB poster_path (e.g. "/abc.jpg"), not a full URL, and year holds the
 * full release or first-air date ("yyyy-MM-dd").
 */
public class Movie {
    private long id;
    private String title;
    private int type;
    private String overview;
    private String thumb;
    /**
     * The year is the first four characters of the yyyy-MM-dd text; an empty or null value has
     * none to take.
     */
    private String year;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOverview() {
        return overview;
    }

    public void setOverview(String overview) {
        this.overview = overview;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
