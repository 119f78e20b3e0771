package com.mellelix.co.callbacks;

import f.c.d.l_2;

import i.a.x0.g_2;

public final class ResultConsumer implements g_2 {
    private final RequestHandler handler;

    public ResultConsumer(RequestHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void a(Object obj) throws Exception {
        // Values that are not l_2 throw ClassCastException before reaching the handler.
        this.handler.handleResult((l_2) obj);
    }
}
