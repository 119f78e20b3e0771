package com.mellelix.co.scraper2;

public interface MovieUrlCallback {
    void onUrl(String url);
}
