package com.mellelix.co.callbacks;

import com.google.gson.JsonElement;

import io.reactivex.functions.Consumer;

public final class ResultConsumer implements Consumer {
    private final RequestHandler handler;

    public ResultConsumer(RequestHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void accept(Object obj) throws Exception {
        // Values that are not l_2 throw ClassCastException before reaching the handler.
        this.handler.handleResult((JsonElement) obj);
    }
}
