/*
 * Loads the recommendations once, in setupViews, after initViews has set up the grid and an
 * adapter over the shared movies list. The answer is parsed with the title's media type, appended
 * to movies, and the adapter is told to redraw. The tap handler reads the same list, so positions
 * match the grid. The request is disposed when the view is destroyed.
 */
package com.mellelix.co.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.JsonElement;
import com.mellelix.co.base.BaseFragment;
import com.mellelix.co.link.AppUtils;
import com.mellelix.co.link.MovieListParser;
import com.mellelix.co.model.Movie;
import com.mellelix.co.network.HttpClient;
import com.modyolo.hulu.R;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * The See Also tab: TMDB's recommendations for the title (aa1, of type aa3) as a poster grid; a
 * tap opens that title's own detail screen.
 */
public class SeeAlsoFragment extends BaseFragment {
    /**
     * Final and shared with the adapter, so it is filled in place rather than replaced.
     */
    private final ArrayList<Movie> movies = new ArrayList<>();
    private SeeAlsoAdapter adapter;
    private Disposable recommendationsDisposable;

    public static SeeAlsoFragment newInstance() {
        return new SeeAlsoFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_see_also;
    }

    @Override
    public void initViews(View root) {
        GridView gridView = (GridView) root.findViewById(R.id.gridSeeAlso);
        adapter = new SeeAlsoAdapter(movies);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppUtils.openDetail(getHostContext(), movies.get(position));
            }
        });
    }

    @Override
    public void setupViews() {
        Bundle args = getArguments();
        long tmdbId = args.getLong("com.mellelix.co.commons.aa1");
        final int mediaType = args.getInt("com.mellelix.co.commons.aa3");
        // getMediaTypeName turns the aa3 type into the name the request uses. mediaType is final
        // so the answer handler can pass it to the parser.
        recommendationsDisposable = HttpClient.getRecommendations(getHostContext(), AppUtils.getMediaTypeName(mediaType), tmdbId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(JsonElement json) throws Exception {
                        ArrayList<Movie> related = MovieListParser.parse(json, mediaType, null);
                        if (related != null) {
                            // Each answer is appended to what is already there; a null parse
                            // leaves the grid unchanged.
                            movies.addAll(related);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // A failed request leaves the grid empty, with nothing shown to the user.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recommendationsDisposable != null) {
            recommendationsDisposable.dispose();
        }
    }
}
