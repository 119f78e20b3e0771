/*
 * Posted to the UI thread; passes the link, the media data the task built and the cookie to
 * launchPlayer.
 */
package com.mellelix.co;

class LaunchPlayerRunnable implements Runnable {
    final PlayLinkTask task;

    LaunchPlayerRunnable(PlayLinkTask playLinkTask) {
        task = playLinkTask;
    }

    @Override
    public void run() {
        task.linkActivity.launchPlayer(task.link, task.linkActivity.mediaDataOnePlayer, task.cookie);
    }
}
