/*
 * Handles a tap in the player chooser from DetailActivityMobile.onPlayerForced. It stores the
 * picked index as the default player and, for the external player, downloads its APK when it is
 * not installed.
 */
package com.mellelix.co;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.mellelix.co.link.AppUtils;
import com.mellelix.co.task.DownloadApkTask;

/**
 * PlayerChoiceListener stores the default player picked from the list and
 * downloads the player app when it is not installed yet
 */
class PlayerChoiceListener implements DialogInterface.OnClickListener {
    final DetailActivityMobile activity;
    final String playerPackage;

    PlayerChoiceListener(DetailActivityMobile activity, String playerPackage) {
        this.activity = activity;
        this.playerPackage = playerPackage;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();

        // Index 0 is the internal player; index 1 is the external player named in preferences.
        if (i == 0) {
            activity.preferences.putInt("default_player_filmplus", 0);
        } else if (i == 1) {
            activity.preferences.putInt("default_player_filmplus", 1);
            if (!AppUtils.isPackageInstalled(playerPackage, activity.getApplicationContext())) {
                String playerLink = activity.preferences.getString("player_new_link");
                // An empty link skips the download but the choice stays saved.
                if (!TextUtils.isEmpty(playerLink))  {
                    // The new task is stored on the activity and uses its downloadListener, so the
                    // progress dialog, cancel and install flow work as in showInstallPlayerDialog.
                    activity.downloadTask = new DownloadApkTask(activity.downloadListener);
                    activity.downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, playerLink, "oneplayer");
                }
            }
        }
    }
}
