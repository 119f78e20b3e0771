/*
 * Hosts the settings screen in a plain FragmentActivity and drives its rows as a user would. The
 * click, press and pick helpers idle the main looper after each action, so dialogs, listeners and
 * posted work have run. Results are then read back through AppPreferences, the database, the
 * latest toast and started intents. Several tests reopen the fragment to prove that row labels are
 * rebuilt from the stored values. Backup tests write under external storage, and network tests
 * check the server's recorded requests.
 */
package com.mellelix.co.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mellelix.co.AppTest;
import com.mellelix.co.FAQActivity;
import com.mellelix.co.LoginAllDebridActivity;
import com.mellelix.co.LoginRealDebridMobileActivity;
import com.mellelix.co.LoginTraktActivity;
import com.mellelix.co.database.DatabaseHelper;
import com.mellelix.co.link.AppPreferences;
import com.mellelix.co.model.Favorites;
import com.mellelix.co.model.WatchList;
import com.mellelix.stub.ApkHost;
import com.modyolo.hulu.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest extends AppTest {
    private FragmentActivity activity;
    private SettingsFragment fragment;
    private AppPreferences prefs;

    /** The settings screen in a plain host activity (its real host, MainActivity, is not needed). */
    private void open() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = SettingsFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        prefs = AppPreferences.getInstance(activity);
    }

    private void click(int id) {
        fragment.getView().findViewById(id).performClick();
        // Idling runs the work posted by the click, such as showing a dialog, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pick(ListView list, int position) {
        // Passes the built row view, the position, and the position again as id, as a real tap on
        // that row would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void choiceDialogRowsStoreTheChoiceAndShowIt() {
        PackageInfo mx = new PackageInfo();
        mx.packageName = "com.mxtech.videoplayer.ad";
        open();
        // The package is registered before the player row is clicked, and choosing item 2
        // afterwards shows "MX player".
        shadowOf(activity.getPackageManager()).installPackage(mx);
        // Each row: the view to click, the item index, the preference key, the label view and the
        // expected label. The stored int always equals the index picked.
        Object[][] rows = {
                {R.id.vSubtitleColor, 2, "subtitle_color_index", R.id.tvSubTitleColor, "Green"},
                {R.id.vSubtitleSize, 5, "index_subtitle_size", R.id.tvSubTitleSize, "20"},
                {R.id.vDefaultPlayer, 2, "default_player_filmplus", R.id.tvNameDefaultPlayer, "MX player"},
                {R.id.vDefaultContinueAction, 2, "continue_action_index_showguide", R.id.tvDefaultContinueAction, "Start over"},
                {R.id.vDefaultAction, 1, "action_default_click_link", R.id.tvDefaultAction, "Play with subtitle"},
                {R.id.vNumberLinkAuto, 3, "number_link_auto_play_next", R.id.tvNumberLinkAuto, "8"},
                {R.id.vDefaultTab, 1, "default_tab_new_one", R.id.tvTab, "Movies"},
                {R.id.vChangePosterSize, 2, "media_poster_size", R.id.tvPosterSize, "Large"}};
        for (Object[] row : rows) {
            click((int) row[0]);
            shadowOf(dialog()).clickOnItem((int) row[1]);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(row[1], prefs.getInt((String) row[2], -1));
            assertEquals(row[4], text((int) row[3]));
        }
        // Picking colour index 2 also stores a separate colour code string.
        assertEquals("#12FC03", prefs.getString("subtitle_color_code"));
        // The fragment is reopened, and every label must come back from the stored preferences.
        open();
        for (Object[] row : rows)
            assertEquals(row[4], text((int) row[3]));
    }

    @Test
    public void languageAndCategoryListsStoreTheChoiceAndShowIt() {
        open();
        click(R.id.vLanguage);
        ListView list = dialog().findViewById(R.id.lv_language);
        // Position 23 is English, the default, drawn in yellow as the current choice; 23 is also
        // the default passed at the getInt below.
        TextView english = (TextView) list.getAdapter().getView(23, null, list);
        assertEquals("English", english.getText().toString());
        assertEquals(Color.YELLOW, english.getCurrentTextColor());
        pick(list, 13);
        assertEquals("French", text(R.id.tvSubLanguage));
        // Picking position 13 stores that index plus the two- and three-letter codes.
        assertEquals(13, prefs.getInt("index_language", 23));
        assertEquals("fr", prefs.getString("country_code_alpha2"));
        assertEquals("fre", prefs.getString("country_code_alpha3"));

        click(R.id.vLanguageTwo);
        pick(dialog().findViewById(R.id.lv_language), 14);
        assertEquals("German", text(R.id.tvSubLanguageTwo));
        assertEquals("ger", prefs.getString("country_code_alpha3_two"));
        // Changing the second language leaves the first one's label intact.
        assertEquals("French", text(R.id.tvSubLanguage));

        AlertDialog languageDialog = dialog();
        click(R.id.vDefaultCateTv);
        // Both dialogs use lv_language, so the test waits for a new dialog to replace the language
        // one before reading it.
        waitUntil(() -> dialog() != languageDialog);
        list = dialog().findViewById(R.id.lv_language);
        assertEquals("Airing Today", ((TextView) list.getAdapter().getView(4, null, list)).getText().toString());
        pick(list, 5);
        assertEquals("Action & Adventure", text(R.id.tvDefaultCateTv));
        // Position 5 stores genre id 10759 and its name.
        assertEquals(10759, prefs.getInt("id_cate_tv", 0));
        assertEquals("Action & Adventure", prefs.getString("name_cate_tv"));
    }

    @Test
    public void checkboxRowsToggleTheirKey() {
        open();
        int[][] rows = {
                {R.id.vLanguageFilterOut, R.id.cbFilterOut}, {R.id.vAutoPlaySub, R.id.cbAutoPlaySub},
                {R.id.vAutoPlayNextEpisode, R.id.cbAutoPlayNextEpisode}, {R.id.vRealDebrid, R.id.cbRealDebrid},
                {R.id.vShowhindi, R.id.cbHindi}, {R.id.vHideEpisode, R.id.cbHideEpisode},
                {R.id.vHideSeason, R.id.cbHideSeason}, {R.id.vAdultVideo, R.id.cbAdultVideo},
                {R.id.vHideEpisodeThumb, R.id.cbHideEpisodeThumb}, {R.id.vHidePoster, R.id.cbHidePoster},
                {R.id.vHideTitleYear, R.id.cbHideTitleYear}, {R.id.vAutoSynWhenUpdate, R.id.cbSynWhenUpdate},
                {R.id.vForceTV, R.id.cbCheckForce}};
        String[] keys = {"filter_out_language", "is_auto_run_sub", "auto_play_next_epispde", "realdebrid_only",
                "show_hindi", "hide_episode", "hide_season", "adult_enable", "hide_episode_thumb", "hide_poster",
                "hide_title_and_year", "auto_backup_data_when_update", "force_tv_landscape"};
        // Each box's initial state is recorded first, so the test holds whatever the defaults are.
        // Passing before[i] as the default makes a key that was never written fail the check.
        boolean[] before = new boolean[rows.length];
        for (int i = 0; i < rows.length; i++) {
            before[i] = ((CheckBox) fragment.getView().findViewById(rows[i][1])).isChecked();
            click(rows[i][0]);
            assertEquals(keys[i], !before[i], prefs.getBoolean(keys[i], before[i]));
        }
        // The last row forces landscape at once and shows the restart toast.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals("Change will take effect when you restart app", toast());
        open();
        for (int i = 0; i < rows.length; i++)
            assertEquals(keys[i], !before[i], ((CheckBox) fragment.getView().findViewById(rows[i][1])).isChecked());
    }

    @Test
    public void backupThenRestoreBringsBackWatchlistWatchedAndFavourites() {
        open();
        DatabaseHelper db = new DatabaseHelper(activity);
        WatchList watch = new WatchList();
        watch.setmMovieId("660201");
        watch.setName("Harbor Lights");
        watch.setTmdb_type("1");
        db.addWatchList(watch);
        db.addEpisodeHistory(660201, "", "tv", 1, 2);
        Favorites favourite = new Favorites();
        favourite.setTmdbId(550101);
        favourite.setName("The Silent Harbor");
        favourite.setType(1);
        db.addFavorite(favourite);
        for (int row : new int[]{R.id.vSyncWatchlist, R.id.vSyncWatched, R.id.vSyncFavorite}) {
            click(row);
            assertEquals("Sync data success", toast());
        }
        // The favourites backup file path, also shown in the row's "Backup to " label.
        File backup = new File(Environment.getExternalStorageDirectory(), "FilmPlus/Backup/fav.backup");
        assertEquals("Backup to " + backup.getAbsolutePath(), text(R.id.tvPathSyncFavorite));
        assertTrue(backup.length() > 0);

        // After the database file is deleted, the same helper reads zero favourites, so the
        // restores below start from empty.
        activity.deleteDatabase(DatabaseHelper.DATABASE_NAME);
        assertEquals(0, db.getFavorites().size());
        for (int row : new int[]{R.id.vRestoreWatchlist, R.id.vRestoreFavorite, R.id.vRestoreWatched}) {
            click(row);
            assertEquals("Restore data success", toast());
        }
        // The watched restore completes later than its toast, so the test waits for the episode
        // row.
        waitUntil(() -> db.isEpisodeInHistory(660201, 1, 2));
        assertEquals("Harbor Lights", db.getAllWatchList().get(0).getName());
        assertEquals(550101, db.getFavorites().get(0).getTmdbId());
        assertEquals("The Silent Harbor", db.getFavorites().get(0).getName());
    }

    @Test
    public void backupAndRestoreSayWhenTheyFail() {
        open();
        // No backup file exists yet, so each restore must report failure.
        for (int row : new int[]{R.id.vRestoreWatchlist, R.id.vRestoreFavorite, R.id.vRestoreWatched}) {
            click(row);
            assertEquals("Restore data failed", toast());
        }
        // a folder stands where the backup file must be written
        assertTrue(new File(Environment.getExternalStorageDirectory(), "FilmPlus/Backup/fav.backup/x").mkdirs());
        // The directory blocks the file from being written, so the favourites backup must report
        // failure.
        click(R.id.vSyncFavorite);
        assertEquals("Sync data failed", toast());
    }

    @Test
    public void traktWatchedHistoryIsDownloadedIntoTheDatabase() {
        open();
        // Without a token, the row only toasts and sends no request.
        click(R.id.vSynWatched);
        assertEquals("You have to login to Trakt", toast());
        assertTrue(server.requests("api.trakt.tv").isEmpty());

        prefs.setString("token_trakt", "stub-token");
        click(R.id.vSynWatched);
        DatabaseHelper db = new DatabaseHelper(activity);
        // Seven history rows come from the server's watched answer, covering episodes of two shows
        // and a movie.
        waitUntil(() -> db.getHistory().size() == 7);
        assertTrue(db.isEpisodeInHistory(660201, 1, 3));
        assertTrue(db.isEpisodeInHistory(660203, 1, 2));
        assertTrue(db.isInHistory(550103));
        assertEquals("Download watched history successfully!", toast());
    }

    @Test
    public void missingPlayerIsDownloadedAndHandedToTheInstaller() {
        open();
        click(R.id.vDefaultPlayer);
        // Item 3 names a player that is not installed, so its apk is downloaded into the cache
        // dir. It is then handed to the installer with startActivityForResult.
        shadowOf(dialog()).clickOnItem(3);
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, intent.getAction());
        assertEquals("content://com.mellelix.co.fileprovider/cache/vlcplayer.apk", intent.getDataString());
        // The file length equals ApkHost.SIZE, so the whole download was written.
        assertEquals(ApkHost.SIZE, new File(activity.getCacheDir(), "vlcplayer.apk").length());
        assertNotNull(server.requests("archive.org").get(0));
        assertEquals("/download/VLCv2.0.6/org.videolan.vlc.apk", server.requests("archive.org").get(0).path);
    }

    @Test
    public void logoutDialogsClearTheirKeys() {
        String[] keys = {"token_real_debrid", "token_refresh_real_debrid", "token_type_real_debrid",
                "client_id_real_debrid", "client_secret_real_debrid", "token_all_debrid", "token_trakt", "apikey_premiumize"};
        // The keys are stored before open(), so the fragment starts in its logged-in state.
        AppPreferences stored = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        // Each key gets a value, so an empty string afterwards proves the logout cleared it.
        for (String key : keys)
            stored.setString(key, "value-" + key);
        open();
        assertEquals("Logout Real-Debrid", text(R.id.tvLoginRealDebrid));
        for (int row : new int[]{R.id.tvLoginRealDebrid, R.id.tvLoginToAllDebrid, R.id.vLoginTrakt, R.id.vLoginPremiumize}) {
            click(row);
            // The positive button confirms each logout dialog.
            press(DialogInterface.BUTTON_POSITIVE);
        }
        for (String key : keys)
            assertEquals(key, "", prefs.getString(key));
        assertEquals("Login Real-Debrid", text(R.id.tvLoginRealDebrid));
        assertEquals("Login to AllDebrid", text(R.id.tvLoginToAllDebrid));
        assertEquals("Login Trakt", text(R.id.tvLoginTrakt));
        assertEquals("Login to Premiumize", text(R.id.tvStatusPremiumize));
        // Once logged out, the same rows start the login activities for result.
        Object[][] logins = {{R.id.tvLoginRealDebrid, LoginRealDebridMobileActivity.class},
                {R.id.tvLoginToAllDebrid, LoginAllDebridActivity.class}, {R.id.vLoginTrakt, LoginTraktActivity.class}};
        for (Object[] login : logins) {
            click((int) login[0]);
            Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(((Class<?>) login[1]).getName(), intent.getComponent().getClassName());
        }
    }

    @Test
    public void premiumizeLoginStoresAnAcceptedKey() {
        open();
        click(R.id.vLoginPremiumize);
        ((EditText) dialog().findViewById(R.id.edtApikey)).setText("k7fy3q5uz6nb9kqy");
        // The entered key is confirmed and must end up stored and shown in both labels, with a
        // success toast.
        press(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> !prefs.getString("apikey_premiumize").isEmpty());
        assertEquals("k7fy3q5uz6nb9kqy", prefs.getString("apikey_premiumize"));
        assertEquals("Apikey: k7fy3q5uz6nb9kqy", text(R.id.tvStatusPremiumize));
        assertEquals("Logout Premiumize", text(R.id.tvTitlePremiumize));
        assertEquals("Login premiumize success!", toast());
    }

    @Test
    public void aboutAndFaqShowWhatTheAppShips() {
        open();
        click(R.id.tvAbout);
        // The about dialog shows the version string.
        assertEquals("1.5.2", ((TextView) dialog().findViewById(R.id.tvVersion)).getText().toString());
        click(R.id.tvFaq);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FAQActivity.class.getName(), intent.getComponent().getClassName());
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class, intent).setup().get();
        ListView list = faq.findViewById(R.id.lvFaq);
        // The FAQ list has one row for each entry of R.array.faq.
        assertEquals(faq.getResources().getStringArray(R.array.faq).length, list.getAdapter().getCount());
        String first = ((TextView) list.getAdapter().getView(0, null, list)).getText().toString();
        assertTrue(first, first.startsWith("How do I choose the subtitle language?\nOpen Settings"));
    }

    @Test
    public void rejectedKeyAndFailedDownloadLeaveNothingBehind() throws Exception {
        open();
        click(R.id.vLoginPremiumize);
        ((EditText) dialog().findViewById(R.id.edtApikey)).setText("not-a-key");
        press(DialogInterface.BUTTON_POSITIVE);
        // The key is sent in an account-info request. A full second after that request, nothing is
        // stored and the label still offers login.
        assertNotNull(server.await("www.premiumize.me", "/api/account/info", 5000));
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals("", prefs.getString("apikey_premiumize"));
        assertEquals("Login to Premiumize", text(R.id.tvStatusPremiumize));

        // nothing stores player_new_link, so the recommended player's download is asked for ""
        click(R.id.vDefaultPlayer);
        // The recommended player's dialog is kept so the wait below can tell a later dialog apart
        // from it.
        AlertDialog playerDialog = dialog();
        shadowOf(playerDialog).clickOnItem(1);
        // Waits until a later dialog has appeared and closed again, after which no installer may
        // have been started.
        waitUntil(() -> ShadowDialog.getLatestDialog() != playerDialog && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
