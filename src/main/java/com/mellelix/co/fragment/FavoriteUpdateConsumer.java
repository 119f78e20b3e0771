package com.mellelix.co.fragment;

/**
 * Holds the row index fixed at construction. The response is applied to that index.
 */
public final class FavoriteUpdateConsumer implements i.a.x0.g_2 {
    private final FavoriteFragment fragment;
    private final int position;

    public FavoriteUpdateConsumer(FavoriteFragment favoriteFragment, int position) {
        this.fragment = favoriteFragment;
        this.position = position;
    }

    @Override // i.a.x0.g_2
    public final void a(Object obj) throws Exception {
        this.fragment.applyPosterPath(this.position, (f.c.d.l_2) obj);
    }
}
