package com.mellelix.co;

/**
 * Posted when the chosen player isn't installed; the activity then suggests installing one.
 */
class ShowFallbackRunnable implements Runnable {
    final PlayLinkTask task;

    ShowFallbackRunnable(PlayLinkTask playLinkTask) {
        task = playLinkTask;
    }

    @Override
    public void run() {
        task.linkActivity.suggestInstallPlayer();
    }
}
