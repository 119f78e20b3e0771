/*
 * Exercises SearchActivity: it types a query, presses search, and reads the movie and show grids,
 * which sit in separate tab containers, along with the search requests the server recorded. Each
 * query makes paged movie and show loads, and each request is compared as a single string of path,
 * query and page. One test follows a result click into the keyword history, reuses that keyword
 * from a new search screen, and clears it through a SettingsFragment hosted in a bare
 * FragmentActivity.
 */
package com.mellelix.co;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.mellelix.co.database.SearchHistoryHelper;
import com.mellelix.co.fragment.SettingsFragment;
import com.mellelix.co.model.Movie;
import com.mellelix.stub.Req;
import com.modyolo.hulu.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends AppTest {

    /**
     * Both tabs hold a grid with the same id, so the grid is looked up inside the given container.
     */
    private static GridView grid(SearchActivity activity, int containerId) {
        return activity.findViewById(containerId).findViewById(R.id.grData);
    }

    private static List<String> titles(GridView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            titles.add(((Movie) grid.getAdapter().getItem(i)).getTitle());
        return titles;
    }

    /**
     * Returns right after the click, before any result arrives; callers wait on the grids
     * themselves.
     */
    private static SearchActivity search(String query) {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etSearch)).setText(query);
        activity.findViewById(R.id.btnSearch).performClick();
        return activity;
    }

    private static List<String> searchRequests() {
        List<String> out = new ArrayList<>();
        for (Req r : server.requests("api.themoviedb.org"))
            out.add(r.path + " " + r.param("query") + " " + r.param("page"));
        return out;
    }

    @Test
    public void aQueryFindsTheMatchingMovieAndShowOnly() {
        // harbor matches one movie and one show.
        SearchActivity activity = search("harbor");
        GridView movies = grid(activity, R.id.movieContainer);
        GridView shows = grid(activity, R.id.showContainer);
        waitUntil(() -> movies.getCount() > 0 && shows.getCount() > 0);
        assertEquals(Arrays.asList("The Glass Harbor"), titles(movies));
        assertEquals(Arrays.asList("Harborlight Station"), titles(shows));

        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Tab 1 is the shows tab, and selecting it hides the movie container with GONE.
        tabs.getTabAt(1).select();
        assertEquals(View.GONE, activity.findViewById(R.id.movieContainer).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.showContainer).getVisibility());
    }

    @Test
    public void theGridLoadsTheSecondPage() {
        // The single letter e matches all six movies, so at three a page the grid needs page 2 to
        // hold them all.
        GridView movies = grid(search("e"), R.id.movieContainer);
        waitUntil(() -> movies.getCount() == 6);
        assertEquals(Arrays.asList("Iron Comet Rising", "Letters on the Wind", "The Glass Harbor",
                "Midnight Pancake Club", "Shadows over Kestrel Bay", "The Garden of Hours"), titles(movies));
        assertTrue(searchRequests().contains("/3/search/movie e 2"));
    }

    @Test
    public void anEmptyQuerySearchesNothing() {
        SearchActivity activity = search("   ");
        ShadowLooper.idleMainLooper();
        // Blank text makes no request at all, so a query of spaces counts as empty.
        assertEquals(0, server.requests().size());
        assertEquals(0, grid(activity, R.id.movieContainer).getCount());
    }

    @Test
    public void theQueryOfAChosenResultIsOfferedLaterAndClearedInSettings() {
        SearchActivity activity = search("moon");
        GridView shows = grid(activity, R.id.showContainer);
        waitUntil(() -> shows.getCount() == 1);
        // Choosing a result is what records its query; 660203 is the id the detail screen receives
        // for this show.
        shows.performItemClick(null, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(660203L, detail.getLongExtra("com.mellelix.co.commons.aa1", 0));

        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView keywords = again.findViewById(R.id.lvKeywords);
        // The new screen lists the stored keywords at once, with moon at position 0.
        assertEquals(View.VISIBLE, keywords.getVisibility());
        assertEquals("moon", keywords.getAdapter().getItem(0));
        ((EditText) again.findViewById(R.id.etSearch)).setText("oo");
        assertEquals(1, keywords.getAdapter().getCount());
        // Picking the keyword hides the list and runs its search.
        keywords.performItemClick(null, 0, 0);
        assertEquals(View.GONE, keywords.getVisibility());
        waitUntil(() -> grid(again, R.id.showContainer).getCount() == 1);
        grid(again, R.id.showContainer).performItemClick(null, 0, 0);
        // Choosing a result again with the same query leaves one moon entry, not two.
        assertEquals(Arrays.asList("moon"), new SearchHistoryHelper(again).getRecentKeywords(10));

        // The settings fragment is hosted in a plain FragmentActivity so its clear button can be
        // tapped without the main screen.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingsFragment()).commitNow();
        host.findViewById(R.id.tvClearSearchHistory).performClick();
        assertEquals(0, new SearchHistoryHelper(host).getRecentKeywords(10).size());
    }

    /**
     * A new query empties the grid of the old one, and the scroll pager starts again from page 1,
     * also in the tab that is hidden while the query is made.
     */
    @Test
    public void aNewQueryReplacesTheOldResultsAndPagesAgain() {
        SearchActivity activity = search("e");
        GridView movies = grid(activity, R.id.movieContainer);
        waitUntil(() -> movies.getCount() == 6);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // The shows tab is shown while the new query is made, so the movie tab is the hidden one.
        tabs.getTabAt(1).select();
        // Cleared so the page checks below see only the requests of the new query.
        server.clear();
        ((EditText) activity.findViewById(R.id.etSearch)).setText("o");
        activity.findViewById(R.id.btnSearch).performClick();
        // the shown tab pages to its empty page 3, the hidden one stays at page 1
        waitUntil(() -> movies.getCount() == 3 && searchRequests().contains("/3/search/tv o 3"));
        tabs.getTabAt(0).select();
        // Back on the movie tab, its grid pages on to 3 only now.
        waitUntil(() -> searchRequests().contains("/3/search/movie o 3"));
        // Midnight Pancake Club has no o, so its absence shows that the old results were dropped
        // rather than kept.
        assertEquals(Arrays.asList("Iron Comet Rising", "Letters on the Wind", "The Glass Harbor",
                "Shadows over Kestrel Bay", "The Garden of Hours"), titles(movies));
        assertTrue(searchRequests().contains("/3/search/movie o 2"));
    }
}
