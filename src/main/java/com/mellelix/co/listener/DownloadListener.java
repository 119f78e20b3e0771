package com.mellelix.co.listener;

import java.io.File;

/**
 * Progress of an APK download. Called on the UI thread.
 */
public interface DownloadListener {
    void onStart();

    void onProgress(int percent);

    /**
     * file is the downloaded file, or null when nothing was saved.
     */
    void onComplete(File file);

    void onError();
}
