package com.mellelix.co.fragment;

import android.view.View;
import android.widget.AdapterView;

public final class SearchItemClickListener implements AdapterView.OnItemClickListener {
    private final HomeFragment2 fragment;

    public SearchItemClickListener(HomeFragment2 homeFragment2) {
        this.fragment = homeFragment2;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.fragment.onMovieItemClicked(adapterView, view, position, id);
    }
}
