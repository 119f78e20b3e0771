package com.mellelix.co.lookmovie;

/**
 * Shared stateless error callback for the watch page request; errors are ignored.
 */
public final class PlaybackErrorConsumer implements i.a.x0.g_2 {
    public static final PlaybackErrorConsumer INSTANCE = new PlaybackErrorConsumer();

    private PlaybackErrorConsumer() {
    }

    @Override // i.a.x0.g_2
    public final void a(Object obj) throws Exception {
        LookMovieResolver.logPageError((Throwable) obj);
    }
}
