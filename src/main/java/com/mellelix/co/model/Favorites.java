/*
 * Holds one favourite title as a plain bean: setters store values unchecked and getters return
 * them unchanged. Gson reads and writes the fields by reflection, so the field names below are the
 * keys in fav.backup, and renaming one stops older backups from being read.
 */
package com.mellelix.co.model;

/**
 * A favourite title, stored in collection_table and written with Gson to fav.backup.
 * type is 1 for a movie and 0 for a TV show. posterUrl is the raw TMDB poster_path; getPosterOrigin
 * reads the same field. timeSave is in seconds.
 */
public class Favorites {
    private int id;
    private long tmdbId;
    private long tvdbId;
    private String imdbId;
    private String name;
    /**
     * Coded the reverse of Movie.type, where 0 is a movie, so a Movie type of 0 becomes 1 here.
     */
    private int type;
    private String posterUrl;
    private int year;
    /**
     * Seconds, not milliseconds, so a value from System.currentTimeMillis() must be divided by
     * 1000 before it is stored.
     */
    private long timeSave;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getTmdbId() {
        return tmdbId;
    }

    public void setTmdbId(long tmdbId) {
        this.tmdbId = tmdbId;
    }

    public long getTvdbId() {
        return tvdbId;
    }

    public void setTvdbId(long tvdbId) {
        this.tvdbId = tvdbId;
    }

    public String getImdbId() {
        return imdbId;
    }

    public void setImdbId(String imdbId) {
        this.imdbId = imdbId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String getPosterOrigin() {
        return posterUrl;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public long getTimeSave() {
        return timeSave;
    }

    public void setTimeSave(long timeSave) {
        this.timeSave = timeSave;
    }
}
