package com.mellelix.co.fragment;

import io.reactivex.functions.Consumer;

/**
 * Singleton error handler. It casts the error to Throwable and passes it to
 * FavoriteFragment.ignoreError.
 */
public final class FavoriteErrorConsumer implements Consumer {
    public static final FavoriteErrorConsumer INSTANCE = new FavoriteErrorConsumer();

    private FavoriteErrorConsumer() {
    }

    @Override
    public final void accept(Object obj) throws Exception {
        FavoriteFragment.ignoreError((Throwable) obj);
    }
}
