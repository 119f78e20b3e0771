/*
 * Runs a device-code sign-in inside a screen with an embedded WebView and hands the resulting
 * access token back to the calling activity. initViews sets up the WebView and buttons, then
 * starts requestDeviceCode. Its response fills deviceCode and userCode, starts pollToken and loads
 * the activation page, where onPageFinished shows the user code for copying. A successful poll
 * stores the token, then fetchUserProfile stores the username and slug and finishes with
 * RESULT_OK. The three request handles are shared fields so that onDestroy can dispose them before
 * it wipes WebView data and cookies.
 */
package com.mellelix.co;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.mellelix.co.base.BaseActivity;
import com.mellelix.co.link.AppPreferences;
import com.mellelix.co.link.AppUtils;
import com.mellelix.co.network.HttpClient;
import com.mellelix.co.network.RetryPolicy;
import com.modyolo.hulu.R;

import com.google.gson.JsonElement;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class LoginTraktActivity extends BaseActivity {
    /**
     * Fixed user-agent string applied to the WebView in initViews, so every page is requested with
     * it rather than with the device default.
     */
    String userAgent = "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0";
    private WebView webView;
    private TextView codeText;
    private ProgressBar progressBar;
    private View loadingView;
    private TextView titleText;
    private ImageView backButton;
    private TextView copyText;

    // Disposables
    private Disposable deviceCodeRequest;
    private Disposable tokenRequest;
    private Disposable profileRequest;

    // Data
    private AppPreferences prefs;
    /**
     * Both codes start empty and are set together when the device-code response arrives. Until
     * then the copy button does nothing.
     */
    private String deviceCode = "";
    private String userCode = "";

    /**
     * Asks for the access token with the device code, and each failed attempt is resubscribed as
     * RetryPolicy decides. Only when the retries give up does the error consumer show a failure
     * toast and close the screen without setting a result. RxJava also routes an exception thrown
     * inside the success consumer to that error consumer, so a response without access_token ends
     * the same way.
     */
    private void pollToken(String deviceCode) {
        tokenRequest = HttpClient.getAccessToken(deviceCode)
                .retryWhen(new RetryPolicy(600, 5000))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement response) throws Exception {
                        Toast.makeText(getApplicationContext(), "Login success", Toast.LENGTH_SHORT).show();
                        String accessToken = response.getAsJsonObject().get("access_token").getAsString();
                        // The token is saved before the profile request so that a later profile
                        // failure, which goes through onBackPressed, can still return it.
                        prefs.putString("token_trakt", accessToken);
                        fetchUserProfile(accessToken);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        Toast.makeText(getApplicationContext(), "Login failed", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    /**
     * Reads user.username and user.ids.slug, stores both, and returns token and username with
     * RESULT_OK. A missing field makes the chained getAsJsonObject calls throw, which lands in the
     * error consumer instead.
     */
    private void fetchUserProfile(String accessToken) {
        profileRequest = HttpClient.getUserProfile(accessToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement response) throws Exception {
                        String username = response.getAsJsonObject().get("user").getAsJsonObject().get("username").getAsString();
                        String slug = response.getAsJsonObject().get("user").getAsJsonObject().get("ids").getAsJsonObject().get("slug").getAsString();
                        prefs.putString("username_trakt", username);
                        prefs.putString("slug_trakt", slug);

                        Intent intent = new Intent();
                        intent.putExtra("token", accessToken);
                        intent.putExtra("username", username);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // The token is stored already; back returns it to the caller.
                        onBackPressed();
                    }
                });
    }

    /**
     * First step of the flow: a single request for the device and user codes with no retry, so any
     * failure here closes the screen at once.
     */
    private void requestDeviceCode() {
        deviceCodeRequest = HttpClient.getDeviceCode()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement response) throws Exception {
                        // userCode must be set before the page loads, because onPageFinished
                        // copies it into the visible code label.
                        deviceCode = response.getAsJsonObject().get("device_code").getAsString();
                        userCode = response.getAsJsonObject().get("user_code").getAsString();

                        // Poll for token
                        pollToken(deviceCode);

                        // Load auth page
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // observeOn already delivers on the main thread, so runOnUiThread
                                // runs the load at once. The activation page opens only after
                                // polling has started.
                                webView.loadUrl("https://trakt.tv/activate");
                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        Toast.makeText(getApplicationContext(), "Login failed", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_trakt;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initViews() {
        // prefs is assigned first because onBackPressed and every success callback read or write
        // it.
        prefs = AppPreferences.getInstance(getApplicationContext());
        webView = (WebView) findViewById(R.id.webview);
        codeText = (TextView) findViewById(R.id.tvCodeActive);
        progressBar = (ProgressBar) findViewById(R.id.loading);
        loadingView = findViewById(R.id.vLoading);
        titleText = (TextView) findViewById(R.id.tvTitleLogin);
        backButton = (ImageView) findViewById(R.id.imgBack);
        copyText = (TextView) findViewById(R.id.tvCopy);

        backButton.requestFocus();

        titleText.setText("Login Trakt");

        webView.getSettings().setUserAgentString(userAgent);
        webView.setBackgroundColor(Color.DKGRAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Together with the form-data setting below, the login page is always fetched
        // fresh and typed form data is not saved.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // KitKat and later draw the WebView on a hardware layer, and older releases use a software
        // layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setDomStorageEnabled(true);

        // The client hides the loading overlay and reveals the user code when the activation page
        // finishes loading.
        webView.setWebViewClient(new TraktWebClient());

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Copies only once the user code is known. A tap before the device-code response is
        // ignored, with no toast.
        copyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(userCode)) {
                    Toast.makeText(getApplicationContext(), "Copied", Toast.LENGTH_SHORT).show();
                    AppUtils.copyToClipboard(userCode, getApplicationContext());
                }
            }
        });

        // Kick off OAuth device flow
        requestDeviceCode();
    }

    @Override
    public void setupData() {
    }

    /**
     * Disposes whichever requests have started. For example, if the screen closes before the
     * device code arrives, tokenRequest and profileRequest are still null and are skipped.
     */
    public void disposeRequests() {
        if (deviceCodeRequest != null)
            deviceCodeRequest.dispose();
        if (tokenRequest != null)
            tokenRequest.dispose();
        if (profileRequest != null)
            profileRequest.dispose();
    }

    /**
     * Replaces the default back behaviour: the result depends only on what is stored. A token from
     * an earlier session therefore also yields RESULT_OK, and no stored token gives
     * RESULT_CANCELED. This is also the exit taken when the profile request fails.
     */
    @Override
    public void onBackPressed() {
        String token = prefs.getString("token_trakt");
        String username = prefs.getString("username_trakt");

        if (!TextUtils.isEmpty(token)) {
            Intent intent = new Intent();
            intent.putExtra("token", token);
            intent.putExtra("username", username);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops pending callbacks from touching views or finishing an activity that is
        // already destroyed.
        disposeRequests();

        // Form data and cache are cleared and the WebView destroyed, so nothing typed on the
        // sign-in page is kept.
        if (webView != null) {
            webView.clearFormData();
            webView.clearCache(true);
            webView.destroy();
        }

        // Cookies are removed so the next sign-in starts without the web session. API 22 and up
        // use the CookieManager calls, and older releases go through CookieSyncManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(getApplicationContext());
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    private class TraktWebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            // Matches any address containing the activation URL, so only that page reveals the
            // code and copy button. The loading overlay is hidden after every page.
            if (url.contains("https://trakt.tv/activate")) {
                codeText.setVisibility(View.VISIBLE);
                copyText.setVisibility(View.VISIBLE);
                codeText.setText(userCode);
            }
        }

        /**
         * Both interceptors defer to the default, which returns null and lets the WebView load
         * each resource itself. The String overload serves releases before Lollipop.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }
    }
}
