package com.mellelix.co.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * onCreate sets the layout, then runs initServices, initViews and setupData in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
