package com.mellelix.co;

import androidx.appcompat.app.AppCompatActivity;

public class SearchActivity extends AppCompatActivity {
    public void onSearchItemSelected() {
    }
}
