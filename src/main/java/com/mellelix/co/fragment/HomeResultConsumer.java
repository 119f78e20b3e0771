/*
 * RxJava success callback that casts each emitted item to a Gson JsonElement and passes it to
 * HomeFragment.onMoviesLoaded. An item of any other type throws ClassCastException.
 */
package com.mellelix.co.fragment;

import com.google.gson.JsonElement;

import io.reactivex.functions.Consumer;

public final class HomeResultConsumer implements Consumer {
    private final HomeFragment fragment;

    public HomeResultConsumer(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public final void accept(Object obj) throws Exception {
        this.fragment.onMoviesLoaded((JsonElement) obj);
    }
}
