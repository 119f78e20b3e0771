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

import f.c.d.l_2;
import f.c.d.o_2;

/**
 * Device-pin login: fetch a pin, show it with a countdown, and poll the check url until it is
 * activated. The key is then stored and RESULT_OK is returned.
 */
public class LoginAllDebridActivity extends BaseActivity {

    private ImageView backButton;
    private View contentView;
    private TextView codeText, intervalText;
    private i.a.u0.c_2 pendingRequest, checkRequest, pinRequest;
    private CountDownTimer countDownTimer;
    private AppPreferences appPreferences;
    private int expiresIn;

    @Override
    public int getLayoutResource() {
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
    String checkUrl = "";

    @Override
    public void setupListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        requestPin();
    }

    // polls the check url until the pin has been activated
    private void pollLogin(String url) {
        // Each poll replaces checkRequest, so only the latest request is held for disposal.
        checkRequest = HttpClient.checkAllDebridPin(url)
                .c(i.a.e1.b.b())
                .B(new RetryPolicy(600, 5000))
                .a(i.a.s0.d.a.a())
                .b(new i.a.x0.g_2<l_2>() {
                    @Override
                    public void a(@i.a.t0.f_2 l_2 response) throws Exception {
                        // A response without "data" ends the polling with no further request.
                        if (response.v().d("data")) {
                            o_2 dataResponse = response.v()
                                    .get("data")
                                    .v();
                            boolean isOk = dataResponse.get("activated").e();
                            if (!isOk) {
                                // Not yet activated: poll again. This repeats until activation, an
                                // error, or the activity is destroyed.
                                pollLogin(url);
                            } else {
                                Toast.makeText(LoginAllDebridActivity.this, "Login AllDebrid success!", Toast.LENGTH_SHORT).show();
                                String token = dataResponse.get("apikey").C();
                                // Stored under "token_all_debrid" before finishing, so the caller
                                // can read it on RESULT_OK. The result intent carries no data.
                                appPreferences.putString("token_all_debrid", token);
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    }
                }, new i.a.x0.g_2<Throwable>() {
                    @Override
                    public void a(@i.a.t0.f_2 Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Takes a duration in milliseconds, not a clock time. It ticks each second and closes the
     * screen when time runs out.
     */
    private CountDownTimer createTimerWithMillis(long expiresAt) {
        return new CountDownTimer(expiresAt, 1000L) {
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, e.g. 59999 ms shows "59".
                intervalText.setText("" + (millisUntilFinished / 1000));
            }

            public void onFinish() {
                // An expired pin cannot be activated, so the screen is closed.
                LoginAllDebridActivity.this.finish();
            }
        };
    }

    private void requestPin() {
        pinRequest = HttpClient.getAllDebridPin("https://api.alldebrid.com/v4/pin/get?agent=CINEMA-AGENT")
                .c(i.a.e1.b.b())
                .a(i.a.s0.d.a.a())
                .b(new i.a.x0.g_2<l_2>() {
                    @Override
                    public void a(@i.a.t0.f_2 l_2 response) throws Exception {
                        // A pin response without "data" leaves the content hidden and starts no
                        // polling or timer.
                        if (response.v().d("data")) {
                            o_2 dataResponse = response.v()
                                    .get("data")
                                    .v();
                            String code = dataResponse.get("pin").C();
                            // "expires_in" is in seconds. For example, 600 gives a 600000 ms
                            // countdown below.
                            expiresIn = dataResponse.get("expires_in").n();
                            checkUrl = dataResponse.get("check_url").C();
                            // Polling starts before the pin is shown, using the check url from
                            // this same response.
                            pollLogin(checkUrl);
                            contentView.setVisibility(View.VISIBLE);
                            codeText.setText(code);
                            intervalText.setText("" + expiresIn);
                            countDownTimer = createTimerWithMillis(expiresIn * 1000);
                            countDownTimer.start();
                        }
                    }
                }, new i.a.x0.g_2<Throwable>() {
                    @Override
                    public void a(@i.a.t0.f_2 Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Stops all requests and the timer, so no callback finishes or updates a destroyed activity.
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
        cancelSubscriptions();
    }

    Runnable placeholderRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

}
