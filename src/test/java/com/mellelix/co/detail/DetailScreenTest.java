/*
 * Drives the phone and TV detail screens end to end against the server inherited from AppTest,
 * whose recorded requests the tests read back. open() builds a title's detail activity from the
 * intent a poster tap fires. fragment() waits until a fragment has a view. click() taps and then
 * idles the main looper, and started() waits for and removes the next started intent. The tests
 * check displayed texts, tab labels, extras passed on to the next activity, database rows and
 * request bodies. Tests that re-register a server host put its usual handler back in a finally
 * block so later tests see the normal answers.
 */
package com.mellelix.co.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.mellelix.co.AppTest;
import com.mellelix.co.DetailActivityLand;
import com.mellelix.co.DetailActivityMobile;
import com.mellelix.co.LinkActivity;
import com.mellelix.co.TrailerActivity;
import com.mellelix.co.database.DatabaseHelper;
import com.mellelix.co.fragment.EpisodeLandFragment;
import com.mellelix.co.link.AppPreferences;
import com.mellelix.co.link.AppUtils;
import com.mellelix.co.model.Episode;
import com.mellelix.co.model.Movie;
import com.mellelix.co.model.ProviderModel;
import com.mellelix.co.model.Season;
import com.mellelix.stub.Handler;
import com.mellelix.stub.PlayerApk;
import com.mellelix.stub.ProviderConfig;
import com.mellelix.stub.Reply;
import com.mellelix.stub.Req;
import com.modyolo.hulu.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest extends AppTest {
    /**
     * Prefix of every intent extra key the tests read or write; each use appends a short suffix
     * such as "aa1".
     */
    private static final String K = "com.mellelix.co.commons.";
    /**
     * Answers any request with status 503 and body "down"; registering it for a host makes every
     * call to that host fail.
     */
    private static final Handler DOWN = req -> Reply.text(503, "down");

    private Application app;
    private AppPreferences prefs;

    @Before
    public void takeApp() {
        // Runs before each test, so app and prefs always refer to the application instance of the
        // current test.
        app = RuntimeEnvironment.getApplication();
        prefs = AppPreferences.getInstance(app);
    }

    /** Opens a title the way a poster does (AppUtils.openDetail) and waits for its tabs. */
    private DetailActivityMobile open(long id, int type) {
        // Only id and type are set, the same two fields a poster tap passes.
        Movie movie = new Movie();
        movie.setId(id);
        movie.setType(type);
        AppUtils.openDetail(app, movie);
        // AppUtils.openDetail only fires an intent, so the activity is built from the intent the
        // shadow application recorded. Taking that intent also removes it, so started() later sees
        // only newer ones.
        DetailActivityMobile a = Robolectric.buildActivity(DetailActivityMobile.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TabLayout tabs = a.findViewById(R.id.tabs);
        // Tabs are not guaranteed right after setup returns; waiting for at least one means the
        // title's details were applied.
        waitUntil(() -> tabs.getTabCount() > 0);
        return a;
    }

    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        // A fragment can be registered before its view is created, so the wait requires both the
        // instance and its view.
        waitUntil(() -> find(a, type) != null && find(a, type).getView() != null);
        return find(a, type);
    }

    private static <T extends Fragment> T find(FragmentActivity a, Class<T> type) {
        // Only the activity's top-level fragments are searched. That is why the episode card below
        // is fetched through the season fragment's child manager instead.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String tabs(FragmentActivity a) {
        TabLayout tabs = a.findViewById(R.id.tabs);
        StringBuilder out = new StringBuilder();
        // Joins labels with "|"; for example, three tabs give "Overview|Season|See Also" and no
        // tabs give "".
        for (int i = 0; i < tabs.getTabCount(); i++) out.append(i > 0 ? "|" : "").append(tabs.getTabAt(i).getText());
        return out.toString();
    }

    /** Clicks as a user does, then lets ButterKnife take clicks again (it ignores them until the looper runs). */
    private static void click(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    private Intent started() {
        // Peeking does not consume the intent, so the wait can poll. The get that follows removes
        // it, so a second call waits for a newer start.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void movieOpensFromItsPosterWithDetailsOverviewAndRelatedTitles() {
        DetailActivityMobile a = open(550101, 0);
        assertEquals("The Glass Harbor", text(a.getWindow().getDecorView(), R.id.tvName));
        // Type 0 opens as a movie, which gets two tabs and no Season tab.
        assertEquals("Overview|See Also", tabs(a));
        View overview = fragment(a, DescriptionFragment.class).getView();
        assertEquals("2019-03-14", text(overview, R.id.tvDate));
        assertEquals("7.8", text(overview, R.id.tvVote));
        assertEquals("Drama, Mystery", text(overview, R.id.tvGenres));
        assertTrue(text(overview, R.id.tvOverview).startsWith("A lighthouse keeper's daughter"));

        AdapterView<?> related = fragment(a, SeeAlsoFragment.class).getView().findViewById(R.id.gridSeeAlso);
        // The related grid is filled later than the tabs, so the test waits for exactly two items
        // before reading their titles.
        waitUntil(() -> related.getCount() == 2);
        assertEquals("Shadows over Kestrel Bay", text(related.getAdapter().getView(0, null, related), R.id.tvTitle));
        assertEquals("The Garden of Hours", text(related.getAdapter().getView(1, null, related), R.id.tvTitle));
        // Simulates a tap on position 1 with item id 550103; the next detail screen must carry
        // that id under K + "aa1".
        related.performItemClick(null, 1, 550103);
        Intent next = started();
        assertEquals(DetailActivityMobile.class.getName(), next.getComponent().getClassName());
        assertEquals(550103, next.getLongExtra(K + "aa1", 0));
    }

    @Test
    public void showOpensOnTheTvScreenWithSeasonsEpisodesSwapAndPlay() {
        // The TV screen is a different class from the one open() builds, so its intent is written
        // by hand with the show's id and 1 under K + "aa3".
        Intent intent = new Intent(app, DetailActivityLand.class).putExtra(K + "aa1", 660201L).putExtra(K + "aa3", 1);
        DetailActivityLand a = Robolectric.buildActivity(DetailActivityLand.class, intent).setup().get();
        // Waits for the exact label string rather than a count, since a show gets a Season tab
        // between the other two.
        waitUntil(() -> tabs(a).equals("Overview|Season|See Also"));
        assertEquals("Harborlight Station", text(a.getWindow().getDecorView(), R.id.tvName));
        assertEquals(View.GONE, a.findViewById(R.id.cbWatched).getVisibility());

        SeasonFragment season = fragment(a, SeasonFragment.class);
        View root = season.getView();
        AdapterView<?> seasons = root.findViewById(R.id.lvSeason);
        AdapterView<?> episodes = root.findViewById(R.id.lvEpisode);
        assertEquals(1, seasons.getCount());
        assertEquals("Season 1", seasons.getItemAtPosition(0));
        waitUntil(() -> episodes.getCount() == 5);
        assertEquals("2. Low Tide Ledger", episodes.getItemAtPosition(1));

        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(1);
        // After the pager moves to page 1, the Season tab, the swap button must be visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.imgSwap).getVisibility());
        click(a.findViewById(R.id.imgSwap));
        // Swapping shows the season list and hides the episode pane; picking season 0 reloads its
        // five episodes.
        assertEquals(View.VISIBLE, seasons.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.vEpisode).getVisibility());
        seasons.performItemClick(null, 0, 0);
        waitUntil(() -> episodes.getCount() == 5);

        episodes.performItemClick(null, 1, 1);
        // Tapping position 1 places an EpisodeLandFragment in the season fragment's child
        // container. Matching the name makes sure the card now shows episode 2 and not an earlier
        // one.
        waitUntil(() -> {
            Fragment card = season.getChildFragmentManager().findFragmentById(R.id.episodeContainer);
            return card instanceof EpisodeLandFragment && card.getView() != null
                    && text(card.getView(), R.id.tvNameEpisode).equals("Low Tide Ledger");
        });
        click(root.findViewById(R.id.btnPlayEpisode));
        Intent link = started();
        assertEquals(LinkActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("Harborlight Station", link.getStringExtra(K + "aa2"));
        // Position 1 in the list is episode number 2 of season 1, and the whole season's five
        // episodes travel along as a parcelable list.
        assertEquals(1, ((Season) link.getParcelableExtra(K + "ab8")).getNumber());
        assertEquals(2, ((Episode) link.getParcelableExtra(K + "ab6")).getEpisode_number());
        assertEquals(5, link.getParcelableArrayListExtra(K + "ab3").size());
        assertEquals("tt9000201", link.getStringExtra(K + "aa7"));
        assertEquals(1, link.getIntExtra(K + "aa3", 0));
    }

    @Test
    public void starSavesAndRemovesTheFavouriteAndTheTraktCollection() throws Exception {
        // With a stored token, starring also syncs the collection on Trakt; without one, no
        // collection request is expected.
        prefs.putString("token_trakt", "tok");
        DetailActivityMobile a = open(660202, 1);
        DatabaseHelper db = new DatabaseHelper(app);
        View star = a.findViewById(R.id.imgStar);

        click(star);
        assertTrue(star.isActivated());
        // The title was opened with type 1, yet the favourite is found under type 0.
        assertTrue(db.isFavorite(660202, 0));
        // server.await returns the recorded request to that host and path, given 10000 ms. The
        // body lists the show's tmdb id under "shows", and the token goes out as a Bearer header.
        Req add = server.await("api.trakt.tv", "/sync/collection", 10000);
        assertEquals("{\"shows\":[{\"ids\":{\"tmdb\":660202}}]}", add.body);
        assertEquals("Bearer tok", add.header("Authorization"));

        click(star);
        assertFalse(star.isActivated());
        assertFalse(db.isFavorite(660202, 0));
        // Unstarring sends the same JSON body to the remove path.
        assertEquals(add.body, server.await("api.trakt.tv", "/sync/collection/remove", 10000).body);
    }

    @Test
    public void watchedBoxRecordsHistoryLocallyAndOnTraktOnlyWithAToken() throws Exception {
        DetailActivityMobile a = open(550102, 0);
        DatabaseHelper db = new DatabaseHelper(app);
        CheckBox watched = a.findViewById(R.id.cbWatched);

        // No token is stored yet, so these two toggles only add and delete the local history row.
        // The final count of 2 proves they sent nothing.
        click(watched);
        assertTrue(db.isInHistory(550102));
        click(watched);
        assertFalse(db.isInHistory(550102));

        prefs.putString("token_trakt", "tok");
        // With the token set, the box also posts the movie id to /sync/history and later to
        // /sync/history/remove.
        click(watched);
        assertTrue(db.isInHistory(550102));
        assertEquals("{\"movies\":[{\"ids\":{\"tmdb\":550102}}]}", server.await("api.trakt.tv", "/sync/history", 10000).body);
        click(watched);
        assertFalse(db.isInHistory(550102));
        assertNotNull(server.await("api.trakt.tv", "/sync/history/remove", 10000));
        assertEquals(2, server.requests("api.trakt.tv").size());
    }

    @Test
    public void playMarksWatchedAndOpensTheLinkScreen() {
        DetailActivityMobile a = open(550101, 0);
        // Play checks the watched box and records the history row before starting the link screen.
        click(a.findViewById(R.id.imgPlay));
        assertTrue(((CheckBox) a.findViewById(R.id.cbWatched)).isChecked());
        assertTrue(new DatabaseHelper(app).isInHistory(550101));

        Intent link = started();
        assertEquals(LinkActivity.class.getName(), link.getComponent().getClassName());
        // The default passed is true, so assertFalse proves the extra is present and false, not
        // merely missing.
        assertFalse(link.getBooleanExtra(K + "ab7", true));
        assertEquals(550101, link.getLongExtra(K + "aa1", 0));
        assertEquals("The Glass Harbor", link.getStringExtra(K + "aa2"));
        assertEquals("2019-03-14", link.getStringExtra(K + "aa8"));
        // The poster and backdrop paths are expanded to full image URLs of different sizes,
        // original and w1280.
        assertEquals("https://image.tmdb.org/t/p/original/p550101.jpg", link.getStringExtra(K + "aa4"));
        assertEquals("https://image.tmdb.org/t/p/w1280/b550101.jpg", link.getStringExtra(K + "aa5"));
        // The default of -1 tells a missing extra apart from the stored type 0.
        assertEquals(0, link.getIntExtra(K + "aa3", -1));
        assertEquals("tt9000101", link.getStringExtra(K + "aa7"));
    }

    @Test
    public void trailerPlaysTheTitlesYoutubeVideo() {
        DetailActivityMobile a = open(550101, 0);
        click(a.findViewById(R.id.vTrailer));
        Intent intent = started();
        // The trailer view starts TrailerActivity with the title's video key.
        assertEquals("GlsHrbrTr01", intent.getStringExtra(TrailerActivity.KEY_TRAILER));

        TrailerActivity trailer = Robolectric.buildActivity(TrailerActivity.class, intent).setup().get();
        assertEquals("The Glass Harbor", text(trailer.getWindow().getDecorView(), R.id.tvTitle));
        WebView web = trailer.findViewById(R.id.webView);
        // The web view loads the embed URL built from that key with autoplay=1 appended.
        assertEquals("https://www.youtube.com/embed/GlsHrbrTr01?autoplay=1", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void configRefreshStoresTheThreeProviders() {
        open(550101, 0);
        // A non-empty upstream entry is taken as the sign that the refresh has stored the
        // providers.
        waitUntil(() -> !prefs.getString("upstream").isEmpty());
        // Each row holds the preference key, the expected domain and the expected header. The
        // referer is always the domain plus "/".
        String[][] expected = {{"sbplay", "https://watchsb.com", "watchsb:sbstream"},
                {"mixdrop", "https://mixdrop.co", ""}, {"upstream", "https://upstream.to", ""}};
        for (String[] entry : expected) {
            ProviderModel provider = new Gson().fromJson(prefs.getString(entry[0]), ProviderModel.class);
            assertEquals(entry[1], provider.getDomain());
            assertEquals(entry[2], provider.getHeader());
            assertEquals(entry[1] + "/", provider.getReferer());
        }
        // One config fetch, and the counter stored back as 0, show the refresh ran exactly once.
        assertEquals(1, server.requests("raw.githubusercontent.com").size());
        assertEquals(0, prefs.getInt("auto_config_update", -1));
    }

    @Test
    public void firstRunPlayerChoiceDownloadsThePlayerAndOpensTheInstaller() {
        // The apk lands in Download under the last path segment of this link, oneplayer.apk.
        prefs.putString("player_new_link", "https://player.example/oneplayer.apk");
        open(550101, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Item 1 of the first-run player dialog is stored as player index 1 and starts the
        // download.
        shadowOf(dialog).clickOnItem(1);
        assertEquals(1, prefs.getInt("default_player_filmplus", 0));

        Intent install = started();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("com.mellelix.co.fileprovider", install.getData().getAuthority());
        // The installer must be granted read access to the FileProvider URI, or it could not open
        // the apk.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/oneplayer.apk");
        // More than half of PlayerApk.SIZE bytes must be on disk.
        assertTrue(apk.length() > PlayerApk.SIZE / 2);
    }

    @Test
    public void backCountsExitsAndTheThirdAsksForTheInterstitial() {
        // Trace: starting at 2, the first back raises the count to 3 and finishes. The second
        // screen opens normally at 3, and its back finishes and wraps the count to 1.
        prefs.putInt("count_exit_detail", 2);
        DetailActivityMobile first = open(550101, 0);
        click(first.findViewById(R.id.imgBack));
        assertTrue(first.isFinishing());
        assertEquals(3, prefs.getInt("count_exit_detail", 0));

        DetailActivityMobile second = open(550101, 0);
        assertFalse(second.isFinishing());
        click(second.findViewById(R.id.imgBack));
        assertTrue(second.isFinishing());
        assertEquals(1, prefs.getInt("count_exit_detail", 0));
    }

    // ---------------------------------------------------------------- edge cases of the rules above

    @Test
    public void showWhoseOnlySeasonIsSpecialsOpensWithIt() {
        // A show whose only season is Specials still gets the Season tab and a visible star, and
        // that season's two episodes load.
        DetailActivityMobile a = open(660204, 1);
        assertEquals("Overview|Season|See Also", tabs(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.imgStar).getVisibility());
        View root = fragment(a, SeasonFragment.class).getView();
        assertEquals("Specials", ((AdapterView<?>) root.findViewById(R.id.lvSeason)).getItemAtPosition(0));
        AdapterView<?> episodes = root.findViewById(R.id.lvEpisode);
        waitUntil(() -> episodes.getCount() == 2);
    }

    @Test
    public void unknownTitleHidesTheStarAndTitleWithoutVideoOpensNoTrailer() throws Exception {
        // Id 999 is sent without a type extra. The star ends hidden and no tab is ever added.
        Intent intent = new Intent(app, DetailActivityMobile.class).putExtra(K + "aa1", 999L);
        DetailActivityMobile missing = Robolectric.buildActivity(DetailActivityMobile.class, intent).setup().get();
        waitUntil(() -> missing.findViewById(R.id.imgStar).getVisibility() == View.GONE);
        assertEquals("", tabs(missing));

        DetailActivityMobile a = open(550105, 0);
        click(a.findViewById(R.id.vTrailer));
        // The videos request is awaited, then a short sleep and a looper idle let any reply be
        // handled. No started activity means a title without a video opens no trailer.
        assertNotNull(server.await("api.themoviedb.org", "/3/movie/550105/videos", 10000));
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void configFallsBackToTheSecondAddressOnceAndNoMore() throws Exception {
        // With the first address down, the config comes from config.example, which must be asked
        // exactly once.
        server.register("raw.githubusercontent.com", DOWN);
        try {
            open(550101, 0);
            waitUntil(() -> !prefs.getString("sbplay").isEmpty());
            assertEquals(1, server.requests("config.example").size());

            server.register("config.example", DOWN);
            // Both addresses are now down, and the counter is preset before clear() empties the
            // request log. The second open must try each address once and then stop.
            prefs.putInt("auto_config_update", 4);
            server.clear();
            open(550102, 0);
            assertNotNull(server.await("config.example", "/config/debian.json", 10000));
            // Thirty rounds of 10 ms sleeps and looper idles give any extra retry time to show up
            // in the log.
            for (int i = 0; i < 30; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(1, server.requests("config.example").size());
            assertEquals(1, server.requests("raw.githubusercontent.com").size());
        } finally {
            // Restores the usual config answer on both hosts even when an assertion failed.
            server.register("raw.githubusercontent.com", new ProviderConfig());
            server.register("config.example", new ProviderConfig());
        }
    }

    @Test
    public void failedPlayerDownloadSaysSoAndInstallsNothing() {
        // A link whose download fails must end in the error toast with no installer started.
        prefs.putString("player_new_link", "https://player.example/missing");
        open(550101, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitUntil(() -> "Download apk error!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
