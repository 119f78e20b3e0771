package com.mellelix.co.fragment;

/**
 * Error handler for the calendar request in SeasonsFragment. The error is dropped.
 */
public final class SeasonsErrorLogger implements i.a.x0.g_2 {
    public static final SeasonsErrorLogger INSTANCE = new SeasonsErrorLogger();

    private SeasonsErrorLogger() {
    }

    @Override
    public final void a(final Object it) throws Exception {
        SeasonsFragment.ignoreCalendarError((Throwable) it);
    }
}
