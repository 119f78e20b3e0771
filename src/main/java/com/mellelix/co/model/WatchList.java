/*
 * Bean for one trakt_bookmark row; Gson writes the fields by name into watchlist.txt, so names
 * like tmdb_type and season_number are that file's keys. The id and tmdb_type are Strings, so
 * lookups compare them with equals.
 */
package com.mellelix.co.model;

/**
 * One row of trakt_bookmark, written with Gson to watchlist.txt. tmdb_type is "0" for a movie and
 * "1" for a show.
 */
public class WatchList {
    private String mMovieId;
    private String name;
    private String thumb;
    private String year;
    private String info;
    private String cover;
    /**
     * season_number and episode_number are ints that are 0 until set.
     */
    private int season_number;
    private int episode_number;
    /**
     * tmdb_type is a String code while trakt_type is a separate int, so each is read through its
     * own accessor and the two are never compared directly.
     */
    private String tmdb_type;
    private int trakt_type;

    public String getmMovieId() {
        return mMovieId;
    }

    public void setmMovieId(String mMovieId) {
        this.mMovieId = mMovieId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getSeason_number() {
        return season_number;
    }

    public void setSeason_number(int season_number) {
        this.season_number = season_number;
    }

    public int getEpisode_number() {
        return episode_number;
    }

    public void setEpisode_number(int episode_number) {
        this.episode_number = episode_number;
    }

    public String getTmdb_type() {
        return tmdb_type;
    }

    public void setTmdb_type(String tmdb_type) {
        this.tmdb_type = tmdb_type;
    }

    public int getTrakt_type() {
        return trakt_type;
    }

    public void setTrakt_type(int trakt_type) {
        this.trakt_type = trakt_type;
    }
}
