package com.mellelix.co.scraper2;

public interface EpisodeUrlCallback {
    void onUrl(String url);
}
