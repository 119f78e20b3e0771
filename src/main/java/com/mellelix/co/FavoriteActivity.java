/*
 * Shows saved movies and shows on two tabs. Each tab is a container whose visibility is switched,
 * and each container holds its own FavoriteFragment. The fragments are created once and then found
 * again after the activity is recreated. A sort choice goes to both fragments and is remembered,
 * so the dialog reopens with it checked. A confirmed long-press removal deletes the row from
 * DatabaseHelper, then drops the item from the matching fragment.
 */
package com.mellelix.co;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;
import com.mellelix.co.base.BaseActivity;
import com.mellelix.co.database.DatabaseHelper;
import com.mellelix.co.fragment.FavoriteFragment;
import com.mellelix.co.model.Favorites;
import com.modyolo.hulu.R;

/**
 * The saved movies and shows, one FavoriteFragment each (argument aa3: 0 movies, 1 TV shows), in
 * two tabs. Sort applies to both grids; a long press offers to remove the favourite.
 */
public class FavoriteActivity extends BaseActivity {
    private View movieContainer;
    private View showContainer;
    private FavoriteFragment movieFragment;
    private FavoriteFragment showFragment;
    private DatabaseHelper databaseHelper;
    // FavoriteFragment lists the newest first.
    private int sortType = 2;

    @Override
    public int getLayoutId() {
        return R.layout.activity_favorite;
    }

    @Override
    public void initServices() {
        // The database is only needed by onFavoriteLongPressed, and initServices creates it before
        // any dialog can open.
        databaseHelper = new DatabaseHelper(this);
    }

    @Override
    public void initViews() {
        movieContainer = findViewById(R.id.movieContainer);
        showContainer = findViewById(R.id.showContainer);

        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.addTab(tabs.newTab().setText(R.string.favorite_movies));
        tabs.addTab(tabs.newTab().setText(R.string.favorite_shows));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Both containers are set on every selection, so exactly one is visible: position
                // 0 shows movies, position 1 shows TV shows.
                movieContainer.setVisibility(tab.getPosition() == 0 ? View.VISIBLE : View.GONE);
                showContainer.setVisibility(tab.getPosition() == 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        findViewById(R.id.btnSort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortDialog();
            }
        });
    }

    @Override
    public void setupData() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores both fragments into their containers, so
        // they are looked up first; adding them again would stack duplicates.
        movieFragment = (FavoriteFragment) fragmentManager.findFragmentById(R.id.movieContainer);
        showFragment = (FavoriteFragment) fragmentManager.findFragmentById(R.id.showContainer);
        // Only the movie fragment is checked, because both are always added in the same
        // transaction.
        if (movieFragment == null) {
            movieFragment = newFavoriteFragment(0);
            showFragment = newFavoriteFragment(1);
            fragmentManager.beginTransaction()
                    .add(R.id.movieContainer, movieFragment)
                    .add(R.id.showContainer, showFragment)
                    .commit();
        }
    }

    private FavoriteFragment newFavoriteFragment(int mediaType) {
        FavoriteFragment fragment = FavoriteFragment.newInstance();
        // getArguments() must already be non-null here; the media type is written into the
        // fragment's arguments so it survives recreation.
        fragment.getArguments().putInt("com.mellelix.co.commons.aa3", mediaType);
        return fragment;
    }

    private void showSortDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.Dialog_Dark);
        dialog.setTitle(R.string.favorite_sort);
        // The checked row is sortType, and the chosen index goes unchanged to both fragments;
        // choosing row 0, for example, calls sortFavorites(0) on each and reopens with row 0
        // checked.
        dialog.setSingleChoiceItems(R.array.favorite_sort_orders, sortType, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                sortType = which;
                movieFragment.sortFavorites(which);
                showFragment.sortFavorites(which);
                dialogInterface.dismiss();
            }
        });
        dialog.create().show();
    }

    /**
     * Asks before removing; confirmed, the favourite leaves the database and its grid (type 1 is a
     * movie, 0 a show).
     */
    public void onFavoriteLongPressed(final Favorites favorites) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.Dialog_Dark);
        dialog.setMessage(getString(R.string.favorite_remove_message, favorites.getName()));
        dialog.setPositiveButton(R.string.favorite_remove, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // The database row goes first; the grid change below only updates what is on
                // screen.
                databaseHelper.removeFavorite(favorites.getTmdbId(), favorites.getType());
                // Type 1 goes to the movie grid; every other value goes to the show grid.
                if (favorites.getType() == 1) {
                    movieFragment.removeFavorite(favorites);
                } else {
                    showFragment.removeFavorite(favorites);
                }
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.create().show();
    }
}
