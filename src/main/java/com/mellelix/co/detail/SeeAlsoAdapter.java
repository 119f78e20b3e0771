/*
 * Binds related Movie items to item_see_also cells. It inflates from the parent's context and
 * loads each poster with Glide, putting the w342 base before the thumb path.
 */
package com.mellelix.co.detail;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mellelix.co.model.Movie;
import com.modyolo.hulu.R;

import java.util.ArrayList;

/**
 * The related titles of SeeAlsoFragment: poster (TMDB w342) and title of each.
 */
public class SeeAlsoAdapter extends BaseAdapter {
    private final ArrayList<Movie> movies;

    public SeeAlsoAdapter(ArrayList<Movie> movies) {
        this.movies = movies;
    }

    @Override
    public int getCount() {
        return movies.size();
    }

    @Override
    public Object getItem(int position) {
        return movies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the movie's own id rather than the position, so a tapped cell's id names the
        // title.
        return movies.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_see_also, parent, false);
        }
        Movie movie = movies.get(position);
        ImageView imgPoster = (ImageView) convertView.findViewById(R.id.imgPoster);
        ((TextView) convertView.findViewById(R.id.tvTitle)).setText(movie.getTitle());
        // A null or empty thumb clears the image, so a recycled cell does not keep the previous
        // title's poster.
        if (!TextUtils.isEmpty(movie.getThumb())) {
            // thumb is appended right after "w342", so it needs its own leading slash.
            Glide.with(parent.getContext())
                    .load("https://image.tmdb.org/t/p/w342" + movie.getThumb())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imgPoster);
        } else {
            imgPoster.setImageDrawable(null);
        }
        return convertView;
    }
}
