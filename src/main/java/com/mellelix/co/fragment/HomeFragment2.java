/*
 * Shows a paged grid of movie or TV results for a text query. The "type" argument picks the media
 * kind. search resets the list and requests page one, and the grid's endless-scroll listener
 * requests later pages. Each parsed response is appended to the movies list that backs the
 * adapter. setupViews builds the adapter around the list and grid created in initViews, so the
 * calls must run in that order, and search also needs the adapter.
 */
package com.mellelix.co.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.mellelix.co.SearchActivity;
import com.mellelix.co.adapter.MovieGridAdapter;
import com.mellelix.co.base.BaseFragment;
import com.mellelix.co.link.AppPreferences;
import com.mellelix.co.link.AppUtils;
import com.mellelix.co.link.MovieListParser;
import com.mellelix.co.model.ItemSize;
import com.mellelix.co.model.Movie;
import com.mellelix.co.network.HttpClient;
import com.mellelix.co.widget.EndlessScrollListener;
import com.modyolo.hulu.R;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class HomeFragment2 extends BaseFragment {

    /**
     * 0 requests movies and 1 requests TV shows; any other value makes loadPage send nothing.
     */
    private int type = 0;
    private int page = 1;
    private GridView gridView;
    private ProgressBar loadingBar;
    private ArrayList<Movie> movies;
    private MovieGridAdapter adapter;
    private String query = "";
    private AppPreferences preferences;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout bannerContainer;
    private View loadMoreView;
    /**
     * Only the most recent movie request is kept here, and that is the one onDestroyView disposes.
     */
    private Disposable movieRequest;
    private Disposable tvRequest;
    /**
     * Both branches run the request on the IO scheduler and deliver results on the main thread,
     * where the adapter and views may be touched.
     */
    private void loadPage(int page) {
        if (type == 0) {
            movieRequest = HttpClient.fetchMedia(getHostContext(), query, page, "movie").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SearchMovieConsumer(this), SearchMovieErrorConsumer.INSTANCE);
        } else if (type == 1) {
            tvRequest = HttpClient.fetchMedia(getHostContext(), query, page, "tv").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SearchShowConsumer(this), SearchShowErrorConsumer.INSTANCE);
        }
    }
    /**
     * Empty error hooks: a failed load is dropped without any message to the user.
     */
    static void ignoreLoadError(Throwable error) throws Exception {
    }
    static void ignoreError(Throwable error) throws Exception {
    }
    /**
     * Appends rather than replaces, so page two follows page one, and a new query depends on
     * search having cleared the list first. Even when parsing returns null, the spinner, the
     * refresh indicator and the load-more footer are all hidden.
     */
    private void showResults(JsonElement apiResponse) {
        ArrayList<Movie> results = MovieListParser.parseMovies(apiResponse, type);
        if (results != null) {
            movies.addAll(results);
            adapter.notifyDataSetChanged();
        }

        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (loadMoreView != null) {
            loadMoreView.setVisibility(View.GONE);
        }
    }
    static void doNothing() {
    }
    public static HomeFragment2 newInstance() {
        Bundle args = new Bundle();

        HomeFragment2 fragment = new HomeFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initViews(View rootView) {
        movies = new ArrayList<>();

        gridView = (GridView) rootView.findViewById(R.id.grData);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.loading);
        loadMoreView = rootView.findViewById(R.id.vLoadmore);

        bannerContainer = (LinearLayout) rootView.findViewById(R.id.bannerContainer);
        // Both start hidden; during paging the load-more footer is the view that becomes visible.
        bannerContainer.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * When the host is SearchActivity, the activity is notified first, then the row's details
     * open. position must be a valid index into movies.
     */
    public void onMovieItemClicked(AdapterView<?> adapterView, View view, int position, long id) {
        if (getActivity() != null && getActivity() instanceof SearchActivity) {
            SearchActivity searchActivity = (SearchActivity) getActivity();
            searchActivity.onSearchItemSelected();
        }
        AppUtils.openDetail(getHostContext(), movies.get(position));
    }

    public void onMoviesLoaded(final JsonElement apiResponse) throws Exception {
        showResults(apiResponse);
    }

    /**
     * The list is cleared and the adapter notified before the request, so the old query's results
     * vanish at once instead of mixing with the new ones.
     */
    public void search(String query) {
        movies.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        this.query = query;
        loadPage(page);
    }

    public void onMoreMoviesLoaded(final JsonElement apiResponse) throws Exception {
        showResults(apiResponse);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void setupViews() {
        Bundle args = getArguments();
        if (args != null) {
            // Defaults to 0, meaning movies, when the argument is absent, because Bundle.getInt
            // returns 0 for a missing key.
            type = args.getInt("type");
        }
        preferences = AppPreferences.getInstance(getHostContext());
        // The column count comes from stored preferences. The poster size is computed for that
        // same count, so adapter items and grid columns match.
        int columnsCnt = AppUtils.getGridColumns(preferences, getHostContext());
        ItemSize itemSize = AppUtils.getPosterSize(columnsCnt, getHostContext());

        adapter = new MovieGridAdapter(movies, getHostContext(), Glide.with(this));
        adapter.setItemSize(itemSize);
        gridView.setNumColumns(columnsCnt);
        gridView.setAdapter(adapter);
        gridView.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                loadMoreView.setVisibility(View.VISIBLE);
                loadPage(page + 1);
                return true;
            }
        });

        refreshLayout.setOnRefreshListener(SearchRefreshListener.INSTANCE);
        gridView.setOnItemClickListener(new SearchItemClickListener(this));
    }

    @Override
    public void onDestroyView() {
        // Both requests are disposed so that late responses are not delivered into a destroyed
        // grid.
        super.onDestroyView();
        if (movieRequest != null) {
            movieRequest.dispose();
        }
        if (tvRequest != null) {
            tvRequest.dispose();
        }
    }
}
