/*
 * Calls the link-source helpers directly, without LinkActivity. It checks how they pick a season
 * and episode from a page, read a one-digit movie id, deliver links on the main thread, order
 * episodes, and build the search query. query() builds the SearchQuery each helper takes. Results
 * come back through listeners and are awaited with waitUntil, and the requests the helpers send
 * are read back from the server.
 */
package com.mellelix.co;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.mellelix.co.lookmovie.LookMovieResolver;
import com.mellelix.co.scraper2.EpisodeUrlTask;
import com.mellelix.co.scraper2.PaginationCallback;
import com.mellelix.co.scraper2.PaginationTask;
import com.mellelix.co.search.SearchQuery;
import com.mellelix.stub.Reply;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;

/** The rules the link sources read their pages by. */
@RunWith(RobolectricTestRunner.class)
public class LinkSourceRulesTest extends AppTest {

    /**
     * Type 1 is used for a show and 0 for a movie below; movies pass 0 for season and episode.
     */
    static SearchQuery query(int type, String title, int season, int episode) {
        SearchQuery query = new SearchQuery();
        query.setMediaType(type);
        query.setTitle(title);
        query.setSeason(season);
        query.setEpisode(episode);
        return query;
    }

    @Test
    public void lookMovieReadsTheRightEpisodeAndAOneDigitMovieIdAndListsOnTheMainThread() throws Exception {
        // The resolver takes its activity as a WeakReference; a started plain Activity is enough.
        WeakReference<Activity> activity = new WeakReference<>(Robolectric.buildActivity(Activity.class).setup().get());
        ArrayList<Boolean> onMain = new ArrayList<>();
        LookMovieResolver show = new LookMovieResolver(query(1, "Orbit of Small Things", 1, 1), activity, null);
        // For each link, the listener records whether it ran on the main looper.
        show.setListener(link -> onMain.add(Looper.myLooper() == Looper.getMainLooper()));
        // season 11 comes first on the page; season 1 must not match it
        show.resolveEpisode("https://lookmovie2.to/shows/play/2", "",
                "{\n    episode: '1',\n    id_episode: 990111,\n    season: '11'\n},\n{\n    episode: '1',\n    id_episode: 880211,\n    season: '1'\n},\n");
        // Season '11' comes first with the same episode '1'. A season match by prefix would take
        // id 990111, so the access request must carry 880211.
        assertEquals("880211", server.await("lookmovie215.xyz", "/api/v1/security/episode-access", 5000).param("id_episode"));
        // the access answer's streams and the manifest's links all reach the listener on the main thread
        waitUntil(() -> onMain.size() == 3);
        assertFalse(onMain.contains(false));

        LookMovieResolver movie = new LookMovieResolver(query(0, "The Glass Harbor", 0, 0), activity, null);
        // The page is passed in ready-made. Both the play link and id_movie end in the one-digit
        // id 1, which must be read whole and sent as id_movie.
        movie.handleWatchPage("/movies/view/1-the-glass-harbor-2019", Response.success(ResponseBody.create(null,
                "<a class=\"round-button\" href=\"https://lookmovie2.to/movies/play/1\">Watch</a>\n<script>\n    id_movie: 1,\n    year: '2019'\n</script>")));
        assertEquals("1", server.await("lookmovie215.xyz", "/api/v1/security/movie-access", 5000).param("id_movie"));
    }

    @Test
    public void fiveMoviesFindsEpisodeOneBeforeEpisodeTenAndTakesOnePageOfResults() {
        // Episode 10 comes before episode 1 on the page, and the text "Episode 10" begins with
        // "Episode 1", so a prefix match would return s1e10.
        server.register("shows.test", req -> Reply.html(200, "<div class=\"Season\"><ul><li>Season 1</li>"
                + "<li><a href=\"//shows.test/show/s1e10/\">Episode 10</a></li>"
                + "<li><a href=\"//shows.test/show/s1e1/\">Episode 1</a></li></ul></div>"));
        String[] episode = {null};
        EpisodeUrlTask episodes = new EpisodeUrlTask();
        episodes.setListener(url -> episode[0] = url);
        // The arguments are the show URL, then the season and the episode as strings.
        episodes.execute("https://shows.test/show/", "1", "1");
        waitUntil(() -> episode[0] != null);
        assertEquals("https://shows.test/show/s1e1/", episode[0]);

        // a title with a single page of results has no pagination
        ArrayList<ArrayList<String>> pages = new ArrayList<>();
        // Both outcomes add to pages, with null standing for a failure, so waiting on the size
        // catches either one.
        PaginationCallback collect = new PaginationCallback() {
            @Override
            public void onSuccess(ArrayList<String> urls) {
                pages.add(urls);
            }

            @Override
            public void onFailure() {
                pages.add(null);
            }
        };
        PaginationTask pagination = new PaginationTask();
        pagination.setListener(collect);
        pagination.execute(query(0, "The Glass Harbor", 0, 0));
        waitUntil(() -> pages.size() == 1);
        assertEquals(1, pages.get(0).size());
        // The single URL is the search page itself, with the spaces encoded as %20.
        assertTrue(pages.get(0).get(0).endsWith("search.php?q=The%20Glass%20Harbor"));

        // the title goes whole into the query, reserved characters and all
        PaginationTask reserved = new PaginationTask();
        reserved.setListener(collect);
        reserved.execute(query(0, "Salt & Pepper #2", 0, 0));
        waitUntil(() -> pages.size() == 2);
        // The second recorded request is this search. Its decoded q must keep & and #, so the
        // title was encoded whole rather than cut at those characters.
        assertEquals("Salt & Pepper #2", server.requests("5movies.to").get(1).param("q"));
    }
}
