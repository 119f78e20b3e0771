/*
 * Drives the home grid of MainActivity through categories, a configured list, the language filter,
 * a pull-to-refresh and a tv-to-movie switch. After each step it checks which TMDB request paths
 * were sent, in order, and which titles the grid shows. Every test opens the main screen with
 * openMain and clears the server's recorded requests just before the step under test, so
 * tmdbRequests() starts with that step's first request. The switch test holds one discover request
 * open with two latches, so a stale page can be released after the new list is already on screen.
 */
package com.mellelix.co;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mellelix.co.fragment.HomeFragment;
import com.mellelix.co.link.AppPreferences;
import com.mellelix.co.model.Category;
import com.mellelix.stub.Tmdb;
import com.modyolo.hulu.R;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules under the grid: which request each category makes, the language filter, and the page
 * counting across refreshes and switches.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeGridRulesTest extends MainScreen {

    @Test
    public void eachCategoryAsksForItsOwnList() {
        MainActivity main = openMain();
        // The default popular list must be in place before the first pick clears the recorded
        // requests, so that its own page requests are not counted against the pick.
        waitForTitles(main, MainActivityTest.SHOWS_BY_POPULARITY);
        // Each pick asks for page 1 of its own path; Drama has no path of its own and goes through
        // discover with with_genres=18.
        pick(main, "Trending", "/3/trending/tv/week?page=1", asList("Orbit of Small Things", "Harborlight Station", "Vault of Echoes", "The Moon Bakery"));
        pick(main, "Popular", "/3/tv/popular?page=1", MainActivityTest.SHOWS_BY_POPULARITY);
        pick(main, "Airing Today", "/3/tv/airing_today?page=1", asList("Orbit of Small Things", "Harborlight Station"));
        pick(main, "Drama", "/3/discover/tv?page=1&with_genres=18", asList("Orbit of Small Things", "Harborlight Station", "Vault of Echoes"));
        // Switching to movies changes the paths the categories map to, so Now Playing is checked
        // under /3/movie.
        click(main.vMovie);
        waitForTitles(main, MainActivityTest.MOVIES_BY_POPULARITY);
        pick(main, "Now Playing", "/3/movie/now_playing?page=1", asList("Midnight Pancake Club", "Shadows over Kestrel Bay"));

        // A configured category is a TMDB list; no dialog offers one, so it is set as the dialog sets a pick.
        Category list = new Category(7001, "Stub Picks: Movies");
        // setConfig(true) makes the grid request the category as a list by its id, so 7001 gives
        // /3/list/7001?page=1.
        list.setConfig(true);
        server.clear();
        // The fragment calls stand in for the dialog's pick. resetGrid comes before loadMovies so
        // the page count starts again at 1 and only the list's titles are shown.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        home.setCategory(list);
        home.resetGrid();
        home.loadMovies();
        waitForTitles(main, asList("Letters on the Wind", "The Glass Harbor", "The Garden of Hours", "Iron Comet Rising", "Shadows over Kestrel Bay"));
        assertEquals("/3/list/7001?page=1", tmdbRequests().get(0));
    }

    /** filter_out_language keeps the titles in one of the two chosen languages ("en" unless set). */
    @Test
    public void theLanguageFilterKeepsTheChosenLanguagesOnEveryPageAndRefresh() throws Exception {
        // AppPreferences is a shared instance read when the grid loads, so the filter must be
        // switched on before openMain for page 1 to be filtered.
        AppPreferences settings = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        settings.setBoolean("filter_out_language", true);
        MainActivity main = openMain();
        // The Moon Bakery ("ja") is dropped from page 1; page 2 is still asked for and kept.
        waitForTitles(main, asList("Orbit of Small Things", "Harborlight Station", "Vault of Echoes"));

        // Adding "ja" as the second chosen language lets The Moon Bakery through on the refresh.
        settings.setString("country_code_alpha2_two", "ja");
        server.clear();
        SwipeRefreshLayout refresh = main.findViewById(R.id.refreshLayout);
        // The refresh listener is read by reflection from SwipeRefreshLayout's mListener field, so
        // onRefresh runs as a swipe would, without a touch gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The refresh starts again from page 1, with no item twice.
        waitForTitles(main, MainActivityTest.SHOWS_BY_POPULARITY);
        // The spinner must be off once the refreshed list has loaded.
        assertFalse(refresh.isRefreshing());
        // Pages 1, 2 and 3 are each asked for exactly once and in order, which shows the page
        // counter went back to 1 on refresh.
        assertEquals(asList("/3/discover/tv?page=1", "/3/discover/tv?page=2", "/3/discover/tv?page=3"), tmdbRequests());
    }

    /** A page whose titles the filter drops all leads on to the next one; an empty page ends the list. */
    @Test
    public void aPageTheFilterEmptiesLeadsOnToTheNextPage() {
        AppPreferences settings = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        // Both chosen languages are "fr", so only titles in that language pass.
        // default_tab_new_one set to 1 opens on movies, which is why the paths are
        // /3/discover/movie.
        settings.setBoolean("filter_out_language", true);
        settings.setString("country_code_alpha2", "fr");
        settings.setString("country_code_alpha2_two", "fr");
        settings.setInt("default_tab_new_one", 1);
        MainActivity main = openMain();
        waitForTitles(main, asList("The Garden of Hours"));
        // Only one title survives, yet requests go on to page 3, so a page left empty by the
        // filter does not stop the paging.
        assertEquals(asList("/3/discover/movie?page=1", "/3/discover/movie?page=2", "/3/discover/movie?page=3"), tmdbRequests());
    }

    /** A switch drops the old type's page still on its way, so it never lands in the new list. */
    @Test
    public void aPageStillOnItsWayAtASwitchIsDropped() throws Exception {
        // reached tells the test that the tv discover request has arrived at the server. release
        // holds back that request's reply until the switch is done.
        CountDownLatch reached = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // The wrapper delegates every request to the normal catalogue handler and only blocks
        // first on /3/discover/tv.
        Tmdb tmdb = new Tmdb(server.catalogue());
        server.register("api.themoviedb.org", req -> {
            if (req.path.equals("/3/discover/tv")) {
                reached.countDown();
                // This blocks the server's handling thread, not the test thread, which is why the
                // test thread can wait on reached meanwhile.
                release.await();
            }
            return tmdb.handle(req);
        });
        try {
            MainActivity main = openMain();
            // The 20-second bound makes the test fail instead of hanging if the first load never
            // asks for tv.
            assertTrue(reached.await(20, TimeUnit.SECONDS));
            click(main.vMovie);
            waitForTitles(main, MainActivityTest.MOVIES_BY_POPULARITY);
            // The stale tv page is let out only now, after the movie list is already shown.
            release.countDown();
            // Half a second of wall time gives the late reply a chance to land before the titles
            // are read again.
            long end = System.currentTimeMillis() + 500;
            waitUntil(() -> System.currentTimeMillis() > end);
            assertEquals(MainActivityTest.MOVIES_BY_POPULARITY, titles(main));
        } finally {
            // Counting down again frees the server thread if an assertion failed before the
            // release. The plain handler is then put back for later tests.
            release.countDown();
            server.register("api.themoviedb.org", tmdb);
        }
    }

    /** After a switch the page counter starts again, so the new list's pages are not skipped. */
    private static void pick(MainActivity main, String name, String request, List<String> expected) {
        // The item's position is looked up from the category names, so the pick does not depend on
        // the order of the list.
        ListView list = MainActivityTest.openCategories(main);
        server.clear();
        // Requests are cleared just before the click, so get(0) below is the first request this
        // pick caused.
        shadowOf(list).performItemClick(MainActivityTest.names(list).indexOf(name));
        waitForTitles(main, expected);
        // The header text must change to the picked name as well as the grid.
        assertEquals(request, tmdbRequests().get(0));
        assertEquals(name, main.tvTitleCategory.getText().toString());
    }
}
