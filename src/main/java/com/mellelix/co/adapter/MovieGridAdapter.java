/*
 * Binds Movie items to item_movie_grid cells for the poster grids. The two hide flags are read
 * from AppPreferences once, in the constructor, so a changed setting takes effect only in an
 * adapter built after it. getView then either hides the poster or sizes it and starts the Glide
 * load. It always sets the title and the cut-down year before applying the title flag to both.
 */
package com.mellelix.co.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.mellelix.co.link.AppConfig;
import com.mellelix.co.link.AppPreferences;
import com.mellelix.co.link.AppUtils;
import com.mellelix.co.model.ItemSize;
import com.mellelix.co.model.Movie;
import com.modyolo.hulu.R;

import java.util.ArrayList;

/**
 * The poster grid: each item shows the TMDB poster (w342) and under it the title and the year,
 * unless the settings hide_poster or hide_title_and_year hide them. setItemSize gives the poster
 * its height.
 */
public class MovieGridAdapter extends BaseAdapter {
    private final ArrayList<Movie> items;
    private final LayoutInflater inflater;
    private final RequestManager glide;
    /**
     * Fixed for the adapter's life, since the constructor reads it only once.
     */
    private final boolean hidePoster;
    private final boolean hideTitleAndYear;
    /**
     * Only its height is applied here; the poster's width is left to the layout.
     */
    private ItemSize itemSize;

    public MovieGridAdapter(ArrayList<Movie> items, Context context, RequestManager glide) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.glide = glide;
        AppPreferences settings = AppPreferences.getInstance(context);
        hidePoster = settings.getBoolean("hide_poster");
        hideTitleAndYear = settings.getBoolean("hide_title_and_year");
    }

    public void setItemSize(ItemSize itemSize) {
        this.itemSize = itemSize;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_movie_grid, parent, false);
        }
        Movie movie = items.get(position);
        ImageView imgPoster = (ImageView) convertView.findViewById(R.id.imgPoster);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        TextView tvYear = (TextView) convertView.findViewById(R.id.tvYear);

        if (hidePoster) {
            imgPoster.setVisibility(View.GONE);
        } else {
            imgPoster.setVisibility(View.VISIBLE);
            // With no ItemSize the poster keeps whatever height its layout params already hold.
            if (itemSize != null) {
                imgPoster.getLayoutParams().height = itemSize.getHeight();
            }
            glide.load(AppUtils.getTmdbImageUrl(AppConfig.TMDB_IMAGE_W342_URL, movie.getThumb()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imgPoster);
        }

        tvTitle.setText(movie.getTitle());
        // year holds the whole date ("yyyy-MM-dd"); the grid shows its year.
        String year = movie.getYear();
        // A null value or one shorter than four characters gives an empty year. For example,
        // "2019-05-02" shows "2019" and "201" shows nothing.
        tvYear.setText(year != null && year.length() >= 4 ? year.substring(0, 4) : "");
        // Title and year are hidden together; the year text is still set while hidden.
        tvTitle.setVisibility(hideTitleAndYear ? View.GONE : View.VISIBLE);
        tvYear.setVisibility(hideTitleAndYear ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
