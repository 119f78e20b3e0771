package com.mellelix.co.callbacks;

import com.google.gson.JsonElement;

import io.reactivex.functions.Consumer;

public final class ResultConsumer implements Consumer {
    private final RequestHandler handler;

    public ResultConsumer(RequestHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void accept(Object result) throws Exception {
        // Values that are not JsonElement throw ClassCastException before reaching the handler.
        this.handler.handleResult((JsonElement) result);
    }
}
