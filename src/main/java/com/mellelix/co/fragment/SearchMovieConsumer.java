package com.mellelix.co.fragment;

import com.google.gson.JsonElement;

/**
 * Hands each search response to HomeFragment2.onMoviesLoaded.
 */
public final class SearchMovieConsumer implements io.reactivex.functions.Consumer {
    private final HomeFragment2 fragment;

    public SearchMovieConsumer(HomeFragment2 homeFragment2) {
        this.fragment = homeFragment2;
    }

    @Override
    public final void accept(Object obj) throws Exception {
        this.fragment.onMoviesLoaded((JsonElement) obj);
    }
}
