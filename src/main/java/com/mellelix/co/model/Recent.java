/*
 * Bean for one continue-watching row. As in History, the type is a String, so it is compared with
 * equals. The episode and season fields place a show, while positionDuration and duration say how
 * far playback got.
 */
package com.mellelix.co.model;

/**
 * One row of table_recent_filmplus (continue watching). type is "0" for a movie and "1" for an
 * episode; timeStamp is in seconds, 0 meaning not set.
 */
public class Recent {
    private long mMovieId;
    private String title;
    private String thumbnail;
    private String date;
    private String type;
    private int episode_number;
    private int episode_count;
    private int season_number;
    private int season_count;
    /**
     * A progress share is positionDuration / duration, for example 1800 of 3600 gives 0.5;
     * duration is 0 until set, so check it before dividing.
     */
    private long positionDuration;
    private long duration;
    /**
     * Seconds, so a millisecond clock value must be divided by 1000 first; 0 is kept for rows
     * never stamped.
     */
    private long timeStamp;

    public long getmMovieId() {
        return mMovieId;
    }

    public void setmMovieId(long mMovieId) {
        this.mMovieId = mMovieId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getEpisode_number() {
        return episode_number;
    }

    public void setEpisode_number(int episode_number) {
        this.episode_number = episode_number;
    }

    public int getEpisode_count() {
        return episode_count;
    }

    public void setEpisode_count(int episode_count) {
        this.episode_count = episode_count;
    }

    public int getSeason_number() {
        return season_number;
    }

    public void setSeason_number(int season_number) {
        this.season_number = season_number;
    }

    public int getSeason_count() {
        return season_count;
    }

    public void setSeason_count(int season_count) {
        this.season_count = season_count;
    }

    public long getPositionDuration() {
        return positionDuration;
    }

    public void setPositionDuration(long positionDuration) {
        this.positionDuration = positionDuration;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
