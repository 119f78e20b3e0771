package com.mellelix.co.fragment;

/**
 * Hands each search error to HomeFragment2.ignoreError.
 */
public final class SearchShowErrorConsumer implements io.reactivex.functions.Consumer {
    public static final SearchShowErrorConsumer INSTANCE = new SearchShowErrorConsumer();

    @Override
    public final void accept(Object obj) throws Exception {
        HomeFragment2.ignoreError((Throwable) obj);
    }
}
