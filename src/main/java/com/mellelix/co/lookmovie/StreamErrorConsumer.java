/*
 * Stateless singleton error callback for the movie manifest request; it casts each error to
 * Throwable and forwards it to LookMovieResolver.logManifestError.
 */
package com.mellelix.co.lookmovie;

public final class StreamErrorConsumer implements io.reactivex.functions.Consumer {
    public static final StreamErrorConsumer INSTANCE = new StreamErrorConsumer();

    private StreamErrorConsumer() {
    }

    @Override
    public final void accept(Object obj) throws Exception {
        LookMovieResolver.logManifestError((Throwable) obj);
    }
}
