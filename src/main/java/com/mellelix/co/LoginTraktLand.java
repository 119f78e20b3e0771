/*
 * Performs the same device-code sign-in without a web page: it shows the user code as text to be
 * entered elsewhere, polls for the access token and returns token and username to the caller.
 * setupData loads prefs and calls requestDeviceCode, whose response writes the code into the
 * instruction label and starts pollToken. A token leads to fetchUserProfile, and both its success
 * and failure paths end in returnToken. onDestroy disposes the three request handles.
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
import com.mellelix.co.link.AppPreferences;
import com.mellelix.co.network.HttpClient;
import com.mellelix.co.network.RetryPolicy;
import com.modyolo.hulu.R;

import com.google.gson.JsonElement;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class LoginTraktLand extends BaseActivity {
    private ImageView backButton;
    private TextView inputCodeText;

    // Disposables
    private Disposable deviceCodeRequest;
    private Disposable tokenRequest;
    private Disposable profileRequest;

    // Data
    private AppPreferences prefs;

    /**
     * Polls with the device code, retried as RetryPolicy decides. Here retryWhen sits after
     * subscribeOn, and each resubscription still runs on the io scheduler. When retries give up,
     * the screen closes with no result set, which the caller receives as RESULT_CANCELED.
     */
    private void pollToken(String deviceCode) {
        tokenRequest = HttpClient.getAccessToken(deviceCode)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryPolicy(600, 5000))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement response) throws Exception {
                        Toast.makeText(getApplicationContext(), "Login success", Toast.LENGTH_SHORT).show();
                        String accessToken = response.getAsJsonObject().get("access_token").getAsString();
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
     * Stores user.username and user.ids.slug and returns through returnToken. If the request or
     * parsing fails, the error path still returns the token, paired with whatever username an
     * earlier session stored.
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

                        returnToken(accessToken, username);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // The token is stored already, so the caller gets it even without the profile.
                        returnToken(accessToken, prefs.getString("username_trakt"));
                    }
                });
    }

    /**
     * The single RESULT_OK exit, putting token and username into the extras named token and
     * username.
     */
    private void returnToken(String accessToken, String username) {
        Intent intent = new Intent();
        intent.putExtra("token", accessToken);
        intent.putExtra("username", username);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    private void requestDeviceCode() {
        deviceCodeRequest = HttpClient.getDeviceCode()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement response) throws Exception {
                        String deviceCode = response.getAsJsonObject().get("device_code").getAsString();
                        String code = response.getAsJsonObject().get("user_code").getAsString();
                        // The code sits in a font tag so Html.fromHtml renders it in red. For
                        // example, code ABCD1234 shows as 3)Input the following code: ABCD1234,
                        // with only the code coloured.
                        String text = "3)Input the following code: <font color='red'>" + code + "</font>";
                        inputCodeText.setText(Html.fromHtml(text));
                        // Poll for token
                        pollToken(deviceCode);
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
        return R.layout.activity_login_trakt_land;
    }

    @Override
    public void initViews() {
        inputCodeText = findViewById(R.id.tvInputCodeTrakt);
        backButton = findViewById(R.id.imgBack);
        // Back closes without setting a result, so the caller gets RESULT_CANCELED even if a token
        // was saved earlier, because this screen keeps the default onBackPressed.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * prefs must be set before requestDeviceCode, because the polling and profile callbacks write
     * through it.
     */
    @Override
    public void setupData() {
        prefs = AppPreferences.getInstance(getApplicationContext());
        requestDeviceCode();
    }

    /**
     * Null checks skip requests that never started, for example when the screen closes before the
     * device code arrives.
     */
    public void disposeRequests() {
        if (deviceCodeRequest != null)
            deviceCodeRequest.dispose();
        if (tokenRequest != null)
            tokenRequest.dispose();
        if (profileRequest != null)
            profileRequest.dispose();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposeRequests();
    }
}
