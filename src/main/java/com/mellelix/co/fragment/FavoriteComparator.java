/*
 * Sorts Favorites by handing each comparison to FavoriteFragment.compareFavorites, using the sort
 * order fixed at construction.
 */
package com.mellelix.co.fragment;

import com.mellelix.co.model.Favorites;

import java.util.Comparator;

public final class FavoriteComparator implements Comparator {
    private final int sortOrder;

    public FavoriteComparator(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        // This is a raw Comparator, so an element that is not a Favorites fails the cast with
        // ClassCastException.
        return FavoriteFragment.compareFavorites(this.sortOrder, (Favorites) first, (Favorites) second);
    }
}
