/*
 * Does all its work in onCreate: the layout is set only for the moment before MainActivity starts,
 * and finish takes this activity off the back stack.
 */
package com.mellelix.co;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.modyolo.hulu.R;

/**
 * The launcher: shows the app name, opens MainActivity and finishes, so back from the main screen
 * leaves the app.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
