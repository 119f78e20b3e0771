package com.mellelix.co.model;

/**
 * One row of the airing calendar: the show (as a Movie), its air day ("yyyy/MM/dd") and the
 * season/episode that airs.
 */
public class CalendarData {
    private Movie movies;
    private String time;
    private int episode;
    private int season;
    private String episodeTitle;

    public Movie getMovies() {
        return movies;
    }

    public void setMovies(Movie movies) {
        this.movies = movies;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getEpisode() {
        return episode;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public int getSeason() {
        return season;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public String getEpisodeTitle() {
        return episodeTitle;
    }

    public void setEpisodeTitle(String episodeTitle) {
        this.episodeTitle = episodeTitle;
    }
}
