/*
 * Bean for one history_table row; the m-prefixed fields give accessor names such as getmFilmId and
 * setmTitle, and callers use them as written.
 */
package com.mellelix.co.model;

/**
 * One row of history_table: a watched movie (type "0") or a watched episode of a show.
 */
public class History {
    private int id;
    private long mFilmId;
    private String mTitle;
    /**
     * Kept as a String, so a movie row is matched with equals("0"), not ==; episodeNumber and
     * seasonNumber are 0 until set.
     */
    private String mType;
    private int episodeNumber;
    private int seasonNumber;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getmFilmId() {
        return mFilmId;
    }

    public void setmFilmId(long mFilmId) {
        this.mFilmId = mFilmId;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public int getEpisodeNumber() {
        return episodeNumber;
    }

    public void setEpisodeNumber(int episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    public int getSeasonNumber() {
        return seasonNumber;
    }

    public void setSeasonNumber(int seasonNumber) {
        this.seasonNumber = seasonNumber;
    }
}
