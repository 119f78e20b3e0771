/*
 * Helpers shared by the main-screen tests: building MainActivity, tapping views, reading the
 * grid's titles, and turning the server's recorded TMDB requests into short strings that tests
 * compare. Tests use waitForTitles together with tmdbRequests, because waitForTitles only returns
 * once the paging that the new titles trigger has finished.
 */
package com.mellelix.co;

import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.mellelix.co.model.Movie;
import com.mellelix.stub.Req;
import com.modyolo.hulu.R;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * Helpers of the main screen's tests: open it, click, read the grid and the TMDB requests.
 */
public abstract class MainScreen extends AppTest {

    protected static MainActivity openMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A tap; the main looper runs after it, so the next tap is not dropped as a repeat. */
    protected static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static GridView grid(MainActivity activity) {
        return activity.findViewById(R.id.grData);
    }

    /** The titles the grid holds, in order. */
    protected static List<String> titles(MainActivity activity) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = grid(activity).getAdapter();
        // A null adapter, before the first load binds one, gives an empty list rather than an
        // exception.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            titles.add(((Movie) adapter.getItem(i)).getTitle());
        return titles;
    }

    protected static void waitForTitles(MainActivity activity, List<String> expected) {
        waitUntil(() -> titles(activity).equals(expected));
        // The grid asks for the next page when it lays out the new items; wait for that answer.
        ShadowLooper.idleMainLooper();
        waitUntil(() -> !shown(activity, R.id.vLoadmore));
    }

    /** "path?page=N" of every TMDB request so far, oldest first. */
    protected static List<String> tmdbRequests() {
        List<String> out = new ArrayList<>();
        // Only the TMDB host is kept; with_genres follows page when present, so a genre load reads
        // as path?page=1&with_genres=N.
        for (Req r : server.requests("api.themoviedb.org"))
            out.add(r.path + (r.param("page") == null ? "" : "?page=" + r.param("page"))
                    + (r.param("with_genres") == null ? "" : "&with_genres=" + r.param("with_genres")));
        return out;
    }

    protected static boolean shown(MainActivity activity, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both read as hidden.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
