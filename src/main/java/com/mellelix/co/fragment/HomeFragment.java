/*
 * Shows a paged grid of movie or TV titles, fills it one page at a time from a request chosen by
 * category, and puts a banner ad under it. The media type, category id, genre and page number pick
 * the request in loadMovies. Each response is parsed and appended to the shared movies list that
 * the adapter reads, and then the spinners are hidden. Scrolling near the end raises the page and
 * loads again, while a pull-to-refresh or a media type change first clears the list through
 * resetGrid. Pages still on their way are held in Disposable fields, so they can be dropped on
 * reset and when the view is destroyed.
 */
package com.mellelix.co.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import com.PinkiePie;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdBannerListener;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdView;
import com.bumptech.glide.Glide;
import com.mellelix.co.adapter.MovieGridAdapter;
import com.mellelix.co.base.BaseFragment;
import com.mellelix.co.database.DatabaseHelper;
import com.mellelix.co.model.Category;
import com.mellelix.co.model.ItemSize;
import com.mellelix.co.model.Movie;
import com.mellelix.co.network.HttpClient;
import com.mellelix.co.network.RetryPolicy;
import com.mellelix.co.link.AppPreferences;
import com.mellelix.co.link.AppUtils;
import com.mellelix.co.link.MovieListParser;
import com.mellelix.co.widget.EndlessScrollListener;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.modyolo.hulu.R;

import com.google.gson.JsonElement;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment {

    /**
     * The bundle is empty; media type and category come from saved preferences and the setters,
     * not from arguments.
     */
    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @BindView(R.id.grData)
    GridView gridView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout ref;
    @BindView(R.id.vLoadmore)
    View vLoadmore;
    @BindView(R.id.loading)
    ProgressBar prLoading;
    @BindView(R.id.bannerContainer)
    LinearLayout bannerContainer;

    private DTBAdRequest dtbRequest;
    private MovieGridAdapter adapter;
    /**
     * Created once in setupViews and handed to each adapter built there, so grid positions are
     * indices into this list.
     */
    private ArrayList<Movie> movies;
    private AppPreferences settings;
    /**
     * 1-based page of the current listing; raised by the scroll listener and by
     * loadNextIfFilteredOut, and set back to 1 in resetGrid.
     */
    private int page = 1;
    private DatabaseHelper store;
    /**
     * 0 picks the movie preference keys and now_playing; any other value picks the TV keys and
     * airing_today.
     */
    private int mediaType = 1;
    private Category category;
    private String genre = "all";
    /**
     * -101 sends loadMovies to the genre request until another category is set.
     */
    private int categoryId = -101;
    private Disposable genreDisposable;
    private Disposable filterDisposable;
    private Disposable movieDisposable;
    private Disposable listDisposable;
    private Disposable categoryDisposable;
    private IronSourceBannerLayout ironSourceBanner;
    private Unbinder unbinder;

    public void setMediaType(int m) {
        // An unchanged type does nothing, so the grid keeps its pages. This needs setupViews to
        // have run, since resetGrid touches movies and adapter.
        if (mediaType != m) {
            prLoading.setVisibility(View.VISIBLE);
            mediaType = m;
            resetGrid();
            if (mediaType == 0) {
                // This is the saved choice for movies; with nothing saved it is -101 named
                // Discover, the genre listing.
                categoryId = settings.getInt("id_cate_movie", -101);
                String categoryName = settings.getString("name_cate_movie", "Discover");
                category = new Category(categoryId, categoryName);
                // Marked as not configured, so loadMovies picks the request by categoryId rather
                // than loadConfiguredMovies.
                category.setConfig(false);
            } else {
                categoryId = settings.getInt("id_cate_tv", -101);
                String categoryName = settings.getString("name_cate_tv", "Discover");
                category = new Category(categoryId, categoryName);
                category.setConfig(false);
            }
            loadMovies();
        }
    }

    @Override
    public void onViewCreated(View v) {
        unbinder = ButterKnife.bind(this, v);
        // settings and store are read by setupViews and the parsers, so this must run before them.
        settings = AppPreferences.getInstance(getHostContext());
        store = new DatabaseHelper(getHostContext());

        // A stored 0, which is also the default, starts on type 1; any other value starts on type
        // 0.
        if (settings.getInt("default_tab_new_one", 0) == 0) {
            mediaType = 1;
        } else {
            mediaType = 0;
        }
    }

    /**
     * Only stores the category; nothing is reloaded until loadMovies is called.
     */
    public void setCategory(Category category) {
        this.category = category;
        categoryId = category.getId();
    }

    /**
     * Serves configured categories. It parses without the language filter, so an empty page is not
     * skipped, and it also invalidates the grid views.
     */
    private final Consumer<JsonElement> movieLoadObserver = new Consumer<JsonElement>() {
        @Override
        public void accept(JsonElement res) {
            ArrayList<Movie> data = MovieListParser.parse(res, mediaType, store);
            if (data != null) {
                movies.addAll(data);
                adapter.notifyDataSetChanged();
                gridView.invalidateViews();
            }
            ref.setRefreshing(false);
            vLoadmore.setVisibility(View.GONE);
            prLoading.setVisibility(View.GONE);
        }
    };

    /**
     * Used by the sorted loads. When the filter empties a non-empty page, loadNextIfFilteredOut
     * has already asked for the next page, and the spinners stay on for that load.
     */
    private final Consumer<JsonElement> filteredMovieLoadObserver = new Consumer<JsonElement>() {
        @Override
        public void accept(JsonElement res) {
            ArrayList<Movie> data = MovieListParser.parseFiltered(settings.getValue("filter_out_language"), res, mediaType, store);
            if (loadNextIfFilteredOut(data, res)) return;
            if (data != null) {
                movies.addAll(data);
                adapter.notifyDataSetChanged();
            }
            ref.setRefreshing(false);
            vLoadmore.setVisibility(View.GONE);
            prLoading.setVisibility(View.GONE);
        }
    };

    /**
     * Read by the genre and category requests at their next load; no reload is done here.
     */
    public void setGenre(String genre) {
        this.genre = genre;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void setupViews() {
        if (movies == null) movies = new ArrayList<>();
        // The column count sets both the grid and the poster size, so the two always agree.
        int column = AppUtils.getGridColumns(settings, getHostContext());
        ItemSize item = AppUtils.getPosterSize(column, getHostContext());
        adapter = new MovieGridAdapter(movies, getHostContext(), Glide.with(this));
        adapter.setItemSize(item);
        gridView.setNumColumns(column);
        gridView.setAdapter(adapter);
        // Reloads the saved category for the current type each time the view is set up, which
        // replaces any category given earlier through setCategory.
        if (mediaType == 0) {
            categoryId = settings.getInt("id_cate_movie", -101);
            String categoryName = settings.getString("name_cate_movie", "Discover");
            category = new Category(categoryId, categoryName);
        } else {
            categoryId = settings.getInt("id_cate_tv", -101);
            String categoryName = settings.getString("name_cate_tv", "Discover");
            category = new Category(categoryId, categoryName);
        }
        // A kept list already holds its pages; the scroll listener asks for the next one.
        if (movies.isEmpty()) {
            loadMovies();
        } else {
            prLoading.setVisibility(View.GONE);
        }
        gridView.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                vLoadmore.setVisibility(View.VISIBLE);
                HomeFragment.this.page++;
                loadMovies();
                return true;
            }
        });
        // Drops what is loaded and starts again from page 1.
        ref.setOnRefreshListener(() -> {
            resetGrid();
            loadMovies();
        });

        // No banner is asked for while the activity is going away.
        if (getActivity() != null && !getActivity().isFinishing()) loadBannerAd();
    }

    public void requestGridFocus() {
        gridView.requestFocus();
    }

    /**
     * Nothing loads while category is null. A configured category wins over the id. Otherwise the
     * id picks the request: for example, -98 asks for the popular sort, and -96 asks for
     * now_playing on type 0 or airing_today on type 1. Any other id loads that category's list.
     */
    public void loadMovies() {
        if (category != null) {
            if (category.isConfig()) {
                loadConfiguredMovies();
            } else {
                // negative ids mark the built-in categories
                if (categoryId == -101) {
                    loadGenreMovies();
                } else if (categoryId == -99) {
                    loadFilteredMovies();
                } else if (categoryId == -98) {
                    loadSortedMovies("popular");
                } else if (categoryId == -97) {
                    loadSortedMovies("top_rated");
                } else if (categoryId == -96) {
                    loadSortedMovies(mediaType == 0 ? "now_playing" : "airing_today");
                } else {
                    loadCategoryMovies();
                }
            }
        }
    }

    public int getCategoryId() {
        return categoryId;
    }

    private void loadSortedMovies(String sort) {
        String type = AppUtils.getMediaTypeName(mediaType);
        // Only the sorted, configured and category loads go through RetryPolicy(5, 5000); the
        // genre and filter loads do not.
        categoryDisposable = HttpClient.getSortedMovies(getHostContext(), page, type, sort)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryPolicy(5, 5000))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(filteredMovieLoadObserver,
                        new SortedLoadErrorConsumer(this));
    }

    /**
     * These are the same steps as the filtered observer, but ref and vLoadmore are checked for
     * null first; prLoading is not.
     */
    public void onMoviesLoaded(JsonElement response) throws Exception {
        ArrayList<Movie> data = MovieListParser.parseFiltered(settings.getValue("filter_out_language"), response, mediaType, store);
        if (loadNextIfFilteredOut(data, response)) return;
        if (data != null) {
            movies.addAll(data);
            adapter.notifyDataSetChanged();
        }
        if (ref != null) ref.setRefreshing(false);
        if (vLoadmore != null) vLoadmore.setVisibility(View.GONE);
        prLoading.setVisibility(View.GONE);
    }

    /**
     * Hides both spinners with no message and leaves the pull-to-refresh indicator as it is.
     */
    public void onSilentLoadError(Throwable throwable) throws Exception {
        vLoadmore.setVisibility(View.GONE);
        prLoading.setVisibility(View.GONE);
    }

    private void loadConfiguredMovies() {
        movieDisposable = HttpClient.getConfiguredMovies(getCategoryId(), getHostContext(), page)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryPolicy(5, 5000))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(movieLoadObserver,
                        new ConfiguredLoadErrorConsumer(this));
    }

    /**
     * Same as onMoviesLoaded without the null checks, so it must only run while the views are
     * bound.
     */
    public void onFilteredMoviesLoaded(JsonElement response) throws Exception {
        ArrayList<Movie> data = MovieListParser.parseFiltered(settings.getValue("filter_out_language"), response, mediaType, store);
        if (loadNextIfFilteredOut(data, response)) return;
        if (data != null) {
            movies.addAll(data);
            adapter.notifyDataSetChanged();
        }
        ref.setRefreshing(false);
        vLoadmore.setVisibility(View.GONE);
        prLoading.setVisibility(View.GONE);
    }

    private void loadCategoryMovies() {
        String type = AppUtils.getMediaTypeName(mediaType);
        // The id goes out as text, along with the current page, media type name and genre.
        listDisposable = HttpClient.getCategoryMovies(getHostContext(), String.valueOf(categoryId), page, type, genre)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryPolicy(5, 5000))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HomeResultConsumer(this),
                        new CategoryLoadErrorConsumer(this));
    }

    /**
     * Unlike the other error handlers here, this one checks every view for null before touching
     * it.
     */
    public void onRefreshError(Throwable throwable) throws Exception {
        if (vLoadmore != null) vLoadmore.setVisibility(View.GONE);
        if (ref != null) ref.setRefreshing(false);
        if (prLoading != null) prLoading.setVisibility(View.GONE);
        Toast.makeText(getHostContext(), "Failed to load data, please try again later!", Toast.LENGTH_SHORT).show();
    }

    public void onProgressError(Throwable throwable) throws Exception {
        prLoading.setVisibility(View.GONE);
    }

    /**
     * Leaves the pull-to-refresh indicator spinning, unlike onRefreshError.
     */
    public void onLoadError(Throwable throwable) throws Exception {
        vLoadmore.setVisibility(View.GONE);
        prLoading.setVisibility(View.GONE);
        Toast.makeText(getHostContext(), "Failed to load data, please try again later!", Toast.LENGTH_SHORT).show();
    }

    private void loadGenreMovies() {
        String type = AppUtils.getMediaTypeName(mediaType);
        genreDisposable = HttpClient.getGenreMovies(getHostContext(), page, genre, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HomeMoreResultConsumer(this),
                        new GenreLoadErrorConsumer(this));
    }

    private void loadFilteredMovies() {
        String type = AppUtils.getMediaTypeName(mediaType);
        // The inline success path does the same steps as onFilteredMoviesLoaded.
        filterDisposable = HttpClient.getFilteredMovies(getHostContext(), page, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    ArrayList<Movie> data = MovieListParser.parseFiltered(settings.getValue("filter_out_language"), response, mediaType, store);
                    if (loadNextIfFilteredOut(data, response)) return;
                    if (data != null) {
                        movies.addAll(data);
                        adapter.notifyDataSetChanged();
                    }
                    ref.setRefreshing(false);
                    vLoadmore.setVisibility(View.GONE);
                    prLoading.setVisibility(View.GONE);
                },
                new HomeErrorConsumer(this));
    }

    /**
     * A page whose titles the language filter dropped all adds nothing, so the grid would never
     * grow to ask for more: the next page is asked for here. An empty page is the end.
     */
    private boolean loadNextIfFilteredOut(ArrayList<Movie> data, JsonElement response) {
        // Example: a page of 20 titles arrives, all in a filtered-out language. data is empty
        // while the raw parse has 20, so page goes from 3 to 4 and loadMovies runs. true tells the
        // caller to leave the spinners on for that load. A null data, a page with a kept title, or
        // a page that was empty before filtering all return false.
        if (data == null || !data.isEmpty() || MovieListParser.parse(response, mediaType, store).isEmpty()) return false;
        page++;
        loadMovies();
        return true;
    }

    public void onHideProgressError(Throwable throwable) throws Exception {
        prLoading.setVisibility(View.GONE);
    }

    private void loadBannerAd() {
        dtbRequest = new DTBAdRequest();
        // The banner size follows the device: 728x90 on TV, 320x50 elsewhere.
        if (AppUtils.isTvDevice(getHostContext())) {
            dtbRequest.setSizes(new DTBAdSize(728, 90, "AMAZON_SLOT_UUID_728X90"));
        } else {
            dtbRequest.setSizes(new DTBAdSize(320, 50, "AMAZON_SLOT_UUID_320X50"));
        }

        DTBAdCallback listener = new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                // When the first banner fails, the container is cleared and the fallback banner is
                // tried.
                resetBannerContainer();
                showIronSourceBanner();
            }

            @Override
            public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
                DTBAdBannerListener adListener = new DTBAdBannerListener() {
                    @Override
                    public void onAdLoaded(View view) {

                    }

                    @Override
                    public void onAdFailed(View view) {
                        resetBannerContainer();
                        showIronSourceBanner();
                    }

                    @Override
                    public void onAdClicked(View view) {

                    }

                    @Override
                    public void onAdLeftApplication(View view) {

                    }

                    @Override
                    public void onImpressionFired(View view) {

                    }

                    @Override
                    public void onAdOpen(View view) {

                    }

                    @Override
                    public void onAdClosed(View view) {

                    }
                };
                dtbAdResponse.getRenderingBundle();
                DTBAdView adView = new DTBAdView(getHostContext(), adListener);
                PinkiePie.DianePie();

                setupBannerAd(adView);
            }
        };
        PinkiePie.DianePie();
    }

    /**
     * Does nothing once unbind has set bannerContainer to null.
     */
    private void setupBannerAd(DTBAdView adView) {
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
            bannerContainer.addView(adView);
        }
    }

    private void resetBannerContainer() {
        if (bannerContainer != null) {
            // The cast needs the container's parent in the layout to be a RelativeLayout, or it
            // throws ClassCastException.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();
            // The size is reset to full width and content height before the fallback banner goes
            // in.
            params.width = ViewGroup.LayoutParams.FILL_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            bannerContainer.removeAllViews();
        }
    }

    private void showIronSourceBanner() {
        if (getActivity() == null) return;
        if (getActivity().isFinishing()) return;
        // There is no fallback banner on a TV device, so a failed first banner there leaves the
        // container empty.
        if (AppUtils.isTvDevice(getActivity())) return;
        ironSourceBanner = IronSource.createBanner(getActivity(), ISBannerSize.BANNER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (bannerContainer != null && ironSourceBanner != null) {
            bannerContainer.removeAllViews();
            // The container was just emptied, so index 0 makes this banner its only child.
            bannerContainer.addView(ironSourceBanner, 0, layoutParams);
        }

        if (ironSourceBanner != null) {
            ironSourceBanner.setBannerListener(new BannerListener() {
                @Override
                public void onBannerAdLoaded() {

                }

                @Override
                public void onBannerAdLoadFailed(IronSourceError ironSourceError) {

                }

                @Override
                public void onBannerAdClicked() {

                }

                @Override
                public void onBannerAdScreenPresented() {

                }

                @Override
                public void onBannerAdScreenDismissed() {

                }

                @Override
                public void onBannerAdLeftApplication() {

                }
            });

            PinkiePie.DianePie();
        }
    }

    /**
     * Needs setupViews to have run, because movies and adapter must already exist. A page still on
     * its way belongs to the old list, so its request is dropped.
     */
    public void resetGrid() {
        disposeLoads();
        page = 1;
        movies.clear();
        adapter.notifyDataSetChanged();
        // The spinner stays on until a load handler hides it.
        prLoading.setVisibility(View.VISIBLE);
    }

    public boolean isGridFocused() {
        // Returns false once unbind has set gridView to null.
        return gridView != null && gridView.isFocused();
    }

    public boolean isInFirstRow() {
        int column = AppUtils.getGridColumns(settings, getHostContext());
        return isGridFocused() && gridView.getSelectedItemPosition() < column / 2;
    }

    public boolean isInSecondRow() {
        int column = AppUtils.getGridColumns(settings, getHostContext());
        return isGridFocused() && gridView.getSelectedItemPosition() > column / 2 && gridView.getSelectedItemPosition() < column;
    }

    public boolean isInFirstColumn() {
        int column = AppUtils.getGridColumns(settings, getHostContext());
        // Example: with 4 columns, positions 0, 4 and 8 are in the first column.
        return isGridFocused() && gridView.getSelectedItemPosition() % column == 0;
    }

    @OnItemClick(R.id.grData)
    void onClickGridData(int p) {
        // p indexes movies directly because the adapter was built on this same list.
        AppUtils.openDetail(getHostContext(), movies.get(p));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            // unbind sets the bound views to null.
            unbinder.unbind();
        }
        if (dtbRequest != null) dtbRequest.stop();
        // Disposing after the unbind keeps pending pages from reaching handlers that use the
        // now-null views.
        disposeLoads();
    }

    /** Drops the five page requests, whichever are on their way. */
    private void disposeLoads() {
        if (filterDisposable != null) filterDisposable.dispose();
        if (movieDisposable != null) movieDisposable.dispose();
        if (genreDisposable != null) genreDisposable.dispose();
        if (listDisposable != null) listDisposable.dispose();
        if (categoryDisposable != null) categoryDisposable.dispose();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The fallback banner is destroyed on each stop, while the grid and its loads stay until
        // onDestroyView.
        if (ironSourceBanner != null) IronSource.destroyBanner(ironSourceBanner);
    }
}
