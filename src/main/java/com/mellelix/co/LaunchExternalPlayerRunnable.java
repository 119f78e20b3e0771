/*
 * Posted to the UI thread after play.txt is written; opens the task's chosen player package on the
 * link url and referer as video/mp4.
 */
package com.mellelix.co;

import com.mellelix.co.link.AppUtils;

class LaunchExternalPlayerRunnable implements Runnable {
    final PlayLinkTask task;
    LaunchExternalPlayerRunnable(PlayLinkTask playLinkTask) {
        task = playLinkTask;
    }

    @Override
    public void run() {
        AppUtils.openExternalPlayer(task.linkActivity, task.linkActivity.playerPackage, "video/mp4", task.link.getUrl(), task.link.getReferer());
    }
}
