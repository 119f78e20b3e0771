package com.mellelix.co.fragment;

/**
 * Error handler for the per-show details requests. The error is dropped.
 */
public final class SeasonsErrorIgnorer implements i.a.x0.g_2 {
    public static final SeasonsErrorIgnorer INSTANCE = new SeasonsErrorIgnorer();

    private SeasonsErrorIgnorer() {
    }

    @Override
    public final void a(final Object it) throws Exception {
        SeasonsFragment.ignoreError((Throwable) it);
    }

}
