package com.mellelix.co;

/**
 * Posted when storage permission is missing for play.txt; shows the activity's player dialog with
 * code 3.
 */
class ShowPlayerErrorRunnable implements Runnable {
    final PlayLinkTask task;

    ShowPlayerErrorRunnable(PlayLinkTask playLinkTask) {
        task = playLinkTask;
    }

    @Override
    public void run() {
        LinkActivity activity = task.linkActivity;
        activity.showPlayerDialog(3);
    }
}
