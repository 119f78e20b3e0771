/*
 * Listener that a downloader calls on start, with percent progress, and on finish or failure.
 */
package com.mellelix.co.callback;

import java.io.File;

/**
 * Progress of a file download.
 */
public interface DownloadCallback {
    void onStart();

    void onProgress(int percent);

    /**
     * outputFile is the downloaded file, or null when nothing was saved.
     */
    void onFinish(File outputFile);

    void onFailure();
}
