package com.mellelix.co.scraper2;

import android.text.TextUtils;

public class SearchQuery {
    private int episode = -1;
    private String title;
    private int season = -1;
    private int sourceIndex = -1;
    private String year = "";
    private int mediaType;
    private String yearText;
    private String imdbId;

    public String getYearText() {
        return yearText;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public void setYearText(String yearText) {
        this.yearText = yearText;
    }

    public int getEpisode() {
        return episode;
    }

    public void setSourceIndex(int sourceIndex) {
        this.sourceIndex = sourceIndex;
    }

    public void setImdbId(String imdbId) {
        this.imdbId = imdbId;
    }

    public String getImdbId() {
        return imdbId;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSourceIndex() {
        return sourceIndex;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getSeason() {
        return season;
    }

    public String getTitle() {
        return title;
    }

    public String getYear() {
        if (!TextUtils.isEmpty(yearText)) {
            if (yearText.contains("-")) {
                year = yearText.split("-")[0];
            } else {
                year = yearText;
            }
        }
        return year;
    }

    public int getMediaType() {
        return mediaType;
    }
}
