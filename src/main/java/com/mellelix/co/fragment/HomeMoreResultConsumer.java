/*
 * RxJava success callback that casts each emitted item to a Gson JsonElement and passes it to
 * HomeFragment.onFilteredMoviesLoaded on the stored fragment.
 */
package com.mellelix.co.fragment;

import com.google.gson.JsonElement;

import io.reactivex.functions.Consumer;

public final class HomeMoreResultConsumer implements Consumer {
    private final HomeFragment fragment;

    public HomeMoreResultConsumer(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public final void accept(Object obj) throws Exception {
        this.fragment.onFilteredMoviesLoaded((JsonElement) obj);
    }
}
