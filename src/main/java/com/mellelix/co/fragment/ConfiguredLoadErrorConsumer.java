/*
 * Lets a HomeFragment load pass its failures to onRefreshError. As a raw Consumer, it throws
 * ClassCastException if handed anything other than a Throwable.
 */
package com.mellelix.co.fragment;

/**
 * Casts the error to Throwable and hands it to onRefreshError.
 */
public final class ConfiguredLoadErrorConsumer implements io.reactivex.functions.Consumer {
    private final HomeFragment fragment;

    public ConfiguredLoadErrorConsumer(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public final void accept(Object obj) throws Exception {
        this.fragment.onRefreshError((Throwable) obj);
    }
}
