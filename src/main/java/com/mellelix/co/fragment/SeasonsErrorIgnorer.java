package com.mellelix.co.fragment;

import io.reactivex.functions.Consumer;

/**
 * Error handler for the per-show details requests. The error is dropped.
 */
public final class SeasonsErrorIgnorer implements Consumer {
    public static final SeasonsErrorIgnorer INSTANCE = new SeasonsErrorIgnorer();

    private SeasonsErrorIgnorer() {
    }

    @Override
    public final void accept(final Object it) throws Exception {
        SeasonsFragment.ignoreError((Throwable) it);
    }

}
