/*
 * Template for the app's activities: onCreate applies the landscape setting, sets the layout and
 * calls the hooks in order. Subclasses therefore find their views in initViews and load data in
 * setupData, after the views exist.
 */
package com.mellelix.co.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.mellelix.co.link.AppConfig;
import com.mellelix.co.link.AppPreferences;

/**
 * onCreate asks for landscape while the settings force it, sets the layout, then runs
 * initServices, initViews and setupData in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The settings' "force landscape" row holds for every screen opened after it.
        if (AppPreferences.getInstance(this).getBoolean(AppConfig.FORCE_TV_LANDSCAPE_KEY))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The layout has to be set before initViews runs, because that is where views are looked
        // up.
        setContentView(getLayoutId());
        initServices();
        initViews();
        setupData();
    }

    public abstract int getLayoutId();

    public void initServices() {
    }

    public abstract void initViews();

    public void setupData() {
    }
}
