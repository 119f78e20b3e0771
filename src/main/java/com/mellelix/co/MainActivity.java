package com.mellelix.co;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

public class MainActivity extends AppCompatActivity {
    View vCategory, vMovie, vHistory, vTvShow, vDownload, vCalendar, vFavorite, vSetting;
    ImageView imgCategory, imgMenu, imgSearch, imgStar, imgMore, imgMovie, imgTvShow;
    DrawerLayout mDrawerLayout;
    TextView tvMovie, tvShow, tvTitleCategory, tvSite;

    void clickCategory() {}
    void clickImageCategory() {}
    void clickMenu() {}
    void clickSearch() {}
    void clickImageStar() {}
    void clickMovie() {}
    void clickHistory() {}
    void clickTvShow() {}
    void clickDownload() {}
    void clickCalendar() {}
    void clickFavorite() {}
    void clickSetting() {}
}
