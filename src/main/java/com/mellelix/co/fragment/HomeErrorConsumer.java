/*
 * RxJava error callback that casts the received error to Throwable and hands it to
 * HomeFragment.onHideProgressError on the fragment it was built with.
 */
package com.mellelix.co.fragment;

import io.reactivex.functions.Consumer;

public final class HomeErrorConsumer implements Consumer {
    private final HomeFragment fragment;

    public HomeErrorConsumer(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public final void accept(Object obj) throws Exception {
        this.fragment.onHideProgressError((Throwable) obj);
    }
}
