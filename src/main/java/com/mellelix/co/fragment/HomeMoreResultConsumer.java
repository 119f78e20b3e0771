package com.mellelix.co.fragment;

/**
 * Receives later results and passes them to onFilteredMoviesLoaded.
 */
public final class HomeMoreResultConsumer implements i.a.x0.g_2 {
    private final HomeFragment fragment;

    public HomeMoreResultConsumer(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override // i.a.x0.g_2
    public final void a(Object obj) throws Exception {
        this.fragment.onFilteredMoviesLoaded((f.c.d.l_2) obj);
    }
}
