package com.mellelix.co.fragment;

/**
 * Hands each search error to HomeFragment2.ignoreLoadError.
 */
public final class SearchMovieErrorConsumer implements io.reactivex.functions.Consumer {
    public static final SearchMovieErrorConsumer INSTANCE = new SearchMovieErrorConsumer();

    @Override
    public final void accept(Object obj) throws Exception {
        HomeFragment2.ignoreLoadError((Throwable) obj);
    }
}
