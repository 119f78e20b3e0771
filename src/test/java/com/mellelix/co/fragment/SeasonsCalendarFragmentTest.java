/*
 * Hosts the episode calendar in a plain FragmentActivity and checks the grid rows built from the
 * calendar answers and per-show details. reloadForDate switches the day shown; each switch starts
 * new requests whose answers refill the same grid. The last two tests hold one request at the
 * server with latches until the day has changed. They then release it to show that an answer for a
 * replaced day leaves the rows alone. Any test that re-registers a host restores its handler in
 * finally.
 */
package com.mellelix.co.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mellelix.co.AppTest;
import com.mellelix.co.DetailActivityMobile;
import com.mellelix.stub.Tmdb;
import com.modyolo.hulu.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The calendar in a plain host activity, as MainActivity hosts it from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class SeasonsCalendarFragmentTest extends AppTest {
    private FragmentActivity host;
    private SeasonsCalendarFragment fragment;
    private GridView grid;

    private void open() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = SeasonsCalendarFragment.newInstance();
        // commitNow runs the transaction synchronously, so getView() on the next line is not null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        grid = fragment.getView().findViewById(R.id.grData);
    }

    private String text(int position, int id) {
        // Builds a fresh row from the adapter instead of reading grid children, so texts can be
        // read before the grid lays anything out.
        View row = grid.getAdapter().getView(position, null, grid);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Calendar day(int offset) {
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls the month and year over; for example, day(1) on 31 December gives 1
        // January.
        day.add(Calendar.DAY_OF_MONTH, offset);
        return day;
    }

    @Test
    public void todaysEpisodesWithTheirDetailsAndATapOpensTheShow() {
        open();
        // Rows can appear before their overviews are filled, so the wait covers both overview
        // texts as well as the count.
        waitUntil(() -> grid.getCount() == 2 && !text(1, R.id.tvOverview).isEmpty() && !text(0, R.id.tvOverview).isEmpty());
        String today = new SimpleDateFormat("yyyy/MM/dd").format(day(0).getTime());
        assertEquals("Harborlight Station", text(0, R.id.tvTitle));
        assertEquals("S1E4 Night Ferry", text(0, R.id.tvEpisode));
        // The time column shows the air date formatted yyyy/MM/dd.
        assertEquals(today, text(0, R.id.tvTime));
        assertEquals("A coast guard station on a foggy island keeps more than ships off the rocks.", text(0, R.id.tvOverview));
        assertEquals("Orbit of Small Things", text(1, R.id.tvTitle));
        assertEquals("S2E3 Escape Velocity", text(1, R.id.tvEpisode));
        assertEquals("2020", text(1, R.id.tvYear));

        // Tapping the second row opens the detail screen for show 660202 with 1 under the type
        // extra.
        grid.performItemClick(grid, 1, 1);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(DetailActivityMobile.class.getName(), detail.getComponent().getClassName());
        assertEquals(660202L, detail.getLongExtra("com.mellelix.co.commons.aa1", 0));
        assertEquals(1, detail.getIntExtra("com.mellelix.co.commons.aa3", 0));
    }

    @Test
    public void anotherDayHoldsThatDaysEpisodesOnly() {
        open();
        waitUntil(() -> grid.getCount() == 2);
        fragment.reloadForDate(day(1));
        waitUntil(() -> grid.getCount() == 1 && !text(0, R.id.tvOverview).isEmpty());
        assertEquals("Harborlight Station", text(0, R.id.tvTitle));
        assertEquals("S1E5 Storm Warning", text(0, R.id.tvEpisode));
    }

    @Test
    public void aDayWithNothingLeavesTheListEmpty() {
        open();
        waitUntil(() -> grid.getCount() == 2);
        Calendar empty = Calendar.getInstance();
        empty.set(2001, Calendar.JANUARY, 1);
        // A one-element array lets the anonymous observer count redraws from inside its method.
        final int[] redraws = {0};
        fragment.reloadForDate(empty);
        // The observer is registered after the reload has started, so only a later notify from the
        // empty answer can count.
        grid.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                redraws[0]++;
            }
        });
        waitUntil(() -> redraws[0] > 0);
        assertEquals(0, grid.getCount());
        // Request 1 is the calendar call for the new day, with the date written yyyy-MM-dd in the
        // path.
        assertEquals("/calendars/all/shows/2001-01-01/1", server.requests("api.trakt.tv").get(1).path);
    }

    /** A details answer for the previous day that arrives after the day changed is not shown. */
    @Test
    public void aLateDetailsAnswerForThePreviousDayDoesNotFillTheNewRows() throws Exception {
        final CountDownLatch reached = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch answered = new CountDownLatch(1);
        final Tmdb tmdb = new Tmdb(server.catalogue());
        // Every TMDB request passes through, except requests for show 660201. Those signal
        // reached, block until release, then signal answered before replying.
        server.register("api.themoviedb.org", req -> {
            if (!req.path.startsWith("/3/tv/660201"))
                return tmdb.handle(req);
            reached.countDown();
            release.await();
            answered.countDown();
            return tmdb.handle(req);
        });
        try {
            open();
            waitUntil(() -> grid.getCount() == 2 && !text(1, R.id.tvOverview).isEmpty());
            // the previous day's request is at the server before the day changes
            assertTrue(reached.await(20, TimeUnit.SECONDS));
            Calendar orbitOnly = Calendar.getInstance();
            orbitOnly.set(2020, Calendar.SEPTEMBER, 18);
            // 18 September 2020 holds only the Orbit row, so the held request belongs to a day no
            // longer shown.
            fragment.reloadForDate(orbitOnly);
            waitUntil(() -> grid.getCount() == 1 && !text(0, R.id.tvOverview).isEmpty());
            String overview = text(0, R.id.tvOverview);

            release.countDown();
            answered.await();
            // After the held answer is sent, 500 ms passes so it would reach the grid if it were
            // going to.
            long end = System.currentTimeMillis() + 500;
            waitUntil(() -> System.currentTimeMillis() > end);
            assertEquals("Orbit of Small Things", text(0, R.id.tvTitle));
            // An unchanged overview proves the late details for 660201 were not applied to the new
            // row.
            assertEquals(overview, text(0, R.id.tvOverview));
        } finally {
            server.register("api.themoviedb.org", new Tmdb(server.catalogue()));
        }
    }

    /** The previous day's calendar answer that arrives after the day changed adds no rows. */
    @Test
    public void aLateCalendarAnswerForThePreviousDayAddsNoRows() throws Exception {
        final CountDownLatch reached = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch answered = new CountDownLatch(1);
        final String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        server.register("api.trakt.tv", req -> {
            // Only the calendar request for today's date is held; the request for the later day is
            // answered at once.
            if (req.path.contains(today)) {
                reached.countDown();
                release.await();
                answered.countDown();
            }
            return server.trakt().handle(req);
        });
        try {
            open();
            assertTrue(reached.await(20, TimeUnit.SECONDS));
            Calendar orbitOnly = Calendar.getInstance();
            orbitOnly.set(2020, Calendar.SEPTEMBER, 18);
            fragment.reloadForDate(orbitOnly);
            waitUntil(() -> grid.getCount() == 1);

            release.countDown();
            answered.await();
            long end = System.currentTimeMillis() + 500;
            waitUntil(() -> System.currentTimeMillis() > end);
            // Still one row, so the released answer for today was dropped.
            assertEquals(1, grid.getCount());
        } finally {
            server.register("api.trakt.tv", server.trakt());
        }
    }
}
