package com.mellelix.co.fragment;

/**
 * Receives the first results and passes them to onMoviesLoaded.
 */
public final class HomeResultConsumer implements i.a.x0.g_2 {
    private final HomeFragment fragment;

    public HomeResultConsumer(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override // i.a.x0.g_2
    public final void a(Object obj) throws Exception {
        this.fragment.onMoviesLoaded((f.c.d.l_2) obj);
    }
}
