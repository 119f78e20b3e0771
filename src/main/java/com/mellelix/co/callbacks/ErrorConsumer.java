/*
 * Shared stateless RxJava consumer that forwards each received error to RequestHandler's static
 * error handler.
 */
package com.mellelix.co.callbacks;

import io.reactivex.functions.Consumer;

public final class ErrorConsumer implements Consumer {
    public static final ErrorConsumer INSTANCE = new ErrorConsumer();

    private ErrorConsumer() {
    }

    @Override
    public final void accept(Object obj) throws Exception {
        // A value that is not a Throwable throws ClassCastException here.
        RequestHandler.handleError((Throwable) obj);
    }
}
