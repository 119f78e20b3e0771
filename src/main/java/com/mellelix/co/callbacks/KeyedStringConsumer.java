package com.mellelix.co.callbacks;

import i.a.x0.g_2;

public final class KeyedStringConsumer implements g_2 {
    private final RequestHandler handler;
    private final String key;

    public KeyedStringConsumer(RequestHandler handler, String str) {
        this.handler = handler;
        this.key = str;
    }

    @Override
    public final void a(Object obj) throws Exception {
        // Pairs each value with the key fixed at construction; non-String values throw
        // ClassCastException.
        this.handler.handleKeyedResult(this.key, (String) obj);
    }
}
