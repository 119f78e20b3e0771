package com.mellelix.co;

import androidx.appcompat.app.AppCompatActivity;

public class FavoriteActivity extends AppCompatActivity {
    public void onFavoriteLongPressed(com.mellelix.co.model.Favorites favorites) {
    }
}
