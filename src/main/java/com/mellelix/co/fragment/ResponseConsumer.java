package com.mellelix.co.fragment;

import i.a.x0.g_2;

/**
 * Passes each response to SeasonsFragment.applyShowsResponse. A value that is not l_2 throws
 * ClassCastException.
 */
public final class ResponseConsumer implements g_2 {
    private final SeasonsFragment handler;

    public ResponseConsumer(SeasonsFragment handler) {
        this.handler = handler;
    }

    @Override
    public final void a(Object response) throws Exception {
        this.handler.applyShowsResponse((f.c.d.l_2) response);
    }
}
