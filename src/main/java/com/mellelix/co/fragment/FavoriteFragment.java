/*
 * Shows the stored favorites of one media type in a grid and fills in each favorite's poster path
 * from a remote detail request. setupViews needs initViews to have bound the views first; it
 * builds the adapter over the favorites list, wires the grid and refresh listeners, then calls
 * loadFavorites. loadFavorites rereads the database, toggles the loading and empty views and
 * starts one retried request per favorite, all kept in a CompositeDisposable. Sorting, removal,
 * reload and showLoading change that same list in place and then notify the adapter. Pending
 * requests are cancelled on every load and when the view is destroyed.
 */
package com.mellelix.co.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mellelix.co.DetailActivityLand;
import com.mellelix.co.DetailActivityMobile;
import com.mellelix.co.FavoriteActivity;
import com.mellelix.co.adapter.FavoriteAdapter;
import com.mellelix.co.base.BaseFragment;
import com.mellelix.co.database.DatabaseHelper;
import com.mellelix.co.link.AppPreferences;
import com.mellelix.co.link.AppUtils;
import com.mellelix.co.model.Favorites;
import com.mellelix.co.model.ItemSize;
import com.mellelix.co.network.HttpClient;
import com.mellelix.co.network.RetryPolicy;
import com.modyolo.hulu.R;

import java.util.ArrayList;
import java.util.Collections;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class FavoriteFragment extends BaseFragment {
    @BindView(R.id.grData)
    GridView grData;
    @BindView(R.id.bannerContainer)
    LinearLayout bannerContainer;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.loading)
    ProgressBar prLoading;
    @BindView(R.id.tvNoData)
    TextView tvNodata;
    private DatabaseHelper favoriteStore;
    private ArrayList<Favorites> favorites;
    private FavoriteAdapter adapter;
    private Unbinder unbinder;
    private CompositeDisposable compositeDisposable;
    /**
     * Default used only when the fragment has no arguments; with the empty Bundle from
     * newInstance, Bundle.getInt finds no key and returns 0, so setupViews sets this to 0 and
     * loadFavorites then asks the database for type 1.
     */
    private int mediaType = 1;

    // Sort types: 0 name ascending, 1 name descending, 2 newest first, otherwise oldest first
    static int compareFavorites(int sortType, Favorites first, Favorites second) {
        // Example: with sortType 0, "alpha" against "Beta" gives a negative result, so "alpha"
        // comes first because case is ignored; a sortType of 3 or -1 falls through to oldest
        // first.
        if (sortType == 0) {
            return first.getName().compareToIgnoreCase(second.getName());
        }
        if (sortType == 1) {
            return second.getName().compareToIgnoreCase(first.getName());
        }
        if (sortType == 2) {
            // Newest first.
            return Long.compare(second.getTimeSave(), first.getTimeSave());
        }
        return Long.compare(first.getTimeSave(), second.getTimeSave());
    }

    private void loadPoster(Favorites favorite) {
        // The stored favorite type and the type passed to getMediaTypeName use opposite codes: 1
        // becomes 0, anything else becomes 1.
        int type = favorite.getType() == 1 ? 0 : 1;
        String mediaType = AppUtils.getMediaTypeName(type);
        // Each response is tied to the favorite itself, so a removal or a sort meanwhile moves nothing.
        compositeDisposable.add(HttpClient.getDetail(getFragmentContext(), mediaType, favorite.getTmdbId())
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryPolicy(50, 10000))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FavoriteUpdateConsumer(this, favorite), FavoriteErrorConsumer.INSTANCE));
    }

    // Failed poster requests are ignored
    static void ignoreError(Throwable throwable) throws Exception {}

    /**
     * The Bundle is empty, so getArguments() is non-null, yet the media type key is missing.
     */
    public static FavoriteFragment newInstance() {
        Bundle args = new Bundle();
        FavoriteFragment fragment = new FavoriteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing when the list is null or empty; the adapter check covers calls made before
     * setupViews has created it.
     */
    public void sortFavorites(int sortType) {
        if (favorites != null && !favorites.isEmpty()) {
            Collections.sort(favorites, new FavoriteComparator(sortType));
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * getAsJsonObject throws if the response is not a JSON object; when poster_path is missing or
     * JSON null, the favorite keeps its old URL, but the adapter is still notified.
     */
    public void applyPosterPath(Favorites favorite, JsonElement response) throws Exception {
        JsonObject obj = response.getAsJsonObject();
        if (obj.has("poster_path") && !obj.get("poster_path").isJsonNull()) {
            String posterPath = obj.get("poster_path").getAsString();
            favorite.setPosterUrl(posterPath);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initViews(View view) {
        unbinder = ButterKnife.bind(this, view);
        // The banner area of the shared layout is never shown here.
        bannerContainer.setVisibility(View.GONE);
    }

    /**
     * Parameters match AdapterView.OnItemClickListener; i indexes the current, possibly sorted,
     * list, so it must be read before that list changes.
     */
    public void openDetail(AdapterView<?> adapterView, View view, int i, long l) {
        Favorites favorites = this.favorites.get(i);
        // Stored type 0 is sent as 1, and any other stored type is sent as 0.
        int tvFilmType = favorites.getType() == 0 ? 1 : 0;
        Intent intent;
        // TV devices open the landscape detail screen and all others open the mobile one.
        if (AppUtils.isTvDevice(getFragmentContext())) {
            intent = new Intent(getFragmentContext(), DetailActivityLand.class);
        } else {
            intent = new Intent(getFragmentContext(), DetailActivityMobile.class);
        }
        intent.putExtra("com.mellelix.co.commons.aa1", favorites.getTmdbId());
        intent.putExtra("com.mellelix.co.commons.aa3", tvFilmType);
        // Needed because the start goes through the fragment's context, which may not be an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getFragmentContext().startActivity(intent);
    }

    /**
     * Removes the first element equal to the argument from the in-memory list only; the database
     * is not touched here.
     */
    public void removeFavorite(Favorites favorites) {
        this.favorites.remove(favorites);
        adapter.notifyDataSetChanged();

    }

    /**
     * Always returns true, so the long press is consumed even when nothing is done because the
     * activity is gone or finishing.
     */
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return true;
        }
        Favorites favorites = this.favorites.get(i);
        ((FavoriteActivity) getActivity()).onFavoriteLongPressed(favorites);
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void setupViews() {
        favoriteStore = new DatabaseHelper(getFragmentContext());
        if (getArguments() != null) {
            mediaType = getArguments().getInt("com.mellelix.co.commons.aa3");
        }
        // The column count comes from the stored preferences, and the poster size is derived from
        // that count so that the items fill the grid.
        int numColumns = AppUtils.getGridColumns(AppPreferences.getInstance(getFragmentContext()), getFragmentContext());
        ItemSize size = AppUtils.getPosterSize(numColumns, getFragmentContext());
        // An existing list is kept when the view is rebuilt, so data and sort order outlive the
        // old view.
        if (favorites == null) {
            favorites = new ArrayList<>();
        }
        adapter = new FavoriteAdapter(favorites, getFragmentContext(), Glide.with(this));
        adapter.setItemSize(size);
        grData.setNumColumns(numColumns);
        grData.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new FavoriteRefreshListener(this));
        grData.setOnItemClickListener(new FavoriteItemClickListener(this));
        grData.setOnItemLongClickListener(new FavoriteLongClickListener(this));
        loadFavorites();
    }

    /**
     * The list is cleared before the old requests are cancelled, so none of them can update an
     * item that is still displayed.
     */
    public void loadFavorites() {
        favorites.clear();
        // Cancel poster requests of an earlier load; their favorites are no longer in the list
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
        // Same mapping as in loadPoster: mediaType 1 reads stored type 0, any other value reads
        // type 1.
        int type = mediaType == 1 ? 0 : 1;
        favorites.addAll(favoriteStore.getFavoritesByType(type));
        // Shows the records in the reverse of the order the database returns them.
        Collections.reverse(favorites);
        if (favorites != null && favorites.size() > 0) {
            prLoading.setVisibility(View.GONE);
            tvNodata.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            // Stops the pull-to-refresh spinner whether or not any favorites were found, as the
            // else branch does too.
            refreshLayout.setRefreshing(false);
            // A new container is made for each load, so this load's requests can be cancelled
            // together by the next load or by onDestroyView.
            compositeDisposable = new CompositeDisposable();
            for (int i = 0; i < favorites.size(); i++) {
                loadPoster(favorites.get(i));
            }
        } else {
            prLoading.setVisibility(View.GONE);
            tvNodata.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
        }
    }

    public void reload() {
        // Clearing and notifying first empties the grid at once; loadFavorites clears the list
        // again itself.
        favorites.clear();
        adapter.notifyDataSetChanged();
        loadFavorites();
    }

    public void requestGridFocus() {
        // grData is null before binding and after unbind.
        if (grData != null) {
            grData.requestFocus();
        }
    }

    /**
     * Empties the grid and hides the empty-state text; loadFavorites hides the progress bar again.
     */
    public void showLoading() {
        favorites.clear();
        tvNodata.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        prLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing the requests stops late responses from notifying an adapter whose views are
        // gone.
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
        if (unbinder != null) {
            // Sets the bound view fields to null, so view-touching methods must not run after
            // this.
            unbinder.unbind();
        }
    }
}
