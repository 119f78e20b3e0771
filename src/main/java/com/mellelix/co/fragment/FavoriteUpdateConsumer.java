package com.mellelix.co.fragment;

import com.google.gson.JsonElement;

import io.reactivex.functions.Consumer;

/**
 * Holds the row index fixed at construction. The response is applied to that index.
 */
public final class FavoriteUpdateConsumer implements Consumer {
    private final FavoriteFragment fragment;
    private final int position;

    public FavoriteUpdateConsumer(FavoriteFragment favoriteFragment, int position) {
        this.fragment = favoriteFragment;
        this.position = position;
    }

    @Override // i.a.x0.g_2
    public final void accept(Object obj) throws Exception {
        this.fragment.applyPosterPath(this.position, (JsonElement) obj);
    }
}
