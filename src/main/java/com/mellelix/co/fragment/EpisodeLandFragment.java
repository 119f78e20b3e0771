/*
 * Landscape counterpart of the episode screen. It reads the same Episode argument, loads the TV
 * thumbnail instead of the standard one, and shows the name, date and overview. initViews binds
 * the views and must run before setupViews.
 */
package com.mellelix.co.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mellelix.co.base.BaseFragment;
import com.mellelix.co.model.Episode;
import com.modyolo.hulu.R;

public class EpisodeLandFragment extends BaseFragment {
    private ImageView thumbView;
    private TextView nameView;
    private TextView overviewView;
    private TextView dateView;

    /**
     * Arguments start empty, so the caller must add the Episode under the key setupViews reads, or
     * the views stay unfilled.
     */
    public static EpisodeLandFragment newInstance() {
        Bundle args = new Bundle();

        EpisodeLandFragment fragment = new EpisodeLandFragment();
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
        return R.layout.fragment_episode_land;
    }

    @Override
    public void setupViews() {
        Bundle args = getArguments();
        if (args != null) {
            Episode episode = args.getParcelable("com.mellelix.co.commons.ab6");
            if (episode != null) {
                // Only a non-empty TV thumbnail triggers a load; with an empty one the image view
                // keeps its layout content.
                if (!TextUtils.isEmpty(episode.getThumbTV())) {
                    // No cross-fade is applied here, so the loaded image replaces the view content
                    // directly. Both the source and the result are cached on disk.
                    Glide.with(getHostContext())
                            .load(episode.getThumbTV())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(thumbView);
                }
                nameView.setText(episode.getName());
                dateView.setText(episode.getDate());
                overviewView.setText(episode.getOverview());
            }
        }
    }
}
