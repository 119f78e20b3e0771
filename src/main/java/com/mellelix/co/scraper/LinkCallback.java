package com.mellelix.co.scraper;

import com.mellelix.co.model.Link;

public interface LinkCallback {
    void onLinkResolved(Link link);
}
