/*
 * Connects each swipe-to-refresh gesture to FavoriteFragment.reload, called on the fragment passed
 * at construction.
 */
package com.mellelix.co.fragment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class FavoriteRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final FavoriteFragment fragment;

    public FavoriteRefreshListener(FavoriteFragment favoriteFragment) {
        this.fragment = favoriteFragment;
    }

    @Override
    public final void onRefresh() {
        this.fragment.reload();
    }
}
