/*
 * Shows one movie or TV show picked by its TMDB id and fills the header, title and a tabbed
 * ViewPager from remote data. initViews reads the id and mediaType from the intent. It calls
 * loadExternalIds, whose success and failure both chain into loadDetails, and detailsConsumer
 * fills the shared fields before it installs the pager adapter, so each fragment gets its
 * arguments from them. The star and watched controls write to a local DatabaseHelper and, when a
 * stored token exists, send the same change through HttpClient. Preference counters decide when to
 * refresh remote player config, offer a player and show an interstitial on exit, and ad loading
 * falls back between the Amazon, Unity and IronSource SDKs. Every RxJava subscription is kept in a
 * field so onDestroy can dispose it.
 */
package com.mellelix.co;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.PinkiePie;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdBannerListener;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdInterstitial;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdView;
import com.amazon.device.ads.SDKUtilities;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mellelix.co.base.BaseActivity;
import com.mellelix.co.database.DatabaseHelper;
import com.mellelix.co.detail.DescriptionFragment;
import com.mellelix.co.detail.SeasonFragment;
import com.mellelix.co.detail.SeeAlsoFragment;
import com.mellelix.co.link.AppConfig;
import com.mellelix.co.link.AppPreferences;
import com.mellelix.co.link.AppUtils;
import com.mellelix.co.link.MovieListParser;
import com.mellelix.co.listener.DownloadListener;
import com.mellelix.co.listener.RequestCallback;
import com.mellelix.co.model.Category;
import com.mellelix.co.model.Episode;
import com.mellelix.co.model.Favorites;
import com.mellelix.co.model.Season;
import com.mellelix.co.network.HttpClient;
import com.mellelix.co.task.ConfigDownloader;
import com.mellelix.co.task.DownloadApkTask;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.modyolo.hulu.R;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import io.reactivex.annotations.NonNull;

import java.io.File;
import java.util.ArrayList;

/**
 * Fields left package-visible (interstitialAd, downloadTask, downloadListener, preferences) are
 * read and written by InterstitialAdCallback and PlayerChoiceListener, which hold a reference to
 * this activity.
 */
public class DetailActivityMobile extends BaseActivity {
    private Unbinder unbinder;
    /**
     * Assigned by InterstitialAdCallback.onSuccess and shown from its onAdLoaded, so it is null
     * until an Amazon interstitial has been answered.
     */
    DTBAdInterstitial interstitialAd;
    /**
     * Created only in loadIronSourceBanner when the app is not purchased; onStop destroys it
     * through IronSource.destroyBanner.
     */
    private IronSourceBannerLayout ironSourceBanner;
    private DTBAdRequest interstitialAdRequest;

    /**
     * Both dialogs are kept in fields so onStop can dismiss them if they are still showing when
     * the activity stops.
     */
    private AlertDialog installDialog;
    private AlertDialog extraDialog;
    /**
     * Created fresh in downloadListener.onStart for every download; onProgress, onComplete and
     * onError only touch it when it is non-null.
     */
    private ProgressDialog downloadDialog;

    private ConfigDownloader configDownloader;
    /**
     * Replaced on every download start, here or in PlayerChoiceListener; the progress dialog's
     * cancel listener cancels whichever task is current.
     */
    DownloadApkTask downloadTask;

    private DTBAdView bannerView;
    private DTBAdRequest bannerAdRequest;

    /**
     * Receives DownloadApkTask callbacks: onStart opens a horizontal progress dialog, onProgress
     * moves it, and onComplete closes it and hands the APK file to the system package installer.
     */
    DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onStart() {
            // Showing a dialog on an activity that is finishing can fail with a bad window token,
            // so no dialog is built then, and the later callbacks see a null or stale dialog and
            // skip it.
            if (!isFinishing()) {
                downloadDialog = new ProgressDialog(DetailActivityMobile.this, R.style.ProgressDialog);
                // Below API 21 the dialog window background is made transparent; from 21 the
                // ProgressDialog style alone decides the look.
                if (Build.VERSION.SDK_INT < 21) {
                    if (downloadDialog.getWindow() != null) {
                        downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                }

                // With a maximum of 100 the values passed to onProgress act as percentages, for
                // example 42 fills 42 percent of the bar.
                downloadDialog.setMax(100);
                downloadDialog.setMessage("Downloading...");
                downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // A touch outside cancels the dialog, and the cancel listener then also stops the
                // running download instead of leaving it in the background.
                downloadDialog.setCanceledOnTouchOutside(true);
                downloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();

                        if (downloadTask != null) {
                            // cancel(true) also interrupts the task's worker thread, so a blocking
                            // read can stop early.
                            downloadTask.cancel(true);
                        }
                    }
                });

                downloadDialog.show();
            }
        }

        @Override
        public void onProgress(int percent) {
            // The dialog can be null when onStart returned early because the activity was
            // finishing, hence the null check.
            if (downloadDialog != null && !isFinishing()) {
                downloadDialog.setProgress(percent);
            }
        }

        @Override
        public void onComplete(File file) {
            // The dialog is closed before the install screen opens, whether or not a file arrived.
            if (downloadDialog != null && !isFinishing()) {
                downloadDialog.dismiss();
            }

            // A null file means no APK was produced, so nothing is launched.
            if (file != null) {
                Intent intent;
                if (Build.VERSION.SDK_INT >= 24) {
                    intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                    intent.setData(FileProvider.getUriForFile(getApplicationContext(), "com.mellelix.co.fileprovider", file));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    // Older versions accept a plain file URI; the APK MIME type lets the installer
                    // pick it up and NEW_TASK starts it in its own task.
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(intent);
            }
        }

        @Override
        public void onError() {
            // The toast uses the application context, so it appears even when the activity is
            // already finishing.
            Toast.makeText(getApplicationContext(), "Download apk error!", Toast.LENGTH_SHORT).show();

            if (downloadDialog != null && !isFinishing()) {
                downloadDialog.dismiss();
            }
        }
    };


    // <editor-fold defaultstate="collapsed" desc="Views">
    @BindView(R.id.tabs)
    com.google.android.material.tabs.TabLayout tabs;
    @BindView(R.id.imgHeader)
    ImageView imgHeader;
    @BindView(R.id.imgBackground)
    ImageView imgBackground;
    @BindView(R.id.imgStar)
    ImageView imgStar;
    @BindView(R.id.cbWatched)
    CheckBox cbWatched;
    @BindView(R.id.imgPlay)
    ImageView imgPlay;
    @BindView(R.id.vTrailer)
    View vTrailer;
    @BindView(R.id.imgBack)
    ImageView imgBack;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.imgSwap)
    ImageView imgSwap;
    @BindView(R.id.bannerContainer)
    LinearLayout bannerContainer;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.fbPlay)
    FloatingActionButton fbPlay;
    // </editor-fold>

    private ArrayList<Category> genres;
    /**
     * Filled only for shows by detailsConsumer, with season 0 dropped when other seasons exist;
     * openLinkActivity and the season tab read it.
     */
    private ArrayList<Season> seasons;
    /**
     * Episodes of the first season, set by loadEpisodes or, for one special id, by
     * MovieListParser.createEpisodes; it stays null until that happens.
     */
    private ArrayList<Episode> episodes;
    /**
     * getPageTitle picks from this array by position, remapping position 1 for movies to the last
     * entry.
     */
    public String tabTitles[] = {"Overview", "Season", "See Also"};
    /**
     * 0 is handled as a movie (runtime, title, release_date, watched checkbox) and 1 as a show
     * (name, first_air_date, seasons); a missing intent extra leaves 0.
     */
    private int mediaType = 0;
    private long tmdbId;
    private String backdropUrl;
    private String posterUrl;
    /**
     * Keeps the raw poster path stored with a favorite, while posterUrl holds the full image URL
     * built from it.
     */
    private String posterPath = "";
    private String title = "";
    private String releaseDate = "";
    private int runtime = 0;
    private double voteAverage = 0;
    private String overview = "";
    private String trailerKey;
    private String imdbId = "";
    private long tvdbId;
    private DatabaseHelper watchlistStore;
    AppPreferences preferences;
    private androidx.fragment.app.Fragment descriptionFragment;
    private androidx.fragment.app.Fragment seeAlsoFragment;
    private androidx.fragment.app.Fragment swapFragment;
    /**
     * Set by the Unity load listener in loadUnityAds and read by onBackPressed to choose between
     * the Unity and IronSource paths.
     */
    private boolean unityAdLoaded = false;

    /**
     * Shared by the config callbacks in loadPlayerConfig to parse the downloaded text and to turn
     * each section back into a JSON string.
     */
    private com.google.gson.Gson jsonParser;

    private io.reactivex.disposables.Disposable detailsDisposable;
    private io.reactivex.disposables.Disposable trailerDisposable;
    private io.reactivex.disposables.Disposable episodesDisposable;
    private io.reactivex.disposables.Disposable addCollectionDisposable;
    private io.reactivex.disposables.Disposable removeCollectionDisposable;
    private io.reactivex.disposables.Disposable addWatchedDisposable;
    private io.reactivex.disposables.Disposable removeWatchedDisposable;
    private io.reactivex.disposables.Disposable externalIdsDisposable;

    @OnClick(R.id.imgBack)
    void clickBack() {
        // Routing through onBackPressed makes the on-screen back button count exits and show ads
        // just like the system back key.
        onBackPressed();
    }

    @OnClick(R.id.imgSwap)
    void clickSwap() {
        // swapFragment is only set when the pager builds page 1 for a show, so for movies or
        // before details load it is null and the click does nothing.
        if (swapFragment != null) {
            ((SeasonFragment) swapFragment).swap();
        }
    }

    @OnClick(R.id.vTrailer)
    void clickTrailer() {
        openTrailer();
    }

    /**
     * Offers two players; the list index reaches PlayerChoiceListener, where 0 means the internal
     * player and 1 the player named in preferences, with built-in defaults when those preferences
     * are empty.
     */
    private void onPlayerForced() {
        String playerPackage = preferences.getString("pkg_player_new", "com.ae.video.bplayer");
        String playerName = preferences.getString("name_player_new", "BPlayer");
        String[] items = {"Internal player (ExoPlayer)", playerName.concat(" (Recommended, Less Ads!)")};
        AlertDialog.Builder builder = new AlertDialog.Builder(DetailActivityMobile.this, R.style.Dialog_Dark);
        builder.setTitle("Choose default player")
                .setItems(items, new PlayerChoiceListener(this, playerPackage))
                .setNegativeButton(R.string.cancel, new DismissListener(this));
        // Kept in extraDialog so onStop can dismiss it.
        extraDialog = builder.create();
        extraDialog.show();
    }

    /**
     * Toggles the favorite. The favorites table uses inverted type codes, a movie (mediaType 0)
     * stored as 1 and a show as 0, and initViews reads the star state with the same mapping, so
     * both places must change together.
     */
    @OnClick(R.id.imgStar)
    void clickStar() {
        if (imgStar.isActivated()) {
            int type = mediaType == 0 ? 1 : 0;
            watchlistStore.removeFavorite(tmdbId, type);
            imgStar.setActivated(false);
            // The local row is removed first; the remote call only runs when a token is stored and
            // its failure is ignored.
            removeFromCollection();

        } else {
            Favorites favorites = new Favorites();
            int type = mediaType == 0 ? 1 : 0;
            favorites.setTmdbId(tmdbId);
            favorites.setName(title);
            favorites.setType(type);
            favorites.setPosterUrl(posterPath);
            favorites.setImdbId(imdbId);
            favorites.setTvdbId(tvdbId);
            // The year is the text before the first dash, for example "2019-05-03" gives 2019; an
            // empty date or one without a dash leaves the year unset.
            if (!TextUtils.isEmpty(releaseDate)) {
                if (releaseDate.contains("-")) {
                    favorites.setYear(Integer.parseInt(releaseDate.split("-")[0]));
                }
            }
            // Stored in seconds, not milliseconds.
            favorites.setTimeSave(System.currentTimeMillis() / 1000L);
            watchlistStore.addFavorite(favorites);
            imgStar.setActivated(true);

            addToCollection();
        }
    }

    @OnClick(R.id.imgPlay)
    void clickPlay() {
        // The checkbox state is the guard, so history is added only on the first play unless the
        // user unchecks it; the link screen opens every time.
        if (!cbWatched.isChecked()) {
            watchlistStore.addHistory(tmdbId, title);
            cbWatched.setChecked(true);
            addToWatchedTrakt();
        }
        openLinkActivity();
    }

    @OnClick(R.id.cbWatched)
    void clickWatched() {
        // The CheckBox toggles itself before the click is delivered, so isChecked here already
        // gives the new state: unchecked removes the history entry, checked adds it.
        if (!cbWatched.isChecked()) {
            watchlistStore.deleteHistoryById(tmdbId);
            removeFromWatchedTrakt();
        } else {
            watchlistStore.addHistory(tmdbId, title);
            addToWatchedTrakt();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail_mobile;
    }

    @Override
    public void initServices() {
        // Binds the @BindView fields and @OnClick methods; the returned Unbinder is released in
        // onDestroy.
        unbinder = ButterKnife.bind(this);
        // initialize the library
        AdRegistration.getInstance("YOUR_AMAZON_APP_KEY", this);

        AdRegistration.useGeoLocation(true);

        // Must exist before loadPlayerConfig runs, since its callbacks parse the downloaded text
        // with it.
        jsonParser = new com.google.gson.Gson();
    }

    // <editor-fold default state="collapsed" desc="initView">
    @Override
    @SuppressLint("RestrictedApi")
    public void initViews() {
        // Both extras default to 0, so a missing id requests data for id 0 in movie mode.
        Intent intent = getIntent();
        if (intent != null) {
            tmdbId = getIntent().getLongExtra("com.mellelix.co.commons.aa1", 0);
            mediaType = getIntent().getIntExtra("com.mellelix.co.commons.aa3", 0);
        }

        // The requests start before preferences and watchlistStore are set below, but their
        // results are delivered on the main thread after initViews returns, so those fields are
        // ready by then.
        loadExternalIds();

        preferences = AppPreferences.getInstance(getApplicationContext());
        watchlistStore = new DatabaseHelper(getApplicationContext());
        // Same inverted favorites type mapping as clickStar: movie 1, show 0.
        int type;
        if (mediaType == 0) {
            type = 1;
            // Only movies get the watched checkbox and play buttons made visible here; for shows
            // the checkbox is hidden.
            cbWatched.setVisibility(View.VISIBLE);
            imgPlay.setVisibility(View.VISIBLE);
            fbPlay.setVisibility(View.VISIBLE);
            if (watchlistStore.isInHistory(tmdbId)) {
                cbWatched.setChecked(true);
            } else {
                cbWatched.setChecked(false);
            }
        } else {
            type = 0;
            cbWatched.setVisibility(View.GONE);
        }

        if (watchlistStore.isFavorite(tmdbId, type)) {
            imgStar.setActivated(true);
        } else {
            imgStar.setActivated(false);
        }

        // Keeps the buttons in step with the tab: for a show, page 1 is the season list and shows
        // the swap button; for a movie, page 1 is See Also and hides the play button; every other
        // page hides swap and, for movies, shows play again.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            @SuppressLint("RestrictedApi")
            public void onPageSelected(int position) {
                if (position == 1) {
                    if (mediaType == 1) {
                        imgSwap.setVisibility(View.VISIBLE);
                    } else {
                        imgSwap.setVisibility(View.GONE);
                        fbPlay.setVisibility(View.GONE);
                    }
                } else {
                    if (mediaType == 0) {
                        fbPlay.setVisibility(View.VISIBLE);
                    }
                    imgSwap.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Counts opens and reloads the remote player config every fifth time, see
        // checkConfigUpdate.
        checkConfigUpdate();

        loadDtbBanner();

        // Counts opens up to 5; at 5 it calls installPlayerIfNeeded instead of incrementing, and
        // only the install branch there writes the counter back to 0.
        int openCount = preferences.readInt(AppConfig.CHECK_INSTALL_PLAYER_FLAG, 0);
        if (openCount == 5) {
            installPlayerIfNeeded();
        } else {
            preferences.putInt(AppConfig.CHECK_INSTALL_PLAYER_FLAG, openCount + 1);
        }

        // The chooser appears only while the flag is unset, and enableForcePlayer sets it before
        // showing the dialog, so it shows once even if cancelled.
        boolean playerChosen = preferences.getBoolean(AppConfig.CHECK_CHOOSE_PLAYER_FLAG, false);
        if (!playerChosen) {
            enableForcePlayer();
        }

        // Once the exit counter reaches 3, an interstitial is requested at open so it may be ready
        // by the time onBackPressed reads the same counter.
        int countExit = preferences.getInt("count_exit_detail", 0);
        if (countExit >= 3) {
            onExitCountReached();
        }
    }
    //</editor-fold>

    @Override
    public void onBackPressed() {
        // Below 3 each exit just increments the counter and finishes, so exits with counts 0, 1
        // and 2 are plain and the next one takes the ad path. That path resets the counter to 1,
        // or to 0 when the Amazon ad loaded.
        int countExit = preferences.getInt("count_exit_detail", 0);
        if (countExit >= 3) {
            preferences.putInt("count_exit_detail", 1);

            if (unityAdLoaded) {
                // The Unity path calls finish right after show, without waiting for the ad to end;
                // only a show failure runs the fallback below.
                UnityAds.show(DetailActivityMobile.this, "video", new IUnityAdsShowListener() {
                    @Override
                    public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                        // The fallback is posted with runOnUiThread so the IronSource check and
                        // finish run on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (IronSource.isInterstitialReady()) {
                                    PinkiePie.DianePie();
                                } else {
                                    finish();
                                }
                            }
                        });

                    }

                    @Override
                    public void onUnityAdsShowStart(String placementId) {

                    }

                    @Override
                    public void onUnityAdsShowClick(String placementId) {

                    }

                    @Override
                    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {

                    }
                });
                finish();
            } else {
                // When IronSource reports a ready interstitial the activity stays open here; the
                // listener set in loadIronSourceInterstitial finishes it when that ad closes.
                if (IronSource.isInterstitialReady()) {
                    PinkiePie.DianePie();
                } else {
                    finish();
                }
            }

        } else {
            preferences.putInt("count_exit_detail", countExit + 1);
            finish();
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only for pages with no fragment yet, so each fragment
     * copies the activity fields as they are at that moment; detailsConsumer therefore installs
     * this adapter only after filling them.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            // Pages are Description at 0, then for a movie See Also at 1, and for a show Season at
            // 1 and See Also at 2.
            if (position == 0) {
                descriptionFragment = DescriptionFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putLong("com.mellelix.co.commons.aa1", tmdbId);
                bundle.putString("com.mellelix.co.commons.aa6", overview);
                bundle.putString("com.mellelix.co.commons.aa2", title);
                bundle.putString("com.mellelix.co.commons.aa8", releaseDate);
                bundle.putDouble("com.mellelix.co.commons.ab1", voteAverage);
                bundle.putInt("com.mellelix.co.commons.aa3", mediaType);
                bundle.putParcelableArrayList("com.mellelix.co.commons.aa9", genres);
                descriptionFragment.setArguments(bundle);
                return descriptionFragment;

            } else if (position == 1) {
                // For movies, position 1 is See Also because movies have no season page.
                if (mediaType == 0) {
                    seeAlsoFragment = SeeAlsoFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putLong("com.mellelix.co.commons.aa1", tmdbId);
                    bundle.putInt("com.mellelix.co.commons.aa3", mediaType);
                    seeAlsoFragment.setArguments(bundle);
                    return seeAlsoFragment;
                } else {
                    // Also saved in swapFragment so the swap button can call SeasonFragment.swap
                    // on it.
                    swapFragment = SeasonFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("com.mellelix.co.commons.ab2", seasons);
                    bundle.putLong("com.mellelix.co.commons.aa1", tmdbId);
                    bundle.putString("com.mellelix.co.commons.aa2", title);
                    bundle.putString("com.mellelix.co.commons.aa5", backdropUrl);
                    bundle.putString("com.mellelix.co.commons.aa4", posterUrl);
                    bundle.putString("com.mellelix.co.commons.aa8", releaseDate);
                    bundle.putDouble("com.mellelix.co.commons.ab1", voteAverage);
                    bundle.putString("com.mellelix.co.commons.aa7", imdbId);
                    swapFragment.setArguments(bundle);
                    return swapFragment;
                }
            } else {
                seeAlsoFragment = SeeAlsoFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putLong("com.mellelix.co.commons.aa1", tmdbId);
                bundle.putInt("com.mellelix.co.commons.aa3", mediaType);
                seeAlsoFragment.setArguments(bundle);
                return seeAlsoFragment;
            }
        }

        @Override
        public int getCount() {
            // Two pages for movies, so getItem is never asked for position 2 in movie mode.
            if (mediaType == 0) {
                return 2;
            } else {
                return 3;
            }
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Movies skip the Season title: position 1 maps to index 2; every other position maps
            // to its own index.
            if (position == 1) {
                if (mediaType == 0) {
                    return tabTitles[2];
                } else {
                    return tabTitles[1];
                }
            } else {
                return tabTitles[position];
            }
        }
    }

    /**
     * Sends [{"ids":{"tmdb":id}}] through HttpClient.removeHistory when a token is stored; with no
     * token nothing is sent, and both result and error are dropped.
     */
    private void removeFromWatchedTrakt() {
        String token = preferences.getString("token_trakt");
        if (!TextUtils.isEmpty(token)) {
            JsonObject ids = new JsonObject();
            ids.addProperty("tmdb", tmdbId);

            JsonObject object = new JsonObject();
            object.add("ids", ids);

            com.google.gson.JsonArray array = new com.google.gson.JsonArray();
            array.add(object);

            removeWatchedDisposable = HttpClient.removeHistory(array, "movies", token)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<JsonElement>() {
                        @Override
                        public void accept(@NonNull JsonElement apiResponse) {

                        }
                    }, new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) {

                        }
                    });
        }
    }

    /**
     * The cast assumes the container sits in a RelativeLayout; the size is reset to full width and
     * content height in place, and removeAllViews then requests the layout that applies it.
     */
    private void clearBannerContainer() {
        if (bannerContainer != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

            bannerContainer.removeAllViews();
        }
    }

    /**
     * The stored count defaults to 4, so the first open fetches at once and resets it to 0; the
     * next opens raise it to 1, 2, 3 and 4, and the sixth open fetches again.
     */
    private void checkConfigUpdate() {
        int time = preferences.getInt("auto_config_update", 4);
        if (time >= 4) {
            preferences.putInt("auto_config_update", 0);

            String url = "https://raw.githubusercontent.com/sample-owner/aaaaa/main/debian.json";
            // retry is true so an empty answer, a parse error or a failed download falls back once
            // to the second address.
            loadPlayerConfig(true, url);
        } else {
            preferences.putInt("auto_config_update", time + 1);
        }
    }

    /**
     * Builds Category objects from the "genres" array, each entry needing "id" and "name". A
     * missing, null or empty array leaves the field as it was, so the method may return null.
     */
    private ArrayList<Category> parseGenres(JsonElement details) {
        if (details.getAsJsonObject().has("genres")) {
            if (!details.getAsJsonObject().get("genres").isJsonNull()) {
                com.google.gson.JsonArray genresArray = details.getAsJsonObject().get("genres").getAsJsonArray();
                if (genresArray != null && genresArray.size() > 0) {
                    genres = new ArrayList<>();
                    for (JsonElement result : genresArray) {
                        String name = result.getAsJsonObject().get("name").getAsString();
                        int id = result.getAsJsonObject().get("id").getAsInt();
                        Category category = new Category(id, name);
                        genres.add(category);
                    }
                }
            }
        }
        return genres;
    }

    /**
     * Builds the install offer: the theme depends on API level. Install opens the store page when
     * the store is available and a direct link is not required, or else downloads the APK through
     * DownloadApkTask; when the package is already present it only sets the default player to 1.
     */
    private void showInstallPlayerDialog(String playerName, final String playerPackage, final String playerLink) {
        String description = preferences.getString("des_player_new", "");
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= 21) {
            builder = new AlertDialog.Builder(DetailActivityMobile.this, R.style.ExitPlayer_theme);
        } else {
            builder = new AlertDialog.Builder(DetailActivityMobile.this, R.style.Dialog_Dark);
        }

        builder.setTitle(playerName)
                .setMessage(description)
                .setPositiveButton("Install", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (!AppUtils.isPackageInstalled(playerPackage, DetailActivityMobile.this)) {

                            if (AppUtils.isGooglePlayAvailable(DetailActivityMobile.this) && !AppUtils.shouldUseDirectLink(preferences)) {
                                AppUtils.openInPlayStore(DetailActivityMobile.this, playerPackage);
                            } else {

                                downloadTask = new DownloadApkTask(downloadListener);
                                downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, playerLink, "oneplayer");
                            }
                        } else {
                            preferences.putInt("default_player_filmplus", 1);
                        }
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Touching outside does not close this dialog, so only its two buttons do.
        installDialog = builder.create();
        installDialog.setCanceledOnTouchOutside(false);
        installDialog.show();
        // AlertDialog creates its buttons during show(), so getButton is only non-null after the
        // call above.
        installDialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackground(getResources().getDrawable(R.drawable.button_dialog_focus));
        Button negativeButton = installDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setBackground(getResources().getDrawable(R.drawable.button_dialog_focus));
        // Focus starts on Cancel, so confirming with a remote or keyboard does not start an
        // install by accident.
        negativeButton.requestFocus();
    }

    /**
     * Copies the "sbplay", "mixdrop" and "upstream" sections, re-serialized as JSON strings, into
     * preferences under the same keys; sections that are absent keep their earlier values. The
     * fallback call passes retry false, so there is at most one second attempt.
     */
    private void loadPlayerConfig(final boolean retry, String url) {
        configDownloader = new ConfigDownloader(new RequestCallback() {
            @Override
            public void onSuccess(final String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JsonElement response = jsonParser.fromJson(result, JsonElement.class);
                        JsonObject object = response.getAsJsonObject();
                        if (object.has("sbplay")) {
                            JsonElement json = object.get("sbplay");
                            String serverString = jsonParser.toJson(json);
                            preferences.putString("sbplay", serverString);
                        }
                        if (object.has("mixdrop")) {
                            JsonElement json = object.get("mixdrop");
                            String serverString = jsonParser.toJson(json);
                            preferences.putString("mixdrop", serverString);
                        }
                        if (object.has("upstream")) {
                            JsonElement json = object.get("upstream");
                            String serverString = jsonParser.toJson(json);
                            preferences.putString("upstream", serverString);
                        }
                    } else {
                        if (retry) {
                            loadPlayerConfig(false, "https://config.example/config/debian.json");
                        }
                    }
                } catch (Exception e) {
                    if (retry) {
                        loadPlayerConfig(false, "https://config.example/config/debian.json");
                    }
                }
            }

            @Override
            public void onFailure() {
                if (retry) {
                    loadPlayerConfig(false, "https://config.example/config/debian.json");
                }
            }
        });

        configDownloader.download(url);
    }

    /**
     * Same request body as the history calls, sent as "shows" or "movies" depending on mediaType;
     * success shows a toast, errors are dropped, and with no token nothing is sent.
     */
    private void addToCollection() {
        String token = preferences.getString("token_trakt");
        if (!TextUtils.isEmpty(token)) {
            JsonObject ids = new JsonObject();
            ids.addProperty("tmdb", tmdbId);

            JsonObject object = new JsonObject();
            object.add("ids", ids);

            com.google.gson.JsonArray array = new com.google.gson.JsonArray();
            array.add(object);

            String type = mediaType == 1 ? "shows" : "movies";

            addCollectionDisposable = HttpClient.addCollection(array, type, token)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<JsonElement>() {
                        @Override
                        public void accept(@NonNull JsonElement apiResponse) throws Exception {
                            Toast.makeText(getApplicationContext(), "Add collection success!", Toast.LENGTH_SHORT).show();
                        }
                    }, new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) {

                        }
                    });
        }
    }

    /**
     * Sends the watched entry [{"ids":{"tmdb":id}}] through HttpClient.addHistory when a token is
     * stored; result and error are both dropped.
     */
    private void addToWatchedTrakt() {
        String token = preferences.getString("token_trakt");
        if (!TextUtils.isEmpty(token)) {
            JsonObject ids = new JsonObject();
            ids.addProperty("tmdb", tmdbId);

            JsonObject object = new JsonObject();
            object.add("ids", ids);

            com.google.gson.JsonArray array = new com.google.gson.JsonArray();
            array.add(object);

            addWatchedDisposable = HttpClient.addHistory(array, "movies", token)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<JsonElement>() {
                        @Override
                        public void accept(@NonNull JsonElement apiResponse) {

                        }
                    }, new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) {

                        }
                    });
        }
    }

    // Marks the player choice as done; the stored "enable_force_player" value is read but not used
    private void enableForcePlayer() {
        preferences.getBoolean("enable_force_player");
        // The flag is written before the dialog opens, so a later open never shows the chooser
        // again, even if this one is cancelled.
        preferences.putBoolean(AppConfig.CHECK_CHOOSE_PLAYER_FLAG, true);
        onPlayerForced();
    }

    // Offering to install the player is switched off regardless of the stored flag
    private void installPlayerIfNeeded() {
        boolean needInstallPlayer = preferences.getBoolean("enable_install_player", false);
        String playerPackage = preferences.getString("pkg_player_new", "com.ae.video.bplayer");
        String playerLink = preferences.getString("player_new_link", "");
        if (false && needInstallPlayer && !TextUtils.isEmpty(playerPackage) && !TextUtils.isEmpty(playerLink)) {
            if (!AppUtils.isPackageInstalled(playerPackage, this)) {
                String playerName = preferences.getString("name_player_new", "BPlayer");
                showInstallPlayerDialog(playerName, playerPackage, playerLink);
                preferences.putInt(AppConfig.CHECK_INSTALL_PLAYER_FLAG, 0);
            }
        }
    }

    /**
     * Starts an Amazon interstitial request; InterstitialAdCallback shows it once loaded or falls
     * back to the Unity and IronSource loaders.
     */
    private void onExitCountReached() {
        interstitialAdRequest = new DTBAdRequest();
        interstitialAdRequest.setSizes(new DTBAdSize.DTBInterstitialAdSize("YOUR_AMAZON_INTERSTITIAL_SLOT_UUID"));
        interstitialAdRequest.loadAd(new InterstitialAdCallback(this));
    }

    /**
     * Fetches the episode list for the first remaining season; the result only fills the episodes
     * field, so a play tapped before it arrives sends no episode extras. detailsConsumer calls it
     * only when seasons is non-empty.
     */
    private void loadEpisodes() {
        episodesDisposable = HttpClient.getSeason(getApplicationContext(), String.valueOf(tmdbId), String.valueOf(seasons.get(0).getNumber()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement apiResponse) {
                        // The hide_episode preference is passed on so MovieListParser can filter
                        // the list.
                        boolean hideEpisode = preferences.getBoolean("hide_episode");
                        episodes = MovieListParser.parseEpisodes(apiResponse, hideEpisode);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {

                    }
                });
    }

    /**
     * Fetches the video list on every tap and opens TrailerActivity with the "key" of the first
     * result, along with the title and mediaType.
     */
    private void openTrailer() {
        String mediaTypeName = AppUtils.getMediaTypeName(mediaType);
        trailerDisposable = HttpClient.getVideos(getApplicationContext(), mediaTypeName, tmdbId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<JsonElement>() {
                    @Override
                    public void accept(JsonElement apiResponse) throws Exception {
                        if (apiResponse.getAsJsonObject().has("results")) {
                            JsonObject object = apiResponse.getAsJsonObject().get("results").getAsJsonArray().get(0).getAsJsonObject();
                            if (object != null) {
                                trailerKey = object.get("key").getAsString();
                                Intent intent = new Intent(getApplicationContext(), TrailerActivity.class);
                                intent.putExtra("com.mellelix.co.commons.aa2", title);
                                intent.putExtra("com.mellelix.co.commons.aa3", mediaType);
                                intent.putExtra(TrailerActivity.KEY_TRAILER, trailerKey);
                                startActivity(intent);
                            }
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // A title without videos ends here too, as its empty results have no first entry.
                        Toast.makeText(getApplicationContext(), "No trailer found", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void openLinkActivity() {

        // A show also passes the season list with its first season and, once loaded, the episode
        // list with its first episode; a movie passes only the shared fields.
        if (mediaType == 1) {

            Intent intent = new Intent(getApplicationContext(), LinkActivity.class);
            intent.putExtra("com.mellelix.co.commons.ab7", false);
            intent.putExtra("com.mellelix.co.commons.aa1", tmdbId);
            intent.putExtra("com.mellelix.co.commons.aa2", title);
            if (seasons != null && seasons.size() > 0) {
                intent.putExtra("com.mellelix.co.commons.ab2", seasons);
                intent.putExtra("com.mellelix.co.commons.ab8", seasons.get(0));
            }
            if (episodes != null && episodes.size() > 0) {
                intent.putExtra("com.mellelix.co.commons.ab3", episodes);
                intent.putExtra("com.mellelix.co.commons.ab6", episodes.get(0));
            }
            intent.putExtra("com.mellelix.co.commons.aa8", releaseDate);
            intent.putExtra("com.mellelix.co.commons.aa4", posterUrl);
            intent.putExtra("com.mellelix.co.commons.aa5", backdropUrl);
            intent.putExtra("com.mellelix.co.commons.aa3", mediaType);
            intent.putExtra("com.mellelix.co.commons.aa7", imdbId);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getApplicationContext(), LinkActivity.class);
            intent.putExtra("com.mellelix.co.commons.ab7", false);
            intent.putExtra("com.mellelix.co.commons.aa1", tmdbId);
            intent.putExtra("com.mellelix.co.commons.aa2", title);
            intent.putExtra("com.mellelix.co.commons.aa8", releaseDate);
            intent.putExtra("com.mellelix.co.commons.aa4", posterUrl);
            intent.putExtra("com.mellelix.co.commons.aa5", backdropUrl);
            intent.putExtra("com.mellelix.co.commons.aa3", mediaType);
            intent.putExtra("com.mellelix.co.commons.aa7", imdbId);
            startActivity(intent);
        }
    }

    /**
     * Asks for a 320 by 50 Amazon banner. The callback's failure path and the ad view's onAdFailed
     * both clear the container and switch to the IronSource banner; on success the ad view
     * replaces whatever the container held.
     */
    private void loadDtbBanner() {
        bannerAdRequest = new DTBAdRequest();
        bannerAdRequest.setSizes(new DTBAdSize(320, 50, "YOUR_AMAZON_SLOT_UUID"));
        new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                clearBannerContainer();
                loadIronSourceBanner();
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                // Reads the bid information from the response; the return value is not kept.
                SDKUtilities.getBidInfo(dtbAdResponse);

                DTBAdView adView = new DTBAdView(DetailActivityMobile.this, new DTBAdBannerListener() {
                    @Override
                    public void onAdLoaded(View view) {

                    }

                    @Override
                    public void onAdFailed(View view) {
                        clearBannerContainer();
                        loadIronSourceBanner();
                    }

                    @Override
                    public void onAdClicked(View view) {

                    }

                    @Override
                    public void onAdLeftApplication(View view) {

                    }

                    @Override
                    public void onImpressionFired(View view) {

                    }

                    @Override
                    public void onAdOpen(View view) {

                    }

                    @Override
                    public void onAdClosed(View view) {

                    }
                });
                PinkiePie.DianePie();

                if (bannerContainer != null) {
                    bannerContainer.removeAllViews();
                    // The ad view wraps its content inside the container instead of stretching to
                    // the full width.
                    adView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    bannerContainer.addView(adView);

                    bannerContainer.setScrollContainer(false);
                }
            }
        };
        PinkiePie.DianePie();
    }

    /**
     * Skipped for purchased users. The banner goes in at index 0 with full width, replacing any
     * earlier view, and a load failure empties the container on the main thread.
     */
    private void loadIronSourceBanner() {
        boolean purchase = AppUtils.isPurchased(getApplicationContext());
        if (!purchase) {
            ironSourceBanner = IronSource.createBanner(this, ISBannerSize.BANNER);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

            if (bannerContainer != null && ironSourceBanner != null) {
                bannerContainer.removeAllViews();
                bannerContainer.addView(ironSourceBanner, 0, params);
            }

            if (ironSourceBanner != null) {
                ironSourceBanner.setBannerListener(new BannerListener() {
                    @Override
                    public void onBannerAdLoaded() {

                    }

                    @Override
                    public void onBannerAdLoadFailed(IronSourceError error) {

                        // The container is changed through runOnUiThread so the view is touched
                        // only on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (bannerContainer != null) {
                                    bannerContainer.removeAllViews();
                                }
                            }
                        });
                    }

                    @Override
                    public void onBannerAdClicked() {

                    }

                    @Override
                    public void onBannerAdScreenPresented() {

                    }

                    @Override
                    public void onBannerAdScreenDismissed() {

                    }

                    @Override
                    public void onBannerAdLeftApplication() {

                    }
                });

                PinkiePie.DianePie();
            }
        }
    }

    private void loadDetails() {
        String mediaTypeName = AppUtils.getMediaTypeName(mediaType);
        // Success goes to detailsConsumer; on error the star is hidden, so no favorite can be
        // saved without details.
        detailsDisposable = HttpClient.getDetails(getApplicationContext(), mediaTypeName, tmdbId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(detailsConsumer, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        imgStar.setVisibility(View.GONE);
                    }
                });
    }


    /**
     * Fills imdbId and tvdbId when the keys are present and not JSON null, then calls loadDetails.
     * The error path also calls loadDetails, so details are always requested once, after the id
     * lookup ends either way.
     */
    private void loadExternalIds() {
        String mediaTypeName = AppUtils.getMediaTypeName(mediaType);
        externalIdsDisposable = HttpClient.getExternalIds(getApplicationContext(), mediaTypeName, tmdbId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<JsonElement>() {
                    @Override
                    public void accept(JsonElement apiResponse) throws Exception {
                        JsonObject externalIds = apiResponse.getAsJsonObject();
                        if (externalIds != null && externalIds.has("imdb_id")) {
                            if (!externalIds.get("imdb_id").isJsonNull()) {
                                imdbId = externalIds.get("imdb_id").getAsString();
                            }
                        }

                        if (externalIds != null && externalIds.has("tvdb_id")) {
                            if (!externalIds.get("tvdb_id").isJsonNull()) {
                                tvdbId = externalIds.get("tvdb_id").getAsLong();
                            }
                        }

                        loadDetails();
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        loadDetails();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // After views are unbound, every subscription is disposed so no late result reaches a
        // detached view or starts a new screen.
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (detailsDisposable != null) {
            detailsDisposable.dispose();
        }
        if (trailerDisposable != null) {
            trailerDisposable.dispose();
        }
        if (episodesDisposable != null) {
            episodesDisposable.dispose();
        }
        if (addCollectionDisposable != null) {
            addCollectionDisposable.dispose();
        }
        if (removeCollectionDisposable != null) {
            removeCollectionDisposable.dispose();
        }

        if (addWatchedDisposable != null) {
            addWatchedDisposable.dispose();
        }
        if (removeWatchedDisposable != null) {
            removeWatchedDisposable.dispose();
        }
        if (externalIdsDisposable != null) {
            externalIdsDisposable.dispose();
        }
    }

    /**
     * Mirror of addToCollection using HttpClient.removeCollection, with the same "shows" or
     * "movies" choice and toast on success.
     */
    private void removeFromCollection() {
        String token = preferences.getString("token_trakt");
        if (!TextUtils.isEmpty(token)) {
            JsonObject ids = new JsonObject();
            ids.addProperty("tmdb", tmdbId);

            JsonObject object = new JsonObject();
            object.add("ids", ids);

            com.google.gson.JsonArray array = new com.google.gson.JsonArray();
            array.add(object);

            String type = mediaType == 1 ? "shows" : "movies";

            removeCollectionDisposable = HttpClient.removeCollection(array, type, token)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<JsonElement>() {
                        @Override
                        public void accept(@NonNull JsonElement apiResponse) throws Exception {
                            Toast.makeText(getApplicationContext(), "Remove collection success", Toast.LENGTH_SHORT).show();
                        }
                    }, new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {

                        }
                    });
        }
    }

    /**
     * Fills the activity from the details JSON. overview, backdropUrl and posterUrl are only taken
     * when still empty. Images go through Glide with full disk caching, and an OutOfMemoryError
     * while starting a load is swallowed so the screen still opens. Movies read runtime, title and
     * release_date; shows read name, first_air_date and seasons. The pager is set up last.
     */
    private io.reactivex.functions.Consumer<JsonElement> detailsConsumer = new io.reactivex.functions.Consumer<JsonElement>() {
        @Override
        public void accept(JsonElement apiResponse) throws Exception {
            // Undoes any earlier hiding of the star by loadDetails' error path.
            imgStar.setVisibility(View.VISIBLE);
            if (apiResponse != null) {
                genres = parseGenres(apiResponse);

                if (TextUtils.isEmpty(overview)) {
                    overview = apiResponse.getAsJsonObject().get("overview").getAsString();
                }

                if (TextUtils.isEmpty(backdropUrl)) {
                    if (!apiResponse.getAsJsonObject().get("backdrop_path").isJsonNull()) {
                        // The backdrop URL is the image base with a w1280 size segment plus
                        // backdrop_path; the poster below uses the original size instead.
                        backdropUrl = "https://image.tmdb.org/t/p/w1280" + apiResponse.getAsJsonObject().get("backdrop_path").getAsString();
                    }
                }

                if (!TextUtils.isEmpty(backdropUrl)) {
                    try {
                        com.bumptech.glide.Glide.with(DetailActivityMobile.this)
                                .load(backdropUrl)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                                .into(imgHeader);
                    } catch (OutOfMemoryError e) {
                    }
                }

                if (TextUtils.isEmpty(posterUrl)) {
                    if (!apiResponse.getAsJsonObject().get("poster_path").isJsonNull()) {
                        // posterPath keeps the raw path for favorites and posterUrl the full URL
                        // for display and the link screen.
                        posterPath = apiResponse.getAsJsonObject().get("poster_path").getAsString();
                        posterUrl = "https://image.tmdb.org/t/p/original" + apiResponse.getAsJsonObject().get("poster_path").getAsString();
                    }
                }

                if (!TextUtils.isEmpty(posterUrl)) {
                    try {
                        com.bumptech.glide.Glide.with(DetailActivityMobile.this)
                                .load(posterUrl)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                                .into(imgBackground);
                    } catch (OutOfMemoryError e) {
                    }
                }


                if (!apiResponse.getAsJsonObject().get("vote_average").isJsonNull()) {
                    voteAverage = apiResponse.getAsJsonObject().get("vote_average").getAsDouble();
                }

                if (mediaType == 0) {
                    // Get runtime
                    if (!apiResponse.getAsJsonObject().get("runtime").isJsonNull()) {
                        runtime = apiResponse.getAsJsonObject().get("runtime").getAsInt();
                    }

                    // Get title
                    if (!apiResponse.getAsJsonObject().get("title").isJsonNull()) {
                        title = apiResponse.getAsJsonObject().get("title").getAsString();
                    }
                    // Get date
                    if (!apiResponse.getAsJsonObject().get("release_date").isJsonNull()) {
                        releaseDate = apiResponse.getAsJsonObject().get("release_date").getAsString();
                    }
                } else {
                    // Get title
                    if (!apiResponse.getAsJsonObject().get("name").isJsonNull()) {
                        title = apiResponse.getAsJsonObject().get("name").getAsString();
                    }

                    // Get date
                    if (!apiResponse.getAsJsonObject().get("first_air_date").isJsonNull()) {
                        releaseDate = apiResponse.getAsJsonObject().get("first_air_date").getAsString();
                    }

                    // The hide_season preference is passed to the parser so it can filter seasons.
                    boolean hideSeason = preferences.getBoolean("hide_season");

                    if (tmdbId == 71446) {
                        // For this one id the seasons, and below the episodes, come from
                        // MovieListParser.createSeasons and createEpisodes rather than from the
                        // response.
                        seasons = MovieListParser.createSeasons(posterUrl);
                    } else {
                        seasons = MovieListParser.parseSeasons(apiResponse, hideSeason);
                    }

                    if (seasons != null && seasons.size() > 0) {

                        // Season 0 is dropped only when other seasons exist, for example seasons
                        // 0, 1 and 2 become 1 and 2, while a list holding only season 0 keeps it.
                        if (seasons.get(0).getNumber() == 0 && seasons.size() > 1) {
                            seasons.remove(0);
                        }

                        if (tmdbId == 71446) {
                            episodes = MovieListParser.createEpisodes(seasons.get(0), backdropUrl);
                        } else {
                            loadEpisodes();
                        }
                    }
                }

                tvName.setText(title);

                // Created only here, after every field above is filled, so the fragments built by
                // getItem receive complete arguments.
                SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
                viewPager.setAdapter(sectionsPagerAdapter);
                // A limit of 3 covers every page, so no fragment is destroyed while swiping and
                // the swap button always reaches a live SeasonFragment.
                viewPager.setOffscreenPageLimit(3);
                tabs.setupWithViewPager(viewPager);
            }
        }
    };

    @OnClick(R.id.fbPlay)
    void clickPlayFbPlay() {
        // The floating play button goes through the same history marking and link opening as the
        // play image.
        DetailActivityMobile.this.clickPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The IronSource banner is destroyed and open dialogs are dismissed when the activity
        // stops, so no dialog window outlives it; dismissing the progress dialog when it is not
        // showing does nothing.
        if (ironSourceBanner != null) {
            IronSource.destroyBanner(ironSourceBanner);
        }
        if (installDialog != null && installDialog.isShowing()) {
            installDialog.dismiss();
        }
        if (extraDialog != null && extraDialog.isShowing()) {
            extraDialog.dismiss();
        }
        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }
    }

    /**
     * Skipped for purchased users. The listener's only action is finish on close, which is how the
     * IronSource branch of onBackPressed ends the activity.
     */
    final void loadIronSourceInterstitial() {
        boolean purchase = AppUtils.isPurchased(getApplicationContext());
        if (!purchase) {
            IronSource.setInterstitialListener(new InterstitialListener() {
                /**
                 * Invoked when Interstitial Ad is ready to be shown after load function was called.
                 **/
                @Override
                public void onInterstitialAdReady() {
                }

                /**
                 * invoked when there is no Interstitial Ad available after calling load function.
                 **/
                @Override
                public void onInterstitialAdLoadFailed(IronSourceError error) {
                }

                /**
                 * Invoked when the Interstitial Ad Unit is opened
                 **/
                @Override
                public void onInterstitialAdOpened() {
                }

                /*
                 * Invoked when the ad is closed and the user is about to return to the application.
                 **/
                @Override
                public void onInterstitialAdClosed() {
                    finish();
                }

                /**
                 * Invoked when the ad was opened and closed successfully.
                 **/
                @Override
                public void onInterstitialAdShowSucceeded() {
                }

                /**
                 * Invoked when the ad fails to show.
                 * @param error - An object which represents the reason of showInterstitial failure.
                 **/
                @Override
                public void onInterstitialAdShowFailed(IronSourceError error) {
                }

                /*
                 * Invoked when end user clicked on the interstitial ad
                 **/
                @Override
                public void onInterstitialAdClicked() {
                }
            });

            PinkiePie.DianePie();
        }
    }

    /**
     * Initializes Unity Ads and requests the "video" placement; unityAdLoaded records whether that
     * request succeeded, which onBackPressed checks.
     */
    final void loadUnityAds() {
        UnityAds.initialize(getApplicationContext(), "YOUR_UNITY_GAME_ID", false, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {

            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String message) {

            }
        });

        UnityAds.load("video", new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                unityAdLoaded = true;
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                unityAdLoaded = false;
            }
        });
    }
}
