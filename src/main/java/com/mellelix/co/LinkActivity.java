/*
 * Reads the title, release date, ids and, for a show, the season and episode from the intent, then
 * searches for stream links. Five source objects start, plus a chain of async tasks: pagination,
 * then the title page per result page, then the episode page for shows, then the page links. Every
 * result reaches addLink, which replaces the list with a sorted copy. runningTasks counts the
 * chained tasks and RequestCount, installed globally in HttpClient, counts the requests in flight;
 * the indicator hides when both reach zero. stopSources cancels everything before a new search and
 * in onDestroy. Tapping a link resolves it first, then runs an action id.
 */
package com.mellelix.co;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaControlIntent;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdSize;
import com.google.gson.Gson;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.mellelix.co.adapter.LinkAdapter;
import com.mellelix.co.base.BaseActivity;
import com.mellelix.co.callbacks.RequestHandler;
import com.mellelix.co.database.DatabaseHelper;
import com.mellelix.co.link.AppUtils;
import com.mellelix.co.link.AppPreferences;
import com.mellelix.co.listener.ResultListener;
import com.mellelix.co.lookmovie.LookMovieResolver;
import com.mellelix.co.m0.LinkCategory;
import com.mellelix.co.model.Cookie;
import com.mellelix.co.model.Episode;
import com.mellelix.co.model.Link;
import com.mellelix.co.model.MediaDataOnePlayer;
import com.mellelix.co.model.Recent;
import com.mellelix.co.model.Season;
import com.mellelix.co.n0.ProviderSource;
import com.mellelix.co.network.HttpClient;
import com.mellelix.co.resolver.LinkResolver;
import com.mellelix.co.resolver.LinkResolverTask;
import com.mellelix.co.scraper.LinkCallback;
import com.mellelix.co.scraper.VideoScraper;
import com.mellelix.co.scraper2.EpisodeUrlCallback;
import com.mellelix.co.scraper2.EpisodeUrlTask;
import com.mellelix.co.scraper2.MovieUrlCallback;
import com.mellelix.co.scraper2.MovieUrlTask;
import com.mellelix.co.scraper2.PageLinksTask;
import com.mellelix.co.scraper2.PaginationCallback;
import com.mellelix.co.scraper2.PaginationTask;
import com.mellelix.co.search.SearchQuery;
import com.mellelix.co.task.TaskCallback;
import com.modyolo.hulu.R;
import com.unity3d.ads.UnityAds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * The link screen of one movie or episode: every link source runs for it and each Link found is
 * listed, the loading indicator going away once the sources are done. Tapping a link runs the
 * default action the settings chose, or offers the actions; each goes through LinkResolverTask and
 * LinkResolveCallback with its action id.
 */
public class LinkActivity extends BaseActivity implements com.mellelix.co.lookmovie.LinkListener, ResultListener,
        LinkCallback, com.mellelix.co.n0.LinkListener, com.mellelix.co.scraper2.LinkCallback {
    /** The extra holding the MediaDataOnePlayer JSON for the four players launched directly. */
    static final String EXTRA_MEDIA_DATA = "media_data";
    /**
     * Explicit target package for downloadLink; if it is not installed, the download falls back to
     * DownloadManager.
     */
    static final String ADM_PACKAGE = "com.dv.adm";
    /**
     * The action each default SettingsFragment stores runs: Play, Play with subtitle, Play with
     * external video player, Download with Advanced Download Manager; "None" (4) offers the actions.
     */
    static final int[] DEFAULT_ACTIONS = {0, 0, 6, 2};
    /** The action ids of the entries of R.array.link_actions. */
    static final int[] ACTION_IDS = {0, 1, 2, 3, 4, 6, 7};

    ImageView imgThumb, imgPlay, imgNext, imgStop, imgBack;
    TextView tvNameMovie, tvSubName, tvCountLink;
    ListView lvLink;
    MediaRouteButton mediaRouteButton;
    MaterialProgressBar loading;
    LinearLayout bannerContainer;
    /**
     * Only the most recent resolve is kept; onDestroy cancels it.
     */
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
    /**
     * The list object is never changed after the adapter gets it; addLink and findLinks always
     * install a new one.
     */
    ArrayList<Link> links = new ArrayList<>();
    MediaDataOnePlayer mediaDataOnePlayer;

    /**
     * The views initViews uses are bound here, so initServices has to run before initViews.
     */
    LinkActivity_ViewBinding unbinder;
    LinkAdapter adapter;
    Dialog playerDialog;
    LookMovieResolver lookMovieResolver;
    LinkResolver linkResolver;
    VideoScraper videoScraper;
    RequestHandler requestHandler;
    ProviderSource providerSource;
    /**
     * Every chained task started through startTask, kept so stopSources can cancel them all.
     */
    final ArrayList<AsyncTask> tasks = new ArrayList<>();
    /** The 5movies tasks running, and the source requests in flight of the current search. */
    int runningTasks;
    RequestCount requests;

    /** Counts the source requests of one search, as HttpClient reports them. */
    class RequestCount implements HttpClient.RequestCounter {
        /**
         * Atomic, so counts reported from several threads stay exact.
         */
        final AtomicInteger inFlight = new AtomicInteger();

        @Override
        public void onRequestStart() {
            inFlight.incrementAndGet();
        }

        @Override
        public void onRequestEnd() {
            // Each request that ends re-checks, so the indicator hides once the last request of
            // the search has finished.
            inFlight.decrementAndGet();
            checkDone();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_link;
    }

    @Override
    public void initServices() {
        unbinder = new LinkActivity_ViewBinding(this);
        preferences = AppPreferences.getInstance(getApplicationContext());
        database = new DatabaseHelper(getApplicationContext());
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        // Missing extras default to id 0 and media type 0, which means a movie; the season and
        // episode extras are null for movies.
        movieId = intent.getLongExtra("com.mellelix.co.commons.aa1", 0);
        movieName = intent.getStringExtra("com.mellelix.co.commons.aa2");
        releaseDate = intent.getStringExtra("com.mellelix.co.commons.aa8");
        thumbnail = intent.getStringExtra("com.mellelix.co.commons.aa4");
        cover = intent.getStringExtra("com.mellelix.co.commons.aa5");
        mediaType = intent.getIntExtra("com.mellelix.co.commons.aa3", 0);
        imdbId = intent.getStringExtra("com.mellelix.co.commons.aa7");
        seasons = intent.getParcelableArrayListExtra("com.mellelix.co.commons.ab2");
        currentSeason = intent.getParcelableExtra("com.mellelix.co.commons.ab8");
        episodes = intent.getParcelableArrayListExtra("com.mellelix.co.commons.ab3");
        currentEpisode = intent.getParcelableExtra("com.mellelix.co.commons.ab6");

        tvNameMovie.setText(movieName);
        // A null or empty thumbnail skips loading, and imgThumb keeps whatever the layout gives
        // it.
        if (!TextUtils.isEmpty(thumbnail)) {
            com.bumptech.glide.Glide.with(this)
                    .load(thumbnail)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                    .into(imgThumb);
        }
        // Movies have no next episode, so the button is hidden.
        if (mediaType == 0)
            imgNext.setVisibility(View.GONE);
        adapter = new LinkAdapter(links, this);
        lvLink.setAdapter(adapter);
        lvLink.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Link link = links.get(position);
                // The stored index picks a default action, and 4 is the default. For example,
                // index 2 runs action 6. Index 4, or any value outside 0..3, opens the action list
                // instead.
                int index = preferences.getInt("action_default_click_link", 4);
                if (index >= 0 && index < DEFAULT_ACTIONS.length)
                    resolveLink(link, DEFAULT_ACTIONS[index]);
                else
                    showActions(link);
            }
        });
        // Only remote-playback routes are offered, which are the routes castLink can send its play
        // request to.
        mediaRouteButton.setRouteSelector(new MediaRouteSelector.Builder()
                .addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK).build());
        loadBanner();
        findLinks();
    }

    @Override
    protected void onDestroy() {
        // Sources stop before the views are unbound, so fewer results arrive afterwards.
        stopSources();
        if (resolverTask != null)
            resolverTask.cancel(true);
        // The global counter is cleared only if it still belongs to this screen's search; another
        // screen may have installed its own since.
        if (HttpClient.requestCounter == requests)
            HttpClient.requestCounter = null;
        if (loadingDialog != null)
            loadingDialog.dismiss();
        if (playerDialog != null)
            playerDialog.dismiss();
        unbinder.unbind();
        super.onDestroy();
    }

    /**
     * Runs every link source for the current movie or episode.
     */
    void findLinks() {
        // A fresh list rather than clear(), for the same reason as in addLink.
        links = new ArrayList<>();
        adapter.setLinks(links);
        tvCountLink.setText(getString(R.string.count_link, 0));
        loading.setVisibility(View.VISIBLE);
        final SearchQuery query = new SearchQuery();
        query.setTitle(movieName);
        query.setYearText(releaseDate);
        query.setImdbId(imdbId);
        query.setMediaType(mediaType);
        // Season and episode are used only for a show with both selected; otherwise the subtitle
        // shows the year parsed from the release date.
        if (mediaType != 0 && currentSeason != null && currentEpisode != null) {
            query.setSeason(currentSeason.getNumber());
            query.setEpisode(currentEpisode.getEpisode_number());
            tvSubName.setText(getString(R.string.season_episode, query.getSeason(), query.getEpisode()));
        } else {
            tvSubName.setText(query.getYear());
        }
        // One counter per search, installed before the sources below start, so HttpClient counts
        // their requests against it.
        requests = new RequestCount();
        HttpClient.requestCounter = requests;

        // The cookie stored for the resolver's base URL is passed along with the query.
        lookMovieResolver = new LookMovieResolver(query, new WeakReference<Activity>(this), AppUtils.getCookie(preferences, LookMovieResolver.baseUrl));
        lookMovieResolver.setListener(this);
        lookMovieResolver.search();
        linkResolver = new LinkResolver(query, new WeakReference<Activity>(this));
        linkResolver.setListener(this);
        linkResolver.fetchServers();
        videoScraper = new VideoScraper(query);
        videoScraper.setListener(this);
        videoScraper.search();
        requestHandler = new RequestHandler(query);
        requestHandler.setListener(this);
        requestHandler.search();
        providerSource = new ProviderSource(query, this);
        providerSource.setListener(this);
        providerSource.search();

        // Every task started through startTask must call taskDone exactly once, which each
        // override does in onPostExecute. A cancelled AsyncTask skips onPostExecute, so a
        // cancelled task never reports back.
        PaginationTask pagination = new PaginationTask() {
            @Override
            protected void onPostExecute(ArrayList<String> urls) {
                super.onPostExecute(urls);
                taskDone();
            }
        };
        pagination.setListener(new PaginationCallback() {
            @Override
            public void onSuccess(ArrayList<String> urls) {
                for (String url : urls)
                    findTitlePage(url, query);
            }

            @Override
            public void onFailure() {
            }
        });
        // The count is raised before execution, so the task cannot finish before it has been
        // counted.
        startTask(pagination);
        pagination.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);
        checkDone();
    }

    /** 5movies: the title's page on one result page, then the episode's page for a show. */
    void findTitlePage(String searchPageUrl, final SearchQuery query) {
        MovieUrlTask task = new MovieUrlTask(searchPageUrl) {
            @Override
            protected void onPostExecute(String url) {
                super.onPostExecute(url);
                taskDone();
            }
        };
        task.setListener(new MovieUrlCallback() {
            @Override
            public void onUrl(String url) {
                if (TextUtils.isEmpty(url))
                    return;
                // Type 0 goes straight to the title page's links; any other type first needs the
                // episode's page.
                if (query.getType() == 0) {
                    findPageLinks(url);
                    return;
                }
                EpisodeUrlTask episodeTask = new EpisodeUrlTask() {
                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        taskDone();
                    }
                };
                episodeTask.setListener(new EpisodeUrlCallback() {
                    @Override
                    public void onUrl(String episodeUrl) {
                        findPageLinks(episodeUrl);
                    }
                });
                startTask(episodeTask);
                // Season and episode are passed as strings, after the title page URL.
                episodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url,
                        String.valueOf(query.getSeason()), String.valueOf(query.getEpisode()));
            }
        });
        startTask(task);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);
    }

    void findPageLinks(String pageUrl) {
        // The links found reach this activity through the listener set below; the override only
        // balances the task count.
        PageLinksTask task = new PageLinksTask() {
            @Override
            protected void onPostExecute(ArrayList<Link> found) {
                super.onPostExecute(found);
                taskDone();
            }
        };
        task.setListener(this);
        startTask(task);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pageUrl);
    }

    void startTask(AsyncTask task) {
        tasks.add(task);
        runningTasks++;
    }

    void taskDone() {
        runningTasks--;
        checkDone();
    }

    /** The loading indicator goes once no 5movies task runs and no source request is in flight. */
    void checkDone() {
        // loading is null once the views are unbound, so a request that ends after onDestroy
        // changes nothing.
        if (runningTasks == 0 && requests.inFlight.get() == 0 && loading != null)
            loading.setVisibility(View.GONE);
    }

    void stopSources() {
        if (lookMovieResolver != null)
            lookMovieResolver.dispose();
        if (linkResolver != null)
            linkResolver.cancel();
        if (videoScraper != null) {
            videoScraper.cancel();
            // cancel() leaves its streamz request running; without a listener its link goes nowhere
            videoScraper.setListener(null);
        }
        if (requestHandler != null)
            requestHandler.cancel();
        if (providerSource != null)
            providerSource.cancel();
        // cancel(true) also interrupts tasks that are already running.
        for (AsyncTask task : tasks)
            task.cancel(true);
        tasks.clear();
        // Cancelled tasks never call taskDone, so the count is reset here instead of being left
        // above zero.
        runningTasks = 0;
    }

    void addLink(Link link) {
        // A new list each time: a play task on a worker thread may be reading the previous one.
        ArrayList<Link> found = new ArrayList<>(links);
        found.add(link);
        // The whole list is re-sorted by size on each addition, so a new link can land anywhere,
        // not only at the end.
        AppUtils.sortLinksBySize(found);
        links = found;
        adapter.setLinks(links);
        tvCountLink.setText(getString(R.string.count_link, links.size()));
    }

    @Override
    public void onLink(Link link) {
        addLink(link);
    }

    @Override
    public void onResult(Link link) {
        addLink(link);
    }

    @Override
    public void onLinkResolved(Link link) {
        addLink(link);
    }

    @Override
    public void onLinks(ArrayList<LinkCategory> linkCategories) {
        // Categories are flattened one link at a time; each call copies and re-sorts the list.
        for (LinkCategory category : linkCategories) {
            for (Link link : category.getLinks())
                addLink(link);
        }
    }

    void showActions(final Link link) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.link_actions)
                .setItems(R.array.link_actions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The row index is mapped to an action id. For example, row 5 runs action
                        // 6; action 5 is never offered.
                        resolveLink(link, ACTION_IDS[which]);
                    }
                })
                .show();
    }

    /**
     * Resolves the link to a playable address off the UI thread; LinkResolveCallback then runs the
     * action.
     */
    void resolveLink(Link link, int action) {
        // The progress dialog can be cancelled by the user; it is kept so onDestroy can dismiss
        // it.
        loadingDialog = ProgressDialog.show(this, null, getString(R.string.link_loading), true, true);
        resolverTask = new LinkResolverTask();
        resolverTask.setListener(new LinkResolveCallback(this, link, action));
        resolverTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, link.getUrl());
    }

    void onclickPlay() {
        // Nothing happens with an empty list. Index 0 is the first link after sorting by size.
        if (links.size() > 0)
            resolveLink(links.get(0), 0);
    }

    /** The next episode of the season, searched afresh. */
    void onClickNext() {
        if (episodes == null || currentEpisode == null)
            return;
        // Episodes are matched by number. The loop stops one before the end, so the last episode
        // in the list has no next and nothing happens; the season never changes here.
        for (int i = 0; i < episodes.size() - 1; i++) {
            if (episodes.get(i).getEpisode_number() == currentEpisode.getEpisode_number()) {
                currentEpisode = episodes.get(i + 1);
                // Sources stop before findLinks replaces them, so results from the old episode are
                // not mixed into the new list.
                stopSources();
                findLinks();
                return;
            }
        }
    }

    /** Stops the link search; the links found so far stay. */
    void onClickStop() {
        stopSources();
        // The indicator is hidden directly, because cancelled tasks never report back to
        // checkDone.
        loading.setVisibility(View.GONE);
    }

    void onclickBack() {
        onBackPressed();
    }

    private void loadBanner() {
        DTBAdRequest bannerAdRequest = new DTBAdRequest();
        bannerAdRequest.setSizes(new DTBAdSize(320, 50, "YOUR_AMAZON_SLOT_UUID"));
        bannerAdRequest.loadAd(new BannerAdCallback(this));
    }

    /** An ironSource banner in place of the APS one. */
    void showFallbackBanner() {
        // Nothing is shown after a purchase or once the container has been unbound.
        if (!AppUtils.isPurchased(getApplicationContext()) && bannerContainer != null) {
            bannerContainer.removeAllViews();
            bannerContainer.addView(IronSource.createBanner(this, ISBannerSize.BANNER));
        }
    }

    void requestFallbackAds() {
        if (!AppUtils.isPurchased(getApplicationContext())) {
            UnityAds.initialize(getApplicationContext(), "YOUR_UNITY_GAME_ID", false, null);
            UnityAds.load("video", null);
        }
    }

    /** Keeps what is played as a recent entry, which the resume position and the history read. */
    void saveRecent() {
        Recent recent = new Recent();
        recent.setmMovieId(movieId);
        recent.setTitle(movieName);
        recent.setThumbnail(thumbnail);
        recent.setDate(releaseDate);
        // The type is stored as text: "0" for a movie, "1" for anything else.
        recent.setType(mediaType == 0 ? "0" : "1");
        if (currentSeason != null)
            recent.setSeason_number(currentSeason.getNumber());
        if (seasons != null)
            recent.setSeason_count(seasons.size());
        if (currentEpisode != null)
            recent.setEpisode_number(currentEpisode.getEpisode_number());
        if (episodes != null)
            recent.setEpisode_count(episodes.size());
        // A movie is added only once; every episode of a show is added each time it is played.
        if (mediaType != 0 || !database.isRecent(movieId))
            database.addRecent(recent);
    }

    void playLink(Link link) {
        saveRecent();
        // The cookie saved for the link's referer travels with the link; the task runs on a new
        // thread, off the UI thread.
        Cookie cookie = AppUtils.getCookie(preferences, link.getReferer());
        new Thread(new PlayLinkTask(this, new TaskCallback() {
        }, link, cookie)).start();
    }

    /** Sends the link to the route chosen with the media route button, or offers the routes. */
    void castLink(Link link) {
        MediaRouter.RouteInfo route = MediaRouter.getInstance(this).getSelectedRoute();
        Intent play = new Intent(MediaControlIntent.ACTION_PLAY);
        play.addCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK);
        play.setDataAndType(Uri.parse(link.getUrl()), "video/mp4");
        // If the selected route cannot take a remote play request, for example the device's own
        // route, the route chooser opens instead.
        if (route.supportsControlRequest(play))
            route.sendControlRequest(play, null);
        else
            mediaRouteButton.showDialog();
    }

    /** To the download app when the settings chose it, else to the download manager. */
    void downloadLink(Link link) {
        // Preference 3 is the default that downloads through ADM_PACKAGE. If that app is missing,
        // the exception falls through to DownloadManager.
        if (preferences.getInt("action_default_click_link", 4) == 3) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(link.getUrl()), "video/*");
            intent.setPackage(ADM_PACKAGE);
            try {
                startActivity(intent);
                return;
            } catch (ActivityNotFoundException e) {
            }
        }
        startForceDownload(link.getUrl());
    }

    void startForceDownload(String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(movieName);
        // The system notification stays visible during the download and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
        Toast.makeText(getApplicationContext(), getString(R.string.link_download, movieName), Toast.LENGTH_SHORT).show();
    }

    void copyLinkToClipboard(Link link) {
        AppUtils.copyToClipboard(link.getUrl(), getApplicationContext());
        Toast.makeText(getApplicationContext(), R.string.link_copied, Toast.LENGTH_SHORT).show();
    }

    void showVideoPlayer(String url) {
        AppUtils.openVideoIntent(this, null, movieName, url, "video/*");
    }

    void shareLink(Link link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, movieName);
        intent.putExtra(Intent.EXTRA_TEXT, link.getUrl());
        startActivity(Intent.createChooser(intent, getString(R.string.link_share)));
    }

    /** One of the four players that take the data in the intent itself. */
    void launchPlayer(Link link, MediaDataOnePlayer data, Cookie cookie) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(link.getUrl()), "video/*");
        intent.setPackage(playerPackage);
        intent.putExtra("referer", link.getReferer());
        // The cookie is optional; the referer is always sent.
        if (cookie != null)
            intent.putExtra("cookie", cookie.getCookie());
        // The media data is passed as Gson JSON under EXTRA_MEDIA_DATA.
        intent.putExtra(EXTRA_MEDIA_DATA, new Gson().toJson(data));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A missing player leads to the install offer for playerPackage rather than a crash.
            suggestInstallPlayer();
        }
    }

    boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /** Offers the chosen player from the store. */
    void suggestInstallPlayer() {
        // The name shown comes from the settings, with a built-in default.
        String name = preferences.getString("name_player_new", "BPlayer");
        playerDialog = new AlertDialog.Builder(this)
                .setTitle(name)
                .setMessage(getString(R.string.install_player_message, name))
                .setPositiveButton(R.string.install_player, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AppUtils.openInPlayStore(LinkActivity.this, playerPackage);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * id 3: play.txt cannot be written without the storage permission. The permission is asked
     * for, and the app must restart to hand the file over.
     */
    void showPlayerDialog(int id) {
        // Only id 3 is handled; any other id does nothing.
        if (id == 3) {
            // The request code is the id. The explanatory dialog opens right away, without waiting
            // for the permission result.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, id);
            playerDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.storage_permission_title)
                    .setMessage(R.string.storage_permission_message)
                    .setPositiveButton(R.string.restart_app, new RestartAppClickListener(this))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    }
}
