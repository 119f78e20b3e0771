/*
 * Settings screen that shows stored preferences, lets the user change them, and manages logins,
 * backups and syncing. initViews looks up the views, reads AppPreferences and paints the current
 * values and login states. setupViews then wires every row to one shared click listener and gives
 * each CheckBox a change listener that writes its preference. Rows with choices open single-choice
 * dialogs that save the chosen index and refresh their label. Backup and restore move Gson JSON
 * between the local database and files in a Backup folder on external storage. Network work runs
 * as RxJava subscriptions or AsyncTasks held in fields, and onDestroyView cancels them through
 * cancelPendingTasks.
 */
package com.mellelix.co.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mellelix.co.FAQActivity;
import com.mellelix.co.LoginAllDebridActivity;
import com.mellelix.co.LoginRealDebridActivity;
import com.mellelix.co.LoginRealDebridMobileActivity;
import com.mellelix.co.LoginTraktActivity;
import com.mellelix.co.LoginTraktLand;
import com.mellelix.co.adapter.CategoryAdapter;
import com.mellelix.co.adapter.LanguageAdapter;
import com.mellelix.co.base.BaseFragment;
import com.mellelix.co.callback.DownloadCallback;
import com.mellelix.co.database.DatabaseHelper;
import com.mellelix.co.link.AppConfig;
import com.mellelix.co.link.AppPreferences;
import com.mellelix.co.link.AppUtils;
import com.mellelix.co.link.MovieListParser;
import com.mellelix.co.model.Category;
import com.mellelix.co.model.Favorites;
import com.mellelix.co.model.History;
import com.mellelix.co.model.HistoryBackup;
import com.mellelix.co.model.Lang;
import com.mellelix.co.model.WatchList;
import com.mellelix.co.network.HttpClient;
import com.mellelix.co.task.ApkDownloadTask;
import com.modyolo.hulu.R;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Most fields below are view references filled in by initViews, so handlers and dialogs assume the
 * fragment's view has been created and those lookups succeeded.
 */
public class SettingsFragment extends BaseFragment {

    /**
     * Preference store used by nearly every method. It is assigned at the start of initViews, so
     * anything that reads it earlier would hit a null reference.
     */
    private AppPreferences prefs;
    private LayoutInflater layoutInflater;
    private AsyncTask<Void, Void, String> pendingTask;
    /**
     * Request codes given to startActivityForResult for the login screens and matched again in
     * onActivityResult. The three values (100, 102, 101) must stay distinct, because
     * onActivityResult picks the branch by comparing against them.
     */
    public static int REQUEST_CODE_REAL_DEBRID = 100;
    public static int REQUEST_CODE_ALL_DEBRID = 102;
    public static int REQUEST_CODE_TRAKT = 101;
    /**
     * Shared between loadCategories, which refills it, and showCategoryDialog, whose adapter and
     * item handler read it by position. It must not change while that dialog is open.
     */
    private ArrayList<Category> categories;
    /**
     * Collects the subscriptions created by markEpisodeWatchedOnTrakt and markMovieWatchedOnTrakt.
     */
    private CompositeDisposable traktDisposables;
    /**
     * Created lazily by importTraktCollection. cancelPendingTasks clears it rather than disposing
     * it, so it can still accept new subscriptions after a clear.
     */
    private CompositeDisposable restoreDisposables;

    /**
     * Holds the one category request in flight. loadCategories disposes the previous request
     * before starting another, so an older response cannot refill categories after a newer request
     * has begun.
     */
    private Disposable categoryDisposable;
    /**
     * A new single-thread executor is made for each restoreWatchedHistory call and shut down right
     * after its task is submitted.
     */
    private ExecutorService restoreExecutor;
    /**
     * subtitleColorNames and subtitleColorCodes are parallel arrays: the dialog saves the index
     * and the code at that same index. Both arrays must keep the same length and order.
     */
    final String[] subtitleColorNames = {"White", "Red", "Green", "Gray", "Blue", "Yellow"};
    final String[] subtitleColorCodes = {"#ffffff", "#FC3103", "#12FC03", "#BDBDBD", "#00CDFF", "#FFC100"};
    /**
     * Saved by position under "action_default_click_link". The default position 4 is the last
     * entry, so inserting or reordering entries changes what already-saved indexes mean.
     */
    final String[] defaultActionOptions = {"Play", "Play with subtitle", "Play with external video player", "Download with Advanced Download Manager", "None"};
    /**
     * Stored by position under "continue_action_index_showguide", default 0.
     */
    final String[] continueActionOptions = {"Always ask", "Resume", "Start over"};
    /**
     * Stored by position under "media_poster_size". The default is 1, the middle entry.
     */
    final String[] posterSizeOptions = {"Small", "Normal", "Large"};
    /**
     * Stored by position under "default_tab_new_one", so only 0 and 1 are valid stored values.
     */
    final String[] defaultTabOptions = {"TV Shows", "Movies"};
    /**
     * The current APK download. Each downloadAndInstallApk call replaces it, and it is cancelled
     * either from the progress dialog's cancel listener or from cancelPendingTasks.
     */
    private ApkDownloadTask downloadTask;
    /**
     * Created in the download callback's onStart. onProgress, onFinish and cancelPendingTasks
     * check it for null because a download may never have started.
     */
    private ProgressDialog progressDialog;
    private TextView clearSearchHistoryText;
    /**
     * One listener shared by every row registered in setupViews; it branches on the clicked view's
     * id. Toggle rows only flip their CheckBox here. The CheckBox change listeners registered in
     * setupViews then write the preference, so each flip causes exactly one write.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Flipping the box fires its OnCheckedChangeListener, which stores
            // "filter_out_language".
            if (v.getId() == R.id.vLanguageFilterOut) {
                if (filterOutLanguageCheckBox.isChecked()) {
                    filterOutLanguageCheckBox.setChecked(false);
                } else {
                    filterOutLanguageCheckBox.setChecked(true);
                }
            } else if (v.getId() == R.id.tvLoginToAllDebrid) {
                // A non-empty token counts as logged in, so this row then acts as logout.
                // Otherwise the login screen opens and its result comes back to onActivityResult
                // under REQUEST_CODE_ALL_DEBRID.
                if (!TextUtils.isEmpty(prefs.getString("token_all_debrid", ""))) {
                    showLogoutDialog("logout_alldebrid");
                } else {
                    Intent intent = new Intent(getFragmentContext(), LoginAllDebridActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_ALL_DEBRID);
                }
            } else if (v.getId() == R.id.tvLoginRealDebrid) {
                // With no token, non-TV devices get the mobile login activity and TV devices the
                // other one. Both report back under REQUEST_CODE_REAL_DEBRID, so onActivityResult
                // treats them the same way.
                if (TextUtils.isEmpty(prefs.getString("token_real_debrid"))) {
                    if (!AppUtils.isTvDevice(getFragmentContext())) {
                        Intent intent = new Intent(getFragmentContext(), LoginRealDebridMobileActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_REAL_DEBRID);
                    } else {
                        Intent intent = new Intent(getFragmentContext(), LoginRealDebridActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_REAL_DEBRID);
                    }
                } else {
                    showLogoutDialog("logout_realdebrid");
                }
            } else if (v.getId() == R.id.vLoginTrakt) {
                // Same pattern as the Real-Debrid row: empty token means login, chosen by device
                // type, and the result arrives under REQUEST_CODE_TRAKT. A stored token means the
                // row offers logout instead.
                if (TextUtils.isEmpty(prefs.getString("token_trakt"))) {
                    if (!AppUtils.isTvDevice(getFragmentContext())) {
                        Intent intent = new Intent(getFragmentContext(), LoginTraktActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_TRAKT);
                    } else {
                        Intent intent = new Intent(getFragmentContext(), LoginTraktLand.class);
                        startActivityForResult(intent, REQUEST_CODE_TRAKT);
                    }
                } else {
                    showLogoutDialog("logout_trakt");
                }
            } else if (v.getId() == R.id.vLanguage) {
                // Argument 1 edits the first subtitle language preferences; showLanguageDialog(2)
                // edits the keys ending in "_two".
                showLanguageDialog(1);
            } else if (v.getId() == R.id.vDefaultContinueAction) {
                showContinueActionDialog();
            } else if (v.getId() == R.id.vLanguageTwo) {
                showLanguageDialog(2);
            } else if (v.getId() == R.id.vSubtitleSize) {
                showSubtitleSizeDialog();
            } else if (v.getId() == R.id.vDefaultPlayer) {
                showDefaultPlayerDialog();
            } else if (v.getId() == R.id.vSynWatched) {
                // Downloads watched history from the server into the local database. It needs a
                // stored Trakt token and only shows a toast if there is none.
                syncTraktWatchedHistory();
            } else if (v.getId() == R.id.vDefaultTab) {
                showDefaultTabDialog();
            } else if (v.getId() == R.id.tvAbout) {
                showAboutDialog();
            } else if (v.getId() == R.id.tvFaq) {
                Intent intent = new Intent(getFragmentContext(), FAQActivity.class);
                startActivity(intent);
            } else if (v.getId() == R.id.vForceTV) {
                // The change listener on this box both stores "force_tv_landscape" and changes the
                // activity orientation immediately.
                if (forceTvCheckBox.isChecked()) {
                    forceTvCheckBox.setChecked(false);
                } else {
                    forceTvCheckBox.setChecked(true);
                }
            } else if (v.getId() == R.id.vShowhindi) {
                if (showHindiCheckBox.isChecked()) {
                    showHindiCheckBox.setChecked(false);
                } else {
                    showHindiCheckBox.setChecked(true);
                }
            } else if (v.getId() == R.id.vDefaultCateMovie) {
                // 0 asks for movie categories and 1 for TV categories. The picker dialog only
                // opens once the network response arrives.
                loadCategories(0);
            } else if (v.getId() == R.id.vDefaultCateTv) {
                loadCategories(1);
            } else if (v.getId() == R.id.vHideEpisode) {
                if (hideEpisodeCheckBox.isChecked()) {
                    hideEpisodeCheckBox.setChecked(false);
                } else {
                    hideEpisodeCheckBox.setChecked(true);
                }
            } else if (v.getId() == R.id.vHideSeason) {
                if (hideSeasonCheckBox.isChecked()) {
                    hideSeasonCheckBox.setChecked(false);
                } else {
                    hideSeasonCheckBox.setChecked(true);
                }
            } else if (v.getId() == R.id.vAdultVideo) {
                if (adultVideoCheckBox.isChecked()) {
                    adultVideoCheckBox.setChecked(false);
                } else {
                    adultVideoCheckBox.setChecked(true);
                }
            } else if (v.getId() == R.id.vRealDebrid) {
                if (realDebridCheckBox.isChecked()) {
                    realDebridCheckBox.setChecked(false);
                } else {
                    realDebridCheckBox.setChecked(true);
                }
            } else if (v.getId() == R.id.vHideEpisodeThumb) {
                if (hideEpisodeThumbCheckBox.isChecked()) {
                    hideEpisodeThumbCheckBox.setChecked(false);
                } else {
                    hideEpisodeThumbCheckBox.setChecked(true);
                }
            } else if (v.getId() == R.id.vHidePoster) {
                if (hidePosterCheckBox.isChecked()) {
                    hidePosterCheckBox.setChecked(false);
                } else {
                    hidePosterCheckBox.setChecked(true);
                }
            } else if (v.getId() == R.id.vHideTitleYear) {
                if (hideTitleYearCheckBox.isChecked()) {
                    hideTitleYearCheckBox.setChecked(false);
                } else {
                    hideTitleYearCheckBox.setChecked(true);
                }
            } else if (v.getId() == R.id.vChangePosterSize) {
                showPosterSizeDialog();
            } else if (v.getId() == R.id.vDefaultAction) {
                showDefaultActionDialog();
            } else if (v.getId() == R.id.vNumberLinkAuto) {
                showNumberOfLinksDialog();
            } else if (v.getId() == R.id.vAutoPlayNextEpisode) {
                if (autoPlayNextCheckBox.isChecked()) {
                    autoPlayNextCheckBox.setChecked(false);
                } else {
                    autoPlayNextCheckBox.setChecked(true);
                }
            } else if (v.getId() == R.id.vSyncWatchlist) {
                // Writes the local watchlist to watchlist.txt; restoreWatchlist reads the same
                // file name back.
                syncWatchlistToFile();
            } else if (v.getId() == R.id.vRestoreWatchlist) {
                restoreWatchlist();
            } else if (v.getId() == R.id.vRestoreWatched) {
                restoreWatched();
            } else if (v.getId() == R.id.vSyncWatched) {
                syncWatchedToFile();
            } else if (v.getId() == R.id.vSyncFavorite) {
                syncFavoritesToFile();
            } else if (v.getId() == R.id.vRestoreFavorite) {
                restoreFavorites();
            } else if (v.getId() == R.id.vAutoPlaySub) {
                if (autoPlaySubCheckBox.isChecked()) {
                    autoPlaySubCheckBox.setChecked(false);
                } else {
                    autoPlaySubCheckBox.setChecked(true);
                }
            } else if (v.getId() == R.id.vAutoSynWhenUpdate) {
                if (autoSyncUpdateCheckBox.isChecked()) {
                    autoSyncUpdateCheckBox.setChecked(false);
                } else {
                    autoSyncUpdateCheckBox.setChecked(true);
                }
            } else if (v.getId() == R.id.tvClearSearchHistory) {
                // Uses a newly created helper and clears everything at once, without asking for
                // confirmation.
                new com.mellelix.co.database.SearchHistoryHelper(getFragmentContext()).clearAll();
                Toast.makeText(getFragmentContext(),"Clear search history success!", Toast.LENGTH_SHORT).show();
            } else if (v.getId() == R.id.vLoginPremiumize) {
                // Whether this opens login or logout depends on whether an API key is stored.
                onPremiumizeClicked();
            }
        }
    };
    /**
     * Holds the subscription from the most recent addWatchlistItemToTrakt call; each new call
     * replaces it.
     */
    private Disposable watchlistDisposable;
    private CheckBox forceTvCheckBox;
    private TextView subtitleColorText;
    private View subtitleColorView;
    /**
     * Created in setupViews and written by importTraktCollection's response handler, so a
     * collection import relies on setupViews having run.
     */
    private DatabaseHelper favoritesDb;
    private TextView realDebridText;
    private TextView allDebridText;
    private TextView premiumizeTitleText;
    private TextView premiumizeStatusText;
    private View premiumizeLoginView;
    private View defaultActionView;
    private TextView defaultActionText;
    private TextView defaultTabText;
    private View defaultTabView;
    private TextView opensubtitlesLoginText;
    private TextView loginTraktText;
    private View forceTvView;
    private View syncWatchlistView;
    private TextView backupWatchlistPathText;
    private View restoreWatchlistView;
    private TextView restoreWatchlistPathText;
    private View posterSizeView;
    private TextView posterSizeText;
    private View autoPlayNextView;
    private CheckBox autoPlayNextCheckBox;
    private View autoPlaySubView;
    private CheckBox autoPlaySubCheckBox;
    private View numberLinkView;
    private TextView numberLinkText;
    private TextView traktUsernameText;
    private View loginTraktView;
    private View languageView;
    private View languageTwoView;
    private View continueActionView;
    private View realDebridView;
    private CheckBox realDebridCheckBox;
    private View adultVideoView;
    private CheckBox adultVideoCheckBox;
    private View autoSyncUpdateView;
    private CheckBox autoSyncUpdateCheckBox;
    private View showHindiView;
    private CheckBox showHindiCheckBox;
    private View hideEpisodeThumbView;
    private View hideSeasonView;
    private CheckBox hideSeasonCheckBox;
    private CheckBox hideEpisodeThumbCheckBox;
    private View hidePosterView;
    private CheckBox hidePosterCheckBox;
    private View hideTitleYearView;
    private CheckBox hideTitleYearCheckBox;
    private TextView defaultPlayerText;
    private View defaultPlayerView;
    private View watchedView;
    private TextView restoreWatchedPathText;
    private TextView backupWatchedPathText;
    private View restoreWatchedView;
    private View syncWatchedView;
    private TextView captchaText;
    private TextView subtitleSizeText;
    private View subtitleSizeView;
    private TextView aboutText;
    private TextView backupFavoritePathText;
    private View syncFavoriteView;
    private TextView faqText;
    private TextView restoreFavoritePathText;
    private View restoreFavoriteView;
    private View defaultCateTvView;
    private View defaultCateMovieView;
    private TextView defaultCateMovieText;
    private TextView defaultCateTvText;
    private CheckBox filterOutLanguageCheckBox;
    private View filterOutLanguageView;
    private CheckBox hideEpisodeCheckBox;
    private View hideEpisodeView;
    private TextView subLanguageTwoText;
    private TextView subLanguageText;
    private Disposable moviesHistoryDisposable;
    private Disposable showsHistoryDisposable;
    private TextView continueActionText;

    /**
     * Opens with the saved index selected; "subtitle_color_index" is read through readInt with
     * default 0. A pick stores both the index and the colour code at that index, then updates the
     * label. For example, choosing position 1 stores 1 and the second entry of subtitleColorCodes.
     */
    private void showSubtitleColorDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.Dialog_Dark);
        dialog.setTitle("Choose subtitle color");
        int selectedIndex = prefs.readInt("subtitle_color_index", 0);
        dialog.setSingleChoiceItems(subtitleColorNames, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                subtitleColorText.setText(subtitleColorNames[which]);
                prefs.setInt("subtitle_color_index", which);
                prefs.setString("subtitle_color_code", subtitleColorCodes[which]);
            }
        });
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert11 = dialog.create();
        alert11.show();
        // The list is styled after show(), once the dialog has built its content. Its focused row
        // then draws the item_focus drawable on top of the item.
        if (alert11.getListView() != null) {
            alert11.getListView().setSelector(R.drawable.item_focus);
            alert11.getListView().setDrawSelectorOnTop(true);
        }

    }


    /**
     * Sets CHECK_CHOOSE_PLAYER_FLAG as soon as the dialog opens, even if the user cancels. Index 0
     * is always saved. Index 1 is saved and then the app either opens the store page or downloads
     * the APK. Indexes 2 and 3 are saved only when the app is already installed; otherwise the
     * store or a download is started and the previous choice stays saved. refreshDefaultPlayerText
     * runs after every pick, so the label always reflects what was actually saved.
     */
    private void showDefaultPlayerDialog() {
        prefs.setBoolean(AppConfig.CHECK_CHOOSE_PLAYER_FLAG, true);
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.Dialog_Dark);
        prefs.getString("pkg_player_new", "com.ae.video.bplayer");
        String namePlayerNew = prefs.getString("name_player_new", "BPlayer");
        // The label for position 1 comes from the "name_player_new" preference. The positions here
        // must line up with the ones refreshDefaultPlayerText maps back to labels.
        final String[] items = {"Internal player (ExoPlayer)", namePlayerNew.concat(" (Recommended, Less Ads!)"), "MX player", "VLC player"};
        int selectedIndex = prefs.getInt("default_player_filmplus", 0);
        dialog.setTitle("Choose default player");
        dialog.setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {


            @Override
            public void onClick(DialogInterface dialog, final int which) {

                dialog.dismiss();
                String linkPlayer = "";
                String packagePlayer = "";
                String namePlayer = "";
                // Each branch fills in the package id, a direct download link, and a short name
                // that ApkDownloadTask receives with the link.
                if (which == 0) {
                    prefs.setInt("default_player_filmplus", which);
                } else if (which == 1) {
                    packagePlayer = prefs.getString("pkg_player_new", "com.ae.video.bplayer");
                    linkPlayer = prefs.getString("player_new_link");
                    namePlayer = "one_player";
                } else if (which == 2) {
                    packagePlayer = getResources().getString(R.string.mx_package_name);
                    namePlayer = "mxplayer";
                    linkPlayer = "https://s3.amazonaws.com/1.10.25/Player_ad-neon_direct_-release.apk";
                } else {
                    packagePlayer = getResources().getString(R.string.vlc_package_name);
                    namePlayer = "vlcplayer";
                    linkPlayer = "https://archive.org/download/VLCv2.0.6/org.videolan.vlc.apk";
                }
                if (which == 1 || which == 2 || which == 3) {
                    if (which == 1) {
                        prefs.setInt("default_player_filmplus", which);
                        // For position 1, the store page opens whenever the store is available and
                        // shouldUseDirectLink is false, whether or not the app is installed. The
                        // direct download is the fallback and only runs when the package is
                        // missing.
                        if (AppUtils.isGooglePlayAvailable(getFragmentContext()) && !AppUtils.shouldUseDirectLink(prefs)) {
                            AppUtils.openInPlayStore(getFragmentContext(), packagePlayer);
                        } else if (!AppUtils.isPackageInstalled(packagePlayer, getFragmentContext())) {
                            downloadAndInstallApk(linkPlayer, namePlayer);
                        }

                    } else if (which == 2) {
                        // Either of the two package ids counts as installed. packagePlayer, read
                        // from resources, is used only to open the store page.
                        if (AppUtils.isPackageInstalled("com.mxtech.videoplayer.pro", getFragmentContext()) || AppUtils.isPackageInstalled("com.mxtech.videoplayer.ad", getFragmentContext())) {
                            prefs.setInt("default_player_filmplus", which);
                        } else {
                            if (AppUtils.isGooglePlayAvailable(getFragmentContext())) {
                                AppUtils.openInPlayStore(getFragmentContext(), packagePlayer);

                            } else {
                                downloadAndInstallApk(linkPlayer, namePlayer);

                            }
                        }
                    } else {
                        // Example: pick position 3 when that app is missing and the store is
                        // available. The store page opens, "default_player_filmplus" keeps its old
                        // value, and the label still shows the earlier player.
                        if (!AppUtils.isPackageInstalled(packagePlayer, getFragmentContext())) {
                            if (AppUtils.isGooglePlayAvailable(getFragmentContext())) {
                                AppUtils.openInPlayStore(getFragmentContext(), packagePlayer);

                            } else {
                                downloadAndInstallApk(linkPlayer, namePlayer);

                            }
                        } else {
                            prefs.setInt("default_player_filmplus", which);
                        }
                    }
                }
                refreshDefaultPlayerText();
            }
        });
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Kept in a field so the dialog instance outlives this method.
        playerDialog = dialog.create();
        playerDialog.show();
        ListView lv = playerDialog.getListView();
        if (lv != null) {
            lv.setSelector(R.drawable.item_focus);
            lv.setDrawSelectorOnTop(true);
        }

    }

    private AlertDialog playerDialog;

    /**
     * The default index is 20 on TV devices and 4 elsewhere. setupViews uses the same defaults so
     * the label and the preselected row agree. There is no cancel button; the dialog closes by
     * back or by touching outside.
     */
    private void showSubtitleSizeDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.Dialog_Dark);
        dialog.setTitle("Subtitles size");
        final String[] items = AppUtils.getNumberList();
        int selectedIndex = prefs.getInt("index_subtitle_size", AppUtils.isTvDevice(getFragmentContext()) ? 20 : 4);
        dialog.setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String itemSelected = items[which];
                // An empty entry in the size list is ignored: nothing is saved and the label stays
                // as it was.
                if (!TextUtils.isEmpty(itemSelected)) {
                    subtitleSizeText.setText(itemSelected);
                    prefs.setInt("index_subtitle_size", which);
                }
            }
        });
        AlertDialog alert11 = dialog.create();
        alert11.show();
        if (alert11.getListView() != null) {
            alert11.getListView().setSelector(R.drawable.item_focus);
            alert11.getListView().setDrawSelectorOnTop(true);
        }

    }

    /**
     * Pushes every local watchlist entry to the server, one request per entry.
     */
    private void reloadWatchlistFromDb() {
        DatabaseHelper databaseHelper = new DatabaseHelper(getFragmentContext());
        ArrayList<WatchList> watchLists = databaseHelper.getAllWatchList();
        for (int i = 0; i < watchLists.size(); i++) {
            addWatchlistItemToTrakt(watchLists.get(i));
        }
    }

    /**
     * Serialises all favourites as one JSON array into "fav.backup". restoreFavorites reads that
     * name back, so both names must change together. writeBackupFile returning false is the only
     * failure signal.
     */
    private void syncFavoritesToFile() {
        DatabaseHelper db = new DatabaseHelper(getFragmentContext());
        Gson converter = new Gson();
        String fileJson = converter.toJson(db.getFavorites());
        if (!AppUtils.writeBackupFile("fav.backup", fileJson)) {
            Toast.makeText(getFragmentContext(), "Sync data failed", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(getFragmentContext(), "Sync data success", Toast.LENGTH_SHORT).show();
    }

    /**
     * Copies only id, season, episode and TMDB id from each History entry into HistoryBackup, so
     * titles are not kept. With null or empty history nothing is written and no toast appears.
     */
    private void syncWatchedToFile() {
        DatabaseHelper db = new DatabaseHelper(getFragmentContext());
        Gson converter = new Gson();
        List<History> history = db.getHistory();
        List<HistoryBackup> historyBackups = new ArrayList<>();
        if (history != null && history.size() > 0) {
            for (int i = 0; i < history.size(); i++) {
                History item = history.get(i);
                HistoryBackup historyBackup = new HistoryBackup();
                historyBackup.setId(item.getId());
                historyBackup.setEpisode(item.getEpisodeNumber());
                historyBackup.setTmdbId(item.getmFilmId());
                historyBackup.setSeason(item.getSeasonNumber());
                historyBackups.add(historyBackup);

            }
            String fileJson = converter.toJson(historyBackups);
            if (!AppUtils.writeBackupFile("watched_eps.backup", fileJson)) {
                Toast.makeText(getFragmentContext(), "Sync data failed", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(getFragmentContext(), "Sync data success", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts two independent requests that share one DatabaseHelper. Show entries become episode
     * history with season and episode numbers; movie entries are added by id and title. Only the
     * shows response shows a toast, and errors from either request are dropped silently.
     */
    private void syncTraktWatchedHistory() {
        String traktToken = prefs.getString("token_trakt");
        DatabaseHelper db = new DatabaseHelper(getFragmentContext());
        if (!TextUtils.isEmpty(traktToken)) {
            showsHistoryDisposable = HttpClient.getTraktWatched(traktToken, "shows")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        for (History item : MovieListParser.parseShows(response))
                            db.addEpisodeHistory(item.getmFilmId(), item.getmTitle(), item.getmType(), item.getSeasonNumber(), item.getEpisodeNumber());
                        Toast.makeText(getFragmentContext(), "Download watched history successfully!", Toast.LENGTH_SHORT).show();
                    }, error -> {
                    });
            // Keeps its own Disposable field so cancelPendingTasks can stop it separately from the
            // shows request.
            moviesHistoryDisposable = HttpClient.getTraktWatched(traktToken, "movies")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        for (History item : MovieListParser.parseMovies(response))
                            db.addHistory(item.getmFilmId(), item.getmTitle());
                    }, error -> {
                    });
        } else {
            Toast.makeText(getFragmentContext(), "You have to login to Trakt", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * watchlist.txt is both the backup target and the file restoreWatchlist reads, and initViews
     * shows the same name in the path labels.
     */
    private void syncWatchlistToFile() {
        DatabaseHelper db = new DatabaseHelper(getFragmentContext());
        Gson converter = new Gson();
        String fileJson = converter.toJson(db.getAllWatchList());
        if (!AppUtils.writeBackupFile("watchlist.txt", fileJson)) {
            Toast.makeText(getFragmentContext(), "Sync data failed", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(getFragmentContext(), "Sync data success", Toast.LENGTH_SHORT).show();
    }


    /**
     * Empties categories before the request, so if the request fails the list stays empty. On
     * success it prepends five fixed entries with negative ids and then appends the server's
     * categories. For example, type 0 with three server categories gives eight rows, and row 4 is
     * "Now Playing" with id -96. A null parse result still opens the dialog, only with an empty
     * list.
     */
    private void loadCategories(final int type) {
        if (categories == null)
            categories = new ArrayList<>();
        categories.clear();
        final String cate;
        if (categoryDisposable != null)
            categoryDisposable.dispose();
        cate = AppUtils.getMediaTypeName(type);

        categoryDisposable = HttpClient.getCategories(getFragmentContext(), cate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    ArrayList<Category> result = MovieListParser.parseCategories(response);
                    if (result != null) {
                        Category discoverMovie = new Category();
                        discoverMovie.setName("Discover");
                        discoverMovie.setId(-101);
                        Category trending = new Category();
                        trending.setName("Trending");
                        trending.setId(-99);
                        Category popular = new Category();
                        popular.setName("Popular");
                        popular.setId(-98);
                        Category topRate = new Category();
                        topRate.setName("Top Rated");
                        topRate.setId(-97);
                        Category newMovies = new Category();
                        // The fifth fixed entry is named for the media type but uses id -96 in
                        // both cases.
                        if (type == 0) {
                            newMovies.setName("Now Playing");
                            newMovies.setId(-96);
                        } else {
                            newMovies.setName("Airing Today");
                            newMovies.setId(-96);
                        }

                        categories.add(discoverMovie);
                        categories.add(trending);
                        categories.add(popular);
                        categories.add(topRate);
                        categories.add(newMovies);
                        categories.addAll(result);
                    }
                    showCategoryDialog(type);
                }, error -> {
                    // On failure the dialog is not shown; only a toast appears.
                    Toast.makeText(getFragmentContext(), "Failed to load data, please try again later!", Toast.LENGTH_SHORT).show();
                });
    }

    /**
     * typeMedia 0 requests "movies" and reads each item's "movie" object; 1 requests "shows" and
     * reads "show". Each collected item becomes a Favorites row written through favoritesDb. The
     * subscription goes into restoreDisposables so cancelPendingTasks can stop it.
     */
    private void importTraktCollection(final int typeMedia, String traktToken) {
        String media;
        String nameObject;
        if (restoreDisposables == null) {
            restoreDisposables = new CompositeDisposable();
        }
        if (typeMedia == 0) {
            media = "movies";
            nameObject = "movie";
        } else {
            media = "shows";
            nameObject = "show";
        }
        restoreDisposables.add(
                HttpClient.getTraktCollection(media, traktToken)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            try {
                                JsonArray collection = response.getAsJsonArray();
                                if (collection.size() > 0) {
                                    for (int i = 0; i < collection.size(); i++) {
                                        JsonObject mediaTrakt = collection.get(i).getAsJsonObject();
                                        JsonObject movieObj = mediaTrakt.get(nameObject).getAsJsonObject();
                                        String timeSaveStr = null;
                                        // Movies carry "collected_at" and shows carry
                                        // "last_collected_at". If the field is absent, getAsString
                                        // runs on null and the NullPointerException ends the loop
                                        // through the catch below.
                                        if (typeMedia == 0) {
                                            timeSaveStr = collection.get(i).getAsJsonObject().get("collected_at").getAsString();
                                        } else {
                                            timeSaveStr = collection.get(i).getAsJsonObject().get("last_collected_at").getAsString();
                                        }
                                        long timeSave = 0;
                                        // An empty timestamp leaves timeSave at 0; otherwise
                                        // AppUtils converts the date into seconds.
                                        if (!TextUtils.isEmpty(timeSaveStr)) {
                                            timeSave = AppUtils.parseDateToSeconds(timeSaveStr);
                                        }
                                        JsonObject idsObject = movieObj.get("ids").getAsJsonObject();
                                        // A JSON null tmdb id skips only this item. A missing
                                        // "tmdb" key throws instead and stops the remaining items,
                                        // though rows added before that point remain.
                                        if (!idsObject.get("tmdb").isJsonNull()) {
                                            int tmdbId = idsObject.get("tmdb").getAsInt();
                                            String imdbId = "";
                                            if (!idsObject.get("imdb").isJsonNull()) {
                                                imdbId = idsObject.get("imdb").getAsString();
                                            }
                                            int tvdb = 0;
                                            // Only shows read a tvdb id; movies keep 0.
                                            if (typeMedia == 1) {
                                                if (!idsObject.get("tvdb").isJsonNull()) {
                                                    tvdb = idsObject.get("tvdb").getAsInt();
                                                }
                                            }
                                            String title = "";
                                            if (!movieObj.get("title").isJsonNull()) {
                                                title = movieObj.get("title").getAsString();
                                            }
                                            int year = 0;
                                            if (!movieObj.get("year").isJsonNull()) {
                                                year = movieObj.get("year").getAsInt();
                                            }
                                            Favorites favorites = new Favorites();
                                            favorites.setTmdbId(tmdbId);
                                            favorites.setImdbId(imdbId);
                                            favorites.setTvdbId(tvdb);
                                            favorites.setName(title);
                                            favorites.setYear(year);
                                            favorites.setTimeSave(timeSave);
                                            // The stored type is the reverse of typeMedia: a movie
                                            // import (0) saves type 1 and a show import (1) saves
                                            // type 0.
                                            favorites.setType(typeMedia == 0 ? 1 : 0);
                                            favoritesDb.addFavorite(favorites);
                                        }
                                    }
                                }
                            } catch (NullPointerException | IndexOutOfBoundsException ex) {
                            }

                        }, error -> {
                        })
        );

    }

    /**
     * Reads watchlist.txt from the Backup folder and adds every entry to the database. Any
     * exception, such as a missing file or bad JSON, leads to the failure toast; entries added
     * before the failure stay. If the content parses to null, the loop throws and lands in the
     * same failure path.
     */
    private void restoreWatchlist() {
        DatabaseHelper db = new DatabaseHelper(getFragmentContext());
        Gson converter = new Gson();
        File watchlistFile = new File(Environment.getExternalStorageDirectory() + "/FilmPlus/Backup/watchlist.txt");
        try {
            String json = AppUtils.readFileText(watchlistFile.getAbsolutePath());
            Type type = new TypeToken<List<WatchList>>() {
            }.getType();
            List<WatchList> list = converter.fromJson(json, type);
            for (WatchList watchList : list) {
                db.addWatchList(watchList);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getFragmentContext(), "Restore data failed", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(getFragmentContext(), "Restore data success", Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends a one-item array: a show identified by its TMDB id, holding one season that holds one
     * episode. It does nothing when no token is stored, and the response and errors are ignored.
     */
    private void markEpisodeWatchedOnTrakt(int season, String idTmdb, int episode) {
        String token = AppPreferences.getInstance(getFragmentContext()).getString("token_trakt");
        if (!TextUtils.isEmpty(token)) {
            JsonObject jsonObject = new JsonObject();
            JsonObject ids = new JsonObject();
            ids.addProperty("tmdb", idTmdb);
            jsonObject.add("ids", ids);
            JsonArray shows = new JsonArray();
            JsonArray seasonsIdsArray = new JsonArray();
            JsonObject seasonIdsObject = new JsonObject();
            seasonIdsObject.addProperty("number", Integer.valueOf(episode));
            JsonArray episodesIdsArray = new JsonArray();
            JsonObject episodesObject = new JsonObject();
            episodesObject.addProperty("number", Integer.valueOf(season));
            episodesIdsArray.add(episodesObject);
            seasonIdsObject.add("episodes", episodesIdsArray);
            seasonsIdsArray.add(seasonIdsObject);
            jsonObject.add("seasons", seasonsIdsArray);
            shows.add(jsonObject);

            traktDisposables.add(
                    HttpClient.postToTrakt(shows, "shows", token)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(response -> {
                            }, error -> {

                            }));
        }

    }

    /**
     * Sends a one-element array containing just the TMDB id, to the "movies" endpoint, and only
     * when a token is stored.
     */
    private void markMovieWatchedOnTrakt(String tmdbId) {
        String token = prefs.getString("token_trakt");
        if (!TextUtils.isEmpty(token)) {
            JsonObject jsonRoot = new JsonObject();
            JsonObject id = new JsonObject();
            id.addProperty("tmdb", tmdbId);
            jsonRoot.add("ids", id);
            JsonArray jsonArray = new JsonArray();
            jsonArray.add(jsonRoot);
            traktDisposables.add(
                    HttpClient.postToTrakt(jsonArray, "movies", token)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(response -> {
                            }, error -> {
                            })
            );

        }
    }


    /**
     * A tmdb_type of "1" sends the item to the "shows" list and any other value to "movies". The
     * token is read on each call and is not checked here.
     */
    private void addWatchlistItemToTrakt(WatchList model) {
        JsonObject jsonRoot = new JsonObject();
        JsonObject id = new JsonObject();
        id.addProperty("tmdb", model.getmMovieId());
        jsonRoot.add("ids", id);
        JsonArray jsonArray = new JsonArray();
        jsonArray.add(jsonRoot);
        watchlistDisposable = HttpClient.addToTraktWatchlist(jsonArray, model.getTmdb_type().equals(String.valueOf(1)) ? "shows" : "movies", prefs.getString("token_trakt"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(jsonObject -> {

                }, error -> {
                });
    }


    /**
     * Runs ApkDownloadTask on the shared thread-pool executor, so it does not wait behind
     * AsyncTasks queued on the default serial executor. Progress is shown on a 0–100 horizontal
     * dialog. Touching outside cancels both the dialog and the task. On finish, a non-null file is
     * handed to the system installer; a null file does nothing.
     */
    private void downloadAndInstallApk(String urlDownload, String namePlayer) {

        downloadTask = new ApkDownloadTask(new DownloadCallback() {
            @Override
            public void onStart() {
                progressDialog = new ProgressDialog(getActivity(), R.style.ProgressDialog);
                progressDialog.setMessage("Please wait...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMax(100);
                progressDialog.setCanceledOnTouchOutside(true);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        if (downloadTask != null) {
                            downloadTask.cancel(true);
                        }
                    }
                });
                progressDialog.show();
            }

            @Override
            public void onProgress(int percent) {
                if (progressDialog != null) {
                    progressDialog.setProgress(percent);
                }
            }

            @Override
            public void onFinish(File outputFile) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (outputFile != null) {
                    // From Android N, file URIs shared with other apps are rejected. The APK is
                    // therefore exposed through FileProvider, and the authority string must match
                    // the provider declared in the manifest, with a read grant added to the
                    // intent.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                        Context context = getFragmentContext();
                        Uri apkUri = FileProvider.getUriForFile(context, "com.mellelix.co.fileprovider", outputFile);
                        intent.setData(apkUri);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityForResult(intent, 999);
                    } else {
                        // Before Android N, a plain file URI with the APK MIME type is enough for
                        // the installer.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(outputFile), "application/vnd.android.package-archive");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityForResult(intent, 999);
                    }
                }
            }

            @Override
            public void onFailure() {

            }


        }, getFragmentContext());
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlDownload, namePlayer);

    }


    /**
     * Runs the inserts on a background thread and returns immediately, so the caller's success
     * toast appears before the writes finish. Each entry is stored as a "tv" episode with an empty
     * title. The database is closed only when the list was non-empty.
     */
    private void restoreWatchedHistory(ArrayList<HistoryBackup> history) {
        DatabaseHelper db = new DatabaseHelper(getFragmentContext());
        restoreExecutor = Executors.newSingleThreadExecutor();
        restoreExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (history != null && history.size() > 0) {
                    for (HistoryBackup backup : history) {
                        if (backup != null) {
                            db.addEpisodeHistory(backup.getTmdbId(), "", "tv", backup.getSeason(), backup.getEpisode());
                        }
                    }
                    db.close();
                }
            }
        });
        // shutdown lets the submitted task run to completion but accepts no new tasks, so the
        // thread ends after the restore.
        restoreExecutor.shutdown();
    }


    private Disposable premiumizeDisposable;

    /**
     * Saves the key only when the response "status" equals "success", then refreshes the labels. A
     * rejected key, a network error, or a missing field (whose exception RxJava passes to the
     * error handler) all show the failure toast.
     */
    private void loginPremiumize(String apiKey) {
        premiumizeDisposable = HttpClient.verifyPremiumize(apiKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getAsJsonObject().get("status").getAsString().equals("success")) {
                        prefs.setString("apikey_premiumize", apiKey);
                        Toast.makeText(getFragmentContext(), "Login premiumize success!", Toast.LENGTH_SHORT).show();
                        refreshPremiumizeStatus();
                    } else {
                        Toast.makeText(getFragmentContext(), "Login premiumize failed!", Toast.LENGTH_SHORT).show();
                    }
                }, error -> {
                    Toast.makeText(getFragmentContext(), "Login premiumize failed!", Toast.LENGTH_SHORT).show();
                });
    }

    /**
     * The type string chooses both the message and which preferences are cleared. Any value other
     * than "logout_trakt" or "logout_alldebrid" is treated as Real-Debrid, which clears five
     * stored keys.
     */
    private void showLogoutDialog(final String type) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.Dialog_Dark);
        String msg;
        if (type.equals("logout_trakt")) {
            msg = "Do you want to logout Trakt?";
        } else if (type.equals("logout_alldebrid")) {
            msg = "Do you want to logout All-Debrid?";
        } else {
            msg = "Do you want to logout Real-Debrid?";
        }
        dialog.setTitle("Logout").setMessage(msg).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (type.equals("logout_trakt")) {
                    prefs.setString("token_trakt", "");
                    loginTraktText.setText(getString(R.string.login_trakt));
                    loginTraktText.setTextColor(Color.WHITE);
                    traktUsernameText.setText("");
                } else if (type.equals("logout_alldebrid")) {
                    prefs.setString("token_all_debrid", "");
                    allDebridText.setText("Login to AllDebrid");
                    allDebridText.setTextColor(Color.WHITE);
                } else {
                    prefs.setString("token_real_debrid", "");
                    prefs.setString("token_refresh_real_debrid", "");
                    prefs.setString("token_type_real_debrid", "");
                    prefs.setString("client_id_real_debrid", "");
                    prefs.setString("client_secret_real_debrid", "");
                    realDebridText.setText(getString(R.string.login_realdebrid));
                    realDebridText.setTextColor(Color.WHITE);
                }
                dialog.dismiss();
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        }).show();
    }

    /**
     * Reuses the language dialog layout with a category adapter. A pick stores the category's name
     * and id under the "_tv" keys for type 1 and under the "_movie" keys for any other type.
     */
    private void showCategoryDialog(final int type) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.Dialog_Dark).create();
        View view = layoutInflater.inflate(R.layout.dialog_language_subtitles, null);
        ListView lv = (ListView) view.findViewById(R.id.lv_language);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitleDialog);
        tvTitle.setText("Category");
        lv.setAdapter(new CategoryAdapter(categories, getFragmentContext()));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                if (type == 1) {
                    prefs.setString("name_cate_tv", categories.get(position).getName());
                    prefs.setInt("id_cate_tv", categories.get(position).getId());
                    defaultCateTvText.setText(categories.get(position).getName());
                } else {
                    prefs.setString("name_cate_movie", categories.get(position).getName());
                    prefs.setInt("id_cate_movie", categories.get(position).getId());
                    defaultCateMovieText.setText(categories.get(position).getName());
                }

            }

        });
        dialog.setView(view);
        dialog.show();
    }

    /**
     * Both language slots default to index 23. The saved index marks the active row and scrolls
     * the list to it. A pick stores the index, title and both country codes under the keys for
     * that slot, then updates the matching label.
     */
    private void showLanguageDialog(final int type) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.Dialog_Dark).create();
        int currentIndex;
        if (type == 1) {
            currentIndex = prefs.getInt("index_language", 23);
        } else {
            currentIndex = prefs.getInt("index_language_two", 23);
        }
        View view = layoutInflater.inflate(R.layout.dialog_language_subtitles, null);
        ListView lv = (ListView) view.findViewById(R.id.lv_language);
        ArrayList<Lang> languages = AppUtils.getLanguages(getFragmentContext());
        for (int i = 0; i < languages.size(); i++) {
            if (i == currentIndex) {
                languages.get(i).setActive(true);
            } else {
                languages.get(i).setActive(false);
            }
        }

        LanguageAdapter languageAdapter = new LanguageAdapter(languages, getFragmentContext());
        lv.setAdapter(languageAdapter);
        lv.setSelection(currentIndex);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Lang currentItem = languages.get(position);
                Toast.makeText(getFragmentContext(), currentItem.getTitle(), Toast.LENGTH_SHORT).show();
                if (type == 1) {
                    prefs.setInt("index_language", position);
                    prefs.setString("country_name", currentItem.getTitle());
                    prefs.setString("country_code_alpha2", currentItem.getCode_alpha2());
                    prefs.setString("country_code_alpha3", currentItem.getCode_alpha3());
                    subLanguageText.setText(currentItem.getTitle());
                } else {
                    prefs.setInt("index_language_two", position);
                    prefs.setString("country_name_two", currentItem.getTitle());
                    prefs.setString("country_code_alpha2_two", currentItem.getCode_alpha2());
                    prefs.setString("country_code_alpha3_two", currentItem.getCode_alpha3());
                    subLanguageTwoText.setText(currentItem.getTitle());
                }
                // The active flag is moved to the picked row and the adapter is notified before
                // the dialog closes.
                for (int i = 0; i < languages.size(); i++) {
                    if (i == position) {
                        languages.get(i).setActive(true);
                    } else {
                        languages.get(i).setActive(false);
                    }
                }
                languageAdapter.notifyDataSetChanged();

                dialog.dismiss();
            }
        });
        dialog.setView(view);
        dialog.show();
    }

    /**
     * Maps the saved player index back to a label. Any value of 3 or more shows the last label,
     * and position 1 uses the name stored in "name_player_new".
     */
    private void refreshDefaultPlayerText() {
        prefs.getString("pkg_player_new", "com.ae.video.bplayer");
        String namePlayerNew = prefs.getString("name_player_new", "BPlayer");
        int selectedIndex = prefs.getInt("default_player_filmplus", 0);

        if (selectedIndex == 0) {
            defaultPlayerText.setText("Internal player (ExoPlayer)");
        } else if (selectedIndex == 1) {
            defaultPlayerText.setText(namePlayerNew);
        } else if (selectedIndex == 2) {
            defaultPlayerText.setText("MX player");
        } else {
            defaultPlayerText.setText("VLC player");
        }
    }

    /**
     * A stored key shows "Apikey: " followed by the key in gray, and the row title switches to the
     * logout text. With no key, both texts return to the login strings.
     */
    private void refreshPremiumizeStatus() {
        String apikey = prefs.getString("apikey_premiumize", "");
        if (!TextUtils.isEmpty(apikey)) {
            premiumizeStatusText.setText("Apikey: " + apikey);
            premiumizeStatusText.setTextColor(Color.GRAY);
            premiumizeTitleText.setText(R.string.logout_to_premiumize);
        } else {
            premiumizeStatusText.setText(R.string.login_to_premiumize);
            premiumizeStatusText.setTextColor(Color.WHITE);
            premiumizeTitleText.setText(R.string.premiumize);
        }
    }


    /**
     * Returns a fragment with an empty argument bundle; nothing reads arguments in this class.
     */
    public static SettingsFragment newInstance() {

        Bundle args = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads fav.backup and adds each Favorites entry to the database. Any exception shows the
     * failure toast, but entries already added before it stay.
     */
    private void restoreFavorites() {
        DatabaseHelper db = new DatabaseHelper(getFragmentContext());
        Gson converter = new Gson();
        File favoritesFile = new File(Environment.getExternalStorageDirectory() + "/FilmPlus/Backup/fav.backup");
        try {
            String json = AppUtils.readFileText(favoritesFile.getAbsolutePath());
            Type type = new TypeToken<List<Favorites>>() {
            }.getType();
            List<Favorites> list = converter.fromJson(json, type);
            for (Favorites favorites : list) {
                db.addFavorite(favorites);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getFragmentContext(), "Restore data failed", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(getFragmentContext(), "Restore data success", Toast.LENGTH_SHORT).show();
    }


    /**
     * Gson builds an ArrayList for a List type, which the cast relies on. The success toast means
     * only that parsing worked and the background restore has started.
     */
    private void restoreWatched() {
        Gson converter = new Gson();
        File watchedFile = new File(Environment.getExternalStorageDirectory() + "/FilmPlus/Backup/watched_eps.backup");
        try {
            String json = AppUtils.readFileText(watchedFile.getAbsolutePath());
            Type type = new TypeToken<List<HistoryBackup>>() {
            }.getType();
            List<HistoryBackup> list = converter.fromJson(json, type);
            restoreWatchedHistory((ArrayList<HistoryBackup>) list);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getFragmentContext(), "Restore data failed", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(getFragmentContext(), "Restore data success", Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses the ExitPlayer_theme style from Lollipop on and the default theme below it. The version
     * label is set in code, and the content view is attached after create().
     */
    private void showAboutDialog() {
        AlertDialog.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getActivity(), R.style.ExitPlayer_theme);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        View view = layoutInflater.inflate(R.layout.dialog_about, null);
        TextView tvVersion = (TextView) view.findViewById(R.id.tvVersion);
        tvVersion.setText("1.5.2");
        builder.setTitle("About").setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setView(view);
        dialog.show();
    }

    /**
     * Like the other pickers it stores the chosen index, here read with readInt. The negative
     * button is restyled after show(), because getButton only returns a button once the dialog is
     * showing.
     */
    private void showContinueActionDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.Dialog_Dark);
        dialog.setTitle("Choose default continue playback option...");
        int selectedIndex = prefs.readInt("continue_action_index_showguide", 0);
        dialog.setSingleChoiceItems(continueActionOptions, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                continueActionText.setText(continueActionOptions[which]);
                prefs.setInt("continue_action_index_showguide", which);

            }
        });
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert11 = dialog.create();
        alert11.show();
        ListView listView = alert11.getListView();
        if (listView != null) {
            listView.setSelector(R.drawable.item_focus);
            listView.setDrawSelectorOnTop(true);
        }
        alert11.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundResource(R.drawable.button_dialog_focus);
    }

    /**
     * Defaults to position 4, the last option. Unlike the other pickers it has no cancel button
     * and no list selector styling.
     */
    private void showDefaultActionDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.Dialog_Dark);
        dialog.setTitle("Choose default action ");
        int selectedIndex = prefs.getInt("action_default_click_link", 4);
        dialog.setSingleChoiceItems(defaultActionOptions, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                defaultActionText.setText(defaultActionOptions[which]);
                prefs.setInt("action_default_click_link", which);
            }
        });
        AlertDialog alert11 = dialog.create();
        alert11.show();
    }

    /**
     * Does nothing when "captcha_site_cf" is empty. Otherwise it lists the comma-separated
     * entries, or the whole string as a single entry when there is no comma.
     */
    private void showCaptchaDialog() {
        String captchaStr = prefs.getString("captcha_site_cf", "");
        if (!TextUtils.isEmpty(captchaStr)) {
            final String[] sitesCaptcha;
            if (captchaStr.contains(",")) {
                sitesCaptcha = captchaStr.split(",");
            } else {
                sitesCaptcha = new String[1];
                sitesCaptcha[0] = captchaStr;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.ExitPlayer_theme);
            builder.setTitle("Verify captcha");
            builder.setItems(sitesCaptcha, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    String site = sitesCaptcha[which];
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Defaults to position 1. The stored index is also used by initViews to index
     * posterSizeOptions, so it must stay between 0 and 2.
     */
    private void showPosterSizeDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.Dialog_Dark);
        dialog.setTitle("Media poster size");
        int selectedIndex = prefs.getInt("media_poster_size", 1);
        dialog.setSingleChoiceItems(posterSizeOptions, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                posterSizeText.setText(posterSizeOptions[which]);
                prefs.setInt("media_poster_size", which);
            }
        });
        AlertDialog alert11 = dialog.create();
        alert11.show();
        if (alert11.getListView() != null) {
            alert11.getListView().setSelector(R.drawable.item_focus);
            alert11.getListView().setDrawSelectorOnTop(true);
        }
    }

    /**
     * Shows a toast with the picked tab, saves the index, and only then closes the dialog.
     */
    private void showDefaultTabDialog() {
        AlertDialog.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getActivity(), R.style.ExitPlayer_theme);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        builder.setTitle("Choose default tab").setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        int selectedIndex = prefs.getInt("default_tab_new_one", 0);
        builder.setSingleChoiceItems(defaultTabOptions, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(getFragmentContext(), defaultTabOptions[which], Toast.LENGTH_SHORT).show();
                defaultTabText.setText(defaultTabOptions[which]);
                prefs.setInt("default_tab_new_one", which);
                dialog.dismiss();

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        ListView listView = alert.getListView();
        if (listView != null)
            listView.setSelector(R.drawable.item_focus);
    }

    /**
     * An empty key shows a prompt instead of sending a request. Otherwise loginPremiumize checks
     * the key and stores it only if the server accepts it.
     */
    private void showPremiumizeLoginDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Dialog_Dark);
        View view = layoutInflater.inflate(R.layout.dialog_premiumize, null);
        final EditText apiKeyEdit = (EditText) view.findViewById(R.id.edtApikey);
        builder.setTitle("Login to Premiumize");
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String apiKey = apiKeyEdit.getText().toString();
                if (!TextUtils.isEmpty(apiKey)) {
                    loginPremiumize(apiKey);
                } else {
                    Toast.makeText(getFragmentContext(), "Please enter Premiumize apikey!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setView(view);
        builder.create().show();
    }

    /**
     * Logging out clears the stored key and repaints both Premiumize labels.
     */
    private void showPremiumizeLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Dialog_Dark);
        builder.setTitle("Premiumize");
        builder.setMessage("Do you want to logout Premiumize?");
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                prefs.setString("apikey_premiumize", "");
                refreshPremiumizeStatus();
                Toast.makeText(getFragmentContext(), "Logout success!", Toast.LENGTH_SHORT).show();
            }
        });
        builder.create().show();
    }

    /**
     * A stored key means the row acts as logout; with no key it opens the login dialog.
     */
    private void onPremiumizeClicked() {
        String apiKey = prefs.getString("apikey_premiumize", "");
        if(!TextUtils.isEmpty(apiKey)) {
            showPremiumizeLogoutDialog();
        } else {
            showPremiumizeLoginDialog();
        }
    }

    /**
     * Stores the position within AppConfig.EVEN_NUMBER_STRINGS, not the number shown. setupViews
     * uses the stored value as an index into the same array.
     */
    private void showNumberOfLinksDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.Dialog_Dark);
        dialog.setTitle("Number of link");
        int selectedIndex = prefs.getInt("number_link_auto_play_next", 0);
        dialog.setSingleChoiceItems(AppConfig.EVEN_NUMBER_STRINGS, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                numberLinkText.setText(AppConfig.EVEN_NUMBER_STRINGS[which]);
                prefs.setInt("number_link_auto_play_next", which);
            }
        });
        AlertDialog alert11 = dialog.create();
        alert11.show();
        if (alert11.getListView() != null) {
            ListView listView = alert11.getListView();
            listView.setSelector(R.drawable.item_focus);
            listView.setDrawSelectorOnTop(true);
        }
    }

    @Override
    public void onViewCreated(View view) {
        initViews(view);
    }

    /**
     * Gets the inflater and prefs first because the dialog methods and everything below depend on
     * them. It then looks up every view, creates the Backup folder, and paints path labels and
     * login states. Saved indexes are used directly as array indexes, so a stored value outside an
     * array's range would throw here.
     */
    public void initViews(View view) {
        layoutInflater = (LayoutInflater) getFragmentContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        prefs = AppPreferences.getInstance(getFragmentContext());
        realDebridText = (TextView) view.findViewById(R.id.tvLoginRealDebrid);
        allDebridText = (TextView) view.findViewById(R.id.tvLoginToAllDebrid);
        premiumizeTitleText = (TextView) view.findViewById(R.id.tvTitlePremiumize);
        premiumizeStatusText = (TextView) view.findViewById(R.id.tvStatusPremiumize);
        premiumizeLoginView = view.findViewById(R.id.vLoginPremiumize);
        clearSearchHistoryText = (TextView) view.findViewById(R.id.tvClearSearchHistory);
        faqText = (TextView) view.findViewById(R.id.tvFaq);
        defaultTabText = (TextView) view.findViewById(R.id.tvTab);
        defaultTabView = view.findViewById(R.id.vDefaultTab);
        subtitleColorView = view.findViewById(R.id.vSubtitleColor);
        subtitleColorText = (TextView) view.findViewById(R.id.tvSubTitleColor);
        opensubtitlesLoginText = (TextView) view.findViewById(R.id.tvLoginOpensubtitles);
        languageView = view.findViewById(R.id.vLanguage);
        subLanguageText = (TextView) view.findViewById(R.id.tvSubLanguage);
        languageTwoView = view.findViewById(R.id.vLanguageTwo);
        subLanguageTwoText = (TextView) view.findViewById(R.id.tvSubLanguageTwo);
        filterOutLanguageView = view.findViewById(R.id.vLanguageFilterOut);
        filterOutLanguageCheckBox = (CheckBox) view.findViewById(R.id.cbFilterOut);
        continueActionView = view.findViewById(R.id.vDefaultContinueAction);
        continueActionText = (TextView) view.findViewById(R.id.tvDefaultContinueAction);
        captchaText = (TextView) view.findViewById(R.id.tvVerifyCaptcha);
        loginTraktText = (TextView) view.findViewById(R.id.tvLoginTrakt);
        traktUsernameText = (TextView) view.findViewById(R.id.tvNameLoginTrakt);
        loginTraktView = view.findViewById(R.id.vLoginTrakt);
        aboutText = (TextView) view.findViewById(R.id.tvAbout);
        subtitleSizeView = view.findViewById(R.id.vSubtitleSize);
        subtitleSizeText = (TextView) view.findViewById(R.id.tvSubTitleSize);
        defaultPlayerView = view.findViewById(R.id.vDefaultPlayer);
        defaultPlayerText = (TextView) view.findViewById(R.id.tvNameDefaultPlayer);
        watchedView = view.findViewById(R.id.vSynWatched);
        defaultActionView = view.findViewById(R.id.vDefaultAction);
        defaultActionText = (TextView) view.findViewById(R.id.tvDefaultAction);
        autoPlayNextView = view.findViewById(R.id.vAutoPlayNextEpisode);
        autoPlayNextCheckBox = (CheckBox) view.findViewById(R.id.cbAutoPlayNextEpisode);
        autoPlaySubView = view.findViewById(R.id.vAutoPlaySub);
        autoPlaySubCheckBox = (CheckBox) view.findViewById(R.id.cbAutoPlaySub);

        adultVideoView = view.findViewById(R.id.vAdultVideo);
        adultVideoCheckBox = (CheckBox) view.findViewById(R.id.cbAdultVideo);

        realDebridView = view.findViewById(R.id.vRealDebrid);
        realDebridCheckBox = (CheckBox) view.findViewById(R.id.cbRealDebrid);

        showHindiView = view.findViewById(R.id.vShowhindi);
        showHindiCheckBox = (CheckBox) view.findViewById(R.id.cbHindi);

        hideEpisodeThumbView = view.findViewById(R.id.vHideEpisodeThumb);
        hideEpisodeThumbCheckBox = (CheckBox) view.findViewById(R.id.cbHideEpisodeThumb);

        hidePosterView = view.findViewById(R.id.vHidePoster);
        hidePosterCheckBox = (CheckBox) view.findViewById(R.id.cbHidePoster);

        hideTitleYearView = view.findViewById(R.id.vHideTitleYear);
        hideTitleYearCheckBox = (CheckBox) view.findViewById(R.id.cbHideTitleYear);

        numberLinkView = view.findViewById(R.id.vNumberLinkAuto);
        numberLinkText = (TextView) view.findViewById(R.id.tvNumberLinkAuto);
        forceTvView = view.findViewById(R.id.vForceTV);
        forceTvCheckBox = (CheckBox) view.findViewById(R.id.cbCheckForce);
        hideEpisodeView = view.findViewById(R.id.vHideEpisode);
        hideEpisodeCheckBox = (CheckBox) view.findViewById(R.id.cbHideEpisode);
        hideSeasonView = view.findViewById(R.id.vHideSeason);
        hideSeasonCheckBox = (CheckBox) view.findViewById(R.id.cbHideSeason);
        defaultCateMovieView = view.findViewById(R.id.vDefaultCateMovie);
        defaultCateTvView = view.findViewById(R.id.vDefaultCateTv);
        defaultCateMovieText = (TextView) view.findViewById(R.id.tvDefaultCateMovie);
        defaultCateTvText = (TextView) view.findViewById(R.id.tvDefaultCateTv);
        posterSizeView = view.findViewById(R.id.vChangePosterSize);
        posterSizeText = (TextView) view.findViewById(R.id.tvPosterSize);
        syncWatchlistView = view.findViewById(R.id.vSyncWatchlist);
        backupWatchlistPathText = (TextView) view.findViewById(R.id.tvPathSync);
        restoreWatchlistView = view.findViewById(R.id.vRestoreWatchlist);
        restoreWatchlistPathText = (TextView) view.findViewById(R.id.tvRestorePath);
        syncWatchedView = view.findViewById(R.id.vSyncWatched);
        backupWatchedPathText = (TextView) view.findViewById(R.id.tvPathSyncWatched);
        restoreWatchedView = view.findViewById(R.id.vRestoreWatched);
        restoreWatchedPathText = (TextView) view.findViewById(R.id.tvRestorePathWatched);
        syncFavoriteView = view.findViewById(R.id.vSyncFavorite);
        backupFavoritePathText = (TextView) view.findViewById(R.id.tvPathSyncFavorite);
        restoreFavoriteView = view.findViewById(R.id.vRestoreFavorite);
        restoreFavoritePathText = (TextView) view.findViewById(R.id.tvRestoreFavorite);
        autoSyncUpdateView = view.findViewById(R.id.vAutoSynWhenUpdate);
        autoSyncUpdateCheckBox = (CheckBox) view.findViewById(R.id.cbSynWhenUpdate);

        // The result of mkdirs is not checked. If the folder cannot be created, a later backup
        // reports it through writeBackupFile returning false.
        File watchlistDir = new File(Environment.getExternalStorageDirectory() + "/FilmPlus/Backup");
        if (!watchlistDir.exists()) {
            watchlistDir.mkdirs();
        }

        captchaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCaptchaDialog();
            }
        });
        // The path labels use the same file names that the backup and restore methods read and
        // write.
        backupWatchlistPathText.setText("Backup to " + watchlistDir.getAbsolutePath() + "/watchlist.txt");
        restoreWatchlistPathText.setText("Restore from " + watchlistDir.getAbsolutePath() + "/watchlist.txt");
        backupWatchedPathText.setText("Backup to " + watchlistDir.getAbsolutePath() + "/watched_eps.backup");
        restoreWatchedPathText.setText("Restore from " + watchlistDir.getAbsolutePath() + "/watched_eps.backup");
        backupFavoritePathText.setText("Backup to " + watchlistDir.getAbsolutePath() + "/fav.backup");
        restoreFavoritePathText.setText("Restore from " + watchlistDir.getAbsolutePath() + "/fav.backup");
        if (!TextUtils.isEmpty(prefs.getString("token_real_debrid"))) {
            realDebridText.setText(getString(R.string.loout_realdebrid));
            realDebridText.setTextColor(Color.LTGRAY);
        } else {
            realDebridText.setText(getString(R.string.login_realdebrid));
            realDebridText.setTextColor(Color.WHITE);
        }

        if (!TextUtils.isEmpty(prefs.getString("token_all_debrid"))) {
            allDebridText.setText("Logout to AllDebrid");
            allDebridText.setTextColor(Color.LTGRAY);

        } else {
            allDebridText.setText("Login to AllDebrid");
            allDebridText.setTextColor(Color.WHITE);
        }
        // Valid values run from 0 to 5 to match subtitleColorNames.
        int selectedIndex = prefs.getInt("subtitle_color_index", 0);
        subtitleColorText.setText(subtitleColorNames[selectedIndex]);
        int indexPosterSize = prefs.getInt("media_poster_size", 1);
        posterSizeText.setText(posterSizeOptions[indexPosterSize]);
        String prefSubLanguage = prefs.getString("country_name", "English");
        subLanguageText.setText(prefSubLanguage);
        int selectedIndexContinueAction = prefs.readInt("continue_action_index_showguide", 0);
        continueActionText.setText(continueActionOptions[selectedIndexContinueAction]);
        String subLanguageTwo = prefs.getString("country_name_two", "English");
        subLanguageTwoText.setText(subLanguageTwo);
        // A stored token shows the logout text and the saved username after the success string;
        // otherwise the login text is shown and the username cleared.
        if (!TextUtils.isEmpty(prefs.getString("token_trakt"))) {
            String usernameTrakt = prefs.getString("username_trakt");
            loginTraktText.setText(getString(R.string.logout_trakt));
            traktUsernameText.setText(getResources().getString(R.string.login_trakt_success).concat(" ").concat(usernameTrakt));
            loginTraktText.setTextColor(Color.LTGRAY);
        } else {
            loginTraktText.setText(getString(R.string.login_trakt));
            loginTraktText.setTextColor(Color.WHITE);
            traktUsernameText.setText("");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_settings;
    }

    /**
     * Reads prefs and view fields assigned in initViews, so it must run after it. Each CheckBox is
     * given its saved state before its change listener is attached. That way the initial
     * setChecked calls neither write prefs back nor trigger the orientation change.
     */
    @Override
    public void setupViews() {
        realDebridText.setOnClickListener(clickListener);
        allDebridText.setOnClickListener(clickListener);
        loginTraktView.setOnClickListener(clickListener);
        languageView.setOnClickListener(clickListener);
        languageTwoView.setOnClickListener(clickListener);
        subtitleSizeView.setOnClickListener(clickListener);
        opensubtitlesLoginText.setOnClickListener(clickListener);
        defaultPlayerView.setOnClickListener(clickListener);
        watchedView.setOnClickListener(clickListener);
        defaultTabView.setOnClickListener(clickListener);
        aboutText.setOnClickListener(clickListener);
        faqText.setOnClickListener(clickListener);
        defaultCateTvView.setOnClickListener(clickListener);
        defaultCateMovieView.setOnClickListener(clickListener);
        forceTvView.setOnClickListener(clickListener);
        defaultActionView.setOnClickListener(clickListener);
        continueActionView.setOnClickListener(clickListener);
        syncWatchlistView.setOnClickListener(clickListener);
        restoreWatchlistView.setOnClickListener(clickListener);
        syncWatchedView.setOnClickListener(clickListener);
        restoreWatchedView.setOnClickListener(clickListener);
        hideSeasonView.setOnClickListener(clickListener);
        hideEpisodeView.setOnClickListener(clickListener);
        posterSizeView.setOnClickListener(clickListener);
        autoPlayNextView.setOnClickListener(clickListener);
        numberLinkView.setOnClickListener(clickListener);
        autoPlaySubView.setOnClickListener(clickListener);
        syncFavoriteView.setOnClickListener(clickListener);
        restoreFavoriteView.setOnClickListener(clickListener);
        autoSyncUpdateView.setOnClickListener(clickListener);
        adultVideoView.setOnClickListener(clickListener);
        realDebridView.setOnClickListener(clickListener);
        showHindiView.setOnClickListener(clickListener);
        hidePosterView.setOnClickListener(clickListener);
        hideEpisodeThumbView.setOnClickListener(clickListener);
        hideTitleYearView.setOnClickListener(clickListener);
        clearSearchHistoryText.setOnClickListener(clickListener);
        filterOutLanguageView.setOnClickListener(clickListener);


        showHindiCheckBox.setChecked(prefs.getBoolean("show_hindi"));
        forceTvCheckBox.setChecked(prefs.getBoolean("force_tv_landscape"));
        hideSeasonCheckBox.setChecked(prefs.getBoolean("hide_season"));
        hideEpisodeCheckBox.setChecked(prefs.getBoolean("hide_episode"));
        // Auto play next and auto backup on update default to true; every other box defaults to
        // false.
        autoPlayNextCheckBox.setChecked(prefs.getBoolean("auto_play_next_epispde", true));
        autoPlaySubCheckBox.setChecked(prefs.getBoolean("is_auto_run_sub"));
        autoSyncUpdateCheckBox.setChecked(prefs.getBoolean("auto_backup_data_when_update", true));

        adultVideoCheckBox.setChecked(prefs.getBoolean("adult_enable"));
        realDebridCheckBox.setChecked(prefs.getBoolean("realdebrid_only"));

        hideEpisodeThumbCheckBox.setChecked(prefs.getBoolean("hide_episode_thumb"));
        hideTitleYearCheckBox.setChecked(prefs.getBoolean("hide_title_and_year"));
        hidePosterCheckBox.setChecked(prefs.getBoolean("hide_poster"));

        int defaultTabNow = prefs.getInt("default_tab_new_one", 0);
        // Created here, so importTraktCollection, which writes through it, depends on this method
        // having run.
        favoritesDb = new DatabaseHelper(getFragmentContext());
        defaultTabText.setText(defaultTabOptions[defaultTabNow]);

        prefs.getBoolean("enable_force_player");

        filterOutLanguageCheckBox.setChecked(prefs.getBoolean("filter_out_language"));
        filterOutLanguageCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.setBoolean("filter_out_language", isChecked);
            }
        });
        int indexLink = prefs.getInt("number_link_auto_play_next", 0);
        numberLinkText.setText(AppConfig.EVEN_NUMBER_STRINGS[indexLink]);
        hideEpisodeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.setBoolean("hide_episode", isChecked);
            }
        });
        showHindiCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.setBoolean("show_hindi", isChecked);
            }
        });
        adultVideoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.setBoolean("adult_enable", isChecked);
            }
        });

        hidePosterCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.setBoolean("hide_poster", isChecked);

            }
        });
        hideTitleYearCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.setBoolean("hide_title_and_year", isChecked);

            }
        });
        hideEpisodeThumbCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.setBoolean("hide_episode_thumb", isChecked);

            }
        });
        realDebridCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.setBoolean("realdebrid_only", isChecked);
            }
        });

        autoPlayNextCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.setBoolean("auto_play_next_epispde", isChecked);
            }
        });

        autoPlaySubCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.setBoolean("is_auto_run_sub", isChecked);
            }
        });

        hideSeasonCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.setBoolean("hide_season", isChecked);
            }
        });


        autoSyncUpdateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.setBoolean("auto_backup_data_when_update", isChecked);
            }
        });


        subtitleColorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSubtitleColorDialog();
            }
        });
        // Besides storing the flag, it locks the activity to landscape when checked and returns it
        // to full-sensor rotation when unchecked, as long as the fragment is attached.
        forceTvCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            @SuppressLint("SourceLockedOrientationActivity")
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheckedForce) {
                prefs.setBoolean("force_tv_landscape", isCheckedForce);
                if (getActivity() != null) {
                    if (isCheckedForce)
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    else
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }
                Toast.makeText(getFragmentContext(), "Change will take effect when you restart app", Toast.LENGTH_LONG).show();
            }
        });
        // Uses the same defaults as showSubtitleSizeDialog, 20 on TV devices and 4 elsewhere, so
        // the label matches the row the dialog preselects.
        int indexSubtitleSize = 4;
        if (AppUtils.isTvDevice(getFragmentContext())) {
            indexSubtitleSize = prefs.getInt("index_subtitle_size", 20);
        } else {
            indexSubtitleSize = prefs.getInt("index_subtitle_size", 4);
        }
        String subtitleSize = AppUtils.getNumberList()[indexSubtitleSize];
        subtitleSizeText.setText(subtitleSize);
        // Default 4 matches showDefaultActionDialog and points at the last option.
        int indexDefaultAction = prefs.readInt("action_default_click_link", 4);
        defaultActionText.setText(defaultActionOptions[indexDefaultAction]);
        refreshDefaultPlayerText();
        String cateNameMovie = prefs.getString("name_cate_movie", "Discover");
        String cateNameTv = prefs.getString("name_cate_tv", "Discover");
        defaultCateMovieText.setText(cateNameMovie);
        defaultCateTvText.setText(cateNameTv);
        refreshPremiumizeStatus();
        premiumizeLoginView.setOnClickListener(clickListener);
    }

    /**
     * Cancels the AsyncTasks, dismisses the progress dialog and disposes the request subscriptions
     * held in fields. Each one is null-checked, so it can run even if those tasks were never
     * started.
     */
    public void cancelPendingTasks() {
        if (pendingTask != null) {
            pendingTask.cancel(true);
        }
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if(premiumizeDisposable != null) premiumizeDisposable.dispose();
        if (showsHistoryDisposable != null) {
            showsHistoryDisposable.dispose();
        }
        if (moviesHistoryDisposable != null) {
            moviesHistoryDisposable.dispose();
        }
        if (watchlistDisposable != null) {
            watchlistDisposable.dispose();
        }
        if (categoryDisposable != null) {
            categoryDisposable.dispose();
        }
        if (restoreDisposables != null) {
            restoreDisposables.clear();
        }
    }

    /**
     * Returns false before initViews has set aboutText.
     */
    public boolean isAboutFocused() {
        return (aboutText != null ? aboutText.isFocused() : false);
    }

    /**
     * Acts only on RESULT_OK and only updates labels here. For Trakt it also reads the returned
     * username and token and imports the show collection and then the movie collection into
     * favourites. A missing token skips the import but still updates the labels.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_ALL_DEBRID) {
                allDebridText.setText("Logout to AllDebrid");
                allDebridText.setTextColor(Color.LTGRAY);
            }
            if (requestCode == REQUEST_CODE_REAL_DEBRID) {
                realDebridText.setText(getString(R.string.loout_realdebrid));
                realDebridText.setTextColor(Color.LTGRAY);
            } else if (requestCode == REQUEST_CODE_TRAKT) {
                if (data != null) {
                    String nameTrakt = data.getStringExtra("username");
                    String traktToken = data.getStringExtra("token");
                    loginTraktText.setText(getString(R.string.logout_trakt));
                    traktUsernameText.setText(getResources().getString(R.string.login_trakt_success).concat(" ").concat(nameTrakt));
                    loginTraktText.setTextColor(Color.LTGRAY);
                    if (!TextUtils.isEmpty(traktToken)) {
                        importTraktCollection(1, traktToken);
                        importTraktCollection(0, traktToken);
                    }
                }
            }
        }
    }

    /**
     * Cancels everything after the base class tears the view down, so no callback updates the
     * destroyed views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelPendingTasks();
    }
}
