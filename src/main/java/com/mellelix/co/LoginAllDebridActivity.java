/*
 * Signs the user in to AllDebrid with a device pin. It requests a pin, shows it with a countdown
 * of its lifetime, and polls the returned check url until the pin is activated. On activation the
 * api key is saved under "token_all_debrid" and the activity finishes with RESULT_OK. A request
 * error or the end of the countdown finishes it without setting a result. The requests and the
 * timer are stopped in onDestroy.
 */
package com.mellelix.co;

import android.content.Intent;
import android.os.CountDownTimer;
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
import com.google.gson.JsonObject;

public class LoginAllDebridActivity extends BaseActivity {

    private ImageView backButton;
    private View contentView;
    private TextView codeText, intervalText;
    /**
     * Handles to in-flight requests, kept so that onDestroy can dispose them.
     */
    private io.reactivex.disposables.Disposable pendingRequest, checkRequest, pinRequest;
    private CountDownTimer countDownTimer;
    private AppPreferences appPreferences;
    /**
     * Pin lifetime in seconds, taken from the pin response; the countdown runs for this many
     * seconds.
     */
    private int expiresIn;

    @Override
    public int getLayoutId() {
        return R.layout.login_all_debrid;
    }

    @Override
    public void initViews() {
        appPreferences = AppPreferences.getInstance(getApplicationContext());
        backButton = findViewById(R.id.imgBack);
        contentView = findViewById(R.id.vContent);
        codeText = findViewById(R.id.tvCodeActive);
        intervalText = findViewById(R.id.tvNumberInterval);
    }

    private String statusText = "";
    private String tag = LoginAllDebridActivity.class.getSimpleName();
    /**
     * Set from the pin response and passed to pollLogin.
     */
    String checkUrl = "";

    @Override
    public void setupData() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The pin request starts as soon as the views are set up; the content view is made visible
        // only once a pin arrives.
        requestPin();
    }

    // polls the check url until the pin has been activated
    private void pollLogin(String url) {
        // Each call subscribes after a 5 second delay, so an unactivated pin is checked about
        // every 5 seconds plus the request time. Errors pass through retryWhen with RetryPolicy
        // before they reach the failure handler. Each new poll replaces checkRequest, so only the
        // latest poll is disposed on destroy.
        checkRequest = HttpClient.checkAllDebridPin(url)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .retryWhen(new RetryPolicy(600, 5000))
                .delaySubscription(5, java.util.concurrent.TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<JsonElement>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull JsonElement response) throws Exception {
                        // A response without "data" stops polling silently, and the countdown then
                        // ends the activity.
                        if (response.getAsJsonObject().has("data")) {
                            JsonObject dataResponse = response.getAsJsonObject()
                                    .get("data")
                                    .getAsJsonObject();
                            // A missing field throws here, and RxJava routes that exception to the
                            // failure handler below.
                            boolean isOk = dataResponse.get("activated").getAsBoolean();
                            if (!isOk) {
                                // Not activated yet: a fresh delayed request starts, and its
                                // handle replaces checkRequest.
                                pollLogin(url);
                            } else {
                                Toast.makeText(LoginAllDebridActivity.this, "Login AllDebrid success!", Toast.LENGTH_SHORT).show();
                                String token = dataResponse.get("apikey").getAsString();
                                appPreferences.putString("token_all_debrid", token);
                                Intent intent = new Intent();
                                // The result intent carries no extras; the key is stored only in
                                // preferences.
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        Toast.makeText(LoginAllDebridActivity.this, "Login AllDebrid failed!", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    /**
     * Ticks once a second and shows the whole seconds left; for example, 95400 ms left shows "95".
     * When the time runs out the activity finishes.
     */
    private CountDownTimer createTimerWithMillis(long durationMillis) {
        return new CountDownTimer(durationMillis, 1000L) {
            public void onTick(long millisUntilFinished) {
                intervalText.setText("" + (millisUntilFinished / 1000));
            }

            public void onFinish() {
                LoginAllDebridActivity.this.finish();
            }
        };
    }

    private void requestPin() {
        pinRequest = HttpClient.getAllDebridPin("https://api.alldebrid.com/v4/pin/get?agent=CINEMA-AGENT")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<JsonElement>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull JsonElement response) throws Exception {
                        if (response.getAsJsonObject().has("data")) {
                            JsonObject dataResponse = response.getAsJsonObject()
                                    .get("data")
                                    .getAsJsonObject();
                            String code = dataResponse.get("pin").getAsString();
                            expiresIn = dataResponse.get("expires_in").getAsInt();
                            checkUrl = dataResponse.get("check_url").getAsString();
                            // Polling begins before the pin is shown, but the first check still
                            // waits 5 seconds.
                            pollLogin(checkUrl);
                            contentView.setVisibility(View.VISIBLE);
                            codeText.setText(code);
                            intervalText.setText("" + expiresIn);
                            // Converts seconds to milliseconds: an expires_in of 600 gives 600000.
                            countDownTimer = createTimerWithMillis(expiresIn * 1000);
                            countDownTimer.start();
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        Toast.makeText(LoginAllDebridActivity.this, "Login AllDebrid failed!", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    /**
     * Stops the pending requests and the countdown; each handle may be null if its step never
     * started.
     */
    public void cancelSubscriptions() {
        if (pendingRequest != null) {
            pendingRequest.dispose();
        }
        if (checkRequest != null) {
            checkRequest.dispose();
        }
        if (pinRequest != null) {
            pinRequest.dispose();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the countdown and the polling once the activity is gone, including
        // after a successful login.
        cancelSubscriptions();
    }

    Runnable placeholderRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

}
