/*
 * Stateless singleton error callback for the watch-page request; it casts each error to Throwable
 * and forwards it to LookMovieResolver.logPageError.
 */
package com.mellelix.co.lookmovie;

public final class PlaybackErrorConsumer implements io.reactivex.functions.Consumer {
    public static final PlaybackErrorConsumer INSTANCE = new PlaybackErrorConsumer();

    private PlaybackErrorConsumer() {
    }

    @Override
    public final void accept(Object obj) throws Exception {
        LookMovieResolver.logPageError((Throwable) obj);
    }
}
