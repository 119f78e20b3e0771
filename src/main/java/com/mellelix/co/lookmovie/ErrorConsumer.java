package com.mellelix.co.lookmovie;

/**
 * Shared stateless error callback for the external player request; errors are ignored.
 */
public final class ErrorConsumer implements i.a.x0.g_2 {
    public static final ErrorConsumer INSTANCE = new ErrorConsumer();

    private ErrorConsumer() {
    }

    @Override // i.a.x0.g_2
    public final void a(Object obj) throws Exception {
        LookMovieResolver.reportError((Throwable) obj);
    }
}
