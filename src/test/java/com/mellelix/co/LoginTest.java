/*
 * Runs each device-code login screen against the server and checks what ends up in AppPreferences
 * and in the result returned to the caller. Before each test, RxJava's computation scheduler is
 * replaced with a TestScheduler, so poll waits pass only when waitPolling or a test advances it.
 * After each test, the plugins and the server's Trakt state are reset. Phone screens are opened
 * from SettingsFragment inside a bare FragmentActivity, so their result can be fed back to
 * settings and its label read. TV screens are built directly.
 */
package com.mellelix.co;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mellelix.co.database.DatabaseHelper;
import com.mellelix.co.fragment.SettingsFragment;
import com.mellelix.co.link.AppPreferences;
import com.mellelix.stub.Reply;
import com.modyolo.hulu.R;

import java.net.URL;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The device logins against the sign-in stand-ins. The waits between polls (RetryPolicy, AllDebrid's
 * wait) run on a test clock, so a poll comes only when a test lets that clock run.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {
    /**
     * Every computation-scheduler wait in the screens runs on this clock, which moves only when
     * advanced.
     */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Set by fromSettings and read by backInSettings, so backInSettings works only after a
     * fromSettings call in the same test.
     */
    private FragmentActivity host;
    private SettingsFragment settings;
    private Intent loginIntent;

    @Before
    public void rxClock() {
        // Set before any screen is built, so the screens' waits get the test clock from the start.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    @After
    public void resetRxAndTrakt() {
        RxJavaPlugins.reset();
        server.trakt().reset();
    }

    /** waitUntil, with the poll clock running a second per step. */
    private void waitPolling(BooleanSupplier condition) {
        waitUntil(() -> {
            // Each check first moves the test clock by one second, so a 5-second wait has passed
            // after five checks.
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            return condition.getAsBoolean();
        });
    }

    /** What the user does on the service's site with the code the screen shows. */
    private static void userEnters(String path) throws Exception {
        // Opening the stream makes one GET request, which is all the activation needs; the body is
        // never read.
        new URL(server.url() + path).openStream().close();
    }

    private static AppPreferences prefs() {
        return AppPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int requests(String host, String path) {
        int n = 0;
        // Only exact path matches count, so code and token requests to the same host are told
        // apart.
        for (com.mellelix.stub.Req r : server.requests(host))
            n += r.path.equals(path) ? 1 : 0;
        return n;
    }

    private static void assertReturned(int result, Activity activity) {
        // The screen must have called finish, with setResult given this code.
        assertTrue(activity.isFinishing());
        assertEquals(result, shadowOf(activity).getResultCode());
    }

    /** Opens the settings screen (phone) in a plain host, taps the row and opens the login screen it asks for. */
    private <T extends Activity> T fromSettings(int row, Class<T> screen) {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        settings = new SettingsFragment();
        // commitNow attaches the fragment synchronously, so its view exists for the click below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        settings.getView().findViewById(row).performClick();
        // The row starts the login for a result; its intent is kept so backInSettings can answer
        // it.
        loginIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), loginIntent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, loginIntent).setup().get();
    }

    /** Hands the finished login screen's result back to the settings screen. */
    private String backInSettings(Activity login, int label) {
        // Delivers the login's result code and intent to the host as the answer to loginIntent,
        // from where it reaches SettingsFragment and updates the label read below.
        shadowOf(host).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        return ((TextView) settings.getView().findViewById(label)).getText().toString();
    }

    @Test
    public void traktOnAPhoneStoresTheTokenAndSettingsImportsTheCollection() {
        LoginTraktActivity activity = fromSettings(R.id.vLoginTrakt, LoginTraktActivity.class);
        WebView web = activity.findViewById(R.id.webview);
        // The shadow WebView only records the loaded URL, so the page-finished callback is called
        // by hand.
        waitUntil(() -> "https://trakt.tv/activate".equals(shadowOf(web).getLastLoadedUrl()));
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://trakt.tv/activate");
        // activate succeeds only for a code the server issued that has not expired.
        assertTrue(server.activate(text(activity, R.id.tvCodeActive)));

        waitPolling(activity::isFinishing);
        assertReturned(Activity.RESULT_OK, activity);
        Intent result = shadowOf(activity).getResultIntent();
        assertFalse(prefs().getString("token_trakt").isEmpty());
        assertEquals(prefs().getString("token_trakt"), result.getStringExtra("token"));
        assertEquals("stub_viewer", result.getStringExtra("username"));
        assertEquals("stub_viewer", prefs().getString("username_trakt"));
        assertEquals("stub_viewer", prefs().getString("slug_trakt"));

        assertEquals("Logged in to Trakt as stub_viewer", backInSettings(activity, R.id.tvNameLoginTrakt));
        DatabaseHelper favourites = new DatabaseHelper(host);
        // The collection import runs after the result reaches settings: two favourites of type 1
        // and one of type 0, including 550102 and 660202.
        waitUntil(() -> favourites.getFavoritesByType(1).size() == 2 && favourites.getFavoritesByType(0).size() == 1);
        assertTrue(favourites.isFavorite(550102, 1));
        assertTrue(favourites.isFavorite(660202, 0));
    }

    @Test
    public void traktOnTvStoresAndReturnsTokenAndUsername() {
        LoginTraktLand activity = Robolectric.buildActivity(LoginTraktLand.class).setup().get();
        // The label is "3)Input the following code: " followed by the code. That prefix is 28
        // characters long, so substring(28) is the code itself.
        waitUntil(() -> text(activity, R.id.tvInputCodeTrakt).startsWith("3)Input the following code: "));
        assertTrue(server.activate(text(activity, R.id.tvInputCodeTrakt).substring(28)));

        waitPolling(activity::isFinishing);
        assertReturned(Activity.RESULT_OK, activity);
        assertEquals(prefs().getString("token_trakt"), shadowOf(activity).getResultIntent().getStringExtra("token"));
        assertEquals("stub_viewer", shadowOf(activity).getResultIntent().getStringExtra("username"));
        assertEquals("stub_viewer", prefs().getString("slug_trakt"));
    }

    /** A code request that fails says so and closes; a profile request that fails still returns the token. */
    @Test
    public void traktOnTvSaysWhenNoCodeComesAndReturnsTheTokenWithoutAProfile() {
        // down holds the path that answers 503. Changing down[0] later moves the failure from the
        // code request to the profile request without registering a new handler.
        String[] down = {"/oauth/device/code"};
        server.register("api.trakt.tv", req -> req.path.equals(down[0]) ? Reply.json(503, "{}") : server.trakt().handle(req));
        try {
            LoginTraktLand failed = Robolectric.buildActivity(LoginTraktLand.class).setup().get();
            waitUntil(failed::isFinishing);
            assertEquals("Login failed", ShadowToast.getTextOfLatestToast());

            // Only the profile request fails now, and the token is still stored and returned.
            down[0] = "/users/settings";
            LoginTraktLand activity = Robolectric.buildActivity(LoginTraktLand.class).setup().get();
            waitUntil(() -> text(activity, R.id.tvInputCodeTrakt).startsWith("3)Input the following code: "));
            assertTrue(server.activate(text(activity, R.id.tvInputCodeTrakt).substring(28)));
            waitPolling(activity::isFinishing);
            assertReturned(Activity.RESULT_OK, activity);
            assertFalse(prefs().getString("token_trakt").isEmpty());
            assertEquals(prefs().getString("token_trakt"), shadowOf(activity).getResultIntent().getStringExtra("token"));
        } finally {
            server.register("api.trakt.tv", server.trakt());
        }
    }

    @Test
    public void allDebridShowsThePinAndStoresTheApiKey() throws Exception {
        LoginAllDebridActivity activity = fromSettings(R.id.tvLoginToAllDebrid, LoginAllDebridActivity.class);
        waitUntil(() -> activity.findViewById(R.id.vContent).getVisibility() == View.VISIBLE);
        // The countdown shown starts above 590 seconds.
        assertTrue(Integer.parseInt(text(activity, R.id.tvNumberInterval)) > 590);
        userEnters("/api.alldebrid.com/stub/activate?pin=" + text(activity, R.id.tvCodeActive));

        waitPolling(activity::isFinishing);
        assertReturned(Activity.RESULT_OK, activity);
        // The key must arrive at its full 40 characters.
        assertEquals(40, prefs().getString("token_all_debrid").length());
        assertEquals("Logout to AllDebrid", backInSettings(activity, R.id.tvLoginToAllDebrid));
    }

    private void realDebrid(LoginRealDebridActivity activity) throws Exception {
        waitUntil(() -> text(activity, R.id.tvInputCodeRealDebrid).startsWith("3)Input the following code: "));
        userEnters("/api.real-debrid.com/stub/activate?user_code=" + text(activity, R.id.tvInputCodeRealDebrid).substring(28));

        waitPolling(activity::isFinishing);
        assertReturned(Activity.RESULT_OK, activity);
        // All five values the Real-Debrid flow stores must arrive at their full lengths, and the
        // token type must be Bearer.
        assertEquals(16, prefs().getString("client_id_real_debrid").length());
        assertEquals(40, prefs().getString("client_secret_real_debrid").length());
        assertEquals(52, prefs().getString("token_real_debrid").length());
        assertEquals(52, prefs().getString("token_refresh_real_debrid").length());
        assertEquals("Bearer", prefs().getString("token_type_real_debrid"));
    }

    @Test
    public void realDebridOnAPhoneStoresTheFiveKeys() throws Exception {
        LoginRealDebridMobileActivity activity = fromSettings(R.id.tvLoginRealDebrid, LoginRealDebridMobileActivity.class);
        realDebrid(activity);
        assertEquals("Logout Real-Debrid", backInSettings(activity, R.id.tvLoginRealDebrid));
    }

    @Test
    public void realDebridOnTvStoresTheFiveKeys() throws Exception {
        realDebrid(Robolectric.buildActivity(LoginRealDebridActivity.class).setup().get());
    }

    @Test
    public void anExpiredCodeOrAPinNeverActivatedEndsWithoutKeys() {
        // An expiry of 0 makes the issued code already expired, so the activation below is
        // refused.
        server.trakt().setExpiresIn(0);
        LoginTraktActivity trakt = Robolectric.buildActivity(LoginTraktActivity.class).setup().get();
        waitUntil(() -> requests("api.trakt.tv", "/oauth/device/token") > 0);
        WebView web = trakt.findViewById(R.id.webview);
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://trakt.tv/activate");
        assertFalse(server.activate(text(trakt, R.id.tvCodeActive)));
        // More than two token polls show the screen keeps polling after the refused code, until
        // the user leaves.
        waitPolling(() -> requests("api.trakt.tv", "/oauth/device/token") > 2);
        // Going back without a token returns RESULT_CANCELED and leaves the stored token empty.
        trakt.findViewById(R.id.imgBack).performClick();
        assertReturned(Activity.RESULT_CANCELED, trakt);
        assertEquals("", prefs().getString("token_trakt"));

        LoginAllDebridActivity allDebrid = Robolectric.buildActivity(LoginAllDebridActivity.class).setup().get();
        waitUntil(() -> allDebrid.findViewById(R.id.vContent).getVisibility() == View.VISIBLE);
        // This expiry runs on the main looper, not on the test clock. After 590 seconds the screen
        // is still open; 10 more, 600 in all, close it as canceled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(590));
        assertFalse(allDebrid.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertReturned(Activity.RESULT_CANCELED, allDebrid);
        assertEquals("", prefs().getString("token_all_debrid"));
    }

    /** The PIN is checked once every 5 seconds, not again at once after a "not yet" answer. */
    @Test
    public void allDebridWaitsBetweenChecks() throws Exception {
        LoginAllDebridActivity activity = Robolectric.buildActivity(LoginAllDebridActivity.class).setup().get();
        waitUntil(() -> activity.findViewById(R.id.vContent).getVisibility() == View.VISIBLE);
        // The first PIN check comes only after five seconds on the test clock.
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        waitUntil(() -> requests("api.alldebrid.com", "/v4/pin/check") > 0);
        // A real second passes with the test clock held. A count still at 1 shows that a "not yet"
        // answer did not trigger an immediate recheck.
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(1, requests("api.alldebrid.com", "/v4/pin/check"));
        // Another five seconds bring the second check.
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        waitUntil(() -> requests("api.alldebrid.com", "/v4/pin/check") == 2);
    }

    /** Leaving the TV Trakt screen stops its polling. */
    @Test
    public void traktOnTvStopsPollingWhenClosed() {
        ActivityController<LoginTraktLand> screen = Robolectric.buildActivity(LoginTraktLand.class).setup();
        // One token request shows polling has begun before the screen is closed.
        waitUntil(() -> requests("api.trakt.tv", "/oauth/device/token") == 1);
        screen.pause().stop().destroy();
        long end = System.currentTimeMillis() + 1000;
        // For a full real second the test clock keeps advancing, one second per check. A count
        // still at 1 shows the closed screen sent no further polls.
        waitPolling(() -> System.currentTimeMillis() > end);
        assertEquals(1, requests("api.trakt.tv", "/oauth/device/token"));
    }
}
