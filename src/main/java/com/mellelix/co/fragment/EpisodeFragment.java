/*
 * Shows one episode's thumbnail, name, air date and overview, all read from an Episode Parcelable
 * in the fragment arguments. initViews binds the four views and setupViews fills them, so
 * initViews must run first.
 */
package com.mellelix.co.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.mellelix.co.base.BaseFragment;
import com.mellelix.co.model.Episode;
import com.modyolo.hulu.R;

public class EpisodeFragment extends BaseFragment {
    private ImageView thumbView;
    private TextView nameView;
    private TextView overviewView;
    private TextView dateView;

    /**
     * The Bundle starts empty, so nothing is displayed unless an Episode is added under the key
     * that setupViews reads.
     */
    public static EpisodeFragment newInstance() {
        Bundle args = new Bundle();

        EpisodeFragment fragment = new EpisodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initViews(View rootView) {
        thumbView = (ImageView) rootView.findViewById(R.id.imgThumb);
        nameView = (TextView) rootView.findViewById(R.id.tvNameEpisode);
        overviewView = (TextView) rootView.findViewById(R.id.tvDescription);
        dateView = (TextView) rootView.findViewById(R.id.tvDate);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_episode;
    }

    @Override
    public void setupViews() {
        Bundle args = getArguments();
        if (args != null) {
            // If the key is missing, the result is null and every view stays as the layout left
            // it.
            Episode episode = args.getParcelable("com.mellelix.co.commons.ab6");
            if (episode != null) {
                // An empty or null thumb skips the image load, and the ImageView keeps its layout
                // content.
                if (!TextUtils.isEmpty(episode.getThumb())) {
                    // Glide caches both the source data and the decoded result on disk, and
                    // cross-fades the drawable in when it arrives.
                    Glide.with(getHostContext())
                            .load(episode.getThumb())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(thumbView);
                }
                nameView.setText(episode.getName());
                dateView.setText(episode.getDate());
                overviewView.setText(episode.getOverview());
            }
        }
    }
}
