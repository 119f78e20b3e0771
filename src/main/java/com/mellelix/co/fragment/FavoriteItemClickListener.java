/*
 * Routes item taps from an AdapterView to FavoriteFragment.openDetail, passing the view, position
 * and row id unchanged.
 */
package com.mellelix.co.fragment;

import android.view.View;
import android.widget.AdapterView;

public final class FavoriteItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * This is a strong reference, so the fragment stays reachable for as long as the list holds
     * this listener.
     */
    private final FavoriteFragment fragment;

    public FavoriteItemClickListener(FavoriteFragment favoriteFragment) {
        this.fragment = favoriteFragment;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        this.fragment.openDetail(adapterView, view, position, id);
    }
}
