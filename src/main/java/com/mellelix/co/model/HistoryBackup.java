/*
 * Bean for one watched episode in watched_eps.backup; Gson maps these field names straight to the
 * backup's JSON keys, so they must stay unchanged while old backups are to be read.
 */
package com.mellelix.co.model;

/**
 * One watched episode as written with Gson to watched_eps.backup.
 */
public class HistoryBackup {
    private int id;
    private long tmdbId;
    private int season;
    private int episode;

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

    public int getSeason() {
        return season;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public int getEpisode() {
        return episode;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }
}
