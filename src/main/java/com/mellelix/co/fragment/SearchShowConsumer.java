package com.mellelix.co.fragment;

import com.google.gson.JsonElement;

/**
 * Hands each search response to HomeFragment2.onMoreMoviesLoaded.
 */
public final class SearchShowConsumer implements io.reactivex.functions.Consumer {
    private final HomeFragment2 fragment;

    public SearchShowConsumer(HomeFragment2 homeFragment2) {
        this.fragment = homeFragment2;
    }

    @Override
    public final void accept(Object obj) throws Exception {
        this.fragment.onMoreMoviesLoaded((JsonElement) obj);
    }
}
