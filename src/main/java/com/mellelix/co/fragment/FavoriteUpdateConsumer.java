package com.mellelix.co.fragment;

import com.google.gson.JsonElement;
import com.mellelix.co.model.Favorites;

import io.reactivex.functions.Consumer;

/**
 * Holds the favorite fixed at construction. The response is applied to that favorite, wherever it
 * stands in the list by then.
 */
public final class FavoriteUpdateConsumer implements Consumer {
    private final FavoriteFragment fragment;
    private final Favorites favorite;

    public FavoriteUpdateConsumer(FavoriteFragment favoriteFragment, Favorites favorite) {
        this.fragment = favoriteFragment;
        this.favorite = favorite;
    }

    @Override
    public final void accept(Object obj) throws Exception {
        this.fragment.applyPosterPath(this.favorite, (JsonElement) obj);
    }
}
