/*
 * Lets a HomeFragment load pass its failures to onLoadError. As a raw Consumer, it throws
 * ClassCastException if handed anything other than a Throwable.
 */
package com.mellelix.co.fragment;

/**
 * Casts the error to Throwable and hands it to onLoadError.
 */
public final class GenreLoadErrorConsumer implements io.reactivex.functions.Consumer {
    private final HomeFragment fragment;

    public GenreLoadErrorConsumer(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public final void accept(Object obj) throws Exception {
        this.fragment.onLoadError((Throwable) obj);
    }
}
