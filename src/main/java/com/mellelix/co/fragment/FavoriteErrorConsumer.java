package com.mellelix.co.fragment;

/**
 * Singleton error handler. It casts the error to Throwable and passes it to
 * FavoriteFragment.handleError.
 */
public final class FavoriteErrorConsumer implements i.a.x0.g_2 {
    public static final FavoriteErrorConsumer INSTANCE = new FavoriteErrorConsumer();

    private FavoriteErrorConsumer() {
    }

    @Override // i.a.x0.g_2
    public final void a(Object obj) throws Exception {
        FavoriteFragment.handleError((Throwable) obj);
    }
}
