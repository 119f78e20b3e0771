/*
 * Stateless singleton error callback for the external-player request; it casts each error to
 * Throwable and forwards it to LookMovieResolver.reportError.
 */
package com.mellelix.co.lookmovie;

public final class ErrorConsumer implements io.reactivex.functions.Consumer {
    public static final ErrorConsumer INSTANCE = new ErrorConsumer();

    private ErrorConsumer() {
    }

    @Override
    public final void accept(Object obj) throws Exception {
        LookMovieResolver.reportError((Throwable) obj);
    }
}
