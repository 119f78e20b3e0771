package com.mellelix.co.fragment;

import io.reactivex.functions.Consumer;

/**
 * Error handler for the calendar request in SeasonsFragment. The error is dropped.
 */
public final class SeasonsErrorLogger implements Consumer {
    public static final SeasonsErrorLogger INSTANCE = new SeasonsErrorLogger();

    private SeasonsErrorLogger() {
    }

    @Override
    public final void accept(final Object it) throws Exception {
        SeasonsFragment.ignoreCalendarError((Throwable) it);
    }
}
