/*
 * Signs the user in to Real-Debrid through three requests chained by callbacks. requestDeviceCode
 * shows the user code and passes the device code to pollCredentials. pollCredentials retries until
 * it gets a client id and secret, then passes them to requestToken, which stores the tokens and
 * returns RESULT_OK. Each step starts the next only from its success callback on the main thread,
 * so the requests never overlap. Any failure shows a toast and finishes without setResult, so the
 * caller gets RESULT_CANCELED. The three Disposable fields hold the requests so that onDestroy can
 * stop whichever one is still running.
 */
package com.mellelix.co;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellelix.co.base.BaseActivity;
import com.mellelix.co.link.AppConfig;
import com.mellelix.co.link.AppPreferences;
import com.mellelix.co.network.HttpClient;
import com.mellelix.co.network.RetryPolicy;
import com.modyolo.hulu.R;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Real-Debrid device login on TV, laid out like LoginTraktLand: a device code is requested and its
 * user code shown, the credentials are polled for until the user has approved the code on
 * real-debrid.com/device, then the token is requested. Client id, client secret, token, refresh
 * token and token type are stored and RESULT_OK is returned. Back finishes with RESULT_CANCELED.
 */
public class LoginRealDebridActivity extends BaseActivity {
    private ImageView backButton;
    private TextView inputCodeText;

    // Disposables
    private Disposable deviceCodeRequest;
    /**
     * Each step has its own field, so onDestroy can dispose every request that was started; a
     * field stays null until its step is reached.
     */
    private Disposable credentialsRequest;
    private Disposable tokenRequest;

    // Data
    private AppPreferences prefs;

    /**
     * The response's device_code goes only to the polling step, while user_code is what the user
     * types, shown in red through Html.fromHtml. If a field is missing, getAsString throws inside
     * the consumer, and RxJava routes that to the error consumer, which ends the screen with the
     * failure toast.
     */
    private void requestDeviceCode() {
        deviceCodeRequest = HttpClient.getRealDebridDeviceCode()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement response) throws Exception {
                        String deviceCode = response.getAsJsonObject().get("device_code").getAsString();
                        String code = response.getAsJsonObject().get("user_code").getAsString();
                        String text = "3)Input the following code: <font color='red'>" + code + "</font>";
                        inputCodeText.setText(Html.fromHtml(text));
                        // Polling starts only once the code is on screen, so the user can approve
                        // it while the retries run.
                        pollCredentials(deviceCode);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        Toast.makeText(getApplicationContext(), "Login Real-Debrid failed!", Toast.LENGTH_SHORT).show();
                        // finish without setResult leaves the caller with RESULT_CANCELED, the
                        // same result as pressing back.
                        finish();
                    }
                });
    }

    /**
     * The credentials request fails until the user has approved the code; each failure is retried
     * after 5 s, like the Trakt token polling.
     */
    private void pollCredentials(final String deviceCode) {
        // deviceCode is final because the anonymous consumer below hands it on to requestToken.
        credentialsRequest = HttpClient.getRealDebridCredentials(deviceCode)
                .retryWhen(new RetryPolicy(600, 5000))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement response) throws Exception {
                        String clientId = response.getAsJsonObject().get("client_id").getAsString();
                        String clientSecret = response.getAsJsonObject().get("client_secret").getAsString();
                        // The client id and secret are written before the token request, so they
                        // stay stored even if that request fails.
                        prefs.putString(AppConfig.REAL_DEBRID_CLIENT_ID_KEY, clientId);
                        prefs.putString(AppConfig.REAL_DEBRID_CLIENT_SECRET_KEY, clientSecret);
                        requestToken(clientId, clientSecret, deviceCode);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        Toast.makeText(getApplicationContext(), "Login Real-Debrid failed!", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    /**
     * The same deviceCode that was approved is sent with the new client id and secret in exchange
     * for the token.
     */
    private void requestToken(String clientId, String clientSecret, String deviceCode) {
        tokenRequest = HttpClient.getRealDebridToken(clientId, clientSecret, deviceCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement response) throws Exception {
                        JsonObject token = response.getAsJsonObject();
                        // All three token values are written before RESULT_OK is set, so a caller
                        // that sees RESULT_OK can read them from AppPreferences.
                        prefs.putString(AppConfig.REAL_DEBRID_TOKEN_KEY, token.get("access_token").getAsString());
                        prefs.putString(AppConfig.REAL_DEBRID_REFRESH_TOKEN_KEY, token.get("refresh_token").getAsString());
                        prefs.putString(AppConfig.REAL_DEBRID_TOKEN_TYPE_KEY, token.get("token_type").getAsString());
                        Toast.makeText(getApplicationContext(), "Login Real-Debrid success!", Toast.LENGTH_SHORT).show();
                        // The Intent carries no data; the result lives only in the preferences.
                        setResult(Activity.RESULT_OK, new Intent());
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        Toast.makeText(getApplicationContext(), "Login Real-Debrid failed!", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_real_debrid;
    }

    @Override
    public void initViews() {
        inputCodeText = findViewById(R.id.tvInputCodeRealDebrid);
        backButton = findViewById(R.id.imgBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * prefs must be set before requestDeviceCode, because its callbacks write to it.
     */
    @Override
    public void setupData() {
        prefs = AppPreferences.getInstance(getApplicationContext());
        requestDeviceCode();
    }

    @Override
    protected void onDestroy() {
        // Disposing stops a pending retry or response from writing prefs or touching the views
        // after the screen is gone; the null checks skip steps that were never reached.
        super.onDestroy();
        if (deviceCodeRequest != null)
            deviceCodeRequest.dispose();
        if (credentialsRequest != null)
            credentialsRequest.dispose();
        if (tokenRequest != null)
            tokenRequest.dispose();
    }
}
