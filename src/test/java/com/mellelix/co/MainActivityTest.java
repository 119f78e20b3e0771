/*
 * Drives the splash and main screens under Robolectric against the server inherited from AppTest,
 * checking the grid's titles, the TMDB paths requested, and which activity or fragment each tap
 * opens. Each test builds a MainActivity and waits with waitUntil or waitForTitles until the
 * asynchronous loads reach the grid, then reads views, intents, dialogs and recorded requests.
 * Tests that compare request lists call server.clear first, so only the requests after the tap are
 * compared. The helpers at the bottom read the category dialog, count container fragments and step
 * the drawer's slide.
 */
package com.mellelix.co;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.mellelix.co.database.DatabaseHelper;
import com.mellelix.co.fragment.HistoryFragment;
import com.mellelix.co.fragment.SeasonsCalendarFragment;
import com.mellelix.co.fragment.SettingsFragment;
import com.mellelix.co.model.CalendarData;
import com.mellelix.co.model.Category;
import com.mellelix.co.model.Movie;
import com.mellelix.co.model.Recent;
import com.modyolo.hulu.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start and the main screen's browsing, as a user uses them. The stand-in catalogue has
 * 4 shows and 6 movies and serves 3 a page; the app starts on TV shows, Discover.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends MainScreen {
    /**
     * Expected Discover order of the shows; waitForTitles matches it whole, and the launch test
     * cuts it to the first page of three.
     */
    static final List<String> SHOWS_BY_POPULARITY = asList("Orbit of Small Things", "Harborlight Station", "The Moon Bakery", "Vault of Echoes");
    /**
     * All six movies in Discover order, so a full match means the movie grid has taken both of its
     * pages.
     */
    static final List<String> MOVIES_BY_POPULARITY = asList("Iron Comet Rising", "Letters on the Wind", "The Glass Harbor",
            "Midnight Pancake Club", "Shadows over Kestrel Bay", "The Garden of Hours");

    @Test
    public void launchOpensTheMainScreenWithTheFirstPageOfTheGridWhosePostersOpenTheDetail() {
        // setup runs create, start and resume, so the splash has already asked for the main screen
        // when the next started intent is read.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Built from the splash's own intent, so any extras it carries reach MainActivity as they
        // would on a real start.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // At least three, since the grid may already be asking for page 2; only the first three
        // are compared below.
        waitUntil(() -> titles(main).size() >= 3);
        assertEquals(SHOWS_BY_POPULARITY.subList(0, 3), titles(main).subList(0, 3));
        // Index 0 is the oldest request, so the very first call must be page 1 of TV Discover.
        assertEquals("/3/discover/tv?page=1", tmdbRequests().get(0));
        assertEquals("Discover", main.tvTitleCategory.getText().toString());
        assertTrue(main.vTvShow.isSelected());
        assertFalse(shown(main, R.id.loading));
        // Items in the adapter do not mean the cells exist; the grid must lay out before
        // getChildAt(0) returns a view.
        waitUntil(() -> grid(main).getChildCount() > 0);
        View firstCell = grid(main).getChildAt(0);
        assertEquals("Orbit of Small Things", ((TextView) firstCell.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("2020", ((TextView) firstCell.findViewById(R.id.tvYear)).getText().toString());

        // Tapping position 0 opens the detail screen with the first show's id in aa1 and 1 in aa3,
        // the value the history test stores as a show's type.
        shadowOf(grid(main)).performItemClick(0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivityMobile.class.getName(), detail.getComponent().getClassName());
        assertEquals(660202L, detail.getLongExtra("com.mellelix.co.commons.aa1", 0));
        assertEquals(1, detail.getIntExtra("com.mellelix.co.commons.aa3", -1));
    }

    @Test
    public void pickingACategoryLoadsItAndShowsItsName() {
        MainActivity main = openMain();
        waitForTitles(main, SHOWS_BY_POPULARITY);

        // Opening the dialog fetches the genre list, which is why the genre path is checked before
        // the requests are cleared.
        ListView list = openCategories(main);
        // The six fixed entries come before the genres, so only these six are compared and further
        // genres do not matter.
        assertEquals(asList("Discover", "Trending", "Popular", "Top Rated", "Airing Today", "Action & Adventure"), names(list).subList(0, 6));
        assertTrue(server.requests().toString().contains("/3/genre/tv/list"));
        // Cleared so that tmdbRequests().get(0) below is the request made by the pick and not a
        // Discover page.
        server.clear();
        // Position 3 is Top Rated in the list just checked.
        shadowOf(list).performItemClick(3);

        // Top Rated orders the four shows differently from Discover, so this order proves the grid
        // was replaced and not appended to.
        waitForTitles(main, asList("The Moon Bakery", "Harborlight Station", "Orbit of Small Things", "Vault of Echoes"));
        assertEquals("/3/tv/top_rated?page=1", tmdbRequests().get(0));
        assertEquals("Top Rated", main.tvTitleCategory.getText().toString());
        // The pick must also close the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The first page does not fill the screen, so the grid asks for the next one once laid out. */
    @Test
    public void theNextPageIsAppendedWhenTheGridReachesItsEnd() {
        MainActivity main = openMain();
        // waitForTitles also waits until the load-more indicator hides, so every page request is
        // recorded by now.
        waitForTitles(main, SHOWS_BY_POPULARITY);
        // Page 3 is empty, so the list does not grow and no page 4 is asked for.
        assertEquals(asList("/3/discover/tv?page=1", "/3/discover/tv?page=2", "/3/discover/tv?page=3"), tmdbRequests());
    }

    @Test
    public void theDrawerSwitchesBetweenMoviesAndShows() {
        MainActivity main = openMain();
        waitForTitles(main, SHOWS_BY_POPULARITY);
        // imgMenu opens the drawer; settle plays its slide so that isDrawerOpen sees the end
        // state.
        click(main.imgMenu);
        settle(main.mDrawerLayout);
        assertTrue(main.mDrawerLayout.isDrawerOpen(GravityCompat.START));
        // Cleared so the page list below holds only the requests of the movie type.
        server.clear();

        click(main.vMovie);
        waitForTitles(main, MOVIES_BY_POPULARITY);
        // the pages start again from 1 for the new type
        assertEquals(asList("/3/discover/movie?page=1", "/3/discover/movie?page=2", "/3/discover/movie?page=3"), tmdbRequests());
        assertTrue(main.vMovie.isSelected());
        assertFalse(main.vTvShow.isSelected());
        assertEquals("Discover", main.tvTitleCategory.getText().toString());
        // Picking a type closes the drawer, but only once its slide has run.
        settle(main.mDrawerLayout);
        assertFalse(main.mDrawerLayout.isDrawerOpen(GravityCompat.START));
    }

    /** Discover has no RetryPolicy, so the first failure reaches GenreLoadErrorConsumer. */
    @Test
    public void aFailedLoadHidesTheIndicatorsAndSaysSo() {
        // Set before openMain, so the activity's very first load goes to this address and fails.
        System.setProperty("mellelix.server", "http://127.0.0.1:1");
        MainActivity main = openMain();
        // The toast is the only visible sign that the failure was handled, so waiting for it means
        // the error path has run.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Failed to load data, please try again later!", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(main, R.id.loading));
        assertFalse(shown(main, R.id.vLoadmore));
        assertTrue(titles(main).isEmpty());
    }

    @Test
    public void theOtherEntriesOpenTheirScreens() throws Exception {
        MainActivity main = openMain();
        // each grid's pages are all answered before its type is switched, so none lands in the other
        waitForTitles(main, SHOWS_BY_POPULARITY);
        // Each row is id, title and type: one show with type 1 and one movie with type 0, written
        // straight into the database as recently played.
        for (String[] played : new String[][]{{"660202", "Orbit of Small Things", "1"}, {"550101", "The Glass Harbor", "0"}}) {
            Recent recent = new Recent();
            recent.setmMovieId(Long.parseLong(played[0]));
            recent.setTitle(played[1]);
            // the poster address the link screen keeps
            recent.setThumbnail("https://image.tmdb.org/t/p/original/p" + played[0] + ".jpg");
            recent.setType(played[2]);
            new DatabaseHelper(main).addRecent(recent);
        }

        // Search, star, favourite and download only start activities, so each is checked through
        // the next started intent; download is matched by the system action instead of a class.
        click(main.imgSearch);
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main.imgStar);
        assertEquals(FavoriteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main.vFavorite);
        assertEquals(FavoriteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main.vDownload);
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(main).getNextStartedActivity().getAction());

        // Calendar, Settings and History replace the fragment in R.id.container instead of
        // starting an activity.
        click(main.vCalendar);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SeasonsCalendarFragment);
        click(main.vSetting);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SettingsFragment);
        click(main.vHistory);
        // With shows selected the history's first entry is the show, and its poster is requested
        // at w342 over http rather than at the stored original address.
        assertEquals("Orbit of Small Things", historyPoster(main, "http://image.tmdb.org/t/p/w342/p660202.jpg").getTitle());
        // Switching to movies and reopening History shows that the list follows the selected type.
        click(main.vMovie);
        waitForTitles(main, MOVIES_BY_POPULARITY);
        click(main.vHistory);
        assertEquals("The Glass Harbor", historyPoster(main, "http://image.tmdb.org/t/p/w342/p550101.jpg").getTitle());
        // Returning to shows must bring the grid back in place of the history fragment.
        click(main.vTvShow);
        waitForTitles(main, SHOWS_BY_POPULARITY);
        assertTrue(grid(main).isShown());
    }

    /** The history's first title, once its cell has asked Glide for that poster address. */
    static Movie historyPoster(MainActivity main, String address) throws Exception {
        Fragment history = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(history instanceof HistoryFragment);
        GridView grid = history.getView().findViewById(R.id.grData);
        // getView with no recycled view builds the first cell, and building it is what starts the
        // Glide request for its poster.
        View cell = grid.getAdapter().getView(0, null, grid);
        // Glide keeps its request on the view under this tag; the request's private model field
        // holds the address it was given and is read by reflection.
        Object request = cell.findViewById(R.id.imgPoster).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals(address, model.get(request));
        return (Movie) grid.getAdapter().getItem(0);
    }

    @Test
    public void aRecreatedScreenKeepsOneGridAndTheScreenThatWasOpen() {
        // A tap on Settings before the recreate leaves a settings fragment in the container to be
        // restored.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        click(controller.get().vSetting);
        MainActivity main = controller.recreate().get();
        // Two container fragments after recreation and one after the TV show tap, so rebuilding
        // the activity does not leave a duplicate grid behind.
        assertEquals(2, inContainer(main));
        click(main.vTvShow);
        assertEquals(1, inContainer(main));
        assertTrue(grid(main).isShown());
    }

    @Test
    public void forcedLandscapeHoldsForTheMainScreenOfTheNextStart() {
        MainActivity main = openMain();
        click(main.vSetting);
        // vForceTV belongs to the settings fragment and can be found from the activity once
        // Settings is open.
        click(main.findViewById(R.id.vForceTV));
        // A new openMain reads the saved choice at start, so the new activity asks for landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, openMain().getRequestedOrientation());
    }

    /**
     * Counts the fragments of any type placed in R.id.container; fragments held under other ids
     * are not counted.
     */
    static int inContainer(MainActivity main) {
        int count = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            if (fragment.getId() == R.id.container) count++;
        return count;
    }

    @Test
    public void whileTheCalendarIsShownTheTopBarPicksItsDay() {
        MainActivity main = openMain();
        click(main.vCalendar);
        // While the calendar is shown, the category button opens a date picker instead of the
        // category list.
        click(main.vCategory);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The day is set through the dialog's own API and then confirmed with its positive button,
        // as a user would.
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        GridView days = main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.grData);
        // Exactly one episode is expected for tomorrow, matched by its episode title.
        waitUntil(() -> days.getAdapter().getCount() == 1
                && "Storm Warning".equals(((CalendarData) days.getAdapter().getItem(0)).getEpisodeTitle()));
    }

    /** The frames of the drawer's slide, which the host would draw. */
    static void settle(DrawerLayout drawer) {
        // 60 steps of 16 ms cover about 960 ms; after each idle, computeScroll moves the drawer by
        // the time that has passed.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    static ListView openCategories(MainActivity main) {
        // The previous dialog is kept so the wait can tell when the tap has produced a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        click(main.vCategory);
        waitUntil(() -> ShadowDialog.getLatestDialog() != before);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // lv_language is the category list inside the dialog.
        return dialog.findViewById(R.id.lv_language);
    }

    /**
     * Reads each Category's name from the adapter, in adapter order.
     */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((Category) list.getAdapter().getItem(i)).getName());
        return names;
    }
}
