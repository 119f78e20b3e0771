/*
 * Gathers what is needed to play a link: the player package, the saved playback position and the
 * media details. It then posts one of four outcomes to the UI thread. A package in a fixed list of
 * four gets launchPlayer with the collected MediaDataOnePlayer. Any other installed package gets
 * that data written as JSON to play.txt and is opened externally, or gets an error dialog if
 * storage permission is missing. A package that is not installed leads to the install suggestion.
 */
package com.mellelix.co;

import android.text.TextUtils;

import com.mellelix.co.link.AppConfig;
import com.mellelix.co.link.AppUtils;
import com.mellelix.co.model.Cookie;
import com.mellelix.co.model.Link;
import com.mellelix.co.model.MediaDataOnePlayer;
import com.mellelix.co.task.PlayerTaskBase;
import com.mellelix.co.task.TaskCallback;
import com.modyolo.hulu.R;

import com.google.gson.Gson;

class PlayLinkTask extends PlayerTaskBase {
    final LinkActivity linkActivity;
    final Link link;
    final Cookie cookie;

    PlayLinkTask(LinkActivity activity, TaskCallback taskCallback, Link item, Cookie cook) {
        super(taskCallback);
        linkActivity = activity;
        link = item;
        cookie = cook;
    }

    @Override
    public void run() {
        super.run();
        // the year is the part of the release date before the first '-'
        String movieYear = "";
        if (!TextUtils.isEmpty(linkActivity.releaseDate) && linkActivity.releaseDate.contains("-")) {
            // For example, "2019-05-01" gives "2019"; a date with no '-' leaves the year empty.
            movieYear = linkActivity.releaseDate.split("-")[0];
        }
        // The default is used both when the key is missing and when it holds an empty string.
        linkActivity.playerPackage = linkActivity.preferences.getString("pkg_player_new", "com.ae.video.bplayer");
        if (TextUtils.isEmpty(linkActivity.playerPackage))
            linkActivity.playerPackage = "com.ae.video.bplayer";
        // MX (2) and VLC (3) chosen in the settings take the play.txt path below.
        int defaultPlayer = linkActivity.preferences.getInt(AppConfig.DEFAULT_PLAYER_KEY, 0);
        // For MX, the pro package is used if it is installed, otherwise the package named in
        // resources; any other setting keeps the stored package.
        if (defaultPlayer == 2)
            linkActivity.playerPackage = AppUtils.isPackageInstalled("com.mxtech.videoplayer.pro", linkActivity)
                    ? "com.mxtech.videoplayer.pro" : linkActivity.getString(R.string.mx_package_name);
        else if (defaultPlayer == 3)
            linkActivity.playerPackage = linkActivity.getString(R.string.vlc_package_name);
        // Resume position: type 0 reads the movie's saved time, and any other type reads the
        // episode's, which needs a current season and episode. With no database or a movie id of 0
        // it stays 0, as it does for a non-movie type missing its season or episode.
        long duration = 0;
        if (linkActivity.database != null && linkActivity.movieId != 0) {
            if (linkActivity.mediaType == 0) {
                duration = linkActivity.database.getMovieTime(linkActivity.movieId);
            } else if (linkActivity.currentSeason != null && linkActivity.currentEpisode != null) {
                duration = linkActivity.database.getEpisodeTime(linkActivity.movieId, linkActivity.currentSeason.getNumber(),
                        linkActivity.currentEpisode.getEpisode_number());
            }
        }
        if (AppUtils.isPackageInstalled(linkActivity.playerPackage, linkActivity)) {
            // A fresh object replaces the activity's earlier one; LaunchPlayerRunnable later reads
            // it from the activity on the UI thread.
            linkActivity.mediaDataOnePlayer = new MediaDataOnePlayer();
            linkActivity.mediaDataOnePlayer.setMovieId(String.valueOf(linkActivity.movieId));
            linkActivity.mediaDataOnePlayer.setCurrentDuration(duration);
            linkActivity.mediaDataOnePlayer.setUrlPlay(link.getUrl());
            linkActivity.mediaDataOnePlayer.setLinks(linkActivity.links);
            linkActivity.mediaDataOnePlayer.setName(linkActivity.movieName);
            linkActivity.mediaDataOnePlayer.setYear(movieYear);
            linkActivity.mediaDataOnePlayer.setType(linkActivity.mediaType);
            if (cookie != null)
                linkActivity.mediaDataOnePlayer.setCookie(cookie.getCookie());
            if (linkActivity.currentEpisode != null) {
                linkActivity.mediaDataOnePlayer.setCurrentEpisode(linkActivity.currentEpisode.getEpisode_number());
                linkActivity.mediaDataOnePlayer.setEpisode_id(String.valueOf(linkActivity.currentEpisode.getId()));
            }
            if (linkActivity.episodes != null) {
                linkActivity.mediaDataOnePlayer.setCount_episode(linkActivity.episodes.size());
            }
            if (linkActivity.currentSeason != null) {
                linkActivity.mediaDataOnePlayer.setCurrentSeason(linkActivity.currentSeason.getNumber());
            }
            if (linkActivity.seasons != null) {
                linkActivity.mediaDataOnePlayer.setCount_season(linkActivity.seasons.size());
            }
            linkActivity.mediaDataOnePlayer.setCover(linkActivity.cover);
            linkActivity.mediaDataOnePlayer.setReferer(link.getReferer());
            linkActivity.mediaDataOnePlayer.setThumbnail(linkActivity.thumbnail);
            linkActivity.mediaDataOnePlayer.setImdbId(linkActivity.imdbId);
            // When no language index is stored, 23 is passed on.
            final int languageId = linkActivity.preferences.getInt("index_language", 23);
            linkActivity.mediaDataOnePlayer.setIndexLanguage(languageId);
            // These four packages take the data straight from the activity; every other package
            // receives it through play.txt, which needs storage permission.
            if(linkActivity.playerPackage.equals("com.player.matett")
                    || linkActivity.playerPackage.equals("com.ae.video.bplayer")
                    || linkActivity.playerPackage.equals("com.media.vzplayer")
                    || linkActivity.playerPackage.equals("com.polygon.videoplayer")) {
                linkActivity.runOnUiThread(new LaunchPlayerRunnable(this));
            } else {
                if (linkActivity.hasStoragePermission()) {
                    // The file is written before the launch is posted, so it already exists when
                    // the external player opens.
                    AppUtils.writeOnePlayerFile("play.txt", new Gson().toJson(linkActivity.mediaDataOnePlayer));
                    linkActivity.runOnUiThread(new LaunchExternalPlayerRunnable(this));
                } else {
                    linkActivity.runOnUiThread(new ShowPlayerErrorRunnable(this));
                }
            }
        } else {
            // The check uses the resolved package, so a chosen MX or VLC that is missing also ends
            // here.
            linkActivity.runOnUiThread(new ShowFallbackRunnable(this));
        }
    }

}
