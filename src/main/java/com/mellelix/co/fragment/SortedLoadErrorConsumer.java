package com.mellelix.co.fragment;

/**
 * Casts the error to Throwable and hands it to onSilentLoadError.
 */
public final class SortedLoadErrorConsumer implements io.reactivex.functions.Consumer {
    private final HomeFragment fragment;

    public SortedLoadErrorConsumer(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public final void accept(Object obj) throws Exception {
        this.fragment.onSilentLoadError((Throwable) obj);
    }
}
