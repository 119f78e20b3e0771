/*
 * Builds the history grid in setupViews. It reads the recent rows for the type from DatabaseHelper
 * and turns each into a Movie with a bare poster file name. The movies are shown in the home
 * layout's grid, sized by AppUtils for the configured column count. The movies list is cleared
 * first and is the same list the tap handler reads.
 */
package com.mellelix.co.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bumptech.glide.Glide;
import com.mellelix.co.adapter.MovieGridAdapter;
import com.mellelix.co.base.BaseFragment;
import com.mellelix.co.database.DatabaseHelper;
import com.mellelix.co.link.AppPreferences;
import com.mellelix.co.link.AppUtils;
import com.mellelix.co.model.Movie;
import com.mellelix.co.model.Recent;
import com.modyolo.hulu.R;

import java.util.ArrayList;

/**
 * The titles played recently, newest first, one per title: DatabaseHelper.getRecentByType for the
 * "type" argument (0 movies, 1 shows, the recent table's film_type). A tap opens the detail screen.
 */
public class HistoryFragment extends BaseFragment {
    /**
     * Kept from initViews so setupViews can find the grid and the status views.
     */
    private View root;
    private final ArrayList<Movie> movies = new ArrayList<>();

    public static HistoryFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        HistoryFragment fragment = new HistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initViews(View view) {
        root = view;
    }

    @Override
    public void setupViews() {
        int type = getArguments().getInt("type");
        movies.clear();
        for (Recent recent : new DatabaseHelper(getHostContext()).getRecentByType(String.valueOf(type))) {
            Movie movie = new Movie();
            movie.setId(recent.getmMovieId());
            movie.setTitle(recent.getTitle());
            // The recent table keeps the whole poster address; the grid puts its own base before the file.
            String thumb = recent.getThumbnail();
            // Only the part after the last slash is kept, so a thumbnail ending in "/x.jpg" gives
            // "x.jpg". With no slash, lastIndexOf gives -1 and the whole string is kept.
            movie.setThumb(thumb == null ? null : thumb.substring(thumb.lastIndexOf('/') + 1));
            // The stored date goes into year, which the grid cuts to its first four characters.
            movie.setYear(recent.getDate());
            movie.setType(type);
            movies.add(movie);
        }
        // One column count sets both the grid and the poster size, so posters fit the cells.
        int column = AppUtils.getGridColumns(AppPreferences.getInstance(getHostContext()), getHostContext());
        MovieGridAdapter adapter = new MovieGridAdapter(movies, getHostContext(), Glide.with(this));
        adapter.setItemSize(AppUtils.getPosterSize(column, getHostContext()));
        GridView gridView = (GridView) root.findViewById(R.id.grData);
        gridView.setNumColumns(column);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppUtils.openDetail(getHostContext(), movies.get(position));
            }
        });
        // Nothing to refresh from: the list is read once when the screen opens.
        root.findViewById(R.id.refreshLayout).setEnabled(false);
        root.findViewById(R.id.loading).setVisibility(View.GONE);
        // tvNoData shows only when no recent rows were found for this type.
        root.findViewById(R.id.tvNoData).setVisibility(movies.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
