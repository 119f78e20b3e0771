/*
 * RxJava consumer that passes each emitted String, with the key fixed at construction, to one
 * RequestHandler.
 */
package com.mellelix.co.callbacks;

import io.reactivex.functions.Consumer;

public final class KeyedStringConsumer implements Consumer {
    private final RequestHandler handler;
    private final String key;

    public KeyedStringConsumer(RequestHandler handler, String key) {
        this.handler = handler;
        this.key = key;
    }

    @Override
    public final void accept(Object obj) throws Exception {
        // A non-String value throws ClassCastException before the handler runs.
        this.handler.handleKeyedResult(this.key, (String) obj);
    }
}
