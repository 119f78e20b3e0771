/*
 * Each onScroll call runs three checks in order: it resets the counters if the list shrank, marks
 * a load finished if the list grew, then asks for the next page if the view is near the end.
 */
package com.mellelix.co.widget;

import android.database.DataSetObserver;
import android.widget.AbsListView;
import android.widget.Adapter;

/**
 * Calls onLoadMore when the list is scrolled to within VISIBLE_THRESHOLD items of its end and no
 * load is in progress. page is the last page loaded (1 after the first page). A load counts as
 * done when the item count grows; when the count drops or the adapter empties (the list was
 * cleared) the counters start over.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
    private static final int VISIBLE_THRESHOLD = 5;

    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starts true, so the first items to arrive count as a finished load and move currentPage from
     * 0 to 1.
     */
    private boolean loading = true;
    private Adapter adapter;

    public EndlessScrollListener() {
    }

    /**
     * Returns true when more data is being loaded, false when there is nothing more to load.
     */
    public abstract boolean onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (adapter == null && view.getAdapter() != null) {
            // A hidden grid is not laid out, so a list cleared meanwhile is heard of from its adapter.
            adapter = view.getAdapter();
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    if (adapter.getCount() == 0) {
                        currentPage = 0;
                        previousTotalItemCount = 0;
                        loading = true;
                    }
                }
            });
        }
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                loading = true;
            }
        }
        // After a first page of 20 items, currentPage is 1; when the count reaches 40, loading
        // clears and currentPage becomes 2.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
            currentPage++;
        }
        // With item 14 first visible, 6 items visible and 25 items in all, 14 + 6 + 5 = 25 reaches
        // the total, so the next page is asked for.
        if (!loading && firstVisibleItem + visibleItemCount + VISIBLE_THRESHOLD >= totalItemCount) {
            // A false answer leaves loading false, so onLoadMore is called again on each later
            // scroll event near the end.
            loading = onLoadMore(currentPage, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
