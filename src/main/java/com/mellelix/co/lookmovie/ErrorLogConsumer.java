/*
 * Stateless singleton error callback for the search request; it casts each error to Throwable and
 * forwards it to LookMovieResolver.logError.
 */
package com.mellelix.co.lookmovie;

public final class ErrorLogConsumer implements io.reactivex.functions.Consumer {
    public static final ErrorLogConsumer INSTANCE = new ErrorLogConsumer();

    private ErrorLogConsumer() {
    }

    @Override
    public final void accept(Object obj) throws Exception {
        LookMovieResolver.logError((Throwable) obj);
    }
}
