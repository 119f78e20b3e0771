/*
 * Forwards long presses on a list item to FavoriteFragment.onItemLongClick with the same
 * arguments.
 */
package com.mellelix.co.fragment;

import android.view.View;
import android.widget.AdapterView;

public final class FavoriteLongClickListener implements AdapterView.OnItemLongClickListener {
    private final FavoriteFragment fragment;

    public FavoriteLongClickListener(FavoriteFragment favoriteFragment) {
        this.fragment = favoriteFragment;
    }

    @Override // android.widget.AdapterView.OnItemLongClickListener
    public final boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        // The fragment's result is returned as is. Returning true tells the AdapterView the long
        // press was consumed, so no click follows it.
        return this.fragment.onItemLongClick(adapterView, view, position, id);
    }
}
