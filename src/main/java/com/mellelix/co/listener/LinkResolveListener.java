package com.mellelix.co.listener;

/**
 * Result of resolving one link.
 */
public interface LinkResolveListener {
    void onLinkDetails(String link, int size, String downloadLink, String token);

    void onLinkReady(String url, String downloadLink);

    void timeout(int id);
}
