package com.mellelix.co.fragment;

/**
 * Casts the error to Throwable and hands it to onHideProgressError.
 */
public final class HomeErrorConsumer implements i.a.x0.g_2 {
    private final HomeFragment fragment;

    public HomeErrorConsumer(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override // i.a.x0.g_2
    public final void a(Object obj) throws Exception {
        this.fragment.onHideProgressError((Throwable) obj);
    }
}
