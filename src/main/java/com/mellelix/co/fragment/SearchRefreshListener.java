package com.mellelix.co.fragment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class SearchRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public static final SearchRefreshListener INSTANCE = new SearchRefreshListener();

    @Override
    public final void onRefresh() {
        HomeFragment2.doNothing();
    }
}
