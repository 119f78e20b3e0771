package com.mellelix.co;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.mediarouter.app.MediaRouteButton;

import com.mellelix.co.database.DatabaseHelper;
import com.mellelix.co.link.AppPreferences;
import com.mellelix.co.model.Cookie;
import com.mellelix.co.model.Episode;
import com.mellelix.co.model.Link;
import com.mellelix.co.model.MediaDataOnePlayer;
import com.mellelix.co.model.Season;
import com.mellelix.co.resolver.LinkResolverTask;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class LinkActivity extends AppCompatActivity {
    ImageView imgThumb, imgPlay, imgNext, imgStop, imgBack;
    TextView tvNameMovie, tvSubName, tvCountLink;
    ListView lvLink;
    MediaRouteButton mediaRouteButton;
    MaterialProgressBar loading;
    LinearLayout bannerContainer;
    LinkResolverTask resolverTask;
    Dialog loadingDialog;
    String releaseDate, playerPackage, movieName, cover, thumbnail, imdbId;
    AppPreferences preferences;
    DatabaseHelper database;
    long movieId;
    int mediaType;
    Season currentSeason;
    Episode currentEpisode;
    ArrayList<Season> seasons;
    ArrayList<Episode> episodes;
    ArrayList<Link> links;
    MediaDataOnePlayer mediaDataOnePlayer;

    void onclickPlay() {}
    void onClickNext() {}
    void onClickStop() {}
    void onclickBack() {}
    void showFallbackBanner() {}
    void requestFallbackAds() {}
    void playLink(Link link) {}
    void castLink(Link link) {}
    void downloadLink(Link link) {}
    void startForceDownload(String url) {}
    void copyLinkToClipboard(Link link) {}
    void showVideoPlayer(String url) {}
    void shareLink(Link link) {}
    void launchPlayer(Link link, MediaDataOnePlayer data, Cookie cookie) {}
    boolean hasStoragePermission() { return false; }
    void suggestInstallPlayer() {}
    void showPlayerDialog(int id) {}
}
