/*
 * Runs the main screen. initViews restores or creates the grid fragment and picks the starting
 * type, and the click handlers swap what the container shows through showFragment. homeFragment is
 * the grid and currentFragment is whatever the container shows now. showFragment keeps one rule:
 * the grid is only ever hidden, while every other screen is removed when it is replaced. mediaType
 * is shared by the top bar title, the category loader and the history screen. Category requests
 * run on the io scheduler, open a dialog on the main thread, and pass the chosen category back to
 * HomeFragment.
 */
package com.mellelix.co;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mellelix.co.adapter.CategoryAdapter;
import com.mellelix.co.base.BaseActivity;
import com.mellelix.co.fragment.HistoryFragment;
import com.mellelix.co.fragment.HomeFragment;
import com.mellelix.co.fragment.SeasonsCalendarFragment;
import com.mellelix.co.fragment.SettingsFragment;
import com.mellelix.co.link.AppPreferences;
import com.mellelix.co.link.AppUtils;
import com.mellelix.co.link.MovieListParser;
import com.mellelix.co.model.Category;
import com.mellelix.co.network.HttpClient;
import com.modyolo.hulu.R;

import java.util.ArrayList;
import java.util.Calendar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The main screen. The top bar opens the drawer, the category list, search and favourites; the
 * drawer switches the grid between movies and TV shows and opens the other sections. The container
 * shows HomeFragment's grid, or the history, calendar or settings screen picked in the drawer; the
 * grid stays added (hidden) under those, so it keeps its list and page.
 */
public class MainActivity extends BaseActivity {
    /**
     * These views are never assigned in this class; initViews uses them only after creating
     * MainActivity_ViewBinding, and onDestroy unbinds it last.
     */
    View vCategory, vMovie, vHistory, vTvShow, vDownload, vCalendar, vFavorite, vSetting;
    ImageView imgCategory, imgMenu, imgSearch, imgStar, imgMore, imgMovie, imgTvShow;
    DrawerLayout mDrawerLayout;
    TextView tvMovie, tvShow, tvTitleCategory, tvSite;

    private MainActivity_ViewBinding binding;
    private AppPreferences settings;
    private HomeFragment homeFragment;
    /**
     * Equal to homeFragment while the grid is visible; showFragment removes any other value on the
     * next switch.
     */
    private Fragment currentFragment;
    /**
     * 0 movies, 1 TV shows, as in HomeFragment.
     */
    private int mediaType;
    /**
     * The open dialog's CategoryAdapter reads this same list; each load clears and refills it
     * before showing a new dialog.
     */
    private final ArrayList<Category> categories = new ArrayList<>();
    private Disposable categoryDisposable;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews() {
        binding = new MainActivity_ViewBinding(this);
        settings = AppPreferences.getInstance(this);
        // The rule of HomeFragment.onViewCreated: a stored 0 starts with TV shows.
        mediaType = settings.getInt("default_tab_new_one", 0) == 0 ? 1 : 0;
        // Example: a stored 1, or any value other than 0, gives mediaType 0, so the title reads
        // name_cate_movie and the movie entry is marked selected.
        tvTitleCategory.setText(defaultCategoryName());
        markMediaType();
        // A re-created screen gets its fragments back from the fragment manager.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Any other fragment in the container is the screen that was shown before re-creation.
            if (fragment instanceof HomeFragment)
                homeFragment = (HomeFragment) fragment;
            else if (fragment.getId() == R.id.container)
                currentFragment = fragment;
        }
        // Only a first start creates the grid. After re-creation it was found above, and if no
        // other screen was in the container, the grid is what is showing.
        if (homeFragment == null) {
            homeFragment = HomeFragment.newInstance();
            showFragment(homeFragment);
        } else if (currentFragment == null) {
            currentFragment = homeFragment;
        }
    }

    /**
     * The category HomeFragment loads for the current type until another one is picked.
     */
    private String defaultCategoryName() {
        // Both keys fall back to Discover, the first of the built-in categories.
        if (mediaType == 0) {
            return settings.getString("name_cate_movie", "Discover");
        }
        return settings.getString("name_cate_tv", "Discover");
    }

    private void markMediaType() {
        vMovie.setSelected(mediaType == 0);
        vTvShow.setSelected(mediaType == 1);
    }

    /**
     * There are three cases. Another screen is added over the hidden grid; the grid is shown again
     * if it was only hidden; on a first start the grid is added. The previous non-grid screen is
     * removed in the same transaction, so at most one other screen sits in the container. Example:
     * going from settings to the calendar removes settings, hides the already hidden grid again,
     * and adds the calendar.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null && currentFragment != homeFragment) {
            transaction.remove(currentFragment);
        }
        if (fragment != homeFragment) {
            transaction.hide(homeFragment).add(R.id.container, fragment);
        } else if (homeFragment.isAdded()) {
            transaction.show(homeFragment);
        } else {
            transaction.add(R.id.container, homeFragment);
        }
        transaction.commit();
        // Set right after commit, which runs later, so the next click already sees the new screen.
        currentFragment = fragment;
    }

    private void switchMediaType(int type) {
        // Showing the grid first means picking a type from the history, calendar or settings
        // screen also brings the grid back.
        showFragment(homeFragment);
        // The title is reset only on a real change, so picking the current type again keeps the
        // name of a chosen category.
        if (mediaType != type) {
            mediaType = type;
            tvTitleCategory.setText(defaultCategoryName());
        }
        // Does nothing when the grid already shows this type.
        homeFragment.setMediaType(type);
        markMediaType();
        mDrawerLayout.closeDrawers();
    }

    /**
     * The built-in categories, then the TMDB genres of the current type, as
     * SettingsFragment.loadCategories builds them. A failed request shows nothing.
     */
    private void loadCategories() {
        // Disposing the previous request keeps two quick taps from opening two dialogs.
        if (categoryDisposable != null)
            categoryDisposable.dispose();
        categoryDisposable = HttpClient.getCategories(this, AppUtils.getMediaTypeName(mediaType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The list is cleared even when parsing returns null, so that case opens an
                    // empty dialog; the built-in entries are added only when parsing gave a list.
                    categories.clear();
                    ArrayList<Category> result = MovieListParser.parseCategories(response);
                    if (result != null) {
                        categories.add(new Category(-101, "Discover"));
                        categories.add(new Category(-99, "Trending"));
                        categories.add(new Category(-98, "Popular"));
                        categories.add(new Category(-97, "Top Rated"));
                        // Position 4 is named after the type: Now Playing for movies, Airing Today
                        // for TV shows.
                        categories.add(new Category(-96, mediaType == 0 ? "Now Playing" : "Airing Today"));
                        categories.addAll(result);
                    }
                    showCategoryDialog();
                }, error -> {
                });
    }

    /**
     * Picking a category loads its first page in the grid and shows its name in the top bar.
     */
    private void showCategoryDialog() {
        // Reuses the language and subtitles dialog layout, retitled Category.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Dialog_Dark).create();
        View view = getLayoutInflater().inflate(R.layout.dialog_language_subtitles, null);
        ListView lv = (ListView) view.findViewById(R.id.lv_language);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitleDialog);
        tvTitle.setText("Category");
        lv.setAdapter(new CategoryAdapter(categories, this));
        lv.setOnItemClickListener((parent, itemView, position, id) -> {
            dialog.dismiss();
            // The clicked position indexes categories directly, because the adapter shows that
            // list in its own order.
            Category category = categories.get(position);
            showFragment(homeFragment);
            // setCategory must run before resetGrid and loadMovies, so that the reload asks for
            // the newly chosen category.
            homeFragment.setCategory(category);
            homeFragment.resetGrid();
            homeFragment.loadMovies();
            tvTitleCategory.setText(category.getName());
        });
        dialog.setView(view);
        dialog.show();
    }

    void clickCategory() {
        // While the calendar is showing, the same top bar control picks a day instead of a
        // category.
        if (currentFragment instanceof SeasonsCalendarFragment) {
            pickCalendarDay();
            return;
        }
        loadCategories();
    }

    void clickImageCategory() {
        clickCategory();
    }

    /**
     * While the calendar is shown, the top bar's selector picks its day (reloadForDate).
     */
    private void pickCalendarDay() {
        // clickCategory calls this only while currentFragment is a SeasonsCalendarFragment.
        final SeasonsCalendarFragment calendarFragment = (SeasonsCalendarFragment) currentFragment;
        Calendar today = Calendar.getInstance();
        // The picker opens on today; its month is zero-based, as Calendar.set expects, so it is
        // passed through unchanged.
        new DatePickerDialog(this, (picker, year, month, day) -> {
            Calendar date = Calendar.getInstance();
            // Only year, month and day are set, so the time of day stays that of the moment of
            // picking.
            date.set(year, month, day);
            calendarFragment.reloadForDate(date);
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
    }

    void clickMenu() {
        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    void clickSearch() {
        startActivity(new Intent(this, SearchActivity.class));
    }

    /**
     * The star of the top bar opens the favourites, as the star of the detail screen saves them.
     */
    void clickImageStar() {
        startActivity(new Intent(this, FavoriteActivity.class));
    }

    void clickMovie() {
        switchMediaType(0);
    }

    /**
     * The titles played recently (the recent table) of the current type.
     */
    void clickHistory() {
        // A new HistoryFragment is built on each click, for the type that is current at that
        // moment.
        showFragment(HistoryFragment.newInstance(mediaType));
        mDrawerLayout.closeDrawers();
    }

    void clickTvShow() {
        switchMediaType(1);
    }

    /**
     * The app's downloads land in the device's Download folder (AppConfig.DOWNLOAD_DIR_PATH)
     * through the system download manager, so this opens the system's list of downloads.
     */
    void clickDownload() {
        mDrawerLayout.closeDrawers();
        // On a device with no downloads viewer, ActivityNotFoundException is ignored; the drawer
        // has already closed.
        try {
            startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
        } catch (ActivityNotFoundException e) {
        }
    }

    void clickCalendar() {
        showFragment(SeasonsCalendarFragment.newInstance());
        mDrawerLayout.closeDrawers();
    }

    void clickFavorite() {
        mDrawerLayout.closeDrawers();
        startActivity(new Intent(this, FavoriteActivity.class));
    }

    void clickSetting() {
        showFragment(SettingsFragment.newInstance());
        mDrawerLayout.closeDrawers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The request is disposed before the views are unbound, so a late response cannot open the
        // dialog from a destroyed screen.
        if (categoryDisposable != null)
            categoryDisposable.dispose();
        binding.unbind();
    }
}
