package com.mellelix.co.fragment;

import com.google.gson.JsonElement;

import io.reactivex.functions.Consumer;

/**
 * Passes each response to SeasonsFragment.applyShowsResponse. Anything but a JsonElement throws
 * ClassCastException.
 */
public final class ResponseConsumer implements Consumer {
    private final SeasonsFragment handler;

    public ResponseConsumer(SeasonsFragment handler) {
        this.handler = handler;
    }

    @Override
    public final void accept(Object response) throws Exception {
        this.handler.applyShowsResponse((JsonElement) response);
    }
}
