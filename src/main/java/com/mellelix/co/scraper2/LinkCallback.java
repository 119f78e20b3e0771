package com.mellelix.co.scraper2;

import com.mellelix.co.model.Link;

public interface LinkCallback {
    void onLink(Link link);
}
