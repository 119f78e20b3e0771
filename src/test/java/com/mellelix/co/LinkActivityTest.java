/*
 * Opens LinkActivity with the extras the detail screen passes, then checks the links gathered from
 * each source, the episode filtering, and where each action on a resolved link ends up. Shared
 * helpers build the intent, store the provider settings and start the activity, waiting until its
 * loading view is gone before the links are read. Other helpers find a link by host and tap it,
 * choosing an action from the dialog unless a default action is set. Tests read the activity's
 * fields such as links, lvLink, loadingDialog and playerDialog directly. They catch started
 * intents, downloads and toasts through Robolectric shadows.
 */
package com.mellelix.co;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.material.tabs.TabLayout;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.mellelix.co.link.AppConfig;
import com.mellelix.co.link.AppPreferences;
import com.mellelix.co.link.AppUtils;
import com.mellelix.co.model.Episode;
import com.mellelix.co.model.Link;
import com.mellelix.co.model.Movie;
import com.mellelix.co.model.Season;
import com.mellelix.stub.CastDevice;
import com.mellelix.stub.HostPages;
import com.mellelix.stub.Reply;
import com.modyolo.hulu.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LinkActivityTest extends AppTest {
    /**
     * These are host prefixes; a movie's list must hold at least one link starting with each. An
     * entry ending in " - " matches any host name after that source.
     */
    static final String[] SOURCES = {"Vml - ", "Openvid - Voe", "Openvid - Dood", "Openvid - Sbp main", "Openvid - Sbp backup",
            "Vht - ", "5movies - ", "Host - ", "Provider - "};

    /** The provider settings the detail screen stores from the config file. */
    static void storeProviderConfig() {
        // The JSON is written straight into AppPreferences, so LinkActivity can be opened without
        // the detail screen having stored it first.
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.putString("sbplay", "{\"domain\":\"https://watchsb.com\",\"header\":\"watchsb:sbstream\",\"referer\":\"https://watchsb.com/\"}");
        prefs.putString("mixdrop", "{\"domain\":\"https://mixdrop.co\",\"header\":\"\",\"referer\":\"https://mixdrop.co/\"}");
        prefs.putString("upstream", "{\"domain\":\"https://upstream.to\",\"header\":\"\",\"referer\":\"https://upstream.to/\"}");
    }

    /** The extras DetailActivityMobile.openLinkActivity puts for a movie. */
    static Intent movieIntent(long tmdbId, String title, String date, String imdbId) {
        // The extra keys are used exactly as the activity reads them. aa3 is 0 for this movie
        // intent, and the episode test overrides it with 1. The image URLs are built from the id,
        // so 550101 gives .../p550101.jpg and .../b550101.jpg.
        return new Intent(RuntimeEnvironment.getApplication(), LinkActivity.class)
                .putExtra("com.mellelix.co.commons.ab7", false)
                .putExtra("com.mellelix.co.commons.aa1", tmdbId)
                .putExtra("com.mellelix.co.commons.aa2", title)
                .putExtra("com.mellelix.co.commons.aa8", date)
                .putExtra("com.mellelix.co.commons.aa4", "http://image.tmdb.org/t/p/original//p" + tmdbId + ".jpg")
                .putExtra("com.mellelix.co.commons.aa5", "http://image.tmdb.org/t/p/w1280//b" + tmdbId + ".jpg")
                .putExtra("com.mellelix.co.commons.aa3", 0)
                .putExtra("com.mellelix.co.commons.aa7", imdbId);
    }

    static LinkActivity open(Intent intent) {
        // setup() runs create, start and resume. The links are read only once the activity has
        // hidden its loading view.
        LinkActivity activity = Robolectric.buildActivity(LinkActivity.class, intent).setup().get();
        waitUntil(() -> activity.loading.getVisibility() == View.GONE);
        return activity;
    }

    static LinkActivity openGlassHarbor() {
        storeProviderConfig();
        return open(movieIntent(550101, "The Glass Harbor", "2019-03-14", "tt9000101"));
    }

    static int position(LinkActivity activity, String host) {
        // Returns the first link of that host, so a host listed twice is always tapped at its
        // first position. If there is no such link it throws, failing the test with the host
        // named.
        for (int i = 0; i < activity.links.size(); i++) {
            if (activity.links.get(i).getHost().equals(host))
                return i;
        }
        throw new AssertionError("no link of " + host);
    }

    /** Taps the link of that host; with no default action set, picks the action from the list. */
    static void tap(LinkActivity activity, String host, int actionIndex) {
        // A negative actionIndex means a default action is set, so no choice dialog is expected to
        // appear.
        activity.lvLink.performItemClick(null, position(activity, host), 0);
        if (actionIndex >= 0)
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(actionIndex);
    }

    static Intent nextStarted(LinkActivity activity) {
        // Peeking first lets the wait run without using up the intent. getNextStartedActivity then
        // removes it, so the next call sees the following one.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void movieGetsLinksFromEachSource() {
        // as a user: the poster opens the detail screen, which stores the provider config; play
        Movie movie = new Movie();
        // This goes through openDetail and the detail screen, so here the provider settings come
        // from that screen rather than from storeProviderConfig.
        movie.setId(550101);
        AppUtils.openDetail(RuntimeEnvironment.getApplication(), movie);
        DetailActivityMobile detail = Robolectric.buildActivity(DetailActivityMobile.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Play is tapped only once the detail's tabs exist and the upstream setting has been
        // stored.
        waitUntil(() -> ((TabLayout) detail.findViewById(R.id.tabs)).getTabCount() > 0
                && !AppPreferences.getInstance(detail).getString("upstream").isEmpty());
        detail.findViewById(R.id.imgPlay).performClick();
        LinkActivity activity = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("The Glass Harbor", activity.tvNameMovie.getText().toString());
        // A movie's subtitle is the year of its date, so 2019-03-14 gives 2019.
        assertEquals("2019", activity.tvSubName.getText().toString());
        for (String source : SOURCES) {
            boolean found = false;
            for (Link link : activity.links)
                found |= link.getHost().startsWith(source) && link.getUrl().contains("tt9000101");
            assertTrue(source, found);
        }
        // The count label has the form "<n> links", and the adapter shows every gathered link.
        assertEquals(activity.links.size() + " links", activity.tvCountLink.getText().toString());
        assertEquals(activity.links.size(), activity.lvLink.getAdapter().getCount());
        // no APS bid here, so the fallback banner shows
        assertTrue(activity.bannerContainer.getChildAt(0) instanceof IronSourceBannerLayout);
    }

    @Test
    public void episodeGetsTheLinksOfThatEpisodeOnly() {
        storeProviderConfig();
        ArrayList<Season> seasons = new ArrayList<>();
        for (int n = 1; n <= 2; n++) {
            Season season = new Season();
            season.setNumber(n);
            seasons.add(season);
        }
        // season 1 has episodes 1 to 4 and 10, whose tags begin with episode 1's
        ArrayList<Episode> episodes = new ArrayList<>();
        for (int n : new int[]{1, 2, 10}) {
            Episode episode = new Episode();
            // Episode ids come from 880210 + n, giving 880211, 880212 and 880220.
            episode.setId(880210 + n);
            episode.setEpisode_number(n);
            episodes.add(episode);
        }
        // Setting aa3 to 1 with the season and episode lists, with season 1 and episode 2 chosen,
        // turns the movie intent into an episode intent.
        Intent intent = movieIntent(660202, "Orbit of Small Things", "2020-09-18", "tt9000202")
                .putExtra("com.mellelix.co.commons.aa3", 1)
                .putExtra("com.mellelix.co.commons.ab2", seasons)
                .putExtra("com.mellelix.co.commons.ab8", seasons.get(0))
                .putExtra("com.mellelix.co.commons.ab3", episodes)
                .putExtra("com.mellelix.co.commons.ab6", episodes.get(1));
        LinkActivity activity = open(intent);
        assertEquals("Season 1 - Episode 2", activity.tvSubName.getText().toString());
        // Fewer sources are required than in SOURCES; Openvid - Dood, Sbp backup and Vht are not
        // expected for an episode.
        for (String source : new String[]{"Vml - ", "Openvid - Voe", "Openvid - Sbp main", "5movies - ", "Host - ", "Provider - "}) {
            boolean found = false;
            for (Link link : activity.links)
                found |= link.getHost().startsWith(source);
            assertTrue(source, found);
        }
        for (Link link : activity.links)
            assertTrue(link.getUrl(), link.getUrl().matches(".*tt9000202-s1e2(\\D.*)?"));

        // next: episode 10 of the season, searched afresh
        activity.imgNext.performClick();
        waitUntil(() -> activity.loading.getVisibility() == View.GONE);
        assertEquals("Season 1 - Episode 10", activity.tvSubName.getText().toString());
        assertFalse(activity.links.isEmpty());
        for (Link link : activity.links)
            assertTrue(link.getUrl(), link.getUrl().matches(".*tt9000202-s1e10(\\D.*)?"));
    }

    @Test
    public void unknownTitleGetsNoLinkAndTheLoadingStops() {
        storeProviderConfig();
        // Id 1 and tt0000001 match nothing, so every source ends with no link and the count reads
        // zero.
        LinkActivity activity = open(movieIntent(1, "Nowhere Road", "2001-05-05", "tt0000001"));
        assertEquals(0, activity.links.size());
        assertEquals("0 links", activity.tvCountLink.getText().toString());
        // Both hosts were still queried, so the empty list comes from empty answers rather than
        // from skipped sources.
        assertTrue(server.requests("5movies.to").size() > 0);
        assertTrue(server.requests("openvids.io").size() > 0);
    }

    @Test
    public void eachActionOnAResolvedLinkEndsInItsIntentOrClipboard() {
        LinkActivity activity = openGlassHarbor();
        String host = "Host - supervideo.tv";
        String stream = "https://hfs.supervideo.tv/hls/tt9000101/master.m3u8";
        PackageInfo player = new PackageInfo();
        // Installing the package lets the activity's package lookups find the external player that
        // play targets.
        player.packageName = "com.ae.video.bplayer";
        shadowOf(activity.getPackageManager()).installPackage(player);
        // androidx keeps one router for the whole run while the framework's router state is reset
        // between tests; asking for the service sets that state up again for this test
        activity.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        // Asking for the service above must happen before the router is used. The provider added
        // here offers the route that the cast action sends to.
        CastDevice device = new CastDevice(activity);
        MediaRouter router = MediaRouter.getInstance(activity);
        router.addProvider(device);
        // Idling the main looper runs the router's callbacks, so the route exists before the loop
        // looks for it.
        ShadowLooper.idleMainLooper();
        for (MediaRouter.RouteInfo route : router.getRoutes()) {
            if (route.getName().equals("Stub TV"))
                route.select();
        }
        // Idling again applies the route selection before the cast tap.
        ShadowLooper.idleMainLooper();
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

        tap(activity, host, 0); // play: the player gets the address and the data; a recent entry is kept
        Intent play = nextStarted(activity);
        assertEquals("com.ae.video.bplayer", play.getPackage());
        assertEquals(stream, play.getDataString());
        assertTrue(play.getStringExtra(LinkActivity.EXTRA_MEDIA_DATA).contains("\"urlPlay\":\"" + stream + "\""));
        assertTrue(activity.database.isRecent(550101));

        tap(activity, host, 1); // cast
        waitUntil(() -> device.received.size() == 1);
        assertEquals(stream, device.received.get(0).getDataString());
        router.removeProvider(device);

        tap(activity, host, 2); // download: to the download manager, as the default setting says
        waitUntil(() -> shadowOf(downloads).getRequestCount() == 1);
        tap(activity, host, 3); // force download
        waitUntil(() -> shadowOf(downloads).getRequestCount() == 2);
        // Ids 0 to 2 are checked and any missing id is skipped, so the check holds whichever ids
        // the two requests got. Every request found must carry the stream URL.
        for (long id = 0; id <= 2; id++) {
            if (shadowOf(downloads).getRequest(id) != null)
                assertEquals(stream, shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());
        }

        tap(activity, host, 4); // copy
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        waitUntil(() -> clipboard.hasPrimaryClip());
        assertEquals(stream, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        tap(activity, host, 5); // show the video player
        Intent view = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals(stream, view.getDataString());

        tap(activity, host, 6); // share
        // The share action starts a chooser; the send intent it wraps sits in EXTRA_INTENT.
        Intent share = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(stream, share.getStringExtra(Intent.EXTRA_TEXT));

        // the settings' default "Play with external video player" runs at once
        activity.preferences.putInt("action_default_click_link", 2);
        // A tap index of -1 is used because no dialog appears once a default action is stored.
        tap(activity, host, -1);
        assertEquals(stream, nextStarted(activity).getDataString());
        // and "Download with Advanced Download Manager" hands the download to that app
        activity.preferences.putInt("action_default_click_link", 3);
        tap(activity, host, -1);
        assertEquals(LinkActivity.ADM_PACKAGE, nextStarted(activity).getPackage());
    }

    @Test
    public void getVideoLinkTakesTheSecondStep() throws InterruptedException {
        LinkActivity activity = openGlassHarbor();
        // the second step's answer has no scheme, like the first step's can have
        HostPages pages = new HostPages(server.catalogue());
        server.register("streamtape.com", req -> req.path.equals("/get_video")
                ? Reply.redirect(pages.handle(req).headers.get("Location").substring(6)) : pages.handle(req));
        try {
            // Action 4 copies, so the fully resolved address lands on the clipboard, where the
            // test can read it.
            tap(activity, "5movies - Streamtape", 4);
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            waitUntil(() -> clipboard.hasPrimaryClip());
            assertEquals("https://tapecontent.net/radosgw/tt9000101/video.mp4", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            // The second request must carry the token taken from the first step's answer.
            assertEquals("tfm-tt9000101", server.await("streamtape.com", "/get_video", 0).param("token"));
            assertFalse(activity.loadingDialog.isShowing());
        } finally {
            // Puts the plain host-page handler back for later tests, even if an assertion failed.
            server.register(pages, "streamtape.com");
        }
    }

    @Test
    public void failedResolveShowsTheError() {
        LinkActivity activity = openGlassHarbor();
        // The link is built by hand and resolved directly with action 4, without going through the
        // list.
        Link gone = new Link();
        gone.setUrl("https://streamtape.com/e/rq-tt0000404");
        activity.resolveLink(gone, 4);
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        // A failed resolve shows the link_error text and still dismisses the loading dialog.
        assertEquals(activity.getString(R.string.link_error), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.loadingDialog.isShowing());
    }

    @Test
    public void vlcChosenInTheSettingsGetsPlayTxtOnceStorageIsAllowed() throws Exception {
        LinkActivity activity = openGlassHarbor();
        // Player setting 3 is paired with the package installed below, which is the one the play
        // intent must target.
        activity.preferences.putInt(AppConfig.DEFAULT_PLAYER_KEY, 3);
        PackageInfo player = new PackageInfo();
        player.packageName = "org.videolan.vlc";
        shadowOf(activity.getPackageManager()).installPackage(player);

        tap(activity, "Vml - Super fast", 0);
        // Without storage permission, play first opens playerDialog, whose positive button reads
        // restart_app.
        waitUntil(() -> activity.playerDialog != null);
        assertEquals(activity.getString(R.string.restart_app),
                ((AlertDialog) activity.playerDialog).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // The permission request shows up as a started REQUEST_PERMISSIONS intent, which is
        // consumed here so the next nextStarted sees the player.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted(activity).getAction());
        // Once the permission is granted, the same tap writes play.txt and starts the player with
        // the marker text extra.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(activity, "Vml - Super fast", 0);
        Intent play = nextStarted(activity);
        assertEquals("org.videolan.vlc", play.getPackage());
        assertEquals("super_film_plus", play.getStringExtra(Intent.EXTRA_TEXT));
        File file = new File(Environment.getExternalStorageDirectory(), "FilmPlus/OnePlayer/play.txt");
        // The file sits under the external storage directory and holds the movie name as JSON.
        assertTrue(new String(Files.readAllBytes(file.toPath())).contains("\"name\":\"The Glass Harbor\""));
    }

    @Test
    public void playWithoutThePlayerSuggestsInstallingIt() {
        LinkActivity activity = openGlassHarbor();
        // No player package is installed here, so play opens playerDialog instead of starting a
        // player.
        tap(activity, "Vml - Super fast", 0);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE) != null
                && activity.playerDialog != null);
        ((AlertDialog) activity.playerDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent store = nextStarted(activity);
        // The positive button opens the store page of the default player's package.
        assertEquals("market://details?id=com.ae.video.bplayer", store.getDataString());
    }
}
