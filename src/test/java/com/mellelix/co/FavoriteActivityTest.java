/*
 * Robolectric tests of FavoriteActivity. Each test writes favourites to the database, opens the
 * activity and reads the movie and show grids through their adapters. Posters come from the
 * StubServer, so tests run the main looper until the posters arrive. One test holds the server's
 * responses with a latch to check removal while requests are still pending. The last test calls
 * FavoriteComparator directly.
 */
package com.mellelix.co;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mellelix.co.database.DatabaseHelper;
import com.mellelix.co.fragment.FavoriteComparator;
import com.mellelix.co.model.Favorites;
import com.mellelix.stub.Tmdb;
import com.modyolo.hulu.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest extends AppTest {

    /**
     * Writes one row straight to the database before the activity opens; type 1 ends up in the
     * movie grid and type 0 in the show grid, as the first test asserts.
     */
    private static void save(long tmdbId, String name, int type, long timeSave) {
        Favorites favorite = new Favorites();
        favorite.setTmdbId(tmdbId);
        favorite.setName(name);
        favorite.setType(type);
        favorite.setTimeSave(timeSave);
        new DatabaseHelper(RuntimeEnvironment.getApplication()).addFavorite(favorite);
    }

    /**
     * Both grids share the id grData, so each one is looked up inside its own container.
     */
    private static GridView grid(FavoriteActivity activity, int containerId) {
        return activity.findViewById(containerId).findViewById(R.id.grData);
    }

    /** The names the grid shows, as its cells read. */
    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        // Cells are built from the adapter, so the result does not depend on which cells the grid
        // has laid out.
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tvName)).getText().toString());
        return names;
    }

    private static FavoriteActivity open() {
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        // The grid may not exist right after setup(), so the looper is run until the movie
        // container holds it.
        waitUntil(() -> grid(activity, R.id.movieContainer) != null);
        return activity;
    }

    private static void sortBy(FavoriteActivity activity, int order) {
        // Picks a sort order by its position in the dialog's list; the tests use positions 0 to 3.
        activity.findViewById(R.id.btnSort).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(order);
    }

    @Test
    public void savedFavouritesAreListedByTypeWithTheirPosters() {
        save(550101, "The Glass Harbor", 1, 100);
        save(660201, "Harborlight Station", 0, 200);
        save(550106, "Letters on the Wind", 1, 300);
        FavoriteActivity activity = open();
        GridView movies = grid(activity, R.id.movieContainer);
        GridView shows = grid(activity, R.id.showContainer);

        // Newest save comes first: Letters on the Wind (saved at 300) precedes The Glass Harbor
        // (saved at 100).
        assertEquals(Arrays.asList("Letters on the Wind", "The Glass Harbor"), names(movies));
        assertEquals(Arrays.asList("Harborlight Station"), names(shows));
        // Posters arrive later from the server, so the test waits until all three favourites have
        // one.
        waitUntil(() -> ((Favorites) movies.getAdapter().getItem(0)).getPosterUrl() != null
                && ((Favorites) movies.getAdapter().getItem(1)).getPosterUrl() != null
                && ((Favorites) shows.getAdapter().getItem(0)).getPosterUrl() != null);
        assertEquals("/p550106.jpg", ((Favorites) movies.getAdapter().getItem(0)).getPosterUrl());
        assertEquals("/p550101.jpg", ((Favorites) movies.getAdapter().getItem(1)).getPosterUrl());
        assertEquals("/p660201.jpg", ((Favorites) shows.getAdapter().getItem(0)).getPosterUrl());
        // The type 0 favourite is looked up by its id under /3/tv/, and only once.
        assertEquals(1, server.requests("api.themoviedb.org").stream().filter(r -> r.path.equals("/3/tv/660201")).count());
    }

    @Test
    public void eachSortOrderReordersTheGrid() {
        save(550102, "Iron Comet Rising", 1, 300);
        save(550101, "The Glass Harbor", 1, 100);
        save(550104, "Midnight Pancake Club", 1, 200);
        FavoriteActivity activity = open();
        GridView movies = grid(activity, R.id.movieContainer);

        // The favourites were saved at 300, 100 and 200, so newest first reads Iron, Midnight, The
        // Glass, and sorting by name gives the same order.
        sortBy(activity, 0);
        assertEquals(Arrays.asList("Iron Comet Rising", "Midnight Pancake Club", "The Glass Harbor"), names(movies));
        sortBy(activity, 1);
        assertEquals(Arrays.asList("The Glass Harbor", "Midnight Pancake Club", "Iron Comet Rising"), names(movies));
        // Orders 2 and 3 are the time orders, as the last test shows: 2 lists saves at 300, 200,
        // 100 and 3 lists them at 100, 200, 300.
        sortBy(activity, 2);
        assertEquals(Arrays.asList("Iron Comet Rising", "Midnight Pancake Club", "The Glass Harbor"), names(movies));
        sortBy(activity, 3);
        assertEquals(Arrays.asList("The Glass Harbor", "Midnight Pancake Club", "Iron Comet Rising"), names(movies));
    }

    @Test
    public void aLongPressOffersRemovalAndConfirmedRemoves() throws Exception {
        save(660202, "Orbit of Small Things", 0, 100);
        save(660203, "The Moon Bakery", 0, 200);
        // the posters are still on their way while the favourite is removed
        CountDownLatch release = new CountDownLatch(1);
        Tmdb tmdb = new Tmdb(server.catalogue());
        server.register("api.themoviedb.org", req -> {
            release.await();
            return tmdb.handle(req);
        });
        try {
            FavoriteActivity activity = open();
            GridView shows = grid(activity, R.id.showContainer);

            // Position 0 is The Moon Bakery, which was saved later (at 200) and so comes first.
            shows.getOnItemLongClickListener().onItemLongClick(shows, null, 0, 0);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(2, names(shows).size());

            shows.getOnItemLongClickListener().onItemLongClick(shows, null, 0, 0);
            dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Remove The Moon Bakery from your favorites?", shadowOf(dialog).getMessage().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(Arrays.asList("Orbit of Small Things"), names(shows));
            DatabaseHelper db = new DatabaseHelper(activity);
            assertFalse(db.isFavorite(660203, 0));
            assertTrue(db.isFavorite(660202, 0));

            release.countDown();
            // Once released after the removal, the late poster must land on the favourite still in
            // the grid, Orbit of Small Things.
            waitUntil(() -> ((Favorites) shows.getAdapter().getItem(0)).getPosterUrl() != null);
            assertEquals("/p660202.jpg", ((Favorites) shows.getAdapter().getItem(0)).getPosterUrl());
        } finally {
            // Counting down again has no further effect if the latch is already open, and it frees
            // the blocked server thread if an assertion failed; the normal handler is then put
            // back for later tests.
            release.countDown();
            server.register("api.themoviedb.org", tmdb);
        }
    }

    @Test
    public void nothingSavedShowsTheEmptyScreen() {
        FavoriteActivity activity = open();
        View movies = activity.findViewById(R.id.movieContainer);
        assertEquals(View.VISIBLE, movies.findViewById(R.id.tvNoData).getVisibility());
        assertEquals(View.GONE, movies.findViewById(R.id.loading).getVisibility());
        assertEquals(0, grid(activity, R.id.movieContainer).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.showContainer).findViewById(R.id.tvNoData).getVisibility());
    }

    /** FavoriteFragment's own paths: a tap opens the detail screen with the detail type code, a pull reloads. */
    @Test
    public void aTapOpensTheDetailAndAPullReloads() throws Exception {
        save(660204, "Vault of Echoes", 0, 100);
        FavoriteActivity activity = open();
        GridView shows = grid(activity, R.id.showContainer);
        shows.performItemClick(null, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivityMobile.class.getName(), detail.getComponent().getClassName());
        assertEquals(660204L, detail.getLongExtra("com.mellelix.co.commons.aa1", 0));
        // The favourite saved with type 0 is passed as 1 in the aa3 extra, so the two codes
        // differ.
        assertEquals(1, detail.getIntExtra("com.mellelix.co.commons.aa3", -1));

        save(550105, "Shadows over Kestrel Bay", 1, 200);
        View movies = activity.findViewById(R.id.movieContainer);
        SwipeRefreshLayout refresh = movies.findViewById(R.id.refreshLayout);
        // Saved after the first load, the new movie stays out of the grid until a reload.
        assertEquals(0, grid(activity, R.id.movieContainer).getAdapter().getCount());
        // The refresh listener is private in SwipeRefreshLayout, so it is read by reflection and
        // called directly in place of a pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The grid is checked right after onRefresh with no wait, so the reload fills it within
        // that call.
        assertEquals(Arrays.asList("Shadows over Kestrel Bay"), names(grid(activity, R.id.movieContainer)));
        assertEquals(View.GONE, movies.findViewById(R.id.tvNoData).getVisibility());
    }

    /** Equal save times compare as 0, so the time orders sort many such favourites. */
    @Test
    public void equalSaveTimesCompareEqualSoManyFavouritesSort() {
        List<Favorites> favorites = new ArrayList<>();
        // 32 is the size at which Collections.sort's TimSort stops using insertion sort alone and
        // merges runs, where a comparator that breaks its contract can throw
        // IllegalArgumentException.
        for (int i = 0; i < 32; i++) {
            Favorites favorite = new Favorites();
            // Save times alternate 0, 1, 0, 1, so each half of the list shares one key.
            favorite.setTimeSave(i % 2);
            favorites.add(favorite);
        }
        for (int order = 2; order <= 3; order++) {
            assertEquals(0, new FavoriteComparator(order).compare(favorites.get(0), favorites.get(2)));
            Collections.sort(favorites, new FavoriteComparator(order));
        }
        // The last sort uses order 3, oldest first, so the sixteen 0s fill indices 0 to 15 and the
        // 1s start at 16.
        assertEquals(0, favorites.get(15).getTimeSave());
        assertEquals(1, favorites.get(16).getTimeSave());
    }
}
