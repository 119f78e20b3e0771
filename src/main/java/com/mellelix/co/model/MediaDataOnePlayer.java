/*
 * Bean carrying everything the external player is given about one title and its links. Gson
 * serialises it by field name into play.txt, so the mixed camelCase and underscore names
 * (episode_id, count_season) are the exact keys written, and renaming a field changes the file
 * format.
 */
package com.mellelix.co.model;

import java.util.ArrayList;

/**
 * What the external player gets: written with Gson to play.txt, so the field names are the JSON keys.
 */
public class MediaDataOnePlayer {
    /**
     * A String even though ids are numeric elsewhere (Movie.id is a long), so a numeric id must be
     * turned into text before it is set.
     */
    private String movieId;
    private long currentDuration;
    private String urlPlay;
    /**
     * The setter keeps the caller's list itself, so later changes to that list show up in the next
     * serialisation.
     */
    private ArrayList<Link> links;
    private String name;
    /**
     * A String here, while Favorites.year is an int.
     */
    private String year;
    private int type;
    private String cookie;
    /**
     * currentEpisode and currentSeason with count_episode and count_season describe the position
     * inside a show; all four stay 0 unless set.
     */
    private int currentEpisode;
    private String episode_id;
    private int count_episode;
    private int currentSeason;
    private int count_season;
    private String cover;
    private String referer;
    private String thumbnail;
    private String imdbId;
    /**
     * An index, not a language code, so it only has meaning against the same ordered language list
     * it was taken from.
     */
    private int indexLanguage;

    public String getMovieId() {
        return movieId;
    }

    public void setMovieId(String movieId) {
        this.movieId = movieId;
    }

    public long getCurrentDuration() {
        return currentDuration;
    }

    public void setCurrentDuration(long currentDuration) {
        this.currentDuration = currentDuration;
    }

    public String getUrlPlay() {
        return urlPlay;
    }

    public void setUrlPlay(String urlPlay) {
        this.urlPlay = urlPlay;
    }

    public ArrayList<Link> getLinks() {
        return links;
    }

    public void setLinks(ArrayList<Link> links) {
        this.links = links;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public int getCurrentEpisode() {
        return currentEpisode;
    }

    public void setCurrentEpisode(int currentEpisode) {
        this.currentEpisode = currentEpisode;
    }

    public String getEpisode_id() {
        return episode_id;
    }

    public void setEpisode_id(String episode_id) {
        this.episode_id = episode_id;
    }

    public int getCount_episode() {
        return count_episode;
    }

    public void setCount_episode(int count_episode) {
        this.count_episode = count_episode;
    }

    public int getCurrentSeason() {
        return currentSeason;
    }

    public void setCurrentSeason(int currentSeason) {
        this.currentSeason = currentSeason;
    }

    public int getCount_season() {
        return count_season;
    }

    public void setCount_season(int count_season) {
        this.count_season = count_season;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getImdbId() {
        return imdbId;
    }

    public void setImdbId(String imdbId) {
        this.imdbId = imdbId;
    }

    public int getIndexLanguage() {
        return indexLanguage;
    }

    public void setIndexLanguage(int indexLanguage) {
        this.indexLanguage = indexLanguage;
    }
}
